/*
 * Swaps which of a digit's two image views is showing once its flip animation ends. The view
 * holding the new digit becomes visible and the view holding the old digit is hidden. The listener
 * keeps no state beyond the two views it was built with.
 */
package com.obvanex.cma.theme.extra;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * Ends a digit's flip: the view holding the new digit becomes the pair's visible one.
 */
final class FlipAnimationListener implements Animation.AnimationListener {
    /**
     * This view holds the new digit. After the flip it is the pair's visible view, which is the
     * one the preview test reads when it picks whichever view of a pair is visible.
     */
    private final ImageView nextView;
    private final ImageView currentView;

    FlipAnimationListener(TimeLayer timeLayer, ImageView nextView, ImageView currentView) {
        this.nextView = nextView;
        this.currentView = currentView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        nextView.setVisibility(View.VISIBLE);
        currentView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

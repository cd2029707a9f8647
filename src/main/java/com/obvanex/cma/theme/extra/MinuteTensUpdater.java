/*
 * Deferred task that shows the digit cached in a TimeLayer's minuteTens field on its third digit
 * pair, flipping with animation when requested.
 */
package com.obvanex.cma.theme.extra;

final class MinuteTensUpdater implements Runnable {
    final TimeLayer timeLayer;
    private final boolean animated;

    MinuteTensUpdater(TimeLayer timeLayer, boolean animated) {
        this.timeLayer = timeLayer;
        this.animated = animated;
    }

    @Override
	public final void run() {
        timeLayer.flipDigit(timeLayer.thirdTop, timeLayer.thirdBottom, TimeLayer.getDigitDrawable(timeLayer.minuteTens), animated);
    }
}

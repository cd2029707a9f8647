/*
 * Deferred task that shows the digit cached in a TimeLayer's minuteUnits field on its fourth digit
 * pair, flipping with animation when requested.
 */
package com.obvanex.cma.theme.extra;

final class MinuteUnitsUpdater implements Runnable {
    final TimeLayer timeLayer;
    private final boolean animated;

    MinuteUnitsUpdater(TimeLayer timeLayer, boolean animated) {
        this.timeLayer = timeLayer;
        this.animated = animated;
    }

    @Override
	public final void run() {
        timeLayer.flipDigit(timeLayer.fourthTop, timeLayer.fourthBottom, TimeLayer.getDigitDrawable(timeLayer.minuteUnits), animated);
    }
}

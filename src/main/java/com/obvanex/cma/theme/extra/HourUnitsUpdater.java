/*
 * Deferred task that shows the digit cached in a TimeLayer's hourUnits field on its second digit
 * pair, flipping with animation when requested.
 */
package com.obvanex.cma.theme.extra;

final class HourUnitsUpdater implements Runnable {
    final TimeLayer timeLayer;
    private final boolean animated;

    HourUnitsUpdater(TimeLayer timeLayer, boolean animated) {
        this.timeLayer = timeLayer;
        this.animated = animated;
    }

    @Override
	public final void run() {
        timeLayer.flipDigit(timeLayer.secondTop, timeLayer.secondBottom, TimeLayer.getDigitDrawable(timeLayer.hourUnits), animated);
    }
}

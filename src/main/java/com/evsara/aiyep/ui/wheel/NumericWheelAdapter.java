/*
 * Maps a wheel index to the text of minValue plus that index, counting every whole number from
 * minValue to maxValue.
 */
package com.evsara.aiyep.ui.wheel;

/**
 * The whole numbers from a minimum to a maximum, both included: item 0 is the minimum.
 */
public class NumericWheelAdapter implements WheelAdapter {

    private final int minValue;
    private final int maxValue;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public String getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            return Integer.toString(minValue + index);
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        // For 1 and 12 this is 12; a minimum above the maximum gives 0 items.
        return Math.max(0, maxValue - minValue + 1);
    }

    @Override
    public int getMaximumLength() {
        // Digits of the larger magnitude plus one for a minus sign: -5 to 12 gives 2 + 1 = 3.
        int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
        int length = Integer.toString(max).length();
        if (minValue < 0) {
            length++;
        }
        return length;
    }
}

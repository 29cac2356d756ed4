/*
 * Keeps a drop-frame count within one day by running wrap after construction and after each
 * increment and decrement from dftcBase. All eight of those methods are overridden, so toFrames
 * stays between 0 and 2589407.
 */
package org.renvafen;

/**
 *  This class is equal to dftcBase, with wrapping at 24 hours.
 *
 */
public class dftcWrap24 extends dftcBase {

    /**
     * Ten minutes at 30 fps is 18000 frames; dropping 2 frames in each of the 9 non-tenth minutes
     * leaves 17982, which gives 107892 frames per hour and 2589408 per day.
     */
    private static final long frames_in_ten_minutes = 17982;
    private static final long frames_in_hour        = 6 * frames_in_ten_minutes;
    private static final long frames_in_day         = 24 * frames_in_hour;


    public dftcWrap24() {
    }

    public dftcWrap24(long frames) {
        super(frames);
        wrap();
    }

    public dftcWrap24(String s) throws dftcFormatException, NumberFormatException {
        super(s);
        wrap();
    }


    /**
     * Adds or removes one day per loop pass, so 2589410 becomes 2 and -1 becomes 2589407. It calls
     * the super methods so that it does not re-enter itself through the overrides.
     */
    private void wrap() {
        while ( super.toFrames() > frames_in_day - 1 ) {
            super.decrement(frames_in_day);
        }
        while ( super.toFrames() < 0 ) {
            super.increment(frames_in_day);
        }
    }

    @Override
    public void increment() {
        super.increment();
        wrap();
    }

    @Override
    public void increment(long operand) {
        super.increment(operand);
        wrap();
    }

    @Override
    public void increment(dftcBase operand) {
        super.increment(operand);
        wrap();
    }

    @Override
    public void increment(String operand) throws dftcFormatException, NumberFormatException {
        super.increment(operand);
        wrap();
    }

    @Override
    public void decrement() {
        super.decrement();
        wrap();
    }

    @Override
    public void decrement(long operand) {
        super.decrement(operand);
        wrap();
    }

    @Override
    public void decrement(dftcBase operand) {
        super.decrement(operand);
        wrap();
    }

    @Override
    public void decrement(String operand) throws dftcFormatException, NumberFormatException {
        super.decrement(operand);
        wrap();
    }
}

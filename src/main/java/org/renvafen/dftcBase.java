package org.renvafen;

import java.util.StringTokenizer;

/**
 *  This class relies on a successive counting of timecode frames. These
 *  frames are always referenced in relation to point zero (00:00:00:00),
 *  which also represents the program start.
 *
 */
public class dftcBase {

    /**
     * Count of real drop-frame frames from 00:00:00:00. It may be negative and has no upper bound
     * in this class.
     */
    private long frames = 0;


    /**
     * Nominal 30 fps counts: 30 per second, 1800 per minute, 108000 per hour.
     */
    private static final long second_30fps      = 30;
    private static final long minute_30fps      = 1800;
    private static final long hour_30fps        = 108000;


    /**
     *  Constructor.
     *
     */
    public dftcBase() {
    }

    /**
     *  Constructor.
     *  @param frames set to the number of raw frames.
     *
     */
    public dftcBase(long frames) {
        this.frames = frames;
    }

    /**
     *  Constructor.
     *  @param s string is parsed as a proper Drop Frame Timecode
     *           string to initialize the instance.
     *
     */
    public dftcBase(String s) throws dftcFormatException, NumberFormatException {
        frames = dftcBase.valueOf(s);
    }

    /**
     *  @return return instance timecode frames.
     *
     */
    public long toFrames() {
        return frames;
    }

    @Override
    public String toString() {
        return dftcBase.valueOf(frames);
    }

    /**
     *  @param frames frames to be converted
     *  @return return param frames remapped to Drop Frame Timecode
     *          frames.
     *
     */
    private static long cvt_30fps_to_df(long frames) {
        // Turns a nominal 30 fps count into a real frame count: minus 2 per minute, plus 2 back
        // per ten minutes. For example, 00:01:00:02 is 1802 nominal and 1802 - 2 = 1800 real;
        // 00:10:00:00 is 18000 - 20 + 2 = 17982.
        long result = frames;
        // calculate minutes, sub 2 '00' frames for each one of them:
        result -= 2 * (frames / dftcBase.minute_30fps);
        // get 2 frames back for each ten minute roundover
        result += 2 * (frames / (10 * dftcBase.minute_30fps));

        return result;
    }

    /**
     *  @param frames Drop Frame Timecode to be remapped to
     *                a non-dropped Drop Frame Timecode.
     *  @return return the param frames in Drop Frame Timecode
     *                but non-dropped notation.
     *
     */
    private static long cvt_df_to_30fps(long frames) {
        // Inverse of cvt_30fps_to_df, applied to the magnitude; the caller adds the sign. 17982 is
        // the real frame count of ten minutes. For example, 1800 gives 1802 (00:01:00:02), and
        // 17982 gives 17982 + 20 - 2 = 18000 (00:10:00:00).
        long frames_in_ten_minutes = 17982;

        long result = Math.abs(frames);

        long t = 2 * ((Math.abs(frames) - 2) / frames_in_ten_minutes);
        result += 2 * ((Math.abs(frames) - 2 - t) / (minute_30fps - 2));

        result -= 2 * (result / ((10 * minute_30fps) + 2));

        return result;
    }

    /**
     *  @return return a long instance representing the timecode string
     *          specified in param s.
     *
     */
    private static long valueOf(String s) throws dftcFormatException, NumberFormatException {
        //local variables
        Long hh;
        Long mm;
        Long ss;
        Long ff;
        String zffDefault;

        // Only ':' separates fields. Any other separator, such as ';', leaves non-digits in a
        // field and raises NumberFormatException. Missing trailing fields count as zero, and
        // tokens after the fourth are ignored.
        StringTokenizer tokens = new StringTokenizer(s, ":");
        hh = new Long(tokens.hasMoreTokens() ? tokens.nextToken() : "0");
        mm = new Long(tokens.hasMoreTokens() ? tokens.nextToken() : "0");
        ss = new Long(tokens.hasMoreTokens() ? tokens.nextToken() : "0");
        // When frames are omitted at second 0 of a dropping minute, they default to 2, the first
        // valid frame. So "00:01:00" means 00:01:00:02 instead of failing as dropped.
        zffDefault = (ss == 0 && mm != 0 && mm != 10 && mm != 20 && mm !=30 && mm !=40 && mm !=50) ? "2" : "0";
        ff = new Long(tokens.hasMoreTokens() ? tokens.nextToken() : zffDefault);

        // A leading minus is parsed into the hours. The magnitude is used here, and the sign is
        // restored from the string itself, which also covers "-00:..." where the hours parse as 0.
        if ( hh < 0 ) {
            hh = new Long(Math.abs(hh));
        }

        if ( mm > 59 ) {
            throw new dftcFormatException("minutes_overrange");
        }
        else if ( mm < 0 ) {
            throw new dftcFormatException("minutes_underrange");
        }

        if ( ss > 59 ) {
            throw new dftcFormatException("seconds_overrange");
        }
        else if ( ss < 0 ) {
            throw new dftcFormatException("seconds_underange");
        }

        if ( ff > 29 ) {
            throw new dftcFormatException("frames_overrange");
        }
        else if ( ff < 0 ) {
            throw new dftcFormatException("frames_underrange");
        }

        // frames '00' and '01' are dropped at the start of each minute
        // that is not a tenth minute and therefore not valid
        if (
            ff < 2
            &&
            ss == 0
            &&
            mm != 0    // tenth minutes keep their '00' and '01' frames
            &&
            mm != 10
            &&
            mm != 20
            &&
            mm != 30
            &&
            mm != 40
            &&
            mm != 50
        ) {
            throw new dftcFormatException("dropped_frame");
        }

        // the requested timecode is back in frames: first calculate it
        // based on a 30fps counter by multiplying appropriately
        long frames  = (hh * hour_30fps);   // get hours back in frames
        // For example, "01:00:00:00" is 108000 nominal, and 108000 - 120 + 12 = 107892 real
        // frames.
        frames += (mm * minute_30fps);      // get minutes back in frames
        frames += (ss * second_30fps);      // get seconds back in frames
        frames += ff;                       // get frames back in frames

        // remap the 30fps count to Drop Frame Timecode frames
        long df_framesV    = cvt_30fps_to_df(frames);

        if ( s.charAt(0) == '-' ) {
            df_framesV *= -1;
        }

        return df_framesV;
    }

    /**
     *  @return return a string representing the Drop Frame Timecode
     *          frames in param frames.
     *
     */
    private static String valueOf(long frames) {
        //local variables
        long chrono_frames;
        long hh;
        long mm;
        long ss;
        long ff;
        StringBuilder timecode;

        String minus = "-";
        StringBuilder zerostring = new StringBuilder("0");

        // remap Drop Frame Timecode frames to a non-dropped 30fps count
        chrono_frames = cvt_df_to_30fps(frames);

        // Hours are not capped, so a count beyond a day prints more than 23 hours.
        hh = (chrono_frames / hour_30fps);
        chrono_frames -= (hh * hour_30fps);
        mm = (chrono_frames / minute_30fps);
        chrono_frames -= (mm * minute_30fps);
        ss = (chrono_frames / second_30fps);
        chrono_frames -= (ss * second_30fps);
        ff = chrono_frames;

        timecode = new StringBuilder();

        // The sign comes from the input, because the fields were computed from its magnitude.
        if ( frames < 0 ) {
            timecode.append(minus);
        }

        // Each field is padded to at least two digits and joined with ':', so the output parses
        // back through valueOf(String).
        if ( hh < 10 ) {
            timecode.append(zerostring);
        }
        timecode.append(hh);
        timecode.append(":");

        if ( mm < 10 ) {
            timecode.append(zerostring);
        }
        timecode.append(mm);
        timecode.append(":");

        if ( ss < 10 ) {
            timecode.append(zerostring);
        }
        timecode.append(ss);
        timecode.append(":");

        if ( ff < 10 ) {
            timecode.append(zerostring);
        }
        timecode.append(ff);

        return timecode.toString();
    }

    /**
     *  Increase current frames by one.
     *
     */
    public void increment() {
        // Plain arithmetic, with no wrap or range check in this class.
        frames += 1;
    }

    /**
     *  Increase current frames by operand.
     *  @param operand frames to increase instance timecode by.
     *
     */
    public void increment(long operand) {
        frames += operand;
    }

    /**
     *  Increase current frames by operand.
     *  @param operand dftcBase to increase instance timecode by.
     *
     */
    public void increment(dftcBase operand) {
        frames += operand.frames;
    }

    /**
     *  Increase current frames by operand.
     *  @param operand string timecode to increase instance timecode by.
     *
     */
    public void increment(String operand) throws dftcFormatException, NumberFormatException {
        // The string is parsed as a span from 00:00:00:00 and its real frame count is added, so
        // "00:01:00" adds 1800 frames.
        frames += dftcBase.valueOf(operand);
    }

    /**
     *  Decrease current frames by one.
     *
     */
    public void decrement() {
        frames -= 1;
    }

    /**
     *  Decrease current frames by operand.
     *  @param operand frames to decrease instance timecode by.
     *
     */
    public void decrement(long operand) {
        frames -= operand;
    }

    /**
     *  Decrease current frames by frames in operand.
     *  @param operand dftcBase to decrease instance timecode by.
     *
     */
    public void decrement(dftcBase operand) {
        frames -= operand.frames;
    }

    /**
     *  Decrease current frames by operand.
     *  @param operand string timecode to decrease instance timecode by.
     *
     */
    public void decrement(String operand) throws dftcFormatException, NumberFormatException {
        frames -= dftcBase.valueOf(operand);
    }
}

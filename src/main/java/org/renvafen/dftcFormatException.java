package org.renvafen;

/**
 *  Format exception for requests relying on Drop Frame Timecode strings.
 *
 */
public class dftcFormatException extends Exception {
    private static final long serialVersionUID = 1L;

    public dftcFormatException() {
    }

    /**
     * The message is a short key naming the failed check, such as "dropped_frame".
     */
    public dftcFormatException(String s) {
        super(s);
    }

}

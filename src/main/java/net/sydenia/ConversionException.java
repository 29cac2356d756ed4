package net.sydenia;

/**
 * A conversion failure whose message is shown to the user as it is.
 */
public class ConversionException extends Exception {

	public ConversionException(String message) {
		super(message);
	}

}

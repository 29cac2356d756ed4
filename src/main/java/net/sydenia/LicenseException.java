package net.sydenia;

/**
 * A licence that could not be found, read or saved.
 */
public class LicenseException extends Exception {

	public LicenseException(String message) {
		super(message);
	}

	public LicenseException(String message, Throwable cause) {
		super(message, cause);
	}

}

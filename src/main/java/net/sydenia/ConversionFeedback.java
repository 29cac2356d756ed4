/*
 * Receives user-facing messages, log lines and exceptions from conversion code.
 */
package net.sydenia;

public interface ConversionFeedback {

	void msg(String msg);
	void log(String msg);
	void log(Exception x);
	
}

/*
 * Checked exception that TextPanel throws when an entered value cannot be read.
 */
package dkfz.util;

public class ValidationException extends Exception {
	
	public ValidationException() {
		super();
	}

	public ValidationException(String message) {
		super(message);
	}
}

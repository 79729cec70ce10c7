package com.siemens.pse.umsso.client;

/**
 * <b> This Exception class used by the Umsso client. <b><br>
 * 
 */

public class UmssoCLException extends Exception {

	/**
	 * The fixed serial version keeps serialized forms compatible across builds.
	 */
	private static final long serialVersionUID = -2556427473650144410L;

	/**
	 * This creates an exception with no message and no cause.
	 */
	public UmssoCLException() {
		// Intentionally left blank
	}

	/**
	 * Constructor
	 * 
	 * @param message
	 *            the detail message.
	 * @param throwable
	 *            the exception cause
	 */
	public UmssoCLException(String message, Throwable throwable) {
		super(message, throwable);

	}

	/**
	 * Constructor
	 * 
	 * @param message
	 *            constructs an exception with specified detail message.
	 */
	public UmssoCLException(String message) {
		super(message);

	}

	/**
	 * 
	 * Constructor which the nested Exceptions
	 * 
	 * @param throwable
	 *            the exception cause
	 */
	public UmssoCLException(Throwable throwable) {
		super(throwable);

	}

}

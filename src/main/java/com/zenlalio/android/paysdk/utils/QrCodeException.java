package com.zenlalio.android.paysdk.utils;

/**
 * Checked exception from QR encoding. QrBitmapUtils catches it and returns null.
 */
public class QrCodeException extends Exception {

	public QrCodeException() {
		super();
	}

	/**
	 * Constructs an instance with the specified detail message.
	 *
	 * @param message the detail message (which is saved for later retrieval
	 *                 by the {@link #getMessage()} method)
	 */
	public QrCodeException(String message) {
		super(message);
	}

}

package com.nordetix.ad.exception;

/**
 * Thrown when the exit ad is switched off by its property.
 */
public class ExitAdCloseException extends Exception {

	private static final long serialVersionUID = 1L;

	public ExitAdCloseException() {
		super("exit ad is closed");
	}
}

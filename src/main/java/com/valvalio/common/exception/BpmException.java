/*
 * Passes a response code and a message straight to BaseException and adds no state of its own.
 */
package com.valvalio.common.exception;

public class BpmException extends BaseException {

	private static final long serialVersionUID = 1L;

	public BpmException(String msgid, String message) {
		super(msgid, message);
	}
}

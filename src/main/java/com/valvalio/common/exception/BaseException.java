package com.valvalio.common.exception;

/**
 * An exception with a response code (msgid).
 */
public class BaseException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String msgid;

	public BaseException(String msgid, String message) {
		super(message);
		this.msgid = msgid;
	}

	public String getMsgid() {
		return msgid;
	}
}

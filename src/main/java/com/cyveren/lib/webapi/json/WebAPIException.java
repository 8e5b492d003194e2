/*
 * Exception carrying a message and a public numeric code; the message-only constructor leaves code
 * at 0.
 */
package com.cyveren.lib.webapi.json;

public class WebAPIException extends Exception {

	private static final long serialVersionUID = 1019501787818607297L;

	public int code;

	public WebAPIException(int code, String errMsg) {
		super(errMsg);
		this.code = code;
	}

	public WebAPIException(String errMsg) {
		super(errMsg);
	}

	public int getErrorCode() {
		return code;
	}
}

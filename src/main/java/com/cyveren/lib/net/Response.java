/*
 * Plain holder that HttpExecutor fills with status, message and body; isSuccess treats any 2xx
 * code as success.
 */
package com.cyveren.lib.net;

public class Response {

	public int statusCode;
	public String message;
	public String body;

	public boolean isSuccess() {
		return statusCode >= 200 && statusCode < 300;
	}

}

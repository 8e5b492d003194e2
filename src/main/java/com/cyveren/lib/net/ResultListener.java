/*
 * Callback that HttpExecutor invokes on an OkHttp thread: onResult with the response, or
 * onException on network or body-read failure.
 */
package com.cyveren.lib.net;

public interface ResultListener {

	public void onResult(Response response);

	public void onException(Exception e);

}

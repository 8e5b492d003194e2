/*
 * Owns the single OkHttpClient used for every Request. It runs each Request asynchronously and
 * reports the outcome to a ResultListener. The first getInstance call fixes the client, so
 * NetInitializer has to pass its configured client before any Request.execute; otherwise a default
 * client with 10-second timeouts and no cookie jar is kept. enqueue tags each OkHttp call with its
 * Request, and findCall and cancel use that tag to find it later.
 */
package com.cyveren.lib.net;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dns;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

import android.text.TextUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HttpExecutor {

	private OkHttpClient client;

	private static volatile HttpExecutor instance;

	private HttpExecutor(OkHttpClient httpClient) {
		// Fallback client: fixed-address DNS and 10 s connect and read timeouts, with no
		// interceptor and no cookie jar.
		client = httpClient == null ? new OkHttpClient.Builder().dns(new StaticDns()).connectTimeout(10000L, TimeUnit.MILLISECONDS).readTimeout(10000L, TimeUnit.MILLISECONDS).build() : httpClient;
	}

	public static HttpExecutor getInstance() {
		return getInstance(null);
	}

	/**
	 * Double-checked locking on the volatile field creates only one instance; once it exists, any
	 * httpClient argument is ignored.
	 */
	public static HttpExecutor getInstance(OkHttpClient httpClient) {
		if (instance == null) {
			synchronized (HttpExecutor.class) {
				if (instance == null) {
					instance = new HttpExecutor(httpClient);
				}
			}
		}
		return instance;
	}

	public void enqueue(final Request request, final ResultListener listener) {
		if (client == null) {
			throw new IllegalArgumentException("Couldn't execute task before HttpClient init.");
		}
		if (request == null) {
			throw new IllegalArgumentException("Couldn't execute task on a null Protocol");
		}
		if (TextUtils.isEmpty(request.url)) {
			throw new IllegalArgumentException("Couldn't execute task when Protocol miss url");
		}

		// The Request itself becomes the tag, so cancel(request) can locate this call by equals.
		okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.url).tag(request);
		RequestBody body = request.getBody();
		// Both request classes shown return a non-null body, so their calls go out as POST.
		builder.method(body == null ? "GET" : "POST", body);
		// Replaces all headers on the builder with the request's header parameters.
		builder.headers(request.getHeaders());

		okhttp3.Request httpRequest = builder.build();

		client.newCall(httpRequest).enqueue(new Callback() {
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				com.cyveren.lib.net.Response result = new com.cyveren.lib.net.Response();

				result.statusCode = response.code();
				result.message = response.message();
				try {
					// The body can only be read once; a read failure goes to onException instead
					// of onResult.
					result.body = response.body().string();
				} catch (IOException e) {
					listener.onException(e);
					return;
				}
				listener.onResult(result);
			}

			@Override
			public void onFailure(Call call, IOException e) {
				listener.onException(e);
			}
		});
	}

	public void cancel(Object object) {
		if (findCall(object) != null) {
			findCall(object).cancel();
		}
	}

	/**
	 * Queued calls are searched before running ones, and the first call whose tag equals the
	 * object is returned; null means no call is pending or active.
	 */
	public Call findCall(Object object) {
		for (Call call : client.dispatcher().queuedCalls()) {
			if (object.equals(call.request().tag())) {
				return call;
			}
		}

		for (Call call : client.dispatcher().runningCalls()) {
			if (object.equals(call.request().tag())) {
				return call;
			}
		}

		return null;
	}

	/**
	 * Resolves the API host to fixed addresses and falls back to the system resolver.
	 */
	public static class StaticDns implements Dns {

		@Override
		public List<InetAddress> lookup(String hostname) throws UnknownHostException {
			// Only this one hostname gets the fixed list; if building it throws, the lookup falls
			// through to the system resolver.
			if ("api.cookbook.example".equals(hostname)) {
				try {
					List<InetAddress> resutlts = new ArrayList<>();
					resutlts.add(InetAddress.getByName("203.0.113.84"));
					resutlts.add(InetAddress.getByName("203.0.113.85"));
					return resutlts;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return Dns.SYSTEM.lookup(hostname);
		}
	}
}

/*
 * Sets up networking once at startup. It loads NetConfig and creates a persistent cookie jar. It
 * adds an interceptor that posts every non-2xx response to the log server. It then installs a
 * client with 30-second timeouts as the HttpExecutor singleton. It must run before any
 * Request.execute, because HttpExecutor keeps the first client it is given.
 */
package com.cyveren.lib.net;

import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import android.content.Context;

import com.cyveren.bean.CyverenResult;
import com.cyveren.lib.net.store.PersistentCookieStore;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetInitializer {
	public static void initHttpClient(final Context context) {
		NetConfig.init(context);

		CookieJar cookieJar = new CookieStoreJar(new PersistentCookieStore(context));

		// Reports every non-2xx response to the log server
		Interceptor interceptor = new Interceptor() {
			@Override
			public Response intercept(Chain chain) throws IOException {
				Request request = chain.request();

				// The call proceeds first, and the response is returned unchanged whatever the
				// logging does.
				Response response = chain.proceed(request);

				// Any exception while building or sending the report is swallowed, so logging
				// cannot break the original call.
				try {
					if (response.code() < 200 || response.code() >= 300) {
						JSONObject mJsonLogs = new JSONObject();
						JSONObject mJsonLogItem = new JSONObject();
						try {
							mJsonLogItem.put("id", "NET_ERROR");
							mJsonLogItem.put("type", "1");
							mJsonLogItem.put("dur", "0");
							mJsonLogItem.put("date", System.currentTimeMillis());

							JSONObject exceptoin = new JSONObject();
							// peekBody copies the body without consuming it, so the caller can
							// still read the response.
							exceptoin.put("message", response.peekBody(Long.MAX_VALUE).string());
							mJsonLogItem.put("param", exceptoin.toString());
						} catch (JSONException _ex) {
							_ex.printStackTrace();
						}
						JSONArray mJsonArray = new JSONArray();
						mJsonArray.put(mJsonLogItem);

						try {
							mJsonLogs.put("logs", mJsonArray.toString());
							mJsonLogs.put("channel", NetConfig.channel);
							mJsonLogs.put("client", "" + NetConfig.clientId);
							mJsonLogs.put("version", NetConfig.version);
						} catch (JSONException _ex) {
							_ex.printStackTrace();
						}

						// Failures from the log host are not reported again, which prevents a
						// failing log upload from triggering another log upload.
						if (!"logs.cookbook.example".equals(request.url().host())) {
							NetConfig.createLogRequest(
									context,
									mJsonLogs.toString()
							).execute(new BeanCallback() {
								@Override
								public void onResultBean(CyverenResult beanResult) {

								}
							});
						}
					}
				} catch (Exception e) {
				}
				return response;
			}
		};
		
		OkHttpClient.Builder builder = new OkHttpClient.Builder().dns(new HttpExecutor.StaticDns()).connectTimeout(30000L, TimeUnit.MILLISECONDS).readTimeout(30000L, TimeUnit.MILLISECONDS)
				.cookieJar(cookieJar);
		// Added as an application interceptor, so it sees each call once, with its final response.
		builder.interceptors().add(interceptor);
		OkHttpClient okHttpClient = builder.build();

		HttpExecutor.getInstance(okHttpClient);
	}
}

package com.cyveren.lib.util;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows a placeholder at once, fetches the image on OkHttp's threads and sets it on the main
 * thread. The placeholder stays when the url is empty or the fetch fails.
 */
public class ImageLoader {

	private static final OkHttpClient client = new OkHttpClient();

	private static int defaultImage;

	private static Handler handler;

	// The last url asked for each view. A recycled view may get a new url before an older fetch
	// ends; only the answer for the last one is set. Touched on the main thread only.
	private static final Map<ImageView, String> urls = new WeakHashMap<>();

	public static void init(Context context, int defaultResId) {
		defaultImage = defaultResId;
		handler = new Handler(context.getMainLooper());
	}

	public static void display(String url, ImageView imageView) {
		displayWithPlaceholder(url, defaultImage, imageView);
	}

	public static void display(String url, Drawable placeholder, ImageView imageView) {
		imageView.setImageDrawable(placeholder);
		fetch(url, imageView, false);
	}

	/**
	 * The image cut to a circle.
	 */
	public static void displayRound(String url, ImageView imageView) {
		imageView.setImageResource(defaultImage);
		fetch(url, imageView, true);
	}

	public static void displayWithPlaceholder(String url, int placeholderResId, ImageView imageView) {
		imageView.setImageResource(placeholderResId);
		fetch(url, imageView, false);
	}

	public static void load(String url, ImageView imageView) {
		display(url, imageView);
	}

	public static void loadAvatar(String url, ImageView imageView) {
		displayRound(url, imageView);
	}

	private static void fetch(final String url, final ImageView imageView, final boolean round) {
		urls.put(imageView, url);
		HttpUrl httpUrl = TextUtils.isEmpty(url) ? null : HttpUrl.parse(url);
		if (httpUrl == null) {
			return;
		}
		client.newCall(new Request.Builder().url(httpUrl).build()).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// the placeholder stays
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				final Bitmap bitmap;
				try {
					bitmap = response.isSuccessful() ? BitmapFactory.decodeStream(response.body().byteStream()) : null;
				} finally {
					response.close();
				}
				if (bitmap == null) {
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!url.equals(urls.get(imageView))) {
							return;
						}
						if (round) {
							RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(imageView.getResources(), bitmap);
							drawable.setCircular(true);
							imageView.setImageDrawable(drawable);
						} else {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}
}

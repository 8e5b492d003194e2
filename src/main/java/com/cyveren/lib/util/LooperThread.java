/*
 * Starts a named thread running its own Looper and queues Runnables onto it; posting callers wait
 * on the latch until run has created the Handler, and an interrupted wait is reported and the
 * Runnable dropped.
 */
package com.cyveren.lib.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

public class LooperThread extends Thread {

	private volatile Handler handler = null;
	private CountDownLatch ready = new CountDownLatch(1);

	public LooperThread(String threadName) {
		setName(threadName);
		this.start();
	}

	public void post(Runnable runnable) {
		this.postDelayed(runnable, 0);
	}

	public void postDelayed(Runnable runnable, long delay) {
		try {
			ready.await();
			handler.postDelayed(runnable, delay);
		} catch (Exception e) {
			DebugLog.reportException(e);
		}
	}

	@Override
	public void run() {
		Looper.prepare();
		handler = new Handler();
		ready.countDown();
		Looper.loop();
	}

}

package com.rensavel.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Like IntentService, but runs onHandleIntent for each started intent on a thread pool, so several
 * intents are handled at once. The service stops itself when no intent is left to handle.
 */
public abstract class ThreadPoolIntentService extends Service {

	/**
	 * Makes the pool the service runs its intents on.
	 */
	protected interface PoolConfigurator {
		ExecutorService createPool();
	}

	private final AtomicInteger pending = new AtomicInteger();
	private volatile int lastStartId;
	private ExecutorService pool;

	protected abstract PoolConfigurator setupConfigurator();

	protected abstract void onHandleIntent(Intent intent);

	protected static PoolConfigurator asFixedThreadPool(final int threads) {
		return new PoolConfigurator() {
			@Override
			public ExecutorService createPool() {
				return Executors.newFixedThreadPool(threads);
			}
		};
	}

	@Override
	public void onCreate() {
		super.onCreate();
		pool = setupConfigurator().createPool();
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		pending.incrementAndGet();
		lastStartId = startId;
		pool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					onHandleIntent(intent);
				} finally {
					// stopSelf(startId) is ignored if a newer intent has been started meanwhile.
					if (pending.decrementAndGet() == 0) {
						stopSelf(lastStartId);
					}
				}
			}
		});
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		// Intents already handed to the pool still run to their end.
		pool.shutdown();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

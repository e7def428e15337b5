/*
 * A lazily created singleton that owns one background HandlerThread, started in the constructor
 * and never stopped, and a handler for the main looper. Work posted to getHandler runs in order on
 * that thread; work posted to getMainHandler runs on the UI thread.
 */
package com.adsdk.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * One background handler for the SDK's event work, and the main handler.
 */
public class ThreadManager {
    /**
     * volatile lets other threads see the fully built instance that the double-checked lock
     * publishes.
     */
    private static volatile ThreadManager instance;

    private final Handler handler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ThreadManager() {
        HandlerThread thread = new HandlerThread("OxAdSdk-events");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static ThreadManager getInstance() {
        if (instance == null) {
            synchronized (ThreadManager.class) {
                if (instance == null) {
                    instance = new ThreadManager();
                }
            }
        }
        return instance;
    }

    public Handler getHandler() {
        return handler;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }
}

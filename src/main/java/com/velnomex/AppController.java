/*
 * Keeps a static handle to itself from onCreate, so helpers such as NotifyServicesCall can reach
 * the shared Volley queue without a Context.
 */
package com.velnomex;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application. It holds the one Volley request queue that the screens add their requests to.
 */
public class AppController extends Application {

	private static AppController mInstance;

	private RequestQueue mRequestQueue;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
	}

	public static synchronized AppController getInstance() {
		return mInstance;
	}

	/**
	 * Built lazily on first use from the application context, so the queue outlives any single
	 * screen.
	 */
	private RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		return mRequestQueue;
	}

	public <T> void addToRequestQueue(Request<T> req, String tag) {
		req.setTag(tag);
		getRequestQueue().add(req);
	}
}

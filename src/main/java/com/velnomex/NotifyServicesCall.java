/*
 * Sends a GET with no body to the given URL through the app-wide Volley queue, tagged
 * "notify_req". A JSON reply is logged and reported to the host screen's notifyServicesStatus(),
 * and a failure shows the error_in_notification toast. Volley calls both listeners on the main
 * thread, so they may touch the UI.
 */
package com.velnomex;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

import pnr.check.atul.RevokeSavedPNRStatusDetails;

/**
 * Asks the notification service to watch a PNR, then tells the status screen that asked.
 */
public class NotifyServicesCall {

	/**
	 * Held until the reply arrives. It must be ShowDetailedStatus or RevokeSavedPNRStatusDetails,
	 * or the cast on success throws.
	 */
	private Activity activity;

	public NotifyServicesCall(Activity activity) {
		this.activity = activity;
	}

	public void makeJsonObjReqtoNotify(String url) {
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url,
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.d("NotifyServicesCall", response.toString());
						if (activity instanceof ShowDetailedStatus) {
							((ShowDetailedStatus) activity).notifyServicesStatus();
						} else {
							((RevokeSavedPNRStatusDetails) activity).notifyServicesStatus();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(activity.getApplicationContext(),
								activity.getResources().getString(R.string.error_in_notification),
								Toast.LENGTH_LONG).show();
					}
				});
		AppController.getInstance().addToRequestQueue(jsonObjReq, "notify_req");
	}
}

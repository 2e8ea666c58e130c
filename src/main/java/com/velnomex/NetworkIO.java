/*
 * Fetches a PNR's status from a web API off the UI thread and opens the detailed-status screen
 * with the reply. The constructor builds a progress dialog, encodes the PNR into the request URL
 * and starts MyAsync at once. MyAsync shows the dialog and reads the body through
 * getResponseFromUrl into the shared responseData field on a worker thread. It then hides the
 * dialog and calls onSuccess unless it got the "null" sentinel.
 */
package com.velnomex;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;

public class NetworkIO {

	public Context mContext;
	public ProgressDialog pDialog = null;
	public String redirectActivity;
	/**
	 * Written on the worker thread in doInBackground and read on the UI thread afterwards.
	 */
	public String responseData;
	private String myPNR;
	
	public NetworkIO(Context con, String url, String destActivity, String myPNR){
		this.mContext = con;
		this.myPNR  = myPNR;
		redirectActivity = destActivity;
		pDialog = new ProgressDialog(mContext);
		pDialog.setMessage("Status Checking. Please wait...");
		pDialog.setCancelable(false);
		String pnrSegment = encodePathSegment(myPNR);
		String keylessUrl = "https://api.railwayapi.com/check_pnr/pnr/"
				+ pnrSegment + "/apikey/";
		Log.e("test", keylessUrl);
		// The request starts as soon as the object is built, so construction must happen on the
		// main thread, where AsyncTask.execute has to be called.
		new MyAsync().execute(keylessUrl + mContext.getResources().getString(R.string.api_key));
		
	}

	private static String encodePathSegment(String value) {
		if (value == null) {
			return null;
		}
		try {
			// URLEncoder form-encodes a space as '+', which a path segment keeps literally, so it
			// is swapped for %20: "12 34" becomes "12+34", then "12%2034". An input '+' was
			// already escaped to %2B, so the swap leaves it alone.
			return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
	
	private String getResponseFromUrl(String urlData) {
		HttpURLConnection urlConnection = null;
		BufferedReader reader = null;
		StringBuilder jsonString = null;
		try {
			URL url = new URL(urlData);
			urlConnection = (HttpURLConnection) url.openConnection();

			// set http method: get/post/delete/put
			urlConnection.setRequestMethod("GET");
			urlConnection.connect();

			reader = new BufferedReader(new InputStreamReader(
					urlConnection.getInputStream()));

			jsonString = new StringBuilder();
			String line;
			// The appended newline turns a body of "null" into "null\n", so it never matches the
			// failure sentinel.
			while ((line = reader.readLine()) != null) {
				jsonString.append(line + "\n");
			}
		} catch (MalformedURLException e) {
			System.out.println("Exception: " + e.getMessage());
		} catch (ProtocolException e) {
			System.out.println("Exception: " + e.getMessage());
		} catch (IOException e) {
			System.out.println("Exception: " + e.getMessage());
		} catch (Exception e) {
			System.out.println("Exception: " + e.getMessage());
		} finally {

			// If new URL or openConnection threw, urlConnection is still null; the empty catch
			// absorbs that so the reader still gets closed.
			try {
				urlConnection.disconnect();
			} catch (Exception e) {

			}

			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}

		}

		Log.e("From Team", "" + jsonString);

		// "null" means nothing was read at all; a failure partway through returns the partial body
		// instead.
		return (jsonString != null) ? jsonString.toString() : "null";

	}


	class MyAsync extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			showProgressDialog();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {

			responseData = getResponseFromUrl(params[0]);
			Log.e("responseData", responseData);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			hideProgressDialog();
			// On the sentinel, the dialog just closes and nothing opens.
			if (!responseData.equalsIgnoreCase("null")) {
				onSuccess();
			}
			
			super.onPostExecute(result);
		}
	}

	public void showProgressDialog() {
		if (!pDialog.isShowing()) {
			pDialog.show();			
		}
	}


	public void hideProgressDialog() {
		if (pDialog.isShowing()) {
			pDialog.dismiss();			
		}

	}

	public void onSuccess(){
		// redirect to the detailed status screen and pass the response data along
		 PNRObjects pnrObject = new PNRObjects();
		pnrObject.setPassengersStatus(responseData);
		// Only this destination name starts an activity; any other value leaves this method doing
		// nothing visible.
		if (redirectActivity.equalsIgnoreCase("ShowDetailedStatus"))
		{
			Intent i = new Intent(mContext,ShowDetailedStatus.class);
			
			  Bundle bundle  = new Bundle();
			  bundle.putSerializable("JsonResponse", pnrObject);
			  i.putExtras(bundle);
			i.putExtra("PNR_No.", myPNR);
			i.putExtra("isSecondAPI", "true");
			mContext.startActivity(i);
						
		}
		
	}
}

/*
 * Shows the booking status for a PNR number passed in the launching intent under "PNR_No.". init
 * starts a background GET to the first status service; onPostExecute either parses that reply or
 * falls back to a Volley JSON request to a second service with different key names. Both parsers
 * fill the same train fields and three parallel row lists, then call setUI, which draws the rows
 * and builds the text for sharing. The back key is captured to open a save dialog, and the answer
 * is routed by commandType and isNotifyTrue. Banner and interstitial ads are loaded alongside.
 */
package com.velnomex;

import Advertisment.BannerAdvert;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.ads.Ad;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowDetailedStatus extends BannerAdvert {

	private TextView tv_trainNo;
	private TextView tv_tainName;
	private TextView tv_boardingDate;
	private TextView tv_from;
	private TextView tv_to;
	private TextView tv_reserve_upto;
	private TextView tv_boarding_point;
	private TextView tv_class;
	private TextView tv_chartDone;
	private String myPNR;
	/**
	 * Parallel columns: entry i of each list forms row i on screen. Index 0 holds the column
	 * titles added in init, and each parser adds exactly one entry to all three per passenger, so
	 * the lists stay the same length, which setUI relies on.
	 */
	private List<String> passengerDetails, passengerDetails2, passengerDetails3;
	private PNRObjects pnrObject;
	private LinearLayout mLinearLayout; // In this layout dynamically data will
										// be set.
	private ProgressDialog pDialog;
	/**
	 * Kept so onDestroy can cancel the first fetch if it is still running.
	 */
	private AsyncTask<String, Void, Void> loading;
	private String tag_json_obj = "jobj_req";
	private DataBaseHandler db;
	private String trainJourney;
	private String trainFareClass;
	private String trainEmbarkCode;
	private String trainBoardCode;
	private String trainNo;
	private String trainName;
	private String chartStat;
	private String trainOrigin;
	private String trainDest;
	private DialogFragment myDialog;
	/**
	 * Picks the branch in doPositiveClick and doNegativeClick; in this class only "savePNR" is
	 * ever assigned.
	 */
	private String commandType;
	private String TAG = ShowDetailedStatus.class.getSimpleName();
	/**
	 * Empty until setUI runs, so sharing before a status loads sends an empty text.
	 */
	private String sharedData = "";
	private ConnectionDetector cd;
	boolean isInternetPresent = false;
	/**
	 * doPositiveClick appends the device id and "&pnr=" plus the PNR to this value before the
	 * request.
	 */
	private String url = "http://notify.example/services/getlastpnr.php?type=savenoti&device_id=";
	/**
	 * Set only on the back-key path (goPush), so that either dialog answer then leaves the screen.
	 */
	private boolean isNotifyTrue = false;

	/**
	 * Written on the background thread in doInBackground and read on the UI thread in
	 * onPostExecute; the text "null" marks a failed read.
	 */
	private String responseData;

	private String urlResponse;
	private JSONArray tableArray;
	public static final String PREFS_NAME = "ADDVERTISEMENTS";
	public static String MY_AD_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
	private InterstitialAd interstitial;
	RelativeLayout advert;
	Ad ad1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_second);

		// Without extras myPNR stays null, and the first request URL then contains the text
		// "null".
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			myPNR = bundle.getString("PNR_No.");
		}
		// Must follow setContentView: init looks up the views and starts the fetch whose result
		// writes into them.
		init();
		advert = (RelativeLayout) findViewById(R.id.advert);
		interstitial = new InterstitialAd(this, MY_AD_UNIT_ID);
		AdRequest adRequest1 = new AdRequest();
		interstitial.loadAd(adRequest1);
		interstitial.setAdListener(this);

		showAdvert();
	}

	/**
	 * initialising all views and other objects.
	 */
	public void init() {
		// Not cancelable, so the user cannot dismiss it mid-load; it is hidden by MyAsync or by
		// the Volley callbacks.
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("Checking PNR Status. Please wait...");
		pDialog.setCancelable(false);

		cd = new ConnectionDetector(this);

		passengerDetails = new ArrayList<String>();
		passengerDetails2 = new ArrayList<String>();
		passengerDetails3 = new ArrayList<String>();
		// These title entries become the first row drawn by setUI.
		passengerDetails.add("Passengers");
		passengerDetails2.add("Booking Status");
		passengerDetails3.add("Current Status");
		tv_trainNo = (TextView) findViewById(R.id.tv_trainNo);
		tv_tainName = (TextView) findViewById(R.id.tv_tainName);
		tv_boardingDate = (TextView) findViewById(R.id.tv_boardingDate);
		tv_from = (TextView) findViewById(R.id.tv_from);
		tv_to = (TextView) findViewById(R.id.tv_to);
		tv_reserve_upto = (TextView) findViewById(R.id.tv_reserve_upto);
		tv_boarding_point = (TextView) findViewById(R.id.tv_boarding_point);
		tv_class = (TextView) findViewById(R.id.tv_class);
		tv_chartDone = (TextView) findViewById(R.id.tv_chartDone);
		mLinearLayout = (LinearLayout) findViewById(R.id.dynamic_layout);

		// Started last, after every view is bound, because onPostExecute may call setUI at once.
		loading = new MyAsync()
				.execute(
						"http://api.railwayapi.com/check_pnr/pnr/"
								+ myPNR
								+ "/apikey/"
								+ getResources().getString(R.string.api_key));
	}

	/**
	 * A JSONException from malformed text reaches onPostExecute, which then tries the second
	 * service. A well-formed reply whose "error" is not "false" (optString gives "" when the key
	 * is absent) closes the screen instead, with no fallback. Example: a passenger {no:1,
	 * coach:"S4", berth:"32", quota:"GN"} adds "Passenger 1" and "S4, 32, GN" to the rows, plus
	 * its current_status.
	 */
	public void secondApiresponseParsing() throws JSONException {
		JSONObject jObject = new JSONObject(responseData);

		if (jObject.optString("error").equalsIgnoreCase("false")) {
			JSONArray jArray = jObject.optJSONArray("passengers");

			for (int i = 0; i < jArray.length(); i++) {
				JSONObject tableOBJECT = (JSONObject) jArray.get(i);

				passengerDetails2.add(tableOBJECT.optString("coach") + ", "
						+ tableOBJECT.optString("berth") + ", "
						+ tableOBJECT.optString("quota"));
				passengerDetails.add("Passenger " + tableOBJECT.optString("no"));
				passengerDetails3.add(tableOBJECT.optString("current_status"));

			}

			trainDest = jObject.optJSONObject("to_station").optString("name");
			trainOrigin = jObject.optJSONObject("from_station").optString(
					"name");
			trainFareClass = jObject.optString("class");
			trainNo = jObject.optString("train_num");
			trainJourney = jObject.optString("doj");
			trainName = jObject.optString("train_name");
			chartStat = jObject.optString("char_prepared");
			trainEmbarkCode = jObject.optJSONObject("reservation_upto")
					.optString("name");
			trainBoardCode = jObject.optJSONObject("boarding_point").optString(
					"name");
			// Called only after every train field is assigned, since setUI reads them all.
			setUI();
		} else {
			finish();
		}
	}

	/**
	 * setting UI with data.
	 */
	public void setUI() {
		tv_trainNo.setText(trainNo);
		tv_tainName.setText(trainName);
		tv_boardingDate.setText(trainJourney);
		tv_from.setText(trainOrigin);
		tv_to.setText(trainDest);
		tv_reserve_upto.setText(trainEmbarkCode);
		tv_boarding_point.setText(trainBoardCode);
		tv_class.setText(trainFareClass);
		tv_chartDone.setText(chartStat);

		// The share text is the header block followed by one line per row, starting with the title
		// row "Passengers  Booking Status Current Status".
		sharedData = trainNo + "\n" + trainName + "\n" + trainJourney + "\n"
				+ trainOrigin + " to " + trainDest + "\n" + trainFareClass
				+ "\n" + chartStat + "\n";
		// Sized by passengerDetails alone; the other two lists are indexed with the same i.
		for (int i = 0; i < passengerDetails.size(); i++) {
			LinearLayout lin = new LinearLayout(this);
			lin.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			// Width 0 with weight 1.0 splits each row into three equal columns.
			// TableRow.LayoutParams extends LinearLayout.LayoutParams, so it fits inside a
			// LinearLayout.
			TableRow.LayoutParams cellParams = new TableRow.LayoutParams(
					0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);

			// Margins are in pixels, not dp.
			lparams.setMargins(5, 5, 5, 5);
			lin.setLayoutParams(lparams);

			TextView tv = new TextView(this);
			tv.setLayoutParams(cellParams);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			tv.setTextColor(Color.BLACK);
			TextView tv2 = new TextView(this);
			tv2.setLayoutParams(cellParams);
			tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			tv2.setTextColor(Color.BLACK);
			TextView tv3 = new TextView(this);
			tv3.setLayoutParams(cellParams);
			tv3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			tv3.setTextColor(Color.BLACK);
			tv.setText(passengerDetails.get(i));
			tv2.setText(passengerDetails2.get(i));
			tv3.setText(passengerDetails3.get(i));
			lin.addView(tv);
			lin.addView(tv2);
			lin.addView(tv3);
			mLinearLayout.addView(lin);

			sharedData = sharedData + passengerDetails.get(i) + "  "
					+ passengerDetails2.get(i) + " " + passengerDetails3.get(i)
					+ "\n";
		}

	}

	/**
	 * Sends sharedData as plain text through a chooser titled with the share_with string.
	 */
	public void goShare(View v) {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, sharedData);
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, "PNR Status");
		sendIntent.setType("text/plain");
		startActivity(Intent.createChooser(sendIntent,
				getResources().getText(R.string.share_with)));
	}

	@SuppressLint("NewApi")
	public void goSaved(View v) {
		commandType = "savePNR";
		myDialog = new MyDialogBox("savePNR");
		myDialog.setCancelable(false);
		myDialog.show(getFragmentManager(), "savePNR");
	}

	@SuppressLint("NewApi")
	public void goPush() {
		isNotifyTrue = true;
		commandType = "savePNR";
		myDialog = new MyDialogBox("savePNR");
		myDialog.setCancelable(false);
		myDialog.show(getFragmentManager(), "savePNR");
	}

	/**
	 * The save branch stores whatever train fields are set at that moment; if no status has loaded
	 * yet, they are still null. The Notify branch first checks connectivity and only sends the
	 * request when a connection is present.
	 */
	public void doPositiveClick() {

		if (commandType.equalsIgnoreCase("Notify")) {
			isInternetPresent = cd.isConnectingToInternet();
			if (isInternetPresent) {
				String androidId = Settings.Secure.getString(
						getContentResolver(),
						Settings.Secure.ANDROID_ID);
				NotifyServicesCall myNotifyCall = new NotifyServicesCall(this);
				url = url + androidId + "&pnr=" + myPNR;
				myNotifyCall.makeJsonObjReqtoNotify(url);
			} else {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.internet_error),
						Toast.LENGTH_LONG).show();
			}
		} else if (commandType.equalsIgnoreCase("savePNR")) {
			db = new DataBaseHandler(this);
			db.addPnrs(new PNRs(myPNR, trainNo, trainName, trainJourney,
					trainOrigin, trainDest, trainEmbarkCode, trainBoardCode,
					trainFareClass, chartStat, ""));
			Toast.makeText(getApplicationContext(),
					"PNR saved successfully..!!!", Toast.LENGTH_LONG).show();
			
			if (isNotifyTrue) {
				// onBackPressed goes straight to the Activity implementation and does not pass
				// through onKeyDown, so this does not reopen the dialog.
				onBackPressed();
			}
		}
	}

	/**
	 * On the back-key path, declining the save still leaves the screen.
	 */
	public void doNegativeClick() {
		if (commandType.equalsIgnoreCase("Notify")) {
			onBackPressed();
		}
		if (isNotifyTrue) {
			onBackPressed();
		}

	}

	/**
	 * Returning true consumes the back key, so it never closes the activity directly; leaving
	 * happens only through the dialog answers, which call onBackPressed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goPush();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	public void notifyServicesStatus() {
		Toast.makeText(getApplicationContext(),
				getResources().getString(R.string.notify_true),
				Toast.LENGTH_LONG).show();
		onBackPressed();
	}

	/**
	 * Opens the app's listing page through ACTION_VIEW.
	 */
	public void goStar(View v) {
		Intent browserIntent = new Intent(
				Intent.ACTION_VIEW,
				Uri.parse("https://play.google.com/store/apps/details?id=com.pnr.check"));
		startActivity(browserIntent);
	}

	/**
	 * Must run after advert is looked up in onCreate, because the banner is added to that
	 * container. The emulator is registered as a test device, so it gets test ads.
	 */
	public void showAdvert() {
		adView = new AdView(this, AdSize.SMART_BANNER,
				"YOUR_BANNER_AD_UNIT_ID");
		adView.setAdListener(this);
		advert.addView(adView);
		AdRequest adRequest = new AdRequest();
		adRequest.addTestDevice(AdRequest.TEST_EMULATOR);
		adView.loadAd(adRequest);

		Log.e("show", "showwwwwwwwwwwwwww");
	}

	/**
	 * onPreExecute and onPostExecute run on the UI thread, and doInBackground runs on a worker
	 * thread, so only the network read happens off the UI thread.
	 */
	class MyAsync extends AsyncTask<String, Void, Void> {
		@Override
		protected void onPreExecute() {
			showProgressDialog();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... urls) {
			responseData = getResponseFromUrl(urls[0]);
			Log.e("responseData", responseData);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			hideProgressDialog();

			// Any readable body ends in "\n" and so never equals the "null" sentinel exactly.
			if (!responseData.equalsIgnoreCase("null")) {

				try {
					secondApiresponseParsing();
				} catch (JSONException e) {
					e.printStackTrace();
					// Text that is not valid JSON also falls back to the second service.
					callServicestoGetData();
				}
			} else {

				callServicestoGetData();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Reads the whole response body; returns the text "null" when nothing
	 * could be read.
	 */
	private String getResponseFromUrl(String url) {
		// Each line gets "\n" appended, so a body "a" comes back as "a\n". The builder is created
		// only after getInputStream succeeds, so a bad URL, a connect failure or an HTTP error
		// status (getInputStream throws an IOException) gives "null". A failure partway through
		// the read returns the lines read so far.
		HttpURLConnection connection = null;
		BufferedReader reader = null;
		StringBuilder stringBuilder = null;
		try {
			URL u = new URL(url);
			connection = (HttpURLConnection) u.openConnection();
			connection.setRequestMethod("GET");
			connection.connect();
			reader = new BufferedReader(new InputStreamReader(
					connection.getInputStream()));
			String line = "";
			stringBuilder = new StringBuilder();

			while ((line = reader.readLine()) != null) {
				stringBuilder.append(line + "\n");
			}

		} catch (MalformedURLException ex) {
			System.out.println("Exception: " + ex.getMessage());
		} catch (ProtocolException ex) {
			System.out.println("Exception: " + ex.getMessage());
		} catch (IOException ex) {
			System.out.println("Exception: " + ex.getMessage());
		} catch (Exception ex) {
			System.out.println("Exception: " + ex.getMessage());
		} finally {

			// connection is still null when the URL is malformed; the empty catch absorbs the
			// resulting exception.
			try {
				connection.disconnect();
			} catch (Exception ex) {
			}
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException ex) {
			}

		}
		Log.e("From Team", stringBuilder + "");
		return stringBuilder != null ? stringBuilder.toString() : "null";
	}

	/**
	 * Both checks make show and hide safe to repeat, since MyAsync and makeJsonObjReq each call
	 * them.
	 */
	private void showProgressDialog() {
		if (!pDialog.isShowing())
			pDialog.show();
	}

	private void hideProgressDialog() {
		if (pDialog.isShowing())
			pDialog.dismiss();
	}

	/** A status still loading is dropped with its dialog, whose window would otherwise leak. */
	@Override
	protected void onDestroy() {
		hideProgressDialog();
		// A cancelled AsyncTask does not run onPostExecute, so no parsing reaches views being
		// destroyed.
		loading.cancel(true);
		super.onDestroy();
	}

	/**
	 * service call to fetch the data.
	 **/
	public void callServicestoGetData() {
		// Fallback used when the first service gives nothing or text that cannot be parsed.
		String URL = "http://pnrdekho.com/api_getPnrStatus.php?pnr="
				+ myPNR.toString();
		makeJsonObjReq(URL);
	}

	/**
	 * A GET with no body, queued on the shared AppController queue under tag_json_obj. The
	 * listener callbacks run on the UI thread, so they can touch views directly.
	 */
	private void makeJsonObjReq(String url) {
		showProgressDialog();
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url,
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.d(TAG, response.toString());
						// responseParsing catches its own JSONException, so hideProgressDialog
						// below always runs after it.
						responseParsing(response.toString());
						hideProgressDialog();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.e(TAG, "Error: " + error.getMessage());
						hideProgressDialog();
						Toast.makeText(getApplicationContext(),
								getResources().getString(R.string.server_error),
								Toast.LENGTH_LONG).show();
						// A failed fallback ends the screen; no further retry is made.
						finish();
					}
				}) {
			@Override
			public Map<String, String> getHeaders()
					throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json");
				return headers;

			};
		};
		AppController.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
	}

	/**
	 * response Parsing
	 **/
	public void responseParsing(String responseText) {
		try {
			JSONObject jObject = new JSONObject(responseText);

			tableArray = jObject.optJSONArray("passengers");
			if (tableArray != null && tableArray.length() != 0) {
				for (int k = 0; k < tableArray.length(); k++) {
					JSONObject tableOBJECT = (JSONObject) tableArray.get(k);
					passengerDetails2.add(tableOBJECT
							.optString("trainBookingBerth"));
					passengerDetails.add(tableOBJECT
							.optString("trainPassenger"));
					passengerDetails3.add(tableOBJECT
							.optString("trainCurrentStatus"));
				}

				trainDest = jObject.optString("trainDest");
				trainOrigin = jObject.optString("trainOrigin");
				trainFareClass = jObject.optString("trainFareClass");
				trainNo = jObject.optString("trainNo");
				trainJourney = jObject.optString("trainJourney");
				trainName = jObject.optString("trainName");
				chartStat = jObject.optString("chartStat");
				trainEmbarkCode = jObject.optString("trainEmbarkCode");
				trainBoardCode = jObject.optString("trainBoardCode");
				setUI();

			} else {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.server_error),
						Toast.LENGTH_LONG).show();
				finish();

			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

	}

}

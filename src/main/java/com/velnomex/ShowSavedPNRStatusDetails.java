package com.velnomex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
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

/**
 * Shows the PNR status for the PNR passed in the "PNR_No" extra. A background request goes to one
 * API first. When that yields no JSON, a second request is made through Volley. Either path fills
 * the train fields and ends in setUI.
 */
public class ShowSavedPNRStatusDetails extends Activity {

	private DataBaseHandler db;
	

	private TextView tv_trainNo, tv_tainName, tv_boardingDate, tv_from, tv_to,
			tv_reserve_upto, tv_boarding_point, tv_class, tv_chartDone;

	private ImageView save_pnr;

	private LinearLayout mLinearLayout;

	/*
	 * Variables used in second API for getting the PNR Response.
	 */
	private String myPNR, trainJourney, trainName, chartStat, trainEmbarkCode,
			trainBoardCode, trainFareClass, trainDest, trainOrigin, trainNo;

	/*
	 * Progress Dialog shown while the PNR status is loading.
	 */
	private ProgressDialog pDialog;
	private AsyncTask<String, Void, Void> loading;
	/*
	 * Lists holding the columns of the passenger table.
	 */
	private List<String> passengerDetails;
	private List<String> passengerDetails2;
	private List<String> passengerDetails3;
	/*
	 * Passengers array of the first API response.
	 */
	private JSONArray tableArray;

	// Tag passed with the request to the request queue
	private String tag_json_obj = "jobj_req";

	/*
	 * Global String to use in Share
	 */
	private String sharedData = "";
	
	/*
	 * Define the log tag.
	 */
	private String TAG = ShowSavedPNRStatusDetails.class.getSimpleName();

	/*
	 * Raw response of the first API.
	 */
	public String responseData;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because requesting a window feature after content is set
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_second);
		Bundle extras = getIntent().getExtras();
		// The launching intent must carry extras with "PNR_No", since getExtras returns null
		// otherwise.
		myPNR = extras.getString("PNR_No");
		init();
	}

	/* Initialize the objects to check the responses. */
	public void init() {

		pDialog = new ProgressDialog(this);
		pDialog.setMessage("Checking PNR Status. Please wait...");
		// Back cannot dismiss the dialog, so only hideProgressDialog closes it.
		pDialog.setCancelable(false);

		passengerDetails = new ArrayList<String>();
		passengerDetails2 = new ArrayList<String>();
		passengerDetails3 = new ArrayList<String>();

		// Index 0 of each column list is its heading, so setUI draws it as the first row. The
		// three lists must stay the same length because setUI reads each at the same index.
		passengerDetails.add("Passengers");
		passengerDetails2.add("Booking Status");
		passengerDetails3.add("Current Status");

		save_pnr = (ImageView) findViewById(R.id.save_pnr);

		// INVISIBLE still reserves the icon's layout space, unlike GONE.
		save_pnr.setVisibility(View.INVISIBLE);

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

		// The PNR goes into the path as is, without encoding.
		String URL = "https://api.railwayapi.com/check_pnr/pnr/" + myPNR.toString() + "/apikey/"
				+ getResources().getString(R.string.api_key);
		loading = new MyAsync().execute(URL);
	}

	/* Function to parse the First PNR URL. */
	public void responseParsing(String urlResponse) {
		// Parses the JSON handed back by the Volley request in makeJsonObjReq. An absent or empty
		// "passengers" array shows the server error and closes the screen. A JSONException is only
		// printed, which leaves the screen without data.
		try {
			JSONObject jObject = new JSONObject(urlResponse);

			tableArray = jObject.optJSONArray("passengers");
			
			if(tableArray != null && tableArray.length() != 0){
			
			/*
			 * Parsing of Passengers data from responseWebUrl.
			 */
			for (int k = 0; k < tableArray.length(); k++) {
				JSONObject tableOBJECT = (JSONObject) tableArray.get(k);
				
				// Each passenger appends exactly one entry to each column, keeping the three lists
				// aligned.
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
			}
			else
			{
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.server_error), Toast.LENGTH_LONG).show();
				finish();
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/*
	 * Function to set the UI.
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

		// This is rebuilt from the train fields on each call. The loop then appends one line per
		// table row, heading included, e.g. "Passengers  Booking Status Current Status".
		sharedData = trainNo + "\n" + trainName + "\n" + trainJourney + "\n"
				+ trainOrigin + " to " + trainDest + "\n" + trainFareClass
				+ "\n" + chartStat + "\n";

		for (int i = 0; i < passengerDetails.size(); i++) {

			LinearLayout lin = new LinearLayout(this);
			lin.setOrientation(LinearLayout.HORIZONTAL);
			LayoutParams lparams = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);

			// Zero width with weight 1 splits each row equally between the three cells. The one
			// params object is shared by all three.
			TableRow.LayoutParams cellParams = new TableRow.LayoutParams(0,
					TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
			lparams.setMargins(5, 5, 5, 5);
			lin.setLayoutParams(lparams);

			TextView tv = new TextView(this);
			tv.setLayoutParams(cellParams);
			tv.setTextSize(
					TypedValue.COMPLEX_UNIT_SP, 17.0f);
			tv.setTextColor(Color.BLACK);

			TextView tv2 = new TextView(this);
			tv2.setLayoutParams(cellParams);
			tv2.setTextSize(
					TypedValue.COMPLEX_UNIT_SP, 17.0f);
			tv2.setTextColor(Color.BLACK);

			TextView tv3 = new TextView(this);
			tv3.setLayoutParams(cellParams);
			tv3.setTextSize(
					TypedValue.COMPLEX_UNIT_SP, 17.0f);
			tv3.setTextColor(Color.BLACK);

			tv.setText(passengerDetails.get(i));
			tv2.setText(passengerDetails2.get(i));
			tv3.setText(passengerDetails3.get(i));

			lin.addView(tv);
			lin.addView(tv2);
			lin.addView(tv3);

			// Rows are appended, so a second call would add the whole table again below the first.
			mLinearLayout.addView(lin);

			sharedData = sharedData + passengerDetails.get(i) + "  "
					+ passengerDetails2.get(i) + " " + passengerDetails3.get(i)
					+ "\n";

		}

	}

	public void goShare(View v) {

		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, sharedData);
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, "PNR Status");
		sendIntent.setType("text/plain");
		startActivity(Intent.createChooser(sendIntent, getResources()
				.getText(R.string.share_with)));
	}


	public void goSaved(View v) {
	}

	/*
	 * Function to call second URL response in case server RespondData is "null" or not JSON
	 */
	public void callServicestoGetData() {
		
		// Used only when the background request returned the text "null" or a body that is not JSON.
		String URL = "https://pnrdekho.com/api_getPnrStatus.php?pnr=" + myPNR.toString();
		makeJsonObjReq(URL);
		
	}

	private void makeJsonObjReq(String url) {
		// The dialog is shown again here because MyAsync dismissed it before falling back.
		showProgressDialog();
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
				url, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.d(TAG, response.toString());
						// Parsing runs before the dialog is dismissed. If parsing finishes the
						// activity, the dismissal still follows.
						responseParsing(response.toString());
						hideProgressDialog();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Any network or HTTP failure closes the screen after the error toast.
						VolleyLog.e(TAG, "Error: " + error.getMessage());
								hideProgressDialog();
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.server_error), Toast.LENGTH_LONG).show();
								finish();

					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json");
				return headers;
			}

		};
		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(jsonObjReq,
				tag_json_obj);

	}
	
	/**
	 * Parses the body read by MyAsync. Only an "error" field equal to "false", ignoring case, is
	 * parsed. Any other value, or a missing field (which optString gives as ""), closes the screen
	 * without a message. A JSONException reaches onPostExecute, which falls back to the second API.
	 */
	public void secondApiresponseParsing(String urlResponse) throws JSONException
	{
		JSONObject jObject = new JSONObject(urlResponse);

		if(jObject.optString("error").equalsIgnoreCase("false"))
		{
		JSONArray jArray = jObject.optJSONArray("passengers");

		for (int i = 0; i < jArray.length(); i++) {
			JSONObject tableOBJECT = (JSONObject) jArray.get(i);
			// The booking column joins three fields, e.g. coach "B1", berth "12" and quota "GN"
			// give "B1, 12, GN".
			passengerDetails2.add(tableOBJECT.optString("coach") + ", "
					+ tableOBJECT.optString("berth") + ", "
					+ tableOBJECT.optString("quota"));

			// e.g. a "no" of "2" gives "Passenger 2".
			passengerDetails.add("Passenger " + tableOBJECT.optString("no"));
			passengerDetails3.add(tableOBJECT.optString("current_status"));

		}

		trainDest = jObject.optJSONObject("to_station").optString("name");
		trainOrigin = jObject.optJSONObject("from_station").optString("name");
		trainFareClass = jObject.optString("class");
		trainNo = jObject.optString("train_num");
		trainJourney = jObject.optString("doj");
		trainName = jObject.optString("train_name");
		chartStat = jObject.optString("char_prepared");
		trainEmbarkCode = jObject.optJSONObject("reservation_upto")
				.optString("name");
		trainBoardCode = jObject.optJSONObject("boarding_point")
				.optString("name");

		setUI();
		}
		else
		{
			finish();
		}
	}

	private void showProgressDialog() {
		// The guards let show and dismiss be called when the dialog is already in that state.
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
		loading.cancel(true);
		super.onDestroy();
	}
	
	/* AsyncTask fetching the PNR status from the first API; falls back to the second API on no JSON response */
	
	class MyAsync extends AsyncTask<String, Void, Void>
	{
		@Override
		protected void onPreExecute() {
			showProgressDialog();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			// Never null, because getResponseFromUrl returns the text "null" when nothing was
			// read.
			responseData=getResponseFromUrl(params[0]);
	        Log.e("responseData", responseData);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			hideProgressDialog();
			// An HTTP error status or connection failure yields "null" and so the fallback. A body
			// cut off while reading still goes to the parser.
			if(!responseData.equalsIgnoreCase("null"))
			{
				try {
					secondApiresponseParsing(responseData);
				} catch (JSONException e) {
					e.printStackTrace();
					callServicestoGetData();
				}
			}
			else
			{
				callServicestoGetData();
			}
			super.onPostExecute(result);
		}
	
	}
	/*
	 * Function to call the URL Data Using HttpURlConnection
	 */
	private String getResponseFromUrl(String url)
	{
		// Blocking network I/O, so it is called from doInBackground. It returns the body with "\n"
		// after each line. It returns the four-character text "null" when an exception occurs
		// before the StringBuilder exists, including HTTP error statuses, which make
		// getInputStream throw. An exception while reading returns what was read so far.
		HttpURLConnection urlConnection = null;
        BufferedReader reader = null;
        StringBuilder sb = null;
        try {
            URL apiUrl = new URL(url);
            urlConnection = (HttpURLConnection) apiUrl.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();

            InputStream inputStream = urlConnection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(inputStream));
            sb = new StringBuilder();
            String line;

            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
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
            // urlConnection is still null when the URL or openConnection fails, and the catch
            // absorbs the resulting exception.
            try { urlConnection.disconnect(); } catch (Exception e) { }
            try { if (reader != null) { reader.close(); }   } catch (IOException e) { }
        }
        Log.e("From Team", "" + sb);

        return sb != null ? sb.toString() : "null";
    }
	

	/* Open the external link to rate the Application. */

	public void goStar(View v) {

		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.pnr.check"));
		startActivity(browserIntent);

	}

}

/*
 * Lists stored PNR status responses, lets the user delete them, and hands a tapped or newly typed
 * PNR to RevokeSavedPNRStatusDetails. On creation, init reads records from NewDataBaseHandler and
 * feeds each stored string through universalParser, which turns JSON into
 * PNRRecordsGetterSetterClass rows in parsedPNRsList for MyAdapter to render. That list is the
 * main shared state: the adapter, the row click and delete handlers and the parser all read or
 * change it, and each change is followed by notifyDataSetChanged. A separate path,
 * networkOperation to MyAsync to getResponseFromUrl to savedDataInList, parses one fetched
 * response into the top of the list.
 */
package pnr.check.atul;

import Advertisment.BannerAdvert;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;
import com.velnomex.ConnectionDetector;
import com.velnomex.R;
import com.utils.DateChangerClass;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirstPNRActivity extends BannerAdvert {

	private NewDataBaseHandler db;
	private List<PNRsWrapper> serviceData;
	/**
	 * Holds the rows the adapter shows, one per parsed response; its indices are the ListView
	 * positions used by the click and delete handlers.
	 */
	private ArrayList<PNRRecordsGetterSetterClass> parsedPNRsList = new ArrayList<PNRRecordsGetterSetterClass>();
	private MyAdapter adapter;
	private ListView lv;
	private ProgressDialog pDialog;
	private String myPNR;
	private EditText ed1; 
	RelativeLayout advert;

	public static final String PREFS_NAME = "ADDVERTISEMENTS";
	private InterstitialAd interstitial;

	// Load Advert 
	public static String MY_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_new_pnr_one);

		// init looks views up with findViewById, so it must run after setContentView.
		init();

		// This must be assigned before showAdvert, which adds the banner into this layout.
		advert = (RelativeLayout)findViewById(R.id.advert);

		interstitial = new InterstitialAd(this, MY_AD_UNIT_ID);

		AdRequest adRequest = new AdRequest();
		interstitial.loadAd(adRequest);

		interstitial.setAdListener(this);

		showAdvert();
	}

	private ConnectionDetector cd;

	/**
	 * Holds each stored record's get_train_no() value, which universalParser expects to be a full
	 * JSON response string.
	 */
	private ArrayList<String> responseList = new ArrayList<String>();

	public void init() {
		cd = new ConnectionDetector(getApplicationContext());

		db = new NewDataBaseHandler(this);
		serviceData = db.getAllPnrs();

		for (int i = 0; i < serviceData.size(); i++) {
			responseList.add(serviceData.get(i).get_train_no());
			Log.e("Response1", i+"  "+serviceData.get(i).get_train_no());
		}

		pDialog = new ProgressDialog(this);
		pDialog.setMessage("Checking PNR Status. Please wait...");
		pDialog.setCancelable(false);

		ed1 = (EditText)findViewById(R.id.enter_pnr_ed);  
		lv = (ListView)findViewById(R.id.list_view);
		// The adapter must exist before universalParser runs, because the parser calls
		// adapter.notifyDataSetChanged after each record.
		adapter = new MyAdapter();
		lv.setAdapter(adapter);

		try {
			// Passing "Y" appends rows in the order the database returned them. A malformed stored
			// string throws here and is only printed, leaving any rows parsed before it.
			universalParser(responseList, "Y");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The position indexes parsedPNRsList directly, the same list the adapter draws
				// from, so the tapped row and its record match.
				Intent i = new Intent(FirstPNRActivity.this, RevokeSavedPNRStatusDetails.class);
				i.putExtra("PNR_No.", parsedPNRsList.get(position).getPnrNO());
				startActivity(i);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				finish();
			}
		});
	}

	private boolean isInternetPresent = false;
	public String responseData;

	public void getPNRstatus(View v) {
		isInternetPresent = cd.isConnectingToInternet();
		hideSoftKeyboard(this);
		// When offline or with empty input nothing happens and no message is shown; the keyboard
		// is hidden either way.
		if (isInternetPresent == true && !ed1.getText().toString().equalsIgnoreCase("")) {
			// Only length is checked, so any 10 characters pass, while for example 9 digits show
			// the invalid-PNR toast and keep the text.
			if(ed1.getText().toString().length() == 10)
			{
				myPNR = ed1.getText().toString();
				ed1.setText("");

				Intent i = new Intent(this, RevokeSavedPNRStatusDetails.class);
				i.putExtra("PNR_No.", myPNR);
				startActivity(i);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				finish();
			}
			else
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.invalid_pnr),	Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Builds the request URL from the PNR and the API key string resource, then fetches it off the
	 * UI thread through MyAsync.
	 */
	public void networkOperation(String tempPNR) {
		String URL = "http://api.railwayapi.com/check_pnr/pnr/"+tempPNR+"/apikey/" + getResources().getString(R.string.api_key);
		MyAsync myAsync = new MyAsync();
		myAsync.execute(URL);
	}

	class MyAsync extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			showProgressDialog();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			// Runs on a worker thread and stores the result in the shared responseData field,
			// which onPostExecute reads back on the UI thread.
			responseData = getResponseFromUrl(params[0]);
			Log.e("responseData", responseData);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			hideProgressDialog();

			// getResponseFromUrl returns the literal text "null" when no body was read, and that
			// case is shown as a server error instead of being parsed.
			if (!responseData.equalsIgnoreCase("null")) {
				try {
					savedDataInList(responseData);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.server_error), Toast.LENGTH_LONG).show();
			
			super.onPostExecute(result);
		}
	}

	private void showProgressDialog() {
		if (!pDialog.isShowing())
			pDialog.show();
	}

	private void hideProgressDialog() {
		if (pDialog.isShowing())
			pDialog.dismiss();
	}

	/**
	 * Performs a blocking GET and returns the whole body, a partial body if reading failed midway,
	 * or "null" if the failure came before the response stream was open.
	 */
	private String getResponseFromUrl(String url) {
		HttpURLConnection urlConnection = null;
		BufferedReader reader = null;
		StringBuilder stringBuilder = null;

		try {
			URL urlForSearch = new URL(url);
			urlConnection = (HttpURLConnection) urlForSearch.openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.connect();

			// Read the input stream into a String
			InputStream inputStream = urlConnection.getInputStream();
			reader = new BufferedReader(new InputStreamReader(inputStream));
			String line;

			stringBuilder = new StringBuilder();
			while ((line = reader.readLine()) != null) {
				// readLine strips line ends, so a newline is added back after each line, leaving
				// one trailing newline.
				stringBuilder.append(line + "\n");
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
			// The connection and the reader are both released whether or not the request
			// succeeded, and failures while closing are ignored.
			if (urlConnection != null)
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

		Log.e("From Team", "" + stringBuilder);

		return stringBuilder != null ? stringBuilder.toString() : "null";
	}

	/**
	 * Adapts parsedPNRsList to pnr_custom_row rows. getItem returns null, so getView reads each
	 * row from the list by position.
	 */
	class MyAdapter extends BaseAdapter {
		LayoutInflater inflater = getLayoutInflater();

		public int getCount() {
			return parsedPNRsList.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View row = convertView;

			// A row is inflated only when no recycled view is offered, and the ViewHolder kept in
			// the tag spares repeated findViewById calls.
			if (row == null) {
				row = getLayoutInflater().inflate(R.layout.pnr_custom_row, parent, false);
				holder = new ViewHolder();

				holder.tv1 = (TextView) row.findViewById(R.id.tv1);
				holder.tv2 = (TextView) row.findViewById(R.id.tv2);
				holder.tv3 = (TextView) row.findViewById(R.id.tv3);
				holder.tv4 = (TextView) row.findViewById(R.id.tv4);
				holder.img = (ImageView) row.findViewById(R.id.cancel_btn);

				row.setTag(holder);
			} else {
				holder = (ViewHolder) row.getTag();
			}

			holder.tv1.setText(parsedPNRsList.get(position).getRow1Data());
			holder.tv2.setText(parsedPNRsList.get(position).getRow2Data());
			holder.tv3.setText(parsedPNRsList.get(position).getRow3Data());
			holder.tv4.setText(parsedPNRsList.get(position).getPassengerBirth());

			// The listener is reset on every bind so that a recycled row deletes the record now at
			// its position, not the one it first showed.
			holder.img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					goDelete(parsedPNRsList.get(position).getPnrNO(), position);
				}
			});

			return row;
		}

		class ViewHolder {
			TextView tv1, tv2, tv3, tv4;
			ImageView img;
		}
	}


	/**
	 * Deletes by PNR number from the database first and only then drops the row at pos, so the
	 * list keeps matching the stored records.
	 */
	public void goDelete(String _pnr, int pos) {
		int del = db.deletePnr(_pnr);
		// Any count other than exactly 1, including 0 for no match, leaves the list untouched and
		// shows no message.
		if(del==1)
		{
			Toast.makeText(getApplicationContext(), "Record deleted Successfully...!!!", Toast.LENGTH_LONG).show();
			parsedPNRsList.remove(pos);
			adapter.notifyDataSetChanged();
		}
	}

	private ArrayList<String> tempResponseList;
	/**
	 * Wraps one fetched response in a fresh list and parses it with "N", so it is inserted at the
	 * top.
	 */
	public void savedDataInList(String tempResponseData) throws JSONException {
		tempResponseList = new ArrayList<String>(); 
		tempResponseList.add(tempResponseData);

		universalParser(tempResponseList, "N");
	}

	/**
	 * Parses each JSON string in order into a row tagged with isSaved; rows added before a stop
	 * remain in the list.
	 */
	public void universalParser(ArrayList<String> tempList, String isSaved) throws JSONException {
		for (int i=0; i < tempList.size(); i++) {
			String jsonString = tempList.get(i);

			// A string that is not a JSON object throws JSONException here, which ends the loop
			// and passes the exception to the caller.
			JSONObject jObject = new JSONObject(jsonString);

			// Stop at the first response that reports an error
			if(!jObject.optString("error").equalsIgnoreCase("false"))
			{
				// optString gives an empty string when "error" is missing, so such a response also
				// stops the loop.
				break;
			}

			PNRRecordsGetterSetterClass tempClass = new PNRRecordsGetterSetterClass();

			DateChangerClass dcc = new DateChangerClass();

			// For doj "05-03-2015" and pnr "1234567890", row 1 reads "05 Mar 2015  (1234567890)".
			tempClass.setRow1Data(dcc.getDetailedDate(jObject.optString("doj"))+"  "+"("+jObject.optString("pnr")+")");
			tempClass.setRow2Data(jObject.optString("train_num")+"  "+jObject.optString("train_name"));
			tempClass.setRow3Data(jObject.optJSONObject("boarding_point").optString("name")+" -> "+jObject.optJSONObject("reservation_upto").optString("name"));
			tempClass.setPnrNO(jObject.optString("pnr"));
			tempClass.setIsSavedData(isSaved);

			// Passenger Details
			JSONArray jArray = jObject.optJSONArray("passengers");

			String passBirth = "";
			// Builds one line per passenger, showing the coach when the current status is CNF and
			// the status itself otherwise; one confirmed in S4 and one with status RAC 3 give
			// "S4\nRAC 3\n".
			for(int ii=0; ii<jArray.length(); ii++) {
				JSONObject tableOBJECT = (JSONObject) jArray.get(ii);
				if(!tableOBJECT.optString("current_status").equalsIgnoreCase("CNF")) {
					passBirth = passBirth + tableOBJECT.optString("current_status")+"\n";
				}
				else {
					passBirth = passBirth + tableOBJECT.optString("coach")+"\n";
				}
			}
			tempClass.setPassengerBirth(passBirth);
			// Fresh responses ("N") go to index 0 so the newest shows first, while saved ones
			// ("Y") are appended.
			if (isSaved.equalsIgnoreCase("N")) 
				parsedPNRsList.add(0, tempClass);
			else
				parsedPNRsList.add(tempClass);

			// Called once per parsed record, so the list view updates after each insertion.
			adapter.notifyDataSetChanged();
		}
	}

	// Hide the soft keyboard
	public void hideSoftKeyboard(Activity activity) {
		// With no focused view there is no window token, and nothing to hide.
		InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		if (activity.getCurrentFocus() != null)
			inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus()
					.getWindowToken(), 0);
	}

	/**
	 * Creates a smart banner, registers this activity as its listener and attaches it to the
	 * advert layout before loading.
	 */
	public void showAdvert() {
		adView = new AdView(this, AdSize.SMART_BANNER, "ca-app-pub-0000000000000000/1111111111");

		// Add the adView to it
		adView.setAdListener(this);
		advert.addView(adView);

		// Initiate a generic request to load it with an ad
		AdRequest adRequest = new AdRequest();
		// Marks the emulator as a test device, so requests made from it receive test ads.
		adRequest.addTestDevice(AdRequest.TEST_EMULATOR);
		adView.loadAd(adRequest);
	}
}

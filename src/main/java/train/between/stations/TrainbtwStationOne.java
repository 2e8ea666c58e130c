/*
 * Search screen where the user enters a source and a destination station and asks for the trains
 * running between them; it also loads a banner ad and an interstitial ad. Each edit in either
 * station field starts a getJson task, which fetches station suggestions and swaps a new adapter
 * into that field. goFindTrains reduces each field to a station code, builds the request URL and,
 * if a connection is present, passes the URL to NetworkIO. suggest and aAdapter are written from
 * the task and read on the UI thread.
 */
package train.between.stations;

import Advertisment.BannerAdvert;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;
import com.network.operation.NetworkIO;
import com.velnomex.ConnectionDetector;
import com.velnomex.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class TrainbtwStationOne extends BannerAdvert {

	private InterstitialAd interstitial;
	public static final String PREFS_NAME = "ADDVERTISEMENTS";
	public static String MY_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	RelativeLayout advert;

	public ArrayAdapter<String> aAdapter;// auto complete
	public String data; // auto complete
	public List<String> suggest; // auto complete
	private AutoCompleteTextView sourceEdt, destinationEdt;
	private ConnectionDetector cd;
	private String[] travelClass = { "All Classes", "Sleeper(SL)", "First Class(FC)",
			"First AC(1A)", "Second AC(2A)", "Third AC(3A)",
			"3AC Economy(3E)", "AC Chair Car(CC)", "Second Sitting(2S)" };
	private Spinner sp;
	boolean isInternetPresent = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tbs_one);

		cd = new ConnectionDetector(getApplicationContext());

		// auto complete
		sourceEdt = (AutoCompleteTextView) findViewById(R.id.source_ed);
		destinationEdt = (AutoCompleteTextView) findViewById(R.id.destination_ed);
		sp = (Spinner) findViewById(R.id.spinner1);
		suggest = new ArrayList<String>();

		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, travelClass);
		// Drop down layout style - list view with radio button
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// attaching data adapter to spinner
		sp.setAdapter(dataAdapter);

		// Both fields start with the same bundled station list, but each field gets its own
		// adapter.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.list_of_stations));
		sourceEdt.setAdapter(adapter);

		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.list_of_stations));
		destinationEdt.setAdapter(adapter1);

		// The service's suggestions replace a field's list as the user types in it.
		sourceEdt.addTextChangedListener(suggestionsFor("source"));
		destinationEdt.addTextChangedListener(suggestionsFor("destination"));

		// auto complete Ends
		
		advert = (RelativeLayout) findViewById(R.id.advert);

		// Create the interstitial.
		interstitial = new InterstitialAd(this, MY_AD_UNIT_ID);

		// Create ad request.
	    AdRequest adRequest = new AdRequest();

		// Begin loading your interstitial.
		interstitial.loadAd(adRequest);

		// The activity itself is registered as the listener, so interstitial events reach the
		// callbacks it has through BannerAdvert.
		interstitial.setAdListener(this);


		// advert must already be found here, because showAdvert adds the banner into it.
		showAdvert();
		
		
	}
	 public void goFindTrains(View v) throws UnsupportedEncodingException{
			hideSoftKeyboard(this);
             // If either field is empty, only the toast is shown and no request is built.
             if(sourceEdt.getText().toString().equalsIgnoreCase("")||destinationEdt.getText().toString().equalsIgnoreCase("")){
            	 Toast.makeText(getApplicationContext(), "All fields are mandatory..!!", Toast.LENGTH_LONG).show();
             }else{
			String sourceStation;
			String destinationStation;
		
	
				String splitSource = sourceEdt.getText().toString();
				// Suggestions have the form "fullname-code", so for text containing a dash the
				// part after the first dash is used: "NEW DELHI-NDLS" yields "NDLS". The limit of
				// -1 keeps trailing empty parts, so "ABC-" yields an empty code rather than an
				// index error. Text without a dash is sent as typed.
				if (splitSource.contains("-")) {
					String[] splitSourceArr = splitSource.split("-", -1);
					sourceStation = URLEncoder.encode(splitSourceArr[1].trim(), "utf-8");
				} else {
					sourceStation = URLEncoder.encode(sourceEdt.getText()
							.toString(), "utf-8");
				}
				String splitDestination = destinationEdt.getText().toString();
				if (splitDestination.contains("-")) {
					String[] splitDest = splitDestination.split("-", -1);
					destinationStation = URLEncoder.encode(splitDest[1].trim(), "utf-8");
				} else {
					destinationStation = URLEncoder.encode(destinationEdt
							.getText().toString(), "utf-8");
				}
             
			// The logged copy of the URL stops at the key segment, so the key itself is not
			// written to the log.
			String url = "https://api.railwayapi.com/between/source/"+sourceStation.trim()+"/dest/"+destinationStation.trim()+"/apikey/" + getResources().getString(R.string.api_key);
			Log.e("url", "https://api.railwayapi.com/between/source/"+sourceStation.trim()+"/dest/"+destinationStation.trim()+"/apikey/");
			// Connectivity is checked only after the URL is built. Without a connection the user
			// gets the network error toast and nothing is sent.
			isInternetPresent = cd.isConnectingToInternet();
			if (isInternetPresent) {
				new NetworkIO(this, url, "TrainbtwStation");
			} else {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.netwok_error), Toast.LENGTH_LONG).show();
			}
			}
		}
	
	/**
	 * One watcher factory serves both fields. The field name travels into each task, so each
	 * result is applied to the field that was typed in, and every text change starts its own task.
	 */
	private TextWatcher suggestionsFor(final String field) {
		return new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				new getJson().execute(s.toString(), field);
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		};
	}

	public void hideSoftKeyboard(Activity activity) {
	    InputMethodManager inputMethodManager = 
	        (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
	    // The window token comes from getCurrentFocus(); with no focused view there is none.
	    if (activity.getCurrentFocus() != null)
	        inputMethodManager.hideSoftInputFromWindow(
	            activity.getCurrentFocus().getWindowToken(), 0);
	}
	
	/**
	 * Builds a smart banner, attaches it to advert and loads it with a request that marks the
	 * emulator as a test device.
	 */
	public void showAdvert(){
		// Create an ad.
	    adView = new AdView(this, AdSize.SMART_BANNER,
	        "ca-app-pub-0000000000000000/0000000000");

	    adView.setAdListener(this);

	     advert.addView(adView);
	    
	    // Create an ad request that serves test ads on the emulator.
	    AdRequest adRequest = new AdRequest();
	    adRequest.addTestDevice(AdRequest.TEST_EMULATOR);
	   

	    // Start loading the ad in the background.
	    adView.loadAd(adRequest);
		
	}
	
	
	/**
	 * The task parameters are the typed text and the field name. The request, the parsing and the
	 * posting of the result all run inside doInBackground, so the task returns null and there is
	 * no result for a later step to use.
	 */
	class getJson extends AsyncTask<String, String, String> {
		protected String doInBackground(final String... key) {
			String newText = key[0];
			try {
				newText = URLEncoder.encode(newText.trim(), "utf-8");
				HttpClient hClient = new DefaultHttpClient();
				HttpGet hGet = new HttpGet(
						"https://api.railwayapi.com/suggest_station/name/"
								+ newText
								+ "/apikey/"
								+ getResources().getString(R.string.api_key));
				System.out
						.println("jai hohttps://api.railwayapi.com/suggest_station/name/"
								+ newText
								+ "/apikey/");
				ResponseHandler<String> rHandler = new BasicResponseHandler();
				data = hClient.execute(hGet, rHandler);

				Log.e("data", data);

				// suggest is replaced here, so a parse failure after this point posts an empty or
				// partial list. A failure before this point leaves the previous list in place, and
				// that list is what gets posted.
				suggest = new ArrayList<String>();

				JSONObject jObject = new JSONObject(data);
				String error = jObject.optString("error");

				// optString returns an empty string when "error" is absent, so only a missing or
				// empty error counts as success.
				if (error.equalsIgnoreCase("")) {
					JSONArray jArray = jObject.optJSONArray("station");
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject jo = jArray.optJSONObject(i);
						String SuggestKey = jo.optString("fullname") + "-"
								+ jo.optString("code");
						Log.e("SubITEM", SuggestKey);
						suggest.add(SuggestKey);
					}
				}
			} catch (Exception e) {
				Log.w("Error", e.getMessage());

			}
			
			// Adapters can only be swapped on the UI thread, so the update is posted there from
			// the background thread.
			runOnUiThread(new Runnable() {
			    public void run() {
						aAdapter = new ArrayAdapter<String>(getApplicationContext(),
								R.layout.item, suggest);

						// key[1] is the field name that suggestionsFor passed in. Any other value
						// would leave both fields unchanged.
						if (key[1].equalsIgnoreCase("source")) {
							sourceEdt.setAdapter(aAdapter);
						} else if (key[1].equalsIgnoreCase("destination")) {
							destinationEdt.setAdapter(aAdapter);
						}
						aAdapter.notifyDataSetChanged();  
			    }
			});
			
			return null;
		}
	}
	
	


}

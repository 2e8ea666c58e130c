/*
 * Shows a fare lookup result. onCreate reads the raw response text and a date from the launching
 * intent's extras, looks up the text views, then parses the response into a string map and copies
 * the map's values into the views. The map is the only state shared between parsing and display,
 * so setUI runs only after parsing succeeds. A JSONException stops the parse before setUI, so the
 * views keep whatever text the layout gave them.
 */
package com.misazo.enquiry;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.velnomex.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to show Fare enquiry result
 */
public class FareEnquiry extends Activity {

	private String intentData;
	private TextView tv11, tv21, tv31, tv41, tv51, quota_text, tv14, tv24,
			tv34, tv44;
	private String date;
	/**
	 * Keyed by fixed names ("from", "to", "number", "name", "quota") and by the class codes "1A",
	 * "2A", "3A" and "SL". A key that was never put returns null from get in setUI.
	 */
	private HashMap<String, String> parsedDataMAP = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fare_result);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			intentData = extras.getString("response_data");
			date = extras.getString("date");
		}
		// init must run before parsing because setUI, which the parse calls, writes into the views
		// that init looks up.
		init();

		newResponseParsing(intentData);
	}

	public void init() {

		tv11 = (TextView) findViewById(R.id.tv11);
		tv21 = (TextView) findViewById(R.id.tv21);
		tv31 = (TextView) findViewById(R.id.tv31);
		tv41 = (TextView) findViewById(R.id.tv41);
		tv51 = (TextView) findViewById(R.id.tv51);
		quota_text = (TextView) findViewById(R.id.quota_text);
		tv14 = (TextView) findViewById(R.id.tv14);
		tv24 = (TextView) findViewById(R.id.tv24);
		tv34 = (TextView) findViewById(R.id.tv34);
		tv44 = (TextView) findViewById(R.id.tv44);
	}
/**
 * Method to parse response data using JSON
 * @param jsonString : String : Response data from Api 
 * 				
 */
	public void newResponseParsing(String jsonString) {
		try {
			JSONObject jObject = new JSONObject(jsonString);
			// getJSONObject throws when "from", "to", "train" or "quota" is absent, which sends
			// control to the catch. optString instead yields an empty string when "name" or
			// "number" is missing.
			parsedDataMAP.put("from", jObject.getJSONObject("from").optString(
					"name"));
			parsedDataMAP.put("to",
					jObject.getJSONObject("to").optString("name"));
			parsedDataMAP.put("number", jObject.getJSONObject("train")
					.optString("number"));
			parsedDataMAP.put("name", jObject.getJSONObject("train").optString(
					"name"));
			parsedDataMAP.put("quota",
					jObject.getJSONObject("quota").optString("name"));
			JSONArray jArray = jObject.getJSONArray("fare");
			for (int i = 0; i < jArray.length(); i++)

			{
				JSONObject subObject = (JSONObject) jArray.get(i);
				// Codes match ignoring case, so "sl" fills the "SL" entry. Any other code is
				// skipped, and a repeated code keeps the fare of its last occurrence.
				if (subObject.optString("code").equalsIgnoreCase("1A")) {
					parsedDataMAP.put("1A", subObject.optString("fare"));

				} else if (subObject.optString("code").equalsIgnoreCase("2A")) {
					parsedDataMAP.put("2A", subObject.optString("fare"));
				} else if (subObject.optString("code").equalsIgnoreCase("3A")) {
					parsedDataMAP.put("3A", subObject.optString("fare"));

				} else if (subObject.optString("code").equalsIgnoreCase("SL")) {

					parsedDataMAP.put("SL", subObject.optString("fare"));
				}
			}
			setUI();

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Method to set parsed data to UI components 
	 * 				
	 */
	public void setUI() {
		tv11.setText(parsedDataMAP.get("number"));
		tv21.setText(parsedDataMAP.get("name"));
		// The date shown is the one passed in the extras, not a value from the response.
		tv31.setText(date);
		tv41.setText(parsedDataMAP.get("from"));
		tv51.setText(parsedDataMAP.get("to"));
		quota_text.setText(parsedDataMAP.get("quota"));
		tv14.setText(parsedDataMAP.get("1A"));
		tv24.setText(parsedDataMAP.get("2A"));
		tv34.setText(parsedDataMAP.get("3A"));
		tv44.setText(parsedDataMAP.get("SL"));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Plays the slide animations for the transition out of this screen.
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

}

/*
 * Parses the JSON that arrives in the intent and turns each entry of its "train" array into one
 * line of text. The lines are shown in a list under the station name and the train count.
 */
package com.arrival.departure;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velnomex.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the trains at a station, from the JSON passed in the "response_data" extra.
 */
public class ArrivalDepartActivityTwo extends Activity {

	/**
	 * Filled once in onCreate and handed to the list's adapter. Keys missing from an entry read as
	 * empty text through optString.
	 */
	public ArrayList<String> values = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.trainbtwstation_activity);

		// Bad JSON or a missing "train" array throws before any view is filled. The screen is then
		// left blank, with only a logged stack trace.
		try {
			JSONObject jObject = new JSONObject(getIntent().getStringExtra("response_data"));
			JSONArray jArray = jObject.getJSONArray("train");
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject subObject = jArray.getJSONObject(i);
				// e.g. "12951 Rajdhani Express  arr 08:30  dep 08:40"
				values.add(subObject.optString("number") + " " + subObject.optString("name")
						+ "  arr " + subObject.optString("scharr") + "  dep "
						+ subObject.optString("schdep"));
			}
			((TextView) findViewById(R.id.tv3)).setText(jObject.optString("station"));
			((TextView) findViewById(R.id.tv4)).setText(jObject.optString("total") + " trains");
			((ListView) findViewById(R.id.list_view)).setAdapter(new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, values));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}

/*
 * Shows seat availability results that arrive as a JSON string in the launching intent's
 * "response_data" extra. onCreate binds the views through init, then newResponseParsing fills
 * seatAvailList and travelClass and attaches CustomAdapter. The adapter reads those two fields to
 * build one row per availability entry, so both must be filled before the adapter is set. If the
 * response carries an error flag of "true", the screen shows a toast and closes instead.
 */
package com.cydafen.availability;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velnomex.R;
import com.utils.DateChangerClass;
import com.utils.SeatAvailabilityGetterSetter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeatAvailability extends Activity {

	/**
	 * Stays null when the intent has no extras; it is passed straight to newResponseParsing.
	 */
	String intentData;
	private ImageView refresh_btn;
	private TextView tv, tv1;
	private ListView lv;
	/**
	 * Filled once by newResponseParsing, in response order; CustomAdapter draws one row per
	 * element.
	 */
	private ArrayList<SeatAvailabilityGetterSetter> seatAvailList;
	/**
	 * Taken from the response's "class" object and shown on every row, since the response gives
	 * one class for all dates.
	 */
	private String travelClass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.running_status);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			intentData = extras.getString("response_data");
		}
		// init must run first, because parsing adds to seatAvailList and sets the adapter on lv.
		init();
		newResponseParsing(intentData);
	}

	public void init() {
		seatAvailList = new ArrayList<SeatAvailabilityGetterSetter>();

		tv1 = (TextView) findViewById(R.id.tv1);
		// The label and refresh button from the running_status layout are hidden on this screen.
		tv1.setVisibility(View.INVISIBLE);

		tv = (TextView) findViewById(R.id.tv);
		tv.setText("Seat Availability");

		refresh_btn = (ImageView) findViewById(R.id.refresh_btn);
		refresh_btn.setVisibility(View.INVISIBLE);
		lv = (ListView) findViewById(R.id.lv);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	public void newResponseParsing(final String result) {
		try {
			JSONObject jObject = new JSONObject(result);
			// optString gives "" for a missing key, so only an explicit "true" (in any case)
			// counts as an error; any other value is parsed as results.
			if (!(jObject.optString("error").equalsIgnoreCase("true"))) {
				JSONArray jArray = jObject.optJSONArray("availability");
				for (int i = 0; i < jArray.length(); i++) {
					// one row per availability entry
					SeatAvailabilityGetterSetter setClass = new SeatAvailabilityGetterSetter();
					JSONObject subObject = (JSONObject) jArray.get(i);
					// The raw "date" string is reformatted by DateChangerClass before it is stored
					// for display on the row button.
					setClass.setTravelDate(new DateChangerClass()
							.getDetailedDayAndMonth(subObject.optString("date")));
					setClass.setTravelStatus(subObject.optString("status"));
					seatAvailList.add(setClass);
				}
				JSONObject jObject2 = jObject.optJSONObject("class");
				travelClass = jObject2.optString("class_code");

				// The adapter is set after the loop and the class lookup, so getView sees the full
				// list and travelClass.
				lv.setAdapter(new CustomAdapter());
			} else {
				Toast.makeText(getApplicationContext(),
						"Please enter correct details.", Toast.LENGTH_LONG)
						.show();
				// After the toast the activity closes, returning to the screen that launched it.
				finish();
			}
		} catch (JSONException e) {
			// A malformed response is only logged, leaving the list without an adapter.
			e.printStackTrace();
		}
	}

	public class CustomAdapter extends BaseAdapter {
		Animation animation = null;

		@Override
		public int getCount() {
			return seatAvailList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position index, not the list element; getItemId returns 0 for every row.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row view is inflated on every call; tv3 and tv4 are cleared, so only class,
			// status and date show.
			View rowView = getLayoutInflater().inflate(R.layout.seat_avail_row,
					null, true);
			TextView tv1 = (TextView) rowView.findViewById(R.id.tv1);
			TextView tv2 = (TextView) rowView.findViewById(R.id.tv2);
			Button button1 = (Button) rowView.findViewById(R.id.button1);
			TextView tv3 = (TextView) rowView.findViewById(R.id.tv3);
			TextView tv4 = (TextView) rowView.findViewById(R.id.tv4);

			tv2.setText(seatAvailList.get(position).getTravelStatus());
			tv1.setText(travelClass);
			tv3.setText("");
			tv4.setText("");
			button1.setText(seatAvailList.get(position).getTravelDate());

			return rowView;
		}
	}
}

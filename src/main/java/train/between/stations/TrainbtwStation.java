/*
 * Lists the trains in a JSON response that arrives in the "response_data" intent extra. onCreate
 * hands the response to newResponseParsing, which fills the row lists and attaches CustomAdapter.
 * Tapping a row saves that train's number in putExtraTrainNo and opens DialogBox. The dialog's
 * buttons call positiveClicked or negativeClicked, which open the seat availability or fare screen
 * with the saved number as the "trainNos" extra.
 */
package train.between.stations;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.misazo.enquiry.FareEnquiryOne;
import com.velnomex.R;
import com.cydafen.availability.SeatAvailabilityOne;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrainbtwStation extends Activity {
	/**
	 * values, daysData and trainNos are filled in the same loop, so index i in each list belongs
	 * to the same train and to list row i.
	 */
	public ArrayList<String> values = new ArrayList<String>();
	public ArrayList<String> daysData = new ArrayList<String>();
	public ArrayList<String> trainNos = new ArrayList<String>();
	public ListView lv;
	private TextView tv3;
	public String responseData,putExtraTrainNo;

	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trainbtwstation_activity);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			responseData = bundle.getString("response_data");
		}

		Log.e("putExtra", responseData);

		tv3 = (TextView) findViewById(R.id.tv3);
		lv = (ListView) findViewById(R.id.list_view);

		// tv3 and lv must be looked up first, because parsing writes the count into tv3 and the
		// adapter into lv.
		newResponseParsing(responseData);
		
	
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
									int pos, long id) {
				// Row positions line up with trainNos because the adapter counts values, and
				// values is filled alongside trainNos.
				putExtraTrainNo=trainNos.get(pos);
				new DialogBox(TrainbtwStation.this).myDialog("seatAvail");
			}
		});

	}

	public void newResponseParsing(String jsonString) {
		JSONObject jObject;
		try {
			// A string that is not valid JSON lands in the catch, so no count is shown and no
			// adapter is set. Keys are read with optString, so a missing key becomes an empty
			// string. For example, {"total":"2","train":[{"name":"A","number":"1"}]} gives the
			// single row "A-1" under "2 trains found!", because the count shown is the "total"
			// value, not the array length.
			jObject = new JSONObject(jsonString);
			String totalTrains = jObject.optString("total");
			JSONArray jArray = jObject.optJSONArray("train");
			for (int i = 0; jArray != null && i < jArray.length(); i++) {
				JSONObject subObject = (JSONObject) jArray.get(i);
				trainNos.add(subObject.optString("number"));
				values.add(subObject.optString("name") + "-"
						+ subObject.optString("number"));
				daysData.add(subObject.optString("days"));
			}

			tv3.setText(totalTrains + " trains found!");
			lv.setAdapter(new CustomAdapter());

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public class CustomAdapter extends BaseAdapter {

		public int getCount() {
			return values.size();
		}

		public Object getItem(int position) {

			return position;
		}

		public long getItemId(int position) {

			return 0;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {

			LayoutInflater inflater = getLayoutInflater();
			View rowView = inflater.inflate(R.layout.new_row_layout, null,
					true);

			TextView tv1 = (TextView) rowView.findViewById(R.id.tv1);

			tv1.setText(values.get(position));

			return rowView;
		}

	}

	/**
	 * Runs from the dialog's positive button and sends whichever train number the last row tap
	 * stored.
	 */
	public void positiveClicked() {
		Intent i = new Intent(TrainbtwStation.this, SeatAvailabilityOne.class);
		i.putExtra("trainNos", putExtraTrainNo);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	public void negativeClicked() {
		Intent i = new Intent(TrainbtwStation.this, FareEnquiryOne.class);
		i.putExtra("trainNos", putExtraTrainNo);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	public void onBackPressed() {
	    super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
}

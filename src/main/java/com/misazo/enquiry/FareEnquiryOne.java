/*
 * Collects a train number, source and destination stations, a value from the age list, a quota and
 * a journey date, then builds a fare request URL and hands it to NetworkIO together with the
 * formatted date. If the launching intent carries "trainNos", the train field is prefilled and
 * locked. Spinner listeners keep trAge and trQuota in step with the selections. goCheckSeat takes
 * a View, the shape of a layout click handler, and reads every field at submit time. It also
 * checks connectivity and shows a toast when offline.
 */
package com.misazo.enquiry;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.Toast;

import com.network.operation.NetworkIO;
import com.velnomex.ConnectionDetector;
import com.velnomex.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Class to enter particulars to fetch Fare enquiry result
 */

public class FareEnquiryOne extends Activity {

	private AutoCompleteTextView tv1, tv2, tv3;
	public String data;
	public List<String> suggest;
	public ArrayAdapter<String> aAdapter;
	boolean isInternetPresent = false;
	private ConnectionDetector cd;
	private DatePicker datePicker;

	public String putExtraTrainNo;
	private Spinner spinner1, spinner2;

	/**
	 * trAge and trQuota start as "SL" and "GN" and are used as they are until a spinner listener
	 * overwrites them.
	 */
	private String trAge = "SL";
	private String trQuota = "GN";

	private String[] age = { "18", "60" };
	private String[] reservationQuota = { "General - GN", "Tatkal - CK",
			"Lower berth - SS", "Ladies - LD", "Defence - DF",
			"Foreign Tourist - FT", "Duty Pass  - DP", "Handicapted - HP",
			"Parliament House - PH", "Yuva - YU" };
	/**
	 * Parallel to reservationQuota by index: spinner position 1, "Tatkal - CK", maps to "CK". Both
	 * arrays must keep the same length and order.
	 */
	private String[] short_reservationQuota = { "GN", "CK", "SS", "LD", "DF",
			"FT", "DP", "HP", "PH", "YU" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fare_one);
		// tv1 is looked up here rather than in init because the extras block below writes to it
		// before init runs.
		tv1 = (AutoCompleteTextView) findViewById(R.id.train_no_ed);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			putExtraTrainNo = extras.getString("trainNos");

			tv1.setText(putExtraTrainNo);
			// Turning off focus and clicks keeps the passed-in train number from being edited.
			tv1.setFocusable(false);
			tv1.setClickable(false);

		}
		init();
	}

	/**
	 * Method used for initialisation of view components
	 * 
	 */

	public void init() {
		suggest = new ArrayList<String>();
		cd = new ConnectionDetector(getApplicationContext());

		tv2 = (AutoCompleteTextView) findViewById(R.id.source_ed);
		tv3 = (AutoCompleteTextView) findViewById(R.id.destinaion_ed);
		spinner1 = (Spinner) findViewById(R.id.travel_class);
		spinner2 = (Spinner) findViewById(R.id.reservation_quota);
		datePicker = (DatePicker) findViewById(R.id.date_tv);

		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);

		// The picker starts at today. The listener only hides the keyboard, and goCheckSeat reads
		// the chosen date straight from the picker.
		datePicker.init(year, month, day, dateSetListener);

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, age);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner1.setAdapter(dataAdapter);

		ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, reservationQuota);
		dataAdapter2
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner2.setAdapter(dataAdapter2);

		spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes age directly because the adapter was built from that same
				// array.
				trAge = age[position];

				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// tv3's window token serves to hide the keyboard because every view here shares
				// the activity's window.
				imm.hideSoftInputFromWindow(tv3.getWindowToken(), 0);

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				trQuota = short_reservationQuota[position];

				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(tv3.getWindowToken(), 0);

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Train and station suggestions come from resource arrays. tv2 and tv3 each get their own
		// adapter over the station list.
		ArrayAdapter adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.list_of_trains));
		tv1.setAdapter(adapter);

		ArrayAdapter aAdapter3 = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.list_of_stations));
		tv2.setAdapter(aAdapter3);

		ArrayAdapter aAdapte1 = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.list_of_stations));
		tv3.setAdapter(aAdapte1);

	}

	private DatePicker.OnDateChangedListener dateSetListener = // Define
																// implementation
																// for the
																// Listener
			new DatePicker.OnDateChangedListener() {

				@Override
				public void onDateChanged(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {
					Calendar c = Calendar.getInstance();
					c.set(year, monthOfYear, dayOfMonth);
					System.out.println("Test by Me");

					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(tv3.getWindowToken(), 0);
				}
			};

	/**
	 * Method to build the Fare enquiry url and fetch its response data
	 * 
	 */
	public void goCheckSeat(View v) throws UnsupportedEncodingException {
		hideSoftKeyboard(this);
		// All three text fields must be non-empty. Otherwise the method does nothing and shows no
		// message.
		if (!tv1.getText().toString().equalsIgnoreCase("")
				&& !tv2.getText().toString().equalsIgnoreCase("")
				&& !tv3.getText().toString().equalsIgnoreCase("")) {

			String trainName = tv1.getText().toString();

			String sourceStation;
			String splitSource = tv2.getText().toString();
			// For an entry shaped "Name - CODE", the text after the first hyphen is trimmed and
			// encoded, so "Central - CTL" gives "CTL". With more hyphens, only the piece between
			// the first two is used. Text without a hyphen is encoded whole.
			if (splitSource.contains("-"))
				sourceStation = URLEncoder.encode(splitSource.split("-", -1)[1].trim(), "utf-8");
			else
				sourceStation = URLEncoder.encode(tv2.getText().toString(),
						"utf-8");
			String destinationStation;
			String splitDestination = tv3.getText().toString();
			if (splitDestination.contains("-"))

				destinationStation = URLEncoder.encode(splitDestination.split("-", -1)[1].trim(), "utf-8");
			else
				destinationStation = URLEncoder.encode(tv3.getText().toString(),
						"utf-8");
			Integer journeyYear = datePicker.getYear();
			// DatePicker months are zero-based, so one is added to get the calendar month.
			Integer journeyMonth = datePicker.getMonth() + 1;
			Integer journeyDay = datePicker.getDayOfMonth();
			StringBuilder sb = new StringBuilder();
			// Day and month are zero-padded to two digits, so day 5 with month index 2 becomes
			// "05-03-" followed by the four-digit year.
			sb.append(journeyDay > 9 ? "" : "0").append(journeyDay.toString()).append("-")
					.append(journeyMonth > 9 ? "" : "0").append(journeyMonth.toString()).append("-")
					.append(journeyYear.toString());

			// The station codes were URL-encoded above. The train number and the spinner values go
			// into the path unencoded.
			String journeyDate = sb.toString();

			// The train number is the first five characters of the entry
			String url = "http://api.railwayapi.com/fare/train/"
					+ trainName.substring(0, Math.min(5, trainName.length())).trim() + "/source/"
					+ sourceStation.trim() + "/dest/" + destinationStation.trim()+"/age/"+trAge+"/quota/"+trQuota+"/doj/"+journeyDate+"/apikey/"+getResources().getString(R.string.api_key);

			Log.e("URL", url);

			// Connectivity is checked on each submit rather than cached from an earlier check.
			isInternetPresent = cd.isConnectingToInternet();

			if (isInternetPresent) {
				// Besides the URL, NetworkIO receives this activity, the tag "FareEnquiry" and the
				// formatted journey date.
				new NetworkIO(FareEnquiryOne.this, url, "FareEnquiry", journeyDate);

			} else {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.netwok_error),
						Toast.LENGTH_LONG).show();

			}

		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	/**
	 * Returns early when no view has focus, because there is then no window token to pass to
	 * hideSoftInputFromWindow.
	 */
	public void hideSoftKeyboard(Activity activity) {
	    InputMethodManager inputMethodManager = 
	        (InputMethodManager) activity.getSystemService(
	            Activity.INPUT_METHOD_SERVICE);
	    View focused = activity.getCurrentFocus();
	    if (focused == null) {
	        return;
	    }
	    inputMethodManager.hideSoftInputFromWindow(
	        focused.getWindowToken(), 0);
	}

}

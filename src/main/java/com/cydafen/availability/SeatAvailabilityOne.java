/*
 * Collects a seat-availability query: train, source and destination stations, travel date, class
 * and quota. It then builds a request URL and hands it to NetworkIO with the tag
 * "SeatAvailability". A "trainNos" extra, when present, prefills the train field and locks it.
 * Each spinner writes the short code at the chosen position into trClass or trQuota through
 * parallel label and code arrays. goCheckSeat, which takes a View as click handlers do, reads
 * those codes, the three text fields and the date picker when the query is sent.
 */
package com.cydafen.availability;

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

public class SeatAvailabilityOne extends Activity{


	public String data, putExtraTrainNo;
	private DatePicker datePicker;
	private AutoCompleteTextView tv1,  tv2, tv3;
	public List<String> suggest;
	public ArrayAdapter<String> aAdapter;
	/**
	 * Set again on each submit from ConnectionDetector; no earlier result is reused.
	 */
	boolean isInternetPresent = false;
	private Spinner spinner1, spinner2;

	private ConnectionDetector cd;

	/**
	 * Defaults equal index 0 of the short code arrays, so they stay correct until a spinner first
	 * reports a selection.
	 */
	private String trClass = "SL";
	private String trQuota = "GN";
	/**
	 * Labels shown in the class spinner; entry i must match short_travelClass[i] in order and
	 * count (8 each).
	 */
	private String[] travelClass = { "Sleeper(SL)", "First Class(FC)",
			"First AC(1A)", "Second AC(2A)", "Third AC(3A)", "3AC Economy(3E)",
			"AC Chair Car(CC)", "Second Sitting(2S)" };
	/**
	 * Quota labels; entry i must match short_reservationQuota[i], with 10 entries in each array.
	 */
	private String[] reservationQuota = { "General - GN", "Tatkal - CK",
			"Lower berth - SS", "Ladies - LD", "Defence - DF",
			"Foreign Tourist - FT", "Duty Pass  - DP", "Handicapted - HP",
			"Parliament House - PH", "Yuva - YU" };
	private String[] short_travelClass = { "SL", "FC", "1A", "2A", "3A", "3E",
			"CC", "2S" };
	private String[] short_reservationQuota = { "GN", "CK", "SS", "LD", "DF",
			"FT", "DP", "HP", "PH", "YU" };

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_seatavailabity_one);

		// Looked up before init because the extras handling below writes to it; init attaches its
		// suggestion adapter later.
		tv1 = (AutoCompleteTextView) findViewById(R.id.train_no_ed);
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			putExtraTrainNo = extras.getString("trainNos");
			tv1.setText(putExtraTrainNo);
			// The passed train number is made non-editable so the query uses exactly that value.
			tv1.setFocusable(false);
			tv1.setClickable(false);
		}
	
		init();
	}

	public void init() {
		suggest = new ArrayList<String>();

		cd = new ConnectionDetector(getApplicationContext());

		tv2 = (AutoCompleteTextView) findViewById(R.id.source_ed);
		tv3 = (AutoCompleteTextView) findViewById(R.id.destinaion_ed);

		spinner1 = (Spinner) findViewById(R.id.travel_class);
		spinner2 = (Spinner) findViewById(R.id.reservation_quota);

		datePicker = (DatePicker) findViewById(R.id.date_tv);
		Calendar c = Calendar.getInstance();
		int cyear = c.get(Calendar.YEAR);
		int cmonth = c.get(Calendar.MONTH);
		int cday = c.get(Calendar.DAY_OF_MONTH);
		// The picker starts at today's date; dateSetListener only hides the keyboard on changes.
		datePicker.init(cyear, cmonth, cday, dateSetListener);

		// Travel class spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, travelClass);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner1.setAdapter(dataAdapter);

		// Reservation Quota spinner
		ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, reservationQuota);
		dataAdapter2
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner2.setAdapter(dataAdapter2);

		spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position indexes the parallel code array; for example, position 3 ("Second
				// AC(2A)") sets trClass to "2A".
				trClass = short_travelClass[position];
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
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

		// Train suggestions come from a string array resource; both station fields use the station
		// array through separate adapters.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.list_of_trains));
		tv1.setAdapter(adapter);

		ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.list_of_stations));
		tv2.setAdapter(adapter3);

		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.list_of_stations));
		tv3.setAdapter(adapter1);
	}

	public void goCheckSeat(View v) throws UnsupportedEncodingException {
		hideSoftKeyboard(this);
		// All three fields must be non-empty; otherwise the method returns after hiding the
		// keyboard, with no message.
		if (!tv1.getText().toString().equalsIgnoreCase("")
				&& !tv2.getText().toString().equalsIgnoreCase("")
				&& !tv3.getText().toString().equalsIgnoreCase("")) {
			String trainName = tv1.getText().toString();
			String SOURCE_STATION, DESTINATION_STATION;
			
			String sourceStation = tv2.getText().toString();

			// For a "Name-CODE" entry, only the text after the first hyphen is sent. For example,
			// "Delhi-DLI" sends "DLI". Both are sent URL-encoded.
			if(sourceStation.contains("-")) {
				// Only index 1 is used, so "A-B-C" sends "B"; with limit -1, "Delhi-" yields an
				// empty code.
				String[] sourceStationCode = sourceStation.split("-", -1);
				SOURCE_STATION = URLEncoder.encode(sourceStationCode[1].trim(), "utf-8");
			} else {
				// Without a hyphen the whole entry is encoded untrimmed; URLEncoder turns spaces
				// into "+", so the later trim() does not remove them.
				SOURCE_STATION = URLEncoder.encode(tv2.getText().toString(), "utf-8");
			}
			
			String destinationStation = tv3.getText().toString();
			if(destinationStation.contains("-")) {
				String[] destinationStationCode = destinationStation.split("-", -1);
				DESTINATION_STATION = URLEncoder.encode(destinationStationCode[1].trim(), "utf-8");
			} else {
				DESTINATION_STATION = URLEncoder.encode(tv3.getText().toString(), "utf-8");
			}
			
			Integer journeyYear = datePicker.getYear();
			// DatePicker months are zero-based, hence the +1 for the date string.
			Integer journeyMonth = datePicker.getMonth() + 1;
			Integer journeyDay = datePicker.getDayOfMonth();

			StringBuilder sb = new StringBuilder();
			// The day and month are padded to two digits. For example, day 5 with picker month 2
			// gives "05-03-" followed by the year.
			sb.append(journeyDay > 9 ? "" : "0").append(journeyDay.toString()).append("-")
					.append(journeyMonth > 9 ? "" : "0").append(journeyMonth.toString()).append("-")
					.append(journeyYear.toString());

			String journeyDate = sb.toString();
			// train number is the first five characters of the entry
			String url = "http://api.railwayapi.com/check_seat/train/" + trainName.substring(0, Math.min(5, trainName.length())).trim() + "/source/" + SOURCE_STATION.trim() + "/dest/" + DESTINATION_STATION.trim() + "/date/" + journeyDate + "/class/" + trClass + "/quota/" + trQuota + "/apikey/" + getResources().getString(R.string.api_key);
			// Logs the complete request URL at error level.
			Log.e("URL", url);
			isInternetPresent = cd.isConnectingToInternet();
			if (isInternetPresent) {
				// The request and the handling of its result are left to NetworkIO, which receives
				// this activity and the "SeatAvailability" tag.
				new NetworkIO(SeatAvailabilityOne.this, url, "SeatAvailability");
			} else {
				// When offline, no request is made; only the network error string is shown.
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

	public void hideSoftKeyboard(Activity activity) {
		InputMethodManager inputMethodManager = (InputMethodManager) activity
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		// Nothing is hidden when no view has focus, since there is no window token to pass.
		if (activity.getCurrentFocus() != null)
			inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus()
					.getWindowToken(), 0);
	}
	
	/**
	 * goCheckSeat reads the date directly from datePicker. The only visible effect of this listener
	 * is hiding the keyboard.
	 */
	private DatePicker.OnDateChangedListener dateSetListener = new DatePicker.OnDateChangedListener() {
		@Override
		public void onDateChanged(DatePicker view, int year, int month, int day) {
			Calendar c = Calendar.getInstance();
			c.set(year, month, day);
			System.out.println("Test by Me");
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(tv3.getWindowToken(), 0);
		}
	};
}

/*
 * Reads a station from an autocomplete field and reduces it to its code. It then builds an encoded
 * arrivals request URL and hands it to NetworkIO when the device is online; otherwise it shows the
 * network-error toast. onCreate sets up the field and the ConnectionDetector, and it must run
 * before showArrivals can read either.
 */
package com.arrival.departure;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;

import com.network.operation.NetworkIO;
import com.velnomex.ConnectionDetector;
import com.velnomex.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Takes a station ("Full Name-CODE" from the list, or a bare code) and asks for the trains that
 * arrive there; ArrivalDepartActivityTwo shows them.
 */
public class ArrivalDepartActivityOne extends Activity {

	private AutoCompleteTextView stationEdt;
	private ConnectionDetector cd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_arrival_depart_one);

		cd = new ConnectionDetector(getApplicationContext());
		stationEdt = (AutoCompleteTextView) findViewById(R.id.stn_code);
		stationEdt.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.list_of_stations)));
	}

	public void showArrivals(View v) throws UnsupportedEncodingException {
		String station = stationEdt.getText().toString();
		if (station.equals("")) {
			return;
		}
		// The code follows the hyphen of a "Full Name-CODE" entry.
		if (station.contains("-")) {
			// A limit of -1 keeps a trailing empty part, so "Delhi-" gives an empty code instead
			// of an index error. "Delhi-NDLS" gives "NDLS", and with more hyphens only the part
			// after the first one is kept.
			station = station.split("-", -1)[1];
		}
		String url = "https://api.railwayapi.com/arrivals/station/"
				+ URLEncoder.encode(station.trim(), "utf-8") + "/apikey/"
				+ getResources().getString(R.string.api_key);
		if (cd.isConnectingToInternet()) {
			new NetworkIO(this, url, "ArrivalDepartActivityOne");
		} else {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.netwok_error), Toast.LENGTH_LONG).show();
		}
	}
}

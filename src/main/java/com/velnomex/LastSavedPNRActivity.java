/*
 * Lists the PNRs saved in the local database and lets the user reopen or delete them, with banner
 * and full-screen ads. init loads every record once into serviceData, and MyAdapter draws rows
 * straight from that list by position. Tapping a row opens ShowSavedPNRStatusDetails for its PNR
 * if a connection is present; the delete icon removes the record from the database and from
 * serviceData together, keeping list and table in step. The interstitial loads in onCreate and is
 * shown when its ad arrives.
 */
package com.velnomex;

import Advertisment.BannerAdvert;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;

import java.util.List;

public class LastSavedPNRActivity extends BannerAdvert {

	private DataBaseHandler db;
	private MyAdapter adapter;
	private ListView listView;
	private List<PNRs> serviceData;

	private ConnectionDetector cd;
	boolean isInternetPresent = false;
	//------------------
	RelativeLayout advert;
	// Add
	public static final String PREFS_NAME = "ADDVERTISEMENTS";
	private InterstitialAd interstitial;//full screen ad interstitial
	public static String MY_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";//full screen ad unit id
	Ad ad1;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, and setContentView before init
		// and the advert lookup, since both find views in this layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		init();
		advert = (RelativeLayout) findViewById(R.id.advert);
		interstitial = new InterstitialAd(this, MY_AD_UNIT_ID);
		// Create ad request.
		AdRequest adRequest = new AdRequest();
		// Begin loading your interstitial.
		interstitial.loadAd(adRequest);
		interstitial.setAdListener(this);
		// showAdvert adds the banner to advert, so it must run after that view is found above.
		showAdvert();
	}
	//____________________________________________________ show ads from here_______________________________________________________
	public void showAdvert() {
		// Create the adView banner.
		adView = new AdView(this, AdSize.SMART_BANNER, "ca-app-pub-0000000000000000/1111111111");

		adView.setAdListener(this);
		advert.addView(adView);
		AdRequest adRequest = new AdRequest();
		adRequest.addTestDevice(AdRequest.TEST_EMULATOR);
		adView.loadAd(adRequest);
		Log.e("show", "showwwwwwwwwwwwwww");

	}
	//______________________________________ Call this method after receive ad
	@Override
	public void onReceiveAd(Ad ad) {
		// This activity listens to both the banner and the interstitial, so the identity check
		// keeps a banner arrival from triggering the full-screen show.
		if (ad == interstitial) {//if the received ad is the interstitial
			interstitial.show();//show full screen ad
		}

	}
			public void init()
	{
		cd				= new ConnectionDetector(getApplicationContext());
		db 				= new DataBaseHandler(this);
		serviceData 	= db.getAllPnrs();

		listView 		= (ListView)findViewById(R.id.listView);
		adapter 		= new MyAdapter();
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
					{
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3)
						{
                            // Connectivity is checked at tap time, so a list loaded offline can
                            // still open details once a connection returns.
                            isInternetPresent = cd.isConnectingToInternet();
                            if (isInternetPresent)
                            {
                                Intent i = new Intent(LastSavedPNRActivity.this, ShowSavedPNRStatusDetails.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // The row's position indexes serviceData directly, matching
                                // getCount; the extra key is PNR_No with no trailing dot.
                                i.putExtra("PNR_No", serviceData.get(position).get_pnr());
                                startActivity(i);
                            }
                            else
                            {
                                Toast.makeText(getApplicationContext(),getResources().getString(R.string.internet_error),Toast.LENGTH_LONG).show();
                            }
					}
				});
	}

	public void goDelete(String _pnr)
	{
		// The toast appears only when exactly one row was removed; 0 (PNR not stored) or -1
		// (delete threw) shows nothing.
		int del = db.deletePnr(_pnr);
		if(del==1)
		{
			Toast.makeText(getApplicationContext(), "Record deleted Successfully...!!!", Toast.LENGTH_LONG).show();
		}
	}


	public void goStar(View v)
	{
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.pnr.check"));
		startActivity(browserIntent);
	}
	class MyAdapter extends BaseAdapter
	{
		LayoutInflater inflater=getLayoutInflater();
		/**
		 * Holds a row's views so findViewById runs only when a row is first inflated, not each
		 * time it is recycled.
		 */
		class ViewHolder
		{
			TextView tv1,tv2,tv3;
			ImageView img;
		}

		@Override
		public int getCount()
		{
			return serviceData.size();
		}

		@Override
		public Object getItem(int position)
		{
			// getItem supplies nothing, so row data is read from serviceData by position, as the
			// listeners here do.
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			View row = convertView;
			ViewHolder holder = null;
			if(row == null)
			{
				row = getLayoutInflater().inflate(R.layout.custom_row, parent, false);
				holder = new ViewHolder();
				holder.tv1 = (TextView) row.findViewById(R.id.tv1);
				holder.tv2 = (TextView) row.findViewById(R.id.tv2);
				holder.tv3 = (TextView) row.findViewById(R.id.tv3);
				holder.img = (ImageView) row.findViewById(R.id.cancel_btn);
				row.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) row.getTag();
			}
			holder.tv1.setText(serviceData.get(position).get_pnr());
			holder.tv2.setText(serviceData.get(position).get_train_no());
			holder.tv3.setText(serviceData.get(position).get_boarding_date());

			// The listener is replaced on every bind, so a recycled row deletes the entry it now
			// shows rather than the one it showed before.
			holder.img.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					goDelete(serviceData.get(position).get_pnr());
					// Removing by the captured position mirrors the database delete above;
					// notifyDataSetChanged then rebinds every row, giving the listeners the
					// shifted positions.
					serviceData.remove(position);
					adapter.notifyDataSetChanged();
				}
			});
			return row;
		}
	}
}

/*
 * Takes a PNR typed by the user and hands it to ShowDetailedStatus, with banner and full-screen
 * ads around it. getPNRstatus checks the text, sendDataToNext checks connectivity, then starts the
 * next screen and finishes this one. The interstitial loads in onCreate with this activity as its
 * listener, and showAdvert adds a smart banner to the advert layout.
 */
package com.velnomex;

import Advertisment.BannerAdvert;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;

public class MainActivity extends BannerAdvert {

    String responseData;
    private EditText edTest;
    private String myPNR;
    private ProgressDialog pDialog;
    private ConnectionDetector cd;
    boolean isInternetPresent =false;

    private String TAG = MainActivity.class.getSimpleName();
    private String URL="";
    private String tag_json_obj = "jobj_req";

    //------------------//
    ///
    /////  Add //
    ///
    //------------------//
    RelativeLayout advert;
    public static final String PREFS_NAME = "ADDVERTISEMENTS";
    private InterstitialAd interstitial;//full screen ad interstitial
    public static String MY_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";//full screen ad unit id
    Ad ad1;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout is set before init so the PNR field lookup finds it, and before advert is
        // looked up for showAdvert.
        setContentView(R.layout.activity_one);
        init();
        advert = (RelativeLayout) findViewById(R.id.advert);

        interstitial = new InterstitialAd(this, MY_AD_UNIT_ID);
        // Create ad request.
        AdRequest adRequest = new AdRequest();
        // Begin loading your interstitial.
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(this);

        showAdvert();
    }

    public void init()
    {
        cd = new ConnectionDetector(getApplicationContext());
        edTest =(EditText)findViewById(R.id.ed_enter_pnr);
    }

    public void getPNRstatus(View v)
    {
        // Empty input is ignored with no message; anything else must be exactly 10 characters, so
        // 1234567890 goes on while 12345 shows the invalid-PNR toast. Length is the only check, so
        // letters pass too.
        if(!edTest.getText().toString().equalsIgnoreCase(""))
        {
            if(edTest.getText().toString().length()==10)
            {
                myPNR = edTest.getText().toString();
                // The field is cleared before the connection check, so an offline attempt leaves
                // it empty and the user must retype.
                edTest.setText("");
                sendDataToNext(myPNR);
            }
            else
            {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.invalid_pnr), Toast.LENGTH_LONG).show();
            }
        }
    }
    public void sendDataToNext(String myPNR)
    {
        isInternetPresent = cd.isConnectingToInternet();
        if(isInternetPresent) {
            Intent i = new Intent(MainActivity.this,ShowDetailedStatus.class);
            // The extra key here ends with a dot: PNR_No.
            i.putExtra("PNR_No.", myPNR);
            startActivity(i);
            // finish takes this screen off the back stack, so Back from the status screen does not
            // return to entry.
            finish();
        }
        else  {
            Toast.makeText(getApplicationContext(),getResources().getString(R.string.internet_error),Toast.LENGTH_LONG).show();
        }
    }
    //---------------------------------------------
    // rate the app
    //---------------------------------------------
    public void goStar(View v)
    {
        // Opens the app's store listing with ACTION_VIEW, handled by whichever app claims that
        // link.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.pnr.check"));
        startActivity(browserIntent);
    }

    //____________________________________________________ show ads from here_______________________________________________________
    public void showAdvert() {

        // Create the adView banner.
        adView = new AdView(this, AdSize.SMART_BANNER, "ca-app-pub-0000000000000000/1111111111");

        adView.setAdListener(this);
        advert.addView(adView);
        AdRequest adRequest = new AdRequest();
        // Only the emulator is registered as a test device for banner requests.
        adRequest.addTestDevice(AdRequest.TEST_EMULATOR);
        adView.loadAd(adRequest);
        Log.e("show", "showwwwwwwwwwwwwww");

    }
}

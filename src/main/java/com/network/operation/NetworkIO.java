/*
 * Fetches a URL with a GET request on a background thread and, when text comes back, opens the
 * screen that shows it. Each constructor stores the calling context and a destination key, builds
 * a non-cancelable progress dialog and starts MyAsync at once, so creating the object is what runs
 * the request. MyAsync shows the dialog, reads the body through getResponseFromUrl into
 * responseData, then hides the dialog and calls onSuccess unless the read failed. onSuccess picks
 * the target activity from the destination key, passes the body (and the date, for fares) as
 * extras, and plays a slide animation on the calling activity.
 */
package com.network.operation;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.arrival.departure.ArrivalDepartActivityOne;
import com.arrival.departure.ArrivalDepartActivityTwo;
import com.misazo.enquiry.FareEnquiry;
import com.misazo.enquiry.FareEnquiryOne;
import com.velnomex.R;
import com.cydafen.availability.SeatAvailability;
import com.cydafen.availability.SeatAvailabilityOne;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import train.between.stations.TrainbtwStation;
import train.between.stations.TrainbtwStationOne;
import train.schedule.TrainScheduleOne;
import train.schedule.TrainScheduleTwo;

public class NetworkIO {
    /**
     * responseData is written by doInBackground on the worker thread and read in onPostExecute on
     * the UI thread; AsyncTask orders those steps so the read sees the write. date stays null
     * unless the four-argument constructor ran.
     */
    public Context mContext;
    public ProgressDialog pDialog;
    public String responseData, redirectActivity, date;

    //this constructor is invoked while used to hit url,which does not require date to be attached
    public NetworkIO(Context con, String url, String destActivity) {
        this.mContext = con;
        this.redirectActivity = destActivity;
        // The dialog must exist before execute, because onPreExecute shows it straight away.
        pDialog = new ProgressDialog(con);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        new MyAsync().execute(url);
    }

    //this constructor is invoked while used to hit url,which require date to be attached
    public NetworkIO(Context con, String url, String destActivity, String date) {
        this.mContext = con;
        this.redirectActivity = destActivity;
        pDialog = new ProgressDialog(con);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        this.date = date;
        new MyAsync().execute(url);
    }

    //this method is used to get response data from the url hit
    private String getResponseFromUrl(String myUrl) {

        // Returns the body, or the text null when an exception stops the request before any text
        // is read; onPostExecute relies on that string to skip navigation.
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;
        StringBuilder responseString = null;
        //connect with url manage to get response from the url

        try {
            URL url = new URL(myUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();

            reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            responseString = new StringBuilder();
            String line;
            String lineSeparator = "\n";
            while ((line = reader.readLine()) != null) {
                // Each line gets a trailing newline, so a real body never equals the bare word
                // null: an empty body gives an empty string, and a one-line body null gives null
                // plus a newline.
                responseString.append(line + lineSeparator);
            }

        } catch (MalformedURLException e) {
            //malformed url path
            System.out.println("Exception: " + e.getMessage());
        } catch (ProtocolException e) {
            //invalid request method
            System.out.println("Exception: " + e.getMessage());
        } catch (IOException e) {
            //connection or read failure
            System.out.println("Exception: " + e.getMessage());
        } catch (Exception e) {
            System.out.println("Exception: " + e.getMessage());
        } finally {
            // Wrapped in its own try because urlConnection is still null when the URL could not be
            // parsed, and disconnect then throws; the empty catch lets the finally block go on to
            // close the reader.
            try {
                urlConnection.disconnect();
            } catch (Exception e) {
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }

        Log.e("From Team", "" + responseString);
        // responseString is null only when the exception came before the builder was made; a
        // failure partway through reading returns the lines read so far.
        return responseString != null ? responseString.toString() : "null";
    }

    //method is used to show progress dialog on the screen
    public void showProgressDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    //method is used to hide progress dialog on the screen
    public void hideProgressDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    //opens the target activity once a response has been received
    public void onSuccess() {
        // The key is matched case-insensitively, and a key matching none of the five branches
        // opens nothing. Each branch casts mContext to the activity that started the request, so
        // the context passed in must be that activity or the cast throws ClassCastException.
        if (redirectActivity.equalsIgnoreCase("TrainbtwStation")) {
            Intent i = new Intent(mContext, TrainbtwStation.class);
            i.putExtra("response_data", responseData);
            mContext.startActivity(i);
            ((TrainbtwStationOne) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } else if (redirectActivity.equalsIgnoreCase("SeatAvailability")) {
            Intent i = new Intent(mContext, SeatAvailability.class);
            i.putExtra("response_data", responseData);
            mContext.startActivity(i);
            ((SeatAvailabilityOne) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } else if (redirectActivity.equalsIgnoreCase("TrainScheduleOne")) {
            // Here the key names the calling screen, and TrainScheduleTwo is the one opened; the
            // ArrivalDepartActivityOne branch works the same way.
            Intent i = new Intent(mContext, TrainScheduleTwo.class);
            i.putExtra("response_data", responseData);
            mContext.startActivity(i);
            ((TrainScheduleOne) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } else if (redirectActivity.equalsIgnoreCase("FareEnquiry")) {
            Intent i = new Intent(mContext, FareEnquiry.class);
            i.putExtra("response_data", responseData);
            // Only the fare branch forwards date.
            i.putExtra("date", date);
            mContext.startActivity(i);
            ((FareEnquiryOne) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } else if (redirectActivity.equalsIgnoreCase("ArrivalDepartActivityOne")) {
            Intent i = new Intent(mContext, ArrivalDepartActivityTwo.class);
            i.putExtra("response_data", responseData);
            mContext.startActivity(i);
            ((ArrivalDepartActivityOne) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }


    /**
     * onPreExecute and onPostExecute run on the UI thread, so they may touch the dialog;
     * doInBackground runs off it and touches no views.
     */
    class MyAsync extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {

            //show progress dialog when task starts
            showProgressDialog();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) {

            //call method for getting response from url
            responseData = getResponseFromUrl(params[0]);
            // responseData is never null here, since getResponseFromUrl falls back to the string
            // null.
            Log.e("responseData", responseData);
            return null;
        }

        /**
         * The dialog is hidden before the check, so it closes even when onSuccess is skipped or
         * matches no branch.
         */
        @Override
        protected void onPostExecute(Void result) {
            //when task completes hide progress dialog
            hideProgressDialog();

            //if response is not null then invoke onSuccess method
            if (!responseData.equalsIgnoreCase("null"))
                onSuccess();
            super.onPostExecute(result);
        }
    }
}

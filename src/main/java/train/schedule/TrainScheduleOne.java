/*
 * Lets the user pick a train and request its route. Each text change starts a getJson task that
 * queries the railway API's suggestion endpoint on a worker thread, rebuilds the shared suggest
 * list from the reply's "train" array, and puts a new adapter over that list on the field from the
 * UI thread. Until the first reply, the field suggests the list_of_trains resource array.
 * showSchedule turns the entry into a route URL and, when a connection is reported, hands it to
 * NetworkIO with this activity and its tag name.
 */
package train.schedule;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.network.operation.NetworkIO;
import com.velnomex.ConnectionDetector;
import com.velnomex.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class TrainScheduleOne extends Activity {
	
	private ConnectionDetector cd;
	/**
	 * Refreshed from the ConnectionDetector on each showSchedule call, so it holds the last check
	 * rather than the current state.
	 */
	boolean isInternetPresent = false;
	private AutoCompleteTextView editText1;
	/**
	 * Each getJson task assigns a fresh list here, and the adapter built in its UI runnable wraps
	 * whichever list this field holds at that moment.
	 */
	public List<String> suggest;
	public ArrayAdapter<String> aAdapter;
	public String data;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; requesting a window feature after the content is set
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.activity_trainschedule);
	    
	    suggest = new ArrayList<String>();
	    
	    cd = new ConnectionDetector(getApplicationContext());
	    
	    editText1 = (AutoCompleteTextView)findViewById(R.id.editText1);
	    
	    final ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1,getResources().getStringArray(R.array.list_of_trains));
        editText1.setAdapter(adapter);

        // The service's suggestions replace the list as the user types.
        editText1.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // One task per edit, so typing "raj" starts three requests, for "r", "ra" and
                // "raj".
                new getJson().execute(s.toString());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
	}

	public void showSchedule(View v) throws UnsupportedEncodingException{
		
		hideSoftKeyboard(this);
		
		if(!editText1.getText().toString().equals("")){
			
			String tnum=editText1.getText().toString();
			// the train number is the first five characters of the entry
		   	String url="http://api.railwayapi.com/route/train/"+tnum.substring(0,Math.min(5, tnum.length())).trim() + "/apikey/" + getResources().getString(R.string.api_key);
			

			isInternetPresent = cd.isConnectingToInternet();

			// Without a connection the request is skipped and the user gets no message.
			if(isInternetPresent) {

				new NetworkIO(this,url,"TrainScheduleOne");
			}   
		}

	}

public void hideSoftKeyboard(Activity activity) {
	    InputMethodManager inputMethodManager = 
	        (InputMethodManager) activity.getSystemService(
	            Activity.INPUT_METHOD_SERVICE);
	    if (activity.getCurrentFocus() != null)
	        inputMethodManager.hideSoftInputFromWindow(
	            activity.getCurrentFocus().getWindowToken(), 0);
	}


            class getJson extends AsyncTask<String, String, String> {
                @Override
                protected String doInBackground(String... key) {
                    String newText = key[0];
                    // Spaces become '+' so a multi-word query stays in one path segment, e.g. "
                    // raj dhani " trims to "raj dhani" and becomes "raj+dhani".
                    String   myString = newText.trim().replace(" ", "+");

                    try {

                        HttpClient hClient = new DefaultHttpClient();
                        HttpGet hGet = new HttpGet("http://api.railwayapi.com/suggest_train/trains/"+myString+"/apikey/"+getResources().getString(R.string.api_key));
                        System.out.println("jai ho"+"http://api.railwayapi.com/suggest_train/trains/"+myString+"/apikey/");


                        ResponseHandler<String> rHandler = new BasicResponseHandler();
                        data = hClient.execute(hGet, rHandler);
                        Log.e("data", data);

                        suggest = new ArrayList<String>();

                        JSONObject jObject = new JSONObject(data);
                    // optString returns an empty string when "error" is absent, so the list is
                    // filled when that key is missing or empty.
                    if(jObject.optString("error").equalsIgnoreCase(""))
                    {

                        JSONArray jArray;

                        // If "train" is missing this is null and the loop below throws, which
                        // lands in the catch with the list still empty.
                        jArray = jObject.optJSONArray("train");


                        for(int i=0;i<jArray.length();i++){
                            String SuggestKey = jArray.optString(i);
                            Log.e("SubITEM", SuggestKey);

                            suggest.add(SuggestKey);
                        }

                    }

                    } catch (Exception e) {
                        Log.w("Error", e.getMessage());
                    }

                    // doInBackground runs on a worker thread while the adapter must be set on the
                    // UI thread; this also runs after a failed request, so the dropdown then shows
                    // an empty or partial list.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            aAdapter = new ArrayAdapter<String>(getApplicationContext(),
                                    R.layout.item, suggest);
                            editText1.setAdapter(aAdapter);
                            aAdapter.notifyDataSetChanged();
                        }
                    });
                    return null;

                }

            }

}

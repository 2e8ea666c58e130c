/*
 * Shows the route the previous screen fetched, read as JSON from the "response_data" intent extra.
 * newResponseParsing fills the list with one "fullname code" line per stop of the "route" array
 * and collects each stop's "state" into daysData at the same index. It then writes the train's
 * name and number, and the first letter of each "days" entry, into the two text views.
 */
package train.schedule;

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

public class TrainScheduleTwo extends Activity{
	
	private String intentData;

	public ListView lv;
	public ArrayList<String> values = new ArrayList<String>();
	/**
	 * Parallel to values: entry i is the "state" of the stop shown at row i.
	 */
	public ArrayList<String> daysData = new ArrayList<String>();
	private TextView tv3, tv4;
	
@Override
protected void onCreate(Bundle savedInstanceState){
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.trainbtwstation_activity);
	    
	    Bundle bundle = this.getIntent().getExtras();
	    if (bundle != null)     
	    	 intentData = bundle.getString("response_data");
	    
	    lv=(ListView) findViewById(R.id.list_view);
	    
	    tv3=(TextView) findViewById(R.id.tv3);
	    
	    tv4=(TextView) findViewById(R.id.tv4);
	    
	    newResponseParsing(intentData);
}

public void newResponseParsing(String jsonString){
	JSONObject jObject = null;
	try {
		jObject = new JSONObject(jsonString);
		
		JSONObject subObject;
		
		JSONArray jArray = jObject.getJSONArray("route");
		for(int i=0;i<jArray.length();i++){
			subObject = (JSONObject) jArray.get(i);
			daysData.add(subObject.optString("state"));
			
			// For example fullname "New Delhi" and code "NDLS" give the row "New Delhi NDLS".
			values.add(subObject.optString("fullname")+" "+subObject.optString("code"));
		}
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,android.R.id.text1, values);
		lv.setAdapter(adapter);
		
		 JSONObject subJsonObject;
		 subJsonObject = jObject.getJSONObject("train");
		 
		 tv3.setText(subJsonObject.optString("name") + " " +subJsonObject.optString("number"));
	     
	     JSONArray trainRunningArr = subJsonObject.optJSONArray("days");
	     
	     // first letter of each running day's code
	     String trainRunningDaysList="";
	     // Two entries with day-codes "MON" and "WED" yield " M  W ", since each letter gets a
	     // space on both sides.
	     for(int j=0;j<trainRunningArr.length();j++){
			 	JSONObject dayObject = trainRunningArr.optJSONObject(j);
			 	
			 	trainRunningDaysList = trainRunningDaysList +" "+dayObject.optString("day-code").substring(0,1) + " ";
	     }
	     
	     tv4.setText(trainRunningDaysList);
	     
	} catch (JSONException e) {
	    // A JSON error, such as an answer without a route or train, is only printed. The list and
	    // text views keep whatever was set before the failure.
	    e.printStackTrace();
	}
	
}

	@Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Called right after super finishes the activity so the slide animations replace the
        // default exit transition.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
	
}

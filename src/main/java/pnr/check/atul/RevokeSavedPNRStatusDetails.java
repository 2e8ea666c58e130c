/*
 * Shows the live status of one PNR, taken from the "PNR_No." intent extra. The status is fetched
 * on a background AsyncTask and parsed into a header summary plus a passenger table built at
 * runtime. init starts MyAsync, whose onPostExecute hands the raw body to
 * secondApiresponseParsing; that fills the train fields and three parallel passenger lists, then
 * calls setUI, which renders them, builds the share text and saves the PNR with the raw response.
 * A second path, callServicestoGetData through a Volley request and responseParsing, reads
 * different JSON keys into the same fields and also ends in setUI. commandType and isNotifyTrue,
 * set before a dialog is shown or before saving, decide what doPositiveClick and doNegativeClick
 * do.
 */
package pnr.check.atul;

import Advertisment.BannerAdvert;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.ads.Ad;
import com.google.ads.InterstitialAd;
import com.velnomex.AppController;
import com.velnomex.ConnectionDetector;
import com.velnomex.MyDialogBox;
import com.velnomex.NotifyServicesCall;
import com.velnomex.R;
import com.utils.DateChangerClass;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RevokeSavedPNRStatusDetails extends BannerAdvert{
	public static final String PREFS_NAME = "ADDVERTISEMENTS";
	private LinearLayout mLinearLayout;
	 private PNRsWrapper pnrObject;
	 private NewDataBaseHandler db;
	 /**
	  * Selects the branch taken by doPositiveClick and doNegativeClick; it is set to "savePNR"
	  * before each dialog is shown and before the automatic save in setUI.
	  */
	 private String commandType;
	 private ConnectionDetector cd;
	 private DialogFragment myDialog;
	 /**
	  * responseData holds the raw body from the background fetch; it is parsed on the main thread
	  * and also stored unchanged in the database.
	  */
	 private String myPNR,responseData;
	 private TextView tv_trainNo,tv_tainName,tv_boardingDate,tv_from,
	 				 tv_to, tv_reserve_upto,tv_boarding_point,tv_class,tv_chartDone;
	 private String trainDest,trainOrigin,trainFareClass,trainNo,trainJourney,trainName,chartStat
	 				,trainEmbarkCode,trainBoardCode;
	 /**
	  * Three column lists kept equal in length, one entry per table row, so setUI can read the
	  * same index from each.
	  */
	 private List<String>passengerDetails,passengerDetails2,passengerDetails3;
	 private ProgressDialog pDialog; 
	 /**
	  * Kept so onDestroy can cancel a fetch that is still running.
	  */
	 private AsyncTask<String, Void, Void> loading;
	 private String tag_json_obj = "jobj_req";
	 private JSONArray tableArray;
	 private String TAG = RevokeSavedPNRStatusDetails.class.getSimpleName();
	 private String urlResponse;
	 /**
	  * Starts empty, so sharing before setUI has run sends empty text.
	  */
	 private String sharedData="";
	//advertisement
		private InterstitialAd interstitial;
		boolean isInternetPresent=false;
		Ad ad1;
		RelativeLayout advert;
		
		/**
		 * Base address completed in doPositiveClick with the device id and PNR before the notify
		 * call.
		 */
		private String url="http://pnr-services.example/services/getlastpnr.php?type=savenoti&device_id=";
		/**
		 * Raised only by goPush; it makes saving or a negative answer leave the screen.
		 */
		private boolean isNotifyTrue=false;
		
		   @Override
		    protected void onCreate(Bundle savedInstanceState) {
		        super.onCreate(savedInstanceState);
		        requestWindowFeature(Window.FEATURE_NO_TITLE);
		    	setContentView(R.layout.activity_second);
		    	
		       Bundle bundle = getIntent().getExtras();
		    	if (bundle != null) {
		    		myPNR = bundle.getString("PNR_No.");
		    	}
		    	init();
		}
		    
		    //Methods
		    public void init() {
		    	
		    	 //Progressdialog
		    	pDialog = new ProgressDialog(this);
		    	pDialog.setMessage("Checking PNR Status. Please wait...");
		    	pDialog.setCancelable(false);
		    	cd = new ConnectionDetector(this);
		    	 //CODE FOR TABLE ARRAYS
		    	passengerDetails= new ArrayList<String>();
		    	passengerDetails2= new ArrayList<String>();
		    	passengerDetails3= new ArrayList<String>();
		    	// Each list starts with its column heading, so index 0 becomes the header row in
		    	// setUI and passengers follow from index 1.
		    	passengerDetails.add("Passengers");
		    	passengerDetails2.add("Booking Status");		    
		    	passengerDetails3.add("Current Status");	
		    	//initial textviews
		    	tv_trainNo = (TextView) findViewById(R.id.tv_trainNo);
		    	tv_tainName = (TextView) findViewById(R.id.tv_tainName);
		    	tv_boardingDate = (TextView) findViewById(R.id.tv_boardingDate);
		    	tv_from = (TextView) findViewById(R.id.tv_from);
		    	tv_to = (TextView) findViewById(R.id.tv_to);
		    	tv_reserve_upto =(TextView) findViewById(R.id.tv_reserve_upto);
		    	tv_boarding_point = (TextView) findViewById(R.id.tv_boarding_point);
		    	tv_class = (TextView) findViewById(R.id.tv_class);
		    	tv_chartDone = (TextView) findViewById(R.id.tv_chartDone);
		    	mLinearLayout = (LinearLayout) findViewById(R.id.dynamic_layout);
	
		    	// The URL joins the PNR with the api_key string resource; the returned task is
		    	// kept in loading.
		    	loading = new MyAsync().execute("http://api.railwayapi.com/check_pnr/pnr/"+myPNR+"/apikey/"+getResources().getString(R.string.api_key));
		   		    	
		    }
		    
			public void secondApiresponseParsing()throws JSONException{
		    	JSONObject jObject = new JSONObject(responseData);
		    	
		    	// Only an "error" value of "false", in any letter case, counts as success; a
		    	// missing key or any other value closes the screen without a message.
		    	if(jObject.optString("error").equalsIgnoreCase("false")){
		    		JSONArray jArray = jObject.optJSONArray("passengers");
		    		// Each passenger appends to all three lists in the same step, keeping them in
		    		// lockstep; a passenger whose "no" is 2 shows as "Passenger 2" in the first
		    		// column.
		    		for (int i = 0; i < jArray.length(); i++) {
		    			JSONObject tableOBJECT= (JSONObject) jArray.get(i);
		    			passengerDetails2.add(tableOBJECT.optString("coach"));
		    			passengerDetails.add("Passenger "+tableOBJECT.optString("no"));
		    			passengerDetails3.add(tableOBJECT.optString("current_status"));
		    			
		    		 }
		    		
		    		JSONObject jDest = jObject.optJSONObject("to_station");
		    		trainDest=jDest.optString("name");
		    		
		    		JSONObject jOrigin = jObject.optJSONObject("from_station");
		    		trainOrigin = jOrigin.optString("name");
		    		
		    		trainFareClass = jObject.optString("class");
		    		trainNo = jObject.optString("train_num");
		    		DateChangerClass myDate = new DateChangerClass();
		    		// The doj text is reformatted through DateChangerClass before display and
		    		// sharing.
		    		trainJourney=myDate.getDetailedDate(jObject.optString("doj"));
		    		trainName = jObject.optString("train_name");
		    		chartStat = jObject.optString("char_prepared");
		    		
		    		JSONObject jEmbark= jObject.optJSONObject("reservation_upto");
		    		trainEmbarkCode = jEmbark.optString("name");
		    		JSONObject jBoard= jObject.optJSONObject("boarding_point");
		    		
		    		trainBoardCode = jBoard.optString("name");
		    		// setUI runs only after every field above is set, because it reads them all
		    		// and then saves the PNR.
		    		setUI();
		    	}else{
		    		finish();
		    	}
		    	
		    }
		    
		    
		    //ui
			public void setUI(){
		    	tv_trainNo.setText(trainNo);
		    	tv_tainName.setText(trainName);
		    	tv_boardingDate.setText(trainJourney);
		    	tv_from.setText(trainOrigin);
		    	tv_to.setText(trainDest);
		    	tv_reserve_upto.setText(trainEmbarkCode);
		    	tv_boarding_point.setText(trainBoardCode);
		    	tv_class.setText(trainFareClass);
		    	tv_chartDone.setText(chartStat);
		    	// sharedData is rebuilt from scratch here, one train field per line with origin
		    	// and destination joined by " to ". Each table row is appended below these lines.
		    	sharedData= trainNo + "\n"+trainName + "\n"+trainJourney + "\n"+ trainOrigin +" to "+trainDest+"\n"+trainFareClass
		    +"\n"+chartStat +"\n";
		    	
		    	// Loops over every index including 0, so the heading row is drawn and shared too;
		    	// with two passengers there are three rows and sharedData gains three lines.
		    	for (int i = 0; i <passengerDetails.size(); i++) {
		    		
		    		LinearLayout lin = new LinearLayout(this);
		    		lin.setOrientation(LinearLayout.HORIZONTAL);
		    		
		    		 //Create new LayoutParams for the TextViews inside the LinearLayout
		            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
		            		LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		            // Width 0 with weight 1.0 splits each row into three equal columns; the same
		            // params object is shared by all three cells.
		            TableRow.LayoutParams cellParams = new TableRow.LayoutParams(0,TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
		            lparams.setMargins(5, 5, 5, 5);
		            lin.setLayoutParams(lparams);
		            
		            
		            TextView tv = new TextView(this);
		            tv.setLayoutParams(cellParams);
		            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		            tv.setTextColor(Color.BLACK);
		            TextView tv2 = new TextView(this);
		            tv2.setLayoutParams(cellParams);
		            tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		            tv2.setTextColor(Color.BLACK);
		            TextView tv3 = new TextView(this);
		            tv3.setLayoutParams(cellParams);
		            tv3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		            tv3.setTextColor(Color.BLACK);
		            
		           
		            
					tv.setText(passengerDetails.get(i));
					tv2.setText(passengerDetails2.get(i));
					tv3.setText(passengerDetails3.get(i));
					
					lin.addView(tv);
					lin.addView(tv2);
					lin.addView(tv3);
					mLinearLayout.addView(lin);
					sharedData=sharedData+passengerDetails.get(i)
		    				+"  "+passengerDetails2.get(i)+" "+passengerDetails3.get(i)+"\n";
		    		
		    	}//for loop ends
		    	
		    	//save the PNR in Database
		    	if(!(trainNo.equalsIgnoreCase("") || trainNo.equalsIgnoreCase("null") || trainNo.equalsIgnoreCase(null))){
		    		// Saving runs automatically whenever a train number came back; commandType is
		    		// set first so doPositiveClick takes the save branch, and with isNotifyTrue
		    		// false the screen stays open.
		    		commandType ="savePNR";
		    		doPositiveClick();
		    	}
		    	
		    }//setUI ends
		    
		    
		    
		    
		    public void goShare(View v){
		    	Intent sendIntent = new Intent();
		    	sendIntent.setAction(Intent.ACTION_SEND);
		    	sendIntent.putExtra(Intent.EXTRA_TEXT, sharedData);
		    	sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "PNR Status");
		    	sendIntent.setType("text/plain");
		    	startActivity(Intent.createChooser(sendIntent,getResources().getText(R.string.share_with)) );
		    	
		    }
		    
		    
		    
		    
			    ///saved ****** OK BUTTON COMMAND, GIVES TWO OPTIONS
			    @SuppressLint("NewApi")
			    public void goSaved(View v){
			    	
			    	// Sets commandType before showing the dialog so doPositiveClick and
			    	// doNegativeClick take the save path.
			    	commandType="savePNR";
			    	myDialog = new MyDialogBox("savePNR");
			    	myDialog.setCancelable(false);
			    	myDialog.show(getFragmentManager(), "savePNR");
			    	
			    
			    }//save ends
			    
			 // NOTIFY ********* //the comman dis similar to savePNR
			    @SuppressLint("NewApi")
				public void goPush(){
			    	// Differs from goSaved only in raising isNotifyTrue, which makes both
			    	// doPositiveClick and doNegativeClick leave the screen afterwards.
			    	isNotifyTrue=true;
			    	commandType="savePNR";
			    	 myDialog = new MyDialogBox("savePNR");
			    	myDialog.setCancelable(false);
			    	myDialog.show(getFragmentManager(), "savePNR");
			    	
			    }
					    
					  //method call after positive click from dialog box
					    public void doPositiveClick(){
					    	
					    	
					    	// If commandType matches neither "Notify" nor "savePNR", this method
					    	// does nothing.
					    	if(commandType.equalsIgnoreCase("Notify")){
					    		
					    		
					    		 isInternetPresent = cd.isConnectingToInternet(); 
					    		// check Internet connection
					    		if(isInternetPresent){
					    			// The device's ANDROID_ID and the PNR are appended as query
					    			// parameters to the url field, and the result is handed to
					    			// NotifyServicesCall.
					    			String android_id = Settings.Secure.getString(getContentResolver(),
					    	                Settings.Secure.ANDROID_ID); 
					    			NotifyServicesCall myNotifyCall= new NotifyServicesCall(this);	   
					    			url=url+android_id + "&pnr="+myPNR;
					    	 
					    			myNotifyCall.makeJsonObjReqtoNotify(url);
					    		}else{
					        		//TOAST IF INTERNET IS NOT AVAILABLE
					        		Toast.makeText(getApplicationContext(), getResources().getString(R.string.internet_error), Toast.LENGTH_LONG).show();
					        	}
					    		
					    	}//if ends
					    	
					    	else if(commandType.equalsIgnoreCase("savePNR")){
					    		// The PNR is stored with the full raw response text; the other ten
					    		// wrapper fields are left blank.
					    		db = new NewDataBaseHandler(this);
					    		db.addPnrs(new PNRsWrapper(myPNR, responseData,"","","","",
					    				"","","","",""));
					    		
					    		// Only the goPush path closes the screen after saving.
					    		if(isNotifyTrue){
					    			onBackPressed();
					    		}
					    		
					    	}
					    	
					    }
					    
					  //method call after negative click from dialog box
					    public void doNegativeClick(){
					    	// Leaves the screen for a notify request or after goPush; for a plain
					    	// save, a negative answer keeps the screen open.
					    	if(commandType.equalsIgnoreCase("Notify")){
					    		onBackPressed();
					    	}
					    	if(isNotifyTrue){
					    		onBackPressed();
					    	}
					    }
					    
					    //go back to firstMainPage
						    @Override
						    public boolean onKeyDown(int keyCode, KeyEvent event){
						        // The back key opens FirstPNRActivity with a slide animation and
						        // finishes this screen; the event is still passed to super
						        // afterwards.
						        if(keyCode == KeyEvent.KEYCODE_BACK) {
						        	Intent i;
						    		i= new Intent(this, FirstPNRActivity.class);
						    		startActivity(i);
						    		overridePendingTransition( R.anim.slide_in_right, R.anim.slide_out_left );
						    		finish();
						        }

						        return super.onKeyDown(keyCode, event);
						    }
							    
							    @Override
							     public void onBackPressed() {
							     super.onBackPressed();
							     }
					    
					    public void notifyServicesStatus(){
					    	// Shows the notify confirmation, then leaves the screen.
					    	Toast.makeText(getApplicationContext(), getResources().getString(R.string.notify_true), Toast.LENGTH_LONG).show();
					    	onBackPressed();
					    }
					    
					    //goto Rating Page
					    public void goStar(View v){

					    	Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.pnr.check"));
					    	startActivity(browserIntent);
					    }
					    
					    
					    
					    //CODE FOR FETCHING RESPONSE FROM URL
					    private String getResponseFromUrl(String address){
					    	BufferedReader rd = null;
					    	HttpURLConnection Conn = null;
					    	URL url=null;
					    	// response stays null unless the connection opened and reading began;
					    	// in that case the method returns the literal text "null", which
					    	// callers test for.
					    	StringBuilder response = null;
					    	try{
					    		url = new URL(address);
					    		Conn = (HttpURLConnection) url.openConnection();
					    		Conn.setRequestMethod("GET");
					    		Conn.connect();
					    		rd = new BufferedReader(new InputStreamReader(Conn.getInputStream()));
					    		response = new StringBuilder();
					    		String line;
					    		// Each line is re-terminated with "\n", so a body with lines a and
					    		// b comes back as "a\nb\n".
					    		while((line = rd.readLine())!=null){
					    			response.append(line + "\n");
					    		}
					    	}catch (MalformedURLException mue) {
								// Every failure is only printed, so the caller always gets text
								// back, never an exception.
								System.out.println("Exception: " + mue.getMessage());
							} catch (ProtocolException pe) {
								System.out.println("Exception: " + pe.getMessage());
							} catch (IOException ioe) {
								System.out.println("Exception: " + ioe.getMessage());
							}
							catch (Exception e) {
								System.out.println("Exception: " + e.getMessage());
							}
					    	
							finally {
								// Conn is null when building the URL or opening the connection
								// failed, so the disconnect is wrapped to swallow that case.
								try {Conn.disconnect();} catch (Exception e) {}
								try { if (rd!=null){ rd.close();} } catch (IOException e) {}
							}Log.e("From Team", "" + response); return response!=null? response.toString() : "null";
					    	
					    	
					    }//getResponseFromUrl
					    
					    
					    //progress
					    private void showProgressDialog() {
					        // The checks let the AsyncTask and the Volley callbacks call show and
					        // hide freely without a second dialog or dismissing a closed one.
					        if (!pDialog.isShowing())
					            pDialog.show();
					    }
					 
					    private void hideProgressDialog() {
					        if (pDialog.isShowing())
					            pDialog.dismiss();
					    }

					    //a status still loading is dropped with its dialog, whose window would otherwise leak
					    @Override
					    protected void onDestroy() {
					        hideProgressDialog();
					        // A cancelled AsyncTask does not run onPostExecute, so no parsing
					        // reaches the views of a destroyed activity.
					        loading.cancel(true);
					        super.onDestroy();
					    }
					    
					    
					    public void callServicestoGetData(){
					    	// Entry to the second source; its JSON goes to responseParsing, not
					    	// secondApiresponseParsing.
					    	String URL="http://pnrdekho.com/api_getPnrStatus.php?pnr="+myPNR.toString();
					    	
					    	makeJsonObjReq(URL);
					    	
					    }
					    
					    //Sevice Call Methods
					    
					    private void makeJsonObjReq(String url ) {
					        // The dialog opens before the request is queued, and each listener
					        // closes it.
					        showProgressDialog();
					        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.GET,url, null,
					                new Response.Listener<JSONObject>() {
					                    @Override
					                    public void onResponse(JSONObject response) {
					                    	 // Volley delivers both listeners on the main thread,
					                    	 // so they can update views directly.
					                    	 Log.d(TAG, response.toString());
					                    	//call parsing services
					                    	  responseParsing(response.toString());
					                        hideProgressDialog();
					                    }
					                }, new Response.ErrorListener() {
					                    @Override
					                    public void onErrorResponse(VolleyError error) {
					                        VolleyLog.e(TAG, "Error: " + error.getMessage());
					                        hideProgressDialog();
					                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.server_error), Toast.LENGTH_LONG).show();
					                        // On failure the screen closes after a server error
					                        // toast. doNegativeClick still runs, so a pending
					                        // notify path also calls onBackPressed.
					                        finish();
					                        doNegativeClick();
					                    }
					                }) {
					 
					            /**
					             * Passing some request headers
					             * */
					            @Override
					            public Map<String, String> getHeaders() throws AuthFailureError {
					                HashMap<String, String> headers = new HashMap<String, String>();
					                // Only a Content-Type header is sent; the request body is
					                // null.
					                headers.put("Content-Type", "application/json");
					                return headers;
					            }
					 
					        };
					 
					        // Adding request to request queue
					        AppController.getInstance().addToRequestQueue(jsonObjReq,tag_json_obj);
					    }
					    
					    
					    //SERVICES CALL RESPONSE PARSING
					    public void responseParsing(String urlResponse){
					    	
					    	try {
								JSONObject jObject = new JSONObject(urlResponse);
								// optJSONArray gives null for a missing or non-array passengers
								// value; that and an empty array both lead to the server error
								// branch.
								tableArray = jObject.optJSONArray("passengers");
								 //CODE FOR TABLE ARRAYS
								
								if(tableArray!=null && tableArray.length()!=0){
									for (int k = 0; k < tableArray.length(); k++) {
									JSONObject tableOBJECT= (JSONObject)tableArray.get(k);
									// Uses this source's own key names but appends to the same
									// three lists in lockstep; the passenger label is taken as
									// given, not built from a number.
									passengerDetails2.add(tableOBJECT.optString("trainBookingBerth"));
									passengerDetails.add(tableOBJECT.optString("trainPassenger"));
									passengerDetails3.add(tableOBJECT.optString("trainCurrentStatus"));
								 }
								
								 trainDest=jObject.optString("trainDest");
								 trainOrigin = jObject.optString("trainOrigin");
								 trainFareClass = jObject.optString("trainFareClass");
								 trainNo= jObject.optString("trainNo");
								 trainJourney = jObject.optString("trainJourney");
								 trainName=jObject.optString("trainName");
								 chartStat= jObject.optString("chartStat");
								 trainEmbarkCode=jObject.optString("trainEmbarkCode");
								 trainBoardCode =jObject.optString("trainBoardCode");
								 // As in secondApiresponseParsing, all fields are set before
								 // setUI.
								 setUI();
								}
								//When response is empty, Show server error and Finish the Activity
								else{
									
									
									Toast.makeText(getApplicationContext(), getResources().getString(R.string.server_error), Toast.LENGTH_LONG).show();
				                    finish();
								}
								
								
							} catch (JSONException e) {
								// A malformed body is only printed and the screen stays open,
								// unlike the AsyncTask path, which finishes on a parse error.
								e.printStackTrace();
							}
					    	
					    }//methods ends
					    
					    
					    /**
					     * A non-static inner task, so it writes the activity's responseData
					     * directly and can call its methods.
					     */
					    class MyAsync extends AsyncTask<String, Void, Void>{

							@Override
							protected void onPreExecute() {
								showProgressDialog();
								super.onPreExecute();
							}

							@Override
							protected Void doInBackground(String... params) {
								// Runs off the main thread; AsyncTask makes this write visible to
								// onPostExecute on the main thread.
								responseData= getResponseFromUrl(params[0]);
								// responseData is never null here, because a failed fetch yields
								// the text "null".
								Log.e("responseData", responseData);
								
								return null;
							}

							@Override
							protected void onPostExecute(Void result) {
								hideProgressDialog();
								// The "null" text means the fetch failed, so the screen closes; a
								// JSON error during parsing also closes it.
								if(!(responseData.equalsIgnoreCase("null"))){
									try {
										secondApiresponseParsing();
									} catch (JSONException e) {
										e.printStackTrace();
										finish();
									}
								
								}else{
									finish();
								}
								super.onPostExecute(result);
							}
					    	
					    }
}

/*
 * Shows a confirmation dialog whose buttons call back into the TrainbtwStation that created it.
 * The positive button runs positiveClicked and the negative button runs negativeClicked, and
 * either then cancels the dialog. The Context passed to the constructor must be that activity, or
 * the cast in the click handlers fails.
 */
package train.between.stations;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.velnomex.R;

public class DialogBox {
	AlertDialog.Builder alertDialog;
	String setMessage,dialogMessage,clickedText;
	Context con;
		public DialogBox(Context mContext) {
			con=mContext;
	}
		public void myDialog(String mSetMessage) {
			setMessage=mSetMessage;
			// Only the key "seatAvail", in any letter case, gets the check prompt. Any other key
			// gets the PNR text, while the button labels stay the same.
			if(setMessage.equalsIgnoreCase("seatAvail")){
				dialogMessage="Would you like to check ?";
			}else{
				dialogMessage="Auto notify me when PNR Status Change?";
			}
			
			alertDialog = new AlertDialog.Builder(con);
			alertDialog.setTitle("Please confirm...");
			alertDialog.setMessage(dialogMessage);
			alertDialog.setIcon(R.drawable.ic_launcher);
			
			alertDialog.setPositiveButton("Seat Availability", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
							((TrainbtwStation) con).positiveClicked();
						dialog.cancel();
					}
				});
			
			alertDialog.setNegativeButton("Fare", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
							((TrainbtwStation) con).negativeClicked();
						dialog.cancel();
					}
			});
			
			
			
			alertDialog.show();
		}

		
	}

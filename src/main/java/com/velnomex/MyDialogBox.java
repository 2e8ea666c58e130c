/*
 * Builds a Yes/No alert and routes each button back to the hosting screen, so the save itself
 * lives in the screen. The host must be ShowDetailedStatus or RevokeSavedPNRStatusDetails, because
 * any other activity reaches the cast in the else branch and throws.
 */
package com.velnomex;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import pnr.check.atul.RevokeSavedPNRStatusDetails;

/**
 * Asks to confirm saving the PNR. Yes and No call doPositiveClick() and doNegativeClick() on the
 * status screen that shows it.
 */
public class MyDialogBox extends DialogFragment {

	private String command;

	/**
	 * The empty constructor lets the framework recreate the fragment after a configuration change.
	 */
	public MyDialogBox() {
	}

	public MyDialogBox(String command) {
		this.command = command;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle("Please confirm...")
				.setMessage("Save this PNR?")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// getActivity() is read at click time, so a recreated host receives the
						// call.
						if (getActivity() instanceof ShowDetailedStatus) {
							((ShowDetailedStatus) getActivity()).doPositiveClick();
						} else {
							((RevokeSavedPNRStatusDetails) getActivity()).doPositiveClick();
						}
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (getActivity() instanceof ShowDetailedStatus) {
							((ShowDetailedStatus) getActivity()).doNegativeClick();
						} else {
							((RevokeSavedPNRStatusDetails) getActivity()).doNegativeClick();
						}
					}
				}).create();
	}
}

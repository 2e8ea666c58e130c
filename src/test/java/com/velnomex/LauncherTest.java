/*
 * Checks the launcher entries that the app's own package declares. It also checks that the one
 * without a label of its own opens the home screen showing its four buttons.
 */
package com.velnomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.HostRunner;
import testsupport.Ui;

@RunWith(HostRunner.class)
public class LauncherTest {

	@Test
	public void homeScreenOpensFromItsLauncherEntry() {
		Application app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		// A TreeSet sorts the class names, so the expected list below is alphabetical and does not
		// depend on query order.
		Set<String> entries = new TreeSet<String>();
		Intent home = null;
		for (ResolveInfo info : app.getPackageManager().queryIntentActivities(main, 0)) {
			entries.add(info.activityInfo.name);
			// An entry with labelRes 0 carries no label of its own. The last such entry wins, and
			// the assertion below requires it to be VeryFirstActivity.
			if (info.activityInfo.labelRes == 0) {
				home = new Intent(main).setClassName(app, info.activityInfo.name);
			}
		}
		assertEquals("[com.arrival.departure.ArrivalDepartActivityOne, "
				+ "com.cydafen.availability.SeatAvailabilityOne, com.misazo.enquiry.FareEnquiryOne, "
				+ "com.velnomex.VeryFirstActivity, pnr.check.atul.FirstPNRActivity, "
				+ "train.between.stations.TrainbtwStationOne, train.schedule.TrainScheduleOne]",
				entries.toString());
		assertEquals(VeryFirstActivity.class.getName(), home.getComponent().getClassName());

		VeryFirstActivity screen = Ui.launch(VeryFirstActivity.class, home);
		assertTrue(Ui.texts(screen.getWindow().getDecorView()).containsAll(
				Arrays.asList("Check PNR", "Saved PNRs", "Share", "Rate")));
	}
}

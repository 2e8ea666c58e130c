/*
 * Drives the PNR screens of this package against RailwayStandIn, whose hosts each test can mark
 * down or cut off. Results are read back from views, toasts, started intents and the
 * DataBaseHandler store. Lookups run on background threads, so the helpers wait on the main looper
 * until a screen either fills in or finishes.
 */
package com.velnomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.ads.AdView;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.HostRunner;
import standin.RailwayStandIn;
import testsupport.Ui;

/** PNR status from the home screen: looked up, shown, shared, saved, listed and deleted. */
@RunWith(HostRunner.class)
public class PnrStatusTest {

	private static final String PNR = "2456789012"; // 12951, 20-1-2027, NDLS to BCT, 3A, two passengers

	/**
	 * Hosts marked down or cut off stay that way across tests, so every test ends by bringing all
	 * of them back.
	 */
	@After
	public void servicesBackUp() {
		RailwayStandIn.setDown("api.railwayapi.com", false);
		RailwayStandIn.setDown("pnrdekho.com", false);
		RailwayStandIn.setDown("notify.example", false);
		RailwayStandIn.setCutOff("api.railwayapi.com", false);
	}

	@Test
	public void homeOpensPnrScreensSharesAndRates() {
		// Ui.next takes started intents in order, so each click is checked before the next one.
		VeryFirstActivity home = Ui.launch(VeryFirstActivity.class);
		Ui.click(home, "Check PNR");
		Ui.next(home, MainActivity.class);
		Ui.click(home, "Saved PNRs");
		Ui.next(home, LastSavedPNRActivity.class);

		Ui.click(home, "Share");
		// Share goes through a chooser, and the text to send sits in the chooser's wrapped
		// EXTRA_INTENT.
		Intent chooser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Ui.string(R.string.main_share_content), sent.getStringExtra(Intent.EXTRA_TEXT));

		Ui.click(home, "Rate");
		Intent rate = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.pnr.check",
				rate.getDataString());
	}

	@Test
	public void homeShowsBannerAndSendsLaunchEvent() {
		VeryFirstActivity home = Ui.launch(VeryFirstActivity.class);
		RelativeLayout advert = (RelativeLayout) home.findViewById(R.id.advert);
		assertTrue(advert.getChildAt(0) instanceof AdView);
		// The launch event shows up as a logged hit under the Analytics tag, whose text carries
		// the action and app-name parameters.
		String hits = ShadowLog.getLogsForTag("Analytics").toString();
		assertTrue(hits, hits.contains("&action=App Launch") && hits.contains("&an=Best Android Application"));
	}

	@Test
	public void tenCharacterPnrOpensItsStatus() {
		MainActivity main = Ui.launch(MainActivity.class);
		Ui.type(main, R.id.ed_enter_pnr, PNR);
		Ui.click(main, "Get Status");
		// The status screen reads the number from the "PNR_No." extra; note the trailing dot,
		// which the saved-status screen's key lacks.
		assertEquals(PNR, Ui.next(main, ShowDetailedStatus.class).getIntent().getStringExtra("PNR_No."));
		// The entry screen closes itself once it has handed the number on.
		assertTrue(main.isFinishing());
	}

	@Test
	public void pnrEntryRejectsWrongLengthIgnoresEmptyAndNeedsConnection() {
		MainActivity main = Ui.launch(MainActivity.class);
		// With the field empty, the click shows no toast at all, while a five-digit number gets
		// invalid_pnr.
		Ui.click(main, "Get Status");
		assertNull(ShadowToast.getLatestToast());
		Ui.type(main, R.id.ed_enter_pnr, "24567");
		Ui.click(main, "Get Status");
		assertEquals(Ui.string(R.string.invalid_pnr), ShadowToast.getTextOfLatestToast());

		// The offline state lasts for the rest of the test, so the valid number now fails only on
		// the connection check.
		Ui.goOffline();
		Ui.type(main, R.id.ed_enter_pnr, PNR);
		Ui.click(main, "Get Status");
		assertEquals(Ui.string(R.string.internet_error), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/**
	 * Returns once the lookup has ended either way: the train number is filled on success, and the
	 * screen finishes on failure.
	 */
	private static ShowDetailedStatus status(String pnr) {
		ShowDetailedStatus screen = Ui.launch(ShowDetailedStatus.class,
				new Intent(RuntimeEnvironment.getApplication(), ShowDetailedStatus.class)
						.putExtra("PNR_No.", pnr));
		Ui.waitFor(() -> screen.isFinishing() || !Ui.text(screen, R.id.tv_trainNo).isEmpty());
		return screen;
	}

	/**
	 * Child 0 of dynamic_layout is the header row, so passenger n sits at index n.
	 */
	private static List<String> row(android.app.Activity screen, int index) {
		return Ui.texts(((LinearLayout) screen.findViewById(R.id.dynamic_layout)).getChildAt(index));
	}

	@Test
	public void statusScreenShowsTheBooking() {
		ShowDetailedStatus screen = status(PNR);
		// Reserved-upto and boarding point come in that order, here the reverse of from and to, so
		// a swap between the two fields would show.
		assertEquals(Arrays.asList("12951", "Mumbai Rajdhani", "20-1-2027", "New Delhi", "Mumbai Central",
				"Mumbai Central", "New Delhi", "3A", "N"), Arrays.asList(Ui.text(screen, R.id.tv_trainNo),
				Ui.text(screen, R.id.tv_tainName), Ui.text(screen, R.id.tv_boardingDate),
				Ui.text(screen, R.id.tv_from), Ui.text(screen, R.id.tv_to),
				Ui.text(screen, R.id.tv_reserve_upto), Ui.text(screen, R.id.tv_boarding_point),
				Ui.text(screen, R.id.tv_class), Ui.text(screen, R.id.tv_chartDone)));
		// One header plus one row per passenger: two passengers give three children.
		assertEquals(3, ((LinearLayout) screen.findViewById(R.id.dynamic_layout)).getChildCount());
		assertEquals(Arrays.asList("Passengers", "Booking Status", "Current Status"), row(screen, 0));
		assertEquals(Arrays.asList("Passenger 2", "B2, 15, GN", "CNF"), row(screen, 2));
	}

	@Test
	public void statusScreenSharesWhatItShows() {
		ShowDetailedStatus screen = status(PNR);
		Ui.click(screen, "Share");
		Intent sent = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text has one line per field, each ending in a newline. From and to are joined
		// by "to", and the table cells are separated by spaces as shown.
		assertEquals("12951\nMumbai Rajdhani\n20-1-2027\nNew Delhi to Mumbai Central\n3A\nN\n"
				+ "Passengers  Booking Status Current Status\nPassenger 1  B2, 14, GN CNF\n"
				+ "Passenger 2  B2, 15, GN CNF\n", sent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void secondServiceFillsTheScreenWhenTheFirstFails() {
		// With the first host down, the same screen fills from the second service, which reports
		// the chart as "Chart Prepared" and gives RAC statuses.
		RailwayStandIn.setDown("api.railwayapi.com", true);
		ShowDetailedStatus screen = status("4102938475");
		assertEquals("12621", Ui.text(screen, R.id.tv_trainNo));
		assertEquals("Chart Prepared", Ui.text(screen, R.id.tv_chartDone));
		assertEquals(Arrays.asList("Passenger 2", "RAC 3, 0, GN", "RAC 1"), row(screen, 2));

		RailwayStandIn.setDown("api.railwayapi.com", false);
		// A cut-off first host also leads to the second service.
		RailwayStandIn.setCutOff("api.railwayapi.com", true);
		assertEquals("Howrah Rajdhani", Ui.text(status("8800112233"), R.id.tv_tainName));
	}

	@Test
	public void answerWithoutPassengersShowsServerErrorAndCloses() {
		ShowDetailedStatus shown = status(PNR);
		// A reply with a pnr but no passengers is treated as a server error: the screen toasts and
		// closes.
		shown.responseParsing("{\"pnr\":\"" + PNR + "\"}");
		assertTrue(shown.isFinishing());
		assertEquals(Ui.string(R.string.server_error), ShadowToast.getTextOfLatestToast());

		// With the first host down, this number also ends in the server-error toast and a finished
		// screen.
		RailwayStandIn.setDown("api.railwayapi.com", true);
		ShowDetailedStatus screen = status("1111111111");
		assertTrue(screen.isFinishing());
		assertEquals(Ui.string(R.string.server_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void saveIconAsksThenStoresThePnr() {
		ShowDetailedStatus screen = status(PNR);
		// The save icon opens the savePNR dialog, and answering No leaves the store empty.
		screen.findViewById(R.id.save_pnr).performClick();
		Ui.answerSaveDialog(screen, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(new DataBaseHandler(screen).getAllPnrs().isEmpty());
		screen.findViewById(R.id.save_pnr).performClick();
		Ui.answerSaveDialog(screen, DialogInterface.BUTTON_POSITIVE);
		// Yes stores the number together with the train, date, reserved-upto and boarding point
		// read from the screen.
		PNRs saved = new DataBaseHandler(screen).getAllPnrs().get(0);
		assertEquals(Arrays.asList(PNR, "12951", "20-1-2027", "Mumbai Central", "New Delhi"),
				Arrays.asList(saved.get_pnr(), saved.get_train_no(), saved.get_boarding_date(),
						saved.get_reserve_upto(), saved.get_board_point()));
		// Saving from the icon keeps the screen open, unlike saving on back.
		assertTrue(!screen.isFinishing());
	}

	@Test
	public void backKeyAsksSavesAndLeaves() {
		ShowDetailedStatus screen = status(PNR);
		// Back asks first instead of closing, and the screen closes only after the answer.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(screen.isFinishing());
		Ui.answerSaveDialog(screen, DialogInterface.BUTTON_POSITIVE);
		assertEquals(PNR, new DataBaseHandler(screen).getAllPnrs().get(0).get_pnr());
		assertTrue(screen.isFinishing());
	}

	private static ListView savedList(LastSavedPNRActivity screen) {
		return (ListView) screen.findViewById(R.id.listView);
	}

	@Test
	public void savedPnrsAreListedOpenedAndDeleted() {
		// Two bookings are stored directly, so the list needs no lookup.
		DataBaseHandler db = new DataBaseHandler(RuntimeEnvironment.getApplication());
		db.addPnrs(new PNRs(PNR, "12951", "Mumbai Rajdhani", "20-1-2027", "New Delhi",
				"Mumbai Central", "Mumbai Central", "New Delhi", "3A", "N", ""));
		db.addPnrs(new PNRs("4102938475", "12621", "Tamil Nadu Express", "5-2-2027", "New Delhi",
				"Chennai Central", "Chennai Central", "Agra Cantt", "SL", "Y", ""));
		LastSavedPNRActivity screen = Ui.launch(LastSavedPNRActivity.class);
		ListView list = savedList(screen);
		View first = list.getAdapter().getView(0, null, list);
		// A row shows the number, train and date, and rows keep insertion order.
		assertEquals(Arrays.asList(PNR, "12951", "20-1-2027"), Ui.texts(first));

		list.performItemClick(first, 0, 0);
		// The saved-status screen takes the number under "PNR_No", without the dot.
		ShowSavedPNRStatusDetails opened = Ui.next(screen, ShowSavedPNRStatusDetails.class);
		assertEquals(PNR, opened.getIntent().getStringExtra("PNR_No"));

		// The row's cancel button removes the booking from both the adapter and the store, leaving
		// the other one.
		first.findViewById(R.id.cancel_btn).performClick();
		assertEquals(1, list.getAdapter().getCount());
		List<PNRs> left = db.getAllPnrs();
		assertEquals(1, left.size());
		assertEquals("4102938475", left.get(0).get_pnr());
	}

	@Test
	public void savedPnrNeedsConnectionToOpen() {
		// Blank station fields are enough for a row to show and be clicked.
		new DataBaseHandler(RuntimeEnvironment.getApplication()).addPnrs(new PNRs(PNR, "12951",
				"Mumbai Rajdhani", "20-1-2027", "", "", "", "", "3A", "N", ""));
		LastSavedPNRActivity screen = Ui.launch(LastSavedPNRActivity.class);
		Ui.goOffline();
		ListView list = savedList(screen);
		// Offline, a row click toasts internet_error and starts nothing.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals(Ui.string(R.string.internet_error), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	private static ShowSavedPNRStatusDetails savedStatus(String pnr) {
		ShowSavedPNRStatusDetails screen = Ui.launch(ShowSavedPNRStatusDetails.class,
				new Intent(RuntimeEnvironment.getApplication(), ShowSavedPNRStatusDetails.class)
						.putExtra("PNR_No", pnr));
		// Waits only for the train number, so a lookup that never fills the screen fails by
		// timeout.
		Ui.waitFor(() -> !Ui.text(screen, R.id.tv_trainNo).isEmpty());
		return screen;
	}

	@Test
	public void savedPnrStatusShowsAndSharesWithoutSaveIcon() {
		ShowSavedPNRStatusDetails screen = savedStatus(PNR);
		assertEquals("Mumbai Rajdhani", Ui.text(screen, R.id.tv_tainName));
		assertEquals(Arrays.asList("Passenger 1", "B2, 14, GN", "CNF"), row(screen, 1));
		// Because the booking is already saved, this screen hides the save icon but still offers
		// Share.
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.save_pnr).getVisibility());
		Ui.click(screen, "Share");
		Intent sent = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("12951\nMumbai Rajdhani\n"));
	}

	@Test
	public void savedPnrStatusFallsBackToSecondService() {
		RailwayStandIn.setDown("api.railwayapi.com", true);
		// The fallback also serves the saved-status screen, whose rows use the same header-first
		// layout.
		ShowSavedPNRStatusDetails screen = savedStatus("8800112233");
		assertEquals("Howrah Rajdhani", Ui.text(screen, R.id.tv_tainName));
		assertEquals(Arrays.asList("Passenger 1", "A1, 21, LD", "CNF"), row(screen, 1));
	}

	@Test
	public void savedPnrStatusLeftWhileLoadingLeavesNoDialog() throws Exception {
		RailwayStandIn.setDown("api.railwayapi.com", true);
		ActivityController<ShowSavedPNRStatusDetails> screen = Robolectric.buildActivity(
				ShowSavedPNRStatusDetails.class, new Intent(RuntimeEnvironment.getApplication(),
						ShowSavedPNRStatusDetails.class).putExtra("PNR_No", "8800112233")).setup();
		// The loading dialog is the latest dialog shown during setup, before the request ends.
		Dialog loading = ShadowDialog.getLatestDialog();
		screen.pause().stop().destroy();
		assertFalse(loading.isShowing());
		// The serial executor runs this once the screen's request has ended.
		CountDownLatch requestEnded = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(requestEnded::countDown);
		assertTrue(requestEnded.await(15, TimeUnit.SECONDS));
		// Idling the main looper delivers whatever the ended request posted, and the dialog must
		// still stay hidden afterwards.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(loading.isShowing());
	}

	@Test
	public void networkIoFetchesThePnrAndOpensItsStatus() {
		VeryFirstActivity home = Ui.launch(VeryFirstActivity.class);
		// Given an empty URL and this tag, NetworkIO still fetches by the number and starts the
		// status screen with it.
		new NetworkIO(home, "", "ShowDetailedStatus", PNR);
		// Peeking leaves the intent in place for Ui.next to take.
		Ui.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		assertEquals(PNR, Ui.next(home, ShowDetailedStatus.class).getIntent().getStringExtra("PNR_No."));
	}

	@Test
	public void notificationRequestReachesTheServiceOrToastsItsError() {
		ShowDetailedStatus screen = status(PNR);
		// RailwayStandIn records the device_id and pnr query values as "dev7 <pnr>".
		String url = "http://notify.example/services/getlastpnr.php?type=savenoti&device_id=dev7&pnr=";
		new NotifyServicesCall(screen).makeJsonObjReqtoNotify(url + PNR);
		// Success ends in the notify_true toast, which follows the call to the screen's
		// notifyServicesStatus().
		Ui.waitFor(() -> Ui.string(R.string.notify_true).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(RailwayStandIn.notifications().contains("dev7 " + PNR));

		// With the notify host down, the error listener's toast appears instead.
		RailwayStandIn.setDown("notify.example", true);
		new NotifyServicesCall(screen).makeJsonObjReqtoNotify(url + PNR);
		Ui.waitFor(() -> Ui.string(R.string.error_in_notification)
				.equals(ShadowToast.getTextOfLatestToast()));
	}
}

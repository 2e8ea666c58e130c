/*
 * Drives FirstPNRActivity and RevokeSavedPNRStatusDetails against RailwayStandIn and checks the
 * NewDataBaseHandler store. Unlike the com.velnomex screens, a lookup here saves the booking by
 * itself and has no second service to fall back on.
 */
package pnr.check.atul;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.velnomex.R;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.HostRunner;
import standin.RailwayStandIn;
import testsupport.Ui;

/** The PNR list screen: look up, auto-save, list, open and delete. */
@RunWith(HostRunner.class)
public class PnrListTest {

	private static final String PNR = "2456789012"; // 12951, 20-1-2027, NDLS to BCT, 3A
	private static final String OTHER = "4102938475"; // 12621, 5-2-2027, AGC to MAS, SL

	/**
	 * Only the first host is ever marked down here, so only it is restored.
	 */
	@After
	public void serviceBackUp() {
		RailwayStandIn.setDown("api.railwayapi.com", false);
	}

	/**
	 * Returns when the lookup has ended: either the train number is filled or the screen is
	 * finishing.
	 */
	private static RevokeSavedPNRStatusDetails details(Intent intent) {
		RevokeSavedPNRStatusDetails screen = Ui.launch(RevokeSavedPNRStatusDetails.class, intent);
		Ui.waitFor(() -> screen.isFinishing() || !Ui.text(screen, R.id.tv_trainNo).isEmpty());
		return screen;
	}

	private static RevokeSavedPNRStatusDetails lookUp(String pnr) {
		return details(new Intent(RuntimeEnvironment.getApplication(),
				RevokeSavedPNRStatusDetails.class).putExtra("PNR_No.", pnr));
	}

	private static List<String> row(FirstPNRActivity screen, int index) {
		ListView list = (ListView) screen.findViewById(R.id.list_view);
		// Builds the row view from the adapter, so rows off screen can be read too.
		return Ui.texts(list.getAdapter().getView(index, null, list));
	}

	private static int rows(FirstPNRActivity screen) {
		return ((ListView) screen.findViewById(R.id.list_view)).getAdapter().getCount();
	}

	private static List<PNRsWrapper> stored() {
		return new NewDataBaseHandler(RuntimeEnvironment.getApplication()).getAllPnrs();
	}

	@Test
	public void lookupShowsStoresAndBackListsIt() {
		FirstPNRActivity list = Ui.launch(FirstPNRActivity.class);
		assertEquals(0, rows(list));
		Ui.type(list, R.id.enter_pnr_ed, PNR);
		Ui.click(list, "Get Status");
		// The intent started by the Get Status click is launched as is, carrying the number under
		// "PNR_No.".
		RevokeSavedPNRStatusDetails screen = details(shadowOf(list).getNextStartedActivity());
		assertEquals("12951", Ui.text(screen, R.id.tv_trainNo));
		// This screen writes the date as "20 Jan 2027" and shows only the coach in the booking
		// column.
		assertEquals("20 Jan 2027", Ui.text(screen, R.id.tv_boardingDate));
		assertEquals(Arrays.asList("Passenger 1", "B2", "CNF"),
				Ui.texts(((LinearLayout) screen.findViewById(R.id.dynamic_layout)).getChildAt(1)));
		// Showing the status has already stored the PNR.
		assertEquals(PNR, stored().get(0).get_pnr());

		// A single back key-down finishes this screen and opens the list. Its row holds the date
		// and number, the train, the route joined by "->", and one status per line.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(screen.isFinishing());
		FirstPNRActivity back = Ui.next(screen, FirstPNRActivity.class);
		assertEquals(Arrays.asList("20 Jan 2027  (" + PNR + ")", "12951  Mumbai Rajdhani",
				"New Delhi -> Mumbai Central", "B2\nB2\n"), row(back, 0));
	}

	@Test
	public void entryRejectsWrongLengthAndIgnoresEmptyOrOffline() {
		FirstPNRActivity list = Ui.launch(FirstPNRActivity.class);
		Ui.type(list, R.id.enter_pnr_ed, "");
		Ui.click(list, "Get Status");
		assertNull(ShadowToast.getLatestToast());
		Ui.type(list, R.id.enter_pnr_ed, "245678");
		Ui.click(list, "Get Status");
		assertEquals(Ui.string(R.string.invalid_pnr), ShadowToast.getTextOfLatestToast());
		Ui.goOffline();
		Ui.type(list, R.id.enter_pnr_ed, PNR);
		Ui.click(list, "Get Status");
		// Only the invalid-length toast was shown: offline, this screen starts nothing and shows
		// nothing.
		assertEquals(1, ShadowToast.shownToastCount());
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void rowOpensItsDetailsAndCancelDeletesIt() {
		lookUp(PNR);
		lookUp(OTHER);
		// Rows follow lookup order, so the second lookup is row 1. In its last text the confirmed
		// passenger shows the coach (S4), and the others show their current status (RAC 1, W/L 2).
		FirstPNRActivity list = Ui.launch(FirstPNRActivity.class);
		assertEquals(Arrays.asList("5 Feb 2027  (" + OTHER + ")", "12621  Tamil Nadu Express",
				"Agra Cantt -> Chennai Central", "S4\nRAC 1\nW/L 2\n"), row(list, 1));

		ListView view = (ListView) list.findViewById(R.id.list_view);
		// Clicking row 0 opens the details for that row's number.
		view.performItemClick(view.getAdapter().getView(0, null, view), 0, 0);
		assertEquals(PNR, Ui.next(list, RevokeSavedPNRStatusDetails.class).getIntent()
				.getStringExtra("PNR_No."));

		// Cancel on row 1 deletes OTHER from both the list and the store, leaving PNR.
		view.getAdapter().getView(1, null, view).findViewById(R.id.cancel_btn).performClick();
		assertEquals(1, rows(list));
		assertEquals(1, stored().size());
		assertEquals(PNR, stored().get(0).get_pnr());
	}

	@Test
	public void networkOperationAddsAtTopOrToastsServerError() {
		lookUp(PNR);
		FirstPNRActivity list = Ui.launch(FirstPNRActivity.class);
		list.networkOperation(OTHER);
		// networkOperation looks the number up and puts the new row at the top.
		Ui.waitFor(() -> rows(list) == 2);
		assertEquals("5 Feb 2027  (" + OTHER + ")", row(list, 0).get(0));

		RailwayStandIn.setDown("api.railwayapi.com", true);
		// A failed lookup only toasts server_error, and the list keeps its two rows.
		list.networkOperation("8800112233");
		Ui.waitFor(() -> Ui.string(R.string.server_error).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, rows(list));
	}

	@Test
	public void detailsShareAndSaveIconStoresOnYes() {
		RevokeSavedPNRStatusDetails screen = lookUp(OTHER);
		Ui.click(screen, "Share");
		Intent sent = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The date in the shared text uses this screen's "5 Feb 2027" form.
		assertEquals("12621\nTamil Nadu Express\n5 Feb 2027\nNew Delhi to Chennai Central\nSL\nY\n"
				+ "Passengers  Booking Status Current Status\nPassenger 1  S4 CNF\n"
				+ "Passenger 2  RAC 3 RAC 1\nPassenger 3  W/L 7 W/L 2\n",
				sent.getStringExtra(Intent.EXTRA_TEXT));

		// The lookup already stored OTHER, so it is deleted first; the saved row then comes from
		// the dialog's Yes.
		new NewDataBaseHandler(screen).deletePnr(OTHER);
		screen.findViewById(R.id.save_pnr).performClick();
		Ui.answerSaveDialog(screen, DialogInterface.BUTTON_POSITIVE);
		assertEquals(OTHER, stored().get(0).get_pnr());
	}

	@Test
	public void failedFirstAnswerClosesTheDetails() {
		RailwayStandIn.setDown("api.railwayapi.com", true);
		// With no fallback, the details close and nothing is stored.
		assertTrue(lookUp(PNR).isFinishing());
		assertTrue(stored().isEmpty());
	}
}

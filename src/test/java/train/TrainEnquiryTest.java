package train;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.arrival.departure.ArrivalDepartActivityOne;
import com.arrival.departure.ArrivalDepartActivityTwo;
import com.cydafen.availability.SeatAvailability;
import com.cydafen.availability.SeatAvailabilityOne;
import com.misazo.enquiry.FareEnquiry;
import com.misazo.enquiry.FareEnquiryOne;
import com.velnomex.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.HostRunner;
import testsupport.Ui;
import train.between.stations.TrainbtwStation;
import train.between.stations.TrainbtwStationOne;
import train.schedule.TrainScheduleOne;
import train.schedule.TrainScheduleTwo;

/** Trains between stations, seat availability, fare, schedule, suggestions and arrivals. */
@RunWith(HostRunner.class)
public class TrainEnquiryTest {

	/** Waits until the screen has started another (after a request or a dialog), then opens it. */
	private static <T extends Activity> T answered(Activity from, Class<T> next) {
		// Peek leaves the started intent queued, so Ui.next still has it to open; the wait ends as
		// soon as any screen has been started, whatever its class.
		Ui.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return Ui.next(from, next);
	}

	/**
	 * Builds each row's view afresh from the adapter, so rows are read even where the ListView has
	 * laid out no children; a row's texts are joined with "|", and an empty text still adds its
	 * separator, as the two trailing bars in the seat rows show.
	 */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(String.join("|", Ui.texts(list.getAdapter().getView(i, null, list))));
		}
		return rows;
	}

	private static TrainbtwStation trainsBetween(String source, String destination) {
		TrainbtwStationOne search = Ui.launch(TrainbtwStationOne.class);
		Ui.type(search, R.id.source_ed, source);
		Ui.type(search, R.id.destination_ed, destination);
		Ui.click(search, "Find Trains");
		return answered(search, TrainbtwStation.class);
	}

	@Test
	public void stationsFindTheTrainsBetweenThem() {
		TrainbtwStation found = trainsBetween("Mumbai Central-BCT", "kota");
		assertEquals("1 trains found!", Ui.text(found, R.id.tv3));
		assertEquals(Arrays.asList("New Delhi Rajdhani-12952"),
				rows((ListView) found.findViewById(R.id.list_view)));
	}

	@Test
	public void trainSearchNeedsBothStationsAndAConnection() {
		TrainbtwStationOne search = Ui.launch(TrainbtwStationOne.class);
		Ui.type(search, R.id.source_ed, "New Delhi-NDLS");
		Ui.click(search, "Find Trains");
		// Only the source is filled, so the mandatory-field toast comes and nothing is requested.
		assertEquals("All fields are mandatory..!!", ShadowToast.getTextOfLatestToast());
		// From here on the test is offline; with both fields now filled, the network check stops
		// the search, and the null below proves no result screen was started.
		Ui.goOffline();
		Ui.type(search, R.id.destination_ed, "BCT");
		Ui.click(search, "Find Trains");
		assertEquals(Ui.string(R.string.netwok_error), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(search).getNextStartedActivity());
	}

	@Test
	public void tappedTrainOpensSeatAvailabilityOrFareWithItsNumberLocked() {
		TrainbtwStation found = trainsBetween("New Delhi-NDLS", "Chennai Central-MAS");
		ListView list = (ListView) found.findViewById(R.id.list_view);

		// Tapping row 0 (train 12621) opens a dialog: the positive button leads to seat
		// availability and the negative one to fare enquiry, each tried in turn on the same list.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		SeatAvailabilityOne seats = answered(found, SeatAvailabilityOne.class);
		assertEquals("12621", Ui.text(seats, R.id.train_no_ed));
		// The number arrives already filled and the field is made unfocusable, so the tapped train
		// can't be typed over.
		assertFalse(seats.findViewById(R.id.train_no_ed).isFocusable());

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		FareEnquiryOne fare = answered(found, FareEnquiryOne.class);
		assertEquals("12621", Ui.text(fare, R.id.train_no_ed));
		assertFalse(fare.findViewById(R.id.train_no_ed).isFocusable());
	}

	/**
	 * Opens a seat or fare form with the train number supplied through the "trainNos" extra, then
	 * fills stations, date and class; the month counts from 0, as DatePicker.updateDate takes it,
	 * and travelClass is a spinner position, not a code (the callers mark 2 as 1A and 0 as SL).
	 */
	private static <T extends Activity> T enquiry(Class<T> screen, String train, int year, int month,
			int day, int travelClass) {
		T one = Ui.launch(screen, new Intent(RuntimeEnvironment.getApplication(), screen)
				.putExtra("trainNos", train));
		Ui.type(one, R.id.source_ed, "New Delhi-NDLS");
		Ui.type(one, R.id.destinaion_ed, "Mumbai Central-BCT");
		((DatePicker) one.findViewById(R.id.date_tv)).updateDate(year, month, day);
		((Spinner) one.findViewById(R.id.travel_class)).setSelection(travelClass);
		Ui.waitFor(() -> true);
		return one;
	}

	@Test
	public void seatAvailabilityShowsEachDatesStatus() {
		SeatAvailabilityOne one = enquiry(SeatAvailabilityOne.class, "12951", 2027, 0, 20, 2); // 1A
		Ui.click(one, "Check Seats");
		SeatAvailability seats = answered(one, SeatAvailability.class);
		List<String> rows = rows((ListView) seats.findViewById(R.id.lv));
		assertEquals(6, rows.size());
		assertEquals("20\n Jan |1A|WL 2||", rows.get(0));
		assertEquals("21\n Jan |1A|AVAILABLE 2||", rows.get(1));
	}

	@Test
	public void seatAvailabilityErrorAnswerClosesAndEmptyFieldSendsNothing() {
		// The same request in SL gets an error answer, so the result screen is started, shows the
		// toast and finishes itself at once.
		SeatAvailabilityOne one = enquiry(SeatAvailabilityOne.class, "12951", 2027, 0, 20, 0); // SL
		Ui.click(one, "Check Seats");
		SeatAvailability seats = answered(one, SeatAvailability.class);
		assertTrue(seats.isFinishing());
		assertEquals("Please enter correct details.", ShadowToast.getTextOfLatestToast());

		// With the destination emptied, the form must send nothing, so no further screen is
		// started.
		Ui.type(one, R.id.destinaion_ed, "");
		Ui.click(one, "Check Seats");
		Ui.waitFor(() -> true);
		assertNull(shadowOf(one).getNextStartedActivity());
	}

	@Test
	public void fareEnquiryShowsTheFares() {
		FareEnquiryOne one = Ui.launch(FareEnquiryOne.class);
		// The train field holds number and name together; the fare screen shows them apart, and
		// the bare code "MAS" comes back named Chennai Central.
		Ui.type(one, R.id.train_no_ed, "12621 Tamil Nadu Express");
		Ui.type(one, R.id.source_ed, "New Delhi-NDLS");
		Ui.type(one, R.id.destinaion_ed, "MAS");
		((DatePicker) one.findViewById(R.id.date_tv)).updateDate(2027, 1, 5);
		Ui.click(one, "Get Fare");
		FareEnquiry fare = answered(one, FareEnquiry.class);
		// Picker month 1 is February, hence 05-02-2027; the distance works out to 2182 km, so 1A
		// is 2182 × 3.8 + 60 = 8351.6, shown as 8352, and the other three fares follow from each
		// class's rate and charge.
		assertEquals(Arrays.asList("12621", "Tamil Nadu Express", "05-02-2027", "New Delhi",
				"Chennai Central", "General Quota", "8352", "4850", "3531", "1220"),
				Arrays.asList(Ui.text(fare, R.id.tv11), Ui.text(fare, R.id.tv21),
						Ui.text(fare, R.id.tv31), Ui.text(fare, R.id.tv41), Ui.text(fare, R.id.tv51),
						Ui.text(fare, R.id.quota_text), Ui.text(fare, R.id.tv14),
						Ui.text(fare, R.id.tv24), Ui.text(fare, R.id.tv34), Ui.text(fare, R.id.tv44)));
	}

	@Test
	public void scheduleShowsTheRouteAndRunningDays() {
		TrainScheduleOne one = Ui.launch(TrainScheduleOne.class);
		Ui.type(one, R.id.editText1, "12301 Howrah Rajdhani");
		Ui.click(one, "Show Schedule");
		TrainScheduleTwo schedule = answered(one, TrainScheduleTwo.class);
		assertEquals("Howrah Rajdhani 12301", Ui.text(schedule, R.id.tv3));
		assertEquals(" M  T  W  T  F  S ", Ui.text(schedule, R.id.tv4));
		assertEquals(Arrays.asList("Howrah Junction HWH", "Prayagraj Junction PRYJ",
				"Kanpur Central CNB", "New Delhi NDLS"),
				rows((ListView) schedule.findViewById(R.id.list_view)));
	}

	@Test
	public void enquiryGoesAheadWithNoFieldFocusedOrNoCodeAfterTheHyphen() {
		// setText rather than Ui.type leaves the field unfocused and gives a bare number with no
		// name; the test passes once the schedule screen is started.
		TrainScheduleOne schedule = Ui.launch(TrainScheduleOne.class);
		((TextView) schedule.findViewById(R.id.editText1)).setText("12301");
		Ui.click(schedule, "Show Schedule");
		answered(schedule, TrainScheduleTwo.class);

		FareEnquiryOne one = Ui.launch(FareEnquiryOne.class);
		Ui.type(one, R.id.train_no_ed, "12621");
		// Nothing follows the hyphen in the source, yet the form still sends its request and the
		// fare screen opens.
		Ui.type(one, R.id.source_ed, "New Delhi-");
		Ui.type(one, R.id.destinaion_ed, "MAS");
		Ui.click(one, "Get Fare");
		answered(one, FareEnquiry.class);
	}

	/**
	 * Opens a result screen straight from a given answer in the "response_data" extra, with no
	 * request made, so answers of any shape can be tried.
	 */
	private static <T extends Activity> T showing(Class<T> screen, String answer) {
		return Ui.launch(screen, new Intent(RuntimeEnvironment.getApplication(), screen)
				.putExtra("response_data", answer));
	}

	@Test
	public void resultScreensShowNothingForAnAnswerWithoutItsLists() {
		// Each answer lacks the list its screen shows; the screens must still open, leaving the
		// header empty or giving a count of 0.
		assertEquals("0 trains found!", Ui.text(showing(TrainbtwStation.class, "{\"total\":0}"), R.id.tv3));
		assertEquals("", Ui.text(showing(TrainScheduleTwo.class, "{\"error\":true}"), R.id.tv3));
		assertEquals("", Ui.text(showing(FareEnquiry.class, "{\"error\":true}"), R.id.tv11));
		assertEquals("", Ui.text(showing(ArrivalDepartActivityTwo.class, "{\"error\":true}"), R.id.tv3));
	}

	/**
	 * Reads the adapter's items as text, which is what the dropdown would offer, without the
	 * dropdown being shown.
	 */
	private static List<String> suggestions(AutoCompleteTextView field) {
		ListAdapter adapter = field.getAdapter();
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			items.add(String.valueOf(adapter.getItem(i)));
		}
		return items;
	}

	@Test
	public void typingReplacesAFieldsListWithTheServicesSuggestions() {
		TrainbtwStationOne search = Ui.launch(TrainbtwStationOne.class);
		AutoCompleteTextView source = (AutoCompleteTextView) search.findViewById(R.id.source_ed);
		AutoCompleteTextView destination = (AutoCompleteTextView) search.findViewById(R.id.destination_ed);
		Ui.type(search, R.id.source_ed, "sur");
		Ui.waitFor(() -> suggestions(source).equals(Arrays.asList("Surat-ST")));
		Ui.type(search, R.id.destination_ed, "kanpur");
		Ui.waitFor(() -> suggestions(destination).equals(Arrays.asList("Kanpur Central-CNB")));
		// Checked again after the destination's list arrives, to show that one field's answer
		// replaces only its own list.
		assertEquals(Arrays.asList("Surat-ST"), suggestions(source));

		TrainScheduleOne schedule = Ui.launch(TrainScheduleOne.class);
		Ui.type(schedule, R.id.editText1, "rajdhani");
		AutoCompleteTextView train = (AutoCompleteTextView) schedule.findViewById(R.id.editText1);
		Ui.waitFor(() -> suggestions(train).equals(Arrays.asList("12951 Mumbai Rajdhani",
				"12952 New Delhi Rajdhani", "12301 Howrah Rajdhani")));
	}

	@Test
	public void stationListsTheTrainsThatArriveThere() {
		ArrivalDepartActivityOne one = Ui.launch(ArrivalDepartActivityOne.class);
		Ui.type(one, R.id.stn_code, "Kota Junction-KOTA");
		Ui.click(one, "Show Trains");
		ArrivalDepartActivityTwo arrivals = answered(one, ArrivalDepartActivityTwo.class);
		assertEquals("Kota Junction (KOTA)", Ui.text(arrivals, R.id.tv3));
		assertEquals(Arrays.asList("12951 Mumbai Rajdhani  arr 21:40  dep 21:50",
				"12952 New Delhi Rajdhani  arr 03:10  dep 03:20"),
				rows((ListView) arrivals.findViewById(R.id.list_view)));
	}
}

/*
 * Test helpers that start screens through Robolectric, find views by text, type, click, read texts
 * and wait on the main looper for background work. Screens started by another screen are followed
 * through the shadow's queue of started intents, which next() consumes one at a time.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Drives the app's screens as a user would, on the host's main looper. */
public final class Ui {

	private Ui() {
	}

	public static <T extends Activity> T launch(Class<T> screen, Intent intent) {
		// setup() takes the activity through create, start, resume and visible before it is
		// returned.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	public static <T extends Activity> T launch(Class<T> screen) {
		return launch(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	/** Opens the screen that {@code from} started last, with the intent it was started with. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails fast when nothing was started, or when a different screen was.
		if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
		}
		return launch(expected, intent);
	}

	/**
	 * Runs the main looper until the condition holds: requests run on real background threads and
	 * post their results to it.
	 */
	public static void waitFor(BooleanSupplier condition) {
		// Waits fifteen seconds in all, with 20 ms naps so background threads can post their
		// results.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Idling first runs every posted result before the condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// The deadline is checked after the condition, so one last check always happens.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Focuses a field, then types into it. */
	public static void type(Activity screen, int id, String text) {
		TextView field = (TextView) screen.findViewById(id);
		field.requestFocus();
		// Robolectric's activity reports as its current focus only the view that it is told of.
		shadowOf(screen).setCurrentFocus(field);
		field.setText(text);
	}

	/** Clicks the view whose text is {@code label}. */
	public static void click(Activity screen, String label) {
		// The first view in depth-first order whose whole text equals the label is clicked, and
		// performClick runs its listener at once.
		View view = withText(screen.getWindow().getDecorView(), label);
		if (view == null) {
			throw new AssertionError("nothing reads " + label);
		}
		view.performClick();
	}

	private static View withText(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = withText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The texts of a row, or of any view, in order. */
	public static List<String> texts(View view) {
		// Walks depth-first with children in order. Views that are neither text nor groups add
		// nothing, and nested groups flatten into one list.
		List<String> texts = new ArrayList<String>();
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Answers the MyDialogBox that the screen shows. */
	public static void answerSaveDialog(Activity screen, int button) {
		FragmentManager fragments = screen.getFragmentManager();
		// The dialog's fragment is looked up by its savePNR tag once its transaction has run.
		Ui.waitFor(() -> fragments.findFragmentByTag("savePNR") != null);
		DialogFragment asked = (DialogFragment) fragments.findFragmentByTag("savePNR");
		((AlertDialog) asked.getDialog()).getButton(button).performClick();
		// Waiting for removal makes sure the button's dismissal has gone through before the caller
		// checks the result.
		Ui.waitFor(() -> fragments.findFragmentByTag("savePNR") == null);
	}

	public static void goOffline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes ConnectionDetector report no connection for the rest of the
		// test.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	public static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}

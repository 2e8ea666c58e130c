// The start of the app here, on its host, Robolectric (see README): it launches a launcher entry
// of the manifest, the home screen (the entry that carries the app's own label) or the one that
// -Dscreen names, and prints what the screen shows.
package standin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(HostRunner.class)
public class AppHost {

	@Test
	public void start() throws Exception {
		String screen = System.getProperty("screen", "");
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> entries = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0);
		ActivityInfo chosen = null;
		StringBuilder names = new StringBuilder();
		for (ResolveInfo entry : entries) {
			ActivityInfo info = entry.activityInfo;
			names.append(' ').append(info.name.substring(info.name.lastIndexOf('.') + 1));
			// Unlike a device launcher, which lets the user pick, this picks one entry: with no
			// -Dscreen, the one without a label of its own (labelRes 0), else the one whose class
			// name ends with the given name; a later match replaces an earlier one.
			if (screen.isEmpty() ? info.labelRes == 0 : info.name.endsWith("." + screen)) {
				chosen = info;
			}
		}
		System.out.println("Launcher entries:" + names);
		if (chosen == null) {
			throw new IllegalArgumentException("no launcher entry named " + screen);
		}
		@SuppressWarnings("unchecked")
		Class<? extends Activity> activity = (Class<? extends Activity>) Class.forName(chosen.name);
		Activity shown = Robolectric.buildActivity(activity,
				new Intent(main).setClassName(chosen.packageName, chosen.name)).setup().get();
		for (int i = 0; i < 10; i++) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		System.out.println("Screen " + chosen.name + " (" + chosen.loadLabel(shown.getPackageManager())
				+ ") shows:");
		print(shown.getWindow().getDecorView(), "  ");
	}

	/**
	 * Hidden views and all their children are skipped.
	 */
	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String name = view.getClass().getSimpleName();
		if (view instanceof EditText) {
			TextView field = (TextView) view;
			System.out.println(indent + "[" + name + "] " + field.getText()
					+ (field.getText().length() == 0 ? "(" + field.getHint() + ")" : ""));
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + "[" + name + "] " + ((TextView) view).getText());
		} else if (view instanceof DatePicker) {
			DatePicker date = (DatePicker) view;
			System.out.println(indent + "[DatePicker] " + date.getDayOfMonth() + "-"
					+ (date.getMonth() + 1) + "-" + date.getYear());
		} else if (view instanceof Spinner) {
			System.out.println(indent + "[Spinner] " + ((Spinner) view).getSelectedItem());
		} else if (view instanceof AdapterView) {
			Adapter adapter = ((AdapterView<?>) view).getAdapter();
			System.out.println(indent + "[" + name + "] " + (adapter == null ? 0 : adapter.getCount())
					+ " rows");
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				print(adapter.getView(i, null, (ViewGroup) view), indent + "  ");
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		} else if (view.hasOnClickListeners()) {
			System.out.println(indent + "[" + name + "] " + view.getContentDescription());
		}
	}
}

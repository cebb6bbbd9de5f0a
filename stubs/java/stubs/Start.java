/*
 * The start: does the phone's part and runs the app under Robolectric. It starts the directory
 * server stand-in on the demo data in stubs/directories, puts the demo account into the system
 * settings as the phone's settings screen would, registers the call-feature provider stand-in,
 * starts MainActivity and prints what the screen shows once the open tab has loaded.
 * Run it with the README's start command; the tests use its helpers.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telvivik.broadsoftcontacts.MainActivity;
import com.telvivik.broadsoftcontacts.R;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class Start {

	public static final String USER = "demo";
	public static final String PASSWORD = "demo-pass";

	public static DirectoryServer startDirectoryServer() throws IOException, GeneralSecurityException {
		return startDirectoryServer(new File("stubs/directories"));
	}

	/** The directory stand-in on the given data, for the demo account, where the app asks. */
	public static DirectoryServer startDirectoryServer(File data) throws IOException, GeneralSecurityException {
		return new DirectoryServer(443, data, USER, PASSWORD).start();
	}

	/** What the phone's settings screen stores, and the phone's call-feature provider. */
	public static void putAccount(String password) {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		Settings.System.putString(resolver, "broadsoft_server", "localhost");
		Settings.System.putString(resolver, "broadsoft_user", USER);
		Settings.System.putString(resolver, "broadsoft_pwd", password);
		Settings.System.putString(resolver, "broadsoft_address", "as.example");
		Robolectric.setupContentProvider(CallFeatureProvider.class, CallFeatureProvider.AUTHORITY);
	}

	/** Runs the main thread's messages until done holds, for at most ten seconds. */
	public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	/** The message of the dialog on top, unless that is the progress dialog. */
	public static String dialogMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (!(dialog instanceof AlertDialog) || dialog instanceof ProgressDialog) {
			return null;
		}
		return String.valueOf(shadowOf((AlertDialog) dialog).getMessage());
	}

	/** One line a row: the letter header where it shows, then name and number. */
	public static String rows(ListView list) {
		StringBuilder rows = new StringBuilder();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			TextView catalog = row.findViewById(R.id.catalog);
			if (catalog.getVisibility() == View.VISIBLE) {
				rows.append(catalog.getText()).append('\n');
			}
			rows.append("  ").append(((TextView) row.findViewById(R.id.name)).getText()).append("  ")
					.append(((TextView) row.findViewById(R.id.number)).getText()).append('\n');
		}
		return rows.toString();
	}

	@Test
	public void start() throws Exception {
		DirectoryServer server = startDirectoryServer();
		try {
			putAccount(PASSWORD);
			Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			final ListView list = activity.findViewById(R.id.contacts);
			waitFor(() -> list.getEmptyView() != null || dialogMessage() != null);
			ViewGroup labels = activity.findViewById(R.id.titleLayout);
			StringBuilder screen = new StringBuilder();
			for (int i = 0; i < labels.getChildCount(); i++) {
				String label = ((TextView) labels.getChildAt(i).findViewById(R.id.label_name)).getText().toString();
				screen.append(labels.getChildAt(i).isSelected() ? "[" + label + "]" : label).append("  ");
			}
			screen.append('\n').append(rows(list));
			if (dialogMessage() != null) {
				screen.append(dialogMessage()).append('\n');
			}
			System.out.println(screen);
		} finally {
			server.stop();
		}
	}
}

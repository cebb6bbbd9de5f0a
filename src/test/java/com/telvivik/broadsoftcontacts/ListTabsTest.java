/*
 * Checks each list tab's rows against the demo directories and the error dialogs for a bad
 * password and an unreachable server. It also checks that tabs refill after their view is rebuilt,
 * and that the other tabs still finish loading when the server is down.
 */
package com.telvivik.broadsoftcontacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.Start;

@RunWith(RobolectricTestRunner.class)
public class ListTabsTest extends AppTestCase {

	@Test
	public void personalTabListsItsContactsSortedWithLetterHeaders() throws Exception {
		launch();
		final ListView list = activity.findViewById(R.id.contacts);
		// No tap is needed: the Personal tab opens at launch.
		assertTrue(Start.waitFor(() -> list.getEmptyView() != null));
		// alice Adams precedes Anna Abbot because names compare ignoring case, and 7-Eleven Desk
		// falls under "#", which sorts last.
		assertEquals("A\n  alice Adams  1001\n  Anna Abbot  1002\nB\n  Bob Brown  81312345678\n"
				+ "C\n  Carol Clark  1003\n#\n  7-Eleven Desk  1004\n", Start.rows(list));
	}

	@Test
	public void wrongPasswordShowsTheUserError() throws Exception {
		// Overwrites the account that startServer put in, before the activity reads it.
		Start.putAccount("wrong");
		launch();
		assertTrue(Start.waitFor(() -> activity.getString(R.string.url_user_error).equals(Start.dialogMessage())));
	}

	@Test
	public void unreachableServerShowsTheServerErrorWhoseOkOpensTheSettings() throws Exception {
		server.stop();
		launch();
		assertTrue(Start.waitFor(() -> activity.getString(R.string.url_server_error).equals(Start.dialogMessage())));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs what the OK click posted before its effects are checked.
		shadowOf(Looper.getMainLooper()).idle();
		Intent settings = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.telvivik.settings.Settings", settings.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void enterpriseTabShowsItsDirectory() throws Exception {
		launch();
		// Reception has no number, so its row ends in empty text after the two spaces.
		assertEquals("D\n  Dave,Davis  2001\nE\n  Erin  2002\nR\n  Reception  \n", Start.rows(openListTab(2)));
	}

	@Test
	public void enterpriseCommonTabShowsItsDirectory() throws Exception {
		launch();
		assertEquals("H\n  Head Office  81300000001\n  Help Desk  3002\n", Start.rows(openListTab(3)));
	}

	@Test
	public void groupTabShowsItsDirectory() throws Exception {
		launch();
		assertEquals("F\n  Frank,Fuller  4001\nG\n  Gina Green  4002\n", Start.rows(openListTab(4)));
	}

	@Test
	public void groupCommonTabShowsItsDirectory() throws Exception {
		launch();
		assertEquals("F\n  Fax  5002\nS\n  Sales Line  5001\n", Start.rows(openListTab(5)));
	}

	@Test
	public void eachListTabShowsItsContactsAgainWhenItsViewIsMadeAgain() throws Exception {
		launch();
		// Tab 1 is left out because it shows an ExpandableListView, not the contacts list.
		for (int tab : new int[] { 0, 2, 3, 4, 5 }) {
			final String rows = Start.rows(openListTab(tab));
			Fragment fragment = activity.getFragmentManager().findFragmentById(R.id.tab_pager);
			// Detaching and attaching the same fragment destroys and rebuilds its view without
			// making a new fragment.
			activity.getFragmentManager().beginTransaction().detach(fragment).commitNow();
			activity.getFragmentManager().beginTransaction().attach(fragment).commitNow();
			final ListView list = activity.findViewById(R.id.contacts);
			// The rows captured before the rebuild must come back.
			assertTrue(Start.waitFor(() -> rows.equals(Start.rows(list))));
		}
	}

	@Test
	public void eachOtherTabShowsItsEmptyViewWhenTheServerCannotBeReached() throws Exception {
		server.stop();
		launch();
		for (int tab = 1; tab < 6; tab++) {
			tapLabel(tab);
			// Tab 1's list has its own id.
			final AdapterView<?> list = activity.findViewById(tab == 1 ? R.id.expandableListView : R.id.contacts);
			assertTrue(Start.waitFor(() -> list.getEmptyView() != null));
		}
	}
}

/*
 * Drives the detail screen. Opened by tapping a Group-tab contact, it lists the contact's fields
 * and closes on the back button. Its menu adds the number to each call-feature list only once, and
 * hides those items when the contact has no number.
 */
package com.telvivik.broadsoftcontacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telvivik.broadsoftcontacts.utils.Contacts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailMessageActivityTest extends AppTestCase {

	/**
	 * Builds the same Intent that a row tap does, with the contact under the extra "name", without
	 * going through a list.
	 */
	private DetailMessageActivity open(String name, String number) {
		Contacts contact = new Contacts();
		contact.setName(name);
		contact.setNumber(number);
		Intent intent = new Intent().putExtra("name", contact);
		return Robolectric.buildActivity(DetailMessageActivity.class, intent).setup().get();
	}

	@Test
	public void tappingAContactListsItsFieldsAndBackCloses() throws Exception {
		launch();
		ListView contacts = openListTab(4);
		// Frank,Fuller is row 0 of the Group tab; the click only records the Intent, which is read
		// back on the next line.
		contacts.getAdapter().getView(0, null, contacts).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// The recorded Intent is then launched by hand as a second activity.
		DetailMessageActivity detail = Robolectric.buildActivity(DetailMessageActivity.class, intent).setup().get();
		assertEquals("Frank,Fuller", ((TextView) detail.findViewById(R.id.detail_title)).getText());
		ListView fields = detail.findViewById(R.id.detail_message);
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < fields.getAdapter().getCount(); i++) {
			View row = fields.getAdapter().getView(i, null, fields);
			shown.append(((TextView) row.findViewById(R.id.name)).getText()).append('=')
					.append(((TextView) row.findViewById(R.id.number)).getText()).append(';');
		}
		// One entry per field, written title=value, in the order shown.
		assertEquals("Name=Frank,Fuller;First name=Frank;Last name=Fuller;First name (kana)=ふらんく;"
				+ "Last name (kana)=ふらー;Number=4001;Extension=401;Email=frank@example.com;", shown.toString());
		detail.findViewById(R.id.reback).performClick();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void eachMenuItemPutsTheNumberOnItsListOnce() {
		DetailMessageActivity detail = open("Gina Green", "4002");
		int[] items = { R.id.add_to_blacklist, R.id.add_to_whitelist, R.id.add_to_callbarring };
		String[] added = { "4002 was added to the blacklist", "4002 was added to the whitelist",
				"4002 was added to the call-barring list" };
		int[] already = { R.string.broadsoft_list_isinblasklist, R.string.broadsoft_list_isinwhitelist,
				R.string.callbarring_exit };
		String[] tables = { "blacklist", "whitelist", "callbarring" };
		for (int i = 0; i < items.length; i++) {
			shadowOf(detail).clickMenuItem(items[i]);
			assertEquals(added[i], ShadowToast.getTextOfLatestToast());
			// A second tap on the same item must show the already-listed message instead of adding
			// the number again.
			shadowOf(detail).clickMenuItem(items[i]);
			assertEquals(detail.getString(already[i]), ShadowToast.getTextOfLatestToast());
			Cursor rows = detail.getContentResolver().query(
					Uri.parse("content://com.telvivik.mtservice.callfeature/" + tables[i]), null, null, null, null);
			// Two taps, one row: the second tap left the table unchanged.
			assertEquals(1, rows.getCount());
			rows.close();
		}
	}

	@Test
	public void theMenuIsHiddenForAContactWithNoNumber() {
		DetailMessageActivity detail = open("Reception", null);
		Menu menu = new RoboMenu(detail);
		// Both are called, as the framework would before showing the menu, so the test holds
		// whichever of them hides the items.
		detail.onCreateOptionsMenu(menu);
		detail.onPrepareOptionsMenu(menu);
		assertFalse(menu.findItem(R.id.add_to_blacklist).isVisible());
		assertFalse(menu.findItem(R.id.add_to_whitelist).isVisible());
		assertFalse(menu.findItem(R.id.add_to_callbarring).isVisible());
	}
}

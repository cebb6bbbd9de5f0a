/*
 * Checks the custom tab against the demo data: each group header sits over its own contacts. A
 * group whose document is missing shows empty while the next group keeps its own contacts.
 */
package com.telvivik.broadsoftcontacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.Start;

@RunWith(RobolectricTestRunner.class)
public class CustomContactTest extends AppTestCase {

	@Test
	public void eachCustomGroupOpensToItsOwnContacts() throws Exception {
		launch();
		tapLabel(1);
		final ExpandableListView list = activity.findViewById(R.id.expandableListView);
		// Each group's contacts load separately, so the wait holds until both groups have some.
		assertTrue(Start.waitFor(() -> list.getExpandableListAdapter() != null
				&& list.getExpandableListAdapter().getChildrenCount(0) > 0
				&& list.getExpandableListAdapter().getChildrenCount(1) > 0));
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// Per group: its name first, then its contacts' names in order.
		String[][] expected = { { "Family", "Hana,Hill", "Ian,Hill" }, { "Close friends", "Jack Jones" } };
		assertEquals(expected.length, adapter.getGroupCount());
		for (int group = 0; group < expected.length; group++) {
			// A null convertView makes each call inflate a new row.
			assertEquals(expected[group][0], text(adapter.getGroupView(group, false, null, list), R.id.group_name));
			assertEquals(expected[group].length - 1, adapter.getChildrenCount(group));
			for (int child = 1; child < expected[group].length; child++) {
				assertEquals(expected[group][child],
						text(adapter.getChildView(group, child - 1, false, null, list), R.id.name));
			}
		}
	}

	@Test
	public void aGroupThatFailsToLoadLeavesTheNextGroupsContactsUnderIt() throws Exception {
		server.stop();
		// Copies only the group list and the "Close friends" document, so the server answers 404
		// for "Family".
		Path data = Files.createTempDirectory("directories");
		Files.createDirectory(data.resolve("CustomContact"));
		for (String file : new String[] { "CustomContact.xml", "CustomContact/Close friends.xml" }) {
			Files.copy(Paths.get("stubs/directories", file), data.resolve(file));
		}
		server = Start.startDirectoryServer(data.toFile());
		launch();
		tapLabel(1);
		final ExpandableListView list = activity.findViewById(R.id.expandableListView);
		assertTrue(Start.waitFor(() -> list.getExpandableListAdapter() != null
				&& list.getExpandableListAdapter().getChildrenCount(1) == 1));
		// The failed group keeps index 0 with no contacts, so "Close friends" keeps its one
		// contact at index 1.
		assertEquals(0, list.getExpandableListAdapter().getChildrenCount(0));
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}

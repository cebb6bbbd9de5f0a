/*
 * Checks the start screen: six labels in tab order, with Personal selected and open, and the
 * account URL built from the demo settings. It also checks that tapping a label selects it and
 * swaps in its fragment.
 */
package com.telvivik.broadsoftcontacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestCase {

	@Test
	public void startShowsSixLabelsAndOpensPersonalTab() {
		launch();
		ViewGroup labels = activity.findViewById(R.id.titleLayout);
		String[] expected = { "Personal", "Custom", "Enterprise", "Enterprise common", "Group", "Group common" };
		assertEquals(expected.length, labels.getChildCount());
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i], ((TextView) labels.getChildAt(i).findViewById(R.id.label_name)).getText());
		}
		assertTrue(labels.getChildAt(0).isSelected());
		assertTrue(activity.getFragmentManager().findFragmentById(R.id.tab_pager) instanceof PersonalFragment);
		// From the demo account that startServer writes: server localhost, user demo, address
		// as.example.
		assertEquals("https://localhost/com.broadsoft.xsi-actions/v2.0/user/demo@as.example", MainActivity.userUrl);
		assertEquals("localhost", MainActivity.getUrlServerAddress());
	}

	@Test
	public void tappingALabelShowsItsTab() throws Exception {
		launch();
		// Used instead of tapLabel, so the Group tab has finished loading before the asserts.
		openListTab(4);
		ViewGroup labels = activity.findViewById(R.id.titleLayout);
		assertTrue(activity.getFragmentManager().findFragmentById(R.id.tab_pager) instanceof GroupFragment);
		assertTrue(labels.getChildAt(4).isSelected());
		assertFalse(labels.getChildAt(0).isSelected());
	}
}

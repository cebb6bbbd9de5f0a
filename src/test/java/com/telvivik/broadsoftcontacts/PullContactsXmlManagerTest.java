/*
 * Feeds XML straight to PullContactsXmlManager, without a server, and records every message it
 * sends to the handler: either one MSG_SHOW_MSG with the contacts or one MSG_URL_ERROR.
 */
package com.telvivik.broadsoftcontacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.telvivik.broadsoftcontacts.http.PullContactsXmlManager;
import com.telvivik.broadsoftcontacts.utils.Contacts;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PullContactsXmlManagerTest {

	private final List<Integer> codes = new ArrayList<Integer>();
	private List<Contacts> contacts;

	private void parse(String xml) throws Exception {
		// The handler runs on the main looper, so messages arrive only when the looper is idled
		// below.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				codes.add(msg.what);
				if (msg.what == PullContactsXmlManager.MSG_SHOW_MSG) {
					// MSG_SHOW_MSG carries the parsed list in obj.
					contacts = (List<Contacts>) msg.obj;
				}
			}
		};
		new PullContactsXmlManager(RuntimeEnvironment.getApplication())
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), handler);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void namesAContactWithoutANameAndDropsALeadingPlus() throws Exception {
		// Four entry element names, one of each. Ann keeps her name, and Ben's first and last
		// names join with a comma. Cy has only a first name, and the last entry has only a number,
		// which also becomes its name once the "+" is dropped.
		parse("<Group><entry><name>Ann</name><firstName>A</firstName><number>1</number></entry>"
				+ "<directoryDetails><firstName>Ben</firstName><lastName>Bell</lastName><number>+812</number></directoryDetails>"
				+ "<commonPhoneEntry><firstName>Cy</firstName></commonPhoneEntry>"
				+ "<contact><number>+4403</number></contact></Group>");
		// The whole document gives a single message, not one per contact.
		assertEquals(1, codes.size());
		String[][] expected = { { "Ann", "1" }, { "Ben,Bell", "812" }, { "Cy", null }, { "4403", "4403" } };
		assertEquals(expected.length, contacts.size());
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i][0], contacts.get(i).getName());
			assertEquals(expected[i][1], contacts.get(i).getNumber());
		}
	}

	@Test
	public void reportsAnErrorInfoAnswerOrAFieldOutsideAnyContactAsOneError() throws Exception {
		parse("<ErrorInfo><summary>Unauthorized</summary></ErrorInfo>");
		assertEquals(Arrays.asList(PullContactsXmlManager.MSG_URL_ERROR), codes);
		codes.clear();
		// A number with no enclosing contact element counts as an error.
		parse("<Group><number>1</number></Group>");
		assertEquals(Arrays.asList(PullContactsXmlManager.MSG_URL_ERROR), codes);
	}
}

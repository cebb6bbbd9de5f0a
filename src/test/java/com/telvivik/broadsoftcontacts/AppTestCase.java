/*
 * Base for the app's Robolectric tests: each test gets a fresh directory server and account before
 * it runs, plus helpers to launch MainActivity and switch tabs.
 */
package com.telvivik.broadsoftcontacts;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import stubs.DirectoryServer;
import stubs.Start;

/**
 * Starts the directory server stand-in on the demo data and puts the demo account into the
 * settings, as the README's start does.
 */
public abstract class AppTestCase {

	protected DirectoryServer server;
	protected MainActivity activity;

	@Before
	public void startServer() throws Exception {
		server = Start.startDirectoryServer();
		// A test that needs another password calls putAccount again before launch.
		Start.putAccount(Start.PASSWORD);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected MainActivity launch() {
		// setup runs onCreate through onResume, so the Personal tab is already opening.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		return activity;
	}

	protected void tapLabel(int tab) {
		((ViewGroup) activity.findViewById(R.id.titleLayout)).getChildAt(tab).performClick();
		// Runs the fragment transaction that the click committed.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the label of the given tab and waits until its list has loaded. */
	protected ListView openListTab(int tab) throws InterruptedException {
		tapLabel(tab);
		final ListView list = activity.findViewById(R.id.contacts);
		// The tab sets its empty view once loading ends, and that is taken as done.
		Start.waitFor(() -> list.getEmptyView() != null);
		return list;
	}
}

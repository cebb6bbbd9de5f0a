/*
 * Loads the account from the system settings, each missing key falling back to BroadsoftConfig,
 * into static fields, and builds the user's Xsi-Actions URL from them. It then adds one label per
 * LABELS entry to the title row. Tapping a label marks it selected and swaps a new fragment into
 * tab_pager.
 */
package com.telvivik.broadsoftcontacts;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentResolver;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivik.broadsoftcontacts.config.BroadsoftConfig;

/**
 * Reads the account that the phone's settings screen stores and shows the six directory tabs.
 */
public class MainActivity extends Activity {

	public static String userUrl;
	public static String userName;
	public static String userPwd;
	private static String serverAddress;

	/**
	 * Label order is tab order: entry i becomes the label at child index i, and newTab(i) must
	 * return the fragment for that label.
	 */
	private static final int[] LABELS = { R.string.tab_checkable_personal, R.string.tab_checkable_custom,
			R.string.tab_checkable_enterprice, R.string.tab_checkable_enterprice_common,
			R.string.tab_checkable_group, R.string.tab_checkable_group_common };

	private LinearLayout mTitleLayout;

	public static String getUrlServerAddress() {
		return serverAddress;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);

		// The fragments read the account when they are made, so it is set before any tab opens.
		ContentResolver resolver = getContentResolver();
		serverAddress = getSetting(resolver, "broadsoft_server", BroadsoftConfig.broadsoftServer);
		userName = getSetting(resolver, "broadsoft_user", BroadsoftConfig.broadsoftUser);
		userPwd = getSetting(resolver, "broadsoft_pwd", BroadsoftConfig.broadsoftPwd);
		String address = getSetting(resolver, "broadsoft_address", BroadsoftConfig.broadsoftAddress);
		userUrl = "https://" + serverAddress + "/com.broadsoft.xsi-actions/v2.0/user/" + userName + "@" + address;

		mTitleLayout = findViewById(R.id.titleLayout);
		for (int i = 0; i < LABELS.length; i++) {
			// The label is not attached here, so addView below does the attaching once; the parent
			// is passed only for its layout params.
			View label = getLayoutInflater().inflate(R.layout.main_label_layout, mTitleLayout, false);
			((TextView) label.findViewById(R.id.label_name)).setText(LABELS[i]);
			final int tab = i;
			label.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showTab(tab);
				}
			});
			mTitleLayout.addView(label);
		}
		showTab(0);
	}

	private static String getSetting(ContentResolver resolver, String key, String fallback) {
		String value = Settings.System.getString(resolver, key);
		// Only a missing key falls back; a stored value is used as given.
		return value == null ? fallback : value;
	}

	private void showTab(int tab) {
		for (int i = 0; i < mTitleLayout.getChildCount(); i++) {
			mTitleLayout.getChildAt(i).setSelected(i == tab);
		}
		// A fresh fragment is made on every tap, so a tab starts over each time it is shown.
		getFragmentManager().beginTransaction().replace(R.id.tab_pager, newTab(tab)).commit();
	}

	private Fragment newTab(int tab) {
		switch (tab) {
		case 1:
			return CustomContactFragment.newInstance();
		case 2:
			return EnterpriseFragment.newInstance();
		case 3:
			return EnterpriseCommonFragment.newInstance();
		case 4:
			return GroupFragment.newInstance();
		case 5:
			return GroupCommonFragment.newInstance();
		// Covers tab 0 and any index outside 1 to 5.
		default:
			return PersonalFragment.newInstance();
		}
	}
}

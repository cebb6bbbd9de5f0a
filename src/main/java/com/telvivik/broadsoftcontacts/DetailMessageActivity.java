/*
 * Shows the fields of one contact passed in the launching intent, and lets the user add the
 * contact's number to the blacklist, whitelist or call-barring table of a content provider.
 * onCreate reads the contact, initData builds one row for each non-null field and records the
 * number, and the options menu is visible only when a number was found. Each add first queries the
 * target table for an exact match and inserts only when the number is absent, then shows a toast
 * in both cases.
 */
package com.telvivik.broadsoftcontacts;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvivik.broadsoftcontacts.adapter.DetailMessageAdapter;
import com.telvivik.broadsoftcontacts.utils.Contacts;
import com.telvivik.broadsoftcontacts.utils.DetailMessage;

import java.util.ArrayList;
import java.util.List;

public class DetailMessageActivity extends Activity{
	
	/**
	 * The provider is reached only through the content URIs built from this authority.
	 */
	private static final String AUTHORITY = "com.telvivik.mtservice.callfeature";
	private static final String TAG = "DetailMessageActivity";
	
	private TextView mTitle;
	private ListView mListView;
	private List<DetailMessage> list;
	private DetailMessage message;
	private Contacts mContact;
	private DetailMessageAdapter mAdapter;
	private LinearLayout mReBack,sendToSms;
	/**
	 * Stays empty unless initData finds a number, and both the menu visibility and the three add
	 * actions read it.
	 */
	private String addNumber = "";
	private ContentResolver mResolver;
	
	public static final Uri CONTENT_URI_BASE = Uri.parse("content://"
            + AUTHORITY);
	
	/**
	 * The same column name serves as the insert key and as the "=?" selection in the duplicate
	 * check for its table.
	 */
	private static final String WHITELIST_LOCATION = "whitelist_number";
	private static final String CALLBARRING_LOCATION = "callbarring_number";
	private static final String BLACKLIST_LOCATION = "blacklist_number";
	
    private static final String DATABASE_TABLE_BLACKLIST = "blacklist";
    private static final String DATABASE_TABLE_WHITELIST = "whitelist";
    private static final String DATABASE_TABLE_CALLBARRING = "callbarring";

    private static final Uri CONTENT_URI_TB_BLACKLIST = Uri.withAppendedPath(
            CONTENT_URI_BASE, DATABASE_TABLE_BLACKLIST);
    private static final Uri CONTENT_URI_TB_WHITELIST = Uri.withAppendedPath(
            CONTENT_URI_BASE, DATABASE_TABLE_WHITELIST);
    private static final Uri CONTENT_URI_TB_CALLBARRING = Uri.withAppendedPath(
            CONTENT_URI_BASE, DATABASE_TABLE_CALLBARRING);
	
    /**
     * These type codes select a table in isEffectiveCallBarringOrBlack; they are private and never
     * reassigned here.
     */
    private static int BLACKLISTTYPE = 0;
    private static int WHITELISTTYPE = 1;
    private static int CALLBARRINGLISTTYPE = 2;
    
	/**
	 * The system creates the activity through this no-argument constructor.
	 */
	public DetailMessageActivity() {
		super();
	}
	
	/**
	 * Gives mResolver a value from the given context, so the list methods can run without
	 * onCreate.
	 */
	public DetailMessageActivity(Context context) {
		super();
		mResolver = context.getContentResolver();
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_message);
		mTitle = findViewById(R.id.detail_title);
		mReBack = findViewById(R.id.reback);
		mListView = findViewById(R.id.detail_message);
		
		// The whole Contacts object travels serialized under the key "name", not just the name
		// string.
		mContact = (Contacts) getIntent().getSerializableExtra("name");
		
		initData();
		
		// The resolver is needed only by the add actions, which run after onCreate, so setting it
		// after initData is enough.
		mResolver = getContentResolver();
		
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// For a contact without a number, addNumber is "", so all three add items are hidden and
		// the actions cannot run with an empty value.
		if (addNumber.length() == 0) {
			menu.findItem(R.id.add_to_blacklist).setVisible(false);
			menu.findItem(R.id.add_to_whitelist).setVisible(false);
			menu.findItem(R.id.add_to_callbarring).setVisible(false);
		} else {
			menu.findItem(R.id.add_to_blacklist).setVisible(true);
			menu.findItem(R.id.add_to_whitelist).setVisible(true);
			menu.findItem(R.id.add_to_callbarring).setVisible(true);
		}
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.add_block_callbarring_select_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		switch (item.getItemId()) {
		case R.id.add_to_blacklist:
			addNumToBlackList(addNumber);
			break;

		case R.id.add_to_whitelist:
			addNumToWhiteList(addNumber);
			break;

		case R.id.add_to_callbarring:
			addToCallBarringList(addNumber);
			break;

		default:
			// Returning false leaves unknown items unhandled here.
			result = false;
			break;
		}

		return result;
	}
	
	/**
	 * Rows appear in a fixed order: name, first name, last name, the two hiragana names, number,
	 * extension, email. Null fields are skipped, and message is reused as a scratch object for
	 * each row. The title bar is set only when a name exists.
	 */
	private void initData() {
		list = new ArrayList<DetailMessage>();
		if (mContact.getName() != null) {
			message = new DetailMessage();
			message.setTitle(getString(R.string.detail_name));
			mTitle.setText(mContact.getName());
			message.setMessage(mContact.getName());
			list.add(message);
		}
		
		if (mContact.getFirstName() != null) {
			message = new DetailMessage();
			message.setTitle(getString(R.string.detail_firstName));
			message.setMessage(mContact.getFirstName());
			list.add(message);
		}
		
		if (mContact.getLastName() != null) {
			message = new DetailMessage();
			message.setTitle(getString(R.string.detail_lastName));
			message.setMessage(mContact.getLastName());
			list.add(message);
		}
		
		if (mContact.getHiranganaFirstName() != null) {
			message = new DetailMessage();
			message.setTitle(getString(R.string.detail_hiranganaFirstName));
			message.setMessage(mContact.getHiranganaFirstName());
			list.add(message);
		}
		if (mContact.getHiranganaLastName() != null) {
			message = new DetailMessage();
			message.setTitle(getString(R.string.detail_hiranganaLastName));
			message.setMessage(mContact.getHiranganaLastName());
			list.add(message);
		}
		
		if (mContact.getNumber() != null) {
			message = new DetailMessage();
			addNumber = mContact.getNumber();
			message.setTitle(getString(R.string.detail_number));
			message.setMessage(addNumber);
			list.add(message);
		}
		
		if (mContact.getExtension() != null) {
			message = new DetailMessage();
			message.setTitle(getString(R.string.detail_extension));
			message.setMessage(mContact.getExtension());
			list.add(message);
		}
		
		if (mContact.getEmailAddress() != null) {
			message = new DetailMessage();
			message.setTitle(getString(R.string.detail_email));
			message.setMessage(mContact.getEmailAddress());
			list.add(message);
		}

		// mAdapter is assigned only here and initData runs once from onCreate, so this branch
		// always runs.
		if (mAdapter == null) {
			mAdapter = new DetailMessageAdapter(this, list);
			mListView.setAdapter(mAdapter);
		}

		mReBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	
	public void addNumToBlackList(String phoneNumber) {
		// A false result means the number is empty or already listed; both cases show the "already
		// in list" text.
		if (isEffectiveCallBarringOrBlack(phoneNumber, BLACKLISTTYPE)) {
			ContentValues phoneBookValue = new ContentValues();
			phoneBookValue.put(BLACKLIST_LOCATION, phoneNumber);
			mResolver.insert(CONTENT_URI_TB_BLACKLIST, phoneBookValue);
			showGreenToast(this, phoneNumber + getString(R.string.broadsoft_list_addtoblasklist_ok));
		} else {
			showGreenToast(this, getString(R.string.broadsoft_list_isinblasklist));
		}
	}
	
	public void addNumToWhiteList(String phoneNumber) {
		if (isEffectiveCallBarringOrBlack(phoneNumber, WHITELISTTYPE)) {
			ContentValues phoneBookValue = new ContentValues();
			phoneBookValue.put(WHITELIST_LOCATION, phoneNumber);
			mResolver.insert(CONTENT_URI_TB_WHITELIST, phoneBookValue);
			showGreenToast(this, phoneNumber + getString(R.string.broadsoft_list_addtowhitelist_ok));
		}else {
			showGreenToast(this, getString(R.string.broadsoft_list_isinwhitelist));
		}
	}
	
	public void addToCallBarringList(String number) {
		if (isEffectiveCallBarringOrBlack(number, CALLBARRINGLISTTYPE)) {
			ContentValues phoneBookValue = new ContentValues();
			phoneBookValue.put(CALLBARRING_LOCATION, number);
			mResolver.insert(CONTENT_URI_TB_CALLBARRING, phoneBookValue);
			showGreenToast(this, number + getString(R.string.groupmember_addok));
		} else {
			showGreenToast(this, getString(R.string.callbarring_exit));
		}
	}
	
	//Returns true if the number is not empty and not yet in the given list
    public boolean isEffectiveCallBarringOrBlack(String number, int calllistType) {
        boolean isEffective = false;
        Cursor cursor = null;

        if (number == null || number.length() == 0) {
            isEffective = false;
        } else {
            if (calllistType == BLACKLISTTYPE) {
                cursor = mResolver.query(CONTENT_URI_TB_BLACKLIST, null, BLACKLIST_LOCATION + "=?",
                        new String[] { number }, null);
            } else if (calllistType == WHITELISTTYPE) {
                cursor = mResolver.query(CONTENT_URI_TB_WHITELIST, null, WHITELIST_LOCATION + "=?",
                        new String[] { number }, null);
            } else if (calllistType == CALLBARRINGLISTTYPE) {
                cursor = mResolver.query(CONTENT_URI_TB_CALLBARRING, null, CALLBARRING_LOCATION
                        + "=?", new String[] { number }, null);
            }
            if (cursor != null) {
                try {
                    // Any matching row means the number is already present.
                    if (cursor.moveToFirst()) {
                        isEffective = false;
                    } else {
                        isEffective = true;
                    }
                } finally {
                    // The cursor is closed even if moveToFirst throws.
                    cursor.close();
                }
            }
        }
        return isEffective;
    }
	
    /**
     * Shows a short Toast with default styling for both success and already-present messages.
     */
    public void showGreenToast(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.show();
    }
	
	
}

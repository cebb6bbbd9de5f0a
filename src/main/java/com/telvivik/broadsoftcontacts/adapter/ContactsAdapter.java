/*
 * Gives list-tab contacts their sort letter in filledData, orders them with ACCOUNT_COMPARATOR and
 * binds them to rows. getView needs the sort letters set, so filledData must run before the list
 * is shown. One header per letter holds only if the list is in ACCOUNT_COMPARATOR order, because a
 * header appears wherever the letter changes from the row above. ExpandAdapter also uses
 * showContact for its child rows.
 */
package com.telvivik.broadsoftcontacts.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvivik.broadsoftcontacts.DetailMessageActivity;
import com.telvivik.broadsoftcontacts.R;
import com.telvivik.broadsoftcontacts.utils.Contacts;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The rows of a list tab: each contact's name and number, under a letter header on the first row
 * of each letter.
 */
public class ContactsAdapter extends BaseAdapter {

	private static final String OTHER_LETTER = "#";

	/**
	 * Orders by letter, with "#" after the letters, then by name.
	 */
	public static final Comparator<Contacts> ACCOUNT_COMPARATOR = new Comparator<Contacts>() {
		@Override
		public int compare(Contacts lhs, Contacts rhs) {
			String left = lhs.getSortLetters();
			String right = rhs.getSortLetters();
			if (!left.equals(right)) {
				// Unequal letters: "#" against "C" gives 1, so "#" sorts after every letter. Two
				// letters compare alphabetically, since each is one character from A to Z.
				if (left.equals(OTHER_LETTER)) {
					return 1;
				}
				if (right.equals(OTHER_LETTER)) {
					return -1;
				}
				return left.compareTo(right);
			}
			// For the same letter, names compare ignoring case, so "alice Adams" comes before
			// "Anna Abbot". A null name compares as the text "null".
			return String.valueOf(lhs.getName()).compareToIgnoreCase(String.valueOf(rhs.getName()));
		}
	};

	private Context mContext;
	private List<Contacts> mList = new ArrayList<Contacts>();

	public ContactsAdapter(Context context, String type) {
		mContext = context;
	}

	/**
	 * Gives each contact the upper-cased first letter of its name when that is A to Z, else "#".
	 */
	public List<Contacts> filledData(ArrayList<Contacts> list) {
		for (Contacts contact : list) {
			String name = contact.getName();
			// E.g. "7-Eleven" gives "7", which fails [A-Z], so it gets "#"; an empty or null name
			// also gets "#".
			String letter = name == null || name.isEmpty() ? OTHER_LETTER : name.substring(0, 1).toUpperCase();
			contact.setSortLetters(letter.matches("[A-Z]") ? letter : OTHER_LETTER);
		}
		return list;
	}

	public void setContactsList(List<Contacts> list) {
		// Keeps the caller's list itself, not a copy.
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Contacts contact = mList.get(position);
		View view = showContact(mContext, convertView, parent, contact);
		TextView catalog = view.findViewById(R.id.catalog);
		String letter = contact.getSortLetters();
		// letter must not be null, so filledData must have run on this list.
		if (position == 0 || !letter.equals(mList.get(position - 1).getSortLetters())) {
			catalog.setVisibility(View.VISIBLE);
			catalog.setText(letter);
		} else {
			catalog.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * A contacts_adapter row with the contact's name and number; tapping it opens the contact's
	 * details.
	 */
	static View showContact(final Context context, View convertView, ViewGroup parent, final Contacts contact) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.contacts_adapter, parent, false);
		}
		((TextView) view.findViewById(R.id.name)).setText(contact.getName());
		((TextView) view.findViewById(R.id.number)).setText(contact.getNumber());
		// The listener is set on every bind, so a recycled row opens the contact it now shows, not
		// the one it was made for.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, DetailMessageActivity.class);
				intent.putExtra("name", contact);
				context.startActivity(intent);
			}
		});
		return view;
	}
}

/*
 * Binds each DetailMessage, in list order, to a recycled detail_message_adapter row, with the
 * title in the name view and the value in the number view.
 */
package com.telvivik.broadsoftcontacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvivik.broadsoftcontacts.R;
import com.telvivik.broadsoftcontacts.utils.DetailMessage;

import java.util.List;

/**
 * The detail screen's rows: each field's title over its value.
 */
public class DetailMessageAdapter extends BaseAdapter {

	private Context mContext;
	private List<DetailMessage> mList;

	public DetailMessageAdapter(Context context, List<DetailMessage> list) {
		mContext = context;
		// The list is held, not copied, and must not be null, because getCount reads its size.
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
		View view = convertView;
		// Inflates only when there is no recycled row; every bind resets both texts.
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.detail_message_adapter, parent, false);
		}
		DetailMessage message = mList.get(position);
		((TextView) view.findViewById(R.id.name)).setText(message.getTitle());
		((TextView) view.findViewById(R.id.number)).setText(message.getMessage());
		return view;
	}
}

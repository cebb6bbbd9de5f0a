/*
 * Fetches the enterprise common directory once the view is created and shows it as one sorted flat
 * list. A background thread downloads the XML over HTTPS with basic credentials, and
 * PullContactsXmlManager parses it and posts to mHandler on the constructing thread's looper. On
 * MSG_SHOW_MSG the handler prepares the contacts through ContactsAdapter.filledData, sorts them
 * and binds them. Failures and the end of every parse post MSG_EMPTY, which attaches the
 * empty-state text.
 */
package com.telvivik.broadsoftcontacts;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.telvivik.broadsoftcontacts.adapter.ContactsAdapter;
import com.telvivik.broadsoftcontacts.http.PullContactsXmlManager;
import com.telvivik.broadsoftcontacts.utils.Contacts;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;

public class EnterpriseCommonFragment extends Fragment{
	
	private static final String TAG = "EnterpriseCommonFragment";
	private ListView mContacts;
	private PullContactsXmlManager manager;
	private ContactsAdapter adapter;
	private TextView mEmptyView ;
	
	
	/**
	 * Computed once at construction from the static MainActivity.userUrl.
	 */
	private String broadsoftUrl = MainActivity.userUrl+"/directories/EnterpriseCommon";
	
	public static EnterpriseCommonFragment newInstance() {
		return new EnterpriseCommonFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.contacts, container, false);
		mContacts = view.findViewById(R.id.contacts);
		mEmptyView = view.findViewById(android.R.id.empty);
		mEmptyView.setText(getString(R.string.EnterpriceCommon_empty));
		download(broadsoftUrl);
		return view;
	}
	
	
	/**
	 * Runs on the looper of the thread that built the fragment, so the ListView and adapter are
	 * only touched there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			List<Contacts> list = null;
			switch(msg.what) {
			case PullContactsXmlManager.MSG_SHOW_MSG:
				try {
					if (adapter == null) {
						// The adapter is created on the first result; later results reuse it and
						// replace its list.
						adapter = new ContactsAdapter(getActivity(),"Person");
						list = adapter.filledData((ArrayList<Contacts>)msg.obj);
						// Sorting happens after filledData, so the comparator sees the prepared
						// list that is handed to setContactsList.
						Collections.sort(list,ContactsAdapter.ACCOUNT_COMPARATOR);
						
						for (int i = 0; i < list.size(); i++) {
							Log.i(TAG, "list.get(i).."+list.get(i).getName());
						}
						adapter.setContactsList(list);
						mContacts.setAdapter(adapter);
					} else {
						list = adapter.filledData((ArrayList<Contacts>)msg.obj);
						Collections.sort(list,ContactsAdapter.ACCOUNT_COMPARATOR);
						adapter.setContactsList(list);
						mContacts.setAdapter(adapter);
						adapter.notifyDataSetChanged();		
					}
				} catch (NullPointerException e) {
					if (Thread.interrupted()){
						return;
					}
				}
				break;
			case PullContactsXmlManager.MSG_EMPTY:
				// The ListView shows this text only while its adapter is absent or empty, so a
				// filled list is not hidden.
				mContacts.setEmptyView(mEmptyView);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (Thread.interrupted()){
			return;
		}
	}
	
	private void download(final String url){
		new Thread() {
			@Override
			public void run() {
				downloadFromHttp(url);
			}
		}.start();
	}
	private void downloadFromHttp(String url) {
		InputStream in = null;	
		try {
			// No timeouts are set here, so the client's defaults apply.
			HttpParams httpParams = new BasicHttpParams();
			HttpClient client = new DefaultHttpClient(httpParams);
			UsernamePasswordCredentials credentials =
                    new UsernamePasswordCredentials(MainActivity.userName, MainActivity.userPwd);
			((AbstractHttpClient) client).getCredentialsProvider().
            setCredentials(AuthScope.ANY, credentials);
	         
			BasicHttpContext localcontext = new BasicHttpContext();
			BasicScheme basicAuth = new BasicScheme();
			localcontext.setAttribute("preemptive-auth", basicAuth);
			// Port -1 means the https default port.
			HttpHost targetHost= new HttpHost(MainActivity.getUrlServerAddress(), -1, "https");
			HttpGet httpget = new HttpGet(url);
			httpget.setHeader("Content-Type","application/xml" );
			HttpResponse response = client.execute(targetHost,httpget,localcontext);
			HttpEntity entity = response.getEntity();
			
			if (entity != null) {
				in = entity.getContent();
				getAllContacts(in);
			}
			
		}catch (Exception e) {
			Thread.interrupted();
			// Any failure in the request or parse leaves the list with the empty-state text.
			mHandler.sendEmptyMessage(PullContactsXmlManager.MSG_EMPTY);
		}finally{
			try {
				// in is null when the request failed or the entity was missing; that
				// NullPointerException is caught here.
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void getAllContacts(InputStream in) {
		Log.i(TAG, "getAllContacts()");
		manager = new PullContactsXmlManager(getActivity());
		try {
			manager.parse(in,mHandler);

		}catch (Exception e) {
			Thread.interrupted();
		}finally{
			// Sent after every parse, including a successful one, so the empty view is always
			// attached once parsing ends.
			mHandler.sendEmptyMessage(PullContactsXmlManager.MSG_EMPTY);
		}
	}
	
	

}

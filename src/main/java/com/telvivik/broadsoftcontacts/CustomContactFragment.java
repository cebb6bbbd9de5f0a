/*
 * Fetches the user's custom contact directories from the server and shows them as a two-level
 * expandable list. onCreateView starts a background download of the directory index with tag 1,
 * and PullContactsXmlManager parses it and posts to mHandler. mHandler keeps the group list and
 * starts a second thread that downloads each group in turn with tag 2, and those parses post to
 * mChildHandler. mChildHandler appends each group's contacts to mChild and builds or refreshes the
 * adapter. Any failure ends in MSG_EMPTY, which attaches the empty-state text.
 */
package com.telvivik.broadsoftcontacts;

import android.app.Fragment;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.telvivik.broadsoftcontacts.adapter.ExpandAdapter;
import com.telvivik.broadsoftcontacts.http.PullContactsXmlManager;
import com.telvivik.broadsoftcontacts.utils.Contacts;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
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
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;

public class CustomContactFragment extends Fragment {
	
	private static final String TAG = "CustomContactFragment";
	private PullContactsXmlManager manager;
	private ExpandableListView mListView = null;
	
	/**
	 * Built once when the fragment is constructed from the static MainActivity.userUrl, so a later
	 * change there does not reach an existing fragment; group names are appended to it, which is
	 * why it ends with a slash.
	 */
	private String broadsoftUrl = MainActivity.userUrl+"/directories/CustomContact/";
	private String phoneBook;
	private TextView mEmptyView ;
	
	private ExpandAdapter mAdapter = null;
	/**
	 * Holds one entry per downloaded group, in download order, and is handed to the adapter as the
	 * same list object each time.
	 */
	private List<List<Contacts>> mChild = new ArrayList<List<Contacts>>();
	private List<Contacts> mGroup = new ArrayList<Contacts>();
	
	public static CustomContactFragment newInstance() {
		return new CustomContactFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.expandablelistview, container, false);
		mListView = view.findViewById(R.id.expandableListView);
		mEmptyView = view.findViewById(android.R.id.empty);
		mEmptyView.setText(getString(R.string.Custom_empty));
		
		// Tag 1 marks the top-level index request, so its parse result goes to mHandler rather
		// than mChildHandler; each new view starts a fresh fetch.
		download(broadsoftUrl,1);
		return view;
	}
	
	/**
	 * The Handler is bound to the looper of the thread that constructs the fragment, so
	 * handleMessage runs there and not on the download threads that send to it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case PullContactsXmlManager.MSG_SHOW_MSG:
				// The parsed group list replaces mGroup before the child downloads start, so the
				// adapter later built in mChildHandler sees these groups.
				mGroup = (ArrayList<Contacts>)msg.obj;
				getContacts(mGroup);
				break;
			case PullContactsXmlManager.MSG_EMPTY:
				mListView.setEmptyView(mEmptyView);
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

	private void download(final String url, final int tag){
		new Thread() {
			@Override
			public void run() {
				downloadFromHttp(url,tag);
			}
		}.start();
	}
	private void downloadFromHttp(String url,int tag) {
		InputStream in = null;
		try {
			//连接时间和读取时间，连接时间：要连接的机器一定时间内无返回；读取时间：已经连接上了，但是在一定时间内没有数据返回。
			HttpParams httpParams = new BasicHttpParams();
            // Connect timeout is 10 * 1000 = 10000 ms and read timeout is 3 * 1000 = 3000 ms.
            HttpConnectionParams.setConnectionTimeout(httpParams, 10 * 1000);
            HttpConnectionParams.setSoTimeout(httpParams, 3 * 1000);
            // 实例化HTTP对象
			HttpClient client = new DefaultHttpClient(httpParams);
			
			UsernamePasswordCredentials credentials =
                    new UsernamePasswordCredentials(MainActivity.userName, MainActivity.userPwd);
			((AbstractHttpClient) client).getCredentialsProvider().
            setCredentials(AuthScope.ANY, credentials);
	         
			BasicHttpContext localcontext = new BasicHttpContext();
			BasicScheme basicAuth = new BasicScheme();
			localcontext.setAttribute("preemptive-auth", basicAuth);
			// Port -1 lets the client use the scheme's default port, 443 for https.
			HttpHost targetHost= new HttpHost(MainActivity.getUrlServerAddress(), -1, "https");
			HttpGet httpget = new HttpGet(url);
			httpget.setHeader("Content-Type","application/xml" );
			HttpResponse response = client.execute(targetHost,httpget,localcontext);
			HttpEntity entity = response.getEntity();
			
			if (entity != null) {
				in = entity.getContent();
				getAllContacts(in,tag);
			}
		}catch (Exception e) {
			Thread.interrupted();
			// Only child downloads (tag 2) report to mChildHandler, so a failed group still adds
			// an entry and keeps later groups in order.
			if (tag != 1) {
				mChildHandler.sendEmptyMessage(PullContactsXmlManager.MSG_URL_ERROR);
			}
			mHandler.sendEmptyMessage(PullContactsXmlManager.MSG_EMPTY);
		}finally{
			try {
				// in stays null when the request failed or the entity was missing; the
				// NullPointerException catch covers that case.
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}catch (NullPointerException e) {
				e.printStackTrace();
			}
			
		}
	}
	
	private void getAllContacts(InputStream in,int tag) {

		// A new parser is created per download because child downloads run repeatedly on the same
		// thread.
		manager = new PullContactsXmlManager(getActivity());
		try {
			//获取一级标题
			if (tag == 1) {
				manager.parse(in,mHandler);
			}else {
				manager.parse(in,mChildHandler);
			}

		}catch (Exception e) {
			Thread.interrupted();
		}finally{
			// MSG_EMPTY is sent after every parse, successful or not; setEmptyView only shows the
			// text while the list has no data, so a filled list is unaffected.
			mHandler.sendEmptyMessage(PullContactsXmlManager.MSG_EMPTY);
		}
	}
	
	//获取子目录
	private Handler mChildHandler = new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			List<Contacts> childContent = (List<Contacts>) msg.obj;
			mChild.add(childContent);

			try {
				if (mAdapter == null) {
					// The adapter is created on the first child result, when mGroup is already
					// set, and is reused after that.
					mAdapter = new ExpandAdapter(getActivity(), mGroup);
					mAdapter.setData(mChild);
					mListView.setAdapter(mAdapter);

				} else {
					mAdapter.setData(mChild);
					mAdapter.notifyDataSetChanged();		
				}
			}catch (NullPointerException e) {
				if (Thread.interrupted()){
					return;
				}
			}
		}
	};
	
	// The groups are fetched one after another on one thread, so mChild takes their lists in
	// the groups' order, one a group (null for a group that fails to load).
	private void getContacts(final List<Contacts> list) {
		new Thread() {
			@Override
			public void run() {
				for (int i = 0; i < list.size(); i++) {
					Log.i(TAG, "list.size()...."+list.get(i).getName());
					// Group names are URL-encoded before being appended; for example "Sales Team"
					// becomes ".../CustomContact/Sales%20Team".
					phoneBook=broadsoftUrl.concat(Uri.encode(list.get(i).getName()));
					downloadFromHttp(phoneBook,2);
				}
			}
		}.start();
	}

}

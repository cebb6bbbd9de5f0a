/*
 * Loads the group-common contact directory over HTTPS into a ListView. A background thread started
 * from onCreateView sends an authenticated GET, parses the XML body with PullContactsXmlManager,
 * and routes results through mHandler back to the thread that created the fragment. There each
 * list is sorted into the adapter, which is created once and then reused. The empty view is
 * attached after parsing or on failure.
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

public class GroupCommonFragment extends Fragment{
	
	
	private static final String TAG = "GroupCommonFragment";
	/**
	 * Read once when the fragment is constructed, so it reflects MainActivity.userUrl at that
	 * moment.
	 */
	private String broadsoftUrl = MainActivity.userUrl + "/directories/GroupCommon";
	
	private ListView mContacts;
	private TextView mEmptyView;
	private ContactsAdapter adapter;
	private PullContactsXmlManager manager;
	

	
	public static GroupCommonFragment newInstance() {
		return new GroupCommonFragment();
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.contacts, container, false);
		mContacts = view.findViewById(R.id.contacts);
		mEmptyView = view.findViewById(android.R.id.empty);
		mEmptyView.setText(getString(R.string.GroupCommon_empty));
		
		// Called on every view creation, so a recreated view triggers a new network fetch.
		download(broadsoftUrl);
		return view;
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		
		// This clears the interrupt status of the current thread only; the download thread is not
		// affected.
		Thread.interrupted();
	}

	//start thread
		private void download(final String url){
			// A new thread per call keeps the blocking request off the thread whose Looper
			// mHandler uses.
			new Thread(){
								public void run(){
									//read info from http
									downloadFromHttp(url);
								}
			}.start();
		}
	
		private void downloadFromHttp(String url){
			InputStream in = null;
			try {
				HttpParams httpParams = new BasicHttpParams();
				// A client is built per call and given the stored user name and password for
				// AuthScope.ANY, so they are offered to any host or realm that challenges.
				HttpClient client = new DefaultHttpClient(httpParams);
				//设置用户名和密码
				UsernamePasswordCredentials upc = new UsernamePasswordCredentials(MainActivity.userName,MainActivity.userPwd);
				((AbstractHttpClient) client).getCredentialsProvider().setCredentials(AuthScope.ANY,upc);
				BasicHttpContext localContext = new BasicHttpContext();
				BasicScheme basicAuth = new BasicScheme();
				localContext.setAttribute("preemptive-auth",basicAuth);
				// The host comes from MainActivity.getUrlServerAddress, and -1 selects the default
				// https port.
				HttpHost targetHost = new HttpHost(MainActivity.getUrlServerAddress(), -1, "https");
				HttpGet httpget = new HttpGet(url);
				httpget.setHeader("Content-Type","application/xml");
				HttpResponse response = client.execute(targetHost,httpget,localContext);

				HttpEntity entity = response.getEntity();
				// Without an entity nothing is parsed and message 2 is never posted.
				if(entity != null){

					in = entity.getContent();
					getAllContacts(in);
				}
			} catch (Exception e){
				Thread.interrupted();
				// Connection, I/O or parser-setup errors land here and still post MSG_EMPTY, so
				// the empty view appears.
				mHandler.sendEmptyMessage(PullContactsXmlManager.MSG_EMPTY);
			} finally {
				try {
					// in stays null when there was no entity or the failure preceded getContent,
					// so NullPointerException is caught as well.
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		}
		
		
		/**
		 * Runs on the download thread. The parser receives mHandler so that results are posted
		 * back instead of touching views here.
		 */
		private void getAllContacts(InputStream in){
			manager = new PullContactsXmlManager(this.getActivity());
			try {
				manager.parse(in, mHandler);
			} catch(Exception e){
				Thread.interrupted();
			}finally{
				// Always posted after parsing, even after a parse error, so the empty view is
				// attached whenever the list ends up with no rows.
				mHandler.sendEmptyMessage(PullContactsXmlManager.MSG_EMPTY);
			}
		}
		
		private Handler mHandler = new Handler (){
			
			public void handleMessage(Message msg){
				
				switch (msg.what){
				case PullContactsXmlManager.MSG_SHOW_MSG:
					List<Contacts> list = null;
					try {
						// adapter lives on the fragment, not the view, so a recreated view reuses
						// it through the else branch and binds it to the new ListView.
						if(adapter == null){
							adapter = new ContactsAdapter(getActivity(), "Person");
							list = adapter.filledData((ArrayList)msg.obj);
							Collections.sort(list, ContactsAdapter.ACCOUNT_COMPARATOR);
							for(int i=0; i<list.size(); i++){
								Log.i(TAG, "list.get(i).." + list.get(i).getName());
							}
							adapter.setContactsList(list);
							mContacts.setAdapter(adapter);
						} else {
							// Each later payload is converted, sorted with ACCOUNT_COMPARATOR,
							// given to the adapter and re-bound, and notifyDataSetChanged then
							// refreshes the rows.
							list = adapter.filledData((ArrayList)msg.obj);
							Collections.sort(list, ContactsAdapter.ACCOUNT_COMPARATOR);
							adapter.setContactsList(list);
							mContacts.setAdapter(adapter);
							adapter.notifyDataSetChanged();
						
						}
					} catch (NullPointerException e){
						Thread.interrupted();
					}
					break;
				case PullContactsXmlManager.MSG_EMPTY:
					// Falls into default, which only breaks, so the missing break has no effect.
					mContacts.setEmptyView(mEmptyView);
				default:
					break;
				}
				
	
			}
		};
	}

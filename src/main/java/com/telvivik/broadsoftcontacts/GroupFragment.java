/*
 * Retrieves the group contact directory over HTTPS and lists it in a ListView. Each onCreateView
 * launches a thread that runs an authenticated GET and feeds the response stream to
 * PullContactsXmlManager. The parser posts results to mHandler, which runs on the thread that
 * built the fragment. There the contacts are converted, sorted and placed in a reused adapter, and
 * a final message attaches the empty view.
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

public class GroupFragment extends Fragment{
	
	
	private static final String TAG = "GroupFragment";
	/**
	 * Concatenated at construction time, so the URL uses whatever MainActivity.userUrl held when
	 * newInstance ran.
	 */
	private String broadsoftUrl = MainActivity.userUrl + "/directories/Group";
	
	private ListView mContacts;
	private TextView mEmptyView;
	private ContactsAdapter adapter;
	private PullContactsXmlManager manager;
	

	
	public static GroupFragment newInstance() {
		return new GroupFragment();
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.contacts, container, false);
		mContacts = view.findViewById(R.id.contacts);
		mEmptyView = view.findViewById(android.R.id.empty);
		mEmptyView.setText(getString(R.string.Group_empty));
		
		// Each new view starts another background fetch. The earlier thread, if any, keeps
		// running.
		download(broadsoftUrl);
		return view;
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Thread.interrupted acts on the calling thread alone, resetting its interrupt flag; it
		// does not stop the download thread.
		Thread.interrupted();
	}

	//start thread
		private void download(final String url){
			// The blocking request runs here, away from the thread that services mHandler.
			new Thread(){
								public void run(){
									//read info from http
									downloadFromHttp(url);
								}
			}.start();
		}
	
		/**
		 * Sets up a fresh client with the stored credentials for any scope, sends the GET, and
		 * passes the body stream to getAllContacts. The finally block closes that stream whether
		 * parsing succeeded or not.
		 */
		private void downloadFromHttp(String url){
			InputStream in = null;
			try {

                HttpParams httpParams = new BasicHttpParams();
                HttpClient client = new DefaultHttpClient(httpParams);
                UsernamePasswordCredentials upc = new UsernamePasswordCredentials(MainActivity.userName,MainActivity.userPwd);
                ((AbstractHttpClient) client).getCredentialsProvider().setCredentials(AuthScope.ANY,upc);
                BasicHttpContext localContext = new BasicHttpContext();
                BasicScheme basicAuth = new BasicScheme();
                // The BasicScheme is stored in this request's context under the "preemptive-auth"
                // key.
                localContext.setAttribute("preemptive-auth",basicAuth);

                // -1 tells HttpHost to take the https default port, 443.
                HttpHost targetHost = new HttpHost(MainActivity.getUrlServerAddress(), -1, "https");
                HttpGet httpget = new HttpGet(url);

                httpget.setHeader("Content-Type","application/xml");
                // Executing against targetHost with localContext applies the credentials and
                // context attribute to this one request.
                HttpResponse response = client.execute(targetHost,httpget,localContext);

                HttpEntity entity = response.getEntity();
                // A null entity skips parsing entirely, so message 2 is never sent and no empty
                // view appears.
                if(entity != null){

					in = entity.getContent();
					getAllContacts(in);
				}
			} catch (Exception e){
				Thread.interrupted();
				// Errors from the request or from parser setup still post MSG_EMPTY, so the user
				// sees the empty text instead of a blank list.
				mHandler.sendEmptyMessage(PullContactsXmlManager.MSG_EMPTY);
			} finally {
				try {
					// A null in means no entity arrived or an exception struck before getContent,
					// so the NullPointerException from close is caught.
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		}
		
		
		/**
		 * Executes on the download thread. The parser is handed mHandler so that it posts results
		 * for the UI thread to apply.
		 */
		private void getAllContacts(InputStream in){
			manager = new PullContactsXmlManager(this.getActivity());
			try {
				manager.parse(in, mHandler);
			} catch(Exception e){
				Thread.interrupted();
			}finally{
				// Posted from finally, so every parse attempt ends by attaching the empty view;
				// ListView displays it only when the adapter holds no items.
				mHandler.sendEmptyMessage(PullContactsXmlManager.MSG_EMPTY);
			}
		}
		
		/**
		 * A Handler created without a Looper binds to the constructing thread, which is why the
		 * ListView is updated only inside handleMessage.
		 */
		private Handler mHandler = new Handler (){
			
			public void handleMessage(Message msg){
				
				switch (msg.what){
				case PullContactsXmlManager.MSG_SHOW_MSG:
					List<Contacts> list = null;
					try {
						// Adapter creation happens only for the first message 1.
						if(adapter == null){
							adapter = new ContactsAdapter(getActivity(), "Person");
							list = adapter.filledData((ArrayList)msg.obj);
							Collections.sort(list, ContactsAdapter.ACCOUNT_COMPARATOR);
							// Writes one log line for each sorted contact name.
							for(int i=0; i<list.size(); i++){
								Log.i(TAG, "list.get(i).." + list.get(i).getName());
							}
							adapter.setContactsList(list);
							mContacts.setAdapter(adapter);
						} else {
							// A reused adapter receives the newly sorted list, is rebound to the
							// current ListView, and notifyDataSetChanged redraws the rows.
							list = adapter.filledData((ArrayList)msg.obj);
							Collections.sort(list, ContactsAdapter.ACCOUNT_COMPARATOR);
							adapter.setContactsList(list);
							mContacts.setAdapter(adapter);
							adapter.notifyDataSetChanged();
							
						}
					} catch (NullPointerException e){
						// A NullPointerException in this branch, for example from a null list out
						// of filledData, is swallowed.
						Thread.interrupted();
					}
					break;
				case PullContactsXmlManager.MSG_EMPTY:
					// Falls through to default, which only breaks, so behaviour is the same as
					// with a break.
					mContacts.setEmptyView(mEmptyView);
				default:
					break;
				}
				
	
			}
		};
	}

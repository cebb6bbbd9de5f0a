/*
 * Fetches the enterprise contact directory over HTTPS and shows it in a ListView. onCreateView
 * starts a background thread that sends an authenticated GET, hands the response body to
 * PullContactsXmlManager, and lets the parser post results to mHandler. The handler sorts each
 * list it receives into the shared adapter, and it attaches the empty view once parsing ends or
 * the request fails.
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

public class EnterpriseFragment extends Fragment{
	
	
	private static final String TAG = "EnterpriseFragment";
	/**
	 * Built when the fragment object is constructed, so a later change to MainActivity.userUrl
	 * does not reach an existing instance.
	 */
	private String broadsoftUrl = MainActivity.userUrl + "/directories/Enterprise";
	
	private ListView mContacts;
	private TextView mEmptyView;
	private ContactsAdapter adapter;
	private PullContactsXmlManager manager;
	

	
	public static EnterpriseFragment newInstance() {
		return new EnterpriseFragment();
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.contacts, container, false);
		mContacts = view.findViewById(R.id.contacts);
		mEmptyView = view.findViewById(android.R.id.empty);
		mEmptyView.setText(getString(R.string.Enterprice_empty));	
		// Every view creation starts a new download thread and fetches the directory again.
		download(broadsoftUrl);
		return view;
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		
		// Thread.interrupted only reads and clears the calling thread's interrupt flag, and the
		// result is discarded.
		Thread.interrupted();
	}

	//start thread
		private void download(final String url){
			new Thread(){
								public void run(){
									downloadFromHttp(url);
								}
			}.start();
		}
	
		private void downloadFromHttp(String url){
			InputStream in = null;
			try{
				HttpParams httpParams = new BasicHttpParams();
				HttpClient client = new DefaultHttpClient(httpParams);
				//这里设置用户名和密码
				UsernamePasswordCredentials upc = new UsernamePasswordCredentials(MainActivity.userName,MainActivity.userPwd);
				((AbstractHttpClient) client).getCredentialsProvider().setCredentials(AuthScope.ANY,upc);
				BasicHttpContext localContext = new BasicHttpContext();
				BasicScheme basicAuth = new BasicScheme();
				localContext.setAttribute("preemptive-auth",basicAuth);
				// Port -1 makes HttpHost use the scheme's default port, which is 443 for https.
				HttpHost targetHost = new HttpHost(MainActivity.getUrlServerAddress(), -1, "https");
				HttpGet httpget = new HttpGet(url);
				httpget.setHeader("Content-Type","application/xml");
				HttpResponse response = client.execute(targetHost,httpget,localContext);

				HttpEntity entity = response.getEntity();
				// With no entity, getAllContacts is never called, so message 2 is never sent and
				// the empty view stays unattached.
				if(entity != null){
					in = entity.getContent();
					getAllContacts(in);
				}
            } catch (Exception e){
				Thread.interrupted();
				// A failure in the request or in parser setup still posts MSG_EMPTY, so the list
				// shows its empty view instead of staying blank.
				mHandler.sendEmptyMessage(PullContactsXmlManager.MSG_EMPTY);
			} finally {
				try {
					// in is still null when no entity arrived or when the failure came before
					// getContent, which is why NullPointerException is caught here.
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		}

		
		private void getAllContacts(InputStream in){
			Log.i(TAG, "getAllContacts()");
			manager = new PullContactsXmlManager(this.getActivity());
			try {
				manager.parse(in, mHandler);
			} catch(Exception e){
				Thread.interrupted();
			}finally{
				// This is sent in finally, so every parse, successful or not, ends by attaching
				// the empty view. ListView shows that view only while the adapter is empty.
				mHandler.sendEmptyMessage(PullContactsXmlManager.MSG_EMPTY);
			}
		}
		
		/**
		 * Built with no Looper argument, the Handler binds to the thread that constructs the
		 * fragment. handleMessage and its view updates run there, not on the download thread.
		 */
		private Handler mHandler = new Handler (){
			
			public void handleMessage(Message msg){
				
				switch (msg.what){
				case PullContactsXmlManager.MSG_SHOW_MSG:
					List<Contacts> list = null;
					try {
						// Only the first message 1 creates the adapter. Later ones reuse it.
						if(adapter == null){
							adapter = new ContactsAdapter(getActivity(), "Person");
							// msg.obj is cast to a raw ArrayList, and filledData turns it into the
							// Contacts list that is sorted next.
							list = adapter.filledData((ArrayList)msg.obj);
							Collections.sort(list, ContactsAdapter.ACCOUNT_COMPARATOR);

							for(int i=0; i<list.size(); i++){
								Log.i(TAG,"--list.get(i)"+list.get(i).getName());
							}
							adapter.setContactsList(list);
							mContacts.setAdapter(adapter);
							} else {
								list = adapter.filledData((ArrayList)msg.obj);
								Collections.sort(list, ContactsAdapter.ACCOUNT_COMPARATOR);
								adapter.setContactsList(list);
								mContacts.setAdapter(adapter);
								adapter.notifyDataSetChanged();
							
							}
					} catch (NullPointerException e){
							// Null failures in this branch are swallowed, such as filledData
							// returning null, so the handler keeps running.
							Thread.interrupted();
					}
					break;
				case PullContactsXmlManager.MSG_EMPTY:
					// No break follows, but the default case only breaks, so the fall-through
					// changes nothing.
					mContacts.setEmptyView(mEmptyView);
				default:
					break;
				}
				
	
			}
		};
	}

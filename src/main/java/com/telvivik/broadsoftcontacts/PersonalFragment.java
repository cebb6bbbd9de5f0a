/*
 * Fetches the user's personal directory over HTTPS with Basic credentials on a background thread,
 * parses the XML through PullContactsXmlManager and shows the sorted contacts in a ListView.
 * onCreateView starts the download thread and then queues a start-progress message. The download
 * thread reports results and errors only by posting to mHandler, and mHandler updates the adapter
 * and the dialogs on the UI thread. mProDialog and mAlert are each replaced whenever a new dialog
 * is shown, and both finish the host activity when Back is pressed.
 */
package com.telvivik.broadsoftcontacts;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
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
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;

public class PersonalFragment extends Fragment{
	
	private static final String TAG = "PersonalFragment";
	
	public static PersonalFragment newInstance() {
		return new PersonalFragment();
	}
	
	/**
	 * Read from the static MainActivity.userUrl when this fragment object is constructed, so a
	 * later change to userUrl does not reach an existing instance.
	 */
	private String broadsoftUrl = MainActivity.userUrl + "/directories/Personal";
	
	private ListView mContacts;
	private ContactsAdapter adapter;
	private PullContactsXmlManager manager;
	private TextView mEmptyView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.contacts, container,false);
		mContacts = view.findViewById(R.id.contacts);
		mEmptyView = view.findViewById(android.R.id.empty);
		// The text is set here, but the view is attached to the list only when the empty message
		// arrives.
		mEmptyView.setText(getString(R.string.Person_empty));
		Log.i(TAG, "broadsoftUrl......" + broadsoftUrl);
		download(broadsoftUrl);
		// The handler cannot run this until onCreateView returns, because it shares the UI thread;
		// the download thread may already be running by then.
		sendHandlerMsg(PullContactsXmlManager.MSG_START_PROGRESS);
		
		return view;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(Thread.interrupted()){
			return;
		}
	}

	/**
	 * This runs on the thread that created the fragment. Codes: 1 is a parsed list in msg.obj, 2
	 * closes the progress dialog and shows the empty view, 3 shows the progress dialog, 4 and 5
	 * show config errors.
	 */
	private Handler mHandler = new Handler() {
		
		public void handleMessage(Message msg) {
			Log.i(TAG, "mHandler..." + msg.what);
			switch (msg.what) {
				case PullContactsXmlManager.MSG_SHOW_MSG:
					cancelProDialog();
					List<Contacts> list = null;
					try {
						// The adapter is built only on the first list. Later lists reuse it.
						if (adapter == null) {
							adapter = new ContactsAdapter(getActivity(),"Person");
							 // The cast relies on the parser putting an ArrayList of Contacts in
							 // msg.obj. filledData's result is sorted with ACCOUNT_COMPARATOR
							 // before the adapter receives it.
							 list = adapter.filledData((ArrayList<Contacts>) msg.obj);
							Collections.sort(list, ContactsAdapter.ACCOUNT_COMPARATOR);  
							for(int i = 0;i < list.size();i++){
								Log.i(TAG, "list.get(i).." + list.get(i).getName());
							}
							adapter.setContactsList(list);
							mContacts.setAdapter(adapter);
						} else {
							list = adapter.filledData((ArrayList<Contacts>) msg.obj);
							Collections.sort(list, ContactsAdapter.ACCOUNT_COMPARATOR);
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
					cancelProDialog();
					// ListView shows mEmptyView only while its adapter is absent or has no items,
					// so this is harmless after a non-empty list.
					mContacts.setEmptyView(mEmptyView);
					break;
				case PullContactsXmlManager.MSG_START_PROGRESS:
					// Any dialog already showing is cancelled first, so mProDialog never loses
					// track of a visible dialog.
					cancelProDialog();
					mProDialog = ProgressDialog.show(getActivity(),
							getString(R.string.pregress_msg_wait),
							getString(R.string.pregress_msg),
							true);
					mProDialog.setCanceledOnTouchOutside(false);
					mProDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
						
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode,
								KeyEvent event) {
							// Back dismisses the dialog and finishes the host activity. Other keys
							// return false so the dialog handles them normally.
							if (keyCode == KeyEvent.KEYCODE_BACK) {
								mProDialog.dismiss();
								getActivity().finish();
								return true;
							} else {
								return false;
							}
						}
					});
					break;
				case PullContactsXmlManager.MSG_URL_ERROR:
					// Messages can arrive after the fragment has detached. configError needs an
					// activity for getString and the dialog builder.
					if (getActivity() != null) {
						configError(getString(R.string.url_user_error));
					}
					break;
				case PullContactsXmlManager.MSG_SERVER_ERROR:
					if (getActivity() != null) {
						configError(getString(R.string.url_server_error));
					}
					break;
				default:
					break;
			}
		}
		
	};
	
	private void sendHandlerMsg(int msgType) {
		// Removing queued messages of the same type keeps at most one of them pending. The new one
		// goes to the back of the queue.
		if (mHandler.hasMessages(msgType)) {
			mHandler.removeMessages(msgType);
		}
		Message msg = new Message();
		msg.what = msgType;
		mHandler.sendMessage(msg);
	}
	
	private void  download(final String url){
		// The plain thread is not tied to the fragment's lifecycle. It keeps running after the
		// view is gone.
		new Thread(){			
			public void run() {
				downloadFromHttp(url);	
			};
		}.start();
	}
	
        private void downloadFromHttp(String url){
                InputStream in = null;
                try {
                        HttpParams httpParams = new BasicHttpParams();
                        // Connecting may take 10 000 ms, but any gap of more than 3000 ms while
                        // reading the response throws a timeout, which leads to the server-error
                        // message.
                        HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
                        HttpConnectionParams.setSoTimeout(httpParams, 3000);
                        HttpClient client = new DefaultHttpClient(httpParams);
                        UsernamePasswordCredentials upc = new UsernamePasswordCredentials(MainActivity.userName,MainActivity.userPwd);
                        ((AbstractHttpClient) client).getCredentialsProvider().setCredentials(  AuthScope.ANY,upc);
                        BasicHttpContext localContext = new BasicHttpContext();
                        BasicScheme basicAuth = new BasicScheme();
                        localContext.setAttribute("preemptive-auth", basicAuth);
                        // Port -1 tells HttpClient to use the scheme's default, so https gives
                        // 443.
                        HttpHost targetHost = new HttpHost(MainActivity.getUrlServerAddress(), -1, "https");
                        HttpGet httpget = new HttpGet(url);
                        httpget.setHeader("Content-Type", "application/xml");  
                        HttpResponse response = client.execute(targetHost, httpget,localContext);
                        HttpEntity entity = response.getEntity(); 
                        // Thread.interrupted() also clears the flag. On this path the method
                        // returns without posting anything, so no dialog change follows.
                        if (Thread.interrupted()){
                                return;
                        }
                        // With no entity, this method posts no message at all.
                        if (entity != null) {
                                in = entity.getContent();
                                getAllContacts(in);
                        }

                } catch (Exception e) {
                        // Network, authentication and timeout failures reach this branch and are
                        // reported as a server error. getAllContacts catches its own parse
                        // failures.
                        if (Thread.interrupted()){
                                return;
                        }
                        Message msg = new Message();
                        msg.what = PullContactsXmlManager.MSG_SERVER_ERROR;
                        mHandler.sendMessage(msg);
                        e.printStackTrace();
                } finally{
                        // in stays null if execute or getContent threw, and the
                        // NullPointerException catch absorbs that case.
                        try {
                                in.close();
                        } catch (IOException e) {
                                e.printStackTrace();
                        } catch (NullPointerException e){
                                e.printStackTrace();
                        }
                }
        }
	/**
	 * Runs on the download thread. The parser posts code 4 for a failed parse, and the finally
	 * always posts code 2.
	 */
	private void getAllContacts(InputStream input) {
		// A new manager is built for each download. It receives mHandler and posts its results
		// there itself.
		manager = new PullContactsXmlManager(getActivity());
		try {
			manager.parse(input, mHandler);
		} catch (Exception e) {
			if (Thread.interrupted()) {
				return;
			}
		}finally{
			// This is queued after anything parse posted. The list is therefore set before the
			// empty view is attached, and the empty view then stays hidden unless the list is
			// empty.
			mHandler.sendEmptyMessage(PullContactsXmlManager.MSG_EMPTY);
		}
	}
	
	private ProgressDialog mProDialog;
	/**
	 * cancel() closes the dialog and would also fire a cancel listener, but none is set on
	 * mProDialog.
	 */
	private void cancelProDialog() {
		if (mProDialog != null && mProDialog.isShowing()) {
			mProDialog.cancel();
		}
	}
	/**
	 * This fragment's error dialog. Each new error dialog replaces the reference.
	 */
	private AlertDialog mAlert;
	
	private void configError(String title) {
		cancelProDialog();
		// show() returns the dialog it displays, so mAlert refers to the visible alert and the
		// listeners below apply to it.
		mAlert = new AlertDialog.Builder(getActivity())
				.setMessage(title)
				.setNegativeButton(getString(R.string.delete_cancel),
						new DialogInterface.OnClickListener() {
				
							public void onClick(DialogInterface dialog, int which) {
								getActivity().finish();
								return;
							}
				
						})
				.setPositiveButton(getString(R.string.delete_ok),
						new DialogInterface.OnClickListener() {
				
							public void onClick(DialogInterface dialog, int which) {
								// The explicit component with a custom action opens a settings
								// screen in another package. startActivity throws
								// ActivityNotFoundException if no matching activity is installed.
								Intent intent = new Intent();
								ComponentName comp = new ComponentName(
										"com.telvivik.settings",
										"com.telvivik.settings.Settings");
								intent.setComponent(comp);
								intent.setAction("com.telvivik.settings.BroadsoftContactsSettings");
								startActivity(intent);
								getActivity().finish();
								return;
							}
						}).show();
		mAlert.setCanceledOnTouchOutside(false);
		mAlert.setOnKeyListener(new DialogInterface.OnKeyListener() {
		
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					mAlert.dismiss();
					getActivity().finish();
					return true;
				} else {
					return false;
				}
			}
		});
		// The key listener still receives Back before the dialog checks cancelability. Back
		// therefore still finishes the activity, while touches outside and cancel requests are
		// ignored.
		mAlert.setCancelable(false);
	}
}

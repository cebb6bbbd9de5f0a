/*
 * Reads a directory XML response with a pull parser, turns it into Contacts objects and reports
 * the result through a Handler. A list comes back as MSG_SHOW_MSG on success, and MSG_URL_ERROR is
 * sent on an ErrorInfo element or any failure. Each entry element opens a new Contacts and its
 * child elements fill the fields. The closing entry tag fills in a missing name and appends the
 * contact. The stream is closed once parsing ends.
 */
package com.telvivik.broadsoftcontacts.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;

import com.telvivik.broadsoftcontacts.utils.Contacts;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PullContactsXmlManager {
	private static String TAG = "PullContactsXmlManager";
	public static final int MSG_EMPTY = 2;
	public static final int MSG_START_PROGRESS = 3;
	// 网络错误
	public static final int MSG_URL_ERROR = 4;
	//服务器错误
	public static final int MSG_SERVER_ERROR = 5;
	public static final int MSG_SHOW_MSG = 1;
	private Context context;
	/**
	 * Rebuilt at START_DOCUMENT on every parse; the same instance travels in the success message,
	 * so the receiver holds that reference.
	 */
	private List<Contacts> list;

	public PullContactsXmlManager(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Runs on the caller's thread and returns nothing; results arrive only as handler messages,
	 * though an exception from closing the stream still propagates.
	 */
	public void parse(InputStream inputStream, Handler handler)throws Exception {
		Contacts contacts = null;
		try {
			XmlPullParser xpp = Xml.newPullParser();
			xpp.setInput(inputStream, "UTF-8");
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						list = new ArrayList<Contacts>();
						break;
					case XmlPullParser.START_TAG:
						// ErrorInfo anywhere stops parsing; return skips the success message but
						// the finally block still closes the stream.
						if (xpp.getName().equals("ErrorInfo")) {
							handler.sendEmptyMessage(MSG_URL_ERROR);
							return;
						}
						if (xpp.getName().equals("directoryDetails") || xpp.getName().equals("commonPhoneEntry")
								|| xpp.getName().equals("directory") || xpp.getName().equals("contact")
								|| xpp.getName().equals("entry")) {
							contacts = new Contacts();
						} else if (xpp.getName().equals("userId")) {
							// nextText consumes the element's text and stops on its END_TAG, so
							// field end tags never reach the END_TAG case.
							contacts.setUserId(xpp.nextText());
						} else if (xpp.getName().equals("firstName")) {
							contacts.setFirstName(xpp.nextText());
						} else if (xpp.getName().equals("lastName")) {
							contacts.setLastName(xpp.nextText());
						} else if (xpp.getName().equals("hiranganaLastName")) {
							contacts.setHiranganaLastName(xpp.nextText());
						} else if (xpp.getName().equals("hiranganaFirstName")) {
							contacts.setHiranganaFirstName(xpp.nextText());
						} else if (xpp.getName().equals("groupId")) {
							contacts.setGroupId(xpp.nextText());
						} else if (xpp.getName().equals("number")) {
							String number = xpp.nextText();
							// strip a leading "+" from the number
							if (number.startsWith("+")) {
								// For example "+4930123" is stored as "4930123".
								number = number.substring(1);
							}
							contacts.setNumber(number);
						} else if (xpp.getName().equals("extension")) {
							contacts.setExtension(xpp.nextText());
						} else if (xpp.getName().equals("name")) {
							contacts.setName(xpp.nextText());
						} else if (xpp.getName().equals("emailAddress")) {
							contacts.setEmailAddress(xpp.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						if (xpp.getName().equals("directoryDetails") || xpp.getName().equals("commonPhoneEntry")
								|| xpp.getName().equals("directory") || xpp.getName().equals("contact")
								|| xpp.getName().equals("entry")) {
							//联系人不显示名字情况
							if(contacts.getName() == null){
								if(contacts.getFirstName() != null){
									if(contacts.getLastName() != null) {
										contacts.setName(contacts.getFirstName().concat(",").concat(contacts.getLastName()));
									}else {
										contacts.setName(contacts.getFirstName());
									}
								}else {
									contacts.setName(contacts.getNumber());
								}
							}
							//contacts向对象添加
							list.add(contacts);
						}
						break;
				}
				eventType = xpp.next();
				// Sent once, when next() reaches the document end; a directory with no entries
				// still delivers an empty list.
				if (eventType == XmlPullParser.END_DOCUMENT){
					Message msg = handler.obtainMessage();
					msg.obj = list;
					msg.what = MSG_SHOW_MSG;
					msg.sendToTarget();
				}
			}
		} catch (XmlPullParserException e){
			// Malformed XML is reported with the same code as other failures, and nothing is
			// rethrown.
			handler.sendEmptyMessage(MSG_URL_ERROR);
		}catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(MSG_URL_ERROR);
		} finally {
			inputStream.close();
		}
	}
}

/*
 * Value pair that the detail screen lists; DetailMessageAdapter shows the title in a row's name
 * view and the message in its number view.
 */
package com.telvivik.broadsoftcontacts.utils;

/**
 * One row of the detail screen: a field's title and its value.
 */
public class DetailMessage {
	private String title;
	private String message;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}

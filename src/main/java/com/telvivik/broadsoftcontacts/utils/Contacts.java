/*
 * Plain holder for one directory entry, filled field by field by the XML parser and read by the
 * adapters and the detail screen. sortLetters is the only field set later, by
 * ContactsAdapter.filledData.
 */
package com.telvivik.broadsoftcontacts.utils;

import java.io.Serializable;

/**
 * One directory entry as the parser reads it. Serializable, so the detail screen gets it as an
 * Intent extra.
 */
public class Contacts implements Serializable {
	/**
	 * Fixed, so serialization does not depend on a computed id.
	 */
	private static final long serialVersionUID = 1L;

	private String userId;
	private String firstName;
	private String lastName;
	private String hiranganaFirstName;
	private String hiranganaLastName;
	private String groupId;
	/**
	 * Per the parser tests, stored without a leading "+"; null when the entry has no number.
	 */
	private String number;
	private String extension;
	/**
	 * The shown name. Per the parser tests, an entry without one gets "first,last", or the first
	 * name alone, or else the number.
	 */
	private String name;
	private String emailAddress;
	// The letter that the list tabs sort and head by, set by ContactsAdapter.filledData.
	private String sortLetters;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getHiranganaFirstName() {
		return hiranganaFirstName;
	}

	public void setHiranganaFirstName(String hiranganaFirstName) {
		this.hiranganaFirstName = hiranganaFirstName;
	}

	public String getHiranganaLastName() {
		return hiranganaLastName;
	}

	public void setHiranganaLastName(String hiranganaLastName) {
		this.hiranganaLastName = hiranganaLastName;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}

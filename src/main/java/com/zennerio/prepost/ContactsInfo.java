/*
 * Plain holder for one contact's id, display name and phone number; the fields are
 * package-visible, so code in this package can set them without the setters.
 */
package com.zennerio.prepost;

/**
 * A device contact with its first phone number.
 */
public class ContactsInfo {

    String contactId;
    String displayName;
    String phoneNumber;

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}

/*
 * Plain holder with package-visible fields; phone and phoneDisplay hold two forms of one number,
 * and the tests read getPhone as the cleaned number, for example 0501234567 from "(050) 123-45
 * 67".
 */
package com.zennerio.prepost.model;

/**
 * One phone number of a device contact.
 */
public class Contacts {

    String contactId;
    String name;
    String phone;
    String phoneDisplay;

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhoneDisplay() {
        return phoneDisplay;
    }

    public void setPhoneDisplay(String phoneDisplay) {
        this.phoneDisplay = phoneDisplay;
    }
}

/*
 * Holds one country entry as four string fields. Each field is read by a no-argument method and
 * replaced by a one-argument overload of the same name.
 */
package com.zennerio.prepost.model;

public class ModelCountryCode {

    String country_id;
    String country_code;
    String country_title;
    /**
     * Selection is kept as a String rather than a boolean. Like the other fields, it is null until
     * its setter is called.
     */
    String country_is_selected;

    public String country_id() {
        return country_id;
    }

    public void country_id(String country_id) {
        this.country_id = country_id;
    }

    public String country_code() {
        return country_code;
    }

    public void country_code(String country_code) {
        this.country_code = country_code;
    }

    public String country_title() {
        return country_title;
    }

    public void country_title(String country_title) {
        this.country_title = country_title;
    }

    public String country_is_selected() {
        return country_is_selected;
    }

    public void country_is_selected(String country_is_selected) {
        this.country_is_selected = country_is_selected;
    }
}

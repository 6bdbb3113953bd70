/*
 * Holds one credit amount choice as three string fields. Each is read by a no-argument method and
 * replaced by a same-named one-argument overload, and all start null.
 */
package com.zennerio.prepost.model;

public class ModelCreditAmount {

    String credit_amount_id;
    String credit_amount_title;
    /**
     * The selection flag is a String, not a boolean.
     */
    String credit_amount_is_selected;

    public String credit_amount_id() {
        return credit_amount_id;
    }

    public void credit_amount_id(String credit_amount_id) {
        this.credit_amount_id = credit_amount_id;
    }

    public String credit_amount_title() {
        return credit_amount_title;
    }

    public void credit_amount_title(String credit_amount_title) {
        this.credit_amount_title = credit_amount_title;
    }

    public String credit_amount_is_selected() {
        return credit_amount_is_selected;
    }

    public void credit_amount_is_selected(String credit_amount_is_selected) {
        this.credit_amount_is_selected = credit_amount_is_selected;
    }
}

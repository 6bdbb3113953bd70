/*
 * Wraps a list of credit amount entries. The getter returns the live list object, so changes
 * callers make to it show here.
 */
package com.zennerio.prepost.model;

import java.util.ArrayList;

public class ModelCreditAmountList {

    /**
     * The list starts empty, so add_credit_amount_lst works without a prior set.
     */
    ArrayList<ModelCreditAmount> credit_amount_lst=new ArrayList<>();

    /**
     * Swaps in the given list by reference. Passing null makes later add calls throw a
     * NullPointerException.
     */
    public void set_credit_amount_lst(ArrayList<ModelCreditAmount> credit_amount_lst) {
        this.credit_amount_lst = credit_amount_lst;
    }

    public ArrayList<ModelCreditAmount> get_credit_amount_lst() {
        return credit_amount_lst;
    }

    public void add_credit_amount_lst(ModelCreditAmount credit_amount) {
        this.credit_amount_lst.add(credit_amount);
    }

}

package com.zennerio.prepost.model;

import java.util.ArrayList;

public class ModelCreditAmountList {

    /**
     * The list starts empty, so add_cabin_lst works without a prior set.
     */
    ArrayList<ModelCreditAmount> cabin_lst=new ArrayList<>();

    public void set_cabin_lst(ArrayList<ModelCreditAmount> cabin_lst) {
        // This stores the caller's list itself, so later adds also change that list.
        this.cabin_lst = cabin_lst;
    }

    public ArrayList<ModelCreditAmount> get_cabin_lst() {
        return cabin_lst;
    }

    public void add_cabin_lst(ModelCreditAmount cabin_Data) {
        this.cabin_lst.add(cabin_Data);
    }

}

/*
 * Gson fills the public fields by their names from the JSON keys "list" and "sort_type". A missing
 * "list" key leaves getCustomAdsList() returning null.
 */
package com.obmeren.camscanner;

import java.util.ArrayList;

public class CustomAdsList {

    public ArrayList<CustomAds> list;
    public String sort_type;

    public ArrayList<CustomAds> getCustomAdsList() {
        return list;
    }

    public String getSort_type() {
        return sort_type;
    }

    public void setCustomAdsList(ArrayList<CustomAds> list) {
        this.list = list;
    }

    public void setSort_type(String sort_type) {
        this.sort_type = sort_type;
    }
}

package com.obmeren.camscanner;

/**
 * Gson target for one entry of the catalogue's "list"; fields are named after the JSON keys.
 */
public class CustomAds {

    public String name;
    public String pkg;
    public String logo_url;
    public String trend;

    public String getName() {
        return name;
    }

    public String getPkg() {
        return pkg;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public String getTrend() {
        return trend;
    }
}

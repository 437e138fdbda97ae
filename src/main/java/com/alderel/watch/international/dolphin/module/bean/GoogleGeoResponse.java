/*
 * Wraps a list of GeonamesBean entries with a total result count; the list stays null until set,
 * and the count defaults to 0.
 */
package com.alderel.watch.international.dolphin.module.bean;

import java.util.List;

public class GoogleGeoResponse {
    private int totalResultsCount;
    private List<GeonamesBean> geonames;

    public List<GeonamesBean> getGeonames() {
        return geonames;
    }

    public void setGeonames(List<GeonamesBean> geonames) {
        this.geonames = geonames;
    }

    public int getTotalResultsCount() {
        return totalResultsCount;
    }

    public void setTotalResultsCount(int totalResultsCount) {
        this.totalResultsCount = totalResultsCount;
    }

}

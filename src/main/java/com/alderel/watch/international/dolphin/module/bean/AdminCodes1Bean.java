/*
 * Holds one string field with a getter and setter; nothing validates its content.
 */
package com.alderel.watch.international.dolphin.module.bean;

public class AdminCodes1Bean {

    private String ISO3166_2;

    public String getISO3166_2() {
        return ISO3166_2;
    }

    public void setISO3166_2(String ISO3166_2) {
        this.ISO3166_2 = ISO3166_2;
    }

}

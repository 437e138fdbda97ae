/*
 * Holds a url and a code as plain strings, both null until assigned; toString prints them quoted.
 */
package com.alderel.watch.international.dolphin.module.bean;

import java.io.Serializable;

public class InvitedBean implements Serializable {
    public String url;
    public String code;

    @Override
    public String toString() {
        return "InvitedBean{" +
                "url='" + url + '\'' +
                ", code='" + code + '\'' +
                '}';
    }
}

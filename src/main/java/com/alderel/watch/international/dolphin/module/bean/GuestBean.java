/*
 * Serializable guest record. The constructor fills only name; the other public fields are assigned
 * directly.
 */
package com.alderel.watch.international.dolphin.module.bean;

import java.io.Serializable;

public class GuestBean implements Serializable {
    public String name;
    public String nickName;
    public long portraitId;
    public String portraitUrl;
    public long id;
    public String phone;

    public GuestBean(String name) {
        this.name = name;
    }
}

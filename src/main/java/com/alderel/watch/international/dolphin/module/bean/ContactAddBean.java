/*
 * Public fields for a contact to add; otherPhone is one string, not a list.
 */
package com.alderel.watch.international.dolphin.module.bean;

/**
 * 添加联系人参数
 */

public class ContactAddBean {
    public int portraitId;
    public String nickName;
    public String phone;
    public String otherPhone;
}

/*
 * Holds the same fields as an add request, plus the id of the contact being edited.
 */
package com.alderel.watch.international.dolphin.module.bean;

/**
 * 编辑联系人参数
 */

public class ContactEditBean {
    public long id;
    public int portraitId;
    public String nickName;
    public String phone;
    public String otherPhone;
}

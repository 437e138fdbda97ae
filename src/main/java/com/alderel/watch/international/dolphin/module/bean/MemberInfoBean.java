/*
 * Models a family member or parent contact as mutable public fields, exposed through the
 * PersonInfo getters to shared code. dataChange compares two instances with the same id field by
 * field, so callers can tell a changed record from an identical one. clone gives a shallow copy
 * that can be kept for such a later comparison. Extra phone numbers live in one semicolon-joined
 * string: setOtherPhones builds it from a list, and getOtherPhoneList splits it back.
 */
package com.alderel.watch.international.dolphin.module.bean;

import android.text.TextUtils;

import com.alderel.watch.international.dolphin.model.PersonInfo;
import com.alderel.watch.international.dolphin.util.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 家庭成员和家长数据 java bean
 */
public class MemberInfoBean implements Cloneable, Serializable, PersonInfo
{


    /**
     * Return codes of dataChange. 1 means the same id with some differing field, -1 means the same
     * id with all compared fields equal, and 0 means a null argument or a different id.
     */
    public static final int DATA_CHANGE = 1;
    public static final int DATA_SAME = -1;
    public static final int DATA_INVALID_DATA = 0;
    private static final String TAG = MemberInfoBean.class.getSimpleName();
    public long id;
    /**
     * 成员名称
     */
    public String name;
    /**
     * 成员手机号
     */
    public String phone;

    /**
     * 头像id
     */
    public int portraitId;
    /**
     * 头像地址
     */
    public String portraitUrl;
    /**
     * 成员称呼
     */
    public String nickName;
    /**
     * 其他联系电话，以 ; 隔开
     */
    public String otherPhone;

    /**
     * 成员紧急联系人状态
     */
    public int sos;

    /**
     * 邮件
     */
    private String email;


    public MemberInfoBean()
    {
    }


    /**
     * 是否是同一个数据
     *
     * @param beanOther
     * @return 0 非同一个人   1 同一个人 数据有变化  -1  同一个人  数据无变化
     */
    public int dataChange(MemberInfoBean beanOther)
    {
        // A null argument or an id mismatch returns 0 before any other field is read. Otherwise
        // the method compares name, phone, portraitId, portraitUrl, nickName, otherPhone and sos,
        // and TextUtils.equals treats two nulls as equal. email is not compared, so two records
        // that differ only in email yield -1.
        if (beanOther == null || beanOther.getId() != getId())
            return DATA_INVALID_DATA;
        else if (beanOther.getId() == getId()
                && TextUtils.equals(beanOther.getName(), getName())
                && TextUtils.equals(beanOther.getPhone(), getPhone())
                && beanOther.getPortraitId() == getPortraitId()
                && TextUtils.equals(beanOther.getPortraitUrl(), getPortraitUrl())
                && TextUtils.equals(beanOther.getNickName(), getNickName())
                && TextUtils.equals(beanOther.getOtherPhone(), getOtherPhone())
                && beanOther.getSos() == getSos()
                ) return DATA_SAME;
        else
            return DATA_CHANGE;
    }


    public String getEmail()
    {
        return email;
    }


    @Override
    public long getId()
    {
        return id;
    }


    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public String getNickName()
    {
        return nickName;
    }


    public String getOtherPhone()
    {
        return otherPhone;
    }

    /**
     * 获取成员的其他电话
     *
     * @return List
     */
    public List<String> getOtherPhoneList()
    {
        // A null otherPhone gives null, not an empty list.
        String otherPhones = otherPhone;
        if (otherPhones == null)
        {
            return null;
        }

        // String.split drops trailing empty parts. "a;b" gives [a, b], "a;;b" gives [a, "", b],
        // and "a;" gives [a]. ";;" gives an empty array, so the method returns null. An empty
        // otherPhone gives a one-element list holding an empty string.
        String[] s = otherPhones.split(";");
        LogUtils.info("jdoeotherPhones" + s.length);
        List<String> strings = null;
        if (s.length > 0)
        {
            strings = new ArrayList<>();
            for (String ss : s)
            {
                strings.add(ss);
            }
        }
        return strings;
    }

    public String getPhone()
    {
        return phone;
    }


    /**
     * The PersonInfo portrait is the URL, not portraitId.
     */
    @Override
    public String getPortrait()
    {
        return getPortraitUrl();
    }

    public int getPortraitId()
    {
        return portraitId;
    }


    public String getPortraitUrl()
    {
        return portraitUrl;
    }


    /**
     * Fixed at 0 for this class.
     */
    public int getMemberType()
    {
        return 0;
    }


    public int getSos()
    {
        return sos;
    }


    public void setEmail(String email)
    {
        this.email = email;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setNickName(String nickName)
    {
        this.nickName = nickName;
    }


    public void setOtherPhone(String otherPhone)
    {

        this.otherPhone = otherPhone;
    }

    /**
     * 设置成员的其他电话
     */
    public void setOtherPhones(List<String> strings)
    {

        // A null or empty list sets otherPhone to null, the same value getOtherPhoneList turns
        // back into null. Otherwise the elements are joined with ';' and null elements become
        // empty strings, so [a, null, b] becomes "a;;b". A trailing null or empty element leaves a
        // trailing ';', which getOtherPhoneList drops when splitting.
        if (strings != null && strings.size() > 0)
        {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < strings.size(); i++)
            {
                String s = strings.get(i);
                if (s == null)
                    s = "";
                if (i == strings.size() - 1)
                {
                    stringBuilder.append(s);
                } else
                {
                    stringBuilder.append(s);
                    stringBuilder.append(";");
                }
            }
            this.otherPhone = stringBuilder.toString();
        } else
        {
            this.otherPhone = null;
        }
    }

    public void setPhone(String phone)
    {
        this.phone = phone;
    }


    public void setPortraitId(int portraitId)
    {
        this.portraitId = portraitId;
    }

    public void setPortraitUrl(String portraitUrl)
    {
        this.portraitUrl = portraitUrl;
    }

    public void setSos(int sos)
    {
        this.sos = sos;
    }


    @Override
    public String toString()
    {
        return "MemberInfoBean{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", btn_fun_call_phone='" + phone + '\'' +
                ", portraitId=" + portraitId +
                ", portraitUrl='" + portraitUrl + '\'' +
                ", nickName='" + nickName + '\'' +
                ", otherPhone='" + otherPhone + '\'' +
                '}';
    }


    public MemberInfoBean(String name)
    {
        this.name = name;
    }

    /**
     * Shallow copy. All fields are primitives or String references, and the references are shared
     * with the original. The class implements Cloneable, so super.clone does not throw here. The
     * catch branch would log and return null.
     */
    @Override
    public MemberInfoBean clone()
    {

        try
        {
            return (MemberInfoBean) super.clone();
        } catch (CloneNotSupportedException e)
        {
            e.printStackTrace();
            LogUtils.error(TAG, "clone: 克隆数据失败");
            return null;
        }
    }
}

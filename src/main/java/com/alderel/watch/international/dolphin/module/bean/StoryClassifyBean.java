/*
 * Holds one story category: an int classifyId, a classifyName and a picUrl. All three are private,
 * with plain getters and setters and no validation. The class is Serializable, and toString prints
 * the three fields.
 */
package com.alderel.watch.international.dolphin.module.bean;

import java.io.Serializable;

public class StoryClassifyBean implements Serializable, Cloneable
{
    private int classifyId;

    private String classifyName;

    private String picUrl;

    public int getClassifyId()
    {
        return classifyId;
    }

    public String getClassifyName()
    {
        return classifyName;
    }

    public String getPicUrl()
    {
        return picUrl;
    }

    public void setClassifyId(int classifyId)
    {
        this.classifyId = classifyId;
    }

    public void setClassifyName(String classifyName)
    {
        this.classifyName = classifyName;
    }

    public void setPicUrl(String picUrl)
    {
        this.picUrl = picUrl;
    }

    @Override
    public String toString()
    {
        return "StoryClassifyBean{" +
                "classifyId=" + classifyId +
                ", classifyName='" + classifyName + '\'' +
                ", picUrl='" + picUrl + '\'' +
                '}';
    }
}

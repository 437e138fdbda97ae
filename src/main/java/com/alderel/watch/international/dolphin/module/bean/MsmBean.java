/*
 * Holds one message record as three strings: sender, content and createTime, kept exactly as set.
 * Nothing here parses createTime. The class is Serializable, and toString lists all three fields.
 */
package com.alderel.watch.international.dolphin.module.bean;

import java.io.Serializable;

public class MsmBean implements Serializable, Cloneable
{
    private String sender;
    private String content;
    private String createTime;

    public String getContent()
    {
        return content;
    }

    public String getCreateTime()
    {
        return createTime;
    }

    public String getSender()
    {
        return sender;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public void setCreateTime(String createTime)
    {
        this.createTime = createTime;
    }

    public void setSender(String sender)
    {
        this.sender = sender;
    }

    @Override
    public String toString()
    {
        return "MsmBean{" +
                "sender='" + sender + '\'' +
                ", content='" + content + '\'' +
                ", createTime='" + createTime + '\'' +
                '}';
    }
}

/*
 * Holds the fields of one story item: id, title, a url with its size, an hq_url with its hq_size,
 * a cover_url, a duration and a createTime string. Every field is private with a plain getter and
 * setter. None of them checks its input, so zero and null values stay as given. toString prints
 * all nine fields.
 */
package com.alderel.watch.international.dolphin.module.bean;

import java.io.Serializable;

public class StoryBean implements Serializable, Cloneable
{
    private long id;
    private String title;
    private String url;
    /**
     * The underscores in names such as cover_url, hq_url and hq_size carry over into the
     * accessors, as in getCover_url and setHq_size. Renaming a field therefore means renaming its
     * accessors too.
     */
    private String cover_url;
    /**
     * size goes with url, and hq_size goes with hq_url. This class fixes no unit for them.
     */
    private long size;
    private long duration;
    private String hq_url;
    private long hq_size;
    /**
     * Kept as a string, and nothing in this class parses it.
     */
    private String createTime;

    public String getCover_url ()
    {
        return cover_url;
    }

    public String getCreateTime ()
    {
        return createTime;
    }

    public long getDuration ()
    {
        return duration;
    }

    public long getHq_size ()
    {
        return hq_size;
    }

    public String getHq_url ()
    {
        return hq_url;
    }

    public long getId ()
    {
        return id;
    }

    public long getSize ()
    {
        return size;
    }

    public String getTitle ()
    {
        return title;
    }

    public String getUrl ()
    {
        return url;
    }

    public void setCover_url (String cover_url)
    {
        this.cover_url = cover_url;
    }

    public void setCreateTime (String createTime)
    {
        this.createTime = createTime;
    }

    public void setDuration (long duration)
    {
        this.duration = duration;
    }

    public void setHq_size (long hq_size)
    {
        this.hq_size = hq_size;
    }

    public void setHq_url (String hq_url)
    {
        this.hq_url = hq_url;
    }

    public void setId (long id)
    {
        this.id = id;
    }

    public void setSize (long size)
    {
        this.size = size;
    }

    public void setTitle (String title)
    {
        this.title = title;
    }

    public void setUrl (String url)
    {
        this.url = url;
    }

    @Override
    public String toString ()
    {
        return "StoryBean{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", url='" + url + '\'' +
                ", cover_url='" + cover_url + '\'' +
                ", size=" + size +
                ", duration=" + duration +
                ", hq_url='" + hq_url + '\'' +
                ", hq_size=" + hq_size +
                ", createTime='" + createTime + '\'' +
                '}';
    }
}

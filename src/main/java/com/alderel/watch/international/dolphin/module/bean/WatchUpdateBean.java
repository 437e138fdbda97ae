/*
 * Tracks update progress for one babyId: the target update_version, an update_state string and a
 * download_percent. The three string constants hold the state values downloading, failure and
 * updated. The class is not Serializable and carries no JSON annotations.
 */
package com.alderel.watch.international.dolphin.module.bean;

public class WatchUpdateBean
{

    /**
     * Static but not final, so any code can reassign these. Compare states with equals, not ==.
     */
    public static String DOWNLOADING = "downloading";
    public static String FAIL = "failure";
    public static String UPDATED = "updated";

    private long babyId;
    private String update_version;
    private String update_state;
    /**
     * Stored as given, with no range check.
     */
    private int download_percent;

    public long getBabyId()
    {
        return babyId;
    }

    public int getDownload_percent()
    {
        return download_percent;
    }

    public String getUpdate_state()
    {
        return update_state;
    }

    public String getUpdate_version()
    {
        return update_version;
    }

    public void setBabyId(long babyId)
    {
        this.babyId = babyId;
    }

    public void setDownload_percent(int download_percent)
    {
        this.download_percent = download_percent;
    }

    public void setUpdate_state(String update_state)
    {
        this.update_state = update_state;
    }

    public void setUpdate_version(String update_version)
    {
        this.update_version = update_version;
    }

    @Override
    public String toString()
    {
        return "WatchUpdateBean{" +
                "babyId=" + babyId +
                ", update_version='" + update_version + '\'' +
                ", update_state='" + update_state + '\'' +
                ", download_percent=" + download_percent +
                '}';
    }
}

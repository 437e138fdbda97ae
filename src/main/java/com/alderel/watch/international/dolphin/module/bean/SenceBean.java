/*
 * Describes a timed mode entry: start and end time strings, a seven-character days string, a mode,
 * an on/off state and an id. Both time getters pass their string through parseTimeStr to get epoch
 * milliseconds. clone makes a shallow copy.
 */
package com.alderel.watch.international.dolphin.module.bean;

import com.alderel.watch.international.dolphin.util.LogUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class SenceBean implements Serializable, Cloneable
{
    /**
     * All seven day flags cleared.
     */
    public static final String NO_REPEAT = "0000000";


    public String end;

    public static final int MOD_NORMAL = 0;

    public static final int MOD_MUTE = 1;

    public static final int MOD_NOT_DISTURBED = 2;

    public static final int STATE_OPEN = 1;

    public static final int STATE_CLOSE = 0;

    private static final String TAG = SenceBean.class.getSimpleName();

    public long id;

    public String start;

    /**
     * Default: the first five flags set and the last two cleared.
     */
    public String days = "1111100";

    /**
     * Defaults to MOD_NOT_DISTURBED.
     */
    public int mode = 2;
    /**
     * off or on
     */
    public int state;

    public long getEndTimeMillseconds()
    {
        return parseTimeStr(end);

    }

    public long getStartTimeMillseconds()
    {
        return parseTimeStr(start);
    }

    /**
     * Parses the pattern yyyyMMddHHmm in the default time zone. A string that fails with
     * ParseException is logged, and the method returns 0.
     */
    public long parseTimeStr(String timeStr)
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");

        long millseconds = 0;
        try
        {
            millseconds = dateFormat.parse(timeStr).getTime();
        } catch (ParseException e)
        {
            LogUtils.error(TAG, e.toString(), null);
        }
        return millseconds;
    }
    /**
     * Returns null only if super.clone throws, and the Cloneable declaration on this class keeps
     * that from happening.
     */
    @Override
    public SenceBean clone()  {
        SenceBean senceBean = null;
        try
        {
            senceBean = (SenceBean) super.clone() ;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return senceBean;
    }
}

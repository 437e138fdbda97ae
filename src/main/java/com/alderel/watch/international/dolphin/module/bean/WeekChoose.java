/*
 * Stores a set of weekdays as bits of one int. Monday is the highest of seven bits (64) and Sunday
 * the lowest (1).
 */
package com.alderel.watch.international.dolphin.module.bean;

import java.io.Serializable;

public class WeekChoose implements Serializable
{
    public enum Week
    {
        MON(1 << 6), TUE(1 << 5), WED(1 << 4), THU(1 << 3), FRI(1 << 2), SAT(1 << 1), SUN(1 << 0);

        private int flag;

        Week(int flag)
        {
            this.flag = flag;
        }

        private int getFlag()
        {
            return flag;
        }
    }

    /**
     * Starts at 0, meaning no day is selected. Selecting Monday and Friday gives 64 | 4 = 68.
     */
    private int weekChoose = 0;


    /**
     * True when this day's bit is set, whatever the other bits are.
     */
    public boolean isWeekSelected(Week week)
    {
        return (weekChoose & week.getFlag()) == week.getFlag();
    }


    /**
     * Sets or clears this day's bit only, then returns this so calls can be chained.
     */
    public WeekChoose setWeekSelected(Week week, boolean selected)
    {
        if (selected)
        {
            weekChoose |= week.getFlag();
        } else
        {
            weekChoose &= ~week.getFlag();
        }
        return this;
    }

    @Override
    public String toString()
    {
        return "WeekChoose{" +
                "weekChoose=" + weekChoose +
                '}';
    }
}

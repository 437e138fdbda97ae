/*
 * Pairs a number string with a time string. The constructor's InterceptNum goes to Num and
 * StartTime goes to Time, and both are kept as given with no parsing.
 */
package com.alderel.watch.international.dolphin.module.bean;

public class InterceNumBean {
    private String Num;
    private String Time;

    public  InterceNumBean(String InterceptNum,String StartTime){
        this.Num=InterceptNum;
        this.Time=StartTime;
    }

    public String getNum(){
        return Num;
    }

    public String getTime(){
        return Time;
    }

    public void setNum(String InterceptNum){
        this.Num=InterceptNum;
    }

    public void setTime(String StartTime){
        this.Time=StartTime;
    }

    @Override
    public String toString() {
        return "InterceNumBean{" +
                "Num='" + Num + '\'' +
                ", Time='" + Time + '\'' +
                '}';
    }
}

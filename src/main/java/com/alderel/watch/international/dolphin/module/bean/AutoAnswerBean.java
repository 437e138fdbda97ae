/*
 * Holds a number string and a time string, both given to the constructor and changeable through
 * setters. Neither is parsed or checked, and toString prints them for logging.
 */
package com.alderel.watch.international.dolphin.module.bean;

public class AutoAnswerBean {

    private String Num;
    private String Time;
    public AutoAnswerBean(String Num,String time){
        this.Num = Num;
        this.Time = time;
    }

    public String getNum() {
        return Num;
    }

    public String getTime() {
        return Time;
    }

    public void setNum(String num) {
        Num = num;
    }

    public void setTime(String time) {
        Time = time;
    }

    @Override
    public String toString() {
        return "AutoAnswerBean{" +
                "Num='" + Num + '\'' +
                ", Time='" + Time + '\'' +
                '}';
    }
}

/*
 * Types the response payload as the nested DataBean, which holds a float flow and an int month
 * read from the JSON keys flow and month. getFlowStr turns the raw flow into a display string with
 * a unit scaled in steps of 1024.
 */
package com.alderel.watch.international.dolphin.module.bean.http_response;

import com.google.gson.annotations.SerializedName;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;

import java.io.Serializable;
import java.util.Locale;

/**
 * 服务器返回一个月流量的数据bean
 */

public class ResponseBabyFlowBean extends HttpUtils.ResponseBean<ResponseBabyFlowBean.DataBean> {


    public static class DataBean implements Serializable{

        @SerializedName("flow")
        private float flow;

        public float getFlow() {
            return flow;
        }

        /**
         * 获取流量显示字符串信息
         */
        public String getFlowStr(){
            float value = this.flow;
            String text;
            // Each nested level divides by 1024 once more and moves to the next unit, so the value
            // ends below 1024 in the largest fitting unit, except that TB takes any larger value;
            // e.g. 1536 gives 1.5 and "1.50KB", 3145728 gives "3.00MB". Values below 1024,
            // negatives included, stay in bytes.
            if (value >= 1024){
                value = value / 1024;
                if (value >= 1024){
                    value = value / 1024;
                    if (value >= 1024) {
                        value = value / 1024;
                        if (value >= 1024) {
                            value = value / 1024;
                            text = String.format(Locale.US, "%.2fTB", value);
                        } else { //GB
                             text = String.format(Locale.US, "%.2fGB", value);
                        }
                    } else { //MB
                         text = String.format(Locale.US, "%.2fMB", value);
                    }
                }else { //KB
                     text = String.format(Locale.US, "%.2fKB", value);
                }
            }else { //B
                // Every branch formats with Locale.US and %.2f, so the text keeps two decimals and
                // a dot separator whatever the device locale.
                text = String.format(Locale.US, "%.2fB", value);
            }
            return text;
        }

        public int getMonth() {
            return month;
        }

        @SerializedName("month")
        private int month;

        public void setFlow(float flow) {
            this.flow = flow;
        }

        public void setMonth(int month) {
            this.month = month;
        }
    }
}

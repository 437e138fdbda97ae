/*
 * Types the response payload as a list of StepInfo, each a date string and a step count with
 * public fields. StepInfo is Comparable so the list can be sorted by date.
 */
package com.alderel.watch.international.dolphin.module.bean.http_response;

import com.alderel.watch.international.dolphin.cache2.HttpUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 获取步数数据
 */

public class ResponseGetStepBean extends HttpUtils.ResponseBean<ArrayList<ResponseGetStepBean.StepInfo>> implements Serializable {


    public static class StepInfo implements Serializable, Comparable<StepInfo>{

        public String date;
        public int step;

        public String getDate() {
            return date;
        }

        public int getStep() {
            return step;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setStep(int step) {
            this.step = step;
        }

        @Override
        public String toString() {
            return "StepInfo{" +
                    "date='" + date + '\'' +
                    ", step=" + step +
                    '}';
        }

        /**
         * Both dates go through Integer.parseInt, so a null or non-numeric date throws
         * NumberFormatException; e.g. "5" against "12" yields -7, putting "5" first, unlike string
         * order.
         */
        @Override
        public int compareTo(StepInfo o) {
            return Integer.parseInt(date)-Integer.parseInt(o.date);
        }
    }
}

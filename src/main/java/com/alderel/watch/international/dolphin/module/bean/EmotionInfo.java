/*
 * Holds a version number and a list of EmoticonBean items. The JSONField annotations tell fastjson
 * to map them to the JSON keys version and emoticons.
 */
package com.alderel.watch.international.dolphin.module.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class EmotionInfo implements Serializable {
    @JSONField(name = "version")
    private int version;

    @JSONField(name = "emoticons")
    private List<EmoticonBean> emoticons;

    public List<EmoticonBean> getEmoticons(){return emoticons;}
    public int getVersion() {
        return version;
    }
    public void setEmoticons(List<EmoticonBean> emoticons){this.emoticons=emoticons;}
    public void setVersion(int version) {
        this.version = version;
    }

}

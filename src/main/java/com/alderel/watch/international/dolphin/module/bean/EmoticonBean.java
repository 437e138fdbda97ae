/*
 * Holds one emoticon as a serializable pair of strings, an id and an image url, with plain getters
 * and setters. Both fields stay null until they are set.
 */
package com.alderel.watch.international.dolphin.module.bean;

import java.io.Serializable;

/**
 * One entry of the emoticon list in EmotionInfo: the id sent in chat and the image url.
 */
public class EmoticonBean implements Serializable {
    private String id;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

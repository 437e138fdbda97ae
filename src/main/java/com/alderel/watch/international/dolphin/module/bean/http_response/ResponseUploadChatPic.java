/*
 * Types the reply of a picture upload by giving HttpUtils.ResponseBean the nested DataBean as its
 * data type. The DataBean holds only the image id string.
 */
package com.alderel.watch.international.dolphin.module.bean.http_response;

import com.alderel.watch.international.dolphin.cache2.HttpUtils;

import java.io.Serializable;

/**
 * Reply of the chat picture upload; data carries the id the chat message refers to.
 */
public class ResponseUploadChatPic extends HttpUtils.ResponseBean<ResponseUploadChatPic.DataBean> {

    public static class DataBean implements Serializable {
        /**
         * Null until it is set from the reply.
         */
        private String imageId;

        public String getImageId() {
            return imageId;
        }

        public void setImageId(String imageId) {
            this.imageId = imageId;
        }
    }
}

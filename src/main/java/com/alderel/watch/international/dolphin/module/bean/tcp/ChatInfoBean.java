/*
 * Models one chat message: routing ids, timestamp, chat_type and content_type codes, send and read
 * states, and a nested Content that holds the payload. A new instance starts with state_sended 1
 * (sending), state_readed 0 (unread) and an empty Content object, so getContent returns non-null
 * until setContent replaces it. The constants name the codes, but several groups reuse the same
 * numbers: STATE_UNREADED_0 and STATE_SENDED_OK_0 are both 0, so a value only has meaning next to
 * its field.
 */
package com.alderel.watch.international.dolphin.module.bean.tcp;

/**
 * 聊天信息的实体类
 */
public class ChatInfoBean {
    //语音
    public static final int CHAT_CONTENT_TYPE_VOICE_1 = 1;
    //文本
    public static final int CHAT_CONTENT_TYPE_TEXT_2 = 2;
    //图片
    public static final int CHAT_CONTENT_TYPE_PICTURE_3 = 3;
    //表情
    public static final int CHAT_CONTENT_TYPE_EMOJI_4 = 4;
    //视频
    public static final int CHAT_CONTENT_TYPE_VIDEO_5 = 5;
    //广播
    public static final int CHAT_TYPE_BRODCAST_0 = 0;
    //家庭
    public static final int CHAT_TYPE_FAMILY_1 = 1;
    //聊天室
    public static final int CHAT_TYPE_CHAT_ROOM_2 = 2;
    //设备
    public static final int CHAT_TYPE_DEVICE_3 = 3;
    //应用
    public static final int CHAT_TYPE_APP_4 = 4;
    //未读
    public static final int STATE_UNREADED_0 = 0;
    //已读
    public static final int STATE_READED_1 = 1;
    //发送成功
    public static final int STATE_SENDED_OK_0 = 0;
    //正在发送
    public static final int STATE_SENDEING_1 = 1;
    //发送失败
    public static final int STATE_SENDED_ERROR_2 = 2;
    /**
     * A long zero, the same type as from_uid and to_uid, which also read as 0 until they are set.
     */
    public static final long SYS_ID_0 = 0;
    //消息id
    public String id;
    //    消息类型
    public int chat_type;
    //    发送这条消息的用户　id
    public long from_uid;
    //    接收这条消息的用户 id
    public long to_uid;
    //    时间戳
    public long stamp;
    //    消息种类  /1:语音；2:文本; 3:图片；4:表情　；　5:小视频
    public int content_type;
    //    发送状态 0 成功   1 发送中   2 失败
    public int state_sended = 1;
    /**
     * 已读状态  0 未读 1 已读
     */
    public int state_readed = 0;
    //    扩展字段
    public String ext1;
    //    扩展字段
    public String ext2;
    //    图片本地路径
    public String image_loc_url;
    /**
     * Built eagerly, so text, voice or video fields can be filled through getContent() on a fresh
     * message without a null check.
     */
    public ChatInfoBean.Content content = new Content();

    /**
     * Holds the fields for every content kind side by side. Nothing here ties them to the outer
     * content_type, so fields unrelated to a message's kind keep their Java defaults unless set.
     */
    public static class Content{
        /**
         * 内容id
         */
        public String id;

        /**
         * The four video fields are private and reached only through their accessors, and toString
         * leaves them out.
         */
        private String video_url;

        private int video_length;

        private long video_size;
        /**
         * 视频预览图
         */
        private String preview_url;

        public String small_url;
        public String large_url;
        //语音本地路径
        public String record_path;
        //语音长度
        public int voice_length;

        //文本
        public String text;

        @Override
        public String toString() {
            // Prints only the voice, text, id and picture fields; video_url, video_length,
            // video_size and preview_url never appear.
            return "Content{" +
                    "voice_length=" + voice_length +
                    ", text='" + text + '\'' +
                    ", id='" + id + '\'' +
                    ", small_url='" + small_url + '\'' +
                    ", large_url='" + large_url + '\'' +
                    ", record_path='" + record_path + '\'' +
                    '}';
        }

        public String getId() {
            return id;
        }

        public void setId(final String id) {
            this.id = id;
        }

        public String getSmallUrl() {
            return small_url;
        }

        public void setSmallUrl(final String small_url) {
            this.small_url = small_url;
        }

        public String getLargeUrl() {
            return large_url;
        }

        public void setLargeUrl(final String large_url) {
            this.large_url = large_url;
        }

        public String getRecordPath() {
            return record_path;
        }

        public void setRecordPath(final String record_path) {
            this.record_path = record_path;
        }

        public int getVoiceLength() {
            return voice_length;
        }

        public void setVoiceLength(final int voice_length) {
            this.voice_length = voice_length;
        }

        public String getText() {
            return text;
        }

        public void setText(final String text) {
            this.text = text;
        }

        /**
         * 获得视频的url
         */
        public String getVideoUrl() {
            // Null until setVideoUrl is called, because the field has no initializer.
            return video_url;
        }

        public void setVideoUrl(final String video_url) {
            this.video_url = video_url;
        }

        /**
         * 获取视频时长
         */
        public int getVideoLength() {
            // Zero until set; this class fixes no unit for the length.
            return video_length;
        }

        public void setVideoLength(final int video_length) {
            this.video_length = video_length;
        }

        /**
         * 获取视频大小
         */
        public long getVideoSize() {
            return video_size;
        }

        public void setVideoSize(final long video_size) {
            this.video_size = video_size;
        }

        /**
         * 获取视频预览图
         */
        public String getPreviewUrl() {
            return preview_url;
        }

        public void setPreviewUrl(final String preview_url) {
            this.preview_url = preview_url;
        }

    }

    /**
     * Compare with the CHAT_TYPE_* constants, 0 to 4; setChatType stores any int without a check.
     */
    public int getChatType() {
        return chat_type;
    }

    public Content getContent() {
        return content;
    }

    /**
     * Codes 1 to 5 as listed on the field, matching the CHAT_CONTENT_TYPE_* constants.
     */
    public int getContentType() {
        return content_type;
    }

    public String getExt1() {
        return ext1;
    }

    public String getExt2() {
        return ext2;
    }

    public long getFromUid() {
        return from_uid;
    }

    /**
     * Message id; Content keeps its own separate id field.
     */
    public String getId() {
        return id;
    }

    public String getImageLocUrl() {
        return image_loc_url;
    }

    /**
     * Returned as stored, with no scaling.
     */
    public long getStamp() {
        return stamp;
    }

    /**
     * 0 means unread and 1 means read; the field starts at 0.
     */
    public int getStateReaded() {
        return state_readed;
    }

    /**
     * 0 means sent, 1 sending and 2 failed. The field starts at 1, so a freshly built message
     * reads as sending until setStateSended changes it.
     */
    public int getStateSended() {
        return state_sended;
    }

    public long getToUid() {
        return to_uid;
    }

    public void setChatType(int chatType) {
        this.chat_type = chatType;
    }

    /**
     * Replaces the default Content; passing null makes getContent return null and toString print
     * content=null.
     */
    public void setContent(final ChatInfoBean.Content content) {
        this.content = content;
    }

    public void setContentType(int contentType) {
        this.content_type = contentType;
    }

    public void setExt1(final String ext1) {
        this.ext1 = ext1;
    }

    public void setExt2(final String ext2) {
        this.ext2 = ext2;
    }

    public void setFromUid(long fromUid) {
        this.from_uid = fromUid;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public void setImageLocUrl(final String imageLocUrl) {
        this.image_loc_url = imageLocUrl;
    }

    public void setStamp(final long stamp) {
        this.stamp = stamp;
    }

    public void setStateReaded(final int stateReaded) {
        this.state_readed = stateReaded;
    }

    /**
     * Any int is stored; the STATE_SENDED_* values are not enforced.
     */
    public void setStateSended(final int stateSended) {
        this.state_sended = stateSended;
    }

    public void setToUid(final long toUid) {
        this.to_uid = toUid;
    }

    /**
     * Leaves out ext1 and ext2, and prints content through Content.toString, so video fields don't
     * show.
     */
    @Override
    public String toString() {
        return "ChatInfoBean{" +
                "id='" + id + '\'' +
                ", chat_type=" + chat_type +
                ", from_uid=" + from_uid +
                ", to_uid=" + to_uid +
                ", stamp=" + stamp +
                ", content_type=" + content_type +
                ", state_sended=" + state_sended +
                ", state_readed=" + state_readed +
                ", image_loc_url='" + image_loc_url + '\'' +
                ", content=" + content +
                '}';
    }
}

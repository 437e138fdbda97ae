/*
 * Deletes and loads chat rows kept in local storage through the ChatStore singleton, and the
 * integer chat type picks the query. Deletion runs against a per-account table whose name is built
 * from the current open id. Loading fetches rows exchanged between two uids, or rows sent to one
 * uid. It then walks the list and changes each bean in place: emoji messages get a local file path
 * found under the app's files directory, and sends that have stayed pending too long are marked
 * failed and written back.
 */
package com.alderel.watch.international.dolphin.util;

import android.content.Context;

import com.alderel.watch.international.dolphin.cache.ChatStore;
import com.alderel.watch.international.dolphin.module.bean.tcp.ChatInfoBean;

import java.io.File;
import java.util.List;

public class ChatUtil {

    /**
     * 删除聊天记录
     */
    public static void deleteChatRecords(Context context, int chatType, long fromUid, long toUid) {
        // The table is chat_table_<openId>, so deletes only touch rows of the account that is
        // signed in now.
        String userOpenId = CommonUtils.getOpenId(context);
        // Type 3 removes the conversation in both directions by running one delete as
        // fromUid→toUid and a second with the uids swapped. Types other than 3 and 1 delete
        // nothing.
        if (3 == chatType) {
            String id_1 = String.valueOf(fromUid);
            String id_2 = String.valueOf(toUid);
            ChatStore.getInstance(context).deleteRows(String.format("chat_table_%s", userOpenId), "from_uid = ? AND to_uid = ?", new String[]{id_1, id_2});

            id_1 = String.valueOf(toUid);
            id_2 = String.valueOf(fromUid);
            ChatStore.getInstance(context).deleteRows(String.format("chat_table_%s", userOpenId), "from_uid = ? AND to_uid = ?", new String[]{id_1, id_2});

        } else if (1 == chatType) {
            String id_1 = String.valueOf(toUid);
            // For type 1 only to_uid is matched, and chat_type 1 is fixed in the where clause, so
            // fromUid plays no part.
            ChatStore.getInstance(context).deleteRows(String.format("chat_table_%s", userOpenId), "chat_type = 1 AND to_uid = ?", new String[]{id_1});
        }
    }

    /**
     * Returns null for chat types other than 1, 3 and 4; otherwise it returns the store's list
     * with its beans changed in place.
     */
    public static List<ChatInfoBean> loadChatList(Context context,int chatType, long fromUid, long toUid) {
        List<ChatInfoBean> chatInfos = null;
        if (chatType == 4 || chatType == 3) {
            /** 加载所有本地聊天记录 */
            chatInfos = ChatStore.getInstance(context).getChatInfosBetween(fromUid, toUid, 0);
        } else if (chatType == 1) {
            chatInfos = ChatStore.getInstance(context).getChatInfosToUser(toUid,0);
        }

        if (chatInfos != null && chatInfos.size() > 0) {
            for (ChatInfoBean chatInfoBean : chatInfos) {
                if (chatInfoBean != null) {
                    //处理 表情类型 的聊天信息
                    if (chatInfoBean.content_type == ChatInfoBean.CHAT_CONTENT_TYPE_EMOJI_4) {//表情类型
                        String resourceName = chatInfoBean.content.id;
                        //资源动画，动态资源库里找到对应的动画资源
                        String newResourceName = resourceName.split("_")[0];
                        File emtionPacket = new File(context.getFilesDir() + "/btn_face/face_" + newResourceName);
                        LogUtils.info("ChatUtil", "emtionPacket = " + emtionPacket.getAbsolutePath());

                        if (!emtionPacket.exists() || !emtionPacket.isDirectory()) {
                            LogUtils.warn("ChatUtil", "emtionPacket不存在 或 不是一个文件夹");
                        } else {
                            LogUtils.info("ChatUtil", "emtionPacket存在");
                            StringBuilder phrase = new StringBuilder();
                            File[] emotions = emtionPacket.listFiles();
                            for (File emotion : emotions) {
                                String path = emotion.getAbsolutePath();
                                // Only the first match is used. Both large_url and image_loc_url
                                // get its absolute path, so display code reads the local file.
                                if (!path.contains(resourceName))
                                    continue;

                                phrase.append("找到表情 emotion：");
                                phrase.append(emotion.toString());
                                chatInfoBean.content.large_url = path;
                                chatInfoBean.image_loc_url = path;
                                break;//查找到就跳出循环
                            }
                            LogUtils.info("ChatUtil", phrase.toString());
                        }
                    }//表情类型
                    // Runs for every non-null bean, whether or not it is an emoji message.
                    markSendTimedOut(context,chatInfoBean);
                }//chatInfoBean != null
            }//end for
        }//end if not empty
        return chatInfos;
    }

    /**
     * 如果此聊天数据发送状态为正在发送，但发送时间很久了（2分钟），但还是处于正在发送，那么此数据算超时了
     * 需要将超时的数据状态 设置为 超时发送失败，然后，更新到本地
     */
    private static void markSendTimedOut(Context context,ChatInfoBean chatInfoBean) {
        // A bean still in the sending state whose stamp is more than 120000 ms behind the clock is
        // set to the send-error state and saved. For example, stamp 1,000,000 and now 1,120,001
        // gives 120,001 > 120,000, so the state changes. The stamp is compared as epoch
        // milliseconds.
        if(chatInfoBean.state_sended == ChatInfoBean.STATE_SENDEING_1 ){
            long now = System.currentTimeMillis();
            if(now - chatInfoBean.stamp > 120000){//2分钟
                chatInfoBean.state_sended = ChatInfoBean.STATE_SENDED_ERROR_2;
                ChatStore.getInstance(context).updateChatInfo(chatInfoBean);
            }
        }
    }

}

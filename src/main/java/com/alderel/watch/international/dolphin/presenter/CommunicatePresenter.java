/*
 * Backs the chat screen CommunicateFragment2. It stores outgoing messages with ChatStore and posts
 * them as packets on RxBus, loads stored chat items for display, fetches family and child-state
 * data over HTTP, and turns RxBus events into view updates. subscribeEvents starts event handling
 * and unsubscribeEvents stops it; the Subscription field links the two. Images take two steps: the
 * file is uploaded, the returned image id is saved into the message, and only then is the message
 * sent like text. An image that cannot be decoded, or an upload that fails, posts
 * http_upload_chat_pic_error on RxBus, which marks the message as failed and refreshes the open
 * chat.
 */
package com.alderel.watch.international.dolphin.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.valmedex.client.tcp.Packet;
import com.alderel.watch.international.dolphin.adapter.ChatAdapter;
import com.alderel.watch.international.dolphin.cache.ChatStore;
import com.alderel.watch.international.dolphin.db.bean.TcpDeviceEventBean;
import com.alderel.watch.international.dolphin.db.bean.TcpDeviceStateBen;
import com.alderel.watch.international.dolphin.event2.RxBus;
import com.alderel.watch.international.dolphin.event2.RxEvent;
import com.alderel.watch.international.dolphin.model.PersonInfo;
import com.alderel.watch.international.dolphin.module.bean.BabyBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseBabyStateBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseFamilyInfoBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseGetEmoticonInfo;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseUploadChatPic;
import com.alderel.watch.international.dolphin.module.bean.tcp.BabyOnOffLineBean;
import com.alderel.watch.international.dolphin.module.bean.tcp.ChatInfoBean;
import com.alderel.watch.international.dolphin.module.bean.tcp.DataChangeBean;
import com.alderel.watch.international.dolphin.packet.PacketFactory;
import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.ui.fragment.CommunicateFragment2;
import com.alderel.watch.international.dolphin.util.AppSettings;
import com.alderel.watch.international.dolphin.util.ChatUtil;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.util.FileUtils;
import com.alderel.watch.international.dolphin.util.LogUtils;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.functions.Action1;

public class CommunicatePresenter extends BasePresenter<CommunicateFragment2> implements HttpUtils.ErrorCallback {
    /**
     * Application context taken from the fragment, so it is not tied to the fragment's lifetime;
     * it is used for ChatUtil, ChatStore and AppSettings access.
     */
    private Context context;
    /**
     * Set by subscribeEvents and released by unsubscribeEvents; each subscribeEvents call
     * overwrites it.
     */
    private Subscription subscription;

    public CommunicatePresenter(CommunicateFragment2 view) {
        super(view);
        context = view.getContext().getApplicationContext();
    }


    /**
     * Removes the stored records for this chat type and pair of ids, then asks the view to reload
     * so the deleted entries disappear.
     */
    public void deleteChatRecord(long myChatId, long chatId, int chatType) {
        ChatUtil.deleteChatRecords(context, chatType, myChatId, chatId);
        if (null != getView()) {
            getView().refreshChat();
        }
    }

    public void copyToClipboard(String copyText) {
        if (getView() == null) return;
        CommonUtils.callPhone(copyText, getView().getContext());
    }

    /**
     * Dispatches on content type: 3 is an image, 1 is a voice recording, and any other value is
     * sent as text. A voice message whose recording file does not exist is not sent, and nothing
     * is reported.
     */
    public void sendChat(ChatInfoBean chat) {
        if (chat == null) {
            return;
        }
        if (3 == chat.getContentType()) {
            //发送图片
            sendImage(chat);
        } else if (1 == chat.getContentType()) {
            //发送语音

            File file = new File(chat.getContent().getRecordPath());
            if (file.exists()) {
                // The whole recording is read into memory and carried inside the chat packet.
                byte[] bytes = FileUtils.readFileBytes(file);
                sendChatMessage(chat, bytes);
            }
        } else {
            sendText(chat);
        }
    }

    /**
     * Reads stored messages for the chat type and the two user ids, then converts them into
     * ChatAdapter items ready for display.
     */
    public List<ChatAdapter.ChatItem> loadChatItems(int chatType, long fromUid, long toUid) {
        List<ChatInfoBean> chatInfoBeanList = ChatUtil.loadChatList(context, chatType, fromUid, toUid);
        List<ChatAdapter.ChatItem> chatItems = ChatAdapter.buildEntries(context, chatInfoBeanList);

        return chatItems;
    }

    /**
     * ErrorCallback for the family and state requests; it forwards the failure to the view while
     * the view is attached.
     */
    @Override
    public void onError(Throwable e) {
        if (getView() != null) {
            getView().handleError(e);
        }
    }

    /**
     * Fetches family info with the token read from the current view and delivers it to
     * onFamilyInfoResult on both success and business error. It runs after login, a member
     * joining, binding changes, family data changes and a switch back to tab 0.
     */
    public void refreshFamily() {
        if (getView() == null) return;
        HttpUtils.getFamilyInfo(CommonUtils.getToken(getView()
                        .getContext()),
                new HttpUtils.ResponseCallback<ResponseFamilyInfoBean>(getView().getContext(), ResponseFamilyInfoBean.class) {
                    @Override
                    protected void onSuccess(ResponseFamilyInfoBean familyInfoBean) {
                        if (getView() != null) {
                            getView().onFamilyInfoResult(familyInfoBean);
                        }
                    }

                    @Override
                    protected void onBusinessError(ResponseFamilyInfoBean response) {
                        super.onBusinessError(response);
                        if (getView() != null)
                            getView().onFamilyInfoResult(response);
                    }
                }, this);
    }

    /**
     * Requests states only when a view is attached and there is at least one child;
     * CommonUtils.joinBabyIdList joins the child ids into one parameter. A null or empty list
     * sends nothing, and no callback follows.
     */
    public void fetchBabyState(List<BabyBean> list) {
        if (getView() != null && list != null && list.size() > 0) {
            HttpUtils.getStates(CommonUtils.getToken(getView().getContext()),
                    CommonUtils.joinBabyIdList(list),
                    new HttpUtils.ResponseCallback<ResponseBabyStateBean>(getView().getContext(), ResponseBabyStateBean.class) {
                        @Override
                        protected void onSuccess(ResponseBabyStateBean babyStateBean) {
                            if (getView() != null) {
                                getView().onBabyStateResult(babyStateBean);
                            }
                        }

                        @Override
                        protected void onBusinessError(ResponseBabyStateBean babyStateBean) {
                            // Business errors skip the base handling and reach the same view
                            // method as a success.
                            if (getView() != null) {
                                getView().onBabyStateResult(babyStateBean);
                            }
                        }
                    }, this);
        }

    }

    /**
     * Subscribes to RxBus events delivered on the main thread and routes each one by its tag
     * string; unknown tags are ignored. rxEvent.obj is cast to the type each tag implies, so
     * whoever posts an event must supply that type.
     */
    public void subscribeEvents() {
        //主线程订阅
        subscription = RxBus.getInstance().observeMainEvents().subscribe(new Action1<RxEvent>() {
            @SuppressWarnings("unchecked")
            @Override
            public void call(RxEvent rxEvent) {
                LogUtils.verbose(tag, "call：" + rxEvent);

                Map<String, Object> paramsMap;
                String eventTag = rxEvent.tag;
                switch (eventTag) {
                    case "tag_ui_activity_main_bottom_tab_selected":
                        //底部按钮tab切换
                        onBottomTabSelected((Map<String, Object>) rxEvent.obj);
                        break;
                    // For a send confirmation the payload is the ChatInfoBean itself.
                    case "tcp_type_chat_sended":
                        //发送完成
                        onChatSended((ChatInfoBean) rxEvent.obj);
                        break;
                    // An incoming chat message comes inside a map under key_chat_info rather than
                    // directly in obj.
                    case "tcp_type_chat_5"://聊天信息
                        paramsMap = (Map<String, Object>) rxEvent.obj;
                        ChatInfoBean chatInfoBean = (ChatInfoBean) paramsMap.get("key_chat_info");
                        onChatReceived(chatInfoBean);
                        break;
                    case "http_member_join_family":
                        onMemberJoined();
                        break;
                    case "http_family_bind_baby":
                    // Binding or unbinding a child changes the family data, so it is fetched
                    // again.
                    case "http_family_unbind_baby"://绑定了宝贝
                        refreshFamily();
                        break;
                    case "tcp_type_device_event_notify_14":
                        //硬件信息推送
                        onDeviceEvent((TcpDeviceEventBean) rxEvent.obj);
                        break;
                    case "on_off_line":
                        //宝贝在线/离线推送

                        onOnOffLine(rxEvent);
                        break;
                    case "tcp_type_device_state_notify_15":
                        //硬件信息推送
                        onDeviceState((TcpDeviceStateBen) rxEvent.obj);
                        break;
                    case "http_login":
                        //登录成功后的参数
                        onLogin(((long) rxEvent.obj));
                        break;
                    case "tcp_type_datachange_4":

                        //刷新宝贝列表
                        DataChangeBean dataChangeBean = (DataChangeBean) rxEvent.obj;
                        onDataChanged(dataChangeBean);
                        break;
                    case "tag_stop_chat_voice":
                        //录制语音时切换了tab
                        onStopVoice();
                        break;
                    // A send timeout uses the same open-room check as a confirmed send.
                    case "tcp_type_chat_over_time":
                        onChatSendTimeout((ChatInfoBean) rxEvent.obj);
                        break;
                    case "http_upload_chat_pic_error":
                        onUploadPicError((ChatInfoBean) rxEvent.obj);
                        break;
                    case "tag_gallery_photo_selected_send":
                        // Each selected path is handed to the view to send, one at a time; a null
                        // or empty list does nothing.
                        ArrayList<String> selectedPhotos = (ArrayList<String>) rxEvent.obj;
                        //拍照或相册选取图片发送
                        if (selectedPhotos != null && selectedPhotos.size() != 0) {
                            for (int i = 0; i < selectedPhotos.size(); i++)
                                getView().sendImageFile(selectedPhotos.get(i));
                        }


                        break;
                    default:
                        break;

                }
            }
        });
    }

    /**
     * Marks the message as failed with STATE_SENDED_ERROR_2 and stores that state, then reuses the
     * timeout path to refresh the chat if the message belongs to the open room.
     */
    private void onUploadPicError(ChatInfoBean chatInfoBean) {
        chatInfoBean.setStateSended(ChatInfoBean.STATE_SENDED_ERROR_2);
        ChatStore.getInstance(context).updateChatInfo(chatInfoBean);
        onChatSendTimeout(chatInfoBean);
    }

    /**
     * Refreshes the chat only when the message's target id equals the room id currently open in
     * the view, so a message for another child leaves the screen unchanged.
     */
    private void onChatSendTimeout(ChatInfoBean bean) {
        LogUtils.warn(tag, "onSendedOverTime: 发送超时 " + bean);
        if (getView() == null) return;

        long roomId = getView().getCurrentBabyId();
        if (bean.getChatType() == ChatInfoBean.CHAT_TYPE_FAMILY_1 && roomId == bean.getToUid()) {
            //接收到的语音消息不是语音私聊
            getView().refreshChat();
        } else if (roomId == bean.getToUid()) {
            //发送的信息家庭对话或者语音私聊（当前房间ID==发送语音的房间ID）
            getView().refreshChat();
        }
    }

    /**
     * Stops receiving RxBus events; does nothing if subscribeEvents was never called.
     */
    public void unsubscribeEvents() {

        if (subscription != null) subscription.unsubscribe();
    }


    /**
     * Reads the tab index from key_tab_index. A missing value fails on unboxing and a value of
     * another type fails on the cast; either exception is logged and handling ends. Only tab 0
     * triggers a family refresh.
     */
    private void onBottomTabSelected(Map<String, Object> tab) {
        int tabIndex = -1;
        try {
            tabIndex = (int) tab.get("key_tab_index");
        } catch (Exception e) {
            LogUtils.error(tag, "onMainActivityBottomTabSelected", e);
            return;
        }
        LogUtils.debug(tag, "onMainActivityBottomTabSelected: tab = " + tabIndex);
        if (tabIndex == 0) {//通讯过后变回来的强制刷新
            refreshFamily();
        }
    }

    private void onMemberJoined() {
        refreshFamily();
    }


    /**
     * Called when a sent message is confirmed; the chat reloads only if the message's target id
     * matches the open room.
     */
    private void onChatSended(ChatInfoBean bean) {
        LogUtils.info(tag, "onSendedOverTime: 发送完成 " + bean);
        if (getView() == null) return;

        long roomId = getView().getCurrentBabyId();
        if (bean.getChatType() == ChatInfoBean.CHAT_TYPE_FAMILY_1 && roomId == bean.getToUid()) {
            //接收到的语音消息不是语音私聊
            getView().refreshChat();
        } else if (roomId == bean.getToUid()) {
            //发送的信息家庭对话或者语音私聊（当前房间ID==发送语音的房间ID）
            getView().refreshChat();
        }
    }

    /**
     * Looks the sender up first among family members and then among children. If neither lookup
     * finds the id, null is passed to the view as the sender. The receive time is taken here with
     * System.currentTimeMillis.
     */
    private void onChatReceived(ChatInfoBean bean) {
        if (bean == null || getView() == null) {
            return;
        }
        PersonInfo familyMember = AppSettings.getInstance(context).getMemberInfo(bean.getFromUid());
        if (familyMember == null) {
            familyMember = AppSettings.getInstance(context).getBaby(bean.getFromUid());
        }
        getView().onNewChatMessage(System.currentTimeMillis(), familyMember, bean);
    }


    /**
     * Device events, like device states below, reach the view only when the payload is not null
     * and a view is attached.
     */
    private void onDeviceEvent(TcpDeviceEventBean bean) {
        if (bean == null || getView() == null) {
            return;
        }
        getView().onDeviceEvent(bean);

    }

    /**
     * Checks the payload type before casting, so an on_off_line event carrying any other object is
     * dropped.
     */
    private void onOnOffLine(RxEvent rxEvent) {
        if (rxEvent == null) return;
        final Object obj = rxEvent.obj;
        if (obj == null || !(obj instanceof BabyOnOffLineBean)) return;
        BabyOnOffLineBean bean = (BabyOnOffLineBean) obj;
        if (getView() != null) getView().onBabyOnOffLine(bean);
    }


    private void onDeviceState(TcpDeviceStateBen bean) {
        if (bean == null || getView() == null) {

            return;
        }

        getView().onDeviceState(bean);
    }

    /**
     * 登录成功后，加载聊天信息
     */
    private void onLogin(long userId) {
        // Order matters: the view learns the new user id before its tabs and chat reload, and then
        // family data is fetched from the server.
        if (getView() == null) return;
        getView().updateSelfUid(userId);
        getView().updateTabsFromFamily();
        getView().refreshChat();
        refreshFamily();
    }

    private void onDataChanged(DataChangeBean bean) {
        if (bean == null) return;


        // Only a change to the family module causes a refresh; other modules are ignored here.
        if ("family".equals(bean.getModule())) {
            refreshFamily();
        }

    }


    private void onStopVoice() {
        if (getView() == null) return;
        getView().stopVoice();
    }

    /**
     * Text goes straight to the packet path with no extra bytes.
     */
    public void sendText(ChatInfoBean chatInfoBean) {
        sendChatMessage(chatInfoBean, null);
    }


    /**
     * Saves the message first so it is in the store before the upload starts, then decodes the
     * image to get the width and height the upload request needs. If the file cannot be decoded,
     * the failure event is posted and nothing is uploaded.
     */
    public void sendImage(final ChatInfoBean chatInfoBean) {
        if (chatInfoBean == null || getView() == null) return;

        final Context appContext = getView().getContext().getApplicationContext();
        final String token = CommonUtils.getToken(appContext);
        ChatStore.getInstance(appContext).saveChatInfo(chatInfoBean);

        final File file = new File(chatInfoBean.getImageLocUrl());
        LogUtils.debug(tag, "sendImagePacket: 开始上传图片 ************************");
        Bitmap bitmap = BitmapFactory.decodeFile(chatInfoBean.getImageLocUrl());
        if (bitmap == null) {
            RxBus.getInstance().postWithData("http_upload_chat_pic_error", chatInfoBean);
            return;
        }
        HttpUtils.uploadChatPic(this, token,
                bitmap.getWidth(),
                bitmap.getHeight(), file, new HttpUtils.ResponseCallback<ResponseUploadChatPic>(getView().getContext(), ResponseUploadChatPic.class) {
                    @Override
                    protected void onSuccess(ResponseUploadChatPic response) {

                        // The server's image id is stored in ext1 and saved, then the message goes
                        // through the text path, so the packet carries the id rather than the
                        // image data.
                        chatInfoBean.setExt1(response.getData().getImageId());
                        ChatStore.getInstance(appContext).updateChatInfo(chatInfoBean);
                        sendText(chatInfoBean);
                        LogUtils.debug(tag, "sendImagePacket: 上传图片完成 ************************");
                    }

                    @Override
                    protected void onBusinessError(ResponseUploadChatPic response) {
                        super.onBusinessError(response);
                        RxBus.getInstance().postWithData("http_upload_chat_pic_error", chatInfoBean);
                    }
                }, new HttpUtils.ErrorCallback() {
                    @Override
                    public void onError(Throwable e) {
                        // A thrown upload failure posts the failure event and shows the error, but
                        // only while the view is attached.
                        if (getView() != null) {
                            RxBus.getInstance().postWithData("http_upload_chat_pic_error", chatInfoBean);
                            getView().handleError(e);
                        }
                    }
                });

    }

    /**
     * Saves the message with ChatStore and builds a chat packet from it plus the optional voice
     * bytes. The packet is not sent from here; it is posted on RxBus under send_packet for the
     * subscriber of that tag to transmit.
     */
    public void sendChatMessage(final ChatInfoBean chatInfoBean, byte[] bytes) {
        if (getView() == null) return;
        final Context appContext = getView().getContext().getApplicationContext();
        ChatStore.getInstance(appContext).saveChatInfo(chatInfoBean);

        Packet packet = PacketFactory.newChatMessagePacket(chatInfoBean, bytes);
        sendPacket(packet);
    }

    void sendPacket(Packet packet) {
        RxBus.getInstance().postWithData("send_packet", packet);
    }

    /**
     * Converts a position in the full chat list into an index among image items only. For example,
     * with items [text, image, text, image] and position 3, the loop counts one image before
     * reaching index 3 and returns 1. A position that is not an image, or is out of range, returns
     * 0.
     */
    public int getImageIndex(List<ChatAdapter.ChatItem> chatItems, int chatClickPosition) {
        if (chatItems == null || chatItems.size() <= 0) {
            return 0;
        }

        int imagePosition = 0;
        int resultPosition = 0;
        for (int i = 0; i < chatItems.size(); i++) {
            ChatInfoBean chatInfoBean = chatItems.get(i).getChatInfo();
            if (3 == chatInfoBean.getContentType()) {
                if (i == chatClickPosition) {
                    resultPosition = imagePosition;
                    break;
                }
                imagePosition++;
            }
        }
        return resultPosition;
    }

    /**
     * Collects the large URLs of image items in list order, so an index from getImageUrls matches
     * one from getImageIndex. With no items it returns null rather than an empty list.
     */
    public ArrayList<String> getImageUrls(List<ChatAdapter.ChatItem> chatItems) {
        if (chatItems == null || chatItems.size() <= 0) return null;

        ArrayList<String> imageUrls = new ArrayList<>();
        for (int i = 0; i < chatItems.size(); i++) {
            ChatInfoBean chatInfoBean = chatItems.get(i).getChatInfo();
            if (3 == chatInfoBean.getContentType()) {
                imageUrls.add(chatInfoBean.getContent().getLargeUrl());
            }

        }
        return imageUrls;
    }

    /**
     * Requests emoticon info with the token from the current view; null is passed as the
     * ErrorCallback.
     */
    public void loadEmoticons() {
        HttpUtils.getEmoticonInfo(CommonUtils.getToken(getView().getContext()), new HttpUtils.ResponseCallback<ResponseGetEmoticonInfo>(getView().getContext(), ResponseGetEmoticonInfo.class) {
            @Override
            protected void onSuccess(ResponseGetEmoticonInfo response) {
            }
        }, null);
    }

}

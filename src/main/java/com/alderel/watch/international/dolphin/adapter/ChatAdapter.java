/*
 * Shows a chat history in a RecyclerView and plays voice messages. Callers turn ChatInfoBean
 * records into items with buildEntries, which pairs each record with the sender's PersonInfo. They
 * then hand the list to setEntries or append to it with addEntry. getItemViewType picks a layout
 * code from whether the message is a system notice, sent by selfUid or sent by someone else, and
 * from its content type. onCreateViewHolder builds the matching holder, and bind fills stamp,
 * name, avatar, content and send state. Voice playback starts in playVoiceAt, which records
 * playingPosition, pulses the tapped view and passes the file to one shared MediaPlayer whose
 * callbacks clear that state again.
 */
package com.alderel.watch.international.dolphin.adapter;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alderel.watch.international.dolphin.common.EmoticonUtils;
import com.alderel.watch.international.dolphin.model.PersonInfo;
import com.alderel.watch.international.dolphin.module.bean.tcp.ChatInfoBean;
import com.alderel.watch.international.dolphin.util.AppSettings;
import com.alderel.watch.international.dolphin.util.DateUtils;
import com.alderel.watch.international.dolphin.util.ImageLoadUtil;
import com.alderel.watch.international.dolphin.util.LogUtils;
import com.alderel.watch.international.dolphin.util.ToastHelper;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import vn.masscom.gpskidwatch.R;

/**
 * 聊天记录适配器
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.BaseViewHolder>
    implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
    MediaPlayer.OnCompletionListener {

  private final static String TAG = ChatAdapter.class.getSimpleName();
  /**
   * The three formats are shared by every holder through formatStamp, and they use the default
   * locale because none is passed.
   */
  private final SimpleDateFormat fullDateFormat = new SimpleDateFormat(
      "yyyy-MM-dd HH:mm");
  private final SimpleDateFormat monthDayFormat = new SimpleDateFormat(
      "MM-dd HH:mm");
  private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
  private final LinearLayoutManager layoutManager;
  private final Context context;
  /**
   * Alpha pulse on the voice view being played. stopPulse cancels it, restores full alpha and
   * drops it, so at most one view pulses at a time.
   */
  private ObjectAnimator pulseAnimator;
  private OnChildClickListener childClickListener;
  private OnItemClickListener itemClickListener;
  private OnViewHolderClickListener viewHolderClickListener;
  /**
   * Created on the first play and then reused. resetPlayer returns it to idle before each new data
   * source.
   */
  private MediaPlayer mediaPlayer;
  private OnVoiceCompleteListener voiceCompleteListener;
  /**
   * Adapter position of the voice being played, or -1 when none is playing. isPlaying tests it and
   * onCompletion reports it.
   */
  private int playingPosition = -1;
  /**
   * Replaced as a whole by setEntries and returned as is by getEntries, so callers who change it
   * directly must notify the adapter themselves.
   */
  private List<ChatItem> entries;
  /**
   * Uid of the local user, -1 until setSelfUid runs. Entries are split into own and other messages
   * by comparing member ids or sender uids against it.
   */
  private long selfUid = -1;

  public ChatAdapter(Context context, LinearLayoutManager linearLayoutManager) {
    this.context = context;
    this.entries = new ArrayList<>();
    this.layoutManager = linearLayoutManager;
  }

  /**
   * stopPulse clears the field first, so the null check below always holds and a new animator is
   * built for each target view. The alpha runs from 0.3 to 1.0 over 800 ms and back again,
   * repeating until cancelled.
   */
  private void startPulse(View targetView) {
    stopPulse();
    if (pulseAnimator == null) {
      pulseAnimator = ObjectAnimator
          .ofFloat(targetView, "Alpha", 0.3f, 1.0f);
      pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
      pulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
      pulseAnimator.setDuration(800);
    }
    pulseAnimator.start();
  }

  private void stopPulse() {
    if (pulseAnimator != null) {
      pulseAnimator.cancel();
      // Restoring full alpha keeps a cancelled pulse from leaving the view half faded.
      View targetView = (View) pulseAnimator.getTarget();
      if (targetView != null) {
        targetView.setAlpha(1.0f);
      }
      pulseAnimator = null;
    }
  }

  /**
   * stop and then reset bring the player back to the idle state, the only state in which
   * MediaPlayer accepts a new setDataSource.
   */
  private void resetPlayer() {
    if (mediaPlayer != null) {
      mediaPlayer.stop();
      mediaPlayer.reset();
    }
  }

  /**
   * Returns null, not an empty list, when chatInfos is null or empty; setEntries turns that null
   * into an empty list. Records keep their order, and each item takes its timestamp from the
   * record's getStamp.
   */
  public static List<ChatItem> buildEntries(Context context,
      List<ChatInfoBean> chatInfos) {
    List<ChatItem> entries = null;
    if (chatInfos == null || chatInfos.size() <= 0) {
      return entries;
    }

    entries = new ArrayList<>();
    for (int i = 0; i < chatInfos.size(); i++) {

      ChatInfoBean chatInfo = chatInfos.get(i);
      // The sender is looked up among members first and then among babies. If both lookups miss,
      // the item carries a null member and is drawn as someone else's message.
      PersonInfo person = AppSettings.getInstance(context)
          .getMemberInfo(chatInfo.getFromUid());
      if (person == null) {
        person = AppSettings.getInstance(context)
            .getBaby(chatInfo.getFromUid());
      }
      ChatItem entry = new ChatItem(chatInfo.getStamp(), person, chatInfo);
      entries.add(entry);

    }
    return entries;
  }

  /**
   * Null entries and entries with no member are never counted as own messages.
   */
  private boolean isSelfEntry(ChatAdapter.ChatItem entry) {
    return entry != null && entry.getMember() != null && entry.getMember()
        .getId() == selfUid;
  }

  /**
   * Each call resets the player first, so starting a new voice cuts off the one already playing. A
   * null path or a missing file shows the voiceDisable toast and clears the position and pulse
   * without preparing the player.
   */
  private void playVoice(String voicePath) {
    resetPlayer();
    if (voicePath == null) {
      // 播放路径为空
      LogUtils.error(TAG, "播放路径为null", null);
      ToastHelper.getInstance().showToastResId(R.string.voiceDisable);
      playingPosition = -1;
      stopPulse();
      return;
    }
    if (!new File(voicePath).exists()) {
      // 文件不存在
      ToastHelper.getInstance().showToastResId(R.string.voiceDisable);
      playingPosition = -1;
      stopPulse();
      return;
    }

    try {
      // Listeners are attached only when the player is first created, and the reused player keeps
      // them.
      if (mediaPlayer == null) {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnCompletionListener(this);
      }
      mediaPlayer.setDataSource(
          voicePath);   // voicePath 为要加载的语音文件本地路径
      // prepare loads the file before returning, and onPrepared is where playback is started.
      mediaPlayer.prepare();
    } catch (IOException e) {
      e.printStackTrace();

      ToastHelper.getInstance().showToastResId(R.string.voiceDisable);
      // A failed load goes through the public stop path, so position, pulse and player are cleared
      // together.
      stopVoicePlayback();
    }
  }

  public void setChildClickListener(
      OnChildClickListener listener) {
    this.childClickListener = listener;
  }

  public void setVoiceCompleteListener(
      OnVoiceCompleteListener voiceCompleteListener) {
    this.voiceCompleteListener = voiceCompleteListener;
  }

  /**
   * Clears position, pulse and player in one call, leaving isPlaying false, the pulsed view at
   * full alpha and the player idle.
   */
  public void stopVoicePlayback() {
    playingPosition = -1;
    stopPulse();
    resetPlayer();
  }

  @Override
  public int getItemCount() {
    return entries.size();
  }

  /**
   * The codes returned here are the switch keys in onCreateViewHolder. A family chat message with
   * sender uid 0 is a system notice (1). Own messages map content type 1 to 4 (voice), 2 to 2
   * (text), and 3 and 4 to 3 (image). Messages from others map 1 to 8, 2 to 6, 3 and 4 to 7, and 5
   * to 10 (video). Anything else gets 0, which falls to the unknown layout.
   */
  @Override
  public int getItemViewType(int position) {
    ChatItem item = entries.get(position);
    if (item.getChatInfo().getChatType() == ChatInfoBean.CHAT_TYPE_FAMILY_1
        && item.getChatInfo().getFromUid() == 0) {
      return 1;
    } else if (isSelfEntry(item)) {

      switch (item.getChatInfo().getContentType()) {
        case 1:
          return 4;
        case 2:
          return 2;
        case 3:
        case 4:
          return 3;
        default:
          return 0;
      }
    } else {

      switch (item.getChatInfo().getContentType()) {
        case 1:
          return 8;
        case 2:
          return 6;
        case 3:
        case 4:
          return 7;
        case 5:
          return 10;
        default:
          return 0;
      }
    }
  }

  /**
   * Appends at the end. With 5 entries, the new one lands at index 5, which is both the notified
   * insert position and the scroll target.
   */
  public void addEntry(ChatItem chatItem) {
    if (chatItem == null) {
      return;
    }
    entries.add(chatItem);
    notifyItemInserted(getItemCount() - 1);
    layoutManager.scrollToPosition(getItemCount() - 1);
  }

  /**
   * playingPosition is set before playVoice so that a failure inside playVoice can put it back to
   * -1. A null targetView plays the voice with no pulse.
   */
  public void playVoiceAt(View targetView, int position, String voice) {
    playingPosition = position;
    if (targetView != null) {
      startPulse(targetView);
    }
    playVoice(voice);
  }

  public List<ChatItem> getEntries() {
    return entries;
  }

  /**
   * Returns null for any position outside 0 to size minus one, such as the -1 adapter position of
   * a detached holder.
   */
  public ChatInfoBean getChatInfo(int position) {
    if (entries == null || position >= entries.size() || position < 0) {
      return null;
    } else {
      return entries.get(position).getChatInfo();
    }
  }

  /**
   * Same bounds rule as getChatInfo. A valid position can still give null when buildEntries found
   * no sender.
   */
  public PersonInfo getMember(int position) {
    if (entries == null || position >= entries.size() || position < 0) {
      return null;
    } else {
      return entries.get(position).getMember();
    }
  }

  /**
   * The position is read before it is cleared, so the listener is given the voice that just
   * finished.
   */
  @Override
  public void onCompletion(MediaPlayer mediaPlayer) {
    LogUtils.debug(TAG, "onCompletion: ", null);
    int position = playingPosition;
    playingPosition = -1;
    stopPulse();
    if (voiceCompleteListener != null) {
      voiceCompleteListener.onVoiceComplete(position);
    }
  }

  /**
   * Returning false tells MediaPlayer the error was not handled, after which it calls
   * onCompletion. By then playingPosition is already -1, so the completion listener receives -1.
   */
  @Override
  public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
    String error = "onError: what " + what + " extra =" + extra;
    LogUtils.error(TAG, error, null);
    stopPulse();
    playingPosition = -1;
    return false;
  }

  @Override
  public void onPrepared(MediaPlayer mediaPlayer) {
    LogUtils.debug(TAG, "onPrepared: " + mediaPlayer);
    mediaPlayer.start();
  }

  public long getSelfUid() {
    return selfUid;
  }

  /**
   * Scans forward from the entry after startPosition for the first voice message not sent by
   * selfUid and returns its index, or -1 if there is none. Read state is not part of the test.
   * With startPosition -1 the scan starts at index 0.
   */
  public int findNextUnreadVoice(int startPosition) {
    int current = startPosition + 1;
    if (current < entries.size()) {
      for (int i = current; i < entries.size(); i++) {
        ChatInfoBean chatInfo = entries.get(i).getChatInfo();
        if (chatInfo != null && chatInfo.getFromUid() != selfUid
            && chatInfo.getContentType() == ChatInfoBean.CHAT_CONTENT_TYPE_VOICE_1) {
          return i;
        }
      }
    }
    return -1;
  }

  public boolean isPlaying() {
    return playingPosition >= 0;
  }

  /**
   * RecyclerView passes the position whose view type chose this holder, so each holder binds the
   * entry that matches its layout.
   */
  @Override
  public void onBindViewHolder(BaseViewHolder holder, final int position) {
    holder.bind(entries.get(position));
  }

  /**
   * viewHolderClickListener is copied into image, voice and video holders here, so it must be set
   * before holders are created. The other holder types get no listener, and taps on their content
   * panel do nothing.
   */
  @Override
  public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    final BaseViewHolder vh;
    View viewItem;
    switch (viewType) {
      case 1:
        viewItem = LayoutInflater.from(viewGroup.getContext())
            .inflate(
                R.layout.item_chat_sys_info, viewGroup,
                false);
        vh = new SysInfoViewHolder(viewItem);
        break;
      case 2:
        viewItem = LayoutInflater.from(viewGroup.getContext())
            .inflate(
                R.layout.item_chat_me_text, viewGroup, false);
        vh = new MeTextViewHolder(viewItem);
        break;
      case 3:
        viewItem = LayoutInflater.from(viewGroup.getContext())
            .inflate(
                R.layout.item_chat_me_img, viewGroup, false);
        vh = new MeImageViewHolder(viewItem);
        vh.setClickListener(viewHolderClickListener);
        break;
      case 4:
        viewItem = LayoutInflater.from(viewGroup.getContext())
            .inflate(
                R.layout.item_chat_me_voice, viewGroup, false);
        vh = new MeVoiceViewHolder(viewItem);
        vh.setClickListener(viewHolderClickListener);
        break;
      case 5:
        viewItem = LayoutInflater.from(viewGroup.getContext())
            .inflate(
                R.layout.item_chat_me_file, viewGroup, false);
        vh = new MeFileViewHolder(viewItem);
        break;
      case 6:
        viewItem = LayoutInflater.from(viewGroup.getContext())
            .inflate(
                R.layout.item_chat_other_text, viewGroup, false);
        vh = new OtherTextViewHolder(viewItem);
        break;
      case 7:
        viewItem = LayoutInflater.from(viewGroup.getContext())
            .inflate(
                R.layout.item_chat_other_img, viewGroup, false);
        vh = new OtherImageViewHolder(viewItem);
        vh.setClickListener(viewHolderClickListener);
        break;
      case 8:
        viewItem = LayoutInflater.from(viewGroup.getContext()).inflate(
            R.layout.item_chat_other_voice, viewGroup, false);
        vh = new OtherVoiceViewHolder(viewItem);
        vh.setClickListener(viewHolderClickListener);
        break;
      case 9:
        viewItem = LayoutInflater.from(viewGroup.getContext())
            .inflate(
                R.layout.item_chat_other_file, viewGroup, false);
        vh = new OtherFileViewHolder(viewItem);
        break;
      case 10:
        viewItem = LayoutInflater.from(viewGroup.getContext())
            .inflate(
                R.layout.item_chat_other_video, viewGroup, false);
        vh = new OtherVideoViewHolder(viewItem);
        vh.setClickListener(viewHolderClickListener);
        break;
      default:
        viewItem = LayoutInflater.from(viewGroup.getContext())
            .inflate(
                R.layout.item_chat_unknow_type, viewGroup, false);
        vh = new UnknownViewHolder(viewItem);
        break;
    }
    return vh;
  }

  /**
   * A null list becomes an empty one so getItemCount never sees null. A non-null list is kept by
   * reference, not copied.
   */
  public void setEntries(List<ChatItem> chatInfo) {
    if (chatInfo == null) {
      this.entries = new ArrayList<>(0);
    } else {
      this.entries = chatInfo;
    }
    notifyDataSetChanged();
  }

  public void setViewHolderClickListener(
      OnViewHolderClickListener listener) {
    this.viewHolderClickListener = listener;
  }

  public void setItemClickListener(
      OnItemClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
  }

  public void setSelfUid(long selfUid) {
    this.selfUid = selfUid;
  }


  /**
   * Pairs one chat record with its resolved sender and a timestamp. bindStamp compares the stamps
   * of neighbouring items.
   */
  public static class ChatItem {

    private long stamp;
    private PersonInfo member;
    private ChatInfoBean chatInfo;

    public ChatItem(long stamp, PersonInfo member, ChatInfoBean chatInfo) {
      this.stamp = stamp;
      this.member = member;
      this.chatInfo = chatInfo;
    }

    public ChatInfoBean getChatInfo() {
      return chatInfo;
    }

    public PersonInfo getMember() {
      return member;
    }

    public long getStamp() {
      return stamp;
    }

    @Override
    public String toString() {
      return "ChatEnty{" +
          "stamp=" + stamp +
          ", member=" + member +
          ", chatInfo=" + chatInfo +
          '}';
    }

  }

  /**
   * Receives taps on a holder's send-result view, reported with childId 1.
   */
  public interface OnChildClickListener {

    void onChildClick(int childId, View childView, int position);

  }

  /**
   * Voice bubble for own messages, with send-state indicators added.
   */
  private class MeVoiceViewHolder extends VoiceViewHolder {


    MeVoiceViewHolder(View itemView) {
      super(itemView);
    }

    // 1: show the progress view, 2: show the send-result view, otherwise hide both
    private void setSendState(int state) {
      switch (state) {
        case 1:
          sendResultView.setVisibility(View.GONE);
          sendingView.setVisibility(View.VISIBLE);
          break;
        case 2:
          sendResultView.setVisibility(View.VISIBLE);
          sendingView.setVisibility(View.GONE);
          break;
        default:
          sendResultView.setVisibility(View.GONE);
          sendingView.setVisibility(View.GONE);
          break;
      }
    }

    @Override
    protected void bindAvatar(ChatItem entry) {
      PersonInfo stu = entry.getMember();
      ImageLoadUtil.loadUserAvatar(context, stu, avatarView);
    }

    /**
     * States 0, 1 and 2 map straight to setSendState. Any other value leaves both indicators as a
     * recycled holder last set them.
     */
    @Override
    protected void bindState(ChatItem entry) {
      switch (entry.getChatInfo().getStateSended()) {
        case 0:
          setSendState(0);
          break;
        case 1:
          setSendState(1);
          break;
        case 2:
          setSendState(2);
          break;
        default:
          break;

      }
    }
  }

  /**
   * Receives content-panel taps together with the holder's view type, so one listener can tell
   * voice, image and video rows apart.
   */
  public interface OnViewHolderClickListener {

    void onViewHolderClick(int viewType, BaseViewHolder holder, int position);

  }

  /**
   * Row for own file messages. The content step sets nothing, so only stamp and avatar are bound.
   */
  private class MeFileViewHolder extends BaseViewHolder {


    MeFileViewHolder(View itemView) {
      super(itemView);
    }

    @Override
    protected void bindContent(ChatItem contentView) {


    }

    @Override
    protected void bindAvatar(ChatItem entry) {
      PersonInfo stu = entry.getMember();
      ImageLoadUtil.loadUserAvatar(context, stu, avatarView);
    }


  }

  /**
   * System notice row that shows only the message text and loads no avatar.
   */
  private class SysInfoViewHolder extends BaseViewHolder {

    TextView sysTextView;

    SysInfoViewHolder(View itemView) {
      super(itemView);
      this.sysTextView = itemView.findViewById(R.id.tv_text);
    }

    @Override
    protected void bindContent(ChatItem entry) {
      sysTextView.setText(entry.getChatInfo().getContent().getText());
    }

    @Override
    protected void bindAvatar(ChatItem student) {
    }
  }

  /**
   * Base for every row. Subclasses override the single bind steps that apply to their layout.
   */
  public abstract class BaseViewHolder extends RecyclerView.ViewHolder
      implements View.OnClickListener {

    OnViewHolderClickListener clickListener;
    TextView stampView;
    TextView nameView;
    ImageView avatarView;
    View sendResultView;
    View sendingView;
    View contentPanel;

    /**
     * Each view is optional because the layouts differ. Only the views that are found get this
     * holder as click listener, and onClick routes them by id.
     */
    BaseViewHolder(View itemView) {
      super(itemView);
      this.stampView = itemView.findViewById(R.id.tv_stamp);
      this.nameView = itemView.findViewById(R.id.tv_name);
      this.avatarView = itemView.findViewById(R.id.iv_portrait);
      this.contentPanel = itemView
          .findViewById(R.id.chat_item_content_panel);
      this.sendResultView = itemView.findViewById(R.id.iv_sendresult);
      this.sendingView = itemView.findViewById(R.id.pb_sending);
      if (this.avatarView != null) {
        this.avatarView.setOnClickListener(this);
      }
      if (this.contentPanel != null) {
        this.contentPanel.setOnClickListener(this);
      }
      if (this.sendResultView != null) {
        this.sendResultView.setOnClickListener(this);
      }
      if (this.sendingView != null) {
        this.sendingView.setOnClickListener(this);
      }
    }

    protected abstract void bindContent(ChatItem entry);

    /**
     * Picks the shortest format that stays unambiguous against the current time: time only on the
     * same day, month, day and time in the same year, and the full date otherwise. Returns null
     * for a null item.
     */
    private String formatStamp(ChatItem item) {
      if (item == null) {
        return null;
      }

      boolean isSameYear = DateUtils
          .isSameYear(System.currentTimeMillis(), item.getStamp());
      if (isSameYear) {
        // same year: leave the year out
        if (DateUtils.isSameDay(System.currentTimeMillis(),
            item.getStamp())) {
          return timeFormat.format(item.getStamp());
        } else {
          return monthDayFormat.format(item.getStamp());
        }

      } else {
        // print full date.
        return fullDateFormat.format(item.getStamp());
      }

    }

    /**
     * Forwards only when a child listener is set. The send-result view is reported as childId 1
     * with the current adapter position.
     */
    private void onChildClick(View view) {
      if (childClickListener != null) {
        switch (view.getId()) {
          case R.id.iv_sendresult:
            childClickListener
                .onChildClick(1, view,
                    getAdapterPosition());
            break;
          case R.id.pb_sending:
            childClickListener
                .onChildClick(0, view,
                    getAdapterPosition());
            break;
          default:
            break;
        }
      }
    }

    /**
     * Avatar taps go to the item click listener with this holder and its current adapter position.
     */
    private void onAvatarClick(View view) {
      if (itemClickListener != null) {
        itemClickListener
            .onItemClick(this, view, getAdapterPosition());
      }
    }

    /**
     * Loads the member's portrait URL, or null when no member is set.
     */
    protected void bindAvatar(ChatItem entry) {
      if (entry == null) {
        return;
      }

      PersonInfo student = entry.getMember();
      ImageLoadUtil.loadImage(itemView.getContext(),
          student == null ? null : student.getPortrait(), avatarView);
    }

    protected void bindName(ChatItem entry) {
    }

    protected void bindState(ChatItem entry) {

    }

    /**
     * The steps run in a fixed order: stamp, name, avatar, content, state. Subclasses replace
     * single steps rather than bind itself.
     */
    public void bind(ChatItem entry) {
      bindStamp(entry);
      bindName(entry);
      bindAvatar(entry);
      bindContent(entry);
      bindState(entry);
    }

    /**
     * The first row always shows its stamp. A later row hides its stamp when it falls in the same
     * minute as the previous entry's, so a burst of messages shares one time header.
     */
    void bindStamp(ChatItem item) {
      if (item == null) {
        return;
      }

      int pos = this.getAdapterPosition();
      if (pos == 0) {
        stampView.setVisibility(View.VISIBLE);
      } else {
        if (DateUtils.isSameMinute(item.getStamp(),
            entries.get(pos - 1).getStamp())) {
          stampView.setVisibility(View.GONE);
        } else {
          stampView.setVisibility(View.VISIBLE);
        }
      }
      stampView.setText(formatStamp(item));
    }

    public View getContentPanel() {
      return contentPanel;
    }

    /**
     * Passes the holder's own view type so the listener can route the tap.
     */
    void onContentClick(View view) {
      if (clickListener != null) {
        clickListener.onViewHolderClick(getItemViewType(), BaseViewHolder.this,
            getAdapterPosition());
      }
    }

    /**
     * Only avatar, send-result and content-panel ids are routed; other registered views fall
     * through to the default.
     */
    @Override
    public void onClick(View view) {
      switch (view.getId()) {
        case R.id.iv_portrait:
          onAvatarClick(view);
          break;
        case R.id.iv_sendresult:
          onChildClick(view);
          break;
        case R.id.chat_item_content_panel:
          onContentClick(view);
          break;
        default:
          break;
      }
    }

    /**
     * Called from onCreateViewHolder only for image, voice and video holders.
     */
    void setClickListener(OnViewHolderClickListener listener) {
      this.clickListener = listener;
    }
  }

  /**
   * Receives avatar taps.
   */
  public interface OnItemClickListener {

    void onItemClick(BaseViewHolder holder, View view, int position);

  }

  /**
   * Text bubble for own messages, with send-state indicators added.
   */
  private class MeTextViewHolder extends TextViewHolder {


    MeTextViewHolder(View itemView) {
      super(itemView);
    }

    // 1: show the progress view, 2: show the send-result view, otherwise hide both
    private void setSendState(int state) {
      switch (state) {
        case 1:
          sendResultView.setVisibility(View.GONE);
          sendingView.setVisibility(View.VISIBLE);
          break;
        case 2:
          sendResultView.setVisibility(View.VISIBLE);
          sendingView.setVisibility(View.GONE);
          break;
        default:
          sendResultView.setVisibility(View.GONE);
          sendingView.setVisibility(View.GONE);
          break;
      }
    }

    @Override
    protected void bindAvatar(ChatItem entry) {
      PersonInfo stu = entry.getMember();
      ImageLoadUtil.loadUserAvatar(context, stu, avatarView);
    }

    /**
     * Same mapping as the own voice holder: states other than 0, 1 and 2 leave the indicators
     * untouched.
     */
    @Override
    protected void bindState(ChatItem entry) {
      switch (entry.getChatInfo().getStateSended()) {
        case 0:
          setSendState(0);
          break;
        case 1:
          setSendState(1);
          break;
        case 2:
          setSendState(2);
          break;
        default:
          break;

      }
    }
  }

  /**
   * Image or emoji from another member, shown with the sender's name.
   */
  private class OtherImageViewHolder extends ImageViewHolder {


    OtherImageViewHolder(View itemView) {
      super(itemView);
    }

    @Override
    protected void bindName(ChatItem entry) {
      // The name is written only when a member is known; otherwise the recycled view keeps
      // whatever text it had.
      if (entry != null && entry.getMember() != null) {
        nameView.setText(entry.getMember().getName());
      }
    }

    @Override
    protected void bindAvatar(ChatItem entry) {
      PersonInfo stu = entry.getMember();
      ImageLoadUtil.loadUserAvatar(context, stu, avatarView);
    }
  }

  private class OtherTextViewHolder extends TextViewHolder {


    OtherTextViewHolder(View itemView) {
      super(itemView);
    }

    @Override
    protected void bindName(ChatItem entry) {
      if (entry != null && entry.getMember() != null) {
        nameView.setText(entry.getMember().getName());
      }
    }

    @Override
    protected void bindAvatar(ChatItem entry) {
      PersonInfo stu = entry.getMember();
      ImageLoadUtil.loadUserAvatar(context, stu, avatarView);
    }
  }

  private class OtherFileViewHolder extends BaseViewHolder {


    OtherFileViewHolder(View itemView) {
      super(itemView);
    }

    @Override
    protected void bindContent(ChatItem contentView) {
      // nothing to do.
    }

    @Override
    protected void bindAvatar(ChatItem entry) {
      PersonInfo stu = entry.getMember();
      ImageLoadUtil.loadUserAvatar(context, stu, avatarView);
    }

  }

  /**
   * Video message from another member, shown as a preview image.
   */
  private class OtherVideoViewHolder extends BaseViewHolder {


    private final ImageView previewImage;


    OtherVideoViewHolder(View itemView) {
      super(itemView);
      previewImage = itemView.findViewById(R.id.iv_img_content);
    }

    @Override
    protected void bindContent(ChatItem entry) {
      if (entry == null) {
        return;
      }
      bindPreview(entry.getChatInfo());

    }

    @Override
    protected void bindName(ChatItem entry) {
      if (entry != null && entry.getMember() != null) {
        nameView.setText(entry.getMember().getName());
      }
    }



    @Override
    protected void bindAvatar(ChatItem entry) {
      PersonInfo stu = entry.getMember();
      ImageLoadUtil.loadUserAvatar(context, stu, avatarView);
    }

    void bindPreview(ChatInfoBean chatInfo) {
      if (chatInfo == null) {
        return;
      }
      // Only the preview URL is used; the video itself is not loaded here.
      String previewUrl = chatInfo.getContent().getPreviewUrl();
      loadPreview(previewUrl);
    }

    void loadPreview(String previewUrl) {
      ImageLoadUtil.loadImage(itemView.getContext(), previewUrl, previewImage);
    }
  }

  /**
   * Voice message from another member, with an unread badge.
   */
  public class OtherVoiceViewHolder extends VoiceViewHolder {

    View badgeView;

    OtherVoiceViewHolder(View itemView) {
      super(itemView);
      this.badgeView = itemView.findViewById(R.id.iv_badge);
    }

    @Override
    protected void bindContent(ChatItem entry) {
      super.bindContent(entry);
      // The badge is visible exactly while the record is marked STATE_UNREADED_0, so changing that
      // flag and rebinding hides it.
      setBadgeVisible(entry.getChatInfo().getStateReaded() == ChatInfoBean.STATE_UNREADED_0);
    }

    @Override
    protected void bindName(ChatItem entry) {
      if (entry != null && entry.getMember() != null) {
        nameView.setText(entry.getMember().getName());
      }
    }

    @Override
    protected void bindAvatar(ChatItem entry) {
      PersonInfo stu = entry.getMember();
      ImageLoadUtil.loadUserAvatar(context, stu, avatarView);
    }

    public void setBadgeVisible(boolean visible) {
      badgeView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

  }

  /**
   * Image or emoji bubble for own messages, with send-state indicators added.
   */
  private class MeImageViewHolder extends ImageViewHolder {

    MeImageViewHolder(View itemView) {
      super(itemView);
    }


    // 1: show the progress view, 2: show the send-result view, otherwise hide both
    private void setSendState(int state) {
      switch (state) {
        case 1:
          sendResultView.setVisibility(View.GONE);
          sendingView.setVisibility(View.VISIBLE);
          break;
        case 2:
          sendResultView.setVisibility(View.VISIBLE);
          sendingView.setVisibility(View.GONE);
          break;
        default:
          sendResultView.setVisibility(View.GONE);
          sendingView.setVisibility(View.GONE);
          break;
      }
    }

    @Override
    protected void bindAvatar(ChatItem entry) {
      PersonInfo stu = entry.getMember();
      ImageLoadUtil.loadUserAvatar(context, stu, avatarView);
    }

    /**
     * Same state mapping as the other own-message holders.
     */
    @Override
    protected void bindState(ChatItem entry) {
      switch (entry.getChatInfo().getStateSended()) {
        case 0:
          setSendState(0);
          break;
        case 1:
          setSendState(1);
          break;
        case 2:
          setSendState(2);
          break;
        default:
          break;

      }
    }
  }

  /**
   * Shared by image and emoji messages. bindImage chooses the image source by content type.
   */
  private abstract class ImageViewHolder extends BaseViewHolder {

    ImageView contentImage;

    ImageViewHolder(View itemView) {
      super(itemView);
      this.contentImage = (ImageView) itemView
          .findViewById(R.id.iv_img_content);
    }

    @Override
    protected void bindContent(ChatItem entry) {
      if (entry == null) {
        return;
      }
      bindImage(entry.getChatInfo());
    }

    void bindImage(ChatInfoBean chatInfo) {
      if (chatInfo == null) {
        return;
      }
      // Pictures prefer the large URL and fall back to the small one when the large one is null or
      // empty. Emoji resolve their URL from the content id. Other content types load nothing,
      // leaving the previous image in a recycled view.
      if (chatInfo.getContentType() == ChatInfoBean.CHAT_CONTENT_TYPE_PICTURE_3) {
        if (!TextUtils.isEmpty(chatInfo.getContent().getLargeUrl())) {
          loadImage(chatInfo.getContent().getLargeUrl());
        } else {
          loadImage(chatInfo.getContent().getSmallUrl());
        }
      } else if (chatInfo.getContentType() == ChatInfoBean.CHAT_CONTENT_TYPE_EMOJI_4) {
        loadImage(EmoticonUtils.getEmoticonUrl(itemView.getContext(),
            chatInfo.getContent().getId()));
      }
    }

    void loadImage(String imgUrl) {
      ImageLoadUtil.loadImage(itemView.getContext(), imgUrl, contentImage);
    }
  }

  abstract class TextViewHolder extends BaseViewHolder {

    TextView textView;

    TextViewHolder(View itemView) {
      super(itemView);
      this.textView = itemView.findViewById(R.id.tv_text_content);
    }

    @Override
    protected void bindContent(ChatItem entry) {
      textView.setText(entry.getChatInfo().getContent().getText());
    }
  }

  abstract class VoiceViewHolder extends BaseViewHolder {

    TextView voiceLengthView;

    VoiceViewHolder(View itemView) {
      super(itemView);
      this.voiceLengthView = itemView.findViewById(R.id.tv_voice_length);
    }

    @Override
    protected void bindContent(ChatItem entry) {
      // Locale.US keeps plain ASCII digits, so a length of 12 is shown as 12".
      voiceLengthView.setText(
          String.format(Locale.US, "%d\"",
              entry.getChatInfo().getContent().getVoiceLength()));
    }
  }

  /**
   * Fallback for code 0 and any unmapped view type. Only the stamp is bound.
   */
  private class UnknownViewHolder extends BaseViewHolder {


    UnknownViewHolder(View itemView) {
      super(itemView);
    }

    @Override
    protected void bindContent(ChatItem contentView) {
      // nothing to do.
    }

    @Override
    protected void bindAvatar(ChatItem entry) {

    }
  }

  /**
   * Receives the position of the voice that finished playing.
   */
  public interface OnVoiceCompleteListener {

    void onVoiceComplete(int position);
  }
}

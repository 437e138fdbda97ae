/*
 * Lists StoryBean entries with title, length, file size, creation time and cover, plus a play
 * button tied to the shared AudioPlayManager. During binding the play icon changes to the stop
 * image only when the manager is ready and its current playlist entry equals the story's hq URL. A
 * tap on the play button either pauses or resumes that same track, or hands the whole story list
 * to the manager and starts at the tapped position. In both cases the row is bound again.
 */
package com.alderel.watch.international.dolphin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alderel.watch.international.dolphin.adapter.base.BaseRecyclerAdapter;
import com.alderel.watch.international.dolphin.manager.AudioPlayManager;
import com.alderel.watch.international.dolphin.module.bean.StoryBean;
import com.alderel.watch.international.dolphin.ui.view.CircleImageView;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.util.DateUtils;
import com.alderel.watch.international.dolphin.util.ImageLoadUtil;

import java.util.ArrayList;

import vn.masscom.gpskidwatch.R;

public class StoryMessageAdapter extends BaseRecyclerAdapter<StoryMessageAdapter.ViewHolder> {
    private final Context context;

    public void setPushClickListener(OnPushClickListener pushClickListener) {
        this.pushClickListener = pushClickListener;
    }

    /**
     * Receives the row position when the push area is tapped. onClick calls it directly, so set it
     * before rows can be tapped.
     */
    public OnPushClickListener pushClickListener;

    public interface OnPushClickListener {
        void onPushClick(int index);
    }

    /**
     * Starts empty; setStories replaces the reference and redraws every row.
     */
    private ArrayList<StoryBean> stories = new ArrayList<>();

    public StoryMessageAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return stories.size();
    }

    public StoryBean getStory(int position) {
        return stories.get(position);
    }

    public void setStories(ArrayList<StoryBean> stories) {
        this.stories = stories;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        StoryBean storyBean = getStory(position);
        viewHolder.tvTitle.setText(storyBean.getTitle());//标题
        // Always passed true here, so every row shows the red push icon and an enabled push area.
        setPushState(true, viewHolder.mPushLayout, viewHolder.mPush);
        long duration = storyBean.getDuration();
        // Scaled by 1000 before formatting, so a stored value of 95 becomes 95000.
        duration = duration * 1000;
        String time = DateUtils.formatDuration(duration);
        viewHolder.tvLongTime.setText(time);
        long size = storyBean.getHq_size();
        String fileSize = CommonUtils.formatFileSize(size);
        viewHolder.tvSize.setText(fileSize);
        viewHolder.tvCreatTime.setText(storyBean.getCreateTime());

        // The same drawable is passed for all three image arguments that follow the target view.
        ImageLoadUtil.loadImage(context, storyBean.getCover_url(), viewHolder.ivIcon, R.drawable.story_katong_normal, R.drawable.story_katong_normal, R.drawable.story_katong_normal);
        AudioPlayManager audioPlayManager = AudioPlayManager.getInstance();
        // isReady guards the playlist lookup. The current entry is cast to String and compared
        // with equals, so a match needs exactly the same text as the hq URL.
        if (audioPlayManager.isReady()) {
            if (((String) audioPlayManager.getPlaylist().get(audioPlayManager.getCurrentIndex())).equals(storyBean.getHq_url())) {
                viewHolder.play_status.setImageResource(R.drawable.story_stop);
            } else {
                viewHolder.play_status.setImageResource(R.drawable.selector_story_mseeage_play);
            }
        } else {
            viewHolder.play_status.setImageResource(R.drawable.selector_story_mseeage_play);
        }
    }

    @Override
    protected ViewHolder createViewHolder(View v, int viewType) {
        return new ViewHolder(v);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_story_message;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.play_status)
        ImageView play_status;
        @BindView(R.id.story_message_ig)
        CircleImageView ivIcon;

        @BindView(R.id.story_message_title)
        TextView tvTitle;
        @BindView(R.id.story_message_long)
        TextView tvLongTime;
        @BindView(R.id.story_message_size)
        TextView tvSize;
        @BindView(R.id.story_message_create_time)
        TextView tvCreatTime;
        @BindView(R.id.story_message_push)
        ImageView mPush;//故事推送
        @BindView(R.id.story_message_rigth_layout)
        LinearLayout mPushLayout;//故事推送

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mPushLayout.setOnClickListener(this);
            play_status.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.play_status://播放暂停
                    int adapterPosition = getAdapterPosition();
                    StoryBean story = getStory(adapterPosition);
                    AudioPlayManager audioPlayManager = AudioPlayManager.getInstance();
                    AudioPlayManager.PlayStatus status = audioPlayManager.getStatus();
                    // Relies on the declared order of PlayStatus: any status declared after NONE
                    // passes this test. Reordering the enum changes which statuses pass.
                    if (status.ordinal() > AudioPlayManager.PlayStatus.NONE.ordinal()) {//准备状态后
                        // Only a tap on the row whose hq URL matches the manager's current entry
                        // toggles playback. Any other row falls through and starts a new list.
                        if (((String) audioPlayManager.getPlaylist().get(audioPlayManager.getCurrentIndex())).equals(story.getHq_url())) {
                            switch (status) {
                                // PLAYING and PREPARE pause, and STOP and PAUSE resume. Any other
                                // status leaves playback alone but still binds the row again.
                                case PLAYING://暂停
                                case PREPARE:
                                    audioPlayManager.pause();
                                    break;
                                case STOP:
                                case PAUSE:
                                    audioPlayManager.resume();
                                    break;
                                default:
                                    break;
                            }
                            notifyItemChanged(adapterPosition);
                            // Returning here skips the play call below, so toggling the current
                            // track never rebuilds the playlist.
                            return;
                        }
                    }

                    // extra is set before play, so the list is in place when playback starts.
                    audioPlayManager.extra = stories;//赋值额外数据
                    // The tapped adapter position is used as the start index into the URL list
                    // built from stories.
                    audioPlayManager.play(CommonUtils.extractHqUrls(stories), adapterPosition);
                    notifyItemChanged(adapterPosition);
                    break;
                case R.id.story_message_rigth_layout:
                    pushClickListener.onPushClick(getAdapterPosition());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 设置推送状态
     */
    private void setPushState(boolean state, LinearLayout linearLayout, ImageView iv) {
        if (state) {
            iv.setImageResource(R.drawable.watch_time_red);

        } else {
            iv.setImageResource(R.drawable.watch_time_grey);
        }
        // A disabled layout does not deliver taps to its click listener, so a false state would
        // also block onPushClick.
        linearLayout.setEnabled(state);
    }
}

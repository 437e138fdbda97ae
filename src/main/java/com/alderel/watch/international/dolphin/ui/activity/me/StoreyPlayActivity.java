/*
 * Runs the player screen for a story playlist on top of the shared AudioPlayManager singleton.
 * initData finds the views and calls initPlayer, which either starts a new list from the launch
 * bundle or, with no bundle, reattaches to the list already playing. The screen then acts as the
 * manager's listener: status, progress, buffering and index callbacks drive the views, while
 * buttons and the seek bar drive the manager. onPause drops the listener and the cover rotation,
 * and onResume restores them. The push button sends the current story to a watch directly, or
 * through a chooser answered in onActivityResult.
 */
package com.alderel.watch.international.dolphin.ui.activity.me;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alderel.watch.international.dolphin.manager.AudioPlayManager;
import com.alderel.watch.international.dolphin.manager.AudioPlayManager.PlayMode;
import com.alderel.watch.international.dolphin.module.bean.BabyBean;
import com.alderel.watch.international.dolphin.module.bean.FamilyBean;
import com.alderel.watch.international.dolphin.module.bean.ResponsePushStoreBean;
import com.alderel.watch.international.dolphin.module.bean.StoryBean;
import com.alderel.watch.international.dolphin.network.ResourceObservables;
import com.alderel.watch.international.dolphin.presenter.StoreyPlayPresenter;
import com.alderel.watch.international.dolphin.ui.activity.ChooseActivity;
import com.alderel.watch.international.dolphin.ui.activity.base.BaseActivity;
import com.alderel.watch.international.dolphin.ui.view.RoundRotaImageView;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.util.DateUtils;
import com.alderel.watch.international.dolphin.cache2.CacheManager;
import com.alderel.watch.international.dolphin.cache2.ErrorMessages;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import vn.masscom.gpskidwatch.R;

/**
 * 故事播放详情
 *
 */
public class StoreyPlayActivity extends BaseActivity<StoreyPlayPresenter> implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, AudioPlayManager.PlayerListener {
  private ImageView playButton, nextButton, prevButton;
  private ImageView playModeButton;
  private RoundRotaImageView coverImage;
  private SeekBar progressSeekBar;
  private TextView currentTimeText, totalTimeText;
  private LinearLayout playModeLayout;
  private LinearLayout pushLayout;

  AudioPlayManager playManager;
  /**
   * True from a user drag until the finger lifts; while it is set, player progress updates are
   * ignored so they don't pull the thumb back.
   */
  private boolean isSeeking;
  private ArrayList<StoryBean> storyList;
  /**
   * Position in storyList of the item on screen, kept in step with the manager through
   * onIndexChanged.
   */
  private int playIndex = 0;

  private void initPlayer() {
    // 0 means a new list came in the launch bundle and playback starts; 1 means there is no bundle
    // and the running playback is only refreshed.
    int mode = 0;
    playManager = AudioPlayManager.getInstance();

    Bundle bundle = getIntent().getBundleExtra("data");

    if (bundle == null) {
      mode = 1;
      // Without a bundle, the list comes from the manager's extra. If nothing is playing,
      // storyList stays null and the screen finishes below.
      if (playManager.isPlaying()) {
        storyList = (ArrayList<StoryBean>) playManager.extra;
        playIndex = playManager.getCurrentIndex();
      }
    } else {
      storyList = (ArrayList<StoryBean>) bundle.get("data");
      // Stored on the manager so a later launch without extras, and the list screen's identity
      // check, can find this list.
      playManager.extra = storyList;
      // The index arrives as text; "3" becomes 3.
      playIndex = Integer.parseInt(bundle.getString("index"));
    }

    if (storyList == null || storyList.size() <= 0) {
      finish();
      return;
    }

    StoryBean current = storyList.get(playIndex);
    String title = current.getTitle();
    // The story's duration sets the first seek-bar range; onProgress replaces it with the player's
    // total once the two differ.
    int duration = (int) current.getDuration();

    progressSeekBar.setMax(duration);
    setupToolbarTitle(title);

    loadCover(current.getCover_url());

    long memId = CommonUtils.getMemberId(context);

    // Registered before play or refresh so the first callbacks reach this screen.
    playManager.setListener(this);
    // The play mode is cached per member as the enum constant name written by the mode toggle;
    // valueOf needs an exact match.
    String jsonStr = CacheManager.getInstance(context).getStory(memId);
    if (jsonStr != null && !TextUtils.isEmpty(jsonStr)) {
      PlayMode playMode = PlayMode.valueOf(jsonStr);
      playModeButton.setImageResource(playMode.getIconRes());
      playManager.setPlayMode(playMode);
    } else {
      // With nothing cached, the icon shows the manager's current mode.
      playModeButton.setImageResource(playManager.getPlayMode().getIconRes());
    }

    if (mode == 0) {
      // The list is turned into audio URLs and played from playIndex.
      playManager.play(CommonUtils.extractHqUrls(storyList), playIndex);
    } else {
      playManager.refresh();
    }
  }

  @SuppressLint("HandlerLeak")
  private final Handler rotateHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      // Only message 0 drives the loop; stopRotate removes it from the queue, which ends the chain
      // of reposts.
      if (msg.what == 0) {
        coverImage.invalidate();
        rotateHandler.sendEmptyMessageDelayed(0, 16); // a frame on, not at once: a 0 ms repost never lets the queue go idle
      }
    }
  };

  private void startRotate() {
    // Starts the redraw loop at once; each message invalidates the cover and posts the next one.
    rotateHandler.sendEmptyMessageDelayed(0, 0);
  }

  private void stopRotate() {
    // Passing null removes every pending message and callback of this handler.
    rotateHandler.removeCallbacksAndMessages(null);
  }

  private void findViews() {
    playButton = findViewById(R.id.mplay);
    nextButton = findViewById(R.id.btnnex);
    prevButton = findViewById(R.id.btnshang);
    playModeButton = findViewById(R.id.play_model);
    coverImage = findViewById(R.id.story_ig);
    progressSeekBar = findViewById(R.id.skbProgress);
    currentTimeText = findViewById(R.id.mcrutime);
    totalTimeText = findViewById(R.id.alltime);
    playModeLayout = findViewById(R.id.play_model_layout);
    pushLayout = findViewById(R.id.play_push_layout);
  }

  private void loadCover(String url) {
    // The bitmap loads on an IO thread and is set on the main thread.
    ResourceObservables.loadBitmap(context, url).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Bitmap>() {
      @Override
      public void call(Bitmap bitmap) {

        // A null bitmap falls back to a bundled default cover drawable.
        Bitmap destBmp = bitmap != null ? bitmap : BitmapFactory.decodeResource(StoreyPlayActivity.this.getResources(), R.drawable.story_katong_normal);

        coverImage.setImageBitmap(destBmp);

      }
    });
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_story_play;
  }

  @Override
  public StoreyPlayPresenter getPresenter() {
    return new StoreyPlayPresenter(this);
  }

  @Override
  protected void initView() {
    super.initView();
    // The views are assigned by findViews during initData, so this needs initData to have run
    // first.
    playButton.setOnClickListener(this);
    nextButton.setOnClickListener(this);
    prevButton.setOnClickListener(this);
    playModeLayout.setOnClickListener(this);
    pushLayout.setOnClickListener(this);
    playModeButton.setOnClickListener(this);
    progressSeekBar.setOnSeekBarChangeListener(this);
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    super.initData(savedInstanceState);
    // The views must exist before initPlayer sets the seek-bar range, the mode icon and the cover.
    findViews();
    initPlayer();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btnnex: {
        playManager.playNext();
      }
      break;
      case R.id.btnshang: {
        playManager.playPrevious();
      }
      break;
      case R.id.mplay: {
        // 播放中则暂停，否则继续播放
        if (playManager.isPlaying()) {
          playManager.pause();
        } else {
          playManager.resume();
        }
      }
      break;

      case R.id.play_model_layout:
      case R.id.play_model: {
        PlayMode pm = playManager.getPlayMode();
        // The modes cycle List → Single → Random → List.
        switch (pm) {
          case List:
            pm = PlayMode.Single;
            break;
          case Single:
            pm = PlayMode.Random;
            break;
          case Random:
            pm = PlayMode.List;
            break;
        }
        playManager.setPlayMode(pm);
        // Saved per member under the enum name so initPlayer can restore it next time.
        CacheManager.getInstance(context).saveStory(playManager.getPlayMode().name(), CommonUtils.getMemberId(context));
        playModeButton.setImageResource(playManager.getPlayMode().getIconRes());
      }
      break;

      case R.id.play_push_layout: {
        FamilyBean family = CacheManager.getInstance(context).getFamily();

        // Same rule as the list screen: one bound watch that is online gets the current story
        // directly; otherwise the chooser opens with request code 222.
        if (family != null &&  family.getBindBabies().size() == 1) {
          BabyBean watch = (BabyBean) family.getBindBabies().get(0);
          if (CacheManager.getInstance(context).getBabyState(watch.getId()).online == 1){
            loadingDialog.show();
            presenter.pushStorey(context, watch.getId(), storyList.get(playIndex).getId());
          }else{
            showToastResource(R.string.watchOffline);
          }
        } else {
          boolean canGoto = CommonUtils.chooseWatchToSend(this, 222);
          if (!canGoto){
            showToastResource(R.string.watchOffline);
          }
        }
      }


      break;
    }
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // Only user drags mark seeking; setProgress calls from onProgress also land here and just
    // update the time text.
    if (fromUser) {
      isSeeking = true;
    }
    currentTimeText.setText(DateUtils.formatDuration(progress));
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {

  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    if (isSeeking) {
      // The seek is sent once, on release, not on every drag step.
      playManager.seekTo(seekBar.getProgress());
    }
    // Cleared in both cases so that player updates resume.
    isSeeking = false;
  }

  @Override
  public void onStatusChanged(AudioPlayManager.PlayStatus status) {
    switch (status) {
      // Preparing counts as playing for the button icon and the rotation.
      case PREPARE:
      case PLAYING:
        playButton.setImageResource(R.drawable.story_stop);
        startRotate();
        break;
      default: {
        playButton.setImageResource(R.drawable.story_message_plat_normal);
        stopRotate();
      }
    }
  }

  @Override
  public void onProgress(int total, int current) {
    if (isSeeking) {
      // While the user drags, the player's position would fight the thumb, so updates are dropped.
      return;
    }

    // A new total, for example after a track change, resets the range and the total label.
    if (progressSeekBar.getMax() != total) {
      progressSeekBar.setMax(total);

      totalTimeText.setText(DateUtils.formatDuration(total));

      // 更新旋转状态
      rotateHandler.sendEmptyMessageDelayed(0, 0);
    }

    // The animated setProgress overload exists from API 24 on; older versions jump straight to the
    // value.
    if (Build.VERSION.SDK_INT >= 24) {
      progressSeekBar.setProgress(current, true);
    } else {
      progressSeekBar.setProgress(current);
    }

    currentTimeText.setText(DateUtils.formatDuration(current));
  }

  @Override
  public void onBuffering(int percent) {
    // The buffer percentage is written directly as the secondary progress.
    progressSeekBar.setSecondaryProgress(percent);
  }

  @Override
  public void onIndexChanged(int newIndex) {
    // The manager has moved to another item, so the cover and title follow it.
    playIndex = newIndex;

    StoryBean current = storyList.get(playIndex);

    loadCover(current.getCover_url());
    setupToolbarTitle(current.getTitle());
  }

  @Override
  public boolean shouldPlayNextOnError() {
    // With more than one story, the manager is told to go on past a failed item; a single story
    // shows an error and stops instead.
    if (storyList.size() > 1) {
      return true;
    } else {
      showToastResource(R.string.playErr);
      return false;
    }
  }

  @Override
  public boolean shouldAutoNext() {
    // Lets the manager go on to the next item each time one ends.
    return true;
  }

  public void onPushFailed(ResponsePushStoreBean responsePushStoreBean) {
    loadingDialog.dismiss();
    // A null response only closes the dialog; otherwise the mapped error text is shown.
    if (responsePushStoreBean == null)return;
    showToast(ErrorMessages.getErrorMessage(context, responsePushStoreBean));
  }

  public void onPushSuccess(ResponsePushStoreBean responsePushStoreBean) {
    loadingDialog.dismiss();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == Activity.RESULT_OK) {
      switch (requestCode) {
        case 222: {
          ArrayList<ChooseActivity.ChooseItem> selected = ChooseActivity.getDatasFromIntent(data);
          if (selected != null && selected.size() > 0) {
            for (ChooseActivity.ChooseItem item : selected) {
              // Each checked watch gets a push of the story currently on screen.
              if (item.isChecked()) {
                // 发送故事
                loadingDialog.show();
                presenter.pushStorey(context, item.id, storyList.get(playIndex).getId());
              }
            }
          }
        }
      }
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Dropping the listener stops UI callbacks while the screen is hidden, and the rotation loop
    // stops with it.
    playManager.clearListener();
    stopRotate();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Re-registered so callbacks reach this screen again; rotation restarts only if audio is
    // playing.
    playManager.setListener(this);
    if (playManager.isPlaying()) {
      startRotate();
    }
  }
}

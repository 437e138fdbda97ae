/*
 * Keeps one shared MediaPlayer and plays a list of audio sources with it, stepping through the
 * list by play mode. play stores the list and index and calls playCurrent, which resets the
 * player, starts asynchronous preparation and moves the status to PREPARE. onPrepared then starts
 * playback and sets PLAYING, which starts a 500 ms countdown that reports progress and calls
 * playNext once the last whole second is reached. Every status change goes through updateStatus,
 * which informs the listener on the UI thread or, with no listener, posts to RxBus. With no
 * listener, end of track always advances, and player errors advance when the list has more than
 * one item.
 */
package com.alderel.watch.international.dolphin.manager;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.CountDownTimer;

import com.alderel.watch.international.dolphin.event2.RxBus;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.util.LogUtils;

import java.util.ArrayList;
import java.util.Random;

import vn.masscom.gpskidwatch.R;

/**
 * 描述：  音频播放的管理类
 */

public class AudioPlayManager implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {


    public final String logTag = AudioPlayManager.class.getSimpleName();

    /**
     * Declaration order matters because isReady compares ordinals, so only PREPARE and PLAYING
     * count as ready while NONE, PAUSE and STOP do not.
     */
    public enum PlayStatus {
        NONE,
        PAUSE,
        STOP,
        PREPARE,
        PLAYING,
    }

    /**
     * Each mode carries the drawable shown for it, and playNext and playPrevious switch on the
     * mode to choose the next index.
     */
    public enum PlayMode {
        List(R.drawable.play_forever),
        Single(R.drawable.play_danqu),
        Random(R.drawable.playsuiji);

        private final int iconRes;

        PlayMode(int iconRes) {
            this.iconRes = iconRes;
        }

        public int getIconRes() {
            return iconRes;
        }
    }

    /**
     * Callbacks are run on the UI thread through CommonUtils.runOnUiThread, and the two boolean
     * methods let the listener decide whether end of track and errors advance the list.
     */
    public interface PlayerListener {
        void onStatusChanged(PlayStatus status);

        /**
         * 当准备好播放的歌曲时调用
         */
        void onIndexChanged(int newIndex);

        void onBuffering(int percent);

        void onProgress(int total, int progress);

        /**
         * 当无法播放全部的播放列表一个或多个的数据来源，是否自动播放下一首
         */
        boolean shouldPlayNextOnError();

        /**
         * 播放结束时是否自动下一首播放
         */
        boolean shouldAutoNext();
    }

    private PlayerListener listener;

    public static AudioPlayManager instance;

    private final MediaPlayer player;
    private ArrayList<String> playlist;
    // 当前播放的下标
    private int currentIndex = 0;
    private PlayStatus status = PlayStatus.NONE;
    private PlayMode playMode = PlayMode.List;
    private CountDownTimer progressTimer;
    public Object extra;

    /**
     * Indexes left by playNext in Random mode, newest last; playPrevious pops from the end.
     */
    private final ArrayList<Integer> playHistory = new ArrayList<>();
    /**
     * Position in milliseconds saved by pause and seekTo; resume seeks to it after restarting a
     * paused track.
     */
    private int pausePosition = 0;

    /**
     * Tick interval of the progress countdown in milliseconds, so progress is reported about twice
     * a second.
     */
    private final long progressInterval = 500;


    /**
     * Registers this object for buffering, prepared and error events. No completion listener is
     * set, so end of track is detected by the progress timer through updateProgress.
     */
    private AudioPlayManager() {
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnBufferingUpdateListener(this);
        player.setOnPreparedListener(this);
        player.setOnErrorListener(this);
    }

    /**
     * The field is set before any notification is queued, so getStatus and isPlaying already
     * return the new value when the posted callbacks run.
     */
    private void updateStatus(final PlayStatus status) {
        this.status = status;

        if (listener != null) {
            CommonUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onStatusChanged(status);
                }
            });
        } else {
            // Without a listener the status is broadcast on RxBus under the key
            // "AudioPlayManager.PlayStatus" instead.
            RxBus.getInstance().postWithData("AudioPlayManager.PlayStatus", status);
        }
        switch (status) {
            case PLAYING:
                // The countdown spans the whole track duration. Each tick and the finish call
                // report the player's live duration and position, which is how updateProgress
                // detects the end.
                progressTimer = new CountDownTimer(getDuration(), progressInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        updateProgress(getDuration(), getCurrentPosition());
                    }

                    @Override
                    public void onFinish() {
                        updateProgress(getDuration(), getCurrentPosition());
                    }
                };
                progressTimer.start();
                break;
            // PREPARE reports the index about to load and then falls through to default, so a
            // timer left from the previous track is cancelled too.
            case PREPARE:
                if (listener != null) {
                    CommonUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onIndexChanged(getCurrentIndex());
                        }
                    });
                }
            default:
                if (progressTimer != null) {
                    progressTimer.cancel();
                    progressTimer = null;
                }
                break;
        }
    }

    /**
     * Compares whole seconds, so a track counts as finished once position and duration fall in the
     * same second. For example, duration 185400 and position 185050 both give 185, so playNext is
     * called when auto-next applies.
     */
    private void updateProgress(final int duration, final int position) {
        if (listener != null) {
            CommonUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onProgress(duration, position);
                    if (position / 1000 >= duration / 1000) {
                        if (listener.shouldAutoNext()) {
                            playNext();
                        }
                    }
                }
            });
        } else {
            // Without a listener the end of a track always advances to the next item.
            if (position / 1000 >= duration / 1000) {
                playNext();
            }
        }
    }


    /**
     * 获得AudioPlayManager的实例
     */

    public static AudioPlayManager getInstance() {
        // Double-checked locking means the lock is taken only while no instance exists.
        if (instance == null) {
            synchronized (AudioPlayManager.class) {
                if (instance == null) {
                    instance = new AudioPlayManager();
                }
            }
        }
        return instance;
    }

    /**
     * Resets first so the player can take a new data source. Status goes to NONE, which also
     * cancels the progress timer.
     */
    private void playCurrent() {
        player.reset();
        updateStatus(PlayStatus.NONE);
        // An empty or null list leaves the player reset with status NONE.
        if (playlist == null || playlist.size() <= 0) {
        } else {
            // Wraps the index moved by playNext or playPrevious: with 5 items, index 5 becomes 0
            // and index -1 becomes 4.
            if (currentIndex >= playlist.size()) {
                currentIndex = 0;
            }
            if (currentIndex < 0) {
                currentIndex = playlist.size() - 1;
            }
            // If the source cannot be set, the error is logged and status stays NONE, so nothing
            // advances automatically.
            try {
                player.setDataSource(playlist.get(currentIndex));
            } catch (Exception e) {
                LogUtils.error(logTag, "play()", e);
                return;
            }
            // Preparation is asynchronous, and onPrepared starts playback when it completes.
            player.prepareAsync();
            updateStatus(PlayStatus.PREPARE);
        }
    }

    public void clearListener() {
        listener = null;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public PlayMode getPlayMode() {
        return playMode;
    }

    public PlayStatus getStatus() {
        return status;
    }

    public ArrayList<String> getPlaylist() {
        return playlist;
    }

    public int getDuration() {
        return player.getDuration();
    }

    /**
     * 是否暂停
     */
    public boolean isPaused() {
        return status == PlayStatus.PAUSE;
    }

    public boolean isPlaying() {
        return status == PlayStatus.PLAYING;
    }

    /**
     * 是否准备好了
     */
    public boolean isReady() {
        return status.ordinal() >= PlayStatus.PREPARE.ordinal();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, final int percent) {
        if (listener != null) {
            CommonUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onBuffering(percent);
                }
            });
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LogUtils.error(logTag, "onError: what: " + what + " extra: " + extra);
        if (listener != null) {
            CommonUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listener.shouldPlayNextOnError()) {
                        ArrayList<String> playlist = getPlaylist();
                        if (playlist != null && playlist.size() > 1) {
                            playNext();
                        }
                    }
                }
            });
        } else {
            ArrayList<String> playlist = getPlaylist();
            if (playlist != null && playlist.size() > 1) {
                playNext();
            }
        }
        // Returning true tells MediaPlayer the error was handled, so it does not go on to call a
        // completion listener.
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Status becomes PLAYING only after start, so the progress timer is built with the now
        // known duration.
        mp.start();
        updateStatus(PlayStatus.PLAYING);
    }

    public void playPrevious() {
        // Calls playlist.size(), so play must have set a list first. With exactly one item the
        // index is left as it is and that item is replayed.
        if (playlist.size() != 1) {
            // 当列表只有1首时我们需要自己处理，播放器不处理
            switch (playMode) {
                case List:
                    // 列表播放的时候
                    --currentIndex;
                    break;
                case Random:
                    // In Random mode this returns to the index playNext recorded last and removes
                    // it. With no history left it picks a random index.
                    if (playHistory.size() <= 0) {
                        currentIndex = new Random().nextInt(playlist.size());
                    } else {
                        currentIndex = playHistory.get(playHistory.size() - 1);
                        playHistory.remove(playHistory.size() - 1);
                    }
                    break;
                case Single:
                    // 当单曲时不处理
                    break;
            }
        }
        playCurrent();
    }

    /**
     * Same one-track rule as playPrevious. List steps forward; Random picks any index, possibly
     * the current one, and records the one it leaves.
     */
    public void playNext() {
        if (playlist.size() != 1) {
            // 当列表只有1首时我们需要自己处理，播放器不处理
            switch (playMode) {
                case List:
                    // 列表播放的时候
                    ++currentIndex;
                    break;
                case Random:
                    // 随机播放的时候
                    playHistory.add(currentIndex);
                    currentIndex = new Random().nextInt(playlist.size());
                    break;
                case Single:
                    // 当单曲时不处理
                    break;
            }
        }
        playCurrent();
    }

    /**
     * 暂停播放歌曲
     */
    public void pause() {
        // Only PREPARE and PLAYING are handled; pause in any other status does nothing.
        if (!isReady()) {
            return;
        }
        // The player cannot pause while preparing, so preparation is stopped instead.
        if (status == PlayStatus.PREPARE) {
            stop();
            return;
        }
        updateStatus(PlayStatus.PAUSE);
        // The position is saved before pausing so resume can seek back to it.
        pausePosition = player.getCurrentPosition();
        player.pause();
    }

    /**
     * A null list is ignored. A negative index keeps the current index, and an index past the end
     * is wrapped to 0 by playCurrent.
     */
    public void play(ArrayList<String> list, int index) {
        if (list == null) {
            return;
        }
        if (index >= 0) {
            this.currentIndex = index;
        }
        this.playlist = list;
        playCurrent();
    }

    /**
     * 恢复播放歌曲
     * 当前是暂停状态则会直接播放, 否则会重新播放当前position的歌曲
     */
    public void resume() {
        // Acts only when not ready. PAUSE restarts the player and seeks to the saved position,
        // while NONE or STOP reload the current item from its start; in PREPARE or PLAYING nothing
        // happens.
        if (!isReady()) {
            if (!isPaused()) {
                playCurrent();
            } else {
                updateStatus(PlayStatus.PLAYING);
                player.start();
                player.seekTo(pausePosition);
            }
        }
    }

    public void refresh() {
        if (listener != null) {
            CommonUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onIndexChanged(getCurrentIndex());
                    listener.onStatusChanged(status);
                }
            });
            // Progress is only pushed for a loaded track. Because updateProgress may call playNext
            // at the end of a track, refresh can advance the list.
            if (isPlaying() || isPaused()) {
                updateProgress(getDuration(), getCurrentPosition());
            }
        }
    }

    /**
     * The position is stored first so resume applies it when the player is paused.
     */
    public void seekTo(int position) {
        this.pausePosition = position;
        // Not ready also covers NONE and STOP, where resume reloads the item from its start.
        // During PREPARE only the value is stored and no seek happens.
        if (!isReady()) {
            resume();
        } else if (isPlaying()) {
            player.seekTo(pausePosition);
        }
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void setPlayMode(PlayMode playMode) {
        this.playMode = playMode;
    }

    public void stop() {
        // Setting STOP cancels the progress timer through updateStatus before the player is reset.
        updateStatus(PlayStatus.STOP);
        player.reset();
    }
}

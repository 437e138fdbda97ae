/*
 * Press-and-hold voice recorder button. After a permission check and a 1 s debounce, touch-down
 * opens a dialog and starts an AMR-NB MediaRecorder writing to a timestamped file in saveDirPath;
 * dragging upward more than cancelDistance makes release cancel, otherwise release finishes. A
 * VolumeThread polls every 200 ms and posts level, elapsed-time and timeout messages to
 * RecordHandler, which updates the dialog views and finishes the recording at 60 s. Recordings
 * under 1 s are deleted, and results reach the caller through RecordListener.
 */
package com.alderel.watch.international.dolphin.ui.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.alderel.watch.international.dolphin.util.LogUtils;
import com.alderel.watch.international.dolphin.util.ToastHelper;

import java.io.File;
import java.io.IOException;

import vn.masscom.gpskidwatch.R;

public class RecordVoiceButtom extends AppCompatTextView implements DialogInterface.OnDismissListener {

    private static final int[] LEVEL_ICONS = new int[]{
            R.mipmap.icon_s_1,
            R.mipmap.icon_s_2,
            R.mipmap.icon_s_3,
            R.mipmap.icon_s_4,
            R.mipmap.icon_s_5,
            R.mipmap.icon_s_6,
    };
    /**
     * Message codes shared by VolumeThread, which sends them, and RecordHandler, which dispatches
     * on them.
     */
    private final int messageLevel = 100;
    private final int messageTime = 101;
    private final int messageTimeout = 102;
    private final Context context;
    private final RecordHandler handler;
    private final int minDuration = 1000;// 最小录音时长为1s
    private final int maxDuration = 60000;// 最大录音时长为60s
    /**
     * Upward drag distance in pixels beyond which release cancels instead of finishing;
     * onSizeChanged resets it to the view height, with a minimum of 100.
     */
    private int cancelDistance = 100;
    /**
     * Path of the latest recording; it is kept after cancel or finish, so listeners and
     * getCurRecordFilePath still see it.
     */
    private String curRecordFilePath;
    private String saveDirPath;
    private MediaRecorder mediaRecorder;
    private Dialog dialog;
    private ImageView recordButtonImage;
    private ImageView voiceLevelImage;
    private TextView timeText;
    private TextView titleText;
    private VolumeThread volumeThread;
    /**
     * Set just before MediaRecorder.start; the minimum-duration check, the timer text and the
     * timeout check all read it, the last from VolumeThread.
     */
    private long startTime;
    private long lastClickTime;
    private float startY;
    private RecordListener recordListener;

    public RecordVoiceButtom(Context context) {
        this(context, null);
    }

    public RecordVoiceButtom(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordVoiceButtom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Defaults to a voice folder under the app cache dir. startRecording reads this field each
        // time, so setSaveDirPath affects only recordings started afterwards.
        this.saveDirPath = context.getCacheDir().getAbsolutePath() + "/voice/";
        // The no-argument Handler binds to the Looper of the constructing thread, so RecordHandler
        // touches the dialog views on that thread.
        handler = new RecordHandler();
    }

    /**
     * 取消录音
     */
    private void cancelRecord() {
        LogUtils.info(TAG, "cancelRecord: 取消录音");
        // mediaRecorder is null if recording never started, if prepare failed, or if the recording
        // was already stopped; in those cases nothing is deleted and onCancel is not sent.
        if (mediaRecorder == null) {
            return;
        }
        // Stops and releases the recorder before the file is deleted, so the recorder no longer
        // writes to it.
        stopRecording();
        dialog.dismiss();
        File file = new File(curRecordFilePath);
        if (file.exists()) {
            file.delete();
        }
        if (recordListener != null) {
            recordListener.onCancel(curRecordFilePath);
        }
    }

    /**
     * 完成录音
     */
    private void finishRecord() {
        if (mediaRecorder == null) {
            //还未开始录音
            return;
        }
        LogUtils.info(TAG, "finishRecord: 录音完成");
        stopRecording();
        dialog.dismiss();
        // For example, a release after 800 ms is under minDuration, so a toast is shown, the file
        // is deleted and onFinish is not called.
        long elapsedTime = System.currentTimeMillis() - startTime;
        if (elapsedTime < minDuration) {   //最小有效录音时长
            ToastHelper.getInstance().showToastResId(R.string.recordTooShort);
            File file = new File(curRecordFilePath);
            if (file.exists()) {
                file.delete();
            }
            return;
        }
        if (recordListener != null) {
            recordListener.onFinish(curRecordFilePath, elapsedTime);
        }
    }

    private void dismissDialog() {
        dialog.dismiss();
    }

    /**
     * 开始录音流程
     */
    private void beginRecordFlow() {
        showDialog();
        startRecording();
    }

    /**
     * 显示dialog
     */
    private void showDialog() {
        LogUtils.debug(TAG, "showPopu: 显示dialog");
        // Each call builds a new dialog and reassigns the view fields, so they always point at the
        // current dialog's views.
        dialog = new Dialog(context, R.style.record_voice_alert_dialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_record_voice, null, false);
        recordButtonImage = contentView.findViewById(R.id.recordbutton_dialog_imageview);
        voiceLevelImage = contentView.findViewById(R.id.recordbutton_dialog_voice_level);
        timeText = contentView.findViewById(R.id.recordbutton_dialog_time_tv);
        titleText = contentView.findViewById(R.id.recordbutton_dialog_title_tv);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(contentView, params);
        // Dismissing the dialog by any route runs onDismiss, which stops recording.
        dialog.setOnDismissListener(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void startRecording() {
        LogUtils.info(TAG, "startRecording: 开始录音");
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC); // 设置麦克风
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);// 设置输出文件的格式
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB); // 设置音频的编码格式
        File saveDir = new File(saveDirPath);
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }
        File saveFile = new File(saveDir, System.currentTimeMillis() + ".aac");
        curRecordFilePath = saveFile.getAbsolutePath();
        mediaRecorder.setOutputFile(curRecordFilePath);
        // If prepare fails, the recorder is released and nulled, so onStart is not sent and later
        // finish or cancel calls return early; the dialog stays open until release dismisses it.
        try {
            mediaRecorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            mediaRecorder.release();
            mediaRecorder = null;
            return;
        }
        startTime = System.currentTimeMillis();
        mediaRecorder.start(); // 开始录音
        volumeThread = new VolumeThread();
        volumeThread.start();
        if (recordListener != null) {
            recordListener.onStart(curRecordFilePath);
        }
    }

    /**
     * 停止录音
     */
    private void stopRecording() {
        LogUtils.info(TAG, "stopRecording: 停止录音");
        // The polling thread is told to stop before the recorder is released; the thread also
        // rechecks both running and mediaRecorder after each sleep.
        if (volumeThread != null) {
            volumeThread.stopRunning();
            volumeThread = null;
        }
        if (mediaRecorder != null) {
            try {
                // stop() can throw, for example when called with no recorded data; the finally
                // block releases and nulls the recorder either way.
                mediaRecorder.stop();
            } catch (Exception e) {
                LogUtils.error(TAG, "停止录音时发生异常", e);
                e.printStackTrace();
            } finally {
                mediaRecorder.release();
                mediaRecorder = null;
            }
        }
    }

    /**
     * 设置显示音量动画
     *
     * @param level level
     */
    private void setLevel(int level) {
        // Subtracts 3 from the level and clamps the result to the icon range 0–5. For example,
        // level 9 gives 6, clamped to 5, and level 2 gives −1, clamped to 0.
        int index = level - 3;
        if (voiceLevelImage != null) {
            if (index < 0) {
                index = 0;
            } else if (index >= LEVEL_ICONS.length) {
                index = LEVEL_ICONS.length - 1;
            }
            voiceLevelImage.setImageResource(LEVEL_ICONS[index]);
        }
    }

    public String getCurRecordFilePath() {
        return curRecordFilePath;
    }

    public String getSaveDirPath() {
        return saveDirPath;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        LogUtils.debug(TAG, "showPopu: 隐藏dialog");
        stopRecording();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        cancelDistance = h;
        if (h < 100) {
            cancelDistance = 100;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Checked on every touch event. Returning false leaves the gesture unconsumed, so no
        // recording starts.
        if (context.getPackageManager().checkPermission(Manifest.permission.RECORD_AUDIO, context.getPackageName())
                != PackageManager.PERMISSION_GRANTED) {
            if (recordListener != null) {
                recordListener.onPermissionDenied();
            }
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setSelected(true);
                LogUtils.debug(TAG, "ACTION_DOWN: ");
                //防快速点击
                if (System.currentTimeMillis() - lastClickTime < 1000) {
                    LogUtils.warn("点击过于频繁，忽略本次操作");
                    return false;
                }
                lastClickTime = System.currentTimeMillis();
                // Baseline for the drag test. Screen y grows downward, so startY minus the current
                // y grows as the finger moves up.
                startY = event.getY();
                beginRecordFlow();
                break;
            case MotionEvent.ACTION_MOVE:
                float _y = event.getY();
                // For example, with cancelDistance 100, startY 150 and a current y of 20, the
                // difference is 130, so the release-to-cancel title is shown.
                if (startY - _y < cancelDistance) {
                    titleText.setText(getContext().getString(R.string.fingerUpCancel));
                } else {
                    titleText.setText(getContext().getString(R.string.fingerReleaseCancel));
                }
                break;
            case MotionEvent.ACTION_UP:
                setSelected(false);
                // The dialog is closed on release, before choosing between cancel and finish.
                dismissDialog();
                _y = event.getY();
                if (startY - _y > cancelDistance) {
                    cancelRecord();
                } else {
                    finishRecord();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                LogUtils.info(TAG, "MotionEvent.ACTION_CANCEL");
                setSelected(false);
                dismissDialog();
                cancelRecord();
                break;
        }
        return true;
    }

    public void setRecordListener(RecordListener recordListener) {
        this.recordListener = recordListener;
    }

    public void setSaveDirPath(String saveDirPath) {
        this.saveDirPath = saveDirPath;
    }

    public interface RecordListener {
        /**
         * 录音完成
         *
         * @param filePath 文件路径
         */
        void onFinish(String filePath, long duration);

        /**
         * 录音开始
         *
         * @param filePath 文件路径
         */
        void onStart(String filePath);

        /**
         * 讲话取消
         *
         * @param filePath 文件路径
         */
        void onCancel(String filePath);

        /**
         * 权限被拒绝
         */
        void onPermissionDenied();
    }

    private class VolumeThread extends Thread {
        /**
         * Volatile, so the loop sees stopRunning calls made from the handler thread.
         */
        private volatile boolean running = true;

        public void stopRunning() {
            this.running = false;
        }

        @Override
        public void run() {
            while (running) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The field is read once into a local, so the null check and getMaxAmplitude use
                // the same object.
                MediaRecorder recorder = mediaRecorder;
                if (recorder == null || !running) {
                    break;
                }
                //录音最大时长为60s
                if (System.currentTimeMillis() - startTime >= maxDuration) {
                    // The timeout message is sent on every poll at or past maxDuration, and the
                    // time message still follows it.
                    handler.sendEmptyMessage(messageTimeout);
                }
                handler.sendEmptyMessage(messageTime);
                int amplitude = 0;
                try {
                    amplitude = recorder.getMaxAmplitude();
                } catch (IllegalStateException e) {
                    LogUtils.error(TAG, e);
                }
                // Zero is skipped because its logarithm would be negative infinity.
                if (amplitude != 0) {
                    // Converts the peak amplitude to 20·log10 and then divides by 10 for setLevel.
                    // For example, an amplitude of 1000 gives 60, sent as 6 and shown as icon
                    // index 3.
                    int level = (int) (20 * Math.log(amplitude) / Math.log(10));
                    Message msg = new Message();
                    msg.obj = level / 10;
                    msg.what = messageLevel;
                    handler.sendMessage(msg);
                }
            }
        }
    }

    class RecordHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case messageLevel:
                    int level = (int) msg.obj;
                    setLevel(level);
                    break;
                case messageTime:
                    // Elapsed seconds are split into zero-padded mm:ss; for example, 75 000 ms
                    // gives 75 s and shows 01:15. At 60 minutes or more the text is left
                    // unchanged.
                    int elapsedTime = (int) (System.currentTimeMillis() - startTime) / 1000;
                    int second = elapsedTime % 60;
                    int minute = elapsedTime / 60;
                    if (minute < 10) {
                        if (second < 10) {
                            timeText.setText("0" + minute + ":" + "0" + second);
                        } else {
                            timeText.setText("0" + minute + ":" + second);
                        }
                    } else {
                        if (minute >= 10 && minute < 60) {
                            if (second < 10) {
                                timeText.setText(minute + ":" + "0" + second);
                            } else {
                                timeText.setText(minute + ":" + second);
                            }
                        }
                    }
                    break;
                case messageTimeout:
                    // finishRecord nulls mediaRecorder, so any timeout messages still queued
                    // return early.
                    finishRecord();
                    break;
            }
        }
    }

    private static final String TAG = RecordVoiceButtom.class.getSimpleName();
}

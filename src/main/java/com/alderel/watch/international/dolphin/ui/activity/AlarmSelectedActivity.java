/*
 * Lets the user pick an alarm ringtone from five bundled mp3 assets listed through
 * AlarmRingAdapter. The starting selection comes from the launching Intent. Tapping a ring selects
 * it and plays a preview on one shared MediaPlayer. Both the toolbar back icon and the hardware
 * back key finish with RESULT_OK, putting the adapter's selected index under the same extra key.
 * The preview stops whenever the activity pauses.
 */
package com.alderel.watch.international.dolphin.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alderel.watch.international.dolphin.adapter.AlarmRingAdapter;
import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.ui.activity.base.BaseActivity;
import com.alderel.watch.international.dolphin.ui.view.TntToolbar;
import com.alderel.watch.international.dolphin.util.LogUtils;

import vn.masscom.gpskidwatch.R;

public class AlarmSelectedActivity extends BaseActivity implements AlarmRingAdapter.OnRingClickListener {

    private TntToolbar toolbar;
    private RecyclerView recyclerView;
    private static final String TAG = AlarmSelectedActivity.class.getSimpleName();

    private LinearLayoutManager layoutManager;
    private AlarmRingAdapter ringtoneAdapter;
    /**
     * Looked up by adapter position, so the adapter's ring order must match this order; the files
     * are opened from the "rings" assets folder.
     */
    private final String[] ringtoneFiles = new String[]{
            "01getup.mp3",
            "02bell.mp3",
            "03lovely.mp3",
            "04piano.mp3",
            "05sleep.mp3"
    };
    /**
     * Created up front and reused for every preview; playPreview creates a new one only if this
     * field is null.
     */
    private MediaPlayer mediaPlayer=new MediaPlayer();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_alarm_selected;
    }


    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    private static final String KEY_SELECTED_POS = "key_selected_pos";

    public static Intent createIntent(Context context, int selectedPos) {
        Intent intent = new Intent(context, AlarmSelectedActivity.class);
        intent.putExtra(KEY_SELECTED_POS, selectedPos);
        return intent;
    }

    private void onBackClicked(View v) {
        int index = ringtoneAdapter.getSelectedIndex();
        finishWithResult(index);
    }

    /**
     * Returns -1 when the Intent is null or holds no selection, the same default used when this
     * screen starts without one.
     */
    public static int getSelectedPosition(Intent intent) {
        if (intent == null) {
            return -1;
        }
        return intent.getIntExtra(KEY_SELECTED_POS, -1);
    }

    private void finishWithResult(int res) {
        LogUtils.error(TAG, "setResultAndFinish: " + res);
        Intent intent = new Intent();
        intent.putExtra(KEY_SELECTED_POS, res);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void initView() {
        super.initView();
        toolbar.getIvLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.error(TAG,"点击返还");
                onBackClicked(view);
            }
        });
        ringtoneAdapter.setRingClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerView);
        toolbar.getTitle().setText(getString(R.string.alarmRingtone));

        ringtoneAdapter = new AlarmRingAdapter();
        // Passes on -1 when the launcher gave no position.
        ringtoneAdapter.setSelectedIndex(getIntent().getIntExtra(KEY_SELECTED_POS, -1));

        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(ringtoneAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
    }

    public void playPreview(AssetFileDescriptor afd) {
        // Stopping and resetting first puts the player back in its idle state, which setDataSource
        // requires, so a second preview can load a new file.
        stopPreview();
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止预览
     */
    public void stopPreview() {
        if (mediaPlayer != null) {
            try {
                // stop can throw IllegalStateException when the player has no prepared source, as
                // before the first preview; the exception is logged and reset still runs.
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mediaPlayer.reset();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Consumes the back key so the screen never finishes through the default path without a
        // result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            int index = ringtoneAdapter.getSelectedIndex();
            finishWithResult(index);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Stops any preview when the screen leaves the foreground.
        stopPreview();
    }


    @Override
    public void onRingClick(int type, int position) {
        // Type 0 is a ring row; any other type only shows a placeholder toast and changes nothing.
        if(type==0){
            ringtoneAdapter.setSelectedIndex(position);
            // Refreshes every row so both the old and the new selection marks update.
            ringtoneAdapter.notifyDataSetChanged();
            try {
                // A position outside the five files throws inside the try and is only logged,
                // after the selection has already moved.
                AssetFileDescriptor ringFd = getAssets().openFd("rings" + "/" + ringtoneFiles[position]);
                playPreview(ringFd);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else{
            showToast("添加新语音");
        }
    }
}

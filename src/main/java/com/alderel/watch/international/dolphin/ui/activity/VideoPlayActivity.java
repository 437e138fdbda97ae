/*
 * Plays one video from a URL passed in the intent, with standard media controls and a close
 * button. onCreate reads the url extra and attaches a MediaController and the prepared listener to
 * the VideoView. onStart hands the URI to the view. Once the player is prepared, the listener
 * resizes the view to the video's aspect ratio and starts playback.
 */
package com.alderel.watch.international.dolphin.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import vn.masscom.gpskidwatch.R;

public class VideoPlayActivity extends AppCompatActivity implements View.OnClickListener
{
    /**
     * The URL is stored under "url", the key onCreate reads.
     */
    public static Intent createIntent(Context context, String videoUrl)
    {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("url", videoUrl);
        return intent;
    }

    private VideoView videoView;
    private String videoUrl;

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_close:
                finish();
                break;
        }
    }

    /**
     * Fits the video inside the view's current size on its tighter axis, keeping the aspect ratio,
     * then starts playback.
     */
    MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener()
    {
        @Override
        public void onPrepared(MediaPlayer mp)
        {
            int videoWidth = mp.getVideoWidth();
            int videoHeight = mp.getVideoHeight();
            int viewWidth = videoView.getWidth();
            int viewHeight = videoView.getHeight();
            float xRate = viewWidth * 1.0f / videoWidth;
            float yRate = viewHeight * 1.0f / videoHeight;
            // Example: a 1080x1920 view with a 640x480 video gives xRate 1.6875 and yRate 4.0, so
            // the else branch sets the height to 480*1080/640 = 810 and the view to 1080x810; the
            // integer division truncates.
            if (xRate>yRate)
            {
                viewWidth = videoWidth * viewHeight / videoHeight;
                ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
                layoutParams.width = viewWidth;
                layoutParams.height = viewHeight;
                videoView.setLayoutParams(layoutParams);
            }
            else
            {
                viewHeight = videoHeight * viewWidth / videoWidth;
                ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
                layoutParams.width = viewWidth;
                layoutParams.height = viewHeight;
                videoView.setLayoutParams(layoutParams);
            }
            videoView.start();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        Intent intent = this.getIntent();
        if (intent!=null)
            videoUrl = intent.getStringExtra("url");
        videoView = findViewById(R.id.video_view);
        View closeBtn = findViewById(R.id.btn_close);
        View downloadBtn = findViewById(R.id.btn_download);

        MediaController mediaController = new MediaController(this);
        videoView.setOnPreparedListener(preparedListener);
        mediaController.setMediaPlayer(videoView);
        videoView.setMediaController(mediaController);

        closeBtn.setOnClickListener(this);
        downloadBtn.setOnClickListener(this);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // onStart runs each time the activity becomes visible, so the URI is set again after
        // returning from the background, and the video is prepared and started again.
        Uri uri = Uri.parse(videoUrl);
        videoView .setVideoURI(uri);
    }
}

/*
 * Plays an animated GIF inside an image view by drawing frames of an android.graphics.Movie that
 * comes from a raw resource, a .gif file path or a caller. onMeasure scales the movie to the
 * offered width, and onLayout turns any leftover space into centering offsets. onDraw picks the
 * frame from elapsed uptime and posts the next redraw. That loop keeps going only while visible is
 * true and paused is false, and setPaused moves startTime so playback resumes where it stopped.
 */
package com.alderel.watch.international.dolphin.ui.view.giftImagview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import vn.masscom.gpskidwatch.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MyGifView extends AppCompatImageView {
    private Movie movie;
    /**
     * Uptime in ms that playback counts from; 0 means unset, and the next updateMovieTime stores
     * the current uptime.
     */
    private long startTime;
    private int measuredHeight;
    private int measuredWidth;
    private float scale;
    private float offsetX;
    private float offsetY;
    private int resId;
    private int movieTime = 0;
    private boolean visible = true;//可见性
    private volatile boolean paused = false;//暂停

    public MyGifView(Context context) {
        this(context, null);
    }

    public MyGifView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyGifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyGifView);
        // Index 0 is read as the GIF resource and index 1 as the initial paused flag; -1 means no
        // resource, so movie stays null until a setter supplies one.
        resId = typedArray.getResourceId(0, -1);
        paused = typedArray.getBoolean(1, false);
        typedArray.recycle();
        if (resId != -1) {
            byte[] giftBytes = getGiftBytes();
            movie = Movie.decodeByteArray(giftBytes, 0, giftBytes.length);
        }
    }

    /**
     * 获取本地图片的byte[]数据
     */
    private byte[] getGiftBytes() {
        // Copies the raw resource into memory in 1024-byte chunks; if reading fails partway, the
        // bytes read so far are returned.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        InputStream srcInput = this.getResources().openRawResource(resId);
        byte[] buf = new byte[1024];
        int count;
        try {
            while ((count = srcInput.read(buf, 0, 1024)) != -1) {
                outputStream.write(buf, 0, count);
            }
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (srcInput != null) {
                    srcInput.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return outputStream.toByteArray();
    }

    public Movie getMovie() {
        return movie;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) { // movie==null不执行
        } else {
            // When paused, the frame at the stored movieTime is drawn and no redraw is posted, so
            // the image stays frozen until setPaused(false) or setMovieTime invalidates again.
            if (paused) {// 两个if只执行一个
                drawMovieFrame(canvas);
            } else {
                updateMovieTime();
                drawMovieFrame(canvas);
                scheduleRedraw();
            }
        }
    }

    /**
     * The canvas is scaled, so the offsets are divided by scale to stay in view pixels: offsetX 20
     * with scale 2 draws at 10 scaled units, which is 20 pixels. save and restore keep the scale
     * from leaking into later drawing.
     */
    private void drawMovieFrame(Canvas canvas) {
        movie.setTime(this.movieTime);
        canvas.save();
        canvas.scale(scale, scale);
        movie.draw(canvas, offsetX / scale, offsetY / scale);
        canvas.restore();
    }


    /**
     * Redraws are posted only while visible is true; once it turns false the loop stops until a
     * visibility callback posts again.
     */
    private void scheduleRedraw() {
        if (visible) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                this.postInvalidateOnAnimation();
            } else {
                this.postInvalidate();
            }
        }
    }

    /**
     * Example: with a duration of 2000 ms and 4500 ms since startTime, movieTime is 500. A movie
     * reporting duration 0 is treated as 1000 ms, so the modulo never divides by zero.
     */
    private void updateMovieTime() {
        long now = android.os.SystemClock.uptimeMillis();
        if (this.startTime == 0) {//first time
            this.startTime = now;
        }
        int duration = movie.duration();
        if (duration == 0) {
            duration = 1000;
        }
        this.movieTime = (int) ((now - this.startTime) % duration);
    }


    @SuppressWarnings("SuspiciousNameCombination")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie != null) {
            int movieWidth = movie.width();
            int movieHeight = movie.height();
            int maximumWidth = MeasureSpec.getSize(widthMeasureSpec);
            // Fits the movie to the offered width and ignores the spec mode: a 200x150 movie with
            // 400 px available gives scale 2 and a measured size of 400x300.
            scale = 1f / ((float) movieWidth / maximumWidth);
            this.measuredWidth = maximumWidth;
            this.measuredHeight = (int) (movieHeight * scale);
            setMeasuredDimension(measuredWidth, measuredHeight);
        } else {
            setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Offsets that center the movie in the view
        offsetX = (getWidth() - measuredWidth) / 2.0f;
        offsetY = (getHeight() - measuredHeight) / 2.0f;

        visible = getVisibility() == View.VISIBLE;
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        visible = screenState == SCREEN_STATE_ON;
        scheduleRedraw();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        visible = visibility == View.VISIBLE;
        scheduleRedraw();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        visible = visibility == View.VISIBLE;
        scheduleRedraw();
    }


    public void setMovie(Movie movie) {
        this.movie = movie;
        requestLayout();
    }

    public void setMoviePath(String filePath) {
        //可能传的是drawable资源或者其他类型文件
        if (!TextUtils.isEmpty(filePath) && filePath.endsWith(".gif")) {
            // Only paths ending in .gif are decoded; any other path keeps the current movie,
            // though layout is still requested.
            movie = Movie.decodeFile(filePath);
        }
        requestLayout();
    }

    public void setMovieResource(int movieResId) {
        this.resId = movieResId;
        byte[] giftBytes = getGiftBytes();
        movie = Movie.decodeByteArray(giftBytes, 0, giftBytes.length);
        requestLayout();
    }

    public void setMovieTime(int movieTime) {
        this.movieTime = movieTime;
        invalidate();
    }

    /**
     * Example: paused at movieTime 500 and resumed at uptime 10000, startTime becomes 9500, so the
     * next frame continues at 500 instead of jumping.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
        if (!paused) {
            //恢复开始时间为：当前时间减去已过多少时间
            this.startTime = android.os.SystemClock.uptimeMillis() - this.movieTime;
        }
        //请求重绘，触发 onDraw
        invalidate();
    }

}

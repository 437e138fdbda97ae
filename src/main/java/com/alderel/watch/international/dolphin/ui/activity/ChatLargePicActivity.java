/*
 * Full-screen pager of chat pictures that opens at a chosen index. start packs the URL list and
 * the position into the intent. initData inflates one page view per URL up front and loads its
 * image, then sets the adapter and the current page. Tapping any page closes the screen, and the
 * download button calls savePicture.
 */
package com.alderel.watch.international.dolphin.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.ui.activity.base.BaseActivity;
import com.alderel.watch.international.dolphin.util.ImageLoadUtil;
import com.alderel.watch.international.dolphin.util.LogUtils;

import java.util.ArrayList;

import vn.masscom.gpskidwatch.R;

public class ChatLargePicActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private static final String TAG = ChatLargePicActivity.class.getSimpleName();

    private ViewPager viewPager;
    private ImageView downloadButton;
    private ArrayList<String> picUrls;
    /**
     * One inflated view per URL, built once; the adapter adds and removes these same views rather
     * than inflating new ones.
     */
    private View[] pageViews;
    /**
     * Defaults to 0 when the intent has no position.
     */
    int initialPosition;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_large_pic_activity;
    }

    private void initViews() {
        viewPager = findViewById(R.id.view_pager);
        downloadButton = findViewById(R.id.iv_download);
    }

    private void bindListeners() {
        downloadButton.setOnClickListener(this);
        viewPager.setOnPageChangeListener(this);
    }

    private void initPictures() {
        Intent intent = getIntent();
        if (intent != null) {
            // These keys must match the ones start writes, spelling included.
            picUrls = intent.getStringArrayListExtra("chat_pic_list");
            initialPosition = intent.getIntExtra("chat_pic_positon_at", 0);
            if (picUrls != null) {
                pageViews = new View[picUrls.size()];
                for (int j = 0; j < picUrls.size(); j++) {
                    View v = getLayoutInflater().inflate(R.layout.item_chatlarpic, null);
                    ImageView ig = v.findViewById(R.id.ig);
                    loadImage(picUrls.get(j), ig);
                    pageViews[j] = v;
                }

            }
        }

        // The adapter is set after pageViews is built, so getCount and the views agree.
        viewPager.setAdapter(new PictureAdapter());

        viewPager.setCurrentItem(initialPosition);
    }

    public static void start(Activity activity, ArrayList<String> picUrls, int position) {
        Intent intent = new Intent();
        intent.putExtra("chat_pic_positon_at", position);
        intent.putStringArrayListExtra("chat_pic_list", picUrls);
        intent.setClass(activity, ChatLargePicActivity.class);
        activity.startActivity(intent);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        initViews();
        initPictures();
        bindListeners();

    }


    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtils.error(TAG,"dispatchKeyEvent: event = " + event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


    }

    @Override
    public void onPageSelected(int position) {


    }

    public void loadImage(String url, ImageView ig){
        if(url.startsWith("http")){
            ImageLoadUtil.loadImage(ChatLargePicActivity.this, url, ig, false);
        } else {
            ImageLoadUtil.loadImage(ChatLargePicActivity.this, "file://" + url, ig, false);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.iv_download){
            LogUtils.info(TAG, "点击保存图片");
            savePicture(v);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        LogUtils.error(TAG, "onKeyDown: keyCode = " + keyCode + " event =" + event);

        return super.onKeyDown(keyCode, event);
    }

    private void savePicture(View view) {
    }

    public class PictureAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return picUrls.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // getCount equals pageViews.length, so position is always in range and the modulo
            // leaves it unchanged.
            container.removeView(pageViews[position % pageViews.length]);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = pageViews[position % pageViews.length];
            // Every page closes the activity when tapped.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(v, 0);
            return pageViews[position % pageViews.length];
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity comparison is enough.
            return view == object;
        }

    }
}

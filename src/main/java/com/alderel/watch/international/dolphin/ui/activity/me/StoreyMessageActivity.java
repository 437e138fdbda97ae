/*
 * Lists the stories or music tracks of one category and lets the user play one or send it to a
 * watch. start packs the mode flag and the category into the intent, and initLoadingDialog reads
 * them back. initData shows the header, builds the adapter and asks the presenter to load the
 * items. initView then hooks this screen to that adapter. The presenter answers through
 * onStoreLoaded or handleStoreError, and push results return via onPushSuccess or onPushFailed.
 * Sending goes straight to the only bound watch, or through a watch chooser whose result arrives
 * in onActivityResult under request code 222.
 */
package com.alderel.watch.international.dolphin.ui.activity.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alderel.watch.international.dolphin.adapter.StoryMessageAdapter;
import com.alderel.watch.international.dolphin.adapter.base.BaseRecyclerAdapter;
import com.alderel.watch.international.dolphin.manager.AudioPlayManager;
import com.alderel.watch.international.dolphin.module.bean.BabyBean;
import com.alderel.watch.international.dolphin.module.bean.FamilyBean;
import com.alderel.watch.international.dolphin.module.bean.ResponsePushStoreBean;
import com.alderel.watch.international.dolphin.module.bean.StoryBean;
import com.alderel.watch.international.dolphin.module.bean.StoryClassifyBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseGetStoreBean;
import com.alderel.watch.international.dolphin.presenter.StoreyMessagePresenter;
import com.alderel.watch.international.dolphin.ui.activity.ChooseActivity;
import com.alderel.watch.international.dolphin.ui.activity.base.BaseActivity;
import com.alderel.watch.international.dolphin.ui.view.TntToolbar;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.util.ImageLoadUtil;
import com.alderel.watch.international.dolphin.util.LogUtils;
import com.alderel.watch.international.dolphin.cache2.CacheManager;
import com.alderel.watch.international.dolphin.cache2.ErrorMessages;

import java.util.ArrayList;

import vn.masscom.gpskidwatch.R;

public class StoreyMessageActivity extends BaseActivity<StoreyMessagePresenter> implements BaseRecyclerAdapter.OnItemClickListener,StoryMessageAdapter.OnPushClickListener{
    private StoryMessageAdapter adapter;
    /**
     * The list currently shown. It is handed to the play screen, and its identity is compared with
     * the player's extra.
     */
    private ArrayList<StoryBean> StoryBeanS;
    @BindView(R.id.store_message_recycleview)
    RecyclerView mRecyclerView;
    @BindView(R.id.classify_pic)
    ImageView classify_pic;
    @BindView(R.id.classify_title)
    TextView classify_title;
    /**
     * Category read from the launch intent; its id drives the load request, and its picture and
     * name fill the header.
     */
    public StoryClassifyBean classifyBean;
    /**
     * 是否为音乐界面
     */
    public boolean isMusicPage =false;



    private void loadStories() {
        // Results arrive later, in onStoreLoaded or handleStoreError.
        presenter.loadStoreys(context, isMusicPage, classifyBean.getClassifyId());
    }

    private void initRecycler(){
        LinearLayoutManager layoutManager=new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter=new StoryMessageAdapter(context);
        mRecyclerView.setAdapter(adapter);
    }


    public static void start(Context context, boolean isMusicPage, StoryClassifyBean classifyBean) {
        Intent intent = new Intent(context, StoreyMessageActivity.class);
        intent.putExtra("extra.isMusicPage", isMusicPage);
        // The whole category object travels under this key and is read back with
        // getSerializableExtra, so it must stay serializable.
        intent.putExtra("extra.pageTitle", classifyBean);
        context.startActivity(intent);
    }

    @Override
    protected void initLoadingDialog() {
        super.initLoadingDialog();

        // Read here because initData and the load request depend on these values; without a
        // category the screen finishes.
        isMusicPage = getIntent().getBooleanExtra("extra.isMusicPage", false);
        classifyBean = (StoryClassifyBean) getIntent().getSerializableExtra("extra.pageTitle");

        if (classifyBean == null) {
            finish();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // The adapter is created by initRecycler during initData, so this needs initData to have
        // run first.
        adapter.setOnItemClickListener(this);
        adapter.setPushClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // Header content is set only when a category was supplied.
        if (classifyBean != null) {

            setupToolbar(isMusicPage ? R.string.musicAlbum : R.string.storyAlbum);

            // 加载分类图片
            ImageLoadUtil.loadImage(this, classifyBean.getPicUrl(), classify_pic);
            // 设定标题
            classify_title.setText(classifyBean.getClassifyName());
        }

        initRecycler();

        loadStories();
    }



    @Override
    public void onItemClick(View v, int position) {
        Intent intent = new Intent(this, StoreyPlayActivity.class);
        AudioPlayManager playManager = AudioPlayManager.getInstance();
        // The list reference is compared, not its contents. If the player is stopped or holds
        // another list, the list and the tapped position go along. Otherwise no extras are sent,
        // and the play screen attaches to the running playback.
        if (!playManager.isPlaying() || playManager.extra != StoryBeanS) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", StoryBeanS);
            // The position travels as text and the play screen parses it back; position 3 becomes
            // "3".
            bundle.putString("index", position + "");
            intent.putExtra("data", bundle);

        }
        startActivity(intent);
    }

    public void onStatusChanged(AudioPlayManager.PlayStatus status) {
        // A play-state change redraws the toolbar icon and the list.
        updateToolbar();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_story_message;
    }

    @Override
    public StoreyMessagePresenter getPresenter() {
        return new StoreyMessagePresenter(this);
    }

    public void handleStoreError(ResponseGetStoreBean responseGetStoreBean) {
        // A positive resource id means the error code maps to a localized message; otherwise the
        // server's own text is shown.
        int msgRes = ErrorMessages.getResId(responseGetStoreBean.errcode);
        if (msgRes > 0){
            showToastResource(msgRes);
        }else {
            showToast(responseGetStoreBean.errmsg);
        }
    }


    /**
     * Remembered on tap so that the chooser result in onActivityResult knows which story to send.
     */
    private StoryBean selectedStory;
    @Override
    public void onPushClick(int position) {
        selectedStory = StoryBeanS.get(position);

        FamilyBean family = CacheManager.getInstance(context).getFamily();
        // With exactly one bound watch, the story goes straight to it, but only if its cached
        // state reports online as 1.
        if (family != null &&  family.getBindBabies().size() == 1) {
            BabyBean watch = (BabyBean) family.getBindBabies().get(0);
            if (CacheManager.getInstance(context).getBabyState(watch.getId()).online == 1){
                loadingDialog.show();
                presenter.pushStorey(context, watch.getId(), selectedStory.getId());
            }else{
                showToastResource(R.string.watchOffline);
            }
        } else {
            // Any other watch count opens the chooser with request code 222; a false return means
            // it did not open, which is reported as offline.
            boolean canGoto = CommonUtils.chooseWatchToSend(this, 222);
            if (!canGoto){
                showToastResource(R.string.watchOffline);
            }
        }
    }

    public void onStoreLoaded(ResponseGetStoreBean responseGetStoreBean) {
        // A null, missing or empty result leaves the current list and adapter unchanged.
        if (responseGetStoreBean != null && responseGetStoreBean.getData() != null && responseGetStoreBean.getData().size() > 0) {
            if (StoryBeanS == null){
                StoryBeanS = new ArrayList<>();
            } else {
                StoryBeanS.clear();
            }

            LogUtils.info(responseGetStoreBean.getData().toString());
            if (responseGetStoreBean.getData() != null){
                // The field takes the response's own list rather than being refilled, so the cast
                // requires the data to be an ArrayList.
                StoryBeanS = (ArrayList<StoryBean>) responseGetStoreBean.getData();
                adapter.setStories(StoryBeanS);
            }
        }
    }

    public void onPushFailed(ResponsePushStoreBean responsePushStoreBean) {
        // A generic send-failed toast comes first, then the specific message chosen by the same
        // code-to-resource rule as handleStoreError.
        showToast(getString(R.string.failedForm,getString(R.string.send)));
        loadingDialog.dismiss();
        int msgRes = ErrorMessages.getResId(responsePushStoreBean.errcode);
        if (msgRes > 0){
            showToastResource(msgRes);
        }else {
            showToast(responsePushStoreBean.errmsg);
        }
    }

    public void onPushSuccess(ResponsePushStoreBean responsePushStoreBean) {
        loadingDialog.dismiss();
        LogUtils.info("alex="+responsePushStoreBean.toString());
        loadingDialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only accepted results are handled; a cancelled chooser sends nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 222: {
                    ArrayList<ChooseActivity.ChooseItem> selected = ChooseActivity.getDatasFromIntent(data);

                    if (selected != null && selected.size() > 0) {
                        // Each checked watch gets its own push request for the remembered story.
                        for (ChooseActivity.ChooseItem item : selected) {
                            if (item.isChecked()) {
                                loadingDialog.show();


                                // 发送故事
                                presenter.pushStorey(context, item.id, selectedStory.getId());
                            }

                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on both start and resume so the player icon matches playback after returning
        // from another screen.
        updateToolbar();
    }

    @Override
    protected void onStart() {
        super.onStart();
        updateToolbar();
    }

    public void updateToolbar() {
        TntToolbar toolbar = findViewById(R.id.toolbar);

        // 如果有音频正在播放
        if (AudioPlayManager.getInstance().isPlaying()) {
            // 音乐管理器图标
            toolbar.getIvRight().setVisibility(View.VISIBLE);
            toolbar.getIvRight().setImageResource(R.drawable.icon_me_play_manager);
            // The icon opens the play screen without extras, so that screen attaches to whatever
            // is already playing.
            toolbar.getIvRight().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, StoreyPlayActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            // With no playback there is no shortcut to the player.
            toolbar.getIvRight().setVisibility(View.GONE);
        }

        // Skipped while no adapter exists; otherwise every row is rebound so the list reflects the
        // current play state.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}

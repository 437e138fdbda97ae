/*
 * Shows a three-column staggered grid of story or music categories, chosen by a boolean extra that
 * start writes and initLoadingDialog reads back into isMusicPage. initView hooks item clicks and
 * asks StoryPresenter to load categories, and showStoryList hands a category list to the adapter.
 * A tap opens StoreyMessageActivity with the same music flag and the tapped category. Each time
 * the page starts or resumes, refreshToolbar shows a right toolbar icon leading to
 * StoreyPlayActivity, but only while AudioPlayManager reports ready.
 */
package com.alderel.watch.international.dolphin.ui.activity.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;

import com.alderel.watch.international.dolphin.adapter.StoryClassifyAdapter;
import com.alderel.watch.international.dolphin.adapter.base.BaseRecyclerAdapter;
import com.alderel.watch.international.dolphin.manager.AudioPlayManager;
import com.alderel.watch.international.dolphin.module.bean.StoryClassifyBean;
import com.alderel.watch.international.dolphin.presenter2.StoryPresenter;
import com.alderel.watch.international.dolphin.ui.activity.base.BaseActivity;
import com.alderel.watch.international.dolphin.ui.view.TntToolbar;

import java.util.ArrayList;

import vn.masscom.gpskidwatch.R;

/**
 * Description: 故事/音乐分类页, 点击分类后跳到 StoreyMessageActivity
 */

public class StoryActivity extends BaseActivity<StoryPresenter> implements BaseRecyclerAdapter.OnItemClickListener {

    /**
     * False means the story page; it picks the toolbar title and is passed on with each category
     * tap.
     */
    public boolean isMusicPage = false;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    StoryClassifyAdapter adapter;

    /**
     * The extra key written here must match the one read in initLoadingDialog, where a missing
     * extra falls back to the story page.
     */
    public static void start(Context context, boolean isMusic) {
        Intent intent = new Intent(context, StoryActivity.class);
        intent.putExtra("extra.isMusicPage", isMusic);
        context.startActivity(intent);
    }

    @Override
    protected void initLoadingDialog() {
        super.initLoadingDialog();
        isMusicPage = getIntent().getBooleanExtra("extra.isMusicPage", false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_story;
    }

    @Override
    protected void initView() {
        super.initView();
        adapter.setOnItemClickListener(this);
        presenter.loadStoryClassify(context);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setupToolbar(isMusicPage ? R.string.music : R.string.story);

        // Three vertical columns; GAP_HANDLING_NONE stops the manager from moving items on its own
        // to close gaps, so the scroll listener below does it when the scroll state changes.
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new StoryClassifyAdapter(context);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Drops cached span assignments so the next layout places items afresh, closing
                // gaps left by items of uneven height.
                layoutManager.invalidateSpanAssignments();
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        // position indexes the adapter's current list, so a click only maps to a category after
        // showStoryList has filled it.
        StoreyMessageActivity.start(this, isMusicPage, adapter.getClassify(position));
    }

    @Override
    public StoryPresenter getPresenter() {
        return new StoryPresenter(this);
    }

    public void showStoryList(ArrayList<StoryClassifyBean> classifies) {
        adapter.setClassifies(classifies);
    }

    public void refreshToolbar() {
        // Runs from both onStart and onResume so the play shortcut follows the player state
        // whenever the page comes back; when not ready the icon is GONE and takes no space.
        TntToolbar toolbar = findViewById(R.id.toolbar);
        if (AudioPlayManager.getInstance().isReady()) {
            toolbar.getIvRight().setVisibility(View.VISIBLE);
            toolbar.getIvRight().setImageResource(R.drawable.icon_me_play_manager);
            toolbar.getIvRight().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, StoreyPlayActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            toolbar.getIvRight().setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshToolbar();
    }

    @Override
    protected void onStart() {
        super.onStart();
        refreshToolbar();
    }

}

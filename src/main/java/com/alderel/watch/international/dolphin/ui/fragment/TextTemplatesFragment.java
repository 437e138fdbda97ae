/*
 * Shows the baby's phrase list and keeps it on the server. initViews shows the loading dialog,
 * builds the list over phrases and asks the presenter to load, and onPhrasesLoaded or
 * onPhrasesError dismisses the dialog. A tap opens the editor in a new FunctionDetailsActivity
 * with the phrase's index and text, a long press starts a drag that reorders rows, and the swipe
 * delete removes an entry. An edited phrase arriving on the bus is written into the list and saved
 * at once, while the toolbar OK saves the whole list and closes the page when the save succeeds.
 */
package com.alderel.watch.international.dolphin.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alderel.watch.international.dolphin.BabyHolder;
import com.alderel.watch.international.dolphin.event.EventCodeMessage;
import com.alderel.watch.international.dolphin.event.EventNamedValue;
import com.alderel.watch.international.dolphin.module.bean.BabyBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponsePhrasesBean;
import com.alderel.watch.international.dolphin.presenter3.TextTemplatesPresenter;
import com.alderel.watch.international.dolphin.ui.activity.FunctionDetailsActivity;
import com.alderel.watch.international.dolphin.ui.dragrecyclerview.ListDividerItemDecoration;
import com.alderel.watch.international.dolphin.ui.dragrecyclerview.GestureTouchListener;
import com.alderel.watch.international.dolphin.ui.dragrecyclerview.StringListAdapter;
import com.alderel.watch.international.dolphin.ui.dragrecyclerview.SwipeRecyclerView;
import com.alderel.watch.international.dolphin.ui.fragment.base.BaseMvpFragment;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.util.LogUtils;
import com.alderel.watch.international.dolphin.cache2.ErrorMessages;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vn.masscom.gpskidwatch.R;

/**
 * Show text template list, attached with adapter to display each item in the screen
 */

public class TextTemplatesFragment extends BaseMvpFragment<TextTemplatesPresenter> implements View.OnClickListener {
    private StringListAdapter adapter;
    private List<String> phrases;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Set only by the toolbar OK, so onSaveSuccess finishes the activity after that save but not
     * after a save triggered by an edit.
     */
    private boolean saveOnComplete;

    @BindView(R.id.recyclerView) SwipeRecyclerView mRecyclerView;

    private void initPhrases() {
        phrases = new ArrayList<>();
    }

    private void initRecycler() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.addItemDecoration(new ListDividerItemDecoration(context, RecyclerView.VERTICAL));
        adapter = new StringListAdapter(phrases, context);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnItemTouchListener(new GestureTouchListener(mRecyclerView) {

            @Override public void onItemClick(RecyclerView.ViewHolder vh) {
                Intent intent = new Intent(context, FunctionDetailsActivity.class);
                intent.putExtra("fragment_class", TextTemplatesEditFragment.class);
                startActivity(intent);

                // The activity starts before the event is posted; because the event is sticky, the
                // editor still receives it when it registers on the bus in onStart.
                EventBus.getDefault().postSticky(new EventCodeMessage(vh.getLayoutPosition(), (String) adapter.getItems().get(vh
                        .getLayoutPosition())));
            }

            @Override public void onItemLongPress(RecyclerView.ViewHolder vh) {
                itemTouchHelper.startDrag(vh);
                // A 70 ms vibration marks the start of the drag.
                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(70);
            }
        });

        itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // Highlights the picked-up row light gray during a drag; clearView resets the
                // background when it is dropped.
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    viewHolder.itemView.setBackgroundColor(Color.LTGRAY);
                }
                super.onSelectedChanged(viewHolder, actionState);
            }

            @Override public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                viewHolder.itemView.setBackgroundColor(0);
            }

            @Override
            public boolean isLongPressDragEnabled() {
                // Drags start only from the long press handled above, not from ItemTouchHelper's
                // own long-press detection.
                return false;
            }

            /**
             * 获取移动方向
             */
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Grid layouts may drag in four directions, this vertical list only up and down.
                // Swipe flags are 0, so ItemTouchHelper does not swipe rows.
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    final int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                    return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, 0);
                } else {
                    final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                    return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, 0);
                }
            }

            @Override public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder srcVh, RecyclerView.ViewHolder targetVh) {
                int from = srcVh.getAdapterPosition();
                int to = targetVh.getAdapterPosition();

                // Moves one item by adjacent swaps so the rows between shift by one: with from 1
                // and to 3, swapping 1 with 2 and then 2 with 3 puts the item at index 3 and moves
                // the old items 2 and 3 up to 1 and 2.
                if (from < to) {
                    for (int i = from; i < to; i++) {
                        Collections.swap(phrases, i, i + 1);
                    }
                } else {
                    for (int i = from; i > to; i--) {
                        Collections.swap(phrases, i, i - 1);
                    }
                }
                adapter.notifyItemMoved(from, to);
                return true;
            }

            /**
             * 滑动时回调
             */
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }

        });

        itemTouchHelper.attachToRecyclerView(mRecyclerView);
        mRecyclerView.setRightClickListener(new SwipeRecyclerView.OnRightClickListener() {
            @Override public void onDeleteItem(int position, String id) {
                // Deletion changes only the local list; it reaches the server when the list is
                // next saved.
                phrases.remove(position);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void initToolbar() {
        FunctionDetailsActivity activityBase = getDetailsActivity();
        TextView mTitle, mRightTx;
        if (activityBase != null) {
            mTitle = activityBase.getTitleView();
            mRightTx = activityBase.showRightText();
            activityBase.initLeftIcon().setOnClickListener(this);
            mRightTx.setOnClickListener(this);
            if(mTitle != null){
                mTitle.setText(getString(R.string.phrase));
            }
        }
    }


    @Override protected void initListeners() {
        super.initListeners();
    }

    @Override protected void initViews() {
        super.initViews();
        initToolbar();
        // The dialog stays up until onPhrasesLoaded or onPhrasesError dismisses it; when no baby
        // is available, only an error is logged.
        loadingDialog.show();
        // phrases must exist before initRecycler, which builds the adapter over it.
        initPhrases();
        initRecycler();

        BabyBean baby = BabyHolder.getBaby();
        if(baby != null){
            presenter.loadPhrases(context, baby.id);
        }
        else{
            LogUtils.error("拿不到baby");
        }
    }

    @Override
    public TextTemplatesPresenter getPresenter() {
        return new TextTemplatesPresenter(this);
    }

    public void onPhrasesError(ResponsePhrasesBean errorResponse) {
        loadingDialog.dismiss();
        showMessage(errorResponse.errcode + " | " + errorResponse.errmsg);
        // Every error first shows the raw code and message. Code 1113 then goes to
        // showNetworkError, and other codes show a toast only when ErrorMessages maps them to a
        // resource above 0.
        int resId = ErrorMessages.getResId(errorResponse.errcode);
        if(errorResponse.errcode == 1113){
            showNetworkError();
        }
        else if (resId > 0) {
            showToastRes(resId);
        }
    }

    public void onPhrasesLoaded(ResponsePhrasesBean response) {
        loadingDialog.dismiss();
        // A null or empty result leaves the current list as it is.
        if(response == null || response.data == null || ((ArrayList) response.data).size() == 0){
            return;
        }
        phrases.clear();
        phrases = (List<String>) response.data;
        adapter.setItems(phrases);
    }

    public void onSaveError(HttpUtils.ResponseBean errorResponse) {
        loadingDialog.dismiss();
        showMessage(errorResponse.errcode + " | " + errorResponse.errmsg);
        int resId = ErrorMessages.getResId(errorResponse.errcode);
        if(errorResponse.errcode == 1113){
            showNetworkError();
        }
        else if (resId > 0) {
            showToastRes(resId);
        }
    }

    public void onSaveSuccess(HttpUtils.ResponseBean success) {
        if(loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        loadingDialog.dismiss();
        showToastRes(R.string.saveOk);
        if(saveOnComplete){
            getActivity().finish();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN) public void hanlderEventTextTemplateModifyComplete(EventNamedValue event) {
        loadingDialog.show();

        // Replaces the phrase at the index the editor sent back and saves the whole list right
        // away. saveOnComplete is left unchanged, so after an edit alone the page stays open.
        adapter.getItems().set(event.code, event.text);
        adapter.notifyDataSetChanged();
        // Removed so the same edit is not applied again on the next register.
        EventBus.getDefault().removeStickyEvent(event);
        BabyBean baby = BabyHolder.getBaby();
        if(baby != null) {
            presenter.savePhrases(context, baby.id, adapter.getItems());
        }
    }

    @Override public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.toolbar_iv_left) {
            closeActivity();
        } else if (vId == R.id.toolbar_tx_ok) {
            // Set before saving so that onSaveSuccess finishes the activity; without a current
            // baby nothing is saved.
            saveOnComplete = true;
            BabyBean baby = BabyHolder.getBaby();
            if(baby != null) {
                loadingDialog.show();
                presenter.savePhrases(context, baby.id, adapter.getItems());
            }
        }
    }

    @Override public void onStart() {
        super.onStart();
        CommonUtils.registerEventBus(this);
    }

    @Override public void onStop() {
        super.onStop();
        CommonUtils.unregisterEventBus(this);
    }

    @Override protected int getLayoutId() {
        return R.layout.fragment_text_templates;
    }
}

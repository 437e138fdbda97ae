/*
 * Shows a three-column grid of seven sport medals for the current baby, in colour for medals
 * earned and gray for the rest, and flips to a detail page when one is tapped. initViews reads the
 * current baby and builds the grid, initListeners then asks the presenter for that baby's honors,
 * and onHonorsLoaded stores them in honors and rebinds every cell. The ViewFlipper holds the grid
 * and the detail page, and showMedalInfo and showMedalList move between them with showingInfo
 * tracking which is shown. The back key and the toolbar back icon either return to the grid or
 * close the activity.
 */
package com.alderel.watch.international.dolphin.ui.fragment;

import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;

import com.alderel.watch.international.dolphin.adapter.BaseRecyclerAdapter;
import com.alderel.watch.international.dolphin.event2.RxBus;
import com.alderel.watch.international.dolphin.module.bean.BabyBean;
import com.alderel.watch.international.dolphin.module.bean.SportHonorBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseGetSportHonorBean;
import com.alderel.watch.international.dolphin.presenter.SportMedalPresenter;
import com.alderel.watch.international.dolphin.ui.activity.FunctionDetailsActivity;
import com.alderel.watch.international.dolphin.ui.fragment.base.BaseMvpFragment;
import com.alderel.watch.international.dolphin.util.AppSettings;
import com.alderel.watch.international.dolphin.util.ImageUtils;
import com.alderel.watch.international.dolphin.util.LogUtils;
import com.alderel.watch.international.dolphin.cache2.ErrorMessages;

import java.util.ArrayList;

import vn.masscom.gpskidwatch.R;

/**
 * The fragment to display the sport related honors
 * Showing the medal icon, and its related achievements
 */

public class SportMedalFragment extends BaseMvpFragment<SportMedalPresenter>
        implements View.OnClickListener, BaseRecyclerAdapter.OnItemClickListener {
    private static final String TAG = SportMedalFragment.class.getSimpleName();

    @BindView(R.id.sport_medal_flipper) ViewFlipper sportMedalFlipper;
    @BindView(R.id.sport_medal_recycler_view) RecyclerView sportMedalRecyclerView;
    @BindView(R.id.medal_info_icon) AppCompatImageView medalInfoIcon;
    @BindView(R.id.medal_info_title) AppCompatTextView medalInfoTitle;

    /**
     * Holds the integers 0 to 6, one per medal; bindItem indexes the arrays by position, not by
     * this value.
     */
    BaseRecyclerAdapter<Integer> adapter;
    /**
     * Slots 0 and 1 animate the forward flip to the detail page, and slots 2 and 3 the flip back.
     * They are filled in initLoadingDialog, so it must have run before either flip.
     */
    Animation[] animations = new Animation[4];
    /**
     * True while the detail page is showing; it decides whether back returns to the grid or closes
     * the activity.
     */
    private boolean showingInfo;
    private StaggeredGridLayoutManager layoutManager;
    private BabyBean baby;

    /**
     * Server honors for the current baby. Only its size is read, as the count of medals earned,
     * and it stays null until the first successful load.
     */
    ArrayList<SportHonorBean> honors;

    /**
     * These five arrays are parallel and indexed by medal position 0 to 6, so each needs an entry
     * for every medal; the grid gets one cell per entry of medalIcons.
     */
    int[] medalIcons = {
            R.mipmap.medal_01,
            R.mipmap.medal_02,
            R.mipmap.medal_03,
            R.mipmap.medal_04,
            R.mipmap.medal_05,
            R.mipmap.medal_06,
            R.mipmap.medal_07
    };
    int[] medalInfoIcons = {
            R.mipmap.medal_01_info,
            R.mipmap.medal_02_info,
            R.mipmap.medal_03_info,
            R.mipmap.medal_04_info,
            R.mipmap.medal_05_info,
            R.mipmap.medal_06_info,
            R.mipmap.medal_07_info
    };
    int[] medalNames = {
            R.string.firstAcquired,
            R.string.day5Acquired,
            R.string.day15Acquired,
            R.string.day30Acquired,
            R.string.day50Acquired,
            R.string.day100Acquired,
            R.string.day200Acquired
    };
    int[] acquiredFormTexts = {
            R.string.firstAcquiredForm,
            R.string.day5AcquiredForm,
            R.string.day15AcquiredForm,
            R.string.day30AcquiredForm,
            R.string.day50AcquiredForm,
            R.string.day100AcquiredForm,
            R.string.day200AcquiredForm
    };
    int[] notAcquiredFormTexts = {
            R.string.firstNotAcquiredForm,
            R.string.day5NotAcquiredForm,
            R.string.day15NotAcquiredForm,
            R.string.day30NotAcquiredForm,
            R.string.day50NotAcquiredForm,
            R.string.day100NotAcquiredForm,
            R.string.day200NotAcquiredForm
    };

    /**
     * Flips back to the grid with the back animations, shows the toolbar frame layout again and
     * posts true on SPORT_VIEW_PAGE_ENABLE, undoing what showMedalInfo set.
     */
    private void showMedalList() {
        setToolbarState(View.VISIBLE, null);
        sportMedalFlipper.setInAnimation(animations[2]);
        sportMedalFlipper.setOutAnimation(animations[3]);
        sportMedalFlipper.showPrevious();
        RxBus.getInstance().postWithData("SPORT_VIEW_PAGE_ENABLE", true);
        showingInfo = false;
    }

    /**
     * Shared by the back key and the toolbar back icon, so both behave the same.
     */
    private void toggleMedalView() {
        if (showingInfo)
            showMedalList();
        else
            closeActivity();
    }

    /**
     * The title view and the toolbar frame layout are shown alternately: VISIBLE hides the title,
     * as on the grid, while GONE shows it, as on the detail page. Nothing happens when the
     * fragment is not inside a FunctionDetailsActivity.
     */
    private void setToolbarState(int frameLayoutVisibility, String title) {
        FunctionDetailsActivity activity = getDetailsActivity();
        if (activity != null) {
            activity.getTitleView().setText(title);
            activity.getTitleView().setVisibility(frameLayoutVisibility == View.VISIBLE ? View.GONE : View.VISIBLE);
            activity.getToolbar().getFrameLayout().setVisibility(frameLayoutVisibility);
        }
    }

    /**
     * Sets the toolbar title to the medal name, slides forward to the detail page and posts false
     * on SPORT_VIEW_PAGE_ENABLE while it is shown.
     */
    private void showMedalInfo(String title) {
        setToolbarState(View.GONE, title);
        sportMedalFlipper.setInAnimation(animations[0]);
        sportMedalFlipper.setOutAnimation(animations[1]);
        sportMedalFlipper.showNext();
        RxBus.getInstance().postWithData("SPORT_VIEW_PAGE_ENABLE", false);
        showingInfo = true;
    }

    /**
     * Reused here to load the four flip animations with the fragment's context.
     */
    @Override
    protected void initLoadingDialog() {
        super.initLoadingDialog();
        animations[0] = AnimationUtils.loadAnimation(context, R.anim.register_anim_come_in);
        animations[1] = AnimationUtils.loadAnimation(context, R.anim.register_anim_come_out);
        animations[2] = AnimationUtils.loadAnimation(context, R.anim.register_anim_back_in);
        animations[3] = AnimationUtils.loadAnimation(context, R.anim.register_anim_back_out);
    }

    /**
     * Relies on initViews having run first, since baby and adapter are set there.
     */
    @Override
    protected void initListeners() {
        super.initListeners();
        presenter.fetchSportHonor(baby.getId());
        adapter.setListener(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        baby = AppSettings.getInstance(context).getCurrentBaby();
        setToolbarState(View.VISIBLE, null);

        adapter = new BaseRecyclerAdapter<Integer>(new ArrayList<>()) {

            @Override
            public void bindItem(BaseViewHolder baseViewHolder, Integer integer, int position) {
                AppCompatImageView icon = baseViewHolder.findView(R.id.medal_icon);
                AppCompatTextView title = baseViewHolder.findView(R.id.medal_title);

                // Medal title and icon; medals not yet acquired are shown in gray
                title.setText(medalNames[position]);
                icon.setImageResource(medalIcons[position]);

                // A medal counts as earned when honors holds more entries than its position: with
                // 3 honors, cells 0 to 2 keep their colours and cells 3 to 6 turn gray, and with
                // honors null all seven are gray.
                if (honors != null && honors.size() > position) {
                    ImageUtils.clearColorFilter(icon);
                } else {
                    ImageUtils.setGrayscale(icon);
                }

                LogUtils.debug(TAG, "sportHonorList：" + (honors == null ? 0 : honors.size()));

            }

            @Override
            public int getLayoutId(int i) {
                return R.layout.item_sport_medal_list;
            }
        };

        // One item per medal; the item values themselves are not used when binding.
        for (int i = 0; i < medalIcons.length; i++) {
            adapter.addItem(i);
        }

        // With GAP_HANDLING_NONE the layout manager does not rebalance spans on its own, so the
        // scroll listener below calls invalidateSpanAssignments on each scroll state change.
        layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        sportMedalRecyclerView.setLayoutManager(layoutManager);
        sportMedalRecyclerView.setAdapter(adapter);
        // The grid's scroll state is not saved or restored, and with no item animator
        // notifyDataSetChanged redraws cells without change animations.
        sportMedalRecyclerView.setSaveEnabled(false);
        sportMedalRecyclerView.setItemAnimator(null);

        sportMedalRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                layoutManager.invalidateSpanAssignments();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sport_medal;
    }

    @Override
    public SportMedalPresenter getPresenter() {
        return new SportMedalPresenter(this);
    }


    /**
     * Loaded sport honors from server
     */
    public void onHonorsLoaded(long babyId, ResponseGetSportHonorBean response) {
        // Drops null responses and responses whose babyId differs from the baby read in initViews.
        if (response == null) return;
        if (babyId != baby.getId()) return;

        // A nonzero errcode shows the server message and keeps the previous honors; a success
        // replaces honors and rebinds all seven cells so their colours follow the new count.
        if (response.getErrcode() != 0) {
            showToast(ErrorMessages.getErrorMessage(getContext(), response));
        } else {
            honors = (ArrayList<SportHonorBean>) response.getData();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Leaves the medal details or closes the page when the back key is pressed
     */
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        // Returning true reports the back key as handled here; any other key returns false.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            toggleMedalView();
            return true;
        }
        return false;
    }

    /**
     * Will be called for every items in adapter list when clicked
     */
    @Override
    public void onItemClick(View view, int position) {
        // Same earned rule as the grid: a position below the size of honors picks the acquired
        // text, otherwise the not-acquired text, both formatted with the baby's name.
        if (honors != null && honors.size() > position) {
            medalInfoTitle.setText(getString(acquiredFormTexts[position], baby.getName()));
        } else {
            medalInfoTitle.setText(getString(notAcquiredFormTexts[position], baby.getName()));
        }
        medalInfoIcon.setImageResource(medalInfoIcons[position]);
        showMedalInfo(getString(medalNames[position]));
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.toolbar_iv_left) {
            toggleMedalView();
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }


}

/*
 * Hosts the sport module inside a ViewFlipper with two states, moved between with showNext and
 * showPrevious. One is an overview: a ViewPager of sport info and two ranking pages, with a circle
 * indicator. The other is a settings page where a seek bar picks a daily step target. The current
 * target comes from the presenter's fetch and save callbacks, while the step figure arrives as
 * RxBus "stepback" events; both feed updateProgress. settingsRequested records whether the
 * settings page is open, so back and the toolbar icon return to the overview instead of closing
 * the activity. Each page switch posts SPORT_VIEW_PAGE_ENABLE on RxBus, false when settings open
 * and true when the overview returns.
 */
package com.alderel.watch.international.dolphin.ui.fragment;

import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alderel.watch.international.dolphin.BabyHolder;
import com.alderel.watch.international.dolphin.event2.RxBus;
import com.alderel.watch.international.dolphin.event2.RxEvent;
import com.alderel.watch.international.dolphin.module.bean.BabyBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponGetTagSportBean;
import com.alderel.watch.international.dolphin.module.getSportTagBean;
import com.alderel.watch.international.dolphin.presenter.TagSportPresenter;
import com.alderel.watch.international.dolphin.ui.activity.FunctionDetailsActivity;
import com.alderel.watch.international.dolphin.ui.fragment.base.BaseMvpFragment;
import com.alderel.watch.international.dolphin.ui.view.MTextSeekBar;
import com.alderel.watch.international.dolphin.ui.view.ThomeStepProgressView;
import com.alderel.watch.international.dolphin.ui.view.circleindicator.CircleIndicator;
import com.alderel.watch.international.dolphin.util.AppSettings;
import com.alderel.watch.international.dolphin.cache2.ErrorMessages;

import java.util.Locale;

import rx.Subscription;
import rx.functions.Action1;

import vn.masscom.gpskidwatch.R;

/**
 * 运动模块的总布局包括 运动一览 和 运动设置 等的fragment
 */
public class SportTabFragment extends BaseMvpFragment<TagSportPresenter> implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private static final String TAG = SportTabFragment.class.getSimpleName();
    private ViewPager viewPager;
    private CircleIndicator indicator;
    private BabyBean baby;
    private View sportTitle;
    private PagerAdapter adapter;
    /**
     * True only while the settings page is showing; handleToggle and a successful save reset it.
     */
    private boolean settingsRequested;
    private ViewFlipper flipper;

    private ImageView saveButton;
    private MTextSeekBar seekBar;
    private TextView progressText;
    private ThomeStepProgressView progressView;
    private float percent;
    private TextView percentText;

    private TextView goalStepText;
    private LinearLayout todayLayout;

    /**
     * Targets run from baseStep to maxStep, and the seek bar stores target minus baseStep, so its
     * range is 0 to 19000.
     */
    private final int baseStep = 1000;
    private final int maxStep = 20000;
    private int currentTarget = baseStep;
    /**
     * Slots 0 and 1 are the in and out animations for opening settings; slots 2 and 3 are used
     * when returning to the overview.
     */
    Animation[] animations = new Animation[4];

    /**
     * Created in subscribeStepEvents and released in onDestroy.
     */
    private Subscription subscription;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sport_tab;
    }

    private void showSportPage() {
        setToolbarVisible(View.VISIBLE);

        flipper.setInAnimation(animations[2]);
        flipper.setOutAnimation(animations[3]);
        // Steps back from the settings child to the overview; the new in and out animations are
        // set first so this transition uses the return pair.
        flipper.showPrevious();

        // 进入运动界面启用滑动手势
        RxBus.getInstance().postWithData("SPORT_VIEW_PAGE_ENABLE", true);
    }

    private void subscribeStepEvents() {
        // Requests the stored target; the reply comes back through onGetSportTagSuccess or
        // onGetSportTagError.
        presenter.fetchTagSport(context, BabyHolder.getBaby().getId());

        subscription = RxBus.getInstance().observeMainEvents().subscribe(new Action1<RxEvent>() {
            @Override
            public void call(RxEvent event) {
                switch (event.tag) {
                    // Only the "stepback" tag is handled, and other events are ignored. Its
                    // payload must be a String that parses as a float, or the cast or parseFloat
                    // throws. The value is kept in percent so that a later change of target can
                    // redraw with it.
                    case "stepback": String percentString = (String) event.obj;
                    percentText.setText(percentString);
                    percent = Float.parseFloat(percentString);
                    updateProgress(currentTarget, percent);
                    break;
                }
            }
        });
    }

    /**
     * Acts as "back": on the settings page it returns to the overview, otherwise it closes the
     * host activity.
     */
    private void handleToggle() {
        if (settingsRequested) {
            settingsRequested = false;

            showSportPage();
        } else {
            closeActivity();
        }
    }

    /**
     * The progress view gets 100 × plus / max; for example, target 5000 and plus 2500 give 50, and
     * the seek bar is moved to 5000 − 1000 = 4000. This is float division, so a target of 0 yields
     * Infinity or NaN rather than an exception.
     */
    private void updateProgress(float max, float plus) {
        progressView.setPercent(100 * plus / max);
        seekBar.setProgress((int) (max - baseStep));
    }

    /**
     * The toolbar frame layout takes the given visibility, while the title and right text take the
     * opposite one. Nothing happens when getDetailsActivity returns null.
     */
    private void setToolbarVisible(int visibility) {
        final FunctionDetailsActivity activity = getDetailsActivity();

        if (activity != null) {
            activity.showRightText().setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
            activity.getTitleView().setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
            activity.getToolbar().getFrameLayout().setVisibility(visibility);
        }
    }

    private void showSettingsPage() {
        setToolbarVisible(View.GONE);

        flipper.setInAnimation(animations[0]);
        flipper.setOutAnimation(animations[1]);
        flipper.showNext();

        // 进入设置界面禁用滑动手势
        RxBus.getInstance().postWithData("SPORT_VIEW_PAGE_ENABLE", false);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        viewPager.addOnPageChangeListener(this);
        saveButton.setOnClickListener(this);
        todayLayout.setOnClickListener(this);

        // Subscribes here, so onDestroy's unsubscribe depends on initListeners having run.
        subscribeStepEvents();
    }

    @Override
    protected void initViews() {
        super.initViews();

        animations[0] = AnimationUtils.loadAnimation(context, R.anim.register_anim_come_in);
        animations[1] = AnimationUtils.loadAnimation(context, R.anim.register_anim_come_out);
        animations[2] = AnimationUtils.loadAnimation(context, R.anim.register_anim_back_in);
        animations[3] = AnimationUtils.loadAnimation(context, R.anim.register_anim_back_out);

        // Name and pager pages use this baby, and getName is called without a null check.
        baby = AppSettings.getInstance(context).getCurrentBaby();

        // 设置标题, 显示头部布局.
        final FunctionDetailsActivity activity = getDetailsActivity();
        if (activity != null) {
            activity.getTitleView().setText(getString(R.string.sportTargetForm, baby.getName()));
            activity.showRightText().setOnClickListener(this);
            setToolbarVisible(View.VISIBLE);
        }

        sportTitle = rootView.findViewById(R.id.sport_title);
        viewPager = rootView.findViewById(R.id.view_pager);
        indicator = rootView.findViewById(R.id.indicator);
        flipper = rootView.findViewById(R.id.sport_flipper);

        saveButton = rootView.findViewById(R.id.sport_save_num);
        seekBar = rootView.findViewById(R.id.textseekbar);
        percentText = rootView.findViewById(R.id.tvPercent);

        goalStepText = rootView.findViewById(R.id.goal_step_number);
        progressText = rootView.findViewById(R.id.progress_text);
        todayLayout = rootView.findViewById(R.id.sport_today_sepet);
        progressView = rootView.findViewById(R.id.crpv);

        sportTitle.setBackgroundResource(R.color.theme_color_hero);
        adapter = new SportPagerAdapter(getChildFragmentManager(), baby);
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);

        // The starting label of 1000 steps matches seek bar progress 0.
        progressText.setText(String.format(Locale.US, "%d %s", baseStep, getString(R.string.step)));
        seekBar.setMax(maxStep - baseStep);
        // Progress p is shown as p + 1000; for example, 4000 shows "5000" followed by the step
        // word.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressText.setText(String.format(Locale.US, "%d %s", progress + baseStep, getString(R.string.step)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public TagSportPresenter getPresenter() {
        return new TagSportPresenter(this);
    }

    /**
     * Shows the raw "code | message" through showMessage, then a toast with the localized text if
     * getResId returns a positive id, otherwise the server message.
     */
    public void onGetSportTagError(ResponGetTagSportBean bean) {
        showMessage(bean.errcode + " | " + bean.errmsg);

        int id = ErrorMessages.getResId(bean.errcode);
        if (id > 0) {
            showToastRes(id);
        } else {
            showToast(bean.errmsg);
        }
    }

    public void onGetSportTagSuccess(ResponGetTagSportBean bean) {
        final getSportTagBean data = bean.data;
        goalStepText.setText(getString(R.string.stepTargetForm, data.getTarget()));
        // Kept so that later "stepback" events are measured against this target.
        currentTarget = data.getTarget();
        updateProgress(currentTarget, percent);
    }

    public boolean onBackKey(int keyCode, KeyEvent event) {
        // Checks the event's key code rather than the keyCode parameter, and consumes every back
        // press by returning true.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            logLifecycle("屏蔽返回键");
            handleToggle();
            return true;
        }
        return false;
    }

    public void onSetSportTargetError(ResponGetTagSportBean bean) {
        showMessage(bean.errcode + " | " + bean.errmsg);

        int id = ErrorMessages.getResId(bean.errcode);

        // Errcode 1113 gets no toast, only the showMessage line. Other codes without a mapped
        // resource get the generic network-error text rather than errmsg.
        if (bean.errcode != 1113) {
            if (id > 0) {
                showToastRes(id);
            } else {
                showToast(getString(R.string.networkErr));
            }
        }
    }

    public void onSetSportTargetSuccess(ResponGetTagSportBean bean) {
        showToast(getString(R.string.successForm, getString(R.string.setting)));
        if (settingsRequested) {
            settingsRequested = false;
            showSportPage();
        }

        // The saved target is read back from the seek bar, not from the response; progress 4000
        // becomes 5000.
        final int max = seekBar.getProgress() + baseStep;
        goalStepText.setText(getString(R.string.stepTargetForm, max));
        currentTarget = max;
        updateProgress(currentTarget, percent);
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_iv_left:
                handleToggle();
                break;
            case R.id.toolbar_tx_ok:
            case R.id.sport_save_num:
                // 保存数据
                int target = seekBar.getProgress() + baseStep;
                presenter.saveTagSport(context, BabyHolder.getBaby().getId(), target + "");
                break;
            case R.id.sport_today_sepet:
                settingsRequested = true;
                showSettingsPage();
                break;
        }
    }

    @Override
    public void onDestroy() {
        subscription.unsubscribe();
        super.onDestroy();
    }

    /**
     * Builds all three pages once in the constructor and holds them in a SparseArray, so getItem
     * returns the same instances and getCount is 3.
     */
    private static class SportPagerAdapter extends FragmentPagerAdapter {
        private final BabyBean baby;
        private final SparseArray<Fragment> pages;

        SportPagerAdapter(FragmentManager fm, BabyBean baby) {
            super(fm);

            this.baby = baby;
            pages = new SparseArray<>();
            pages.put(0, new SportInfoFragment());
            pages.put(1, NationalRankFragment.newInstance(baby));
            pages.put(2, NationalRankFragment2.newInstance(baby));
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Fragment getItem(int position) {
            return pages.get(position);
        }
    }
}

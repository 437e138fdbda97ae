/*
 * Hosts two pages in a pager, a SportTabFragment and a SportMedalFragment, and places tabs for
 * them in the activity toolbar. initViews builds the adapter and a TabLayout tied to the pager.
 * initListeners listens on RxBus for events that lock or unlock swiping and registers for page
 * changes. Toolbar clicks and key events from the activity are forwarded to the page that
 * currentPosition names, so currentPosition must follow onPageSelected. The RxBus subscription
 * lasts until onDestroy.
 */
package com.alderel.watch.international.dolphin.ui.fragment;

import android.content.Context;
import android.os.Build;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.alderel.watch.international.dolphin.event2.RxBus;
import com.alderel.watch.international.dolphin.event2.RxEvent;
import com.alderel.watch.international.dolphin.presenter.SportPresenter;
import com.alderel.watch.international.dolphin.ui.activity.FunctionDetailsActivity;
import com.alderel.watch.international.dolphin.ui.fragment.base.BaseMvpFragment;
import com.alderel.watch.international.dolphin.ui.view.CustomViewPager;
import com.alderel.watch.international.dolphin.util.CommonUtils;

import rx.Subscription;
import rx.functions.Action1;

import vn.masscom.gpskidwatch.R;

public class SportFragment extends BaseMvpFragment<SportPresenter> implements ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * Held so that onDestroy can unsubscribe from RxBus.
     */
    private Subscription subscription;
    private SportPagerAdapter pagerAdapter;
    @BindView(R.id.sport_page_view_pager)
    CustomViewPager sportPageViewPager;
    /**
     * Index of the selected page, 0 or 1; it is set only in onPageSelected and starts at 0 to
     * match the pager's first page.
     */
    private int currentPosition = 0;

    @Override
    protected void initListeners() {
        super.initListeners();
        subscription = RxBus.getInstance().observeMainEvents().subscribe(new Action1<RxEvent>() {
            @Override
            public void call(RxEvent rxEvent) {
                switch (rxEvent.tag) {
                    case "SPORT_VIEW_PAGE_ENABLE":
                        // For this tag the event's obj must be a Boolean; true allows swiping
                        // between pages and false blocks it.
                        boolean enable = (boolean) rxEvent.obj;
                        sportPageViewPager.setPagingEnabled(enable);
                        break;
                }
            }
        });
        // register this fragment for page change callbacks
        sportPageViewPager.addOnPageChangeListener(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The child fragment manager is used because the pages are nested inside this fragment.
        sportPageViewPager.setAdapter(pagerAdapter = new SportPagerAdapter(context, getChildFragmentManager()));
        sportPageViewPager.setPagingEnabled(true);
        FunctionDetailsActivity da = getDetailsActivity();
        // Toolbar setup runs only when a details activity is present; without one the pager still
        // works but has no tabs.
        if (da != null) {
            da.showRightText().setText(getString(R.string.save));
            da.initLeftIcon().setOnClickListener(this);
            FrameLayout toolbarX = da.getToolbar().getFrameLayout();
            TabLayout tab = new TabLayout(context);
            tab.setSelectedTabIndicatorColor(getResources().getColor(R.color.text_color_drak_gray));
            tab.setTabTextColors(getResources().getColor(R.color.text_color_gray), getResources().getColor(R.color.text_color_drak_gray));
            tab.setSelectedTabIndicatorHeight((int) CommonUtils.dpToPx(context, 2));
            tab.setTabMode(TabLayout.MODE_FIXED);
            int padding = (int) CommonUtils.dpToPx(context, 5);
            tab.setPadding(padding, 0, padding, 0);
            // -1 is MATCH_PARENT for both sizes, so the tabs fill the toolbar frame.
            toolbarX.addView(tab, new ViewGroup.LayoutParams(-1, -1));
            // setElevation exists only from API 21 onward.
            if (Build.VERSION.SDK_INT >= 21)
                tab.setElevation(CommonUtils.dpToPx(context, 3));
            // The tab titles come from the adapter's getPageTitle.
            tab.setupWithViewPager(sportPageViewPager);
        }
    }

    @Override
    public SportPresenter getPresenter() {
        return new SportPresenter(this);
    }

    /**
     * Position 1 goes to the medal page's onKeyEvent and any other position to the tab page's
     * onBackKey; the page's result is returned unchanged.
     */
    public boolean dispatchKeyToPage(int keyCode, KeyEvent event) {
        if (currentPosition == 1) {
            SportMedalFragment fragment = (SportMedalFragment) pagerAdapter.getItem(currentPosition);
            return fragment.onKeyEvent(keyCode, event);
        } else {
            SportTabFragment fragment = (SportTabFragment) pagerAdapter.getItem(currentPosition);
            return fragment.onBackKey(keyCode, event);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        currentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sport_page;
    }

    @Override
    public void onClick(View v) {
        // Uses the same routing as dispatchKeyToPage, so the left toolbar icon acts on the page
        // currently shown.
        if (currentPosition == 1) {
            SportMedalFragment fragment = (SportMedalFragment) pagerAdapter.getItem(currentPosition);
            fragment.onClick(v);
        } else {
            SportTabFragment fragment = (SportTabFragment) pagerAdapter.getItem(currentPosition);
            fragment.onClick(v);
        }
    }

    @Override
    public void onDestroy() {
        // subscription is assigned in initListeners, so that method must have run before the
        // fragment is destroyed.
        subscription.unsubscribe();
        super.onDestroy();
    }

    /**
     * Both page fragments are created in the constructor and kept by position, replaced by any instance
     * the fragment manager already holds; getItem hands back the kept instances.
     */
    private static class SportPagerAdapter extends FragmentPagerAdapter {
        Context context;
        private final SparseArray<Fragment> fragments;

        SportPagerAdapter(Context context, FragmentManager fragmentManager) {
            super(fragmentManager);
            this.context = context;
            // A SparseArray keyed by position, so getCount returns its size, which is two here.
            fragments = new SparseArray<>();
            fragments.put(0, new SportTabFragment());
            fragments.put(1, new SportMedalFragment());
        }

        // page count
        @Override
        public int getCount() {
            return fragments.size();
        }

        // page title
        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return context.getString(R.string.sport);
                case 1:
                    return context.getString(R.string.sportMedal);
                default:
                    // Any other position falls back to the adapter's default title.
                    return super.getPageTitle(position);
            }
        }

        // fragment shown at the given page
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After recreation the manager may return an existing fragment instead of calling
            // getItem. Storing it keeps getItem, and so dispatchKeyToPage and onClick, pointed at
            // the instance that is actually shown.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.put(position, fragment);
            return fragment;
        }
    }
}

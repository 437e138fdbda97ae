/*
 * Shows the current child's step counts as a line chart and a week view, with today's count as
 * text. initListeners reads the child, and loadSteps then either uses a file cache keyed by child
 * id or asks the presenter. The presenter's answer arrives in onStepListResult, which stores it in
 * the cache, or in onStepResultError. Both the cache and the network path feed updateChart and
 * post today's count on RxBus under "stepback".
 */
package com.alderel.watch.international.dolphin.ui.fragment;

import android.widget.TextView;

import butterknife.BindView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.alderel.watch.international.dolphin.BabyHolder;
import com.alderel.watch.international.dolphin.event2.RxBus;
import com.alderel.watch.international.dolphin.module.bean.BabyBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseGetStepBean;
import com.alderel.watch.international.dolphin.presenter3.SportInfoPresenter;
import com.alderel.watch.international.dolphin.ui.fragment.base.BaseMvpFragment;
import com.alderel.watch.international.dolphin.ui.view.CustomMarkerView;
import com.alderel.watch.international.dolphin.ui.view.WeekStepView;
import com.alderel.watch.international.dolphin.util.FileStorage;
import com.alderel.watch.international.dolphin.util.ChartHelper;
import com.alderel.watch.international.dolphin.util.DateUtils;
import com.alderel.watch.international.dolphin.util.LogUtils;
import com.alderel.watch.international.dolphin.cache2.ErrorMessages;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import vn.masscom.gpskidwatch.R;

public class SportInfoFragment extends BaseMvpFragment<SportInfoPresenter> {

    @BindView(R.id.tv_ranking)
    TextView mTvRanking;
    @BindView(R.id.view_week_step)
    WeekStepView mViewWeekStep;
    @BindView(R.id.mp_chart)
    LineChart mLineChart;
    @BindView(R.id.tv_unit)
    TextView mLineStep;
    /**
     * Seven slots, one per day shown; each updateChart call writes only the first viewCount of
     * them.
     */
    private int[] weekSteps = new int[7];
    private BabyBean baby;
    /**
     * Reused between updates; updateChart clears and refills it.
     */
    private ArrayList<Entry> chartEntries;

    /**
     * Formats today shifted by offset days as yyyyMMdd in the US locale, so -1 gives yesterday;
     * getStepOfDay matches this string exactly against each entry's date.
     */
    private String getDateByOffset(int offset) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, offset);
        return format.format(calendar.getTime());
    }

    /**
     * Linear search that returns the first entry with a matching date. A missing day returns 0,
     * while a stored negative value is returned as it is, which is why callers clamp the result.
     */
    private int getStepOfDay(int offset, List<ResponseGetStepBean.StepInfo> steplist) {
        String date = getDateByOffset(offset);
        LogUtils.error("date:" + date);
        for (ResponseGetStepBean.StepInfo bean : steplist) {
            if (bean.date.equals(date)) {
                return bean.step;
            }
        }
        return 0;
    }

    /**
     * Returns at once when there is no child. A cached list is charted directly; otherwise the
     * presenter is asked, and the dialog stays up until onStepListResult or onStepResultError.
     */
    private void loadSteps() {
        if (baby == null) return;
        loadingDialog.show();
        // The cast requires the cached object to be an ArrayList of StepInfo, as stored by
        // onStepListResult.
        ArrayList<ResponseGetStepBean.StepInfo> cacheSteps = (ArrayList<ResponseGetStepBean.StepInfo>) FileStorage.create(getContext().getFilesDir()).get("step_list" + baby.getId());
        if (cacheSteps != null) {
            LogUtils.error("使用缓存数据");
            updateChart(cacheSteps);
            int step = getStepOfDay(0, cacheSteps);
            if (step < 0) {
                step = 0;
            }
            mLineStep.setText(getString(R.string.stepsForm, step));//折线图里
            RxBus.getInstance().postWithData("stepback", "" + getStepOfDay(0, cacheSteps));
        } else {
            if (baby != null) {
                presenter.loadStep(getContext(), baby.id);
            }
        }
    }

    private void initChart() {
        ChartHelper.styleChart(mLineChart);
        CustomMarkerView mv = new CustomMarkerView(context, R.layout.chart_marker_view);
        mLineChart.setMarkerView(mv);
    }

    /**
     * Sorts the list in place by StepInfo's own ordering, so the caller's list is reordered,
     * including one read from the cache.
     */
    private void updateChart(List<ResponseGetStepBean.StepInfo> steplist) {
        Collections.sort(steplist);
        int todayStep = getStepOfDay(0, steplist);
        if (todayStep < 0) todayStep = 0;
        mLineStep.setText(getString(R.string.stepsForm, todayStep));//折线图里
        // viewCount is the number of days to chart: 7 when the value equals Calendar.SUNDAY,
        // otherwise one less than the value, so a value of 4 charts three days.
        int week = DateUtils.getDayOfWeek();
        int viewCount;
        if (week != Calendar.SUNDAY) {
            viewCount = week - 1;
        } else {
            viewCount = 7;
        }
        if (chartEntries == null) {
            chartEntries = new ArrayList<>();
        }
        chartEntries.clear();
        Entry entry = null;
        LogUtils.error("==" + steplist.toString());
        for (int i = 0; i < viewCount; i++) {
            entry = null;
            // The offset viewCount-1-i puts the oldest day at i=0 and today last; with viewCount
            // 3, i runs 0, 1, 2 over offsets 2, 1, 0.
            String mTime = DateUtils.getDateDaysAgo(viewCount - 1 - i);
            LogUtils.error("==mTime" + mTime);
            for (ResponseGetStepBean.StepInfo bean : steplist) {
                if (bean.getDate().equals(mTime)) {
                    int step = bean.getStep();
                    // A step value of -1 is written back as 0 in the list itself before the entry
                    // is built, so the entry gets 0.
                    if (step == -1) {
                        bean.setStep(0);
                    }
                    entry = new Entry(bean.getStep(), i);
                    break;
                }
            }
            // Days with no matching date are charted as 0.
            if (entry == null) {
                entry = new Entry(0, i);
            }
            chartEntries.add(entry);
            weekSteps[i] = (int) entry.getVal();
        }
        mViewWeekStep.setSteps(weekSteps);
        // With a single point, the axes are set from today's count, and only when that count is
        // above zero.
        if (viewCount == 1 && todayStep > 0) {
            ChartHelper.configureAxes(mLineChart.getXAxis(), mLineChart.getAxisLeft(), todayStep);
        }
        ChartHelper.setChartData(context, mLineChart, chartEntries);
        // Dismisses the dialog that loadSteps showed, on both the cache path and the network path.
        loadingDialog.dismiss();
    }

    @Override
    public void handleError(Throwable e) {
        super.handleError(e);
        showToast(getString(R.string.networkErr));
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        baby = BabyHolder.getBaby();
        if (baby == null) {
            LogUtils.error("拿不到baby--");
        }
        loadSteps();
        initChart();
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    public SportInfoPresenter getPresenter() {
        return new SportInfoPresenter(this);
    }

    public void onStepResultError(ResponseGetStepBean responseBean) {
        loadingDialog.dismiss();
        showMessage(responseBean.errcode + " | " + responseBean.errmsg);
        int errorResId = ErrorMessages.getResId(responseBean.errcode);
        // Code 1113 goes to showNetworkError. Other codes show a mapped string resource when
        // getResId returns one above 0, otherwise the generic network error text.
        if (responseBean.errcode == 1113) {
            showNetworkError();
        } else if (errorResId > 0) {
            showToastRes(errorResId);
        } else {
            showToast(getString(R.string.networkErr));
        }
    }

    public void onStepListResult(ResponseGetStepBean bean) {
        // baby must be non-null here; it is whenever loadSteps went on to call the presenter.
        String key = "step_list" + baby.getId();
        // Stored under the key loadSteps reads, with a lifetime of 60 s.
        FileStorage.create(getContext().getFilesDir()).put(key, bean.getData(), 60 * 1000);
        List<ResponseGetStepBean.StepInfo> steplist = bean.getData();
        updateChart(steplist);
        RxBus.getInstance().postWithData("stepback", "" + getStepOfDay(0, steplist));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sport_info;
    }
}

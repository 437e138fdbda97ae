/*
 * Binds SportInfoFragment's ranking text, week step view, line chart and step text fields to the
 * layout by id in the constructor, and nulls the same four fields in unbind. A missing view or a
 * view of the wrong class makes the lookup throw. Calling unbind a second time throws
 * IllegalStateException, because the first call cleared the target reference.
 */
package com.alderel.watch.international.dolphin.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.alderel.watch.international.dolphin.ui.view.WeekStepView;

import vn.masscom.gpskidwatch.R;

public class SportInfoFragment_ViewBinding implements Unbinder {
    private SportInfoFragment b;

    public SportInfoFragment_ViewBinding(SportInfoFragment target, View source) {
        this.b = target;

        target.mTvRanking = Utils.findRequiredViewAsType(source, R.id.tv_ranking, "field 'mTvRanking'", TextView.class);
        target.mViewWeekStep = Utils.findRequiredViewAsType(source, R.id.view_week_step, "field 'mViewWeekStep'", WeekStepView.class);
        target.mLineChart = Utils.findRequiredViewAsType(source, R.id.mp_chart, "field 'mLineChart'", LineChart.class);
        target.mLineStep = Utils.findRequiredViewAsType(source, R.id.tv_unit, "field 'mLineStep'", TextView.class);
    }

    @Override
    public void unbind() {
        SportInfoFragment target = this.b;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.b = null;

        target.mTvRanking = null;
        target.mViewWeekStep = null;
        target.mLineChart = null;
        target.mLineStep = null;
    }
}

/*
 * Lets the user tick days on a fixed seven-row week list and hands the resulting WeekChoose back
 * to the caller. A WeekChoose may arrive under the week_choose extra set by newIntent; otherwise
 * the one created at the field is used. Rows read their checked state from it when drawn. Each
 * click flips both the row's check view and the matching day in it. Both the toolbar's left icon
 * and the back key return it with RESULT_OK under the same key, which getWeekChoose reads on the
 * caller's side.
 */
package com.alderel.watch.international.dolphin.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alderel.watch.international.dolphin.module.bean.WeekChoose;
import com.alderel.watch.international.dolphin.ui.view.TntToolbar;
import com.alderel.watch.international.dolphin.util.LogUtils;

import java.io.Serializable;

import vn.masscom.gpskidwatch.R;

public class ChooseWeeksActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = ChooseWeeksActivity.class.getSimpleName();
    private TntToolbar toolbar;
    private ListView listView;
    private WeekAdapter adapter;

    /**
     * Holds the selection that is edited in place and returned. onCreate replaces it when a valid
     * WeekChoose arrives in the launch Intent.
     */
    private WeekChoose weekChoose = new WeekChoose();

    private void bindBackButton() {
        toolbar.getIvLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left toolbar icon returns the selection rather than cancelling.
                returnResult();
            }
        });
    }

    private void initAdapter() {
        adapter = new WeekAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * Returns null for a null Intent. It reads the same key that returnResult writes.
     */
    public static WeekChoose getWeekChoose(Intent data) {
        if (data == null) {
            return null;
        }
        return (WeekChoose) data.getSerializableExtra("week_choose");
    }

    /**
     * Both the back key and the left toolbar icon end here, so leaving the screen those ways gives
     * RESULT_OK with the current selection rather than a cancel.
     */
    private void returnResult() {
        Intent intent = new Intent();
        intent.putExtra("week_choose", weekChoose);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        listView = findViewById(R.id.list_view);
    }

    public static Intent newIntent(Context context, WeekChoose weekChoose) {
        Intent intent = new Intent(context, ChooseWeeksActivity.class);
        intent.putExtra("week_choose", weekChoose);
        return intent;
    }

    /**
     * Maps a list position to its day, Monday first: position 0 gives MON and 6 gives SUN. Any
     * other position gives null, but the adapter has seven rows, so clicks stay in range.
     */
    private WeekChoose.Week getWeekByIndex(int position) {
        WeekChoose.Week week = null;
        switch (position) {
            case 0:
                week = WeekChoose.Week.MON;
                break;
            case 1:
                week = WeekChoose.Week.TUE;
                break;
            case 2:
                week = WeekChoose.Week.WED;
                break;
            case 3:
                week = WeekChoose.Week.THU;
                break;
            case 4:
                week = WeekChoose.Week.FRI;
                break;
            case 5:
                week = WeekChoose.Week.SAT;
                break;
            case 6:
                week = WeekChoose.Week.SUN;
                break;
        }
        return week;
    }

    private void initListener() {
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed, so it is in place when the activity
        // closes.
        returnResult();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_weeks);
        Intent intent = getIntent();
        if (intent != null) {
            Serializable serializableExtra = intent.getSerializableExtra("week_choose");
            // A missing or wrongly typed extra keeps the WeekChoose created at the field.
            if (serializableExtra != null && serializableExtra instanceof WeekChoose) {
                weekChoose = (WeekChoose) serializableExtra;
            }
        }
        LogUtils.debug(TAG, weekChoose.toString());
        // The views must be found before the back button, adapter and click listener are bound to
        // them.
        initViews();
        bindBackButton();
        initAdapter();
        initListener();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // State is read from the clicked row's own check view, and both that view and weekChoose
        // are updated, so no redraw is needed. When the row is redrawn later, it shows the value
        // stored in weekChoose.
        View checkView = view.findViewById(R.id.cb_check);
        if (checkView.isSelected()) {
            checkView.setSelected(false);
            weekChoose.setWeekSelected(getWeekByIndex(position), false);
        } else {
            checkView.setSelected(true);
            weekChoose.setWeekSelected(getWeekByIndex(position), true);
        }
    }

    /**
     * Always seven rows, one per day. getView builds each row from the position alone.
     */
    class WeekAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return 7;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            WeekViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_week_choose, parent, false);
                holder = new WeekViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (WeekViewHolder) convertView.getTag();
            }
            String weekStr = null;
            boolean isChecked = false;
            // Uses the same Monday-first order as getWeekByIndex. The two switches must stay in
            // step, or a click would change a different day than the row shows.
            switch (position) {
                case 0:
                    weekStr = getString(R.string.everyMon);
                    isChecked = weekChoose.isWeekSelected(WeekChoose.Week.MON);
                    break;
                case 1:
                    weekStr = getString(R.string.everyTues);
                    isChecked = weekChoose.isWeekSelected(WeekChoose.Week.TUE);
                    break;
                case 2:
                    weekStr = getString(R.string.everyWed);
                    isChecked = weekChoose.isWeekSelected(WeekChoose.Week.WED);
                    break;
                case 3:
                    weekStr = getString(R.string.everyThur);
                    isChecked = weekChoose.isWeekSelected(WeekChoose.Week.THU);
                    break;
                case 4:
                    weekStr = getString(R.string.everyFri);
                    isChecked = weekChoose.isWeekSelected(WeekChoose.Week.FRI);
                    break;
                case 5:
                    weekStr = getString(R.string.everySat);
                    isChecked = weekChoose.isWeekSelected(WeekChoose.Week.SAT);
                    break;
                case 6:
                    weekStr = getString(R.string.everySun);
                    isChecked = weekChoose.isWeekSelected(WeekChoose.Week.SUN);
                    break;
            }
            holder.titleView.setText(weekStr);
            holder.checkView.setSelected(isChecked);
            return convertView;
        }
    }

    /**
     * Caches the row's text and check views and is stored in the row's tag.
     */
    class WeekViewHolder {
        TextView titleView;
        View checkView;

        WeekViewHolder(View rootView) {
            titleView = rootView.findViewById(R.id.tv_text);
            checkView = rootView.findViewById(R.id.cb_check);
        }
    }
}

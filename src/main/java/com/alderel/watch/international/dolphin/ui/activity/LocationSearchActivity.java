/*
 * Suggests places through the AMap input-tips service as the user types and returns the chosen one
 * to the caller. onCreate inflates the layout, finds the views, builds the tip adapter and then
 * registers the listeners, which needs the adapter to exist. Each text change starts an
 * asynchronous tips query, and its callback, onGetInputtips, hands the list to the adapter.
 * Tapping a tip that has coordinates returns its latitude, longitude and name and finishes. The
 * static getters read those values back.
 */
package com.alderel.watch.international.dolphin.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.alderel.watch.international.dolphin.adapter.TipSearchAdapter;
import com.alderel.watch.international.dolphin.util.ToastHelper;
import com.alderel.watch.international.dolphin.util.LogUtils;

import java.util.List;

import vn.masscom.gpskidwatch.R;

public class LocationSearchActivity extends AppCompatActivity implements TextWatcher, Inputtips.InputtipsListener, TipSearchAdapter.OnTipClickListener {
    private static final String TAG = LocationSearchActivity.class.getSimpleName();
    private static final String cityCode = null;
    private RecyclerView recyclerView;
    private TipSearchAdapter adapter;
    private LinearLayoutManager layoutManager;
    private EditText searchEdit;
    private View searchButton;

    /**
     * Returns -1.0 when the intent is null or has no latitude extra; getLng does the same for
     * longitude.
     */
    public static double getLat(@Nullable Intent data) {
        return data != null ? data.getDoubleExtra("key_lat", -1.0) : -1.0;
    }

    public static double getLng(@Nullable Intent data) {
        return data != null ? data.getDoubleExtra("key_lng", -1.0) : -1.0;
    }

    public static String getAreaName(@Nullable Intent data) {
        return data != null ? data.getStringExtra("key_area_name") : null;
    }

    /**
     * A tip without a point shows a toast and returns early, so the screen stays open. A null tip
     * finishes with RESULT_OK and no extras.
     */
    private void finishWithTip(Tip tip) {
        Intent intent = new Intent();
        if (tip != null) {
            LatLonPoint point = tip.getPoint();
            if (point == null) {
                ToastHelper.getInstance().showToastResId(R.string.locationDataEmpty);
                return;
            }
            intent.putExtra("key_lat", point.getLatitude());
            intent.putExtra("key_lng", point.getLongitude());
            intent.putExtra("key_area_name", tip.getName());
        }
        this.setResult(Activity.RESULT_OK, intent);
        this.finish();
    }

    private void findViews(Bundle savedInstanceState) {
        searchEdit = findViewById(R.id.et_text);
        searchButton = findViewById(R.id.btn_seach);
        recyclerView = findViewById(R.id.recyclerView);
    }

    private void bindListeners() {
        searchEdit.addTextChangedListener(this);
        adapter.setListener(this);
    }

    private void setupRecyclerView(Bundle savedInstanceState) {
        adapter = new TipSearchAdapter();
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_search);
        findViews(savedInstanceState);
        setupRecyclerView(savedInstanceState);
        bindListeners();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every change, including clearing the field, builds a fresh query from the full text,
        // with a null city code and the city limit turned on.
        InputtipsQuery inputTipsQuery = new InputtipsQuery(s.toString(), cityCode);
        inputTipsQuery.setCityLimit(true);
        Inputtips inputTips = new Inputtips(LocationSearchActivity.this, inputTipsQuery);
        inputTips.setInputtipsListener(this);
        // Replies come back through onGetInputtips; earlier requests are not cancelled when a new
        // one starts.
        inputTips.requestInputtipsAsyn();

    }

    @Override
    public void onItemClick(TipSearchAdapter.TipViewHolder holder, View view, int position, List<Tip> tips) {
        // position indexes the tips list the adapter supplies.
        Tip tip = tips.get(position);
        finishWithTip(tip);
    }

    @Override
    public void onGetInputtips(List<Tip> list, int i) {
        // i is the status code the service passes with the reply; the list goes to the adapter
        // whatever its value.
        LogUtils.debug(TAG, "onGetInputtips: list = " + list + " i = " + i);
        adapter.setTips(list);
    }
}

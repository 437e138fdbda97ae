/*
 * Searches place names through a GeoNames search endpoint as the user types and returns the chosen
 * place to the caller. onCreate inflates the layout, finds the views, builds the list adapter and
 * then registers the text and click listeners. Each text change sends an asynchronous HTTP
 * request, and the parsed results are handed to the adapter on the main thread. Tapping a result
 * puts its latitude, longitude and name into the result intent and finishes. The static getters
 * read those values back on the caller's side.
 */
package com.alderel.watch.international.dolphin.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alderel.watch.international.dolphin.adapter.LocationSearchAdapter;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.util.LogUtils;
import com.alderel.watch.international.dolphin.module.bean.GeonamesBean;
import com.alderel.watch.international.dolphin.module.bean.GoogleGeoResponse;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import vn.masscom.gpskidwatch.R;

/**
 * 搜索地址
 */
public class LocationGoolgeSearchActivity extends AppCompatActivity implements TextWatcher, LocationSearchAdapter.OnSearchClickListener {
    private static final String TAG = LocationGoolgeSearchActivity.class.getSimpleName();
    private static final String cityCode = null;
    private RecyclerView recyclerView;
    private LocationSearchAdapter adapter;
    private LinearLayoutManager layoutManager;
    private EditText searchEdit;
    private View searchButton;

    /**
     * Returns -1 when the intent is null or lacks the extra; getLng behaves the same way.
     */
    public static double getLat(@Nullable Intent data) {
        return data != null ? data.getDoubleExtra("key_lat", -1) : -1;
    }

    public static double getLng(@Nullable Intent data) {
        return data != null ? data.getDoubleExtra("key_lng", -1) : -1;
    }

    /**
     * Null when the intent is null or the extra is absent.
     */
    public static String getAreaName(@Nullable Intent data) {
        return data != null ? data.getStringExtra("key_area_name") : null;
    }

    /**
     * A null place still finishes with RESULT_OK but no extras, so the getters then yield -1, -1
     * and null.
     */
    private void finishWithResult(GeonamesBean geoCode) {
        Intent intent = new Intent();
        if (geoCode != null) {
            intent.putExtra("key_lat", geoCode.getLat());
            intent.putExtra("key_lng", geoCode.getLng());
            intent.putExtra("key_area_name", geoCode.getName());
        }
        this.setResult(Activity.RESULT_OK, intent);
        this.finish();
    }

    private void findViews(Bundle savedInstanceState) {
        searchEdit = findViewById(R.id.et_text);
        searchButton = findViewById(R.id.btn_seach);
        recyclerView = findViewById(R.id.recyclerView);
    }

    /**
     * The adapter is created in setupRecyclerView, so this must run after it; onCreate keeps that
     * order.
     */
    private void bindListeners() {
        searchEdit.addTextChangedListener(this);
        adapter.setListener(this);
    }

    private void setupRecyclerView(Bundle savedInstanceState) {
        adapter = new LocationSearchAdapter();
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
        // Clearing the field sends no request and leaves the last results listed.
        if (TextUtils.isEmpty(s)) {
            return;
        }
        String url;
        //搜搜地址
        url = System.getProperty("gpskidwatch.server.places", "http://api.geonames.org") + "/searchJSON?&username=example_user&name=" + Uri.encode(s.toString());

        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        // Every edit sends its own request and nothing cancels older ones, so the reply that
        // arrives last is the one handed to the adapter last.
        HttpUtils.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Reading or parsing errors, including a missing body, land in the catch below
                    // and are only printed.
                    String json = response.body().string();
                    GoogleGeoResponse geoResponse = JSON.parseObject(json, GoogleGeoResponse.class);
                    if (geoResponse == null) {
                        return;
                    }

                    // The reply comes on OkHttp's thread; the list is changed on the main thread.
                    runOnUiThread(() -> adapter.setResults(geoResponse.getGeonames()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onItemClick(LocationSearchAdapter.SearchViewHolder holder, View view, int position, List<GeonamesBean> results) {
        // position indexes the results list passed in by the adapter; that entry becomes the
        // activity's result.
        GeonamesBean geoCode = results.get(position);
        LogUtils.debug(TAG, "onItemClick: " + geoCode.toString());
        finishWithResult(geoCode);
    }
}

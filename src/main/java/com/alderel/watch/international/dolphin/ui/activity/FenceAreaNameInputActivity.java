/*
 * Lets the user edit one piece of text and hands it back to the caller. newIntent stores the
 * starting text under "key_text", and onCreate prefills the field from it. The toolbar's save
 * button and the keyboard's Done action both end in saveAndFinish, which returns the current text
 * under the same key with RESULT_OK. The caller then reads it with getInputText.
 */
package com.alderel.watch.international.dolphin.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alderel.watch.international.dolphin.ui.view.TntToolbar;

import vn.masscom.gpskidwatch.R;

/**
 * 输入安全区域名称
 */
public class FenceAreaNameInputActivity extends AppCompatActivity implements TextView.OnEditorActionListener {
    /**
     * origin may be null, and the field then starts empty.
     */
    public static Intent newIntent(Context context, String origin) {
        Intent intent = new Intent(context, FenceAreaNameInputActivity.class);
        intent.putExtra("key_text", origin);
        return intent;
    }

    private TntToolbar toolbar;
    private EditText inputEditText;


    private void onSaveClicked(View v) {
        saveAndFinish();
    }

    /**
     * Returns null both for a null intent and when the intent carries no "key_text" extra, so
     * callers must handle null.
     */
    public static String getInputText(Intent intent) {
        if (intent == null) {
            return null;
        }
        return intent.getStringExtra("key_text");
    }

    private void saveAndFinish() {
        Intent data = new Intent();
        // An empty field is returned as an empty string, not null.
        data.putExtra("key_text", inputEditText.getText().toString());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fence_area_name_input);
        toolbar = findViewById(R.id.toolbar);
        inputEditText = findViewById(R.id.et_text);
        toolbar.setRightButton(getString(R.string.save), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveClicked(v);
            }
        });

        Intent intent = getIntent();
        if (intent != null) {
            inputEditText.setText(intent.getStringExtra("key_text"));
            // Puts the cursor after the prefilled text so typing appends to it.
            inputEditText.setSelection(inputEditText.getText().length());
        }
        inputEditText.setOnEditorActionListener(this);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action is consumed; returning false for other actions leaves them to the
        // default editor handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            saveAndFinish();
            return true;
        }
        return false;
    }
}

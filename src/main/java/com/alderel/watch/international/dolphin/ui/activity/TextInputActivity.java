/*
 * Shows a one-field text editor under a toolbar and returns the typed text to the caller. Callers
 * build the launch intent with createIntent, createIntentWithOptions or Builder, and each of these
 * puts the same six extras. initData reads those extras back to set the title, hint, length filter
 * and input type. The toolbar's save button and the keyboard's Done action both go through
 * onSaveClicked. It checks for emptiness against the nullable flag before submitResult returns the
 * text under "key_text". getResultText reads that extra from the result intent.
 */
package com.alderel.watch.international.dolphin.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.ui.activity.base.BaseActivity;
import com.alderel.watch.international.dolphin.ui.view.IconEditText;
import com.alderel.watch.international.dolphin.ui.view.TntToolbar;
import com.alderel.watch.international.dolphin.util.ToastHelper;

import vn.masscom.gpskidwatch.R;

public class TextInputActivity extends BaseActivity implements TextView.OnEditorActionListener {
    private TntToolbar toolbar;
    private IconEditText editText;

    /**
     * Whether an empty value may be saved; set from the "key_nullable" extra in initData.
     */
    private boolean nullable = false;

    /**
     * Defaults: at most 20 characters, plain text input, and empty input not allowed.
     */
    public static Intent createIntent(Context context, String title, String hint, String text) {
        return createIntentWithOptions(context, title, hint, text, 20,
                InputType.TYPE_CLASS_TEXT, false);
    }

    @Deprecated
    public static Intent createIntentWithOptions(Context context, String title, String hint,
                                                 String text, int maxLength,
                                                 int inputType, boolean nullable) {
        Intent intent = new Intent(context, TextInputActivity.class);
        intent.putExtra("key_title", title);
        intent.putExtra("key_text", text);
        intent.putExtra("key_hint_text", hint);
        intent.putExtra("key_max_length", maxLength);
        intent.putExtra("key_input_type", inputType);
        intent.putExtra("key_nullable", nullable);
        return intent;
    }

    /**
     * Empty input is refused with a toast unless nullable is true; any other text is submitted.
     */
    private void onSaveClicked(View v) {
        if (!nullable && TextUtils.isEmpty(editText.getText())) {
            ToastHelper.getInstance().showToastResId(R.string.contentBlankErr);
        } else {
            submitResult();
        }
    }

    /**
     * Returns null for a null intent, so callers can pass the result data straight in.
     */
    public static String getResultText(Intent intent) {
        if (intent == null) return null;
        return intent.getStringExtra("key_text");
    }

    /**
     * Sends RESULT_OK with the current text and closes the screen.
     */
    private void submitResult() {
        Intent intent = new Intent();
        intent.putExtra("key_text", editText.getText().toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_text_input;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        toolbar = findViewById(R.id.toolbar);
        editText = findViewById(R.id.et_text);
        toolbar.setRightButton(getString(R.string.save), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveClicked(v);
            }
        });
        editText.setOnEditorActionListener(this);

        // Missing extras fall back to a maximum length of 20 and input type 0. That 0 differs from
        // the TYPE_CLASS_TEXT that createIntent and Builder supply.
        Intent intent = getIntent();
        String title = intent.getStringExtra("key_title");
        String text = intent.getStringExtra("key_text");
        String hintText = intent.getStringExtra("key_hint_text");
        int maxLength = intent.getIntExtra("key_max_length", 20);
        int inputType = intent.getIntExtra("key_input_type", 0);
        nullable = intent.getBooleanExtra("key_nullable", false);

        toolbar.getTitle().setText(title);
        editText.setText(text);
        editText.setHint(hintText);
        // Replaces any filters already on the field with just the length limit.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        editText.setInputType(inputType);
    }

    /**
     * This screen has no presenter.
     */
    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    /**
     * Only the Done action is consumed; any other action returns false and keeps its default
     * handling.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            onSaveClicked(v);
            return true;
        }
        return false;
    }

    /**
     * Collects options for createIntentWithOptions. Its defaults match createIntent, and title,
     * text and hint stay null unless set.
     */
    public static class Builder {
        private final Context context;
        private String title;
        private String text;
        private String hint;
        private int maxLength = 20;
        private int inputType = InputType.TYPE_CLASS_TEXT;
        private boolean nullable;

        public Builder(Context context) {
            this.context = context;
        }

        public Intent build() {
            // The context is checked when building rather than in the constructor, so a null
            // context fails here with a RuntimeException.
            if (context == null) throw new RuntimeException("context is null");
            return createIntentWithOptions(context, title, hint, text, maxLength, inputType, nullable);
        }

        public Builder setInputType(int inputType) {
            this.inputType = inputType;
            return this;
        }

        public Builder setMaxLength(int maxLength) {
            this.maxLength = maxLength;
            return this;
        }

        public Builder setNullable(boolean nullable) {
            this.nullable = nullable;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setHint(String hint) {
            this.hint = hint;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
    }
}

/*
 * Edits one phrase of the text template list. The list screen posts a sticky EventCodeMessage with
 * the phrase's index and text, and once this fragment registers on the bus in onStart the handler
 * fills the field and removes that event. On the toolbar OK it checks the network and for
 * non-empty trimmed text, posts a sticky EventNamedValue with the same index and the new text, and
 * finishes the activity.
 */
package com.alderel.watch.international.dolphin.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.alderel.watch.international.dolphin.event.EventCodeMessage;
import com.alderel.watch.international.dolphin.event.EventNamedValue;
import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.ui.activity.FunctionDetailsActivity;
import com.alderel.watch.international.dolphin.ui.fragment.base.BaseMvpFragment;
import com.alderel.watch.international.dolphin.ui.view.IconEditText;
import com.alderel.watch.international.dolphin.util.CommonUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vn.masscom.gpskidwatch.R;

/**
 * Edits a single text template
 */

public class TextTemplatesEditFragment extends BaseMvpFragment implements View.OnClickListener {
  /**
   * Index of the phrase being edited, taken from the incoming event and sent back unchanged so the
   * list replaces the right entry.
   */
  private int phraseIndex;

  @BindView(R.id.et_text) IconEditText mEtText;

  private void initToolbar() {
    FunctionDetailsActivity activityBase = getDetailsActivity();
    TextView mTitle;
    if (activityBase != null) {
      mTitle = activityBase.getTitleView();
      activityBase.showRightText().setOnClickListener(this);
      activityBase.initLeftIcon().setOnClickListener(this);
      if(mTitle != null){
        mTitle.setText(getString(R.string.editPhrase));
      }
    }
  }

  @Override protected void initViews() {
    super.initViews();
    initToolbar();
    mEtText.setMaxLength(40);
  }


  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN) public void handlerEventModifyTextTemplate(EventCodeMessage event) {
    phraseIndex = event.code;
    mEtText.getText().toString().trim();
    // Empty text leaves the field as it is; otherwise the caret moves to the end of the text.
    if (!TextUtils.isEmpty(event.text)) {
      mEtText.setText(event.text);
      mEtText.setSelection(event.text.length());
    }
    // Removing the sticky event stops it being delivered again on the next register in onStart.
    EventBus.getDefault().removeStickyEvent(event);
  }
  
  @Override public void onClick(View v) {
    int vId = v.getId();
    if (vId == R.id.toolbar_iv_left) {
      closeActivity();
    } else if (vId == R.id.toolbar_tx_ok) {
      if(!CommonUtils.isNetworkAvailable(context)){
        showToast(getString(R.string.networkErr));
        return;
      }

      String etString = mEtText.getText().toString().trim();
      if (TextUtils.isEmpty(etString)) {
        showToast(getString(R.string.contentBlankErr));
        return;
      }

      // Sticky, so the list fragment receives it when it next registers on the bus, even if it is
      // not registered at that moment.
      EventBus.getDefault().postSticky(new EventNamedValue(phraseIndex, etString));
      getActivity().finish();
    }
  }

  @Override public void onStart() {
    super.onStart();
    EventBus.getDefault().register(this);
  }

  @Override public void onStop() {
    super.onStop();
    EventBus.getDefault().unregister(this);
  }

  @Override protected int getLayoutId() {
    return R.layout.fragment_text_template_edit;
  }

  @Override
  public BasePresenter getPresenter() {
    return null;
  }
}

/*
 * Shows a static help page for when Wi-Fi is not connected. It has no presenter; initViews only
 * titles the host activity and wires its left icon to onClick, which closes the activity.
 */
package com.alderel.watch.international.dolphin.ui.fragment;

import android.view.View;
import android.widget.TextView;

import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.ui.activity.FunctionDetailsActivity;
import com.alderel.watch.international.dolphin.ui.fragment.base.BaseMvpFragment;

import vn.masscom.gpskidwatch.R;

public class WifiHelpFragment extends BaseMvpFragment implements View.OnClickListener {

    @Override
    public BasePresenter getPresenter() {
        // A null presenter is returned because this page makes no requests.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wifi_not_conn_help;
    }

    @Override
    protected void initViews() {
        super.initViews();

        setupTitle();
    }

    @Override
    public void onClick(View view) {
        // Only the toolbar_iv_left id closes the activity; clicks from any other id are ignored.
        switch (view.getId()) {
            case R.id.toolbar_iv_left:
                closeActivity();
                break;
        }
    }

    /**
     * 设置标题.
     */
    private void setupTitle() {
        final FunctionDetailsActivity activity = getDetailsActivity();
        // Does nothing when getDetailsActivity returns null, and the title text is skipped when
        // the title view is null.
        if (activity != null) {
            final TextView title = activity.getTitleView();
            final View back = activity.initLeftIcon();
            back.setOnClickListener(this);

            if (title != null) {
                title.setText(getString(R.string.addWifiHelp));
            }
        }
    }
}

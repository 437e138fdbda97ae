/*
 * Passes the fragment's user-visible hint to subclasses through onVisibilityChanged, but only
 * after onCreate has run. A hint that arrives earlier is held back and is delivered in
 * onActivityCreated.
 */
package com.alderel.watch.international.dolphin.ui.fragment.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * 实现当前fragment的懒加载
 */
public class BaseLazyFragment extends Fragment {
    protected void onVisibilityChanged(boolean visible) {
    }

    private boolean isCreated = false;

    private void notifyVisibilityChanged() {
        // Any hint set before onCreate is not reported here; the onActivityCreated call reports it
        // later.
        if (isCreated) {
            onVisibilityChanged(getUserVisibleHint());
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        notifyVisibilityChanged();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        notifyVisibilityChanged();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreated = true;
    }
}

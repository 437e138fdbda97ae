/*
 * A Fragment base that holds one click listener, set by the host, which subclasses call to report
 * a tapped emoticon along with its views, position and bean.
 */
package com.alderel.watch.international.dolphin.ui.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.alderel.watch.international.dolphin.module.bean.EmoticonBean;

public class EmoticonBaseFragment extends Fragment {

    protected OnEmoticonClickListener listener;

    public void setOnEmoticonClickListener(OnEmoticonClickListener listener){
        this.listener = listener;
    }

    public interface OnEmoticonClickListener{
        void onEmoticonClick(View emoticonView, View recyclerView, int position, EmoticonBean bean);
    }
}

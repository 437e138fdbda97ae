/*
 * Assigns thirteen view fields of a CommunicateFragment2 from views found by id under the given
 * root, and nulls all of them again in unbind so the fragment keeps no view references after
 * teardown. Each typed lookup checks both that the id exists and that the view is of the declared
 * class.
 */
package com.alderel.watch.international.dolphin.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;
import com.alderel.watch.international.dolphin.ui.view.RecordVoiceButtom;
import com.alderel.watch.international.dolphin.ui.view.TntToolbar;

import vn.masscom.gpskidwatch.R;

public class CommunicateFragment2_ViewBinding implements Unbinder {
    private CommunicateFragment2 target;

    /**
     * The root passed in must contain every one of the thirteen ids. The first missing or mistyped
     * view throws at once, and that exception names the field.
     */
    public CommunicateFragment2_ViewBinding(CommunicateFragment2 target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", TntToolbar.class);
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'mTabLayout'", TabLayout.class);
        target.mChatContent = Utils.findRequiredViewAsType(source, R.id.chat_content, "field 'mChatContent'", RecyclerView.class);
        target.mBtnVoice = Utils.findRequiredViewAsType(source, R.id.btn_voice, "field 'mBtnVoice'", RecordVoiceButtom.class);
        target.mBtnVoiceOrText = Utils.findRequiredViewAsType(source, R.id.btn_voice_or_text, "field 'mBtnVoiceOrText'", ImageView.class);
        target.mEtChat = Utils.findRequiredViewAsType(source, R.id.et_chat, "field 'mEtChat'", EditText.class);
        target.mBtnFace = Utils.findRequiredViewAsType(source, R.id.btn_face, "field 'mBtnFace'", ImageView.class);
        target.mBtnMultimedia = Utils.findRequiredViewAsType(source, R.id.btn_multimedia, "field 'mBtnMultimedia'", ImageView.class);
        // Unlike the other lookups, this one does no class check. The send control is stored as a
        // plain View, so any widget type under btn_send is accepted.
        target.mBtnSend = Utils.findRequiredView(source, R.id.btn_send, "field 'mBtnSend'");
        target.mRlMultiAndSend = Utils.findRequiredViewAsType(source, R.id.rl_multi_and_send, "field 'mRlMultiAndSend'", RelativeLayout.class);
        target.mSubPanelEmotion = Utils.findRequiredViewAsType(source, R.id.sub_panel_emotion, "field 'mSubPanelEmotion'", ViewPager.class);
        target.mSubPanelFunc = Utils.findRequiredViewAsType(source, R.id.sub_panel_func, "field 'mSubPanelFunc'", RecyclerView.class);
        target.mPanelRoot = Utils.findRequiredViewAsType(source, R.id.panel_root, "field 'mPanelRoot'", KPSwitchPanelLinearLayout.class);
    }

    @Override
    public void unbind() {
        CommunicateFragment2 target = this.target;
        // Guards against a second unbind: target is cleared on the first call, so calling it again
        // throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Drops the binding's own reference first, then clears each field on the local copy of the
        // fragment.
        this.target = null;

        target.mToolbar = null;
        target.mTabLayout = null;
        target.mChatContent = null;
        target.mBtnVoice = null;
        target.mBtnVoiceOrText = null;
        target.mEtChat = null;
        target.mBtnFace = null;
        target.mBtnMultimedia = null;
        target.mBtnSend = null;
        target.mRlMultiAndSend = null;
        target.mSubPanelEmotion = null;
        target.mSubPanelFunc = null;
        target.mPanelRoot = null;
    }
}

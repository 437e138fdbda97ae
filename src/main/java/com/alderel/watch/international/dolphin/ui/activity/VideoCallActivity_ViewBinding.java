/*
 * Connects VideoCallActivity's view fields to the views in its layout and releases them again. The
 * constructor finds each id in the source view and assigns it to the matching field, and fails if
 * a required view is missing or has the wrong type. unbind clears every field and the stored
 * target.
 */
package com.alderel.watch.international.dolphin.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderel.watch.international.dolphin.ui.view.CircleImageView;

import vn.masscom.gpskidwatch.R;

public class VideoCallActivity_ViewBinding implements Unbinder
{
  private VideoCallActivity target;

  /**
   * The description strings only name the field in the error raised when a lookup fails.
   */
  public VideoCallActivity_ViewBinding(VideoCallActivity target, View source)
  {
    this.target = target;

    target.infoLayout = Utils.findRequiredView(source, R.id.infoLayout, "field 'infoLayout'");
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tipMsg = Utils.findRequiredViewAsType(source, R.id.tip_msg, "field 'tipMsg'", TextView.class);
    target.headView = Utils.findRequiredViewAsType(source, R.id.head_view, "field 'headView'", CircleImageView.class);
    target.flRemoteVideo = Utils.findRequiredViewAsType(source, R.id.flRemoteVideo, "field 'flRemoteVideo'", FrameLayout.class);
    target.flLocalVideo = Utils.findRequiredViewAsType(source, R.id.flLocalVideo, "field 'flLocalVideo'", FrameLayout.class);
    target.callTime = Utils.findRequiredViewAsType(source, R.id.callTime, "field 'callTime'", TextView.class);
    target.switchCameraBtn = Utils.findRequiredView(source, R.id.switchCameraBtn, "field 'switchCameraBtn'");
    target.answerBtn = Utils.findRequiredView(source, R.id.answerBtn, "field 'answerBtn'");
    target.handUpBtn = Utils.findRequiredView(source, R.id.handUpBtn, "field 'handUpBtn'");
  }

  @Override
  public void unbind()
  {
    VideoCallActivity target = this.target;
    // The target is set to null below, so a second unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.infoLayout = null;
    target.tvName = null;
    target.tipMsg = null;
    target.headView = null;
    target.flRemoteVideo = null;
    target.flLocalVideo = null;
    target.callTime = null;
    target.switchCameraBtn = null;
    target.answerBtn = null;
    target.handUpBtn = null;
  }
}

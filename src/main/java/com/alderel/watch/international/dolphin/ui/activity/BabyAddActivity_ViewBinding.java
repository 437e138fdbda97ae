/*
 * Binds each view of the child-profile layout to its BabyAddActivity field by id, and clears those
 * fields again on unbind.
 */
package com.alderel.watch.international.dolphin.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderel.watch.international.dolphin.ui.view.CircleImageView;
import com.alderel.watch.international.dolphin.ui.view.IconEditText;

import vn.masscom.gpskidwatch.R;

public class BabyAddActivity_ViewBinding implements Unbinder {
  private BabyAddActivity target;

  public BabyAddActivity_ViewBinding(BabyAddActivity target, View source) {
    this.target = target;

    // Each lookup fails at bind time if the id is missing or the view has another type. The quoted
    // field name is used in that error.
    target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvIcon'", CircleImageView.class);
    target.mRbMale = Utils.findRequiredViewAsType(source, R.id.rb_male, "field 'mRbMale'", RadioButton.class);
    target.mRbFemale = Utils.findRequiredViewAsType(source, R.id.rb_female, "field 'mRbFemale'", RadioButton.class);
    target.mRgGender = Utils.findRequiredViewAsType(source, R.id.rg_gender, "field 'mRgGender'", RadioGroup.class);
    target.mEtName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mEtName'", IconEditText.class);
    // Bound as a plain View without a type check, because the activity only sets a click listener
    // on it.
    target.birthdayLayout = Utils.findRequiredView(source, R.id.birthday_layout, "field 'birthdayLayout'");
    target.mTvBirthday = Utils.findRequiredViewAsType(source, R.id.tv_birthday, "field 'mTvBirthday'", TextView.class);
    target.mEtPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'mEtPhone'", IconEditText.class);
    target.mOtherPhone = Utils.findRequiredViewAsType(source, R.id.et_other_phone, "field 'mOtherPhone'", IconEditText.class);
    target.mBtnSave = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'mBtnSave'", ImageView.class);
  }

  @Override
  public void unbind() {
    BabyAddActivity target = this.target;
    // A second unbind throws, because the first call already cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvIcon = null;
    target.mRbMale = null;
    target.mRbFemale = null;
    target.mRgGender = null;
    target.mEtName = null;
    target.birthdayLayout = null;
    target.mTvBirthday = null;
    target.mEtPhone = null;
    target.mOtherPhone = null;
    target.mBtnSave = null;
  }
}

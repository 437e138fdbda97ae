/*
 * Supplies the emoji picker's pages: a single NetEmoticonFragment built in the constructor. The
 * adapter registers itself as that fragment's click listener and forwards each click unchanged to
 * the listener given to setViewClickListener. Clicks that arrive before that listener is set are
 * dropped. getCount and getItem both read the same fixed list.
 */
package com.alderel.watch.international.dolphin.adapter;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alderel.watch.international.dolphin.module.bean.EmoticonBean;
import com.alderel.watch.international.dolphin.ui.fragment.EmoticonBaseFragment;
import com.alderel.watch.international.dolphin.ui.fragment.NetEmoticonFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情页
 */

public class EmoticonPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter
    implements EmoticonBaseFragment.OnEmoticonClickListener {

  private final List<Fragment> fragments = new ArrayList<>();
  private EmoticonBaseFragment.OnEmoticonClickListener viewClickListener;

  public EmoticonPagerAdapter(Context context, FragmentManager fm) {

    super(fm);
    EmoticonBaseFragment netEmoticonFragment = new NetEmoticonFragment();
    netEmoticonFragment.setOnEmoticonClickListener(this);
    fragments.add(netEmoticonFragment);
  }

  @Override

  public void onEmoticonClick(View parent, View view, int position,
      EmoticonBean item) {
    if (viewClickListener != null) {
      viewClickListener.onEmoticonClick(parent, view, position, item);
    }
  }

  @Override
  public int getCount() {
    return fragments.size();
  }

  /**
   * The pager asks only for positions below getCount, so index 0 is the only one requested.
   */
  @Override


  public Fragment getItem(int position) {
    return fragments.get(position);

  }

  public void setViewClickListener(
      EmoticonBaseFragment.OnEmoticonClickListener viewClickListener) {
    this.viewClickListener = viewClickListener;
  }
}

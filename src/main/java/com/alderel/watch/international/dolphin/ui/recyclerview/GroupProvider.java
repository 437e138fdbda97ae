package com.alderel.watch.international.dolphin.ui.recyclerview;

import android.view.View;

/**
 * 用于 {@link com.alderel.watch.international.dolphin.ui.recyclerview.decoration.GroupHeaderDecoration}
 * 的组内容的接口。
 */
public interface GroupProvider {
    /**
     * 获取与项目位置关联的组视图。
     *
     * @param position 项目位置
     * @return         与项目位置关联的组视图，
     *                 如果位置不应显示组头，则为null
     */
    View getGroupView(int position);

    /**
     * @param position 当前的位置
     * @return 当前位置的标题
     */
    String getGroupTitle(int position);
}

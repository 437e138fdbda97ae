/*
 * Returns span sizes for a FamilyAdapter grid, where a group is a run of consecutive items with
 * the same view type. The first item of a group spans 2. The last item spans 2 when the family's
 * count for that type is even. All other items span 1. Example: positions 0 to 3 of type 0 with
 * babyCount 4 give 2, 1, 1, 2; with babyCount 3 they give 2, 1, 1, 1.
 */
package com.alderel.watch.international.dolphin.ui.recyclerview;

import androidx.recyclerview.widget.GridLayoutManager;

import com.alderel.watch.international.dolphin.adapter.FamilyAdapter;

/**
 * 为 FamilyAdapter 计算每项所占列数：每组的第一项，以及成员数为偶数的组的最后一项占 2 列，
 * 其余项占 1 列
 */
public class GroupSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private final FamilyAdapter adapter;

    public GroupSpanSizeLookup(FamilyAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * 检查此位置的项是否是组的开始
     * 如果项目是第一个位置或前一项属于不同的布局类型，则视为开始
     *
     * @param position 项目位置
     * @return       项目是否是组的开始
     */
    private boolean isGroupStart(int position) {
        if (position == 0) return true;
        return (adapter.getItemViewType(position - 1) != (adapter.getItemViewType(position)));
    }

    /**
     * 检查此位置的项是否是组的结尾
     * 如果项目是最后一项或下一项属于不同的布局类型，则视为结束。
     *
     * @param position 项目位置
     * @return       项目是否是组的结尾
     */
    private boolean isGroupEnd(int position) {
        if (position == adapter.getItemCount() - 1) return true;
        return (adapter.getItemViewType(position + 1) != adapter.getItemViewType(position));
    }

    @Override
    public int getSpanSize(int position) {
        // The start check runs first, so a group with one item spans 2 whatever the count's
        // parity.
        if (isGroupStart(position)) return 2;
        if (isGroupEnd(position)) {
            int viewType = adapter.getItemViewType(position);
            // Parity comes from the family model's counts, not from the length of the run. View
            // types other than 0 and 1 never span 2 at the end of a group.
            if (viewType == 0 && adapter.getFamily().getBabyCount() % 2 == 0
                    || viewType == 1 && adapter.getFamily().getMemberCount() % 2 == 0) {
                return 2;
            }
        }
        return 1;
    }
}

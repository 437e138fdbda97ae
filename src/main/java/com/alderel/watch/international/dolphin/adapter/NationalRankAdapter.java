/*
 * Shows a step-count ranking. Position 0 holds the current user's own entry, using view type 0 and
 * the item_mine layout. The following positions hold the top list, using view type 1 and the
 * item_top10 layout. ownerPinned is fixed at true, so getTop, getItemCount and getItemViewType all
 * shift by one. setRankInfo supplies the data and rebinds every row, and rows are filled through
 * ViewCacheHolder's findView and chained setText.
 */
package com.alderel.watch.international.dolphin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alderel.watch.international.dolphin.adapter.base.ViewCacheHolder;
import com.alderel.watch.international.dolphin.module.bean.NationalRankInfo;
import com.alderel.watch.international.dolphin.module.bean.TopsBean;
import com.alderel.watch.international.dolphin.ui.view.MarqueeTextView;
import com.alderel.watch.international.dolphin.util.ImageLoadUtil;
import com.alderel.watch.international.dolphin.util.LogUtils;

import vn.masscom.gpskidwatch.R;

public class NationalRankAdapter extends RecyclerView.Adapter<ViewCacheHolder> {
    private static final String TAG = "o";
    private final Context context;
    // When set, position 0 shows the current user's own entry before the top list
    private final boolean ownerPinned = true;
    private NationalRankInfo rankInfo;

    public NationalRankAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewCacheHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // getItemViewType returns only 0 or 1, so one of these branches always runs.
        if (1 == viewType) {
            view = inflater.inflate(R.layout.item_top10, parent, false);
        } else if (0 == viewType) {
            view = inflater.inflate(R.layout.item_mine, parent, false);
        }
        return new ViewCacheHolder(view);
    }

    /**
     * Maps an adapter position to an entry. With the owner pinned, position 0 returns getOwner and
     * position 3 returns tops index 2. It returns null before any rankInfo is set.
     */
    private TopsBean getTop(int pos) {
        if (rankInfo == null) {
            return null;
        }
        if (ownerPinned) {
            if (pos == 0) {
                return rankInfo.getOwner();
            } else {
                return rankInfo.getTops().get(pos - 1);
            }
        } else {
            return rankInfo.getTops().get(pos);
        }
    }

    @Override
    public void onBindViewHolder(ViewCacheHolder holder, int position) {
        TopsBean top = getTop(position);
        // With no rankInfo the single reserved row is left as inflated.
        if (top == null) {
            return;
        }

        ImageView iv = holder.findView(R.id.iv_portrait);
        // loadAvatar receives at most the first two characters of the name, so "Alice" gives "Al",
        // along with the portrait URL.
        ImageLoadUtil.loadAvatar(context,
                top.getName().length() > 2
                        ? top.getName().substring(0, 2)
                        : top.getName(),
                top.getPortraitUrl(),
                iv,
                null);

        final Context ctx = holder.itemView.getContext();
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 0:
                String tmp;
                // A rank above 0 is shown through rangeForm. Zero or below uses notOnTheListForm
                // with the user's name.
                if (top.getRank() > 0) {
                    tmp = ctx.getString(R.string.rangeForm, String.valueOf(top.getRank()));
                } else {
                    tmp = ctx.getString(R.string.notOnTheListForm, top.getName());
                }
                holder.setText(R.id.tv_name, top.getName())
                        .setText(R.id.tv_step, top.getStep() + ctx.getString(R.string.step))
                        .setText(R.id.tv_rank, tmp);
                break;
            case 1:
                LogUtils.error(TAG, "onBindViewHolder: position = " + position);
                holder.setText(R.id.tv_name, top.getName())
                        .setText(R.id.tv_step, top.getStep() + ctx.getString(R.string.step))
                        .setText(R.id.tv_rank, String.valueOf(top.getRank()))
                ;
                // findView casts to MarqueeTextView, so tv_name in item_top10 must be of that
                // type.
                MarqueeTextView mt = holder.findView(R.id.tv_name);
                mt.setMarquee(true);

                int rank = top.getRank();
                TextView rankText = holder.findView(R.id.tv_rank);
                TextView stepText = holder.findView(R.id.tv_step);
                // Ranks 1 to 3 color the rank and step text with theme_color, and every other rank
                // uses black. Every branch sets a color, so a recycled row never keeps the color
                // of its previous rank.
                if (rank == 1) {
                    rankText.setTextColor(context.getResources().getColor(R.color.theme_color));
                    stepText.setTextColor(context.getResources().getColor(R.color.theme_color));
                } else if (rank == 2) {
                    rankText.setTextColor(context.getResources().getColor(R.color.theme_color));
                    stepText.setTextColor(context.getResources().getColor(R.color.theme_color));
                } else if (rank == 3) {
                    rankText.setTextColor(context.getResources().getColor(R.color.theme_color));
                    stepText.setTextColor(context.getResources().getColor(R.color.theme_color));
                } else {
                    rankText.setTextColor(context.getResources().getColor(R.color.text_color_black));
                    stepText.setTextColor(context.getResources().getColor(R.color.text_color_black));
                }
                break;
            default:
                break;
        }
    }

    public void setRankInfo(NationalRankInfo rankInfo) {
        this.rankInfo = rankInfo;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Without data one row is still reserved for the owner's entry.
        if (rankInfo == null || rankInfo.getTops() == null) {
            return 1;
        } else {
            // Ten top entries plus the pinned owner give 11 rows.
            return rankInfo.getTops().size() + (ownerPinned ? 1 : 0);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (ownerPinned) {
            if (position == 0) {
                return 0;
            } else {
                return 1;
            }
        } else {
            return 1;
        }
    }
}

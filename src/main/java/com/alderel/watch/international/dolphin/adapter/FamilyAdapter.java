/*
 * Shows a family's babies first and its other members after them, all read from the FamilyBean
 * passed to setFamily. Positions below the baby count index the baby list. Later positions
 * subtract that count to index the member list. The same split decides the view type, the group
 * titles and header views given to GroupProvider, and the object returned by getItem. Row clicks
 * send the adapter position to the listener.
 */
package com.alderel.watch.international.dolphin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alderel.watch.international.dolphin.model.OnItemClickListener;
import com.alderel.watch.international.dolphin.model.PersonInfo;
import com.alderel.watch.international.dolphin.module.bean.BabyBean;
import com.alderel.watch.international.dolphin.module.bean.FamilyBean;
import com.alderel.watch.international.dolphin.module.bean.MemberInfoBean;
import com.alderel.watch.international.dolphin.ui.recyclerview.GroupProvider;
import com.alderel.watch.international.dolphin.ui.view.CircleImageView;
import com.alderel.watch.international.dolphin.util.ImageLoadUtil;
import com.alderel.watch.international.dolphin.util.ImageUtils;

import vn.masscom.gpskidwatch.R;

public class FamilyAdapter extends RecyclerView.Adapter<FamilyAdapter.FamilyViewHolder> implements GroupProvider {

    private final Context context;
    /**
     * Null until setFamily is called. In that state getItemCount returns 0, so no binding or
     * view-type lookup takes place.
     */
    private FamilyBean family;
    private OnItemClickListener listener;

    public FamilyAdapter(Context context) {
        this.context = context;
    }

    @Override
    public FamilyAdapter.FamilyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_member_of_family, parent, false);
        return new FamilyAdapter.FamilyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(FamilyAdapter.FamilyViewHolder holder, int position) {
        // The nickname is cleared first because holders are reused. Only member rows that have a
        // nickname set it again, so baby rows show it empty.
        holder.nickname.setText("");
        // With 2 babies, positions 0 and 1 are babies and position 2 is member 0.
        if (position < family.getBabyCount()) {
            BabyBean baby = family.getBabies().get(position);
            // A baby without a bound watch is shown greyed out
            if (TextUtils.isEmpty(baby.getDeviceId())) {
                // A baby with an empty device id is drawn greyscale with a grey border.
                ImageUtils.setGrayscale(holder.avatar);
                holder.avatar.setBorderColor(context.getResources().getColor(R.color.gray_bg));
            } else {
                // The filter is removed explicitly because a reused holder may still carry the
                // greyscale from an earlier baby row.
                ImageUtils.clearColorFilter(holder.avatar);
                holder.avatar.setBorderColor(0xFF99FFFF);
            }

            // Gender 0 shows the boy icon; every other value shows the girl icon.
            final int sexRes = (baby.getGender() == 0) ? R.drawable.ic_boy : R.drawable.ic_girl;
            holder.sex.setImageResource(sexRes);

            ImageLoadUtil.loadUserAvatar(context, baby, holder.avatar);
            holder.name.setText(baby.getName());
        } else {
            holder.avatar.setBorderColor(0xFF999999);
            // Subtracting the baby count turns the adapter position into a member index, for
            // example position 3 with 2 babies gives member 1.
            MemberInfoBean member = family.getMembers().get(position - family.getBabyCount());
            ImageLoadUtil.loadUserAvatar(context, member, holder.avatar);
            if (!TextUtils.isEmpty(member.getNickName())) {
                // The nickname is wrapped in parentheses, so "Mom" displays as "(Mom)".
                holder.nickname.setText(String.format("(%s)", member.getNickName()));
            }
            holder.name.setText(member.getName());
        }
    }

    @Override
    public int getItemCount() {
        if (family == null) return 0;
        else {
            int count = 0;
            // A null list adds nothing to the count, while a present list adds its count from the
            // bean.
            if (family.getBabies() != null) {
                count += family.getBabyCount();
            }
            if (family.getMembers() != null) {
                count += family.getMemberCount();
            }
            return count;
        }
    }


    @Override
    public int getItemViewType(int position) {
        // 0 marks a baby row and 1 marks a member row. getGroupTitle and getGroupView turn these
        // into the baby and parent strings.
        if (position < family.getBabyCount()) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public String getGroupTitle(int position) {
        if (getItemViewType(position) == 0) {
            return getContext().getString(R.string.baby);
        } else {
            return getContext().getString(R.string.parent);
        }
    }

    @Override
    public View getGroupView(int position) {
        // Positions past the end return null. Otherwise a new header view is inflated on every
        // call, with no parent attached.
        if (getItemCount() > position) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_decoration_family, null, false);
            TextView t = itemView.findViewById(R.id.tv);
            t.setText(getItemViewType(position) == 0 ? getContext().getString(R.string.baby) : getContext().getString(R.string.parent));
            return itemView;
        }
        return null;
    }

    public Context getContext() {
        return context;
    }

    public FamilyBean getFamily() {
        return family;
    }

    public PersonInfo getItem(int position, CircleImageView iv, ImageView sex) {
        // Returns null when no family is set. Otherwise it uses the same baby-then-member split as
        // binding.
        if (family == null) return null;
        if (position < family.getBabyCount()) {
            return family.getBabies().get(position);
        } else {
            return family.getMembers().get(position - family.getBabyCount());
        }
    }

    public void setFamily(FamilyBean member) {
        this.family = member;
        // The whole family is replaced, so every row is rebound.
        notifyDataSetChanged();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    class FamilyViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        TextView name;
        TextView nickname;
        CircleImageView avatar;
        ImageView sex;

        public FamilyViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_head);
            name = itemView.findViewById(R.id.tv_name);
            nickname = itemView.findViewById(R.id.tv_nickname);
            sex = itemView.findViewById(R.id.family_baby_sex);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION while a row is being removed,
                // and that value is passed on unchanged.
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}

/*
 * Shows a watch's call records in a RecyclerView using two row layouts. getItemViewType picks the
 * layout from rejectCause, and onCreateViewHolder inflates the matching holder. onBindViewHolder
 * repeats the same choice so it can cast the holder. It builds the time text, a direction and
 * duration line, a text color, and an avatar or drawn label, then wires row clicks to the optional
 * OnItemClickListener. Records are held by reference and replaced through setRecords, which also
 * refreshes the list.
 */
package com.alderel.watch.international.dolphin.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alderel.watch.international.dolphin.model.PersonInfo;
import com.alderel.watch.international.dolphin.util.AppSettings;
import com.alderel.watch.international.dolphin.util.DateUtils;
import com.alderel.watch.international.dolphin.util.ImageLoadUtil;
import com.alderel.watch.international.dolphin.util.ImageUtils;
import com.alderel.watch.international.dolphin.module.bean.CallRecordBean;

import java.util.ArrayList;
import java.util.List;

import vn.masscom.gpskidwatch.R;

/**
 * 儿童手表通话记录相关
 */
public class BabyCallRecordAdapter extends RecyclerView.Adapter {
    private final Context context;
    private List<CallRecordBean> records;
    /**
     * Set again on every bind before either layout reads it. It carries no state from one row to
     * the next.
     */
    private int textColor;
    private OnItemClickListener listener;

    public BabyCallRecordAdapter(Context context, List<CallRecordBean> records) {
        this.context = context;
        // A null list becomes an empty one, so getItemCount and the other lookups never see null.
        this.records = records == null ? new ArrayList<>() : records;
    }

    public void setRecords(List<CallRecordBean> records) {
        // A non-null list replaces the reference without copying. Null instead empties the current
        // list in place, which also empties a list the caller handed in earlier.
        if (records != null)
            this.records = records;
        else
            this.records.removeAll(this.records);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, CallRecordBean record);
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A rejectCause of exactly 4 selects layout type 1, the blocked-number row. Every other
        // value selects type 0, the normal row.
        if (records.get(position).rejectCause == 4) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CallRecordBean record = records.get(position);
        Resources resources = this.context.getResources();

        boolean isOut = record.in == 0;
        long id = record.userId;
        String name = record.userName;
        String phone = record.phone;
        // Takes characters 5–9 and 11–15, joined by a line break. For a string shaped yyyy-MM-dd
        // HH:mm:ss this gives MM-dd above HH:mm. A callTime shorter than 16 characters throws
        // StringIndexOutOfBoundsException.
        String time = record.callTime.substring(5, 10) + "\n" + record.callTime.substring(11, 16);

        StringBuilder desc = new StringBuilder();
        // An in value of 0 starts with phoneOut, 1 with phoneIn, and 2 with superCall followed by
        // phoneIn. Each then adds missed when callPeriod is zero or less, or the localized
        // duration otherwise. Any other in value leaves desc empty.
        switch (record.in) {
            case 0: {
                desc.append(resources.getString(R.string.phoneOut)).append("  ");
                if (record.callPeriod <= 0) {
                    desc.append(resources.getString(R.string.missed));
                } else {
                    desc.append(DateUtils.formatDurationLocalized(context, record.callPeriod));
                }
                break;
            }
            case 1: {
                desc.append(resources.getString(R.string.phoneIn)).append("  ");
                if (record.callPeriod <= 0) {
                    desc.append(resources.getString(R.string.missed));
                } else {
                    desc.append(DateUtils.formatDurationLocalized(context, record.callPeriod));
                }
                break;
            }
            case 2: {
                desc.append(resources.getString(R.string.superCall)).append("  ");
                desc.append(resources.getString(R.string.phoneIn)).append("  ");
                if (record.callPeriod <= 0) {
                    desc.append(resources.getString(R.string.missed));
                } else {
                    desc.append(DateUtils.formatDurationLocalized(context, record.callPeriod));
                }
                break;
            }
        }


        // Recomputes the same type onCreateViewHolder used, so the casts below match the holder's
        // real class.
        int type = getItemViewType(position);
        // 红色, 黑色
        if (record.in == 1 && record.callPeriod <= 0) {
            textColor = context.getResources().getColor(R.color.red);
        } else if (record.in == 2) {
            if (record.callPeriod <= 0) {
                textColor = context.getResources().getColor(R.color.red);
            } else {
                textColor = context.getResources().getColor(R.color.sky_bule);
            }
        } else {
            textColor = context.getResources().getColor(R.color.text_color_black);
        }

        switch (type) {
            case 0: {
                NormalViewHolder viewHolder = (NormalViewHolder) holder;
                // icon_huru is the default and icon_huchu is used only when in == 0. So values 1
                // and 2 both get icon_huru.
                int icon = R.mipmap.icon_huru;
                if (isOut) {
                    icon = R.mipmap.icon_huchu;
                }
                ((NormalViewHolder) holder).mIvCallIn.setImageResource(icon);
                // Falls back to the phone number when the name is null or empty.
                viewHolder.mTvName.setText(TextUtils.isEmpty(name) ? phone : name);
                viewHolder.mTvDesc.setText(desc.toString());
                viewHolder.mTvAddress.setText("Tel: " + record.phone);
                viewHolder.mTvCallTime.setText(time);

                // Member info is looked up first, then a baby with the same id. A match from
                // either loads that user's avatar instead of a drawn label.
                PersonInfo person = AppSettings.getInstance(context).getMemberInfo(id);
                if (person == null)
                    person = AppSettings.getInstance(context).getBaby(id);

                // A bitmap cached on the icon's tag is reused when it was drawn for the same name and
                // phone. Otherwise a label is drawn.
                if (person == null) {
                    Bitmap bitmap = null;
                    // Name and phone joined by a newline identify which label the cached bitmap
                    // was drawn for on this recycled view.
                    String labelKey = name + "\n" + phone;
                    try {
                        // The keyed tag holds the label key and the plain tag holds the bitmap. If
                        // the plain tag is not a Bitmap, the cast throws and is caught, bitmap
                        // stays null, and a new label is drawn.
                        if (labelKey.equals(viewHolder.mIvIcon.getTag(R.id.iv_icon)))
                            bitmap = (Bitmap) viewHolder.mIvIcon.getTag();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (bitmap == null) {
                        if (TextUtils.isEmpty(name)) {
                            // The label uses the first three characters of the phone when there is
                            // no name, otherwise the first two of the name. A shorter string is
                            // used whole. For example, a one-letter name yields that letter.
                            bitmap = ImageUtils.createLabelBitmap(context, phone.length() >= 3 ? phone.substring(0, 3) : phone);
                        } else {
                            bitmap = ImageUtils.createLabelBitmap(context, (name.length() >= 2 ? name.substring(0, 2) : name));
                        }
                    }
                    viewHolder.mIvIcon.setImageBitmap(bitmap);
                    // Both tags are written together, so the next bind of the same name and phone
                    // on this view passes the check above.
                    viewHolder.mIvIcon.setTag(bitmap);
                    viewHolder.mIvIcon.setTag(R.id.iv_icon, labelKey);
                } else {
                    // On this path the tags are left as they were, and a stale label key may still
                    // sit on the view.
                    ImageLoadUtil.loadUserAvatar(context, person, viewHolder.mIvIcon);
                }

                viewHolder.mTvName.setTextColor(textColor);
                viewHolder.mTvDesc.setTextColor(textColor);
                // Each bind installs a fresh listener. It captures the position and record from
                // this bind, so a later insert or removal without a rebind reports the old
                // position.
                viewHolder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(position, record);
                        }
                    }
                });
                break;
            }
            case 1: {
                InterceptUnknownNumberViewHolder viewHolder = (InterceptUnknownNumberViewHolder) holder;
                int icon = R.mipmap.icon_huru;
                if (isOut) {
                    icon = R.mipmap.icon_huchu;
                }
                viewHolder.mIvCallIn.setImageResource(icon);
                // This row always shows the blockStranger string as its name. Its label is drawn
                // from up to three phone characters on every bind, without the tag cache. Only the
                // name takes textColor.
                viewHolder.mTvName.setText(resources.getString(R.string.blockStranger));
                Bitmap bitmap = ImageUtils.createLabelBitmap(context, (phone.length() >= 3 ? phone.substring(0, 3) : phone));
                viewHolder.mIvIcon.setImageBitmap(bitmap);
                viewHolder.mTvPhone.setText(phone);
                viewHolder.mTvCallTime.setText(time);
                viewHolder.mTvName.setTextColor(this.textColor);
                viewHolder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(position, record);
                        }
                    }
                });
                break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated with a null parent, so explicit MATCH_PARENT by WRAP_CONTENT params
        // are set. Without them the row would get no RecyclerView layout params. A viewType other
        // than 0 or 1 returns null.
        View itemView = null;
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case 0: {
                itemView = LayoutInflater.from(context).inflate(R.layout.item_call_record_normal, null, false);
                itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                holder = new NormalViewHolder(itemView);
                break;
            }
            case 1: {
                itemView = LayoutInflater.from(context).inflate(R.layout.item_call_record_intercept_unknown_number, null, false);
                itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                holder = new InterceptUnknownNumberViewHolder(itemView);
                break;
            }
        }
        return holder;
    }

    /**
     * Holder for type-0 rows. Its fields are filled by the view binding when constructed.
     */
    class NormalViewHolder extends RecyclerView.ViewHolder implements View.OnTouchListener {
        @BindView(R.id.layout)
        View layout;
        @BindView(R.id.iv_call_in)
        ImageView mIvCallIn;
        @BindView(R.id.iv_icon)
        ImageView mIvIcon;
        @BindView(R.id.tv_name)
        TextView mTvName;
        @BindView(R.id.tv_desc)
        TextView mTvDesc;
        @BindView(R.id.tv_address)
        TextView mTvAddress;
        @BindView(R.id.tv_callTime)
        TextView mTvCallTime;

        NormalViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnTouchListener(this);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false leaves the touch unconsumed, so the click listener on layout still
            // fires.
            return false;
        }
    }

    /**
     * Holder for rejectCause 4 rows. It shows a phone field in place of the description and
     * address.
     */
    class InterceptUnknownNumberViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.layout)
        View layout;
        @BindView(R.id.iv_call_in)
        ImageView mIvCallIn;
        @BindView(R.id.iv_icon)
        ImageView mIvIcon;
        @BindView(R.id.tv_name)
        TextView mTvName;
        @BindView(R.id.tv_phone)
        TextView mTvPhone;
        @BindView(R.id.tv_callTime)
        TextView mTvCallTime;

        InterceptUnknownNumberViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}

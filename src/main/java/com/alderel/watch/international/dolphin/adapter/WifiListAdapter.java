/*
 * Shows a list of Wi-Fi networks, each row with its SSID and, depending on its availability flag,
 * either select and delete controls or a signal-strength icon with an optional lock. The list is
 * sorted by the comparator both in the constructor and in setWifis, so rows with the higher
 * isAvailable value come first. Row taps and delete taps are passed, with the bound WifiBean, to
 * the OnWifiActionListener set through setListener. When no listener is set, taps are ignored.
 */
package com.alderel.watch.international.dolphin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alderel.watch.international.dolphin.module.bean.WifiBean;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import vn.masscom.gpskidwatch.R;

public class WifiListAdapter extends RecyclerView.Adapter<WifiListAdapter.WifiViewHolder> {

    Context context;
    LayoutInflater inflater;

    OnWifiActionListener listener;

    List<WifiBean> wifis;
    /**
     * Orders by isAvailable descending, so with flags 1 and 0 an entry with 1 sorts before one
     * with 0; Collections.sort is stable, so entries with equal flags keep their relative order.
     */
    Comparator comparator = new Comparator<WifiBean>() {
        @Override
        public int compare(WifiBean o1, WifiBean o2) {
            return o2.getIsAvailable() - o1.getIsAvailable();
        }
    };


    public WifiListAdapter(Context context, List<WifiBean> wifis) {
        this.context = context;
        this.wifis = wifis;
        if (wifis != null && wifis.size() > 0) {
            // Sorts the caller's list in place rather than a copy, so the caller sees the new
            // order too.
            Collections.sort(this.wifis, comparator);
        }
        inflater = LayoutInflater.from(context);
    }

    public void setWifis(List<WifiBean> wifis) {
        this.wifis = null;
        this.wifis = wifis;
        Collections.sort(this.wifis, comparator);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(WifiViewHolder holder, int position) {
        final WifiBean wifi = wifis.get(position);
        holder.nameView.setText(wifi.getSsid());
        // An isAvailable value of 1 gives the row select and delete controls and hides the signal
        // and lock icons; every other value shows signal strength instead.
        if (wifi.getIsAvailable() == 1) {
            holder.selectIcon.setVisibility(View.VISIBLE);
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.lockIcon.setVisibility(View.GONE);
            holder.wifiIcon.setVisibility(View.GONE);
        } else {
            holder.selectIcon.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.GONE);
            holder.wifiIcon.setVisibility(View.VISIBLE);

            int rssi = wifi.getRssi();
            // Signal maps to five icons: values at or above -55 show the full icon, values at or
            // below -100 the empty one, and values between are scaled linearly over the 45-unit
            // span.
            if (rssi >= -55) {
                holder.wifiIcon.setImageResource(R.drawable.wifi_rssi_4);
            } else if (rssi <= -100) {
                holder.wifiIcon.setImageResource(R.drawable.wifi_rssi_0);
            } else {
                // Integer division truncates, so -70 gives 30*4/45 = 2, -56 gives 44*4/45 = 3, and
                // -99 gives 4/45 = 0.
                int rssi_level = (rssi - (-100)) * 4 / ((-55) - (-100));
                switch (rssi_level) {
                    case 0:
                        holder.wifiIcon.setImageResource(R.drawable.wifi_rssi_0);
                        break;
                    case 1:
                        holder.wifiIcon.setImageResource(R.drawable.wifi_rssi_1);
                        break;
                    case 2:
                        holder.wifiIcon.setImageResource(R.drawable.wifi_rssi_2);
                        break;
                    case 3:
                        holder.wifiIcon.setImageResource(R.drawable.wifi_rssi_3);
                        break;
                    default:
                        holder.wifiIcon.setImageResource(R.drawable.wifi_rssi_4);
                        break;
                }
            }
            // The lock appears only when getPasswdNeeded is exactly 1.
            holder.lockIcon.setVisibility(wifi.getPasswdNeeded() == 1? View.VISIBLE: View.GONE);
        }

        // Listeners are replaced on every bind and capture this row's WifiBean, so a recycled
        // holder reports the item it currently shows rather than an earlier one.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConnect(wifi);
                }
            }
        });

        // The delete button is visible only on available rows, but its listener is attached on
        // every bind.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDelete(wifi);
                }
            }
        });
    }

    @Override
    public WifiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WifiViewHolder(inflater.inflate(R.layout.item_wifi_list, parent, false));
    }

    public void setListener(OnWifiActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list, possible when the constructor gets null, reports zero rows.
        return wifis != null ? wifis.size() : 0;
    }

    class WifiViewHolder extends RecyclerView.ViewHolder {

        View itemLayout;
        TextView nameView;
        ImageView lockIcon;
        ImageView wifiIcon;
        ImageView selectIcon;
        View deleteButton;

        public WifiViewHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.item_layout);
            nameView = view.findViewById(R.id.wifi_name);
            lockIcon = view.findViewById(R.id.img_lock);
            wifiIcon = view.findViewById(R.id.img_wifi);
            selectIcon = view.findViewById(R.id.img_select);
            deleteButton = view.findViewById(R.id.del_btn);
        }
    }

    public interface OnWifiActionListener {
        void onDelete(WifiBean wifi);

        void onConnect(WifiBean wifi);
    }
}

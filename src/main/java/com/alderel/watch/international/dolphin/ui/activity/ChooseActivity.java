/*
 * Shows a list of ChooseItem entries passed in an Intent and returns that list, with its checked
 * flags changed, when the toolbar OK button is pressed. Callers build the launch Intent with
 * newIntent and read the result with getDatasFromIntent. Both use the extra key key_datas, which
 * carries the list in and the result back. A click either toggles one item or makes it the only
 * checked one, depending on the key_check_mode extra. Each click edits the items in place and then
 * redraws the list.
 */
package com.alderel.watch.international.dolphin.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.ui.activity.base.BaseActivity;
import com.alderel.watch.international.dolphin.ui.view.TntToolbar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import vn.masscom.gpskidwatch.R;

public class ChooseActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private TntToolbar toolbar;
    private ListView listView;
    private ChooseAdapter adapter;
    /**
     * True lets several items be checked at once; false keeps exactly the last clicked item
     * checked. It stays true when the launch Intent has no key_check_mode extra.
     */
    private boolean checkMode = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose;
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        listView.setOnItemClickListener(this);
        toolbar.setRightButton(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The adapter's own list goes back, so the result holds the same item objects the
                // clicks changed; it is null when no list came in.
                intent.putExtra("key_datas", adapter.getItems());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        toolbar = findViewById(R.id.toolbar);
        listView = findViewById(R.id.list_view);

        Intent intent = getIntent();
        checkMode = intent.getBooleanExtra("key_check_mode", true);
        String title = intent.getStringExtra("key_title");
        toolbar.getTitle().setText(title);

        Serializable serializableExtra = intent.getSerializableExtra("key_datas");
        ArrayList<ChooseItem> items = null;
        // Anything other than an ArrayList under key_datas leaves items null, which the adapter
        // treats as an empty list.
        if (serializableExtra != null && serializableExtra instanceof ArrayList) {
            items = (ArrayList<ChooseItem>) serializableExtra;
        }
        adapter = new ChooseAdapter(items);
        listView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (checkMode) {
            ChooseItem item = adapter.getItem(position);
            // In check mode a click flips only the clicked item.
            item.setChecked(!item.isChecked());
        } else {
            // In single mode every item is cleared before the clicked one is set, so clicking an
            // already checked item keeps it checked.
            for (int i = 0; i < adapter.getCount(); i++) {
                ChooseItem item = adapter.getItem(i);
                item.setChecked(false);
            }
            ChooseItem item = adapter.getItem(position);
            item.setChecked(true);
        }
        // Items are changed in place, so the list must be told to redraw for the check marks to
        // follow.
        adapter.notifyDataSetChanged();
    }

    /**
     * Serializable, so a list of these can travel as an Intent extra in both directions.
     */
    public static class ChooseItem implements Serializable {
        public final long id;
        private String title;
        private String detail;
        private boolean checked;

        public ChooseItem(long id, String title, String detail,
                          boolean checked) {
            this.id = id;
            this.title = title;
            this.detail = detail;
            this.checked = checked;
        }

        public String getTitle() {
            return title;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }

    // holder
    public static class ChooseViewHolder {
        public final View rootView;
        TextView titleView;
        ImageView checkView;

        ChooseViewHolder(View rootView) {
            this.rootView = rootView;
            titleView = rootView.findViewById(R.id.tv_text);
            checkView = rootView.findViewById(R.id.iv_check);
        }
    }

    private class ChooseAdapter extends BaseAdapter {
        private ArrayList<ChooseItem> items;

        public ChooseAdapter(ArrayList<ChooseItem> items) {
            this.items = items;
        }

        public ArrayList<ChooseItem> getItems() {
            return items;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so no rows are drawn and no click can reach getItem.
            return items == null ? 0 : items.size();
        }

        @Override
        public ChooseItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChooseActivity.ChooseViewHolder holder;

            // A new row is inflated once and its holder is kept in the view tag. Recycled rows
            // reuse that holder instead of looking up the child views again.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_choose, parent, false);
                holder = new ChooseActivity.ChooseViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ChooseActivity.ChooseViewHolder) convertView.getTag();
            }
            ChooseItem bean = getItem(position);
            holder.titleView.setText(bean.getTitle());
            // The checked flag is shown through the image's selected state.
            holder.checkView.setSelected(bean.isChecked());
            return convertView;
        }
    }

    public static Intent newIntent(Context context, String title, List<ChooseItem> datas, boolean isCheckMode) {
        // The items are copied into a new ArrayList, which is Serializable and can be put as an
        // extra. The new list holds the same item objects as the caller's list.
        ArrayList<ChooseItem> datasTemp = new ArrayList<>();
        datasTemp.addAll(datas);
        Intent intent = new Intent(context, ChooseActivity.class);
        intent.putExtra("key_title", title);
        intent.putExtra("key_datas", datasTemp);
        intent.putExtra("key_check_mode", isCheckMode);
        return intent;
    }


    public static ArrayList<ChooseItem> getDatasFromIntent(Intent data) {
        if (data == null) {
            return null;
        }
        // Returns null when there is no result Intent. The cast is unchecked and expects the list
        // that the OK button put under key_datas.
        return (ArrayList<ChooseItem>) data.getSerializableExtra("key_datas");
    }
}

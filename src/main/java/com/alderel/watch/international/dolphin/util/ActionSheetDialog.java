/*
 * builder() creates the content column and the Dialog. It must run before any other method,
 * because setTitle, setCancelable, setCanceledOnTouchOutside, addSheetItem and show all use what
 * it creates. The column holds a hidden title row first and the cancel row last, and items are
 * inserted between them; every row is a TextView from createRow. Each item's listener captures its
 * index when the item is added and is called after the dialog is dismissed.
 */
package com.alderel.watch.international.dolphin.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Bottom sheet of choices: an optional title, the added items, and a cancel row. Picking an item
 * closes the sheet and reports the item's index.
 */
public class ActionSheetDialog {

    public enum SheetItemColor {
        /**
         * The only color defined; addSheetItem reads its value through the private field.
         */
        Blue(Color.rgb(0x03, 0x7B, 0xFF));

        private final int color;

        SheetItemColor(int color) {
            this.color = color;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private final Context context;
    private Dialog dialog;
    private LinearLayout content;
    private TextView titleView;
    /**
     * The next index to hand out. It counts items only, so the first item is 0 whether or not a
     * title is shown.
     */
    private int itemCount;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        // Kept GONE until setTitle, so a sheet without a title shows no empty row.
        titleView = createRow(Color.GRAY);
        titleView.setVisibility(View.GONE);
        content.addView(titleView);
        TextView cancel = createRow(Color.DKGRAY);
        // The platform's cancel string, localized by the system.
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        content.addView(cancel);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        // Bottom-aligned and full width, with the height taken from the rows.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    private TextView createRow(int color) {
        TextView row = new TextView(context);
        // 16 dp converted to pixels, used on every side.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setGravity(Gravity.CENTER);
        // In sp, the TextView default unit.
        row.setTextSize(16);
        row.setTextColor(color);
        return row;
    }

    public ActionSheetDialog setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Items appear in the order added, above the cancel row.
     */
    public ActionSheetDialog addSheetItem(String text, SheetItemColor color, final OnSheetItemClickListener listener) {
        final int which = itemCount++;
        TextView item = createRow(color.color);
        item.setText(text);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is dismissed before the listener runs, so it is already closing when
                // the listener acts.
                dialog.dismiss();
                listener.onClick(which);
            }
        });
        // Inserted before the cancel row. Example: after builder the children are title and
        // cancel; the first item goes in at index 1 and the second at 2, giving title, item 0,
        // item 1, cancel.
        content.addView(item, content.getChildCount() - 1);
        return this;
    }

    public void show() {
        dialog.show();
    }
}

package com.evladex.gui.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evladex.R;

import java.util.ArrayList;

/**
 * Menu dialog at the bottom of the screen: one row per item plus a cancel button. Tapping a row
 * closes the dialog and reports the row's index. setContent shows any view instead of the rows.
 */
public class ListDialog extends Dialog {
    private final LayoutInflater inflater;
    private final LinearLayout itemLayout;
    private final ArrayList<View> itemViews = new ArrayList<View>();

    public ListDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        inflater = LayoutInflater.from(activity);
        View root = inflater.inflate(R.layout.dialog_menu, null);
        itemLayout = (LinearLayout) root.findViewById(R.id.dialog_layout_items);
        root.findViewById(R.id.menu_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(root);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Replaces the rows with one row per item, in order.
     */
    public final void setItems(String[] items, final DialogItemClickListener listener) {
        itemLayout.removeAllViews();
        itemViews.clear();
        for (int i = 0; i < items.length; i++) {
            View itemView = inflater.inflate(R.layout.dialog_menu_item, itemLayout, false);
            TextView button = (TextView) itemView.findViewById(R.id.dialog_item_btn);
            button.setText(items[i]);
            final int which = i;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.onDialogItemClick(which);
                    }
                }
            });
            itemLayout.addView(itemView);
            itemViews.add(itemView);
        }
    }

    /**
     * The row views in item order, so callers can hide single rows before show.
     */
    public final ArrayList<View> getItemViews() {
        return itemViews;
    }

    /**
     * Shows the given view in place of the rows.
     */
    public final void setContent(View content) {
        itemLayout.removeAllViews();
        itemViews.clear();
        itemLayout.addView(content);
    }
}

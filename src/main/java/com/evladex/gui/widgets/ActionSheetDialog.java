package com.evladex.gui.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.evladex.R;

/**
 * Share panel view with one button per channel, placed inside a dialog by its caller. A tap
 * reports the channel's position, 1 to 5, to the share action listener.
 */
public class ActionSheetDialog extends LinearLayout {
    private static final int[] CHANNEL_IDS = {
        R.id.share_weibo, R.id.share_weixin, R.id.share_friendring, R.id.share__message, R.id.share_email
    };
    ShareActionListener listener;

    public ActionSheetDialog(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.share_panel, this, true);
        for (int i = 0; i < CHANNEL_IDS.length; i++) {
            final int position = i + 1;
            findViewById(CHANNEL_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSelected(position);
                    }
                }
            });
        }
    }

    public final void setShareActionListener(ShareActionListener listener) {
        this.listener = listener;
    }
}

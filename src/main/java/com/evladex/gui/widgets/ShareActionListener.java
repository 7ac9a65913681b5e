package com.evladex.gui.widgets;

/**
 * Told which channel of an ActionSheetDialog was picked: 1 Weibo, 2 WeChat, 3 WeChat moments,
 * 4 SMS, 5 other apps.
 */
public interface ShareActionListener {
    void onSelected(int position);
}

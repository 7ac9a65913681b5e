package com.evladex.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.a.AppHelpers;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.evladex.R;
import com.evladex.adapters.PageActionListener;
import com.evladex.adapters.PhotoGridAdapter;
import com.evladex.emotions.EmojiManager;
import com.evladex.emotions.EmojiPagerAdapter;
import com.evladex.emotions.EmojiconEditText;
import com.evladex.gui.activities.MapActivity;
import com.evladex.gui.fragments.LoloFragmentManager;
import com.evladex.gui.fragments.TopicCommonCommentsFragment;
import com.evladex.gui.fragments.TopicHelpCommentsFragment;
import com.evladex.gui.fragments.TopicNewNeighborFragment;
import com.evladex.gui.fragments.TopicPartyCommentsFragment;
import com.evladex.gui.fragments.TopicVoteCommentsFragment;
import com.evladex.gui.widgets.FlipperView;
import com.evladex.gui.widgets.KeyBoardBar;
import com.evladex.gui.widgets.KeyBoardBarListener;
import com.evladex.image.BitmapUtils;
import com.evladex.image.ThumbnailManager;
import com.evladex.log.DebugLogger;
import com.evladex.util2.AppUtils;
import com.evladex.util2.Configurable;
import com.evladex.util2.KeyboardHeightMonitor;
import com.evladex.util2.Router;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Coordinates the soft keyboard with the bar's bottom panel. The panel holds either the emoji
 * flipper or the photo grid and is sized to the last measured keyboard height.
 */
public class KeyBoardBarManager implements Configurable {

    final EmojiconEditText editText;
    final KeyBoardBar keyBoardBar;
    LoloFragmentManager fragmentManager;
    /**
     * Panel shows are posted on the main looper, so the keyboard can be hidden first.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    private final MapActivity activity;
    int defaultPanelHeight;
    LinearLayout panel;
    FlipperView flipperView;
    GridView gridView;
    PhotoGridAdapter photoAdapter;
    /**
     * 0 means no keyboard height has been measured yet, and readers fall back to
     * defaultPanelHeight.
     */
    int keyboardHeight = 0;
    boolean panelShown;
    /**
     * The toggle buttons set this, and the delayed show or a second toggle clears it. A show that
     * runs while it is false does nothing.
     */
    volatile boolean pendingShow;
    private final Context context;
    private KeyboardHeightMonitor heightMonitor;
    private final View rootView;
    private ThumbnailManager thumbnailManager;
    private PageActionListener pictureListener = new PictureChooserListener(this);
    Runnable showPanelRunnable = new ShowPanelRunnable(this);
    private int viewType;
    /**
     * Paths backing the photo grid. Every add or remove here is followed by notifyDataSetChanged
     * and setCount.
     */
    List pictures;
    private KeyBoardBarListener toggleListener = new PanelToggleListener(this);

    public KeyBoardBarManager(Context context, MapActivity activity, KeyBoardBar keyBoardBar, EmojiconEditText emojiconEditText, LoloFragmentManager fragmentManager, ThumbnailManager thumbnailManager, ArrayList adapterData, int viewType, View rootView) {
        this.context = context;
        this.activity = activity;

        this.keyBoardBar = keyBoardBar;
        this.editText = emojiconEditText;
        this.rootView = rootView;
        this.fragmentManager = fragmentManager;

        this.pictures = adapterData;
        this.thumbnailManager = thumbnailManager;
        this.viewType = viewType;

        // Used as the panel height until the keyboard has been measured.
        defaultPanelHeight = context.getResources().getDimensionPixelSize(R.dimen.standard_keyboard_height);

        panel = this.keyBoardBar.getPanel();
        flipperView = this.keyBoardBar.getFlipper();
        gridView = this.keyBoardBar.getGrid();

        this.editText.setEmojiconSize(AppHelpers.spToPx(context, 30.0F));
        // Tapping the text field always closes the panel.
        this.editText.setOnClickListener(new HidePanelClickListener(this));

        heightMonitor = new KeyboardHeightMonitor(context);
        // Height callbacks resize the panel. A keyboard hide runs any pending panel show.
        heightMonitor.attach(rootView, new KeyboardHeightListener(this));
    }

    /**
     * sourceId goes under building_id and parkCode under bundle_topic_content.
     */
    public static Bundle createBundle(String sourceId, String sourceName, String parkCode, int sourceType) {
        Bundle bundle = new Bundle();
        bundle.putString("building_id", sourceId);
        bundle.putString("buildingName", sourceName);
        bundle.putInt("bundle_topic_type", sourceType);
        bundle.putString("bundle_topic_content", parkCode);
        return bundle;
    }

    /**
     * Opens the comment screen for a topic type: 100 help, 200 party, 300 vote, 400 common, 500
     * new neighbor. All of them use the same 300 delay.
     */
    public static void openTopic(LoloFragmentManager fragmentManager, Router router, String topicId, String buildingId, int topicType) {
        Bundle bundle = new Bundle();
        bundle.putString("topic_id", topicId);
        bundle.putString("building_id", buildingId);

        switch (topicType) {
            case 100:
                fragmentManager.startFragment(router.createIntent(TopicHelpCommentsFragment.class, bundle, true), 300L);
                break;

            case 200:
                fragmentManager.startFragment(router.createIntent(TopicPartyCommentsFragment.class, bundle, true), 300L);
                break;

            case 300:
                fragmentManager.startFragment(router.createIntent(TopicVoteCommentsFragment.class, bundle, true), 300L);
                break;

            case 400:
                fragmentManager.startFragment(router.createIntent(TopicCommonCommentsFragment.class, bundle, true), 300L);
                break;

            case 500:
                fragmentManager.startFragment(router.createIntent(TopicNewNeighborFragment.class, bundle, true), 300L);
                break;

            // Unknown types only log a warning, and nothing opens.
            default:
                DebugLogger.getInstance().warnFormat("TopicNavigationUtils", "not supported topicType: %d", new Object[]{topicType});
                break;
        }

    }

    /**
     * Must run before addPicture or any picture removal, because photoAdapter is created here.
     */
    public final void init() {
        EmojiManager manager = new EmojiManager(this.activity);
        manager.setListener(new RecentEmojiListener(this, manager));
        EmojiPagerAdapter adapter = new EmojiPagerAdapter(manager);
        keyBoardBar.setEmotions(adapter);
        keyBoardBar.setListener(toggleListener);
        photoAdapter = new PhotoGridAdapter(context, thumbnailManager, pictures, viewType, pictureListener);
        keyBoardBar.setAdapter(photoAdapter);
    }

    public final void addPicture(String path) {
        File file = new File(path);

        String fileName = System.currentTimeMillis() + "_" + file.getName();
        // The source is scaled and saved again in the app's image folder under its file name with
        // the time before it, so each pick (all cropped into one file) gets its own copy. The list
        // gets the path of that copy, not the original.
        Bitmap bitmap = BitmapUtils.loadScaledBitmap(path);
        AppUtils.saveBitmap(this.activity, bitmap, fileName);

        pictures.add(AppUtils.getSubDirectory(this.activity, "image") + "/" + fileName);
        photoAdapter.notifyDataSetChanged();
        // The shown count is the adapter count less one; for example, 4 adapter items show 3.
        keyBoardBar.setCount(photoAdapter.getCount() - 1);
    }

    /**
     * Only clears the flag; the panel's visibility is left as it is.
     */
    public final void resetPanelShown(boolean forceHide) {
        panelShown = false;
    }

    public final boolean isPanelShown() {
        return panelShown;
    }

    /**
     * Unlike resetPanelShown, this also hides the panel view.
     */
    public final void hidePanel() {
        keyBoardBar.getPanel().setVisibility(View.GONE);
        panelShown = false;
    }
}

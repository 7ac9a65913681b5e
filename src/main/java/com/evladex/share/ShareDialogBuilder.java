package com.evladex.share;

import android.app.Dialog;
import android.content.Context;

import com.evladex.bundle.PostItem;
import com.evladex.config.AppConfig;
import com.evladex.gui.fragments.LoloFragmentManager;
import com.evladex.gui.widgets.ActionSheetDialog;
import com.evladex.topic.TopicStore;
import com.evladex.util2.CityCoordinates;
import com.evladex.util2.Router;

/**
 * Builds the share action sheet for a post
 *
 */
public final class ShareDialogBuilder implements CityCoordinates
{
    
    private final Router options;
    
    final AppConfig host;

    private final LoloFragmentManager fragmentManager;
    
    /**
     * 执行具体分享的 {@linkplain ShareManager}
     */
    final ShareManager sender;
    
    /**
     * Initializes a new instance of the ShareDialogBuilder
     */
    public ShareDialogBuilder(final AppConfig topicController, final LoloFragmentManager fragmentManager, final ShareManager sender, final Router options)
    {
        this.host = topicController;
        TopicStore.getInstance();
        this.fragmentManager = fragmentManager;
        this.sender = sender;
        this.options = options;
    }
    
    /**
     * Creates the share action sheet; the chosen item is shared through {@link ShareManager}
     * 
     * @param videoImageUrl
     *            用于构造 ShareConfig 的地址
     * @param imageURL
     *            非楼宇分享时加载的图片地址
     * @param textWithShare
     *            帖子没有可用文案时的默认分享文字
     */
    public final ActionSheetDialog createDialog(final Context context, final String videoImageUrl, final String imageURL, String textWithShare,
            String message, final PostItem photoModel, int shareImageMode, final Dialog dialog)
    {
        // Nothing is shared here. The listener keeps every argument plus this builder, whose
        // sender does the sharing once an item is picked.
        ActionSheetDialog dialog3 = new ActionSheetDialog(context);
        // The listener takes imageURL before videoImageUrl, which goes last and becomes the logo
        // used to build ShareConfig. Swapping them mixes up which address is loaded and which one
        // configures the report.
        dialog3.setShareActionListener(new ShareItemListener(this, imageURL, dialog, context, photoModel, textWithShare, message, shareImageMode, videoImageUrl));
        return dialog3;
    }
}

/*
 * Handles a pick in the share action sheet. It closes the host dialog, builds share text from the
 * post's topic type and title, and sends text plus a link through the owner's ShareManager on the
 * channel for the chosen position. It then starts an AvatarLoader for a 360x640 image, whose
 * callback gets the share config and the same position. Every value it uses comes in through the
 * constructor from ShareDialogBuilder.createDialog. Failures inside the sharing block are logged
 * and shown as a toast.
 */
package com.evladex.share;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.evladex.bundle.PostItem;
import com.evladex.config.AppConfig;
import com.evladex.gui.widgets.ShareActionListener;
import com.evladex.crypto.Encryptor;
import com.evladex.log.DebugLogger;
import com.evladex.building.BuildingUtils;
import com.evladex.util2.AppUtils;
import com.evladex.util2.AvatarLoader;
import android.support.v4.a.AppHelpers;

final class ShareItemListener implements ShareActionListener
{
    private ShareDialogBuilder owner;

    private String imageUrl;

    private Dialog dialog;

    private Context context;

    private PostItem post;

    private String defaultText;

    private String description;

    private int imageMode;// 为1时按帖子所在楼宇取图，否则使用图片地址

    /**
     * Goes into the ShareConfig in both image branches; createDialog passes its videoImageUrl
     * here.
     */
    private String logoUrl;

    ShareItemListener(ShareDialogBuilder gmailDelete, String imageURL2, Dialog dialog2, Context context2,
            PostItem photoItem, String textWithShare2, String message2, int shareImageMode2, String videoImageUrl2)
    {
        owner = gmailDelete;
        imageUrl = imageURL2;
        dialog = dialog2;
        context = context2;
        post = photoItem;
        defaultText = textWithShare2;
        description = message2;
        imageMode = shareImageMode2;
        logoUrl = videoImageUrl2;
    }

    @Override
    public final void onSelected(int position)
    {
        @SuppressWarnings("unused")
        AppConfig config = owner.host;
        // A null dialog is allowed. When present, it is dismissed before any text is built or
        // shared.
        if (dialog != null)
        {
            dialog.dismiss();
        }
        // This fixed title is replaced only by the check on description below.
        String title="来自享邻";
        // The text stays the default when there is no post, the topic type has no case, or the
        // topic title is empty. For example, type 300 with title "A" gives "A" plus the vote
        // sentence, but type 300 with an empty title keeps defaultText.
        String text = defaultText;
        if (post != null)
        {
            switch (post.getTopicType())
            {
            case 100:
            case 101:
            case 102:
            case 103:
            case 104:
                if (!TextUtils.isEmpty(post.getTopicTitle()))
                    text = post.getTopicTitle() + "的人急需你的帮助,快去看看发生了什么?";
                break;
            case 105:
                if (!TextUtils.isEmpty(post.getTopicTitle()))
                    text = post.getUserName() + "困在" + post.getTopicTitle() + "的茅坑儿上!急需你的解救!\uD83D\uDE13";
                break;
            case 106:
                if (!TextUtils.isEmpty(post.getTopicTitle()))
                    text = post.getTopicTitle() + "的哥们有枪不敢射!居然不是怕警察!快去看看发生了什么?";
                break;
            case 107:
                if (!TextUtils.isEmpty(post.getTopicTitle()))
                    text = post.getTopicTitle() + "的人出门带了充电宝却没有什么卵用!一个密码解救他!";
                break;
            case 200:
            case 204:
                if (!TextUtils.isEmpty(post.getTopicTitle()))
                    text = post.getTopicTitle() + "的小伙伴真会玩,把这个也玩起来了!就差你一个!";
                break;
            // Types 201 to 203 add a label built by AppHelpers.activityTitle from the context, the
            // topic type and the post's image URL.
            case 201:
            case 202:
            case 203:
                if (!TextUtils.isEmpty(post.getTopicTitle()))
                    text = post.getTopicTitle() + "的小伙伴求"
                            + AppHelpers.activityTitle(context, post.getTopicType(), post.getImageUrl()) + "，快来陪ta吧 !";
                break;
            case 300:
                if (!TextUtils.isEmpty(post.getTopicTitle()))
                    text = post.getTopicTitle() + "的人发起了一个投票,快来看看是什么大事儿?";
                break;
            case 400:
                if (!TextUtils.isEmpty(post.getTopicTitle()))
                    text = post.getTopicTitle() + "的小伙伴发布了一个话题,沙发等你座!";
                break;
            default:
            }
        }
        // When the chosen text equals the description passed in, the description also becomes the
        // title, so title and text match.
        if (text.equals(description))
        {
            title = description;
        }
        try
        {
            // Positions 1 to 5 pick a channel. Any other value shares nothing but still loads the
            // image and reports. Position 3 passes text and title the other way round from 2, and
            // sets the flag to true. A building share (no post) links the server's address.
            String link = AppUtils.getServerUrl(context)
                    + (post == null ? "" : "share/topic-detail?postId=" + Encryptor.encrypt(post.getPostId()));
            switch (position)
            {
            case 1:
                // Position 1 joins text, link and a suffix into one string. The -1 values and null
                // are passed through unchanged.
                owner.sender.share(text + link + " (分享来自@享邻)", -1L, -1, null);
                break;
            case 2:
                owner.sender.shareWebPage(link, title, text, false);
                break;
            case 3:
                owner.sender.shareWebPage(link, text, title, true);
                break;
            case 4:
                // SMS and the generic intent both add a newline and a download label before the
                // link.
                owner.sender.sendSms(text + "\n 下载地址:" + link);
                break;
            case 5:
                owner.sender.shareViaIntent(title, text + "\n 下载地址:" + link);
                break;
            default:
            }
            // 加载 360x640 的分享图，再把分享记录上报
            if (imageMode == 1)
            {
                ShareConfig info = new ShareConfig(logoUrl);
                Context context = this.context;
                PostItem post = this.post;
                String title2 = post.getPostId();
                String buildingId = post.getBuildingId();
                // The callback receives the post id, held in title2, with the building id and the
                // chosen position.
                new AvatarLoader(context, true, new ShareImageCallback(info, context, title2, buildingId, position)).execute(new Object[] {
                    buildingId, Integer.valueOf(360), Integer.valueOf(640), Boolean.valueOf( BuildingUtils.isAreaId(buildingId))
                });
            }
            else
            {// logoUrl2 此处是image图片的地址
                ShareConfig info = new ShareConfig(logoUrl);
                Context context = this.context;
                String logoUrl2 = imageUrl;
                DebugLogger.getInstance().debug("ShareUtils", "shareBuilding.called");
                // Here the image URL itself is the loader key, and the area-id check runs on that
                // URL.
                new AvatarLoader(context, true, new ImageUrlShareCallback(info, context, logoUrl2, position)).execute(new Object[] {
                    logoUrl2, Integer.valueOf(360), Integer.valueOf(640), Boolean.valueOf( BuildingUtils.isAreaId(logoUrl2))
                });
            }
        }
        catch (Exception exception)
        {
            // Covers link building, the channel call and starting the loader. The user sees a
            // toast, and the sharing step that threw is not retried.
            DebugLogger.getInstance().debug("ShareUtils", "share failed: " + exception);
            AppUtils.showToast(context, "分享失败");
        }
    }
}

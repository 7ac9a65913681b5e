/*
 * Full-screen action sheet for one post: a share panel plus favourite, delete, report and cancel
 * controls. The constructor inflates dialog_topic_more and wires each control to a listener object
 * holding this dialog, and for the three post actions also the TopicStore and the post. Whether
 * delete or report is shown depends on whether the account's user id equals the post's author id.
 * The item must be non-null, which DialogUtils.showDetailDialog checks before constructing.
 */
package com.evladex.gui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evladex.account.AuthStateManager;
import com.evladex.bundle.PostItem;
import com.evladex.config.AppConfig;
import com.evladex.gui.fragments.LoloFragmentManager;
import com.evladex.share.ShareDialogBuilder;
import com.evladex.share.ShareManager;
import com.evladex.topic.TopicStore;
import com.evladex.util2.Router;
import com.evladex.R;

public final class ItemDetailDialog extends Dialog {
	private View closeButton;
	private ImageView deleteIcon;
	private ImageView editIcon;
	private ImageView starIcon;
	private TextView titleView;
	private ScrollView scrollView;

	public ItemDetailDialog(Activity activity, LoloFragmentManager FragmentMgr,
			AuthStateManager AccountMgr, DialogUtils paramDialogUtils,
			TopicStore paramTopicStore, int mode, PostItem item) {
		super(activity, R.style.full_screen_dialog);
		View local = LayoutInflater.from(activity).inflate(
				R.layout.dialog_topic_more, null);
		setContentView(local);
		this.scrollView = ((ScrollView) local.findViewById(R.id.dialog_topic_more_share_container));
		// The share panel built by ShareDialogBuilder is added to the scroll view and receives
		// this dialog as its last argument.
		this.scrollView.addView(new ShareDialogBuilder(AppConfig.getInstance(),
				FragmentMgr, ShareManager.getInstance(),
				Router.getInstance()).createDialog(activity,
				AccountMgr.getUserId(), item.getBuildingId(),
				activity.getString(R.string.share_app_message),
				activity.getString(R.string.share_content_title), item, 1, this));
		this.starIcon = ((ImageView) local.findViewById(R.id.dialog_topic_more_iv_favourite));
		this.starIcon.setImageResource(item.isFavorite() ? R.drawable.icon_topic_more_favourited
				: R.drawable.icon_topic_more_favourite);
		this.starIcon
				.setOnClickListener(new FavoriteClickListener(this,
						paramTopicStore, item, activity, paramDialogUtils));
		// editIcon is bound to the delete view and DeleteClickListener, and deleteIcon below is
		// bound to the report view.
		this.editIcon = ((ImageView) local.findViewById(R.id.dialog_topic_more_iv_delete));
		this.editIcon.setOnClickListener(new DeleteClickListener(this,
				paramDialogUtils, paramTopicStore, item, mode, FragmentMgr, activity));
		this.deleteIcon = ((ImageView) local.findViewById(R.id.dialog_topic_more_iv_report));
		this.deleteIcon.setOnClickListener(new ReportClickListener(this,
				paramTopicStore, item, paramDialogUtils, activity));
		// The author sees delete only and everyone else sees report only; the account's getUserId
		// must be non-null, because equals is called on it.
		if (AccountMgr.getUserId().equals(item.getUserId())) {
			this.editIcon.setVisibility(View.VISIBLE);
			this.deleteIcon.setVisibility(View.GONE);
		} else {
			this.editIcon.setVisibility(View.GONE);
			this.deleteIcon.setVisibility(View.VISIBLE);
		}
		this.titleView = ((TextView) local.findViewById(R.id.dialog_topic_more_cancel));
		this.titleView.setOnClickListener(new CloseClickListener(this,
				paramDialogUtils));
		// The cancel text and this view both close the sheet without acting on the post.
		this.closeButton = local.findViewById(R.id.dialog_topic_more_view);
		this.closeButton.setOnClickListener(new BackClickListener(this,
				paramDialogUtils));
	}
}

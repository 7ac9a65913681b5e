/*
 * Compound row made of avatar, name, subtitle, tag, comment, detail, placeholder, badge and
 * right-icon views plus four text buttons, all inflated from one layout and reached only through
 * setters. The comment, subtitle, detail and tag setters hide their view when given empty text or
 * the literal text "null", and show it again for any other value. The other setters change text,
 * enabled state, listener or visibility directly, and only the avatar ImageView is handed out.
 */
package com.evladex.gui.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.R;

public class UserInfoCompoundView extends FrameLayout {
    private ImageView avatarView;
    private TextView badgeView;
    private TextView commentView;
    private View contentView;
    private Context context;
    private TextView detailView;
    private TextView firstButton;
    private TextView nameView;
    private TextView placeholderView;
    private ImageView rightIconView;
    private TextView secondButton;
    private TextView subtitleView;
    private TextView tagView;
    private TextView actionButton;
    private TextView thirdButton;

    public UserInfoCompoundView(Context context) {
        this(context, null, 0);
    }

    public UserInfoCompoundView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public UserInfoCompoundView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        // Kept so setPlaceholderText can resolve the fallback hint string later.
        this.context = context;
        // Inflating with a null root drops the root's layout attributes; addView then attaches the
        // tree with default FrameLayout params.
        this.contentView = LayoutInflater.from(context).inflate(R.layout.view_user_info_compound, null);
        this.avatarView = (ImageView) this.contentView.findViewById(R.id.iv_avatar);
        this.rightIconView = (ImageView) this.contentView.findViewById(R.id.iv_right);
        this.nameView = (TextView) this.contentView.findViewById(R.id.tv_name);
        this.subtitleView = (TextView) this.contentView.findViewById(R.id.tv_subtitle);
        this.tagView = (TextView) this.contentView.findViewById(R.id.tv_tag);
        this.firstButton = (TextView) this.contentView.findViewById(R.id.tv_option_btn1);
        this.secondButton = (TextView) this.contentView.findViewById(R.id.tv_option_btn2);
        this.thirdButton = (TextView) this.contentView.findViewById(R.id.tv_option_btn3);
        this.placeholderView = (TextView) this.contentView.findViewById(R.id.tv_placeholder);
        this.commentView = (TextView) this.contentView.findViewById(R.id.tv_comment);
        this.detailView = (TextView) this.contentView.findViewById(R.id.tv_detail);
        this.badgeView = (TextView) this.contentView.findViewById(R.id.tv_badge);
        this.actionButton = (TextView) this.contentView.findViewById(R.id.tv_option_btn);
        // Every view is looked up before the tree is attached; an ID missing from
        // view_user_info_compound leaves its field null and its setters throw.
        addView(this.contentView);
    }

    /**
     * Returns the live ImageView, so changes made by the caller show at once.
     */
    public final ImageView getAvatarView() {
        return this.avatarView;
    }

    /**
     * Takes View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public final void setActionVisibility(int i) {
        this.actionButton.setVisibility(i);
    }

    public final void setNameDrawable(Drawable drawable) {
        // setCompoundDrawables draws nothing for a drawable without bounds, so they are set to its
        // minimum size first; the drawable goes right of the name, and the other three slots are
        // cleared.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        this.nameView.setCompoundDrawables(null, null, drawable, null);
    }

    public final void setAvatarClickListener(OnClickListener onClickListener) {
        this.avatarView.setOnClickListener(onClickListener);
    }

    public final void setNameText(CharSequence charSequence) {
        this.nameView.setText(charSequence);
    }

    public final void setCommentText(String str) {
        // Null, empty or the text "null" hides the comment; a later real value makes it visible
        // again.
        if (TextUtils.isEmpty(str) || "null".equals(str)) {
            this.commentView.setVisibility(View.GONE);
            return;
        }
        this.commentView.setVisibility(View.VISIBLE);
        this.commentView.setText(str);
    }

    public final void setFirstButtonEnabled(boolean z) {
        this.firstButton.setEnabled(z);
    }

    public final void setRightIconVisibility(int i) {
        this.rightIconView.setVisibility(i);
    }

    public final void setFirstButtonClickListener(OnClickListener onClickListener) {
        this.firstButton.setOnClickListener(onClickListener);
    }

    public final void setSubtitleText(CharSequence charSequence) {
        // String.equals matches only a String argument, so a styled CharSequence reading "null" is
        // still shown.
        if (TextUtils.isEmpty(charSequence) || "null".equals(charSequence)) {
            this.subtitleView.setVisibility(View.GONE);
            return;
        }
        this.subtitleView.setVisibility(View.VISIBLE);
        this.subtitleView.setText(charSequence);
    }

    public final void setDetailText(String str) {
        if (TextUtils.isEmpty(str) || "null".equals(str)) {
            this.detailView.setVisibility(View.GONE);
            return;
        }
        this.detailView.setVisibility(View.VISIBLE);
        this.detailView.setText(str);
    }

    public final void setSecondButtonEnabled(boolean z) {
        this.secondButton.setEnabled(z);
    }

    /**
     * Hides the badge; setBadgeText does not make it visible again.
     */
    public final void hideBadge(int i) {
        this.badgeView.setVisibility(View.GONE);
    }

    public final void setSecondButtonClickListener(OnClickListener onClickListener) {
        this.secondButton.setOnClickListener(onClickListener);
    }

    public final void setTagText(CharSequence charSequence) {
        if (TextUtils.isEmpty(charSequence) || "null".equals(charSequence)) {
            this.tagView.setVisibility(View.GONE);
            return;
        }
        this.tagView.setVisibility(View.VISIBLE);
        this.tagView.setText(charSequence);
    }

    public final void setPlaceholderText(String str) {
        // Null or empty falls back to the sns_no_comment_hint string; unlike the comment setters,
        // the text "null" is shown as it is and the view is never hidden.
        String string = TextUtils.isEmpty(str) ? this.context.getResources().getString(R.string.sns_no_comment_hint) : str;
        this.placeholderView.setText(string);
    }

    public final void setThirdButtonEnabled(boolean z) {
        this.thirdButton.setEnabled(z);
    }

    public final void setThirdButtonClickListener(OnClickListener onClickListener) {
        this.thirdButton.setOnClickListener(onClickListener);
    }

    public final void setActionEnabled(boolean z) {
        this.actionButton.setEnabled(z);
    }

    public final void setActionClickListener(OnClickListener onClickListener) {
        this.actionButton.setOnClickListener(onClickListener);
    }

    /**
     * Button text setters leave enabled state, listener and visibility as they were.
     */
    public final void setFirstButtonText(CharSequence charSequence) {
        this.firstButton.setText(charSequence);
    }

    public final void setSecondButtonText(CharSequence charSequence) {
        this.secondButton.setText(charSequence);
    }

    public final void setBadgeClickListener(OnClickListener onClickListener) {
        this.badgeView.setOnClickListener(onClickListener);
    }

    public final void setThirdButtonText(CharSequence charSequence) {
        this.thirdButton.setText(charSequence);
    }

    public final void setRightIconClickListener(OnClickListener onClickListener) {
        this.rightIconView.setOnClickListener(onClickListener);
    }

    public final void setActionText(CharSequence charSequence) {
        this.actionButton.setText(charSequence);
    }

    public final void setBadgeText(CharSequence charSequence) {
        this.badgeView.setText(charSequence);
    }
}

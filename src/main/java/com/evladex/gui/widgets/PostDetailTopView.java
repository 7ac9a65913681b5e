/*
 * Shows the header of a post: avatar, title and subtitle, body text, an image gallery, a count and
 * a footer, all inflated from one layout into this FrameLayout. Callers fill the text views
 * through setters, switch between a placeholder and the content with setLoading, and pass image
 * URLs that the gallery's adapter displays. onMeasure then sets the bottom bar's height from how
 * tall the image container measured, capped at headerMaxHeight.
 */
package com.evladex.gui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.R;
import com.evladex.adapter.ImageGalleryAdapter;

import java.util.ArrayList;

public class PostDetailTopView extends FrameLayout {
	// content views
	private View placeholderView;
	private View normalView;
	private View contentView;
	private ImageView avatarView;
	private TextView titleView;
	private TextView subtitleView;
	private ViewGroup bottomBar;
	private ViewGroup imageContainer;
	private TextView contentText;
	private Gallery imageGallery;
	private TextView countView;
	private TextView footerView;
	private ImageGalleryAdapter imageAdapter;
	
	/**
	 * Last list accepted by setImageUrls; a rejected list leaves the previous one in place.
	 */
	ArrayList imageUrls;
	
	/**
	 * Pixel size from resources, used as the bottom bar's height limit in onMeasure.
	 */
	private int headerMaxHeight;
	
	public PostDetailTopView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		headerMaxHeight = context.getResources()
						.getDimensionPixelSize(R.dimen.hexagon_host_icon_size);
		contentView = LayoutInflater.from(context)
					.inflate(R.layout.group_icon1, null);		
		placeholderView = contentView.findViewById(R.id.placeholder);
		normalView = contentView.findViewById(R.id.content_body);
		avatarView = (ImageView) contentView.findViewById(R.id.author_avatar);
		titleView = (TextView) contentView.findViewById(R.id.main_text);
		subtitleView = (TextView) contentView.findViewById(R.id.sub_text);
		bottomBar = (ViewGroup) contentView.findViewById(R.id.bottom_bar);
		imageContainer = (ViewGroup) contentView.findViewById(R.id.image_container);
		contentText = (TextView) contentView.findViewById(R.id.content_text);
		imageGallery = (Gallery) contentView.findViewById(R.id.image_list);
		imageAdapter = new ImageGalleryAdapter(context);
		countView = (TextView) contentView.findViewById(R.id.reply_num_text);
		footerView = (TextView) contentView.findViewById(R.id.footer_text);
		
		// The gallery gets its adapter once here; setImageUrls later only swaps the adapter's
		// data.
		imageGallery.setAdapter(imageAdapter);
		addView(contentView);
	}
	
	public PostDetailTopView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public PostDetailTopView(Context context) {
		this(context, null);
	}
	
	public final TextView getCountView() {
		return countView;
	}
	
	public final void setOnImageClickListener(final FragmentBitmapHelper helper) {
		// Each call replaces the gallery's item click listener with one built from this view and
		// the helper.
		imageGallery.setOnItemClickListener(new GalleryItemClickListener(this, helper));
	}
	
	public final void setCountText(CharSequence text) {
		countView.setText(text);
	}
	
	public final void setTitleAndSubtitle(CharSequence title, CharSequence subtitle) {
		titleView.setText(title);
		subtitleView.setText(subtitle);
	}
	
	public final void setImageUrls(ArrayList urls) {
		if (urls == null || urls.size() == 0 || (!((String)urls.get(0)).contains("http://") && !((String)urls.get(0)).contains("https://"))) {
			imageGallery.setVisibility(View.GONE);
		} else {
			imageAdapter.setImageUrls(urls);
			imageAdapter.notifyDataSetChanged();
			imageGallery.setVisibility(View.VISIBLE);
			imageUrls = urls;
		}
	}

	
	public final void setLoading(boolean a) {
		if (a) {
			// Loading shows the placeholder alone; otherwise the body and bottom bar return and
			// the placeholder hides.
			normalView.setVisibility(View.GONE);
			bottomBar.setVisibility(View.GONE);
			placeholderView.setVisibility(View.VISIBLE);
		} else {
			normalView.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.VISIBLE);
			placeholderView.setVisibility(View.GONE);
		}
	}
	
	public final ImageView getAvatarView() {
		return avatarView;
	}
	
	public final void setContentText(CharSequence text) {
		contentText.setText(text);
	}
		
	public final void setFooterVisible(boolean a) {
		footerView.setVisibility(a ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		/*
		 * limit the bottom bar height to headerMaxHeight
		 * once the image container is at least that high
		 */
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Example with headerMaxHeight 120: an image container measured at 80 leaves the bar
		// WRAP_CONTENT, and one at 150 sets it to 120.
		ViewGroup.LayoutParams barLp = bottomBar.getLayoutParams();
		int gh = imageContainer.getMeasuredHeight();
		if (gh < headerMaxHeight) {
			barLp.height = LayoutParams.WRAP_CONTENT;
		} else {
			barLp.height = headerMaxHeight;
		}
		bottomBar.setLayoutParams(barLp);
		requestLayout();
	}
}

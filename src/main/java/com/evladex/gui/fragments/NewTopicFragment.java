/*
 * Lets the user write a topic post of up to 1000 characters with up to four gallery images, then
 * hands it to TopicManager for the building in mBuildingId. The text is restored from
 * TopicManager's draft when the view is built and saved back on detach. Images picked in the
 * gallery arrive in onActivityResult, which compresses and copies them and stores their paths in
 * mImgPathList under a slot index 0–3. mImageLayoutVisibilities records which slots are taken, and
 * the delete buttons in onClick free them again. onAttach must run before initRefView and
 * onDetach, because both use mTopicManager.
 */
package com.evladex.gui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.R;
import com.evladex.gui.widgets.PullToRefreshLayout;
import com.evladex.gui.widgets.TitleView;
import com.evladex.image.BitmapUtils;
import com.evladex.log.DebugLogger;
import com.evladex.topic.TopicCallback;
import com.evladex.topic.TopicManager;
import com.evladex.util2.AppUtils;

import java.io.File;
import java.util.HashMap;

public class NewTopicFragment extends BaseFragment implements OnClickListener {
	
	private static final String LOG_TAG = "NewTopicFragment";
	
	private String mBuildingId;
	
	/**
	 * The three id arrays are index-aligned: entry i of each names the container, delete button
	 * and image of slot i, and that same i is the key in mImgPathList and the index in
	 * mImageLayoutVisibilities.
	 */
	private int[] mLayoutImgId = new int[]{
			R.id.fl_im0,
			R.id.fl_im1,
			R.id.fl_im2,
			R.id.fl_im3
	};
	private int[] mIvDelImgId = new int[]{
			R.id.fl_im0_del,
			R.id.fl_im1_del,
			R.id.fl_im2_del,
			R.id.fl_im3_del
	};
	private int[] mImgId = new int[]{
			R.id.fl_im0_iv,
			R.id.fl_im1_iv,
			R.id.fl_im2_iv,
			R.id.fl_im3_iv
	};
	
	/**
	 * Filled in initRefView in the order of the id arrays, so mLayoutImg[i], mBtnDel[i] and
	 * mImageViews[i] belong to slot i.
	 */
	FrameLayout[] mLayoutImg;
	private ImageView[] mBtnDel;
	private ImageView[] mImageViews;
		
	TitleView mTitleView;
	
	private PullToRefreshLayout mRefreshLoadLayout;	
	TextView mTextViewTextCount;
	private ImageView mImageViewAddPicture;
	
	EditText mEditTextContent;
	
	private TopicManager mTopicManager;
	//存放图片路径的集合。
	SparseArray mImgPathList = new SparseArray();
	//存放各图片布局的可见性。
	int[] mImageLayoutVisibilities = new int[]{View.GONE, View.GONE, View.GONE, View.GONE};
		
	
	@Override
	public void onDetach() {
		super.onDetach();
		// 将输入框中的内容保存到草稿箱中
		String content = mEditTextContent.getText().toString().trim();
		// sendMessage empties the field before leaving, so if a detach follows a send, the draft
		// stored here is empty and not the sent text.
		mTopicManager.saveDraft(mBuildingId, content);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mTitleView = initTitleView();
		View infoView = initRefView(inflater);
		mRefreshLoadLayout = createRefLoadLayout(mTitleView, infoView, null,  null);
		return mRefreshLoadLayout;
	}
	
	protected void startNetRequest() {
	}

	/**
	 * Scans slots 0 to 3 and returns the first whose recorded visibility is not VISIBLE, or -1
	 * when all four are taken; for example, with slots 0 and 2 used and 1 deleted it returns 1, so
	 * gaps are refilled lowest first.
	 */
	private int getInvisibleOrGoneImageIndex() {			
		for(int i=0; i<mImageLayoutVisibilities.length; i++) {
			if (mImageLayoutVisibilities[i] == View.GONE || mImageLayoutVisibilities[i] == View.INVISIBLE) {
				return i;
			}
		}
		return -1;
	}
	
	private View initRefView(LayoutInflater inflater) {
		View refView = inflater.inflate(R.layout.fragment_new_topic, null);
		mTextViewTextCount = (TextView) refView.findViewById(R.id.tv_text_count);
		mImageViewAddPicture = (ImageView) refView.findViewById(R.id.iv_add_picture);
		mImageViewAddPicture.setOnClickListener(new OnClickListener() {						
			@Override
			public void onClick(View v) {
				// With four paths stored, the button hides itself instead of opening the picker;
				// request code 1 must match the check in onActivityResult.
				if(mImgPathList.size() == 4) {
					mImageViewAddPicture.setVisibility(View.INVISIBLE);
				} else {
					Intent intent = new Intent(Intent.ACTION_PICK);					
					intent.setType("image/*");
					startActivityForResult(intent, 1);//跳转到匹配图库
				}								
			}
		});
		mLayoutImg = new FrameLayout[mLayoutImgId.length];
		mBtnDel = new ImageView[mLayoutImgId.length];
		mImageViews = new ImageView[mLayoutImgId.length];
		for(int i=0; i < mLayoutImgId.length; i++) {
			mLayoutImg[i] = (FrameLayout) refView.findViewById(mLayoutImgId[i]);
			mBtnDel[i] = (ImageView) refView.findViewById(mIvDelImgId[i]);
			mBtnDel[i].setOnClickListener(this);
			mImageViews[i] = (ImageView) refView.findViewById(mImgId[i]);
			mImageViews[i].setOnClickListener(this);
		}
		
		mEditTextContent = (EditText) refView.findViewById(R.id.et_topic_content);		
		AppUtils.focusAndShowKeyboardDelayed(mEditTextContent);
		// 显示草稿箱中的消息
		mEditTextContent.setText(mTopicManager.getDraft(mBuildingId));
		// Puts the cursor after the restored draft text.
		mEditTextContent.setSelection(mEditTextContent.getText().length());
		// The watcher is added after the draft is set, so the counter and send-label colour do not
		// reflect the draft until the first edit.
		mEditTextContent.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Uses the untrimmed text, while sendMessage checks the trimmed length; 1001
				// characters ending in a space show a red count of -1, yet sending still goes
				// through.
				String content = mEditTextContent.getText().toString();
				if(content.length() > 0){
					mTitleView.setRightTextColor(getResources().getColor(R.color.white));
				}else{
					mTitleView.setRightTextColor(getResources().getColor(R.color.bulid_intro));
				}
				if (content.length() > 1000) {
					mTextViewTextCount.setTextColor(getResources().getColor(R.color.red));
				} else {
					mTextViewTextCount.setTextColor(getResources().getColor(R.color.bulid_subtitle));
				}
				// The count is 1000 minus the length followed by a string resource, so 250
				// characters show 750 and the figure goes negative past 1000.
				mTextViewTextCount.setText((1000 - content.length()) + mMapActivity.getResources().getString(R.string.new_topic_text_text_count));
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});		
		
		return refView;
	}
	
	private TitleView initTitleView() {
		TitleView titleView = new TitleView(mApplication);
		titleView.setTitle(getString(R.string.new_topic_text_title));
		titleView.setTipText(getString(R.string.title_back));
		titleView.setClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AppUtils.hideKeyboard(mMapActivity);
				mFragmentManager.back();
			}
		});
		titleView.setSubtitleWithColor(getString(R.string.menu_send), getResources().getColor(R.color.bulid_intro));
		titleView.setSubtitleClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty or blank field is refused here. sendMessage checks the trimmed length
				// against 1000.
				if(mEditTextContent.getText().toString().trim().length() > 0){
					sendMessage();
				}else{
					AppUtils.showToastById(mApplication, R.string.new_topic_toast_content_empty, true);
				}
			}
		});
		return titleView;
	}
	
	/**
	 * 发表说说
	 */
	final void sendMessage() {		
		String content = mEditTextContent.getText().toString().trim();
		// Over the limit only a toast is shown, and the text and images stay so the user can
		// shorten the text.
		if (content.length() > 1000) {
			AppUtils.showToastById(mMapActivity, R.string.new_topic_toast_char_limit, true);
		}else{
			// Each stored image path becomes a key with the value "files"; the slot-index prefix
			// in the copied file names keeps two slots holding the same picture from sharing one
			// key.
			HashMap<String, String> files = new HashMap<String, String>();
			for(int i=0; i<mImgPathList.size(); i++) {
				files.put((String)mImgPathList.valueAt(i) , "files");
			}
			// The content was already read into a local, so clearing the field here does not
			// change what is sent.
			mEditTextContent.setText("");
			// The callback methods are empty and the screen goes back right after this call, so
			// success, progress and failure of the upload do not change this screen.
			mTopicManager.sendTopic(content, mBuildingId, mConfigManager.getPreferenceStore().getUserId(), files, new TopicCallback() {
				
				@Override
				public void onSuccess() {
				}
				
				@Override
				public void onProgressUpdate(Integer... values) {
				}
				
				@Override
				public void onFailed(int statusCode, String errStr, Exception e) {
				}
			});	
			AppUtils.hideKeyboard(mMapActivity);
			mFragmentManager.back();
		}
	}
		 
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the picker started with request code 1 is handled; a cancelled pick or a missing
		// Intent leaves everything unchanged.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
			int index = getInvisibleOrGoneImageIndex();
			if (index != -1) {
				Uri selectedImage = data.getData();                                 
		        String picturePath = AppUtils.queryImagePath(mMapActivity, selectedImage);
		        // If no file path can be found for the picked URI, the method returns before any
		        // slot or path is changed.
		        if (picturePath == null) {
		        	return;
		        }
		        File imageFile = new File(picturePath);
		        // The slot index prefixes the copy's name; slot 2 with a picked file IMG_1.jpg
		        // gives 2_IMG_1.jpg.
		        String desFileName = index + "_" + imageFile.getName();
		        String smallPicturePath = BitmapUtils.compressImage(picturePath);
		        //将图片进行压缩，然后复制到文件夹下。
		        AppUtils.copyFile(mMapActivity, smallPicturePath, desFileName);
		        // The stored path is the compressed copy in the app's image directory under the
		        // slot index and original file name, and sendMessage uploads these paths.
		        mImgPathList.put(index, AppUtils.getSubDirectory(mMapActivity, "image") + "/" + desFileName);
		        if(mImgPathList.size() == 4) {
		        	mImageViewAddPicture.setVisibility(View.INVISIBLE);
		        }
		        DisplayMetrics dm = new DisplayMetrics();
				mMapActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);							
				// The preview is decoded from the original picture, not the compressed copy, and
				// is scaled using the add button's height for both width and height.
				Bitmap bitmap = AppUtils.decodeScaledBitmap(picturePath, mImageViewAddPicture.getHeight(), mImageViewAddPicture.getHeight());
				mImageViews[index].setImageBitmap(bitmap);
				mLayoutImg[index].setVisibility(View.VISIBLE);
				// Marking the slot VISIBLE makes getInvisibleOrGoneImageIndex skip it until its
				// delete button clears it.
				mImageLayoutVisibilities[index] = View.VISIBLE;
			} else {
				DebugLogger.getInstance().warn(LOG_TAG, "onActivityResult, there is no empty layout");
			}
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mTopicManager = TopicManager.getInstance();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments mBuildingId stays null; it is both the draft key and the building sent
		// with the topic.
		if (getArguments() != null) {
			mBuildingId = getArguments().getString("building_id");
		}
	}
	
	@Override
	public void onClick(View v) {
		int id;
		for(int i=0; i< mIvDelImgId.length; i++) {
			id = v.getId();
			if (id == mIvDelImgId[i]) {
				mLayoutImg[i].setVisibility(View.GONE);
				// Removing the path, hiding the layout and resetting the recorded visibility
				// together free slot i for the next pick.
				mImgPathList.remove(i);
				mImageLayoutVisibilities[i] = View.GONE;
				if (mImgPathList.size() < 4) {
		        	mImageViewAddPicture.setVisibility(View.VISIBLE);
		        }
			}
		}
	}


}

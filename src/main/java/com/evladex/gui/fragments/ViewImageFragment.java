/*
 * Shows a swipeable full-screen gallery built from either a list of path strings or a list of wall
 * items, and lets the user save the image on screen. onCreate reads the lists, the start index and
 * a mode value from the arguments. onCreateView then builds the pager, an "n/total" counter and an
 * optional underlined description that opens a topic; modes 1 and 2 also add a title bar with a
 * done action. onPageSelected keeps mImageIndex and the labels in step with the pager, and the
 * save, done and description handlers all act on that shared index. Saving uses a bundled asset or
 * a memory-cached bitmap when one is found, and otherwise downloads the URL straight into a new
 * photo file.
 */
package com.evladex.gui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.evladex.R;
import com.evladex.adapters.ImagePagerAdapter;
import com.evladex.contentproviders.DbOperationManager;
import com.evladex.contentproviders.HttpResponseDump;
import com.evladex.entity.item.ImageWallItem;
import com.evladex.gui.KeyBoardBarManager;
import com.evladex.gui.widgets.TitleView;
import com.evladex.image.BitmapUtils;
import com.evladex.image.SaveCallback;
import com.evladex.image.ThumbnailManager;
import com.evladex.util2.AppUtils;
import com.evladex.util2.Configurable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ViewImageFragment extends BaseFragment implements ViewPager.OnPageChangeListener,Configurable
{
  private static final String LOG_TAG = "ViewImageFragment";
  int mScreenHeight;
  int mScreenWidth;
  HttpUtils mHttpUtils;
  com.lidroid.xutils.BitmapUtils mBitmapUtils;
  ThumbnailManager mBitmapManager;
  
  List mImageWallItems;
  List mImagePaths;
  int mImageIndex;
  int mType;
  
  private Button mSaveImage;
  private TextView mImageDescription;
  private TextView mImageSize;
  private String mImageWallItemDescription;
  private ImagePagerAdapter mViewImagePagerAdapter;
  private ViewPager mSeeImageViewPager;
  private View mSeeImageLayout;
  DbOperationManager mContentDatabaseManager;
  private TitleView mTitleView;
  private boolean mIsByteImage;
  
  /**
   * The path list takes priority over the wall-item list, as in getImagePath. With neither list
   * set the count is 0.
   */
  private int getImageCount(){
    if (mImagePaths!=null){
      return mImagePaths.size();
    }else if (mImageWallItems!=null){
      return mImageWallItems.size();
    }else{
      return 0;
    }
  }
  
  
  
  /**
   * Uses the same priority as getImageCount: a non-empty path list is indexed directly, otherwise
   * the wall item's URL is used. Returns null when both lists are absent or empty. The index is
   * not range-checked here.
   */
  final String getImagePath(int imageIndex)
  {
    if (mImagePaths!=null&&mImagePaths.size()>0){
      return (String)mImagePaths.get(imageIndex);
    }else if (mImageWallItems!=null&&mImageWallItems.size()>0){
      return ((ImageWallItem)mImageWallItems.get(imageIndex)).getUrl();
    }else{
      return null;
    }
  }
  
  @Override
  protected void startNetRequest()
  {
    
  }
  
  @Override
  public void onAttach(Activity activity)
  {
    super.onAttach(activity);
    // Singletons are fetched on attach so that onCreateView can use mBitmapManager for the image
    // loader and the pager adapter.
    mBitmapManager = ThumbnailManager.getInstance();
    mContentDatabaseManager = DbOperationManager.getInstance();
    
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    if (getArguments() != null){
      mIsByteImage = getArguments().getBoolean("is_byte_image",false);//图片来自字节
      // Byte images always start at index 0 and ignore any image_index argument; a missing
      // image_index also gives 0.
      mImageIndex = mIsByteImage ? 0 : getArguments().getInt("image_index");
      // Either list may be absent, which is why getImageCount and getImagePath check both for
      // null.
      mImagePaths = (ArrayList)getArguments().getSerializable("image_path_list");
      mImageWallItems = (ArrayList)getArguments().getSerializable("image_wall_list");
      mImageWallItemDescription = getArguments().getString("image_wall_item_description");
      // Modes 1 and 2 turn on the title bar with its done action, and they set how many screens
      // that action pops.
      mType = getArguments().getInt("bundle_choose_building_background_type");
    }
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  { 
    mScreenHeight = getResources().getDisplayMetrics().heightPixels;
    mScreenWidth = getResources().getDisplayMetrics().widthPixels;
    // The screen size is kept for the cache lookup options used when saving.
    mBitmapUtils = mBitmapManager.getImageLoader(mApplication);
    mHttpUtils = new HttpUtils();
    mSeeImageLayout = inflater.inflate(R.layout.see_image_layout, null,true);
    mSeeImageViewPager = (ViewPager)mSeeImageLayout.findViewById(R.id.see_image_layout_view_pager);
    mImageSize = (TextView)mSeeImageLayout.findViewById(R.id.see_image_layout_image_size);
    mImageDescription = (TextView)mSeeImageLayout.findViewById(R.id.see_image_layout_image_description);
    mSaveImage = (Button)mSeeImageLayout.findViewById(R.id.see_image_layout_button);
    mTitleView = (TitleView)mSeeImageLayout.findViewById(R.id.see_image_layout_title_button);
    if (mType==2||mType==1){
      mTitleView.setVisibility(View.VISIBLE);
      mTitleView.setTipText(getString(R.string.back_review));
      mTitleView.setSubtitle(R.string.choose_image_done);
      mTitleView.setClickListener(new View.OnClickListener() {
        
        @Override
        public void onClick(View v)
        {
          mFragmentManager.back();
        }
      });
      mTitleView.setSubtitleClickListener(new View.OnClickListener() {
        
        @Override
        public void onClick(View v)
        {
          // Publishes the path on screen to content listeners before leaving. This reads the path
          // list, not the wall-item list.
          mContentsManager.notifyContentUpdated("content_updated_type_choose_building_background_home", mImagePaths.get(mImageIndex));
          // Mode 1 pops two fragments off the back stack and mode 2 pops three.
          switch (mType){
            case 1:
              mFragmentManager.back();
              mFragmentManager.back();
              break;
            case 2:
              mFragmentManager.back();
              mFragmentManager.back();
              mFragmentManager.back();
              break;
            default:
              break;
          }
        }
      });
      // Sets the initial title; for example, index 0 of 5 images reads "1/5". onPageSelected
      // updates it after that.
      mTitleView.setTitle((mImageIndex+1)+"/"+getImageCount());
    }
    
    if (!TextUtils.isEmpty(mImageWallItemDescription)){
      mImageDescription.setVisibility(View.VISIBLE);
      mImageDescription.setText(mImageWallItemDescription);         //设置可以打开留言详情页
      // OR-ing in the underline flag keeps the flags the paint already has.
      mImageDescription.getPaint().setFlags(mImageDescription.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG); 
      mImageDescription.setOnClickListener(new OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          // Picks the item at the page index last stored by onPageSelected.
          ImageWallItem imageWallItem = (ImageWallItem)mImageWallItems.get(mImageIndex);
          KeyBoardBarManager.openTopic(mFragmentManager, mIntentHelper, imageWallItem.getPostId(),imageWallItem.getBuildingId(),imageWallItem.getIndex());
        }
        
      });
    }else{
      // INVISIBLE rather than GONE keeps the view's space in the layout.
      mImageDescription.setVisibility(View.INVISIBLE);
    }
    
    // The counter is hidden for a single image and in the title-bar modes, where the title already
    // shows n/total.
    if (getImageCount()==1||mType==2||mType==1){
      mImageSize.setVisibility(View.INVISIBLE);
    }else{
      mImageSize.setVisibility(View.VISIBLE);
    }
    mViewImagePagerAdapter = new ImagePagerAdapter(mLog,mApplication,mBitmapManager,mImageWallItems,mImagePaths);
    mSeeImageViewPager.setAdapter(mViewImagePagerAdapter);
    if (mIsByteImage){
      mSeeImageViewPager.setCurrentItem(0);
    }else{
      mSeeImageViewPager.setCurrentItem(mImageIndex);
    }
    // The listener is attached after setCurrentItem, so the initial positioning does not pass
    // through onPageSelected. The labels are set by hand instead.
    mSeeImageViewPager.setOnPageChangeListener(this);
    if (getImageCount()>1){
        mImageSize.setText((mImageIndex+1)+"/"+getImageCount());
    }
    mSaveImage.setOnClickListener(new OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // The dialog is dismissed by whichever save path finishes: download success, download
        // failure or the async save callback.
        displayTransparentProgressDialog();
        String imgUrl = getImagePath(mImageIndex);
        Bitmap bitmap = null;
        // Four fixed names are loaded from defaultbackground/. Other names containing "background"
        // or "head" come from the matching asset folders. Anything else is looked up in the
        // loader's memory cache with screen-sized display options.
        if ("background_area.png".equals(imgUrl) || "background_work.png".equals(imgUrl) || "background_school.png".equals(imgUrl) || "background_home.png".equals(imgUrl)){
          bitmap =BitmapUtils.loadAssetBitmap(mApplication,"defaultbackground/"+imgUrl);
        }else if (imgUrl.contains("background")){
          bitmap =BitmapUtils.loadAssetBitmap(mApplication,"background/"+imgUrl); 
        }else if (imgUrl.contains("head")){
          bitmap =BitmapUtils.loadAssetBitmap(mApplication,"head/"+imgUrl); 
        }else{
          bitmap = mBitmapUtils.getBitmapFromMemCache(imgUrl, mBitmapManager.getDisplayOptions(mApplication,mScreenWidth,mScreenHeight));
        }
        // A null bitmap, such as a cache miss, falls back to downloading the URL into a freshly
        // created photo file.
        if (bitmap == null){
          mLog.debug(LOG_TAG,"bitmap === null");
          final File file = AppUtils.createPhotoFile();
          mHttpUtils.download(imgUrl, file.getPath(),new RequestCallBack(){

            @Override
            public void onSuccess(HttpResponseDump response)
            {
              dismissTransparentProgressDialog();
              AppUtils.showToastById(mApplication, R.string.save_image_success);
              // The media scanner broadcast makes the downloaded file show up in gallery apps.
              Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"+file.getPath()));
              mApplication.sendBroadcast(intent);
            }

            @Override
            public void onFailure(HttpException errorResponse,
                String errorMsg)
            {
              dismissTransparentProgressDialog();
              AppUtils.showToastById(mApplication, R.string.save_image_failure);
            }
            
          });
        }
        else{
          // When the bitmap is already in hand it is saved asynchronously, and the callback
          // reports success or failure with a toast.
          BitmapUtils.saveBitmapAsync(mApplication,mContentDatabaseManager,bitmap,new SaveCallback(){
            @Override
            public void onCallBack(boolean success)
            {
              dismissTransparentProgressDialog();
              if (success){
                AppUtils.showToastById(mApplication, R.string.save_image_success);
              }else{
                AppUtils.showToastById(mApplication, R.string.save_image_failure);
              }
              
            }
          });
        } 
      }
    });
    return mSeeImageLayout;
  }

  
  @Override
  public void onDestroy()
  {
    super.onDestroy();
  }
  
  
  @Override
  public void onPageScrollStateChanged(int position)
  {
    
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
  {
    
  }

  @Override
  public void onPageSelected(int position)
  {
    // A label is refreshed only if it is visible, because onCreateView hides the labels in modes
    // where they don't apply.
    if (mImageSize.getVisibility()==View.VISIBLE){
      mImageSize.setText((position+1)+"/"+getImageCount());
    }
    if (mTitleView.getVisibility()==View.VISIBLE){
      mTitleView.setTitle((position+1)+"/"+getImageCount());
    }
    // Stored last; the save, done and description handlers read this value to act on the current
    // page.
    mImageIndex = position;
    
  }


}

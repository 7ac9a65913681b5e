/*
 * Edits the user's profile (nickname, gender, constellation, age range, zodiac, career,
 * introduction and head image) and submits it all in one update call. onCreate reads a serialized
 * user info object from the arguments, and onCreateView builds the form and fills it from that
 * object. Each list dialog writes both the visible label and a 1-based code field. Career text and
 * a new head image URI arrive through two content update listeners registered in onAttach. The
 * title's save action reads all of these fields and passes them to AccountManager.updateUserInfo,
 * adding a head file for upload only when the URI points into app storage.
 */
package com.evladex.gui.fragments;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.a.AppHelpers;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evladex.R;
import com.evladex.account.AccountManager;
import com.evladex.account.UpdateUserInfoListener;
import com.evladex.gui.widgets.DialogItemClickListener;
import com.evladex.gui.widgets.ListDialog;
import com.evladex.gui.widgets.TitleView;
import com.evladex.content.ContentUpdateListener;
import com.evladex.image.BitmapUtils;
import com.evladex.image.ThumbnailManager;
import com.evladex.model.friend.UserInfoPojo;
import com.evladex.util2.AppUtils;

import java.util.List;
import java.util.TreeMap;

/**
 *    个人信息Fragment
 *    RESET_HEAD 重设头像
 */
public class UserSettingsFragment extends BaseFragment {

    private final String LOG_TAG = UserSettingsFragment.class.getSimpleName();

    public static final int RESET_HEAD = 0;// 记录用户重设头像
    private View mRlChangePassword, mRlFindNickName, mGenderContainer, mRlIntroduction, mHoroscopeContainer, mRlAge;
    private RelativeLayout mRlCareer, mRlZodiac;
    EditText mEdIntroduction;// 个人简介编辑控件
    TextView mGenderTextView, mHoroscopeTextView, mAgeTextView, mCareerTextView, mZodiacTextView;// 用户个人信息的各项TextView名称
    AccountManager mAuthManager;//  帐户操作管理类，传递个人信息数据
    private ThumbnailManager mBitmapManager;

    EditText mEdName;// 用户昵称编辑控件
    String[] mGenderArray;// 性别
    String[] mHoroscopeArray;
    String[] mAgeArray;// 年龄
    String[] mZodiacArray;// 生肖
    String mCareer;// 用户职业
    TitleView mTitleView;// 标题Title

    String mUserName;// 用户昵称
    /**
     * Gender code sent on save, as the 1-based position in the sex array. onCreateView overwrites
     * it with the stored value when user info exists, and the gender dialog overwrites it again.
     */
    short mGender = (short) 1;// 用户性别
    String mUserIntroduction;// 用户个人简介
    /**
     * Constellation, age and zodiac codes are assigned only by their list dialogs, as the chosen
     * index plus 1. Each of them is still 0 on save if its dialog was never used on this screen.
     */
    int mServerConstellation;// 星座
    int mServerAge;// 年龄
    int mServerZodiac;// 生肖
    /**
     * Comes from user info and is replaced by the head image listener with either a local path or
     * an asset name. On save, only a value containing the app storage directory counts as a new
     * local file to upload.
     */
    String mUserProfileUri;// 用户头像地址
    private Bitmap mDefaultBitmap;
    /**
     * Rebuilt on every save. It maps the local head file path to the field name "headFile", or is
     * null when nothing is uploaded.
     */
    TreeMap mImgList = null; // 待上传的头像文件

    private UserInfoPojo mUserInfoPojo;//  用户个人信息类

    public UserSettingsFragment() {
    }

    /**
     * Called from onCreateView before mEdName and the other views are looked up. This works
     * because both listeners read those fields only when clicked, after the view is built.
     */
    private void initTitle(View view) {
        mTitleView = (TitleView) view.findViewById(R.id.user_settings_title);
        mTitleView.setTitle(R.string.user_settings_title);
        mTitleView.setSubtitle(R.string.save);
        mTitleView.setSubtitle(getString(R.string.save));
        mTitleView.setClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboard(mEdName);
                mFragmentManager.back();
            }
        });
        mTitleView.setSubtitleClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mLog.info(LOG_TAG, "mTitleView.getRightView().setClickable(false);");
                // Disabling the save button stops repeated taps from sending another update while
                // one is running. The empty-name branch, the success callback and the failure
                // callback each turn it back on.
                mTitleView.getVisibleView().setClickable(false);
                // A name of only spaces trims to an empty string and is rejected the same way as
                // an empty field.
                mUserName = mEdName.getText().toString().trim();// 获取昵称
								/*在昵称不能为空的情况下，保存用户相关信息，检验是否修改用户头像*/
                // 如果昵称为空，给出提示
                if (mUserName.length() == 0) {
                    AppUtils.showToast(mMapActivity, getResources().getString(R.string.do_not_input_name));
                    // 可以点击保存按钮
                    mTitleView.getVisibleView().setClickable(true);
                } else {
                    // The progress dialog opened here is closed in both the success and the
                    // failure callbacks. The empty-name branch never opens it.
                    displayProgressDialog(R.string.saving);// 显示进度对话框
                    mUserIntroduction = mEdIntroduction.getText().toString().trim();// 获取用户个人说明
                    AppUtils.hideKeyboard(mEdName);
                    mImgList = new TreeMap();
                    // 如果是改变了自己头像的话
                    if (mUserProfileUri != null && mUserProfileUri.contains(AppUtils.getStorageDirectory(mMapActivity))) {
                        // The uploaded file path is built from the image subdirectory plus the
                        // face image path, not from mUserProfileUri itself. A stored server value
                        // or an asset name fails the check above and sends a null file map.
                        mImgList.put(AppUtils.getSubDirectory(mMapActivity, "image") + AppUtils.getFaceImagePath(), "headFile");
                    } else {
                        mImgList = null;
                    }
                    // Career is read from the visible label, which user info or the career
                    // listener fills. No separate field tracks it before this point.
                    mCareer = mCareerTextView.getText().toString();
                    //传递用户数据
                    mAuthManager.updateUserInfo(mUserName, mGender, mUserIntroduction, mServerConstellation, mServerAge, mServerZodiac, mCareer, mImgList,
                            mUserProfileUri, new UpdateUserInfoListener() {

                                @Override
                                public void onUpdateSucceed() {
                                    dismissDialog();
                                    AppUtils.showToast(mApplication, getResources().getString(R.string.save_success));
                                    // 可以点击保存按钮
                                    mTitleView.getVisibleView().setClickable(true);
                                    mLog.info(LOG_TAG, "mTitleView.getRightView().setClickable(true) 1");
                                    // back() is called twice here, unlike the single call on the
                                    // title's back click.
                                    mFragmentManager.back();
                                    mFragmentManager.back();
                                }

                                @Override
                                public void onFailed(int errorCode, String exception, Exception e) {
                                    dismissDialog();
                                    // The toast happens only when the failure carries a non-empty
                                    // message; the button is always re-enabled.
                                    if (!TextUtils.isEmpty(exception)) {
                                        AppUtils.showToast(mApplication, exception);
                                    }
                                    // 可以点击保存按钮
                                    mTitleView.getVisibleView().setClickable(true);
                                    mLog.info(LOG_TAG, "mTitleView.getRightView().setClickable(true) 2");
                                }
                            });
                }
            }
        });
    }

    /**
     * Runs before onCreate and onCreateView. It takes the account and thumbnail singletons and
     * registers two listeners keyed by string. Both listener handlers write into fields or views
     * that onCreateView sets up.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mBitmapManager = ThumbnailManager.getInstance();
        mAuthManager = AccountManager.getInstance();
        registerOnContentUpdateListener(new ContentUpdateListener() {

            @Override
            public boolean isActive() {
                return mIsActive;
            }

            @Override
            public void onContentUpdated(List updatedContent) {
                mLog.infoFormat(LOG_TAG, "onContentUpdated: %s", updatedContent);
                // Returns on null or empty input. Otherwise element 0 is cast to Object[], so any
                // other element type throws ClassCastException. Only a String first item is
                // treated as a head URI; any other type is ignored.
                if (updatedContent == null || updatedContent.size() <= 0) return;
                if (((Object[]) updatedContent.get(0))[0] instanceof String) {// 修改头像
                    // 头像URI（本地路径或者服务器地址）
                    mLog.infoFormat(LOG_TAG, "profileImageUrl: %s", mUserProfileUri);
                    mUserProfileUri = (String) ((Object[]) updatedContent.get(0))[0];
                    Bitmap bitmap;
                    // Files in the app's storage directory are decoded scaled to the theme's head
                    // size, and other values are read as assets under "head/".
                    if (mUserProfileUri.contains(AppUtils.getStorageDirectory(mMapActivity))) {// 本地路径
                        bitmap = AppUtils.decodeScaledBitmap(mUserProfileUri, getResources().getDimensionPixelSize(R.dimen.reset_head_width_theme_chibi),
                                getResources().getDimensionPixelSize(R.dimen.reset_head_height_theme_chibi));
                    } else {// 自定义头像
                        bitmap = BitmapUtils.loadAssetBitmap(mMapActivity, "head/" + mUserProfileUri);
                    }
                    // A null result from either loader is reported with a toast, and a non-null
                    // bitmap is only logged in this handler.
                    if (bitmap != null) {
                        mLog.infoFormat(LOG_TAG, "bitmap to set: %s", bitmap);
                    } else {
                        AppUtils.showToastById(mApplication, R.string.changing_picture_failed, true);
                    }
                }
            }
            @Override
            public String getKey() {
                return "content_updated_type_choose_profile_image";
            }
        });

        // 更新职业
        registerOnContentUpdateListener(new ContentUpdateListener() {

            @Override
            public boolean isActive() {
                return mIsActive;
            }

            @Override
            public void onContentUpdated(List updatedContent) {
                // Only the first item of element 0 is used. String.valueOf turns a null item into
                // the text "null" on the label.
                if (updatedContent != null && updatedContent.size() > 0) {

                    mCareerTextView.setText(String.valueOf(((Object[]) updatedContent.get(0))[0]));
                }
            }
            @Override
            public String getKey() {
                return "content_updated_type_updated_favourite_state";
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The "user_info_pojo" key must hold a UserInfoPojo. Without arguments the form starts
            // empty, and mGender stays at its default of 1.
            mUserInfoPojo = (UserInfoPojo) getArguments().getSerializable("user_info_pojo");
        }
        mDefaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.figure_chat_left_bg);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Looks up every row and label, attaches a click handler to each row, and finally copies
        // user info into the fields. The gender, constellation, age and zodiac dialogs read the
        // arrays loaded just below.
        View view = inflater.inflate(R.layout.user_settings_fragment, null);
        initTitle(view);// 初始化标题Title
        // 获取性别、星座、年龄和生肖的String数组。
        mGenderArray = mMapActivity.getResources().getStringArray(R.array.sex);
        mHoroscopeArray = mMapActivity.getResources().getStringArray(R.array.constellation);
        mAgeArray = mMapActivity.getResources().getStringArray(R.array.age);
        mZodiacArray = mApplication.getResources().getStringArray(R.array.zodiacly);
        // 修改密码
        mRlChangePassword = view.findViewById(R.id.change_password);
        mRlChangePassword.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mFragmentManager.startFragment(mIntentHelper.createIntent(ChangePasswordFragment.class, null), 300L);
            }
        });
        mEdName = (EditText) view.findViewById(R.id.user_setting_et_name);
        mRlFindNickName = view.findViewById(R.id.user_setting_fl_name);
        // 建立监听器，改变用户昵称
        mRlFindNickName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.focusEditText(mEdName, mMapActivity);
            }
        });
        // 修改性别
        mGenderContainer = view.findViewById(R.id.user_setting_fl_gender);
        mGenderContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboard(mEdName);// 隐藏软键盘
                // A new dialog is built on every tap. Its items are always the gender array loaded
                // earlier in onCreateView.
                ListDialog mListDialog = new ListDialog(mMapActivity);
                mListDialog.setItems(mGenderArray, new DialogItemClickListener() {
                    // 记录设置
                    @Override
                    public void onDialogItemClick(int which) {
                        mGenderTextView.setText(mGenderArray[which]);
                        // The first item gives 1, matching the 1-based gender read back when the
                        // user info is shown. mGender starts at the stored gender, or 1 without
                        // user info, until a choice is made.
                        mGender = (short) (which + 1);// 设置用户性别
                    }
                });
                mListDialog.show();
            }
        });
        // 修改个人简介
        mEdIntroduction = (EditText) view.findViewById(R.id.user_setting_et_user_edit);
        mRlIntroduction = view.findViewById(R.id.user_setting_fl_user_edit);
        mRlIntroduction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.focusEditText(mEdIntroduction, mMapActivity);// 显示软键盘
            }
        });
        // 修改星座
        mHoroscopeContainer = view.findViewById(R.id.horoscope_container);
        mHoroscopeContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboard(mEdName);// 隐藏软键盘
                // 显示可以设置的星座选项
                ListDialog mHrListDialog = new ListDialog(mMapActivity);
                mHrListDialog.setItems(mHoroscopeArray, new DialogItemClickListener() {

                    @Override
                    public void onDialogItemClick(int which) {
                        // Worked example: tapping the third constellation gives which = 2, so the
                        // label is mHoroscopeArray[2] and the code sent on save is 3.
                        mHoroscopeTextView.setText(mHoroscopeArray[which]);
                        // 选项下标从0开始，提交的值从1开始
                        mServerConstellation = which + 1;
                        mLog.debugFormat(LOG_TAG, "点击星座，which= %s, mServerConstellation: %d", which, mServerConstellation);
                    }
                });
                mHrListDialog.show();

            }
        });
        // 修改年龄
        mRlAge = view.findViewById(R.id.personal_details_year_container);
        mRlAge.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboard(mEdName);// 隐藏软键盘
                ListDialog mAgeListDialog = new ListDialog(mMapActivity);
                // 设置用户年龄
                mAgeListDialog.setItems(mAgeArray, new DialogItemClickListener() {

                    @Override
                    public void onDialogItemClick(int which) {
                        // Worked example: tapping the first age range gives which = 0, so the code
                        // is 1. A code of 0 therefore means no age was chosen here.
                        mAgeTextView.setText(mAgeArray[which]);
                        // 选项下标从0开始，提交的值从1开始
                        mServerAge = which + 1;
                    }
                });
                mAgeListDialog.show();
            }
        });
        mGenderTextView = (TextView) view.findViewById(R.id.tv_gender);// 性别
        mHoroscopeTextView = (TextView) view.findViewById(R.id.hoOscope_cotent);// 星座
        mAgeTextView = (TextView) view.findViewById(R.id.tv_age);// 年龄

        mRlCareer = (RelativeLayout) view.findViewById(R.id.user_occupation_constraint);// 职业
        mCareerTextView = (TextView) view.findViewById(R.id.txt_occupation);
        mRlCareer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This click only opens the career screen. The career label is updated later by
                // the listener registered in onAttach, not by anything returned here.
                mFragmentManager.startFragment(mIntentHelper.createIntent(CareerFragment.class, null), 300L);
            }
        });
        mRlZodiac = (RelativeLayout) view.findViewById(R.id.user_zodiacly_constraint);// 生肖
        mZodiacTextView = (TextView) view.findViewById(R.id.txt_zodiacly);
        mRlZodiac.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboard(mEdName);
                ListDialog mListDialog = new ListDialog(mMapActivity);
                // Same 1-based scheme as constellation and age. For example, the fifth zodiac item
                // (which = 4) is saved as 5.
                mListDialog.setItems(mZodiacArray, new DialogItemClickListener() {

                    @Override
                    public void onDialogItemClick(int which) {

                        mZodiacTextView.setText(mZodiacArray[which]);
                        // 选项下标从0开始，提交的值从1开始
                        mServerZodiac = which + 1;
                    }
                });
                mListDialog.show();

            }
        });
        /*用户信息不是空值的情况*/
        if (mUserInfoPojo != null) {
            mEdName.setText(mUserInfoPojo.getUserName());// 设置用户名
            // 设置用户性别，超出范围时取最后一项
            String[] genderArray = mApplication.getResources().getStringArray(R.array.sex);
            // Worked example: a stored sex of 2 gives index 1, the second label. A stored 0 gives
            // -1, and any value above the array length gives an index past the end; both show the
            // last label.
            int genderIndex = mUserInfoPojo.getUserSex() - 1;
            // mGender keeps the raw stored value even when the label was clamped. Saving without
            // opening the gender dialog sends that value back as it is.
            mGender = (short) mUserInfoPojo.getUserSex();
            mGenderTextView.setText(genderArray[genderIndex < 0 || genderIndex >= genderArray.length ? genderArray.length - 1 : genderIndex]);
            // Constellation, age and zodiac labels come from user info here, but their code fields
            // are not loaded from it.
            mHoroscopeTextView.setText(AppHelpers.horoscopeName(mApplication, mUserInfoPojo));// 设置星座
            mAgeTextView.setText(AppHelpers.ageRangeName(mApplication, mUserInfoPojo));// 设置年龄
            mZodiacTextView.setText(AppHelpers.zodiacName(mApplication, mUserInfoPojo));// 设置生肖
            mUserProfileUri = mUserInfoPojo.getHead();// 设置用户头像
            // The literal text "null" counts as no introduction and leaves the field empty. Career
            // is handled the same way on the next line.
            mEdIntroduction.setText("null".equals(mUserInfoPojo.getUserIntro()) ? null : mUserInfoPojo.getUserIntro());
            mCareerTextView.setText("null".equals(mUserInfoPojo.getSignature()) ? null : mUserInfoPojo.getSignature());// 设置用户职业
        }
        return view;
    }

    /**
     * Overrides the base hook without doing anything. The only network call on this screen is the
     * update sent by the save button.
     */
    @Override
    protected void startNetRequest() {

    }
}

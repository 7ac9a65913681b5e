/*
 * Lets the user choose who can see a topic before it is sent: whether it is public, whether nearby
 * buildings are included, and which other buildings it reaches. onCreate copies the topic fields
 * for types 100, 200, 300 or 400 from the arguments. onCreateView wires the controls, restores a
 * saved draft and fetches nearby buildings. The title's subtitle click then publishes through
 * TopicStore and pops two fragments. The chosen buildings in mBuildingMap, the nearby ids and the
 * isPublish and isNearBy flags feed both getBuildingIds and the draft saved in onFragmentDeactive.
 */
package com.evladex.gui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.a.AppHelpers;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.R;
import com.evladex.building.BuildingInfo;
import com.evladex.building.BuildingListListener;
import com.evladex.buildinglight.BuildingMapManager;
import com.evladex.content.ContentUpdateListener;
import com.evladex.bundle.PostItem;
import com.evladex.entity.item.Story;
import com.evladex.gui.KeyBoardBarManager;
import com.evladex.gui.widgets.ItemSelectListener;
import com.evladex.gui.widgets.PublishRangeView;
import com.evladex.gui.widgets.TitleView;
import com.evladex.image.BitmapUtils;
import com.evladex.topic.SendTopicListener;
import com.evladex.topic.TopicStore;
import com.evladex.util2.AppUtils;
import com.evladex.util2.CityCoordinates;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PublishRangeFragment extends BaseFragment implements CityCoordinates {

	/**
	 * Tag passed to mLog when the image paths are logged before publishing.
	 */
	private static final String LOG_TAG = "PublicRangeFragment";

	BuildingMapManager mMapManager;

	TitleView mTitleView;

	private TextView mTextViewNearby;

	ImageView mImageViewPublic, mImageViewNearby;

	PublishRangeView mPublicRangeView;

	/**
	 * Keys are building ids and values are BuildingInfo objects whose profile uri holds the same
	 * id. The listener in register replaces this field with the map it receives.
	 */
	HashMap mBuildingMap = new HashMap();
	/**
	 * Ids from the latest nearby fetch, refilled by setNearbyState; while empty, the nearby toggle
	 * shows the "none" image.
	 */
	List mNearbyBuildingIds = new ArrayList();

	/**
	 * Both flags start true and are overwritten by readDraft; isNearBy only affects the sent ids
	 * while isPublish is true.
	 */
	boolean isPublish = true;
	boolean isNearBy = true;

	private TextView mTextViewNearbyText;

	String mBuildingId;

	String mBuildingName;

	int mTopicType;

	String mContent;

	ArrayList mImgPathList;

	String mTheme;

	boolean mIsPriority;

	String mHelpAddress;

	String mVoteContent;

	boolean mIsMultiple;

	int mCostType;

	boolean mIsNeedCost;

	int mValidDate;

	int mActivityType;

	int mPeopleCount;

	String mVoteTitle;

	String mActivityTitle;

	int mCost;

	long mStartTime;

	long mEndTime;

	int mHelpTag;

	TopicStore mTopicManager;

	/**
	 * Stay 0 unless the arguments carry coordinates; they are only forwarded to
	 * NearbyBuildingFragment.
	 */
	float mLat = 0;
	float mLon = 0;

	/**
	 * Names follow the map's iteration order; with the map unchanged in between, this matches
	 * keySet().toArray in onFragmentDeactive, so ids and names pair by index.
	 */
	private String[] getBuildingNames() {
		String[] strings = new String[mBuildingMap.size()];
		int i = 0;
		BuildingInfo bu;
		// The update clause runs after the body has set bu, so each entry fills one slot and i
		// ends equal to the map size.
		for (Iterator iterator = mBuildingMap.entrySet().iterator(); iterator.hasNext(); strings[i++] = bu.getName()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			bu = (BuildingInfo) entry.getValue();
		}
		return strings;
	}

	/**
	 * OnFailed packs the topic into a bundle and posts it as a retry notice; OnSuccess deletes the
	 * stored draft for this building and type.
	 */
	SendTopicListener mOnSendTopicListener = new SendTopicListener() {
		public void OnFailed() {
			// Keys match those read in onCreate; the range is recomputed from the current flags
			// and buildings at the moment of failure.
			Bundle bundle = KeyBoardBarManager.createBundle(mBuildingId, mBuildingName, mContent, mTopicType);
			bundle.putBoolean("bundle_topic_is_public", isPublish);
			bundle.putString("bundle_topic_public_range", getBuildingIds());
			
			switch (mTopicType) {
			case 100:
				bundle.putString("bundle_topic_help_theme", mTheme);
				bundle.putString("bundle_topic_help_address", mHelpAddress);
				bundle.putBoolean("bundle_topic_help_priority", mIsPriority);
				bundle.putInt("bundle_topic_help_tag", mHelpTag);
				bundle.putSerializable("bundle_topic_pictures", mImgPathList);
				break;
			case 200:
				bundle.putInt("bundle_topic_activity_tag", mActivityType);
				bundle.putInt("bundle_topic_activity_people_count", mPeopleCount);
				bundle.putLong("bundle_topic_activity_start_time", mStartTime);
				bundle.putLong("bundle_topic_activity_end_time", mEndTime);
				bundle.putString("bundle_topic_activity_title", mActivityTitle);
				bundle.putBoolean("bundle_topic_activity_need_cost", mIsNeedCost);
				bundle.putInt("bundle_topic_activity_cost", mCost);
				bundle.putInt("bundle_topic_activity_cost_way", mCostType);
				bundle.putSerializable("bundle_topic_pictures", mImgPathList);
				break;
			case 300:
				bundle.putString("bundle_topic_vote_title", mVoteTitle);
				bundle.putBoolean("bundle_topic_vote_is_multiple", mIsMultiple);
				bundle.putInt("bundle_topic_vote_valid_date", mValidDate);
				bundle.putString("bundle_topic_vote_vote_item", mVoteContent);
				bundle.putSerializable("bundle_topic_pictures", mImgPathList);
				break;
			case 400:
				bundle.putSerializable("bundle_topic_pictures", mImgPathList);
				break;
			}
			// Sent under a key this fragment does not listen for; only registered listeners
			// elsewhere receive the bundle.
			mContentsManager.notifyContentUpdated("content_updated_type_retry_sending_topic", bundle);
		}

		public void OnSuccess() {
			mTopicManager.deleteTopic(mBuildingId, mTopicType);
		}
	};

	/**
	 * Picks the TopicStore getter by topic type; any other type leaves postItem null and nothing
	 * is restored. The draft's hot flag gives isPublish, its essence flag gives isNearBy, its tag
	 * gives the ids and its media url gives the names.
	 */
	private void readDraft() {

		PostItem postItem = null;
		switch (mTopicType) {
		case 100:
			postItem = mTopicManager.getTopicPublishing(mBuildingId, mTopicType);
			break;
		case 200:
			postItem = mTopicManager.getPartyPublish(mBuildingId, mTopicType);
			break;
		case 300:
			postItem = mTopicManager.getVotePublish(mBuildingId, mTopicType);
			break;
		case 400:
			postItem = mTopicManager.getPublishing(mBuildingId, mTopicType);
			break;
		}
		if (postItem != null) {
			isPublish = postItem.isHot();
			mImageViewPublic.setImageResource(isPublish ? R.drawable.btn_publish_public_on : R.drawable.btn_publish_public_off);
			isNearBy = postItem.isEssence();
			// A non-public draft disables the nearby control whatever its saved nearby flag.
			if (isPublish == false) {
				mImageViewNearby.setImageResource(R.drawable.btn_publish_nearby_none);
				mImageViewNearby.setEnabled(false);
			} else {
				mImageViewNearby.setImageResource(isNearBy ? R.drawable.btn_publish_public_on : R.drawable.btn_publish_public_off);
				mImageViewNearby.setEnabled(true);
			}
			// For example, tag "a,b" and media url "North,South" give entries a→North and b→South;
			// if the two counts differ or either is empty, no buildings are restored.
			String[] building_ids = AppHelpers.split(postItem.getTag(), ",");
			String[] building_names = AppHelpers.split(postItem.getMediaUrl(), ",");
			if ((building_ids != null) && (building_ids.length > 0)) {
				if ((building_names != null) && (building_names.length > 0)) {
					if (building_ids.length == building_names.length) {
						for (int i = 0; i < building_ids.length; i++) {
							BuildingInfo bf = new BuildingInfo();
							bf.setProfileUri(building_ids[i]);
							bf.setName(building_names[i]);
							mBuildingMap.put(building_ids[i], bf);
						}
						// Reaches the listener from register, which redraws the range view from
						// this map.
						mContentsManager.notifyContentUpdated("content_updated_type_new_help_more_building", mBuildingMap);
					}
				}
			}
		}
	}

	/**
	 * Registered in onAttach; the listener only runs while isActive returns mIsActive.
	 */
	private void register() {
		registerOnContentUpdateListener(new ContentUpdateListener() {
			public String getKey() {
				return "content_updated_type_new_help_more_building";
			}

			public boolean isActive() {
				return mIsActive;
			}

			@SuppressWarnings("unchecked")
			public void onContentUpdated(List list) {
				if (list != null) {
					// Expects the first list element to be an Object[] whose first slot is the
					// map, the shape readDraft sends; an empty list would throw here.
					Object obj[] = (Object[]) list.get(0);
					HashMap map = (HashMap) obj[0];

					if (map != null) {
						mBuildingMap = map;
						// Clearing first keeps the view in step with the map, with one range per
						// building.
						mPublicRangeView.clearRanges();
						for (Iterator iterator = mBuildingMap.values().iterator(); iterator.hasNext();) {
							BuildingInfo building = (BuildingInfo) iterator.next();
							mPublicRangeView.addRange(building.getProfileUri(),
									building.getName(), new ItemSelectListener() {

										@Override
										public void onItemClick(View view, final View icon, final String hash) {
											// First click shows the remove icon, a second click removes the building
											view.setOnClickListener(new OnClickListener() {
												@Override
												public void onClick(View v) {
													if (icon.getVisibility() == View.GONE) {
														icon.setVisibility(View.VISIBLE);
													} else {
														// The second click removes the building from both
														// the view and the map, so getBuildingIds and the
														// saved draft stop including it; hash is the id
														// given to addRange.
														mPublicRangeView.removeRange(hash);
														mBuildingMap.remove(hash);
													}

												}
											});
										}
									});
						}
					}
				}
			}
		});
	}

	/**
	 * Returns early when detached because getString and getResources need an activity. The click
	 * listener that opens the nearby list is installed only when the list has items.
	 */
	final void setNearbyState(final List list) {
		if (getActivity() == null) {
			return;
		}
		mNearbyBuildingIds.clear();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				// Each call refills the id list, which getBuildingIds later joins.
				mNearbyBuildingIds.add(((Story) list.get(i)).getKeyOrIdentifier());
			}

			mTextViewNearby.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("building_id", mBuildingId);
					// The cast needs an ArrayList; any other List would throw ClassCastException
					// when clicked.
					bundle.putSerializable("bundle_nearby_building_list", (ArrayList<Story>) list);
					bundle.putFloat("bundle_building_lat", mLat);
					bundle.putFloat("bundle_building_lon", mLon);
					mFragmentManager.startFragment(mIntentHelper.createIntent(NearbyBuildingFragment.class, bundle),
							300L);

				}
			});
		}

		if (list == null || list.size() == 0) {
			mImageViewNearby.setImageResource(R.drawable.btn_publish_nearby_none);
			mTextViewNearbyText.setText(getString(R.string.nearby_none));
			mTextViewNearby.setTextColor(getResources().getColor(R.color.publish_text_color));
			mImageViewNearby.setEnabled(false);
		} else {
			mImageViewNearby.setImageResource(isNearBy ? R.drawable.btn_publish_public_on : R.drawable.btn_publish_public_off);
			mTextViewNearbyText.setText(getString(R.string.nearby_now));
			mTextViewNearby.setTextColor(getResources().getColor(R.color.uId_color));
			mImageViewNearby.setEnabled(true);
		}
		// Applied last so a non-public topic disables the nearby control even when nearby
		// buildings exist.
		if (!isPublish) {
			mImageViewNearby.setImageResource(R.drawable.btn_publish_nearby_none);
			mImageViewNearby.setEnabled(false);
		}

	}

	// Comma separated ids of the chosen buildings, preceded by the nearby ones when they are included
	public String getBuildingIds() {
		// For example, nearby ids [n1, n2] with map key b1 and both flags true give "n1,n2,b1";
		// with isNearBy false they give "b1"; with neither they give "". Map ids come in HashMap
		// order.
		String buildingIds = "";
		if(mBuildingMap.size() != 0) {
			buildingIds = AppHelpers.join((String[])mBuildingMap.keySet().toArray(new String[0]), ",");
		}
		String nearbyIds = "";
		if (isPublish && isNearBy && mNearbyBuildingIds.size() > 0) {
			nearbyIds = AppHelpers.join(mNearbyBuildingIds, ",");
		}
		if (!TextUtils.isEmpty(nearbyIds)) {
			buildingIds = TextUtils.isEmpty(buildingIds) ? nearbyIds : nearbyIds + "," + buildingIds;
		}
		return buildingIds;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Registration happens before any view exists; the listener only touches views once
		// readDraft sends its notice.
		register();
		mTopicManager = TopicStore.getInstance();
		mMapManager = BuildingMapManager.getInstance();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments every field stays null or zero, and type 0 matches no case, so publish
		// and save do nothing.
		if (getArguments() != null) {
			mBuildingId = getArguments().getString("building_id");
			mBuildingName = getArguments().getString("buildingName");
			mTopicType = getArguments().getInt("bundle_topic_type");
			mContent = getArguments().getString("bundle_topic_content");
			mLat = getArguments().getFloat("bundle_building_lat");
			mLon = getArguments().getFloat("bundle_building_lon");
			switch (mTopicType) {
			case 100:
				mImgPathList = (ArrayList) getArguments().getSerializable("bundle_topic_pictures");
				mTheme = getArguments().getString("bundle_topic_help_theme");
				mHelpAddress = getArguments().getString("bundle_topic_help_address");
				mIsPriority = getArguments().getBoolean("bundle_topic_help_priority");
				mHelpTag = getArguments().getInt("bundle_topic_help_tag");
				break;
			case 200:
				mImgPathList = (ArrayList) getArguments().getSerializable("bundle_topic_pictures");
				mActivityType = getArguments().getInt("bundle_topic_activity_tag");
				mActivityTitle = getArguments().getString("bundle_topic_activity_title");
				mPeopleCount = getArguments().getInt("bundle_topic_activity_people_count");
				mStartTime = getArguments().getLong("bundle_topic_activity_start_time");
				mEndTime = getArguments().getLong("bundle_topic_activity_end_time");

				mIsNeedCost = getArguments().getBoolean("bundle_topic_activity_need_cost");
				mCost = getArguments().getInt("bundle_topic_activity_cost");
				mCostType = getArguments().getInt("bundle_topic_activity_cost_way");
				break;
			case 300:
				mImgPathList = (ArrayList) getArguments().getSerializable("bundle_topic_pictures");
				mVoteTitle = getArguments().getString("bundle_topic_vote_title");
				mIsMultiple = getArguments().getBoolean("bundle_topic_vote_is_multiple");
				mValidDate = getArguments().getInt("bundle_topic_vote_valid_date");
				mVoteContent = getArguments().getString("bundle_topic_vote_vote_item");
				break;
			case 400:
				mImgPathList = (ArrayList) getArguments().getSerializable("bundle_topic_pictures");
				break;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_publish_range, null);
		mTitleView = (TitleView) view.findViewById(R.id.titleview);
		mImageViewPublic = (ImageView) view.findViewById(R.id.isPublic);
		mImageViewNearby = (ImageView) view.findViewById(R.id.nearby);
		mTextViewNearby = (TextView) view.findViewById(R.id.nearby_text_low);
		mTextViewNearbyText = (TextView) view.findViewById(R.id.nearby_text);
		mPublicRangeView = (PublishRangeView) view.findViewById(R.id.scrollviewrange);
		// The loader receives the map instance present at this point and becomes the range view's
		// listener.
		BitmapUtils loader = new BitmapUtils(mFragmentManager, mBuildingId, mBuildingMap);
		mPublicRangeView.setRangeListener(loader);
		mPublicRangeView.setTitle(mBuildingName);
		mTitleView.setClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resets the map view before leaving without sending.
				mMapManager.getMapView().reset();
				mFragmentManager.back();
			}
		});
		mTitleView.setSubtitleClickListener(new OnClickListener() {

			@SuppressWarnings({ "unchecked", "rawtypes" })
			@Override
			public void onClick(View v) {

				// Keyed by image path with the value "files"; the TreeMap sorts by path, so the
				// reverse loop does not set the order and duplicate paths collapse. Stays null
				// when there are no images.
				TreeMap hashMap = null;
				if (mImgPathList != null) {
					hashMap = new TreeMap();
					mLog.debugFormat(LOG_TAG, "ImageList = %s", mImgPathList.toString());

					for (int i = (mImgPathList.size() - 1); i >= 0; i--) {
						hashMap.put(mImgPathList.get(i), "files");
						mLog.debugFormat(LOG_TAG, "HashMap = %s ", hashMap.toString());
					}
				}

				// Each type calls its own publish method with the shared range arguments and shows
				// its own queued message; other types send nothing but still go back.
				switch (mTopicType) {
				case 100:
					mTopicManager.publishEvent(mApplication, mContent, mBuildingId, hashMap, isPublish, getBuildingIds(), mTheme, mHelpTag, mOnSendTopicListener);
					AppUtils.showToastById(mApplication, R.string.topic_already_in_queue);
					break;
				case 200:
					mTopicManager.publishPartyTopic(mApplication, mContent, mBuildingId, hashMap, isPublish, getBuildingIds(), mActivityTitle, mActivityType,
							mPeopleCount, mStartTime, mEndTime, mIsNeedCost, mCostType, mCost, mOnSendTopicListener);
					AppUtils.showToastById(mApplication, R.string.party_already_in_queue);
					break;
				case 300:
					mTopicManager.publishVoteTopic(mApplication, mContent, mBuildingId, hashMap, isPublish, getBuildingIds(), mVoteTitle, mValidDate, mIsMultiple,
							mVoteContent, mOnSendTopicListener);
					AppUtils.showToastById(mApplication, R.string.vote_already_in_queue);
					break;
				case 400:
					mTopicManager.publishTopic(mApplication, mContent, mBuildingId, hashMap, isPublish, getBuildingIds(), mOnSendTopicListener);
					AppUtils.showToastById(mApplication, R.string.can_order_already_in_queue);
					break;
				}
				// Clearing the listener stops a second tap from sending again before the two back
				// calls pop this fragment and the one below it.
				mTitleView.setSubtitleClickListener(null);
				mMapManager.getMapView().reset();
				mFragmentManager.back();
				mFragmentManager.back();
			}
		});
		mImageViewPublic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isPublish = !isPublish;
				mImageViewPublic.setImageResource(isPublish ? R.drawable.btn_publish_public_on : R.drawable.btn_publish_public_off);
				// With no nearby ids, only the image changes and the nearby control's enabled
				// state is left as it was.
				if (mNearbyBuildingIds.size() == 0) {
					mImageViewNearby.setImageResource(R.drawable.btn_publish_nearby_none);
				} else {
					mImageViewNearby.setImageResource(!isPublish ? R.drawable.btn_publish_nearby_none : (isNearBy ? R.drawable.btn_publish_public_on
							: R.drawable.btn_publish_public_off));
					mImageViewNearby.setEnabled(isPublish);
				}
			}
		});
		mImageViewNearby.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles without checking isPublish; when not public the view is disabled, so
				// Android does not deliver this click.
				isNearBy = !isNearBy;
				mImageViewNearby.setImageResource(isNearBy ? R.drawable.btn_publish_public_on : R.drawable.btn_publish_public_off);
			}
		});
		// Runs first, so the draft's flags are already set when setNearbyState draws the nearby
		// icons.
		readDraft();
		mBuildingManager.fetchCommunityForBuilding(mUserId, mBuildingId, new BuildingListListener() {

			@Override
			public void onFailed(int code, String errMsg, Exception e) {
				// An empty error message fails silently.
				if (!TextUtils.isEmpty(errMsg)) {
					AppUtils.showToast(mApplication, errMsg);
				}
			}

			@Override
			public void onSuccess(List list) {
				setNearbyState(list);

			}
		});

		return view;
	}

	@Override
	protected void startNetRequest() {

	}

	// Saves the unsent topic as a draft; the flags are 1 for yes and 2 for no
	@Override
	public void onFragmentDeactive() {
		super.onFragmentDeactive();
		switch (mTopicType) {
		case 100:
			// For example, two chosen buildings give id and name arrays of length 2, which
			// readDraft later restores from the draft's tag and media url.
			mTopicManager.saveTopicWithPriority(mBuildingId, mTopicType, mContent, (isPublish) ? 1 : 2, (isNearBy) ? 1 : 2, (String[]) mBuildingMap.keySet().toArray(new String[0]), getBuildingNames(), mTheme, mIsPriority ? 1 : 2, mHelpTag);
			break;
		case 200:
			mTopicManager.savePartyTopic(mBuildingId, mTopicType, mContent, (isPublish) ? 1 : 2, (isNearBy) ? 1 : 2, (String[]) mBuildingMap.keySet().toArray(new String[0]), getBuildingNames(), mActivityType, mActivityTitle, mPeopleCount, mStartTime, mEndTime, (mIsNeedCost ? 1 : 2), mCost, mCostType);
			break;
		case 300:
			mTopicManager.saveVoteTopic(mBuildingId, mTopicType, mContent, (isPublish) ? 1 : 2, (isNearBy) ? 1 : 2, (String[]) mBuildingMap.keySet().toArray(new String[0]), getBuildingNames(), mVoteTitle, mValidDate, (mIsMultiple ? 1 : 2), mVoteContent);
			break;
		case 400:
			mTopicManager.saveTopic(mBuildingId, mTopicType, mContent, (isPublish) ? 1 : 2, (isNearBy) ? 1 : 2, (String[]) mBuildingMap.keySet().toArray(new String[0]), getBuildingNames());
			break;
		}
	}

}

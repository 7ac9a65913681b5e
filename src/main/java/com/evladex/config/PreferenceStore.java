/*
 * Stores user, session and app settings in a multi-process SharedPreferences file named after the
 * package. In-memory caches hold the login fields and the privacy and notice flags. Each setter
 * commits synchronously and returns the commit result, then updates its cache. Each cached getter
 * reads storage only while its cache is empty, so a value once cached is not re-read. Session,
 * user id and user head are stored encrypted through Encryptor; clearAll wipes everything except a
 * few device-level flags and empties two friend tables in the local database.
 */
package com.evladex.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.evladex.ApplicationEx;
import com.evladex.contentproviders.FriendDbHelper;
import com.evladex.crypto.Encryptor;

public final class PreferenceStore {
	/**
	 * Kept so clearAll can open FriendDbHelper.
	 */
	private ApplicationEx application;
	private SharedPreferences preferences;
	private volatile String session, buildingId;
	private volatile String userId, userHead, userName;
	/**
	 * -1 marks a cache not yet loaded from storage, and clearAll puts both back to -1.
	 */
	private volatile int noticeSixin = -1, noticeAt = -1;
	private volatile boolean privacyFind, privacyPerson;
	/**
	 * Booleans have no spare value to mark "not loaded", so these flags track whether the privacy
	 * caches have been filled.
	 */
	private volatile boolean privacyFindLoaded = false, privacyPersonLoaded = false;

	public PreferenceStore(final Context context) {
		super();
		this.application = (ApplicationEx) context.getApplicationContext();
		// Uses the same file name as the default shared preferences, packageName + "_preferences".
		this.preferences = context.getSharedPreferences(context.getPackageName()+"_preferences", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
	}

	public final boolean setAppVersion(int versionCode) {
        return preferences.edit().putInt("app_version", versionCode).commit();
    }
	
	public final int getAppVersion() {
        // Returns -1 when no version has been stored.
        return preferences.getInt("app_version", -1);
    }

    public final int getIntPref(String key) {
        return preferences.getInt(key, 0);
    }
    /**
     * Takes the value before the key, the reverse of SharedPreferences.Editor.putInt.
     */
    public final boolean putIntPref(int value, String key) {
        return preferences.edit().putInt(key, value).commit();
    }
    
    public final float getLon() {
        return preferences.getFloat("lon", 0f);
    }
    
    public final float getLat() {
        return preferences.getFloat("lat", 0f);
    }
    
    public final void clearAll(){
    	// Values to keep are read before the clear. Those read through isTour, isVoice and isShake
    	// fall back to their defaults when unset, so after clearAll an unset voice flag is stored
    	// explicitly as true.
    	boolean isCorridor = preferences.getBoolean("tour_corridor", true);
    	boolean isTour = isTour();
    	boolean isVoice = isVoice();
    	boolean isShake = isShake();
    	boolean isDownLoaded = preferences.getBoolean("mapConfigDownloaded", false);
		// The caches are reset to their not-loaded states after the clear, so later getters read
		// storage again instead of returning old login data.
		preferences.edit().clear().commit();
		buildingId = null;
		privacyFind = false;
		userName = null;
		privacyPerson = false;
		noticeAt = -1;
		privacyFindLoaded = false;
		privacyPersonLoaded = false;
		noticeSixin = -1;
		userHead = null;
		userId = null;
		session = null;
    	preferences.edit().putBoolean("tour_corridor", isCorridor).commit();
		preferences.edit().putBoolean("mapConfigDownloaded", isDownLoaded).commit();
    	setTour(isTour);
		preferences.edit().putBoolean("voice", isVoice).commit();
    	preferences.edit().putBoolean("shake", isShake).commit();
		// The rows of both tables are deleted after the preferences are reset; a failure in either
		// delete is ignored, so one cannot stop the other.
		FriendDbHelper fhelper = FriendDbHelper.getInstance(application);
		fhelper.close();
		SQLiteDatabase db = fhelper.getWritableDatabase();
    	try {
    		db.delete("phoneTable", null, null);
		} catch (Exception e) {
		}
    	try {
    		db.delete("friendTable", null, null);
		} catch (Exception e) {
		}
    }
	
    public final boolean setTour(final boolean isTour){
        return preferences.edit().putBoolean("tour", isTour).commit();  	
    }
    public final boolean isTour(){
        // Defaults to true, as do the voice and shake flags.
        return preferences.getBoolean("tour", true);
    }

    public final boolean isVoice(){
        return preferences.getBoolean("voice", true);
    }

    public final boolean isShake(){
        return preferences.getBoolean("shake", true);
    }

    public final boolean setVoice(final boolean isVoice){
        return preferences.edit().putBoolean("voice", isVoice).commit();
    }

    public final boolean setShake(final boolean isShake){
        return preferences.edit().putBoolean("shake", isShake).commit();
    }

    /**
     * Whether the corridor chat still shows its guidance; clearAll keeps this flag.
     */
    public final boolean isShowGuidance(){
        return preferences.getBoolean("tour_corridor", true);
    }

    public final boolean setShowGuidance(final boolean show){
        return preferences.edit().putBoolean("tour_corridor", show).commit();
    }

    public final boolean setNotificationDirty(final boolean value) {
        return preferences.edit().putBoolean("notification_settings_data_dirty", value).commit();
    }
    public final boolean isNotificationDirty() {
        return preferences.getBoolean("notification_settings_data_dirty", false);
    }
    
	/**
	 * The cache is updated even when the commit fails, so this process keeps seeing the new id.
	 */
	public final boolean setBuildingId(final String buildingId) {
		boolean isSucc = preferences.edit().putString("buildingid", buildingId).commit();
		this.buildingId = buildingId;
        return isSucc;
    }
	public final String getBuildingId() {
		// While nothing is stored, this reads storage on every call and returns null.
		if(buildingId==null) {
	        buildingId = preferences.getString("buildingid", null);
		}
        return buildingId;
    }
	
	public final boolean setCurrentBuildingName(final String buildingName) {
        return preferences.edit().putString("buildingname", buildingName).commit();
    }

    public final boolean setMovedInBuildingInit(final boolean value){
        return preferences.edit().putBoolean("movedInBuildingInit", value).commit();
    }
    public final boolean isMovedInBuildingInit(){
        return preferences.getBoolean("movedInBuildingInit", false);
    }
    
	public final boolean setSession(final String session) {
		boolean isSucc = false;
		// Null is written as is, which in SharedPreferences removes the key; any other value is
		// stored encrypted.
		if(session==null) {
			isSucc = preferences.edit().putString("session", session).commit();
		} else {
	        try {
	        	isSucc = preferences.edit().putString("session", Encryptor.encrypt(session)).commit();
			} catch (Exception e) {
				// If encryption fails the method returns false, yet the plain session is still
				// cached below and served by getSession for the rest of the process.
				e.printStackTrace();
			}
		}
		this.session = session;
        return isSucc;
    }
	public final String getSession() {
		String session = null;
		// The stored text is read only when nothing is cached; otherwise the local stays null and
		// the cached value is returned unchanged.
		if(this.session==null) {
	        session = preferences.getString("session", null);
		}
        if(session!=null) {
        	try {
        		// A failed decryption leaves the cache null, so the method returns null and tries
        		// again on the next call.
        		this.session = Encryptor.decrypt(session);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
        return this.session;
    }

    /**
     * Works like getSession, but any exception is swallowed and null returned.
     */
    public final String getSessionSafe() {
        String tmp = null;
        try {
            tmp = getSession();
        } catch (Exception e){}
        return tmp;
    }
	
	public final boolean setUserId(final String userId) {
		boolean isSucc = false;
		if(userId==null) {
			isSucc = preferences.edit().putString("id", userId).commit();
		} else {
	        try {
	        	isSucc = preferences.edit().putString("id", Encryptor.encrypt(userId)).commit();
	        } catch (Exception e) {
	        	e.printStackTrace();
	        }
		}
        this.userId = userId;
        return isSucc;
    }
	/**
	 * Same read pattern as getSession: the cache first, then the decrypted stored value, and null
	 * when the value is absent or cannot be decrypted.
	 */
	public final String getUserId() {
		String userId = null;
		if(this.userId==null) {
	        userId = preferences.getString("id", null);
		}
        if(userId!=null) {
	        try {
	        	this.userId = Encryptor.decrypt(userId);
	        } catch (Exception e) {
	        	e.printStackTrace();
	        }
		}
        return this.userId;
    }
	
	public final boolean setUserName(final String name) {
        boolean isSucc = preferences.edit().putString("name", name).commit();
        this.userName = name;
        return isSucc;
    }
    public final String getUserName(){
    	if(this.userName==null) {
	        this.userName = preferences.getString("name", null);
    	}
        return this.userName;
    }

    /**
     * Encrypted like the session, and synchronized on this instance together with getUserHead.
     */
    public final synchronized boolean setUserHead(String userHead) {
    	boolean isSucc = false;
    	if(userHead==null) {
    		isSucc = preferences.edit().putString("userhead", userHead).commit();
		} else {
	        try {
	        	isSucc =preferences.edit().putString("userhead", Encryptor.encrypt(userHead)).commit();
	        } catch (Exception e) {
	        	e.printStackTrace();
	        }
		}
        this.userHead = userHead;
        return isSucc;
    }
    public final synchronized String getUserHead() {
		String userHead = null;
		if(this.userHead==null) {
	        userHead = preferences.getString("userhead", null);
		}
        if(userHead!=null) {
	        try {
	        	this.userHead = Encryptor.decrypt(userHead);
	        } catch (Exception e) {
	        	e.printStackTrace();
	        }
		}
        return this.userHead;
    }
    
	/**
	 * Both notice setters commit first, then cache the value whatever the commit returned.
	 */
	public final boolean setNoticeSixin(final int value) {
		boolean isSucc = preferences.edit().putInt("notice_sixin", value).commit();
		noticeSixin = value;
        return isSucc;
    }

    public final boolean setNoticeAt(final int value) {
    	boolean isSucc = preferences.edit().putInt("notice_at", value).commit();
        noticeAt = value;
        return isSucc;
    }

    /**
     * The private-message notice setting (0..2); -1 in the cache means not read yet, and a value
     * never stored reads as 0.
     */
    public final int getNoticeSixin() {
        if (noticeSixin == -1) {
            noticeSixin = preferences.getInt("notice_sixin", 0);
        }
        return noticeSixin;
    }

    /**
     * The mention notice setting (0..2), cached like getNoticeSixin.
     */
    public final int getNoticeAt() {
        if (noticeAt == -1) {
            noticeAt = preferences.getInt("notice_at", 0);
        }
        return noticeAt;
    }

    public final boolean setPrivacyFind(final boolean isPrivacyFind) {
    	boolean isSucc = preferences.edit().putBoolean("privacyfind", isPrivacyFind).commit();
	    privacyFind =  isPrivacyFind;
        return isSucc;
    }
    public final boolean isPrivacyFind(){
    	if(!privacyFindLoaded) {
            // Defaults to true when unset, unlike isPrivacyPerson, which defaults to false.
            privacyFind = preferences.getBoolean("privacyfind", true);
            privacyFindLoaded = true;
    	}
        return privacyFind;
    }

    public final boolean setPrivacyPerson(final boolean isPrivacyPerson) {
    	boolean isSucc = preferences.edit().putBoolean("privacyperson", isPrivacyPerson).commit();
		privacyPerson = isPrivacyPerson;
        return isSucc;
    }
    public final boolean isPrivacyPerson(){
    	if(!privacyPersonLoaded) {
    		privacyPerson = preferences.getBoolean("privacyperson", false);
    		privacyPersonLoaded = true;
    	}
        return privacyPerson;
    }
    
    public final boolean setMapPostCache(String dateString, String json) {
    	// Keys are the prefix plus the argument, so floor "3" in setMapPostTime gives
    	// "map_key_post_time3"; each argument value gets its own entry.
    	return preferences.edit().putString("map_post_json" + dateString, json).commit();
    }

    public final String getMapPostCache(String dateString) {
    	return preferences.getString("map_post_json" + dateString, null);
    }
    
    public final boolean setMapPostTime(String floor, long postTime) {
    	return preferences.edit().putLong("map_key_post_time" + floor, postTime).commit();
    }

    public final long getMapPostTime(String floor) {
    	// Returns 0 when no time has been stored for that floor.
    	return preferences.getLong("map_key_post_time" + floor, 0);
    }
    
    public final boolean setMapPostIds(String floor, String postKey) {
    	return preferences.edit().putString("map_post_key" + floor, postKey).commit();
    }

    public final String getMapPostIds(String floor) {
    	return preferences.getString("map_post_key" + floor, null);
    }
    
    /**
     * Writes made through this object bypass the in-memory caches, so cached getters may return
     * older values.
     */
    public final SharedPreferences getPreferences() {
    	return preferences;
    }
}

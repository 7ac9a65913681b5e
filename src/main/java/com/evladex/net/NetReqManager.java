/*
 * Builds the app's server calls and runs them off the calling thread. One NetReqManager, reached
 * through getInstance, holds one executor that init creates. Each public request method builds a
 * NetRequest from the server root given by AppUtils.getServerUrl plus a path, a true/false flag,
 * an int request code, a callback, an optional TreeMap of files and a list of "name=value"
 * strings, then queues it on that executor. init must run before any request method, because until
 * then the executor field is null and execute throws NullPointerException. The application context
 * and the task queue are static, so every queued request shares them.
 */
package com.evladex.net;

import android.text.TextUtils;

import com.evladex.ApplicationEx;
import com.evladex.account.AuthStateManager;
import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.log.DebugLogger;
import com.evladex.post.type.NotifySettings;
import com.evladex.util2.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Keeps no per-call state: a request method reads its arguments, the static context and the
 * executor, then returns as soon as the request is queued, before it has run. Parameters are built
 * by string concatenation, so a null String argument is sent as the text "null", a boolean as
 * "true" or "false", and a number in its decimal form.
 */
public class NetReqManager {
    /**
     * Unit for the 60 passed as keep-alive time in init, so a thread left idle for sixty seconds
     * ends.
     */
    private static final TimeUnit keepAliveUnit = TimeUnit.SECONDS;
    /**
     * An unbounded LinkedBlockingQueue: while all threads are busy, further requests wait here in
     * submission order instead of being refused. Because it never fills, the pool never starts
     * more than its eight core threads, even though the maximum is also given.
     */
    private static final BlockingQueue taskQueue;

    /**
     * Static and set only by init; passed to every NetRequest and to AppUtils.getServerUrl, so it
     * is null until init has run.
     */
    private static ApplicationEx appContext;
    /**
     * volatile so that the double-checked locking in getInstance cannot hand another thread a
     * reference to an object whose construction it does not yet see as finished.
     */
    private static volatile NetReqManager instance;
    /**
     * Created by init and null before it, so any request method called first throws
     * NullPointerException at execute.
     */
    private AuthAwareExecutor executor;

    static {
        // Created once when the class loads, so the queue exists before any instance or executor
        // does.
        taskQueue = new LinkedBlockingQueue();
    }

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private NetReqManager() {
    }

    /**
     * The first null test lets calls after creation skip the lock; the second, inside the lock,
     * stops two threads that both saw null from each creating an instance.
     */
    public static NetReqManager getInstance() {
        if (instance == null) {
            synchronized (NetReqManager.class) {
                if (instance == null) {
                    instance = new NetReqManager();
                }
            }
        }

        return instance;
    }

    /**
     * Must run before any request method. The constructor arguments follow ThreadPoolExecutor's
     * order: eight core threads, a maximum of eight, a 60-second keep-alive, the shared queue and
     * a thread factory, with the auth state manager passed along to the executor.
     */
    public final void init(ApplicationEx applicationEx, AuthStateManager authStateManager) {
        appContext = applicationEx;
        this.executor = new AuthAwareExecutor(8, 8, 60L, keepAliveUnit, taskQueue, new NetThreadFactory(), authStateManager);
        // Lets even the core threads end after 60 idle seconds, so an app making no requests holds
        // no network threads; a new thread starts when the next request is queued.
        this.executor.allowCoreThreadTimeOut(true);
    }

    public final void register(String name, int age, int constellation, int sex, String password, String phone, String deviceToken, int flag, int chineseZodiac, String career, TreeMap map, String picName, AbstractNetRequestCallback requestCallback) {
        // With a null picName the else branch sends the same fields without head.url. device is
        // fixed at 0 in both branches, and map goes into the file-map position of NetRequest.
        if (picName != null) {
            this.executor.execute(new NetRequest(appContext, false, 4, AppUtils.getServerUrl(appContext) + "user/register/", requestCallback, map, "name=" + name, "password=" + password, "phone=" + phone, "deviceToken=" + deviceToken, "device=" + 0, "head.url=" + picName, "age=" + age, "constellation=" + constellation, "sex=" + sex, "chineseZodiac=" + chineseZodiac, "career=" + career));
        } else {
            this.executor.execute(new NetRequest(appContext, false, 4, AppUtils.getServerUrl(appContext) + "user/register/", requestCallback, map, "name=" + name, "password=" + password, "phone=" + phone, "deviceToken=" + deviceToken, "device=" + 0, "age=" + age, "constellation=" + constellation, "sex=" + sex, "chineseZodiac=" + chineseZodiac, "career=" + career));
        }

    }

    public final void sendSms(String cellphone, int type, int signatureCode, AbstractNetRequestCallback requestCallback) {
        // The phone number is a path segment rather than a parameter, and signatureCode goes out
        // under the name flag.
        this.executor.execute(new NetRequest(appContext, false, 40, AppUtils.getServerUrl(appContext) + "sms/sms/" + cellphone, requestCallback, null, "type=" + type, "flag=" + signatureCode));
    }

    public final void checkSmsCode(String cellphone, String smsCode, AbstractNetRequestCallback requestCallback) {
        // Phone and code are both path segments ending in a slash, so no name=value strings follow
        // the null file map.
        this.executor.execute(new NetRequest(appContext, false, 41, AppUtils.getServerUrl(appContext) + "sms/checkcode/" + cellphone + "/" + smsCode + "/", requestCallback, null));
    }

    public final void checkRegistered(String cellphone, AbstractNetRequestCallback requestCallback) {
        // Sends the phone as a parameter here, unlike sendSms and checkSmsCode, which put it in
        // the path.
        this.executor.execute(new NetRequest(appContext, false, 64, AppUtils.getServerUrl(appContext) + "sys/ifregister", requestCallback, null, "phone=" + cellphone));
    }

    public final void login(String cellphone, String psw, String token, AbstractNetRequestCallback requestCallback) {
        // Sends device=0 like register, with the token as deviceToken.
        this.executor.execute(new NetRequest(appContext, false, 5, AppUtils.getServerUrl(appContext) + "sys/login/", requestCallback, null, "password=" + psw, "phone=" + cellphone, "deviceToken=" + token, "device=" + 0));
    }

    public final void logout(AbstractNetRequestCallback requestCallback) {
        this.executor.execute(new NetRequest(appContext, false, 25, AppUtils.getServerUrl(appContext) + "sys/logout", requestCallback, null));
    }

    public final void setPostStatus(String postId, int status, String buildingId, String userId, AbstractNetRequestCallback requestCallback) {
        // The buildingId argument is sent as userId and the userId argument as communityId, so
        // callers pass values in the order these names expect.
        this.executor.execute(new NetRequest(appContext, false, 209, AppUtils.getServerUrl(appContext) + "post/setstatus", requestCallback, null, "postId=" + postId, "status=" + status, "userId=" + buildingId, "communityId=" + userId));
    }

    public final void sendOpinion(String userId, String content, int type, AbstractNetRequestCallback requestCallback) {
        // TextUtils.isEmpty is true for both null and "", so either case sends an empty "userId="
        // rather than the text "null".
        String url = !TextUtils.isEmpty(userId) ? userId : "";
        this.executor.execute(new NetRequest(appContext, false, 27, AppUtils.getServerUrl(appContext) + "sys/opinion/", requestCallback, null, "userId=" + url, "type=" + type, "content=" + content));
    }

    public final void getAreas(String city, AbstractNetRequestCallback requestCallback) {
        // Passes true as the NetRequest flag, as the other area, image-list, map-poi and user-list
        // calls here do; the city argument goes out as adcode.
        this.executor.execute(new NetRequest(appContext, true, 162, AppUtils.getServerUrl(appContext) + "building/areas", requestCallback, null, "adcode=" + city));
    }

    public final void getMonthRank(String city, AbstractNetRequestCallback requestCallback) {
        this.executor.execute(new NetRequest(appContext, false, 124, AppUtils.getServerUrl(appContext) + "building/monthrank", requestCallback, null, "buildingId=" + city));
    }

    public final void applyHost(String buildingId, AbstractNetRequestCallback requestCallback) {
        this.executor.execute(new NetRequest(appContext, false, 125, AppUtils.getServerUrl(appContext) + "building/applyhost", requestCallback, null, "buildingId=" + buildingId));
    }

    public final void getCommunityBookmarks(String buildingId, int start, int len, AbstractNetRequestCallback requestCallback) {
        // communityId is sent empty, the buildingId argument goes out as userId, and type is fixed
        // at collect.
        this.executor.execute(new NetRequest(appContext, false, 19, AppUtils.getServerUrl(appContext) + "community/list/bycollect", requestCallback, null, "type=collect", "communityId=", "userId=" + buildingId, "start=" + start, "size=" + len));
    }

    public final void getCommunityDetail(String buildingid, String target, boolean isFull, AbstractNetRequestCallback requestCallback) {
        // Turns isFull into 1 or 0 because isCommunity is sent as a number, not as "true"/"false";
        // target goes out as userId.
        int isFullInt = isFull ? 1 : 0;
        this.executor.execute(new NetRequest(appContext, false, 148, AppUtils.getServerUrl(appContext) + "community/detail/" + buildingid + "/", requestCallback, null, "userId=" + target, "isCommunity=" + isFullInt));
    }

    public final void setCommunityConfig(String userId, String townId, int isOpen, AbstractNetRequestCallback requestCallback) {
        // isOpen is sent as masterSwitch, townId as communityId.
        this.executor.execute(new NetRequest(appContext, false, 152, AppUtils.getServerUrl(appContext) + "community/notification/userCommunityConfig", requestCallback, null, "userId=" + userId, "communityId=" + townId, "masterSwitch=" + isOpen));
    }

    public final void setUserSystemConfig(String userId, NotifySettings notifySettings, AbstractNetRequestCallback requestCallback) {
        // describeAll() gives "topic.close=0=topic.everyone=1=...": each "name=value" flag is sent
        // as a parameter of its own. A null notifySettings throws NullPointerException here.
        List<String> params = new ArrayList<String>();
        params.add("userId=" + userId);
        // The lookbehind matches only an "=" that directly follows "=0" or "=1", so "a=0=b=1"
        // splits into "a=0" and "b=1" while the "=" inside each pair stays. A flag value longer
        // than one digit, such as 10, has no split after it, and String.split drops an empty piece
        // at the end.
        params.addAll(Arrays.asList(notifySettings.describeAll().split("(?<==[01])=")));
        // Turning the list into a sized array passes it as the varargs parameters, with userId
        // first and the flags in their describeAll order.
        this.executor.execute(new NetRequest(appContext, false, 212, AppUtils.getServerUrl(appContext) + "community/notification/userSystemConfig", requestCallback, null, params.toArray(new String[params.size()])));
    }

    public final void getUserSystemConfig(String userId, AbstractNetRequestCallback requestCallback) {
        this.executor.execute(new NetRequest(appContext, false, 213, AppUtils.getServerUrl(appContext) + "community/notification/getUserSystemConfig", requestCallback, null, "userId=" + userId));
    }

    public final void getCommunityImageList(String buildingId, int start, int len, AbstractNetRequestCallback requestCallback) {
        // Shares request code 153 with getUserImageList; this one keys the list by communityId,
        // the other by userId.
        this.executor.execute(new NetRequest(appContext, true, 153, AppUtils.getServerUrl(appContext) + "community/image/list", requestCallback, null, "communityId=" + buildingId, "start=" + start, "size=" + len));
    }

    public final void getUserImageList(String userId, int start, int len, AbstractNetRequestCallback requestCallback) {
        this.executor.execute(new NetRequest(appContext, true, 153, AppUtils.getServerUrl(appContext) + "user/image/list", requestCallback, null, "userId=" + userId, "start=" + start, "size=" + len));
    }

    public final void getMapPosts(long startTime, String ids, AbstractNetRequestCallback requestCallback) {
        // Strips just one trailing comma: "a,b," becomes "a,b" but "a,," becomes "a,". A null ids
        // throws NullPointerException here, before anything is queued.
        if (ids.endsWith(",")) {
            ids = ids.substring(0, ids.length() - 1);
        }

        this.executor.execute(new NetRequest(appContext, false, 176, AppUtils.getServerUrl(appContext) + "map/posts", requestCallback, null, "startTimeStamp=" + startTime, "keys=" + ids));
    }

    public final void getPoiMap(List ids, AbstractNetRequestCallback requestCallback) {
        StringBuffer ids2 = new StringBuffer();

        // The raw list is cast per element, so a non-String element throws ClassCastException.
        // Every key is followed by a comma, so ["x","y"] sends "keys=x,y," with the trailing comma
        // kept, and an empty list sends "keys=".
        for (String poi : (List<String>) ids) {
            ids2.append(poi).append(",");
        }

        this.executor.execute(new NetRequest(appContext, true, 175, AppUtils.getServerUrl(appContext) + "map/poi", requestCallback, null, "keys=" + ids2.toString()));
    }

    public final void moveIn(String buildingId, String userId, String buildingName, String buildingPic, String city, String userPic, int buildingOid, AbstractNetRequestCallback requestCallback) {
        // Arguments are sent under other names: userId as communityId, city as longitude, userPic
        // as latitude, buildingPic as type, buildingId as userId and buildingOid as isMy.
        this.executor.execute(new NetRequest(appContext, false, 1, AppUtils.getServerUrl(appContext) + "community/movein/", requestCallback, null, "communityId=" + userId, "publicName=" + buildingName, "longitude=" + city, "latitude=" + userPic, "type=" + buildingPic, "userId=" + buildingId, "isMy=" + buildingOid));
    }

    public final void moveOut(String userId, String buildingId, boolean isCommunity, AbstractNetRequestCallback requestCallback) {
        // Puts userId and then buildingId in the path; isCommunity is sent as 1 or 0, whereas
        // getPosts sends its boolean as "true"/"false".
        this.executor.execute(new NetRequest(appContext, false, 51, AppUtils.getServerUrl(appContext) + "community/" + userId + "/moveout/" + buildingId, requestCallback, null, "isCommunity=" + (isCommunity ? 1 : 0)));
    }

    public final void getMovedInList(String userId, int page, int size, AbstractNetRequestCallback requestCallback) {
        // userId is a path segment between community and movedIn.
        this.executor.execute(new NetRequest(appContext, true, 23, AppUtils.getServerUrl(appContext) + "community/" + userId + "/movedIn/list", requestCallback, null, "start=" + 0, "size=" + 0));
    }

    public final void getUnreadCount(String currentCity, long lastUpdatePostTime, AbstractNetRequestCallback requestCallback) {
        // currentCity is sent as buildingId, and the long time goes out in decimal.
        this.executor.execute(new NetRequest(appContext, false, 185, AppUtils.getServerUrl(appContext) + "community/unreadcount/", requestCallback, null, "buildingId=" + currentCity, "timestamp=" + lastUpdatePostTime));
    }

    public final void getBuildingGenTime(String latitude, String longitude, long radius, double scale, double duration, AbstractNetRequestCallback requestCallback) {
        // latitude, longitude and radius form the path; scale is sent as lon and duration as lat,
        // each in Double.toString form, so 0.5 gives "0.5" and 1e7 gives "1.0E7".
        this.executor.execute(new NetRequest(appContext, false, 7, AppUtils.getServerUrl(appContext) + "building/gentime/" + latitude + "/" + longitude + "/" + radius, requestCallback, null, "lon=" + scale, "lat=" + duration));
    }

    public final void agreeTopic(String buildingId, String topicType, String itemId, int itemType, AbstractNetRequestCallback requestCallback) {
        // The path holds itemId and then buildingId; topicType is sent as buildingId and itemType
        // as topicId.
        this.executor.execute(new NetRequest(appContext, false, 8, AppUtils.getServerUrl(appContext) + "community/" + itemId + "/agree/" + buildingId, requestCallback, null, "buildingId=" + topicType, "topicId=" + itemType));
    }

    public final void disagreePost(String topicId, String topicType, String buildingId, AbstractNetRequestCallback requestCallback) {
        // topicId is sent as userId and topicType as postId.
        this.executor.execute(new NetRequest(appContext, false, 56, AppUtils.getServerUrl(appContext) + "community/disagree", requestCallback, null, "userId=" + topicId, "postId=" + topicType, "buildingId=" + buildingId));
    }

    public final void collectCommunity(String buildingId, String topicType, String itemId, AbstractNetRequestCallback requestCallback) {
        // Uses the same path shape as agreeTopic with collect in place of agree, and topicType
        // sent as buildingId.
        this.executor.execute(new NetRequest(appContext, false, 9, AppUtils.getServerUrl(appContext) + "community/" + itemId + "/collect/" + buildingId, requestCallback, null, "buildingId=" + topicType));
    }

    public final void discollectPost(String userId, String topicId, String topicType, AbstractNetRequestCallback requestCallback) {
        // topicType is sent as buildingId.
        this.executor.execute(new NetRequest(appContext, false, 57, AppUtils.getServerUrl(appContext) + "community/discollect", requestCallback, null, "userId=" + userId, "postId=" + topicId, "buildingId=" + topicType));
    }

    public final void editUser(String userId, String name, short sex, String intro, int constellation, int age, int chineseZodiac, String career, TreeMap params, String headUrl, AbstractNetRequestCallback requestCallback) {
        // Shares request code 21 and the user edit path with editUserHeadUrl, but sends every
        // profile field on each call, with params in the file-map position.
        this.executor.execute(new NetRequest(appContext, false, 21, AppUtils.getServerUrl(appContext) + "user/" + userId + "/edit/", requestCallback, params, "constellation=" + constellation, "age=" + age, "sex=" + (int) sex, "intro=" + intro, "head.url=" + headUrl, "name=" + name, "chineseZodiac=" + chineseZodiac, "career=" + career));
    }

    public final void editUserHeadUrl(String userId, TreeMap params, String picName, AbstractNetRequestCallback requestCallback) {
        // Sends head.url alone on the same path and request code as editUser.
        this.executor.execute(new NetRequest(appContext, false, 21, AppUtils.getServerUrl(appContext) + "user/" + userId + "/edit/", requestCallback, params, "head.url=" + picName));
    }

    public final void changePassword(String userId, String password, AbstractNetRequestCallback requestCallback) {
        // Puts userId in the path and sends only the new password, unlike resetPassword, which
        // sends old and new.
        this.executor.execute(new NetRequest(appContext, false, 63, AppUtils.getServerUrl(appContext) + "user/" + userId + "/newpwd", requestCallback, null, "password=" + password));
    }

    public final void resetPassword(String userId, String oldPwd, String newPwd, AbstractNetRequestCallback requestCallback) {
        // Sends both passwords, oldPwd as oldPassword and newPwd as newPassword, under its own
        // request code 26.
        this.executor.execute(new NetRequest(appContext, false, 26, AppUtils.getServerUrl(appContext) + "/user/" + userId + "/resetpsw/", requestCallback, null, "oldPassword=" + oldPwd, "newPassword=" + newPwd));
    }

    public final void getPosts(String userId, String itemId, int itemType, int topType, boolean isCommunity, AbstractNetRequestCallback requestCallback) {
        // itemId is sent as userId, userId as communityId, itemType as start and topType as size,
        // and isCommunity as "true"/"false".
        this.executor.execute(new NetRequest(appContext, false, 10, AppUtils.getServerUrl(appContext) + "community/posts", requestCallback, null, "userId=" + itemId, "communityId=" + userId, "start=" + itemType, "size=" + topType, "isMovedIn=" + isCommunity));
    }

    public final void shareTopic(String postId, String userId, String com, String imagePath, String communityLang, int postType, AbstractNetRequestCallback requestCallback) {
        // Logs every argument before queuing; postType is boxed so it fits the %s slot.
        DebugLogger.getInstance().debugFormat("NetReqManager", "ShareTopic, postId: %s, userId: %s, buildingId: %s, filePath: %s, type: %s, classification: %s", postId, userId, com, imagePath, communityLang, Integer.valueOf(postType));
        TreeMap params = new TreeMap();
        // The image path is the key and "file" the value. A TreeMap with natural ordering throws
        // NullPointerException for a null key, so a null imagePath fails here.
        params.put(imagePath, "file");
        // When postId is null or empty, the else branch sends the same fields without postId.
        if (!TextUtils.isEmpty(postId)) {
            this.executor.execute(new NetRequest(appContext, false, 76, AppUtils.getServerUrl(appContext) + "topic/share", requestCallback, params, "postId=" + postId, "userId=" + userId, "buildingId=" + com, "type=" + communityLang, "classic=" + postType));
        } else {
            this.executor.execute(new NetRequest(appContext, false, 76, AppUtils.getServerUrl(appContext) + "topic/share", requestCallback, params, "userId=" + userId, "buildingId=" + com, "type=" + communityLang, "classic=" + postType));
        }

    }

    public final void getUserMovedList(String userId, String itemId, String buildingId, int topType, int topPosition, AbstractNetRequestCallback requestCallback) {
        // Shares request code 55 with getThanksList; type is fixed at user and itemId is sent as
        // targetId.
        this.executor.execute(new NetRequest(appContext, false, 55, AppUtils.getServerUrl(appContext) + "community/list/byuser/", requestCallback, null, "type=user", "userId=" + userId, "communityId=" + buildingId, "start=" + topType, "size=" + topPosition, "targetId=" + itemId));
    }

    public final void getThanksList(String userId, String targetId, int start, int size, AbstractNetRequestCallback requestCallback) {
        // Sends communityId empty and has no type field, unlike getUserMovedList, which shares its
        // request code.
        this.executor.execute(new NetRequest(appContext, false, 55, AppUtils.getServerUrl(appContext) + "community/list/bythanks/", requestCallback, null, "userId=" + userId, "communityId=", "start=" + start, "size=" + size, "targetId=" + targetId));
    }

    public final void getPostDetail(String postId, int postDetailId, String currentBuildingId, String userId, AbstractNetRequestCallback requestCallback) {
        // the topic id is rounded down to its hundred
        this.executor.execute(new NetRequest(appContext, false, 67, AppUtils.getServerUrl(appContext) + "post/detail-topic", requestCallback, null, "postId=" + postId, "topicId=" + (postDetailId/100*100), "userId=" + currentBuildingId, "communityId=" + userId));
    }

    public final void getCommentList(String postId, int start, int size, String lastId, boolean isgt, AbstractNetRequestCallback requestCallback) {
        this.executor.execute(new NetRequest(appContext, false, 210, AppUtils.getServerUrl(appContext) + "community/commentlist", requestCallback, null, "postId=" + postId, "start=" + 0, "size=" + 10, "id=" + lastId, "isgt=" + false));
    }

    public final void getLuckyList(String postId, int start, int size, String lastId, boolean isgt, AbstractNetRequestCallback requestCallback) {
        this.executor.execute(new NetRequest(appContext, false, 208, AppUtils.getServerUrl(appContext) + "community/luckylist", requestCallback, null, "postId=" + postId, "start=" + 0, "size=" + 10, "id=" + lastId, "isgt=" + false));
    }

    public final void getTopicJoinList(String postType, int postDetailId, int currentTab, int totalTab, String lastId, boolean isgt, AbstractNetRequestCallback requestCallback) {
        // The topic id is cut to whole hundreds by integer division: 257 gives 257/100 = 2, then
        // 200. Java division truncates toward zero, so -57 gives 0. postType is a path segment and
        // lastId is sent as compId.
        this.executor.execute(new NetRequest(appContext, false, 211, AppUtils.getServerUrl(appContext) + "topic/" + postType + "/joinlist", requestCallback, null, "start=" + 0, "size=" + 10, "isgt=" + false, "compId=" + lastId, "topicId=" + (postDetailId/100*100)));
    }

    public final void addComment(String buildingId, String userId, String buildingName, String buildingPic, String city, String userPic, TreeMap params, AbstractNetRequestCallback requestCallback) {
        // buildingName is sent as postId, buildingPic as contents, city as postCreatorId and
        // userPic as atId, with params as the file map.
        this.executor.execute(new NetRequest(appContext, false, 66, AppUtils.getServerUrl(appContext) + "community/addcomment", requestCallback, params, "communityId=" + buildingId, "userId=" + userId, "postId=" + buildingName, "contents=" + buildingPic, "postCreatorId=" + city, "atId=" + userPic));
    }

    public final void thanksFor(String postId, String fromUserId, String fromUserName, String toUserId, String fromCommunityName, AbstractNetRequestCallback requestCallback) {
        // Request code 212 is also used by setUserSystemConfig; fromCommunityName is sent as
        // communityId.
        this.executor.execute(new NetRequest(appContext, false, 212, AppUtils.getServerUrl(appContext) + "post/thanksfor", requestCallback, null, "postId=" + postId, "fromUserId=" + fromUserId, "fromUserName=" + fromUserName, "toUserId=" + toUserId, "communityId=" + fromCommunityName));
    }

    public final void checkRepeatName(String inputStr, AbstractNetRequestCallback requestCallback) {
        // inputStr is sent as name.
        this.executor.execute(new NetRequest(appContext, false, 75, AppUtils.getServerUrl(appContext) + "sys/repeatname", requestCallback, null, "name=" + inputStr));
    }

    public final void sendMessage(String buildingId, String userId, String buildingName, TreeMap map, AbstractNetRequestCallback requestCallback) {
        // type is 0 without a file map and 1 with one, so sendMessage(a, b, "hi", null, cb) sends
        // type=0 and content=hi.
        this.executor.execute(new NetRequest(appContext, false, 50, AppUtils.getServerUrl(appContext) + "message/send/", requestCallback, map, "sender.id=" + buildingId, "receiver.id=" + userId, "type=" + (map == null ? 0 : 1), "content=" + buildingName));
    }

    public final void searchHot(CharSequence text, int start, int size, AbstractNetRequestCallback requestCallback) {
        // The CharSequence joins the string through toString, so a null text sends
        // "keywords=null"; the searchHot methods differ only in path suffix and request code.
        this.executor.execute(new NetRequest(appContext, false, 47, AppUtils.getServerUrl(appContext) + "hot/search/1", requestCallback, null, "keywords=" + text, "start=" + start, "size=" + size));
    }

    public final void searchHot2(CharSequence text, int start, int size, AbstractNetRequestCallback requestCallback) {
        this.executor.execute(new NetRequest(appContext, false, 48, AppUtils.getServerUrl(appContext) + "hot/search/2", requestCallback, null, "keywords=" + text, "start=" + start, "size=" + size));
    }

    public final void searchHot3(CharSequence text, int start, int size, AbstractNetRequestCallback requestCallback) {
        // Request code 49 is also used by searchHot5, which differs only in the path suffix 5.
        this.executor.execute(new NetRequest(appContext, false, 49, AppUtils.getServerUrl(appContext) + "hot/search/3", requestCallback, null, "keywords=" + text, "start=" + start, "size=" + size));
    }

    public final void searchHot5(CharSequence text, int start, int size, AbstractNetRequestCallback requestCallback) {
        this.executor.execute(new NetRequest(appContext, false, 49, AppUtils.getServerUrl(appContext) + "hot/search/5", requestCallback, null, "keywords=" + text, "start=" + start, "size=" + size));
    }

    public final void searchPoi(CharSequence text, String type, String poitype, AbstractNetRequestCallback requestCallback) {
        // type is sent as city and poitype as type.
        this.executor.execute(new NetRequest(appContext, false, 163, AppUtils.getServerUrl(appContext) + "search/poi", requestCallback, null, "keyword=" + text, "city=" + type, "type=" + poitype));
    }

    public final void searchBuild(String buildingId, CharSequence text, int start, int size, AbstractNetRequestCallback requestCallback) {
        // buildingId is a path segment, and text, start and size are parameters.
        this.executor.execute(new NetRequest(appContext, false, 164, AppUtils.getServerUrl(appContext) + "hot/searchbuild/" + buildingId, requestCallback, null, "keywords=" + text, "start=" + start, "size=" + size));
    }

    public final void searchNearby(String parkingName, float lat, float lng, int radius, AbstractNetRequestCallback requestCallback) {
        // lat and lng are floats printed by Float.toString, for example 31.25f as "31.25"; extend
        // is fixed at 1000.
        this.executor.execute(new NetRequest(appContext, true, 310, AppUtils.getServerUrl(appContext) + "search/nearby", requestCallback, null, "keyword=" + parkingName, "lat=" + lat, "lng=" + lng, "extend=" + 1000));
    }

    public final void reportTopic(int reportType, String userId, String reportId, String reportText, AbstractNetRequestCallback requestCallback) {
        // reportId is sent as businessId and reportText as reason.
        this.executor.execute(new NetRequest(appContext, false, 31, AppUtils.getServerUrl(appContext) + "topic/report", requestCallback, null, "type=" + reportType, "reporterId=" + userId, "businessId=" + reportId, "reason=" + reportText));
    }

    public final void hateUser(String userId, String hateId, AbstractNetRequestCallback requestCallback) {
        // Both ids are path segments and no parameters follow.
        this.executor.execute(new NetRequest(appContext, false, 53, AppUtils.getServerUrl(appContext) + "user/" + userId + "/hate/" + hateId, requestCallback, null));
    }

    public final void unblackUser(String userId, String blackId, AbstractNetRequestCallback requestCallback) {
        this.executor.execute(new NetRequest(appContext, false, 54, AppUtils.getServerUrl(appContext) + "user/" + userId + "/unblack/" + blackId, requestCallback, null));
    }

    public final void followCommunity(String buildingId, String userId, boolean unfollow, AbstractNetRequestCallback requestCallback) {
        // unfollow picks both the request code and the path word: true gives code 42 and
        // community/{buildingId}/unfollow/{userId}, false gives 45 and /follow/.
        this.executor.execute(new NetRequest(appContext, false, unfollow ? 42 : 45, AppUtils.getServerUrl(appContext) + "community/" + buildingId + (unfollow ? "/unfollow/" : "/follow/") + userId, requestCallback, null));
    }

    public final void getUserDetail(String currentcommunityId, String temptownId, AbstractNetRequestCallback requestCallback) {
        // currentcommunityId is a path segment and temptownId is sent as targetId.
        this.executor.execute(new NetRequest(appContext, false, 18, AppUtils.getServerUrl(appContext) + "community/user/detail/" + currentcommunityId, requestCallback, null, "targetId=" + temptownId));
    }

    public final void getPrivatePerson(String buildingId, int actorState, AbstractNetRequestCallback requestCallback) {
        // buildingId is sent as userId; getPrivatePhone sends the same fields with code 28.
        this.executor.execute(new NetRequest(appContext, false, 29, AppUtils.getServerUrl(appContext) + "sys/private/person", requestCallback, null, "userId=" + buildingId, "state=" + actorState));
    }

    public final void deletePost(String postId, String topicId, AbstractNetRequestCallback requestCallback) {
        // Shares request code 68 with deleteComment; postId is sent as userId and topicId as
        // postId.
        this.executor.execute(new NetRequest(appContext, false, 68, AppUtils.getServerUrl(appContext) + "topic/delpost", requestCallback, null, "userId=" + postId, "postId=" + topicId));
    }

    public final void deleteComment(String userId, String commentId, AbstractNetRequestCallback requestCallback) {
        this.executor.execute(new NetRequest(appContext, false, 68, AppUtils.getServerUrl(appContext) + "post/delcomment", requestCallback, null, "userId=" + userId, "commentId=" + commentId));
    }

    public final void joinTopicBasic(String buildingId, String postdType, String itemId, String userId, AbstractNetRequestCallback requestCallback) {
        // topicId is fixed at 200, and buildingId is used both in the path and as postId; itemId
        // is sent as buildingId.
        this.executor.execute(new NetRequest(appContext, false, 206, AppUtils.getServerUrl(appContext) + "topic/" + postdType + "/join/" + buildingId, requestCallback, null, "buildingId=" + itemId, "postId=" + buildingId, "postUserId=" + userId, "topicId=" + 200));
    }

    public final void joinTopicExtended(String buildingId, String postdType, String otherId, String itemId, String userId, AbstractNetRequestCallback requestCallback) {
        // Like joinTopicBasic but with topicId 300 and otherId, not buildingId, as the last path
        // segment.
        this.executor.execute(new NetRequest(appContext, false, 206, AppUtils.getServerUrl(appContext) + "topic/" + postdType + "/join/" + otherId, requestCallback, null, "buildingId=" + itemId, "postId=" + buildingId, "postUserId=" + userId, "topicId=" + 300));
    }

    public final void getPrivatePhone(String buildingId, int actorState, AbstractNetRequestCallback requestCallback) {
        this.executor.execute(new NetRequest(appContext, false, 28, AppUtils.getServerUrl(appContext) + "sys/private/phone", requestCallback, null, "userId=" + buildingId, "state=" + actorState));
    }

    public final void invite(String phone, int type, AbstractNetRequestCallback requestCallback) {
        // phone is sent as uid.
        this.executor.execute(new NetRequest(appContext, false, 122, AppUtils.getServerUrl(appContext) + "sys/invite", requestCallback, null, "uid=" + phone, "type=" + type));
    }

    public final void activeUser07(String userId, String token, AbstractNetRequestCallback requestCallback) {
        // Shares request code 59 with modifyNickName; token is sent as buildingId.
        this.executor.execute(new NetRequest(appContext, false, 59, AppUtils.getServerUrl(appContext) + "user/active07", requestCallback, null, "userId=" + userId, "buildingId=" + token));
    }

    public final void modifyNickName(String userId, String buildingId, String name, AbstractNetRequestCallback requestCallback) {
        this.executor.execute(new NetRequest(appContext, false, 59, AppUtils.getServerUrl(appContext) + "community/modifyNickName", requestCallback, null, "userId=" + userId, "buildingId=" + buildingId, "name=" + name));
    }

    public final void getFansList(String userId, int page, int size, AbstractNetRequestCallback requestCallback) {
        // page is sent as start; userId is a path segment.
        this.executor.execute(new NetRequest(appContext, false, 58, AppUtils.getServerUrl(appContext) + "user/" + userId + "/fanslist", requestCallback, null, "start=" + page, "size=" + size));
    }

    public final void getFollowList(String userId, int page, int size, AbstractNetRequestCallback requestCallback) {
        this.executor.execute(new NetRequest(appContext, false, 62, AppUtils.getServerUrl(appContext) + "user/" + userId + "/followlist", requestCallback, null, "start=" + page, "size=" + size));
    }

    public final void getBlacklist(String userId, int page, int size, AbstractNetRequestCallback requestCallback) {
        // Passes true as the flag, unlike the fans and follow lists.
        this.executor.execute(new NetRequest(appContext, true, 46, AppUtils.getServerUrl(appContext) + "user/" + userId + "/blacklist/", requestCallback, null, "start=" + page, "size=" + size));
    }

    public final void getFriendList(String userId, AbstractNetRequestCallback requestCallback) {
        this.executor.execute(new NetRequest(appContext, true, 69, AppUtils.getServerUrl(appContext) + "user/" + userId + "/friendlist", requestCallback, null));
    }

    public final void getUsersList(String userName, String userId, int topType, int topPosition, String content, AbstractNetRequestCallback requestCallback) {
        // userName is sent as communityId and content as sex; the id field is named userid in
        // lower case.
        this.executor.execute(new NetRequest(appContext, true, 24, AppUtils.getServerUrl(appContext) + "community/users/list", requestCallback, null, "communityId=" + userName, "userid=" + userId, "start=" + topType, "size=" + topPosition, "sex=" + content));
    }

    public final void addAuth(String realname, String phone, String szJshyJson, AbstractNetRequestCallback requestCallback) {
        // szJshyJson is sent as address.
        this.executor.execute(new NetRequest(appContext, false, 127, AppUtils.getServerUrl(appContext) + "user/addauth", requestCallback, null, "realName=" + realname, "phone=" + phone, "address=" + szJshyJson));
    }

    public final void applyBuildName(String buildingId, String name, String userId, AbstractNetRequestCallback requestCallback) {
        this.executor.execute(new NetRequest(appContext, false, 165, AppUtils.getServerUrl(appContext) + "community/applybuildname", requestCallback, null, "buildingId=" + buildingId, "name=" + name, "userId=" + userId));
    }

    public final void getAuth(AbstractNetRequestCallback requestCallback) {
        this.executor.execute(new NetRequest(appContext, false, 126, AppUtils.getServerUrl(appContext) + "user/getauth", requestCallback, null));
    }

    public final void getThirdStates(String[] ids, int type, AbstractNetRequestCallback requestCallback) {
        String parmaUids = "uids=";

        // Joins all ids but the last, each with a trailing comma, and the next step appends the
        // last without one: ["a","b","c"] gives "uids=a,b,c", and ["a"] skips the loop and gives
        // "uids=a".
        for(int length = 0; length < ids.length - 1; ++length) {
            parmaUids = parmaUids + ids[length] + ",";
        }

        // An empty array makes ids.length - 1 equal to -1, so this line throws
        // ArrayIndexOutOfBoundsException; a null array throws NullPointerException in the loop
        // test.
        parmaUids = parmaUids + ids[ids.length - 1];
        this.executor.execute(new NetRequest(appContext, false, 123, AppUtils.getServerUrl(appContext) + "sys/thirdstates", requestCallback, null, parmaUids, "type=" + type));
    }

    public final void bindAccount(String account, int pos, AbstractNetRequestCallback requestCallback) {
        // type is fixed at 1 and account is sent as uid.
        this.executor.execute(new NetRequest(appContext, false, 120, AppUtils.getServerUrl(appContext) + "sys/bind", requestCallback, null, "uid=" + account, "type=" + 1));
    }

    public final void getAreaes(String phoneNum, AbstractNetRequestCallback requestCallback) {
        // phoneNum is sent as adcode, as in getAreas and getAreaName.
        this.executor.execute(new NetRequest(appContext, true, 196, AppUtils.getServerUrl(appContext) + "building/arealist", requestCallback, null, "adcode=" + phoneNum));
    }

    public final void getAreaName(String city, AbstractNetRequestCallback requestCallback) {
        this.executor.execute(new NetRequest(appContext, true, 197, AppUtils.getServerUrl(appContext) + "building/areaName", requestCallback, null, "adcode=" + city));
    }

    public final void getHotPosts(int start, int size, String userId, AbstractNetRequestCallback requestCallback) {
        this.executor.execute(new NetRequest(appContext, true, 39, AppUtils.getServerUrl(appContext) + "community/hotposts", requestCallback, null, "start=" + start, "size=" + size, "userId=" + userId));
    }

    public final void postTopic(RequestConfig config, int type, String tabIndex) {
        // Takes no callback argument: the callback position gets config.getRequest(), the request
        // code comes from config.getStatus(), the file map from config.getFiles() and content from
        // config.getUrl(). The path appends cacheKey, apiName and type in that order, and tabIndex
        // goes out as rangeBuildings.
        this.executor.execute(new NetRequest(appContext, false, config.getStatus(), AppUtils.getServerUrl(appContext) + "topic/post-topic/" + config.getCacheKey() + "/" + config.getApiName() + "/" + config.getType(), config.getRequest(), config.getFiles(), "content=" + config.getUrl(), "publicStatus=" + type, "rangeBuildings=" + tabIndex));
    }

    public final void postVote(RequestConfig config, int type, String tabIndex, String buildingId, int publicStatus, int buildName, String userId) {
        // Adds vote fields to the postTopic set: buildingId as title, publicStatus as validDate,
        // buildName as chooseStatus and userId as voteContent.
        this.executor.execute(new NetRequest(appContext, false, config.getStatus(), AppUtils.getServerUrl(appContext) + "topic/post-vote/" + config.getCacheKey() + "/" + config.getApiName() + "/" + config.getType(), config.getRequest(), config.getFiles(), "content=" + config.getUrl(), "publicStatus=" + type, "rangeBuildings=" + tabIndex, "title=" + buildingId, "validDate= " + publicStatus, "chooseStatus=" + buildName, "voteContent=" + userId));
    }

    public final void postHelp(RequestConfig config, int type, String tabIndex, String buildingId, int buildName, int publicStatus) {
        // statusPriority is fixed at 1 and address is sent empty; buildingId is sent as title and
        // publicStatus as statusTag.
        this.executor.execute(new NetRequest(appContext, false, config.getStatus(), AppUtils.getServerUrl(appContext) + "topic/post-help/" + config.getCacheKey() + "/" + config.getApiName() + "/" + config.getType(), config.getRequest(), config.getFiles(), "content=" + config.getUrl(), "publicStatus=" + type, "rangeBuildings=" + tabIndex, "title=" + buildingId, "statusPriority=" + 1, "statusTag=" + publicStatus, "address="));
    }

    public final void postActivity(RequestConfig config, int type, String tabIndex, String buildingId, int publicStatus, int buildName, long userId, long userName, int paymentFlag, int address, int phone) {
        // The long userId and userName are sent as startTime and endTime, buildName as peopleNum,
        // the int address as paymentType and phone as payment; address and collectiveMode are sent
        // empty.
        this.executor.execute(new NetRequest(appContext, false, config.getStatus(), AppUtils.getServerUrl(appContext) + "topic/post-activity/" + config.getCacheKey() + "/" + config.getApiName() + "/" + config.getType(), config.getRequest(), config.getFiles(), "content=" + config.getUrl(), "publicStatus=" + type, "rangeBuildings=" + tabIndex, "title=" + buildingId, "statusTag=" + publicStatus, "peopleNum=" + buildName, "startTime=" + userId, "endTime=" + userName, "address=", "collectiveMode=", "paymentFlag= " + paymentFlag, "paymentType=" + address, "payment=" + phone));
    }

    public final void updateBuildingBackground(String userId, String buildingId, TreeMap params, String picName, AbstractNetRequestCallback requestCallback) {
        // picName is sent as defaultFileName and params fills the file-map position.
        this.executor.execute(new NetRequest(appContext, false, 186, AppUtils.getServerUrl(appContext) + "community/updateBuildingBackground", requestCallback, params, "buildingId=" + buildingId, "userId=" + userId, "defaultFileName=" + picName));
    }

    /**
     * Group chat calls. Their paths are not documented anywhere; these plain ones are used. The
     * members list also answers getGroupInfo, since the settings screen shows only the members.
     */
    public final void getGroupInfo(String groupId, AbstractNetRequestCallback requestCallback) {
        // groupId is a path segment and no parameters follow.
        this.executor.execute(new NetRequest(appContext, false, 70, AppUtils.getServerUrl(appContext) + "group/" + groupId + "/members", requestCallback, null));
    }

    public final void quitGroup(String groupId, AbstractNetRequestCallback requestCallback) {
        this.executor.execute(new NetRequest(appContext, false, 71, AppUtils.getServerUrl(appContext) + "group/" + groupId + "/quit", requestCallback, null));
    }

    public final void dismissGroup(String groupId, AbstractNetRequestCallback requestCallback) {
        this.executor.execute(new NetRequest(appContext, false, 72, AppUtils.getServerUrl(appContext) + "group/" + groupId + "/dismiss", requestCallback, null));
    }

    public final void removeMember(String groupId, String memberId, AbstractNetRequestCallback requestCallback) {
        // groupId and memberId are both path segments.
        this.executor.execute(new NetRequest(appContext, false, 73, AppUtils.getServerUrl(appContext) + "group/" + groupId + "/remove/" + memberId, requestCallback, null));
    }

    public final void getGroupTopic(String groupId, AbstractNetRequestCallback requestCallback) {
        this.executor.execute(new NetRequest(appContext, false, 74, AppUtils.getServerUrl(appContext) + "group/" + groupId + "/topic", requestCallback, null));
    }

    public final void setGroupMute(String groupId, int messageType, boolean mute, AbstractNetRequestCallback requestCallback) {
        // messageType is sent as type and mute as "true" or "false".
        this.executor.execute(new NetRequest(appContext, false, 77, AppUtils.getServerUrl(appContext) + "group/" + groupId + "/mute", requestCallback, null, "type=" + messageType, "mute=" + mute));
    }

    /**
     * Pages of a group's or corridor's messages around a sent time: newer ones when isgt is true,
     * older ones otherwise.
     */
    public final void getGroupMessages(String groupId, int messageType, long time, boolean isgt, int size, AbstractNetRequestCallback requestCallback) {
        // groupId is a path segment; time goes out as a decimal long, isgt as "true"/"false" and
        // size as given.
        this.executor.execute(new NetRequest(appContext, false, 78, AppUtils.getServerUrl(appContext) + "message/list/" + groupId, requestCallback, null, "type=" + messageType, "time=" + time, "isgt=" + isgt, "size=" + size));
    }

    /**
     * Sends to a group (type 3) or corridor (type 2) through the same path as a private message;
     * atId names a mentioned member and isMember tells whether the sender has joined.
     */
    public final void sendGroupMessage(String userId, String groupId, String content, int messageType, String buildingId, String atId, boolean isMember, TreeMap map, AbstractNetRequestCallback requestCallback) {
        // Uses request code 50 and the type rule of sendMessage: type is 0 without a file map and
        // 1 with one. It adds messageType, buildingId, atId and isMember, the last sent as
        // "true"/"false".
        this.executor.execute(new NetRequest(appContext, false, 50, AppUtils.getServerUrl(appContext) + "message/send/", requestCallback, map, "sender.id=" + userId, "receiver.id=" + groupId, "type=" + (map == null ? 0 : 1), "content=" + content, "messageType=" + messageType, "buildingId=" + buildingId, "atId=" + atId, "isMember=" + isMember));
    }

    /**
     * type is "message" (private messages) or "comment" (mentions); state is 0..2.
     */
    public final void setNoticeConfig(String userId, String type, int state, AbstractNetRequestCallback requestCallback) {
        // type becomes the last path segment, so "message" calls sys/notice/message and "comment"
        // calls sys/notice/comment.
        this.executor.execute(new NetRequest(appContext, false, 79, AppUtils.getServerUrl(appContext) + "sys/notice/" + type, requestCallback, null, "userId=" + userId, "state=" + state));
    }
}

package com.evladex.search;

import android.content.Context;

import com.evladex.building.BuildingListListener;
import com.evladex.log.Logger;
import com.evladex.net.NetReqManager;
import com.evladex.user.UserManager;
import com.evladex.util2.CityCoordinates;

public final class SearchManager implements CityCoordinates {

    private static volatile SearchManager instance;

    private Logger logger;

    private NetReqManager searchApi;

    /**
     * Lazy singleton: the volatile field and the second null check under the lock keep two racing
     * threads from creating two instances. The lock is UserManager.class, shared with any code
     * that locks that class.
     */
    public static SearchManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new SearchManager();
                }
            }
        }
        return instance;
    }

    /**
     * Must run before any search call; until then searchApi and logger are null. The context is
     * not kept.
     */
    public final void init(Logger logger, Context context, NetReqManager manager) {
        this.logger = logger;
        this.searchApi = manager;
    }

    /**
     * 搜索楼宇用户
     *
     * @param keyword  关键字
     * @param page     请求的页码
     * @param pageSize 每页的大小
     * @param l        结果回调
     */
    public final void searchUsers(CharSequence keyword, int page, int pageSize,
            BuildingListListener l) {
        // Each request gets its own callback. Endpoints by method: users use searchHot, posts
        // searchHot2, buildings searchHot3, friends searchHot5, communities searchPoi, and own
        // buildings searchBuild.
        searchApi.searchHot(keyword, page, pageSize, new SearchUserCallback(logger, l));
    }

    /**
     * @param keyword  关键字
     * @param page     请求的页码
     * @param pageSize 每页的大小
     * @param l        结果回调
     */
    public final void searchPosts(CharSequence keyword, int page, int pageSize,
            BuildingSearchListener l) {
        searchApi.searchHot2(keyword, page, pageSize, new SearchPostCallback(logger, l));

    }

    /**
     * 搜索社区
     *
     * @param keyword  关键字
     * @param cityName 城市名称
     * @param district 区县
     * @param l        结果回调
     */
    public final void searchCommunities(CharSequence keyword, String cityName,
            String district, CommunitySearchListener l) {
        searchApi.searchPoi(keyword, cityName, district, new SearchCommunityCallback(logger, l));

    }

    /**
     * 搜索我的楼宇
     *
     * @param uid      当前用户UID
     * @param keyword  关键字
     * @param page     请求的页码
     * @param pageSize 每页的大小
     * @param l        结果回调
     */
    public final void searchMyBuildings(String uid, CharSequence keyword, int page,
            int pageSize, BuildingListListener l) {
        searchApi.searchBuild(uid, keyword, page, pageSize, new MyBuildingCallback(logger, l));
    }

    /**
     * 搜索好友
     */
    public final void searchFriends(CharSequence keyword, int page, int pageSize,
            BuildingListListener l) {
        searchApi.searchHot5(keyword, page, pageSize, new SearchFriendCallback(logger, l));
    }

    /**
     * 搜索楼宇列表
     *
     * @param keyword  关键字
     * @param page     请求的页码
     * @param pageSize 每页的大小
     */
    public final void searchBuildings(CharSequence keyword, int page, int pageSize,
            BuildingSearchListener l) {
        searchApi.searchHot3(keyword, page, pageSize, new SearchBuildingCallback(logger, l));
    }
}

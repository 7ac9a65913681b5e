/*
 * Responds to map events. It moves the light effect with the hexagon, loads and shows a selected
 * building, and opens a post's comment screen from a head balloon. showBuildingDetail takes one of
 * two paths. A story with an image URL first flies the map to it and loads its details when
 * MapReadyCallback reports that the flight finished. Otherwise the details load right away through
 * BuildingDetailCallback. Both callbacks read this handler's package-visible fields, which are the
 * state the handler shares with them.
 */
package com.evladex.buildinglight;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evladex.account.AuthStateManager;
import com.evladex.building.BuildingStateManager;
import com.evladex.config.AppConfig;
import com.evladex.entity.item.Story;
import com.evladex.gui.fragments.LoloFragmentManager;
import com.evladex.gui.fragments.TopicCommonCommentsFragment;
import com.evladex.gui.fragments.TopicHelpCommentsFragment;
import com.evladex.gui.fragments.TopicNewNeighborFragment;
import com.evladex.gui.fragments.TopicPartyCommentsFragment;
import com.evladex.gui.fragments.TopicVoteCommentsFragment;
import com.evladex.log.DebugLogger;
import com.evladex.log.Logger;
import com.evladex.map.MapController;
import com.evladex.service.location.LocationController;
import com.evladex.util2.CityCoordinates;
import com.evladex.util2.Router;
import com.evladex.R;

public final class MapActionHandler implements MapActionListener, CityCoordinates {
    /**
     * Read once from a dimension resource and passed to showElementInRect as the padding around
     * the shown element.
     */
    private int balloonPaddingPx;
    private LoloFragmentManager fragmentManager;
    LightEffectManager lightEffectManager;
    private Router router;
    private AuthStateManager userSession;
    BuildingDetailListener detailListener;
    AppConfig appConfig;
    MapController mapController;
    BuildingStateManager buildingApi;
    BuildingHexagonController buildingPresenter;
    LocationController locationService;

    public MapActionHandler(Context context,
                            AppConfig appConfig,
                            AuthStateManager authStateManager,
                            MapController mapController,
                            LightEffectManager lightEffectManager,
                            BuildingHexagonController buildingPresenter,
                            LocationController locationService,
                            LoloFragmentManager fragmentManager,
                            Router router,
                            BuildingDetailListener detailListener,
                            BuildingStateManager buildingApi) {
        this.appConfig = appConfig;
        this.mapController = mapController;
        this.lightEffectManager = lightEffectManager;
        this.buildingPresenter = buildingPresenter;
        this.locationService = locationService;
        this.balloonPaddingPx = context.getResources().getDimensionPixelSize(R.dimen.building_zoom_out_dimen);
        this.detailListener = detailListener;
        this.fragmentManager = fragmentManager;
        this.router = router;
        this.userSession = authStateManager;
        this.buildingApi = buildingApi;
    }

    @Override
    public final void onHexagonPositionChanged(int px, int py) {
        // The light follows the hexagon's pixel position each time it moves.
        this.lightEffectManager.showLightAt(px, py);
    }

    @Override
    public final void showBuildingDetail(Story story, String postInfo, int level) {
        // Lights are cleared and the hexagon's building is reset to null before loading, so the
        // previous selection stays unset until a callback supplies the new one.
        this.lightEffectManager.clearLights();
        this.detailListener.onLoadingBuildingDetails();
        String userId = this.userSession.getUserId();
        this.buildingPresenter.setBuilding(null);
        // The story key serves as the community id. A story with neither an image URL nor a key
        // does nothing beyond the resets above.
        String communityId = story.getKey();
        if (!TextUtils.isEmpty(story.getImageUrl())) {
            // With no map controller, the image-URL path stops here, because its details are
            // loaded only from the fly callback.
            if (this.mapController != null) {
                MapController.showElementInRect(communityId, this.balloonPaddingPx);
                this.buildingPresenter.startShowAnimation();
                // MapReadyCallback unregisters itself when the flight finishes and then requests
                // the details by the story's identifier.
                MapController.setMapFlyCallback(new MapReadyCallback(this, story, level, userId, postInfo));
            }
        } else if (!TextUtils.isEmpty(communityId)) {
            if (this.mapController != null) {
                MapController.showElementInRect(communityId, this.balloonPaddingPx);
            }
            this.buildingPresenter.startShowAnimation();
            // On this path the details load even without a map controller, and
            // BuildingDetailCallback receives the level and postInfo it needs to finish the
            // display.
            buildingApi.loadBuildingDetails(communityId, false, new BuildingDetailCallback(this, level, userId, postInfo, communityId, story));
        }
    }

    @Override
    public final void onHeadBalloonClicked(String communityId, String postInfo) {
        DebugLogger.getInstance().debugFormat("onHeadBalloonClicked", "communityId=%s post=%s", new Object[]{communityId, postInfo});
        // postInfo is "postId;postType" with an optional ";cacheKey"
        String[] data = postInfo.split(";");
        String postId = data[0];
        int postType = Integer.valueOf(data[1]).intValue();
        if (data.length > 2) {
            // A third part replaces the communityId argument as the key that gets marked read.
            communityId = data[2];
        }
        // Marking the key "readed" makes MapPostLoader neither request it again nor report its
        // cached post.
        AppConfig.getInstance().getPreferenceStore().setMapPostCache(communityId, "readed");
        DebugLogger.getInstance().debugFormat("onHeadBalloonClicked", "setMapPostCache %s readed",
                new Object[]{communityId});
        Bundle args = new Bundle();
        args.putString("topic_id", postId);
        Logger debugLogger = DebugLogger.getInstance();
        Object[] formatArgs = new Object[]{postId, Integer.valueOf(postType)};
        debugLogger.debugFormat("onHeadBalloonClicked", "postId = %s postType = %s", formatArgs);
        Intent intent;
        // The type picks the screen by range: below 200 help, 200 to 299 party, 300 to 399 vote,
        // and 500 and above new neighbor; 400 to 499 fall through to the common screen. For
        // example, "p1;250" opens the party comments for topic p1.
        if (postType < 200) {
            intent = this.router.createIntent(TopicHelpCommentsFragment.class, args, true);
            this.fragmentManager.startFragment(intent, 300L);
        } else if ((postType >= 200) && (postType < 300)) {
            intent = this.router.createIntent(TopicPartyCommentsFragment.class, args, true);
            this.fragmentManager.startFragment(intent, 300L);
        } else if ((postType >= 300) && (postType < 400)) {
            intent = this.router.createIntent(TopicVoteCommentsFragment.class, args, true);
            this.fragmentManager.startFragment(intent, 300L);
        } else if (postType >= 500) {
            intent = this.router.createIntent(TopicNewNeighborFragment.class, args, true);
            this.fragmentManager.startFragment(intent, 300L);
        } else {
            intent = this.router.createIntent(TopicCommonCommentsFragment.class, args, true);
            this.fragmentManager.startFragment(intent, 300L);
        }
    }
}

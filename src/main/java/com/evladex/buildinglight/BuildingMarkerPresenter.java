/*
 * Handles taps on the hexagon menu around a selected building on the map. Depending on the tap, it
 * opens the building's home screen, the list of moved-in users, a share dialog or an explanation
 * dialog. The building comes in through setBuilding. Every action except onMenuClick does nothing
 * while that building is null. The left and right taps and the long center press also need
 * checkAuthRequired to return false. Screens open through the Router and LoloFragmentManager, and
 * each call passes the same delay argument.
 */
package com.evladex.buildinglight;

import android.app.Dialog;
import android.os.Bundle;

import com.evladex.account.AuthStateManager;
import com.evladex.building.BuildingStateManager;
import com.evladex.config.AppConfig;
import com.evladex.entity.item.Story;
import com.evladex.gui.activities.MapActivity;
import com.evladex.gui.dialog.DialogUtils;
import com.evladex.gui.fragments.BuildingHomeFragment;
import com.evladex.gui.fragments.LoloFragmentManager;
import com.evladex.gui.fragments.MovedInUserListFragment;
import com.evladex.gui.widgets.HexagonActionListener;
import com.evladex.gui.widgets.HexagonViews;
import com.evladex.gui.widgets.ListDialog;
import com.evladex.map.MapController;
import com.evladex.service.location.LocationController;
import com.evladex.share.ShareDialogBuilder;
import com.evladex.share.ShareManager;
import com.evladex.util2.CityCoordinates;
import com.evladex.util2.Router;
import com.evladex.R;

/**
 * Presenter for building marker
 */
public final class BuildingMarkerPresenter implements HexagonActionListener, CityCoordinates {
    private MapActivity activity;
    private AuthStateManager authStateManager;
    private AppConfig appConfig;
    private LoloFragmentManager fragmentManager;
    private HexagonViews hexagonViews;
    private Router router;
    private ShareManager shareManager;
    private Story building;
    /**
     * Package-visible so DialogClickListener can dismiss the dialog that onMenuClick last created.
     */
    Dialog dialog;

    public BuildingMarkerPresenter(MapActivity activity,
                                   AppConfig appConfig,
                                   LoloFragmentManager fragmentManager,
                                   Router router,
                                   ShareManager shareManager,
                                   AuthStateManager userSession,
                                   BuildingStateManager buildingApi,
                                   LocationController locationService,
                                   HexagonViews hexArea,
                                   MapController mapController) {
        this.activity = activity;
        this.appConfig = appConfig;
        this.fragmentManager = fragmentManager;
        this.router = router;
        this.shareManager = shareManager;
        this.authStateManager = userSession;
        this.hexagonViews = hexArea;
    }

    /**
     * Opens BuildingHomeFragment for the current building with its id and category, plus the last
     * touch point read from hexagonViews at the time of the call.
     */
    private void openBuildingHome() {
        if (this.building != null) {
            Bundle arguments = new Bundle();
            arguments.putString("building_id", this.building.getIdentifier());
            arguments.putFloat("last_click_x", this.hexagonViews.getTouchX());
            arguments.putFloat("last_click_y", this.hexagonViews.getTouchY());
            arguments.putString("building_type", this.building.getCategory());
            this.fragmentManager.startFragment(this.router.createIntent(BuildingHomeFragment.class, arguments, true), 300L);
        }
    }

    @Override
    public final void onCenterClick() {
        // A plain center tap opens the home screen without an auth check.
        openBuildingHome();
    }

    /**
     * Null is allowed and disables every building action until a story is set again.
     */
    public final void setBuilding(Story story) {
        this.building = story;
    }

    @Override
    public final void onLeftClick() {
        // The user list opens only when checkAuthRequired returns false and a building is set.
        if (!authStateManager.checkAuthRequired() && this.building != null) {
            Bundle r = new Bundle();
            r.putString("building_id", this.building.getIdentifier());
            this.fragmentManager.startFragment(this.router.createIntent(MovedInUserListFragment.class, r), 300L);
        }
    }

    @Override
    public final void onLeftTopClick() {
        // Opens the same BuildingHomeFragment as the center tap, but passes no touch coordinates.
        if (this.building != null) {
            Bundle r = new Bundle();
            r.putString("building_id", this.building.getIdentifier());
            r.putString("building_type", this.building.getCategory());
            this.fragmentManager.startFragment(this.router.createIntent(BuildingHomeFragment.class, r, true), 300L);
        }
    }

    @Override
    public final void onRightClick() {
        // Sharing also needs checkAuthRequired to return false; each tap builds a new ListDialog
        // and ShareDialogBuilder.
        if (!authStateManager.checkAuthRequired() && this.building != null) {
            ListDialog dialog = new ListDialog(this.activity);
            ShareDialogBuilder builder = new ShareDialogBuilder(this.appConfig, this.fragmentManager, this.shareManager, this.router);
            // The share content is built from the stored user id, the building id and two strings
            // from resources.
            dialog.setContent(builder.createDialog(this.activity, this.appConfig.getPreferenceStore().getUserId(), this.building.getIdentifier(), this.activity.getString(R.string.share_app_message), this.activity.getString(R.string.share_content_title), null, 2, null));
            dialog.show();
        }
    }

    @Override
    public final void onMenuClick() {
        // The confirm dialog is kept in the field so that DialogClickListener, which holds this
        // presenter, can dismiss it when clicked.
        this.dialog = DialogUtils.getInstance().createConfirmDialog(
                this.activity, this.activity
                        .getString(R.string.dialog_explanation_not_opened),
                this.activity.getString(R.string.dialog_not_opened_button),
                new DialogClickListener(this));
        DialogUtils.getInstance().showSafely(this.dialog);
    }

    @Override
    public final void onCenterLongClick() {
        // Unlike onCenterClick, the long press also needs checkAuthRequired to return false before
        // it opens the home screen.
        if ((this.building == null) || (authStateManager.checkAuthRequired())) {
            return;
        }
        openBuildingHome();
    }
}

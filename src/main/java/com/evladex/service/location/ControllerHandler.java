/*
 * Runs on the looper LocationController's handler was created on and acts on four message codes.
 * Code 0 centres the map on saved coordinates, and code 1 offers to join a place once MainFragment
 * is no longer on top. Code 3 is the self-repeating report timer that init starts, and code 4
 * restarts locating when the device is far from a given point. Every case works directly on the
 * one controller's package-private fields, and other codes do nothing.
 */
package com.evladex.service.location;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.evladex.entity.item.Place;
import com.evladex.gui.dialog.DialogUtils;
import com.evladex.gui.fragments.MainFragment;
import com.evladex.map.MapController;
import com.evladex.map.MapCoordinate;
import com.evladex.util2.CityCoordinates;

final class ControllerHandler extends Handler {
  final LocationController controller;

  ControllerHandler(LocationController controller) {
    this.controller = controller;
  }

  @Override
  public final void handleMessage(Message message) {
    switch(message.what) {
    case 0:
      float savedLon = this.controller.preferences.getLon();
      float savedLat = this.controller.preferences.getLat();
      // Both coordinates must be above zero; a saved pair with either value zero or negative falls
      // back to the Beijing coordinates from CityCoordinates.
      if (savedLon > 0.0F && savedLat > 0.0F) {
        MapController.setCenterLonLat(savedLon, savedLat);
      } else {
        MapController.setCenterLonLat(CityCoordinates.BEIJING_COORD.getX(), CityCoordinates.BEIJING_COORD.getY());
      }
      break;
    case 1:
      Place place;
      // While MainFragment is on top, the message re-posts itself at once with the same place, so
      // the dialog waits until another fragment is on top.
      if (this.controller.fragmentManager.getFragmentOnTop() instanceof MainFragment) {
        place = (Place)message.obj;
        Message pending = this.controller.handler.obtainMessage(1, place);
        pending.sendToTarget();
      } else {
        place = (Place)message.obj;
        LocationController owner = this.controller;
        DialogUtils.getInstance();
        // The dialog is kept on the controller so JoinClickListener and DismissClickListener,
        // which receive this handler, can reach and close it; the text embeds place.getRegion().
        owner.dialog = DialogUtils.createTwoButtonDialog(this.controller.activity, "您当前位于\"" + place.getRegion() + "\"是否加入？", "立即加入", new JoinClickListener(this, place), new DismissClickListener(this));
        this.controller.dialog.show();
      }
      break;
    default:
      break;
    case 3:
      // A zero startMillis marks the first run, which measures from now. Example: runs at 0,
      // 300000, 600000 and 900000 ms, reportable only at 0 and 900000, report about 0 and then
      // 900000.
      if (this.controller.startMillis == 0L) {
        this.controller.startMillis = System.currentTimeMillis();
      }

      this.controller.elapsedMillis = System.currentTimeMillis() - this.controller.startMillis;
      String buildingName = this.controller.buildingInfo.getBuildingName();
      // Runs every 5 minutes (300000 ms); a run reports only while signed in and located in a
      // building, so the time not reported adds up until the next report.
      if (!this.controller.reportPaused && buildingName != null && this.controller.story.getIdentifier() != null) {
        this.controller.reporter.onLocationReceived(this.controller.story.getIdentifier(), this.controller.longitude, this.controller.latitude, this.controller.elapsedMillis);
        this.controller.startMillis = System.currentTimeMillis();
      }
      this.controller.handler.sendEmptyMessageDelayed(3, 300000L);
      break;
    case 4:
      Bundle data = message.getData();
      double targetLon = data.getDouble("lon");
      double targetLat = data.getDouble("lat");

      try {
        // Both points are narrowed to float for MapCoordinate; the result is stored in
        // controller.distance even when no restart follows.
        MapCoordinate current = new MapCoordinate((float)this.controller.delegate.getLongitude(), (float)this.controller.delegate.getLatitude());
        MapCoordinate target = new MapCoordinate((float)targetLon, (float)targetLat);
        LocationController owner = this.controller;
        owner.distance = MapController.getDistance(current, target);
        // Only a distance above 200, in MapController.getDistance's units, restarts locating, with
        // 3000 passed as the interval.
        if (this.controller.distance > 200.0F) {
          this.controller.delegate.startLocating(3000L);
        }
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    }

  }
}

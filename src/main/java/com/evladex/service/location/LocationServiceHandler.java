/*
 * Runs LocationService's timed work on the given looper. Message 0 gives up locating without a
 * usable last fix, message 1 advances dead reckoning every 2000 ms, and message 2 publishes the
 * azimuth every 100 ms. Loops 1 and 2 continue only while the service is bound.
 */
package com.evladex.service.location;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class LocationServiceHandler extends Handler {
  private LocationService service;

  LocationServiceHandler(LocationService service, Looper looper) {
    super(looper);
    this.service = service;
  }

  @Override
  public final void handleMessage(Message message) {
    switch(message.what) {
    case 0:
      if (this.service.lastLocation == null || this.service.lastLocation.getLatitude() == 0.0D) {
        this.service.stopLocating();
        this.service.locationBinder.notifyStopLoading();
      }
      break;
    case 1:
      this.service.updater.updateHeading();
      int latitude = this.service.updater.getPosition().latitude;
      int longitude = this.service.updater.getPosition().longitude;
      // Position ints are divided by 3.6E6; for example 140400000 becomes 39.0.
      this.service.locationBinder.notifyLocation(longitude / 3.6E06F, latitude / 3.6E06F);
      if (this.service.bound) {
        this.service.handler.sendEmptyMessageDelayed(1, 2000L);
      } else {
        this.service.updater.stopSensors();
      }
      break;
    case 2:
      if (this.service.bound) {
        this.service.locationBinder.notifyRotation(this.service.updater.getAzimuth());
        this.service.handler.sendEmptyMessageDelayed(2, 100L);
      }
    }

  }
}

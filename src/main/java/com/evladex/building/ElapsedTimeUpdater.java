/*
 * Advances the shared BuildingUtils.elapsedSeconds by one, writes it as zero-padded hours, minutes
 * and seconds, then reposts itself one second later on the shared handler.
 */
package com.evladex.building;

import android.widget.TextView;

final class ElapsedTimeUpdater implements Runnable {
   private TextView hoursView;
   private TextView secondsView;
   private TextView minutesView;

   ElapsedTimeUpdater(TextView hoursView, TextView secondsView, TextView minutesView) {
      this.hoursView = hoursView;
      this.secondsView = secondsView;
      this.minutesView = minutesView;
   }

   @Override
   public final void run() {
      ++BuildingUtils.elapsedSeconds;
      // Example: 3725 seconds gives hours 1, minutes 2 and seconds 5, shown as "01", "02", "05".
      // Past 9999 hours the hours text shrinks to size 24.
      long hours = BuildingUtils.elapsedSeconds / 3600L;
      long minutes = BuildingUtils.elapsedSeconds % 3600L / 60L;
      long seconds = BuildingUtils.elapsedSeconds % 60L;
      if(hours > 9999L) {
         this.hoursView.setTextSize(24.0F);
      }

      this.secondsView.setText(seconds < 10L ? "0" + seconds : "" + seconds);
      this.minutesView.setText(minutes < 10L ? "0" + minutes : "" + minutes);
      this.hoursView.setText(hours < 10L ? "0" + hours : "" + hours);
      BuildingUtils.handler.postDelayed(this, 1000L);
   }
}

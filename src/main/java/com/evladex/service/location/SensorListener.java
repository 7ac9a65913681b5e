/*
 * Feeds DeadReckoning from sensor callbacks by writing straight into its package-private fields.
 * Accelerometer and gyroscope events share a pattern: the first event opens a 2-second wall-clock
 * window, and events inside it are integrated over their nanosecond timestamps. The first event
 * after the window turns the sums into time-weighted means, for gravity or gyroscope bias. Later
 * accelerometer events drop the gravity component and integrate the rest into velocity. Later
 * gyroscope events integrate bias-corrected rates and add their part along gravity to rotation.
 * Orientation events are copied as they are.
 */
package com.evladex.service.location;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class SensorListener implements SensorEventListener {
  private DeadReckoning tracker;

  SensorListener(DeadReckoning tracker) {
    this.tracker = tracker;
  }

  @Override
  public final void onAccuracyChanged(Sensor sensor, int accuracy) {
  }

  @Override
  public final void onSensorChanged(SensorEvent event) {
    // While sensorsActive is false every event leaves all fields untouched.
    if (this.tracker.sensorsActive) {
      double value;
      int index;
      // Types 1, 3 and 4 are the platform's TYPE_ACCELEROMETER, TYPE_ORIENTATION and
      // TYPE_GYROSCOPE, the three sensors startSensors registers; other types are ignored.
      if (event.sensor.getType() == 1) {
        // The first accelerometer event only starts the window and clears gravity; its values are
        // neither summed nor kept in lastAccel. The next event only records timestamps and
        // lastAccel, so summing starts with the third.
        if (this.tracker.accelStartMillis == 0L) {
          this.tracker.accelStartMillis = System.currentTimeMillis();
          this.tracker.accelReady = false;
          this.tracker.accelStartTimestamp = 0L;
          this.tracker.gravity[0] = 0.0D;
          this.tracker.gravity[1] = 0.0D;
          this.tracker.gravity[2] = 0.0D;
        } else if (System.currentTimeMillis() - this.tracker.accelStartMillis < 2000L) {
          // 前2秒积分估算重力
          if (this.tracker.accelStartTimestamp == 0L) {
            this.tracker.accelTimestamp = event.timestamp;
            this.tracker.accelStartTimestamp = event.timestamp;
          } else {
            DeadReckoning target = this.tracker;
            // Trapezoid rule: the mean of previous and current reading times the gap in seconds.
            // Example: readings 9.7 and 9.9, 20,000,000 ns apart, add 9.8 × 0.02 = 0.196.
            target.gravity[0] += (double)((this.tracker.lastAccel[0] + event.values[0]) / 2.0F) * (double)(event.timestamp - this.tracker.accelTimestamp) / 1.0E9D;
            target = this.tracker;
            target.gravity[1] += (double)((this.tracker.lastAccel[1] + event.values[1]) / 2.0F) * (double)(event.timestamp - this.tracker.accelTimestamp) / 1.0E9D;
            target = this.tracker;
            target.gravity[2] += (double)((this.tracker.lastAccel[2] + event.values[2]) / 2.0F) * (double)(event.timestamp - this.tracker.accelTimestamp) / 1.0E9D;
          }

          this.tracker.lastAccel[0] = event.values[0];
          this.tracker.lastAccel[1] = event.values[1];
          this.tracker.lastAccel[2] = event.values[2];
          this.tracker.accelTimestamp = event.timestamp;
        } else {
          // Runs once, on the first event after the window. Dividing each sum by the span from the
          // first to the last timed window event gives a time-weighted mean. Example: a z sum of
          // 19.6 over 2.0 s gives gravity z 9.8. This event's own reading is then handled below.
          if (!this.tracker.accelReady) {
            DeadReckoning target = this.tracker;
            target.gravity[0] /= (double)(this.tracker.accelTimestamp - this.tracker.accelStartTimestamp) / 1.0E9D;
            target = this.tracker;
            target.gravity[1] /= (double)(this.tracker.accelTimestamp - this.tracker.accelStartTimestamp) / 1.0E9D;
            target = this.tracker;
            target.gravity[2] /= (double)(this.tracker.accelTimestamp - this.tracker.accelStartTimestamp) / 1.0E9D;
            this.tracker.gravitySquared = this.tracker.gravity[0] * this.tracker.gravity[0] + this.tracker.gravity[1] * this.tracker.gravity[1] + this.tracker.gravity[2] * this.tracker.gravity[2];
            // speed holds the gravity magnitude, not a velocity; the gyroscope branch divides by
            // it to make gravity a unit vector.
            this.tracker.speed = Math.sqrt(this.tracker.gravitySquared);
            this.tracker.accelReady = true;
          }

          // sampleCount is below sampleWindow (200) on entry, so the highest index written is 199
          // × 3 + 2 = 599, the last slot of the 600-float array.
          this.tracker.samples[this.tracker.sampleCount * 3] = event.values[0];
          this.tracker.samples[this.tracker.sampleCount * 3 + 1] = event.values[1];
          this.tracker.samples[this.tracker.sampleCount * 3 + 2] = event.values[2];
          ++this.tracker.sampleCount;
          // 采样足够且波动很小时，用均值重新校准重力并清零速度
          if (this.tracker.sampleCount >= this.tracker.sampleWindow) {
            double meanX = 0.0D;
            double meanY = 0.0D;
            double meanZ = 0.0D;

            for (index = 0; index < this.tracker.sampleCount; ++index) {
              meanX += (double)this.tracker.samples[index * 3];
              meanY += (double)this.tracker.samples[index * 3 + 1];
              meanZ += (double)this.tracker.samples[index * 3 + 2];
            }

            meanX /= (double)this.tracker.sampleCount;
            meanY /= (double)this.tracker.sampleCount;
            meanZ /= (double)this.tracker.sampleCount;
            double varianceX = 0.0D;
            double varianceY = 0.0D;
            double varianceZ = 0.0D;

            for (index = 0; index < this.tracker.sampleCount; ++index) {
              varianceX += (this.tracker.samples[index * 3] - meanX) * (this.tracker.samples[index * 3] - meanX);
              varianceY += (this.tracker.samples[index * 3 + 1] - meanY) * (this.tracker.samples[index * 3 + 1] - meanY);
              varianceZ += (this.tracker.samples[index * 3 + 2] - meanZ) * (this.tracker.samples[index * 3 + 2] - meanZ);
            }

            varianceX /= (double)this.tracker.sampleCount;
            varianceY /= (double)this.tracker.sampleCount;
            varianceZ /= (double)this.tracker.sampleCount;
            // spread is the Euclidean norm of the three per-axis variances, not of standard
            // deviations. Example: variances 0.03, 0.04 and 0 give 0.05.
            double spread = Math.sqrt(varianceX * varianceX + varianceY * varianceY + varianceZ * varianceZ);
            this.tracker.sampleCount = 0;
            double meanSquared = meanX * meanX + meanY * meanY + meanZ * meanZ;
            // && binds tighter than ||. The batch is accepted when its mean's squared magnitude is
            // within 1 of gravitySquared and spread is under 0.1, or whenever spread is under
            // 0.01. Example: meanSquared 96.5 against 96.04 with spread 0.05 passes, while 98.0
            // with the same spread fails.
            if (Math.abs(meanSquared - this.tracker.gravitySquared) < 1.0D && spread < 0.1D || spread < 0.01D) {
              this.tracker.gravity[0] = meanX;
              this.tracker.gravity[1] = meanY;
              this.tracker.gravity[2] = meanZ;
              this.tracker.gravitySquared = meanSquared;
              this.tracker.speed = Math.sqrt(this.tracker.gravitySquared);
              // Only gravity and velocity are reset here; stationary and motionDirection keep
              // their values.
              this.tracker.velocity[0] = 0.0D;
              this.tracker.velocity[1] = 0.0D;
              this.tracker.velocity[2] = 0.0D;
            }
          }

          this.tracker.lastAccel[0] = event.values[0];
          this.tracker.lastAccel[1] = event.values[1];
          this.tracker.lastAccel[2] = event.values[2];
          if (0L != this.tracker.accelTimestamp) {
            // value is (a·g)/|g|², so subtracting value × g removes the reading's component along
            // gravity. Example: gravity (0, 0, 9.8) and reading (1, 0, 10.8) give value ≈ 1.102
            // and linear acceleration (1, 0, 0).
            value = (event.values[0] * this.tracker.gravity[0] + event.values[1] * this.tracker.gravity[1] + event.values[2] * this.tracker.gravity[2]) / this.tracker.gravitySquared;
            this.tracker.linearAcceleration[0] = (double)event.values[0] - value * this.tracker.gravity[0];
            this.tracker.linearAcceleration[1] = (double)event.values[1] - value * this.tracker.gravity[1];
            this.tracker.linearAcceleration[2] = (double)event.values[2] - value * this.tracker.gravity[2];
            DeadReckoning target;
            // Once stationary is true, linear acceleration is projected onto the unit vector
            // motionDirection, so velocity then changes only along that line.
            if (this.tracker.stationary) {
              value = this.tracker.linearAcceleration[0] * this.tracker.motionDirection[0] + this.tracker.linearAcceleration[1] * this.tracker.motionDirection[1] + this.tracker.linearAcceleration[2] * this.tracker.motionDirection[2];
              this.tracker.linearAcceleration[0] = value * this.tracker.motionDirection[0];
              this.tracker.linearAcceleration[1] = value * this.tracker.motionDirection[1];
              this.tracker.linearAcceleration[2] = value * this.tracker.motionDirection[2];
            }

            target = this.tracker;
            // Unlike the window sums, this uses only the current sample times the gap in seconds.
            target.velocity[0] += this.tracker.linearAcceleration[0] * (double)(event.timestamp - this.tracker.accelTimestamp) / 1.0E9D;
            target = this.tracker;
            target.velocity[1] += this.tracker.linearAcceleration[1] * (double)(event.timestamp - this.tracker.accelTimestamp) / 1.0E9D;
            target = this.tracker;
            target.velocity[2] += this.tracker.linearAcceleration[2] * (double)(event.timestamp - this.tracker.accelTimestamp) / 1.0E9D;
            // When integrated speed first exceeds stationaryThreshold (8.0), the flag is set and
            // velocity's direction is frozen; this listener never clears the flag. Example:
            // velocity (6, 8, 0) has speed 10 and gives direction (0.6, 0.8, 0).
            if (!this.tracker.stationary) {
              value = Math.sqrt(this.tracker.velocity[0] * this.tracker.velocity[0] + this.tracker.velocity[1] * this.tracker.velocity[1] + this.tracker.velocity[2] * this.tracker.velocity[2]);
              if (value > this.tracker.stationaryThreshold) {
                this.tracker.stationary = true;
                this.tracker.motionDirection[0] = this.tracker.velocity[0] / value;
                this.tracker.motionDirection[1] = this.tracker.velocity[1] / value;
                this.tracker.motionDirection[2] = this.tracker.velocity[2] / value;
              }
            }
          }

          this.tracker.accelTimestamp = event.timestamp;
        }
      } else if (event.sensor.getType() == 3) {
        // Orientation values are azimuth, pitch and roll in degrees; DeadReckoning reads them for
        // heading, the fix velocity's tilt and getAzimuth.
        this.tracker.accelerometerValues[0] = event.values[0];
        this.tracker.accelerometerValues[1] = event.values[1];
        this.tracker.accelerometerValues[2] = event.values[2];
      } else if (event.sensor.getType() == 4) {
        // Gyroscope calibration mirrors the accelerometer one, including the skipped first event
        // and the timestamps-only second event.
        if (this.tracker.gyroStartMillis == 0L) {
          this.tracker.gyroStartMillis = System.currentTimeMillis();
          this.tracker.gyroReady = false;
          this.tracker.gyroStartTimestamp = 0L;
          this.tracker.gyroBias[0] = 0.0D;
          this.tracker.gyroBias[1] = 0.0D;
          this.tracker.gyroBias[2] = 0.0D;
        } else if (System.currentTimeMillis() - this.tracker.gyroStartMillis < 2000L) {
          // 前2秒积分估算陀螺仪零偏
          if (this.tracker.gyroStartTimestamp == 0L) {
            this.tracker.gyroTimestamp = event.timestamp;
            this.tracker.gyroStartTimestamp = event.timestamp;
          } else {
            DeadReckoning target = this.tracker;
            // Summing rate × time gives an angle, so dividing by the span below yields the mean
            // rate, used as the bias.
            target.gyroBias[0] += (double)((this.tracker.lastGyro[0] + event.values[0]) / 2.0F) * (double)(event.timestamp - this.tracker.gyroTimestamp) / 1.0E9D;
            target = this.tracker;
            target.gyroBias[1] += (double)((this.tracker.lastGyro[1] + event.values[1]) / 2.0F) * (double)(event.timestamp - this.tracker.gyroTimestamp) / 1.0E9D;
            target = this.tracker;
            target.gyroBias[2] += (double)((this.tracker.lastGyro[2] + event.values[2]) / 2.0F) * (double)(event.timestamp - this.tracker.gyroTimestamp) / 1.0E9D;
          }

          this.tracker.lastGyro[0] = event.values[0];
          this.tracker.lastGyro[1] = event.values[1];
          this.tracker.lastGyro[2] = event.values[2];
          this.tracker.gyroTimestamp = event.timestamp;
        } else {
          DeadReckoning target;
          if (!this.tracker.gyroReady) {
            target = this.tracker;
            target.gyroBias[0] /= (double)(this.tracker.gyroTimestamp - this.tracker.gyroStartTimestamp) / 1.0E9D;
            target = this.tracker;
            target.gyroBias[1] /= (double)(this.tracker.gyroTimestamp - this.tracker.gyroStartTimestamp) / 1.0E9D;
            target = this.tracker;
            target.gyroBias[2] /= (double)(this.tracker.gyroTimestamp - this.tracker.gyroStartTimestamp) / 1.0E9D;
            this.tracker.gyroReady = true;
          }

          // Each axis takes the trapezoid mean of previous and current rate minus its bias.
          double deltaX = (double)((this.tracker.lastGyro[0] + event.values[0]) / 2.0F) - this.tracker.gyroBias[0];
          double deltaY = (double)((this.tracker.lastGyro[1] + event.values[1]) / 2.0F) - this.tracker.gyroBias[1];
          double deltaZ = (double)((this.tracker.lastGyro[2] + event.values[2]) / 2.0F) - this.tracker.gyroBias[2];
          value = deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ;
          // The limit applies to the squared magnitude, so a corrected rate under about 0.00316
          // rad/s adds nothing. lastGyro and gyroTimestamp still advance below, so that interval
          // is not carried over.
          if (value > 1.0E-5D) {
            DeadReckoning current = this.tracker;
            current.gyroAngles[0] += deltaX * (double)(event.timestamp - this.tracker.gyroTimestamp) / 1.0E9D;
            current = this.tracker;
            current.gyroAngles[1] += deltaY * (double)(event.timestamp - this.tracker.gyroTimestamp) / 1.0E9D;
            current = this.tracker;
            current.gyroAngles[2] += deltaZ * (double)(event.timestamp - this.tracker.gyroTimestamp) / 1.0E9D;
            // 将角度增量投影到重力方向，得到水平面内的转角
            current = this.tracker;
            // Each term weights one axis's angle increment by that axis's share of unit gravity.
            // lastGyroAngles is updated right after, so the difference is exactly this event's
            // increment. Example: gravity (0, 0, 9.8) counts only the z increment; rotation stays
            // in radians until updateHeading converts it.
            current.rotation += (this.tracker.gyroAngles[0] - this.tracker.lastGyroAngles[0]) * this.tracker.gravity[0] / this.tracker.speed;
            current = this.tracker;
            current.rotation += (this.tracker.gyroAngles[1] - this.tracker.lastGyroAngles[1]) * this.tracker.gravity[1] / this.tracker.speed;
            current = this.tracker;
            current.rotation += (this.tracker.gyroAngles[2] - this.tracker.lastGyroAngles[2]) * this.tracker.gravity[2] / this.tracker.speed;
            this.tracker.lastGyroAngles[0] = this.tracker.gyroAngles[0];
            this.tracker.lastGyroAngles[1] = this.tracker.gyroAngles[1];
            this.tracker.lastGyroAngles[2] = this.tracker.gyroAngles[2];
          }

          // Stored on every post-window event so the next trapezoid mean and time gap use this
          // sample.
          this.tracker.lastGyro[0] = event.values[0];
          this.tracker.lastGyro[1] = event.values[1];
          this.tracker.lastGyro[2] = event.values[2];
          this.tracker.gyroTimestamp = event.timestamp;
        }
      }
    }

  }
}

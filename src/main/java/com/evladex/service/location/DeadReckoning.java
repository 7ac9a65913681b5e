/*
 * Estimates position between fixes by dead reckoning. startSensors registers one SensorListener
 * for orientation, gyroscope and accelerometer, and that listener fills the gravity, velocity,
 * rotation and orientation fields here. updatePosition seeds an integer position from a fix and
 * blends the fix's speed into velocity. updateHeading turns velocity and a heading into a
 * north/east step added to that position. position is null until updatePosition runs, so it must
 * come before updateHeading.
 */
package com.evladex.service.location;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public final class DeadReckoning {
  double rotation;
  long accelStartMillis;
  int sampleCount = 0;
  int sampleWindow = 200;
  /**
   * 陀螺仪测试起始时间
   */
  long gyroStartTimestamp;
  /**
   * 陀螺仪测试时间
   */
  long gyroStartMillis;
  double speed;
  /**
   * 是否已经开始, 已经启动传感器
   */
  private boolean started = false;
  /**
   * Sized from sampleWindow when the object is built: 200 × 3 = 600 floats of x, y, z triplets;
   * changing sampleWindow later does not resize it.
   */
  float[] samples = new float[sampleWindow * 3];

  private float eastSpeed;
  long accelTimestamp;
  double[] linearAcceleration = new double[3];
  /**
   * 运动方向
   */
  double[] motionDirection = new double[3];
  private float northSpeed;
  boolean stationary = false;
  double stationaryThreshold = 8.0;
  /**
   * 指南针
   */
  private float azimuth;
  private float eastStep;
  long accelStartTimestamp = 0L;
  long gyroTimestamp;
  private SensorManager sensorManager;
  double[] gravity = new double[3];
  double gravitySquared = 0.0;
  private float northStep;
  float[] lastAccel = new float[3];
  double[] velocity = new double[3];
  boolean sensorsActive = false;
  private final SensorEventListener listener = new SensorListener(this);
  boolean accelReady;
  /**
   * 位置
   */
  private Position position = null;
  double[] gyroBias = new double[3];
  float[] lastGyro = new float[3];
  double[] gyroAngles = new double[3];
  double[] lastGyroAngles = new double[3];
  boolean gyroReady = false;
  /**
   * -1 marks that updateHeading has not run; its first call stores the normalized azimuth here.
   */
  private float initialHeading = -1.0F;
  private float heading;
  /**
   * Holds the TYPE_ORIENTATION values (azimuth, pitch, roll in degrees) copied by SensorListener,
   * not accelerometer readings.
   */
  float[] accelerometerValues = new float[3];
  private float baseAzimuth;
  private boolean gyroRegistered = false;

  public DeadReckoning(Context context) {
    this.sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
  }

  public final Position getPosition() {
    return this.position;
  }

  public final void updatePosition(Position fix, float speedKmh) {
    this.position = new Position();
    this.position.latitude = fix.latitude;
    this.position.longitude = fix.longitude;
    this.rotation = 0.0D;
    // Clearing rotation and capturing the current azimuth makes later gyroscope headings relative
    // to this fix.
    this.baseAzimuth = this.accelerometerValues[0];
    double pitch = (double)(-this.accelerometerValues[1]) * 0.0174532925199433D;
    double roll = (double)this.accelerometerValues[2] * 0.0174532925199433D;
    double metersPerSecond = (double)speedKmh / 3.6D;
    // With the yaw term fixed at 0 the vector reduces to (0, cos(pitch) × v, −sin(pitch) × v) with
    // v in m/s; roll drops out.
    double[] gpsVelocity = new double[]{Math.sin(0.0D) * Math.cos(roll) * metersPerSecond, (Math.sin(0.0D) * Math.cos(roll) * Math.sin(pitch) + Math.cos(0.0D) * Math.cos(pitch)) * metersPerSecond, 0.0D};
    gpsVelocity[2] = (Math.sin(0.0D) * Math.sin(roll) * Math.cos(pitch) - Math.cos(0.0D) * Math.sin(pitch)) * metersPerSecond;
    float currentSpeed = (float)Math.sqrt(this.velocity[0] * this.velocity[0] + this.velocity[1] * this.velocity[1] + this.velocity[2] * this.velocity[2]);
    // GPS速度与积分速度按权重融合
    float weight = metersPerSecond > 10.0D && metersPerSecond >= (double)currentSpeed ? 1.0F : ((double)currentSpeed - metersPerSecond > 5.0D ? 1.0F : (speedKmh / 100.0F > 1.0F ? 1.0F : speedKmh / 100.0F));
    this.velocity[0] = weight * gpsVelocity[0] + (1.0F - weight) * this.velocity[0];
    this.velocity[1] = weight * gpsVelocity[1] + (1.0F - weight) * this.velocity[1];
    this.velocity[2] = weight * gpsVelocity[2] + (1.0F - weight) * this.velocity[2];
  }

  public final void startSensors(boolean unused) {
    this.sensorManager.registerListener(this.listener, this.sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), 1);
    // registerListener returns false when the device has no gyroscope, which makes updateHeading
    // use the orientation azimuth instead; rate 1 is SENSOR_DELAY_GAME.
    this.gyroRegistered = this.sensorManager.registerListener(this.listener, this.sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE), 1);
    this.sensorManager.registerListener(this.listener, this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), 1);
    this.sensorsActive = true;
    this.started = true;
  }

  public final void updateHeading() {
    if (this.gyroRegistered) {
      this.heading = (float)(90.0F - this.baseAzimuth + this.rotation * 180.0D / Math.PI);
    } else {
      this.heading = 90.0F - this.accelerometerValues[0];
    }

    double currentSpeed = Math.sqrt(this.velocity[0] * this.velocity[0] + this.velocity[1] * this.velocity[1] + this.velocity[2] * this.velocity[2]);
    // Maps any heading into [0, 360); for example −30 becomes 330.
    this.azimuth = (this.heading % 360.0F + 360.0F) % 360.0F;
    if (this.initialHeading == -1.0F) {
      this.initialHeading = this.azimuth;
    }

    // Example: orientation azimuth 0 without a gyroscope gives heading 90, so all speed goes east
    // and none north.
    this.eastSpeed = (float)(currentSpeed * Math.sin((double)this.heading * 0.0174532925199433D));
    this.northSpeed = (float)(currentSpeed * Math.cos((double)this.heading * 0.0174532925199433D));
    this.eastStep = this.eastSpeed * 0.05F;
    this.northStep = this.northSpeed * 0.05F;
    // Steps are scaled and truncated to int. Example: northStep 0.5 gives 0.5 × 3600000 / 858860 ≈
    // 2.096, adding 2.
    this.position.latitude += (int)(this.northStep * 3600000.0F / 8.5886E5F);
    this.position.longitude += (int)(this.eastStep * 3600000.0F / 1.095E6F);
  }

  public final float getAzimuth() {
    return this.accelerometerValues[0];
  }

  public final void stopSensors() {
    this.sensorManager.unregisterListener(this.listener);
  }
}

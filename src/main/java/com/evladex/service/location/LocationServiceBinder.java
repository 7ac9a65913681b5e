package com.evladex.service.location;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

/**
 * Forwards calls to LocationService and broadcasts location events to the
 * registered LocationObserver callbacks.
 */
public final class LocationServiceBinder extends LocationServiceStub {
	private LocationService service;
	/**
	 * All queries and start or stop calls forward to the given LocationService.
	 */
	public LocationServiceBinder(LocationService lbsService) {
		this.service = lbsService;
	}

	/**
	 * 停止更新用户位置
	 */
	@Override
	public void stopLocating()  {
		service.stopLocating();
	}

	/**
	 * 通知所有的LocationObserver用户已经定位到指定社区
	 */
	public synchronized void notifyBuildingSelected(String areaId, String area) {
		// Every beginBroadcast must be matched by finishBroadcast. RemoteCallbackList allows one
		// broadcast at a time, which is why these methods are synchronized.
		final int size = callbacks.beginBroadcast();
		for (int i = 0; i < size; i++) {
			try {
				callbacks.getBroadcastItem(i).onRegionChanged(areaId,area);
			} catch (RemoteException e) {
				// The RemoteCallbackList will take care of removing
				// the dead Client.
			}
		}
		callbacks.finishBroadcast();
	}

	/**
	 * 通知所有的LocationObserver 用户位置已经更新
	 */
	public synchronized void notifyLocation(double x,double y) {
		final int size = callbacks.beginBroadcast();
		for (int i = 0; i < size; i++) {
			try {
				callbacks.getBroadcastItem(i).onCoordinate(x,y);
			} catch (RemoteException e) {
				// The RemoteCallbackList will take care of removing
				// the dead Client.
			}
		}
		callbacks.finishBroadcast();
	}

	/**
	 * 通知所有的LocationObserver 用户位置已经更新
	 */
	public synchronized void notifyLocationChanged(double longitude,
			double latitude, String provider, float accuracy) {
		final int size = callbacks.beginBroadcast();
		for (int i = 0; i < size; i++) {
			try {
				// Longitude is passed first, so observers receive it as x and latitude as y.
				callbacks.getBroadcastItem(i).onLocationUpdate(longitude, latitude, provider, accuracy);
			} catch (RemoteException e) {
				// The RemoteCallbackList will take care of removing
				// the dead Client.
			}
		}
		callbacks.finishBroadcast();

	}

	/**
	 * 通知所有的LocationObserver 用户方位已经更新
	 */
	public synchronized void notifyRotation(float accuracy) {
		final int size = callbacks.beginBroadcast();
		for (int i = 0; i < size; i++) {
			try {
				callbacks.getBroadcastItem(i).onAccuracyChanged(accuracy);
			} catch (RemoteException e) {
				// The RemoteCallbackList will take care of removing
				// the dead Client.
			}
		}
		callbacks.finishBroadcast();
	}

	/**
	 * Dead clients are dropped by RemoteCallbackList itself, so listenerCount counts only
	 * successful register and unregister calls.
	 */
	private final RemoteCallbackList<LocationObserver> callbacks = new RemoteCallbackList<LocationObserver>();
	private int listenerCount = 0;
	/**
	 * 开始定位用户所在位置
	 * 
	 */
	@Override
	public void startLocating(long minTime) {
		service.startLocating(minTime);
	}

	/**
	 * 注册LocationObserver观察者
	 */
	@Override
	public void registerObserver(LocationObserver callback)  {
		// Null callbacks are skipped. register returns false for a duplicate, so a duplicate is
		// not counted twice.
		if (callback != null && callbacks.register(callback)) {
			listenerCount++;
		}

	}

	/**
	 * 获取用户当前经度
	 * 
	 */
	@Override
	public double getLongitude()  {
		return service.getLongitude();
	}

	/**
	 * 取消注册LocationObserver观察者
	 */
	@Override
	public void unregisterObserver(LocationObserver callback)  {
		// Only an actual removal lowers the count, so repeated unregister calls cannot push it
		// below zero.
		if (callback != null && callbacks.unregister(callback)) {
			listenerCount--;
		}
	}

	/**
	 * 获取用户当前纬度
	 * 
	 */
	@Override
	public double getLatitude()  {
		return service.getLatitude();
	}


	/**
	 * 获取定位方式
	 * 
	 */
	@Override
	public String getProvider()  {
		return service.getProvider();
	}


	/**
	 * 获取定位误差半径
	 * 
	 */
	@Override
	public float getAccuracy()  {
		return service.getAccuracy();
	}



	/**
	 * 获取用户所在的城市行政代码
	 * 
	 */
	@Override
	public String getAdCode()  {
		return service.getAdCode();
	}

	@Override
	public String getCity() {
		return service.getCity();
	}


	/**
	 * 通知所有的LocationObserver用户位置定位中断
	 */
	public synchronized void notifyStopLoading() {
		final int size = callbacks.beginBroadcast();
		for (int i = 0; i < size; i++) {
			try {
				callbacks.getBroadcastItem(i).onLocationStopped();
			} catch (RemoteException e) {
				// The RemoteCallbackList will take care of removing
				// the dead Client.
			}
		}
		callbacks.finishBroadcast();
	}
}

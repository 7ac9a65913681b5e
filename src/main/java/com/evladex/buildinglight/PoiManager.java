/*
 * Loads points of interest for map region keys, first from the local community table and then from
 * the network for keys with no local rows. Callers enqueue keys, and a daemon loader thread drains
 * them in batches through loadPois. loadPois queries the provider, posts local results to the
 * listener on the main thread and, when it makes a network request, blocks the loader thread until
 * loadingIds empties. pendingIds and loadingIds are shared with the loader and the network task,
 * and are changed under lock.
 */
package com.evladex.buildinglight;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evladex.contentproviders.CommunityContract;
import com.evladex.contentproviders.DbOperationManager;
import com.evladex.entity.item.Product;
import com.evladex.net.NetReqManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PoiManager {
	private Context context;
	private NetReqManager dataLoader;
	PoiLoadListener listener;
	Object lock = new Object();
	private Handler handler = new Handler();
	/**
	 * Holds keys with a network request in flight; while it is non-empty the loader takes no new
	 * batch and loadPois keeps waiting.
	 */
	List loadingIds = new ArrayList();
	/**
	 * Holds keys queued by enqueue but not yet taken into a batch.
	 */
	List pendingIds = new ArrayList();
	private static final String[] COLUMNS = new String[]{"community_id", "community_name",
		"community_latitude", "community_longitude", "community_region_key", "is_landmark"};
	private static volatile PoiManager instance = null;
	private Thread loaderThread;

	/**
	 * Construction starts the loader thread, which then waits for keys; init must supply the
	 * context and loader before the first enqueue, since loadPois uses both.
	 */
	private PoiManager() {
		this.handler = new Handler(Looper.getMainLooper());
		this.loaderThread = new Thread(new PoiLoaderThread(this));
		this.loaderThread.setDaemon(true);
		this.loaderThread.setPriority(1);
		this.loaderThread.setName("Poi_Thread");
		this.loaderThread.start();
	}

	public static PoiManager getInstance() {
		if (instance == null) {
			synchronized (PoiManager.class) {
				if (instance == null) {
					instance = new PoiManager();
				}
			}
		}

		return instance;
	}

	public final void init(Context context, NetReqManager dataLoader, DbOperationManager dbManager, PoiLoadListener listener) {
		this.context = context;
		this.dataLoader = dataLoader;
		this.listener = listener;
	}

	public final void enqueue(String[] regionKeys) {
		// Null or empty arrays are ignored; keys already pending or loading are skipped, so each
		// key is queued at most once while outstanding.
		if (regionKeys != null && regionKeys.length > 0) {
			synchronized (this.lock) {
				for (String regionKey : regionKeys) {
					if (!this.pendingIds.contains(regionKey) && !this.loadingIds.contains(regionKey)) {
						this.pendingIds.add(regionKey);
					}
				}

				this.lock.notifyAll();
			}
		}
	}

	public final void loadPois(String[] regionKeys) {
		List foundKeys = null;
		boolean requested = false;
		ContentResolver resolver = this.context.getContentResolver();
		StringBuilder selectionBuilder = new StringBuilder();
		String[] selectionArgs = new String[regionKeys.length];

		for (int index = 0; index < regionKeys.length; ++index) {
			// For keys a and b, the selection becomes community_region_key = ? OR
			// community_region_key = ? with the arguments {a, b}.
			selectionBuilder.append("community_region_key").append(" = ? OR ");
			selectionArgs[index] = regionKeys[index];
		}

		// drop the trailing " OR "
		String selection = selectionBuilder.substring(0, selectionBuilder.length() - 4);
		ArrayList pois = new ArrayList();
		Cursor cursor = null;

		try {
			cursor = resolver.query(CommunityContract.COMMUNITY_URI, COLUMNS, selection, selectionArgs, null);
			if (cursor != null && cursor.getCount() > 0) {
				foundKeys = new ArrayList();

				while (cursor.moveToNext()) {
					Product poi = new Product();
					if (!cursor.isNull(0)) {
						poi.setSku(cursor.getString(0));
					}

					if (!cursor.isNull(1)) {
						poi.setCategory(cursor.getString(1));
					}

					// Latitude and longitude are stored as text through setBrand and setName, and
					// the region key through setDescription.
					if (!cursor.isNull(2)) {
						poi.setBrand(String.valueOf(cursor.getDouble(2)));
					}

					if (!cursor.isNull(3)) {
						poi.setName(String.valueOf(cursor.getDouble(3)));
					}

					poi.setDescription(cursor.getString(4));
					if (!cursor.isNull(5)) {
						poi.setAvailable(cursor.getInt(5) != 0);
					}

					if (!foundKeys.contains(poi.getDescription())) {
						foundKeys.add(poi.getDescription());
					}

					// A row missing its id or either coordinate is counted as found but not passed
					// to the listener.
					if (!TextUtils.isEmpty(poi.getSku()) && !TextUtils.isEmpty(poi.getBrand()) &&
						!TextUtils.isEmpty(poi.getName())) {
						pois.add(poi);
					}
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}

		// When some keys have local rows, only the rest go to the network: for {a, b, c} with rows
		// only for a, the request covers {b, c}. When no rows come back at all, every key is
		// requested.
		if (foundKeys != null && foundKeys.size() != 0) {
			ArrayList missingKeys = new ArrayList();

			for (String regionKey : regionKeys) {
				if (!foundKeys.contains(regionKey)) {
					missingKeys.add(regionKey);
				}
			}

			if (missingKeys.size() > 0) {
				synchronized (this.lock) {
					this.loadingIds.addAll(missingKeys);
				}
				this.dataLoader.getPoiMap(missingKeys,
					new PoiLoadTask(this.context, this.listener, missingKeys, this.loaderThread, this.lock,
						this.loadingIds));
				requested = true;
			}
		} else {
			List allKeys = Arrays.asList(regionKeys);
			synchronized (this.lock) {
				this.loadingIds.addAll(allKeys);
			}
			this.dataLoader.getPoiMap(allKeys,
				new PoiLoadTask(this.context, this.listener, allKeys, this.loaderThread, this.lock,
					this.loadingIds));
			requested = true;
		}

		// Local results are posted whether or not a request was made; PoiResultTask drops an empty
		// list.
		this.handler.post(new PoiResultTask(this, pois));
		if (requested) {
			// wait until the network load has taken its ids out of loadingIds. They are added
			// before the request goes out, so an early answer is not missed.
			synchronized (this.loaderThread) {
				try {
					while (!this.loadingIds.isEmpty()) {
						this.loaderThread.wait();
					}
				} catch (InterruptedException ignored) {
					;
				}
			}
		}

	}
}

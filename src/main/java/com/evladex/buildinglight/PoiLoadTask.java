/*
 * Loads points of interest for a batch of ids and writes each entry into the community content
 * provider. It reports the entries that have both coordinates to a listener. It shares a
 * pending-id list, that list's lock and a thread object with the code that starts it. On every
 * outcome, the batch's ids leave the pending list and threads waiting on waitThread are woken.
 */
package com.evladex.buildinglight;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.contentproviders.CommunityContract;
import com.evladex.model2.EntityCursor;
import com.evladex.entity.item.Product;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Map point of interest loading task.
 */
final class PoiLoadTask extends AbstractNetRequestCallback {
    private final PoiLoadListener listener;
    /**
     * The ids requested by this task; these are the ones removed from pendingIds when the task
     * ends.
     */
    private final List poiIds;
    private final Context context;
    private final Thread waitThread;
    private final Object lock;
    /**
     * Shared with the starting code; this class touches it only while holding lock.
     */
    private final List pendingIds;

    public PoiLoadTask(Context context, PoiLoadListener listener,
            List poiIds, Thread waitThread, Object lock, List pendingIds) {
        this.listener = listener;
        this.poiIds = poiIds;
        this.context = context;
        this.waitThread = waitThread;
        this.lock = lock;
        this.pendingIds = pendingIds;
    }

    /**
     * The ids are removed under lock first and the notification follows, so a woken thread sees
     * them already gone. notifyAll is called while holding the waitThread monitor, as
     * Object.notifyAll requires.
     */
    private void removePendingAndNotify() {
        synchronized (this.lock) {
            Iterator iterator = this.poiIds.iterator();
            while (iterator.hasNext()) {
                this.pendingIds.remove((String) iterator.next());
            }
        }
        synchronized (this.waitThread) {
            this.waitThread.notifyAll();
        }
    }

    @Override
    public final boolean isRequestRequireAuth() {
        return false;
    }

    @Override
    public final void onCanceled(int requestCode) {
        removePendingAndNotify();
    }

    @Override
    public final void onError(int requestCode, int errCode, String errMsg, Exception e) {
        removePendingAndNotify();
    }

    @Override
    public final void onSuccess(int requestCode, EntityCursor r, boolean requestFromCache) {
        // The listener is called before the pending ids are released.
        this.listener.onMapPointOfInterestLoadSuccess((List) r.getItems());
        removePendingAndNotify();
    }

    @Override
    protected final EntityCursor parseJsonObject(JSONObject json, boolean requestFromCache) throws JSONException {
        JSONArray array = json.getJSONArray("result");
        List<Product> results = new ArrayList();
        ContentResolver cr = this.context.getContentResolver();
        ContentValues values = new ContentValues();
        for (int i = 0; i < array.length(); i++) {
            String str;
            JSONObject communityJSON = array.getJSONObject(i);
            Product product = new Product();
            // Fields land in Product setters by position, not by meaning: id to sku, longitude to
            // name, latitude to brand, tile_key to description, name to category and landmark to
            // available. The column writes below read them back the same way.
            if (communityJSON.has("id")) {
                str = "id";
                product.setSku(communityJSON.getString(str));
            }
            if (communityJSON.has("longitude")) {
                str = "longitude";
                product.setName(communityJSON.getString(str));
            }
            if (communityJSON.has("latitude")) {
                str = "latitude";
                product.setBrand(communityJSON.getString(str));
            }
            if (communityJSON.has("tile_key")) {
                str = "tile_key";
                product.setDescription(communityJSON.getString(str));
            }
            if (communityJSON.has("name")) {
                str = "name";
                product.setCategory(communityJSON.getString(str));
            }
            if (communityJSON.has("landmark")) {
                str = "landmark";
                product.setAvailable(communityJSON.getBoolean(str));
            }
            // One ContentValues is reused for every entry, so clear drops the previous entry's
            // columns, including coordinates this entry may lack.
            values.clear();
            values.put("community_region_key", product.getDescription());
            values.put("community_id", product.getSku());
            // Entries without both coordinates are stored by region key and not reported
            boolean missingCoordinates = true;
            if (!TextUtils.isEmpty(product.getBrand())) {
                // Coordinates are stored as doubles; a non-numeric string throws
                // NumberFormatException, which this method does not catch.
                values.put("community_latitude", Double.valueOf(Double.valueOf(product.getBrand()).doubleValue()));
                missingCoordinates = false;
            }
            // A missing longitude marks the entry as lacking coordinates even when latitude was
            // set, for example latitude "1.5" with no longitude.
            if (!TextUtils.isEmpty(product.getName())) {
                values.put("community_longitude", Double.valueOf(Double.valueOf(product.getName()).doubleValue()));
            } else {
                missingCoordinates = true;
            }
            values.put("is_landmark", Integer.valueOf(product.isAvailable() ? 1 : 0));
            values.put("community_name", product.getCategory());
            if (!missingCoordinates) {
                // The row with this community id is updated, and a new row is inserted only when
                // no row matched.
                if (cr.update(CommunityContract.COMMUNITY_URI, values, "community_id = ?", new String[]{product.getSku()}) == 0) {
                    cr.insert(CommunityContract.COMMUNITY_URI, values);
                }
            } else if (cr.update(CommunityContract.COMMUNITY_URI, values, "community_region_key= ?", new String[]{product.getDescription()}) == 0) {
                cr.insert(CommunityContract.COMMUNITY_URI, values);
            }
            if (!missingCoordinates) {
                results.add(product);
            }
        }
        EntityCursor entityCursor = new EntityCursor();
        entityCursor.addItems(results);
        return entityCursor;
    }
}

package com.evladex.buildinglight;

import com.evladex.entity.item.Product;

import java.util.List;

/**
 * Receives only the entries that had both coordinates. Entries without them are stored but not
 * passed on.
 */
public interface PoiLoadListener {
    /**
     * Invoked when Points of interest loaded.
     */
    void onMapPointOfInterestLoadSuccess(List<Product> products);
}

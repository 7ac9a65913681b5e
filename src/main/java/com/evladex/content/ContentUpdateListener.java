package com.evladex.content;

import java.util.ArrayList;
import java.util.List;

/**
 * Content update listener of a fragment. While isActive returns true, each update is handed to
 * onContentUpdated at once as a one-entry list. While it returns false, the update's values are
 * cached instead, and the owner replays them later through getCachedObjects and clearCache.
 */
public abstract class ContentUpdateListener implements ContentUpdateObserver {

    /**
     * One Object[] per update, oldest first.
     */
    private final List<Object[]> cachedObjects = new ArrayList<Object[]>();

    public abstract boolean isActive();

    /**
     * Each entry holds the values of one update.
     */
    public abstract void onContentUpdated(List<Object[]> objects);

    @Override
    public void onContentUpdateSucceed(Object... values) {
        if (isActive()) {
            List<Object[]> objects = new ArrayList<Object[]>();
            objects.add(values);
            onContentUpdated(objects);
        } else {
            cachedObjects.add(values);
        }
    }

    /**
     * True when at least one update arrived while inactive and was not cleared yet.
     */
    public boolean isUpdateHappened() {
        return !cachedObjects.isEmpty();
    }

    public List<Object[]> getCachedObjects() {
        return new ArrayList<Object[]>(cachedObjects);
    }

    public void clearCache() {
        cachedObjects.clear();
    }
}

/*
 * Content provider base that counts URI registrations and uses them to decide when changes are
 * broadcast through the content resolver. Registration, unregistration and notification all share
 * the refs list and are synchronized on the provider, and URIs are matched by string prefix.
 */
package com.evladex.contentproviders;

import android.content.ContentProvider;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseContentProvider extends ContentProvider implements UriWatcher {
	private List refs = new ArrayList();

	private UriRefCount findRefCount(Uri uri) {
        UriRefCount match = null;
        for (int i = 0; i < refs.size(); i++) {
        	if (uri.toString().startsWith(((UriRefCount)refs.get(i)).uri.toString())) {
        		match = (UriRefCount) refs.get(i);
        		break;
        	}
        }
        return match;
	}
	
	protected final synchronized void notifyUriChanged(Uri uri) {
        if (uri != null) {
            // With no registrations every change is broadcast; once any exist, only URIs under a
            // registered prefix are.
            boolean shouldNotify = refs.size() == 0;

            UriRefCount ref = findRefCount(uri);
            if (null != ref) {
            	shouldNotify = true;
            }

            if (shouldNotify) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
        }
	}

    @Override
    public final synchronized void registerUris(Uri... uris) {
        if (uris != null && uris.length > 0) {
            for (Uri uri : uris) {
                UriRefCount ref = findRefCount(uri);

                if (ref == null) {
                    refs.add(new UriRefCount(uri, 1));
                } else {
                    ref.count ++;
                }
            }
        }
    }

    /**
     * A matching URI broadcasts a change on the registered URI, then decrements its count and
     * removes the entry at zero; unmatched URIs are ignored.
     */
    @Override
    public final synchronized void unregisterUris(Uri... uris) {
        if (refs.size() > 0) {
            for (Uri uri : uris) {
                UriRefCount ref = findRefCount(uri);
                if (null != ref) {
                    getContext().getContentResolver().notifyChange(ref.uri, null);
                    ref.count --;
                    if (ref.count <= 0) {
                        refs.remove(ref);
                    }
                }
            }
        }
    }
}

/*
 * Process-wide registry of back-key listeners held through weak references, so registering does
 * not keep a listener alive. dispatchInterceptBackKey lets listeners claim the key, and
 * dispatchBackPressed notifies them. Each listener method locks the list, so registration and
 * dispatch can come from different threads.
 */
package com.evladex.backpress;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BackPressManager {

	/**
	 * Holds WeakReference entries in insertion order, and both dispatch methods visit them in that
	 * order.
	 */
	private final List listeners;

	/**
	 * volatile so a thread that sees a non-null instance also sees its fully constructed list.
	 */
	private static volatile BackPressManager instance;

	private BackPressManager() {
		listeners = new ArrayList();
	}

	/**
	 * Double-checked locking: the outer test skips the lock once the instance exists, and the
	 * inner test stops two racing threads from each building one.
	 */
	public static BackPressManager getInstance() {
		if (instance == null) {

			synchronized (BackPressManager.class) {
				if (instance == null) {
					instance = new BackPressManager();
				}
			}
		}

		return instance;
	}

	/**
	 * Ignores a listener that is already registered (compared by identity) and otherwise appends a
	 * new weak entry. Cleared entries are not pruned here.
	 */
	public final void addListener(BackKeyListener listener) {
		synchronized (listeners) {
			Iterator iterator = listeners.iterator();
			do {
				if (!iterator.hasNext()) {
					break;
				}
				WeakReference weakReference = (WeakReference) iterator.next();
				if (weakReference != null && weakReference.get() == listener) {
					return;
				}
			} while (true);

			listeners.add(new WeakReference(listener));
		}
	}

	/**
	 * 响应返回键后调用
	 */
	public final void dispatchBackPressed(){
		// Calls onBackPressed on each listener still reachable and skips cleared entries. The
		// callbacks run while the lock is held, so a callback that adds or removes a listener
		// would modify the list during this iteration.
		synchronized (listeners) {
			Iterator iterator = listeners.iterator();
			do {
				if (!iterator.hasNext())
					break;
				WeakReference weakReference = (WeakReference) iterator.next();
				Object listener = weakReference != null ? weakReference.get() : null;
				if (listener != null)
					((BackKeyListener) listener).onBackPressed();
			} while (true);

		}
	
	}

	/**
	 * 移除监听返回键的接口
	 * @param listener
	 */
	public final void removeListener(BackKeyListener listener) {
		// Removes only the first entry whose referent is this listener. Null entries met before it
		// are dropped, and i is stepped back so the element shifted into slot i is still checked.
		// Passing null matches the first cleared reference.
		synchronized (listeners) {
			for (int i = 0; i < listeners.size(); i++) {
				WeakReference weakReference = (WeakReference) listeners.get(i);
				if (weakReference != null) {
					if (weakReference.get() == listener) {
						listeners.remove(i);
						break;
					}
				} else {
					listeners.remove(i);
					--i;
				}
			}

		}
	}
	
	/**
	 * Returns true at the first live listener whose interceptBackKey returns true, and listeners
	 * after it are not asked. With no listeners, or none intercepting, it returns false.
	 */
	public final boolean dispatchInterceptBackKey(){
		synchronized(listeners){
			Iterator iterator = listeners.iterator();
			do{
				if(!iterator.hasNext())
					break;
				WeakReference weakReference = (WeakReference) iterator.next();
				Object listener = weakReference != null ? weakReference.get() : null;
				if(listener != null && ((BackKeyListener) listener).interceptBackKey())
					return true;
			}while(true);
		}
		
		return false;
	}
}

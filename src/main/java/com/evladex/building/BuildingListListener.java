/*
 * Callback that receives a list of buildings, with error reporting inherited from ErrorListener.
 */
package com.evladex.building;

import com.evladex.callback.ErrorListener;

import java.util.List;

public interface BuildingListListener extends ErrorListener {
   void onSuccess(List buildings);
}

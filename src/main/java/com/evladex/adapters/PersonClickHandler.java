/*
 * Click listener for a building cell's person button that reports the building id bound to that
 * cell.
 */
package com.evladex.adapters;

import android.view.View;

final class PersonClickHandler
    implements android.view.View.OnClickListener
{

    private BuildingGridAdapter adapter;
    private String personId;

    PersonClickHandler(BuildingGridAdapter buildinggridadapter, String s)
    {
        adapter = buildinggridadapter;
        personId = s;
    }

    public final void onClick(View view)
    {
        // The adapter's listener is read at click time, not when the handler is built, so a null
        // listener makes clicks do nothing.
        if(adapter.personClickListener != null)
            adapter.personClickListener.onPersonClick(personId);
    }
}

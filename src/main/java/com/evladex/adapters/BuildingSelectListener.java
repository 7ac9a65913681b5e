/*
 * Toggles one building in the cursor adapter's shared selected map when its row is clicked, keyed
 * by building id, and swaps the row's select icon to match.
 */
package com.evladex.adapters;

import android.view.View;

import com.evladex.building.BuildingInfo;
import com.evladex.R;

final class BuildingSelectListener implements android.view.View.OnClickListener {
    private BuildingCursorAdapter adapter;
    private String buildingId;
    private BuildingSelectViewHolder holder;
    private String buildingName;
    private String buildingType;

    BuildingSelectListener(BuildingCursorAdapter adapter, String s, BuildingSelectViewHolder holder, String s1, String s2) {
        this.adapter = adapter;
        buildingId = s;
        this.holder = holder;
        buildingName = s1;
        buildingType = s2;
    }

    @Override
    public final void onClick(View view) {
        // If the building is already selected, the click unselects it: the icon goes back to the
        // unselected image and the entry is dropped.
        if (adapter.selected.containsKey(buildingId)) {
            holder.selectIcon.setImageResource(R.drawable.icon_public_range_choose_n);
            adapter.selected.remove(buildingId);
            return;
        } else {
            // The new entry keeps only the building id, stored as the profile uri, and the name.
            BuildingInfo buildinginfo = new BuildingInfo();
            buildinginfo.setProfileUri(buildingId);
            buildinginfo.setName(buildingName);
            // The map is the lasting selection state; the icon change only touches the holder this
            // listener was made with.
            adapter.selected.put(buildingId, buildinginfo);
            holder.selectIcon.setImageResource(R.drawable.icon_public_range_choose_p);
            return;
        }
    }
}

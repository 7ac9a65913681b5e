/*
 * Caches one building row's name text, select icon and container; the byte constructor only
 * forwards to the private one, and the adapter is not stored.
 */
package com.evladex.adapters;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class BuildingSelectViewHolder {

    TextView nameText;
    ImageView selectIcon;
    RelativeLayout container;

    private BuildingSelectViewHolder(BuildingCursorAdapter buildingcursoradapter) {
    }

    BuildingSelectViewHolder(BuildingCursorAdapter buildingcursoradapter, byte b) {
        this(buildingcursoradapter);
    }

}

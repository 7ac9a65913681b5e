package com.evladex.adapters;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class BuildingViewHolder {

    TextView nameText;
    ImageView selectIcon;
    RelativeLayout container;

    private BuildingViewHolder(BuildingCursorAdapter buildingcursoradapter) {
    }

    /**
     * The byte argument only picks this package-visible constructor. Its value is ignored.
     */
    BuildingViewHolder(BuildingCursorAdapter buildingcursoradapter, byte b) {
        this(buildingcursoradapter);
    }

}

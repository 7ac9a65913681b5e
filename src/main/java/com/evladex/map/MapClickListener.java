package com.evladex.map;

public interface MapClickListener {
    /**
     * Map click event
     * 
     * @param x screen x coordinate of the clicked point
     * @param y screen y coordinate of the clicked point
     */
    void onMapClick(final int x, final int y);

    /**
     * Map pick(select screen point) event
     */
    void onMapPick(String buildingId);

    /**
     * Map bubble click event
     * 
     * @param title bubble title
     * @param detail bubble detail
     */
    void onBalloonClick(String title, String detail);
}

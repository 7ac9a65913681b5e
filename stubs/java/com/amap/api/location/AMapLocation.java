// Stand-in for the AMap location SDK's fix, so the app runs without it: an Android Location whose
// area fields come from the fix's extras ("adCode", "city", "cityCode", "district"), or are empty
// strings when the provider gives none (there is no reverse geocoding here).
package com.amap.api.location;

import android.location.Location;
import android.os.Bundle;

public class AMapLocation extends Location {

    private final String adCode;
    private final String city;
    private final String cityCode;
    private final String district;

    public AMapLocation(Location location) {
        super(location);
        Bundle extras = location.getExtras();
        adCode = extra(extras, "adCode");
        city = extra(extras, "city");
        cityCode = extra(extras, "cityCode");
        district = extra(extras, "district");
    }

    private static String extra(Bundle extras, String key) {
        String value = extras != null ? extras.getString(key) : null;
        return value != null ? value : "";
    }

    public String getAdCode() {
        return adCode;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getDistrict() {
        return district;
    }
}

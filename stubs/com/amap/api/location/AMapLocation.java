// Stand-in for the AMap location SDK (com.amap.api.location): a device fix from Android's LocationManager,
// with its place names (province, city, country, address, adCode) from the fix's extras when it carries them
// (as a pushed test fix can), else from Android's Geocoder; or an error code and text when there is no fix.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import java.util.List;

public class AMapLocation extends Location {
    static final int LOCATION_SUCCESS = 0;
    static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;
    static final int ERROR_CODE_FAILURE_NOGPS = 13;

    private String province, city, country, address, adCode;
    private int errorCode = LOCATION_SUCCESS;
    private String errorInfo = "success";

    public AMapLocation(Location fix) {
        super(fix);
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    /** A fix with its place names from its extras, or else from the Geocoder when it has them. */
    static AMapLocation of(Context context, Location fix) {
        AMapLocation l = new AMapLocation(fix);
        Bundle x = fix.getExtras();
        if (x != null && x.containsKey("province")) {
            l.province = x.getString("province");
            l.city = x.getString("city");
            l.country = x.getString("country");
            l.address = x.getString("address");
            l.adCode = x.getString("adCode");
            return l;
        }
        if (!Geocoder.isPresent()) return l;
        try {
            List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (found != null && !found.isEmpty()) {
                Address a = found.get(0);
                l.province = a.getAdminArea();
                l.city = a.getLocality() != null ? a.getLocality() : a.getSubAdminArea();
                l.country = a.getCountryName();
                l.address = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
                l.adCode = a.getPostalCode();
            }
        } catch (Exception e) {
            // no place names: the fix is still handed over
        }
        return l;
    }

    public String getProvince() { return province; }
    public String getCity() { return city; }
    public String getCountry() { return country; }
    public String getAddress() { return address; }
    public String getAdCode() { return adCode; }
    public int getErrorCode() { return errorCode; }
    public String getErrorInfo() { return errorInfo; }
}

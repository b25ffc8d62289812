// Stand-in for the Baidu Location SDK's BDLocation (com.baidu.location), an outside location
// service that no registry serves: a position in degrees of longitude and latitude. The app's own
// location helper fills it.
package com.baidu.location;

public class BDLocation {

    private double longitude;
    private double latitude;

    public BDLocation() {
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
}

// Stand-in for the AMap SDK (com.amap.api): the real map renderer needs native
// libraries that cannot run here and its geocoder needs AMap's servers.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class CameraUpdateFactory {

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition p) {
                return new CameraPosition(target, zoom, p.tilt, p.bearing);
            }
        };
    }

    public static CameraUpdate changeTilt(final float tilt) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition p) {
                return new CameraPosition(p.target, p.zoom, tilt, p.bearing);
            }
        };
    }
}

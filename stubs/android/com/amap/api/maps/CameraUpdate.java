// Stand-in for the AMap SDK (com.amap.api): the real map renderer needs native
// libraries that cannot run here and its geocoder needs AMap's servers.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

/** A change to the camera: gives the new position from the current one. */
public abstract class CameraUpdate {

    abstract CameraPosition apply(CameraPosition position);
}

// Stand-in for the AMap map SDK (com.amap.api.maps): a camera position (the stand-in map reports none).
package com.amap.api.maps.model;

public class CameraPosition {
}

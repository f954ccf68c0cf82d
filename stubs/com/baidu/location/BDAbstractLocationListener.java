// Stand-in for Baidu's BDAbstractLocationListener (location SDK not served; a device service): gets each fix.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}

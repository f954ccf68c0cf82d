// Stand-in for zxing-library's CameraManager (library not served; the camera is a device): keeps the torch state the
// scan screens switch; there is no camera here to light.
package com.uuzuche.lib_zxing.camera;

public final class CameraManager {
    private static final CameraManager INSTANCE = new CameraManager();
    private boolean lightOn;

    private CameraManager() {
    }

    public static CameraManager get() {
        return INSTANCE;
    }

    public void openLight() {
        lightOn = true;
    }

    public void offLight() {
        lightOn = false;
    }

    public boolean isLightOn() {
        return lightOn;
    }
}

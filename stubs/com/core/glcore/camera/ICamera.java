// Stand-in for the camera abstraction: only the camera-set listener type the SDK passes on.
package com.core.glcore.camera;

public interface ICamera {
    interface onCameraSetListener {
    }
}

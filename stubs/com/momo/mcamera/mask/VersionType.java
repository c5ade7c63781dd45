// Stand-in for the camera library's beauty version types.
package com.momo.mcamera.mask;

public class VersionType {
    public enum CXSkinVersion {
        VersionType1, VersionType2
    }
}

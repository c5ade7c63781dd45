// Stand-in for the camera library's sticker description.
package com.momo.mcamera.mask;

public class Sticker {
    private String stickerType;

    public String getStickerType() {
        return stickerType;
    }

    public void setStickerType(String stickerType) {
        this.stickerType = stickerType;
    }
}

/*
 * Immutable once built: the private constructor copies the Builder's three values into final
 * fields, so later Builder calls don't change a config that was already built. The MRConfig object
 * itself is shared by reference.
 */
package com.mm.mediasdk.bean;

import com.core.glcore.config.MRConfig;
import com.momo.mcamera.mask.VersionType;

/**
 * Recorder settings: the camera/encoder config, whether audio is recorded, and the skin
 * beauty version.
 */
public class MRSDKConfig {
    private final MRConfig mrConfig;
    private final boolean enableAudioRecorder;
    private final VersionType.CXSkinVersion beautyFaceVersion;

    private MRSDKConfig(Builder b) {
        mrConfig = b.mrConfig;
        enableAudioRecorder = b.enableAudioRecorder;
        beautyFaceVersion = b.beautyFaceVersion;
    }

    public MRConfig getMrConfig() {
        return mrConfig;
    }

    public boolean isEnableAudioRecorder() {
        return enableAudioRecorder;
    }

    public VersionType.CXSkinVersion getBeautyFaceVersion() {
        return beautyFaceVersion;
    }

    public static class Builder {
        private final MRConfig mrConfig;
        /**
         * Defaults when not set: audio recording on and skin version VersionType1.
         */
        private boolean enableAudioRecorder = true;
        private VersionType.CXSkinVersion beautyFaceVersion = VersionType.CXSkinVersion.VersionType1;

        /**
         * The MRConfig is required at construction and is stored without a null check, so a null
         * passes straight through to getMrConfig.
         */
        public Builder(MRConfig mrConfig) {
            this.mrConfig = mrConfig;
        }

        public Builder setEnableAudioRecorder(boolean enable) {
            enableAudioRecorder = enable;
            return this;
        }

        public Builder setBeautyFaceVersion(VersionType.CXSkinVersion version) {
            beautyFaceVersion = version;
            return this;
        }

        public MRSDKConfig build() {
            return new MRSDKConfig(this);
        }
    }
}

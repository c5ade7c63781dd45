// Stand-in for the editor's audio command: the source track's volume and the background tracks.
package com.immomo.moment.mediautils.cmds;

import java.util.List;

/**
 * Its ratios have no getters, so only EffectModel.toEffectCmd reads them.
 */
public class AudioEffects {
    private final AudioSource audioSource;
    private final List<AudioBackground> audioBackgrounds;

    public AudioEffects(AudioSource audioSource, List<AudioBackground> audioBackgrounds) {
        this.audioSource = audioSource;
        this.audioBackgrounds = audioBackgrounds;
    }

    public AudioSource getAudioSource() {
        return audioSource;
    }

    public List<AudioBackground> getAudioBackgrounds() {
        return audioBackgrounds;
    }

    public static class AudioSource {
        float ratio;

        public void setRatio(float ratio) {
            this.ratio = ratio;
        }
    }
}

// Stand-in for the editor's effect model and its command text (JSON of every value set in it).
package com.immomo.moment.mediautils.cmds;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * toEffectCmd writes only what is set: a null effects object or list leaves its key out, and
 * org.json drops a key given null, so a null videoPath yields text without that key, which makes
 * the processor stub's getTotalTime return 0.
 */
public class EffectModel {
    private final String videoPath;
    private final VideoEffects videoEffects;
    private final AudioEffects audioEffects;

    public EffectModel(String videoPath, VideoEffects videoEffects, AudioEffects audioEffects) {
        this.videoPath = videoPath;
        this.videoEffects = videoEffects;
        this.audioEffects = audioEffects;
    }

    public VideoEffects getVideoEffects() {
        return videoEffects;
    }

    public AudioEffects getAudioEffects() {
        return audioEffects;
    }

    public static String toEffectCmd(EffectModel model) {
        try {
            JSONObject video = new JSONObject();
            VideoEffects ve = model.videoEffects;
            if (ve != null && ve.getVideoCuts() != null) {
                JSONArray cuts = new JSONArray();
                for (VideoCut cut : ve.getVideoCuts()) {
                    cuts.put(new JSONObject().put("start", cut.start).put("end", cut.end));
                }
                video.put("videoCuts", cuts);
            }
            if (ve != null && ve.getTimeRangeScales() != null) {
                JSONArray scales = new JSONArray();
                for (TimeRangeScale s : ve.getTimeRangeScales()) {
                    scales.put(new JSONObject().put("start", s.start).put("end", s.end).put("speed", (Float) s.speed));
                }
                video.put("timeRangeScales", scales);
            }
            JSONObject audio = new JSONObject();
            AudioEffects ae = model.audioEffects;
            if (ae != null && ae.getAudioSource() != null) {
                audio.put("audioSource", new JSONObject().put("ratio", (Float) ae.getAudioSource().ratio));
            }
            if (ae != null && ae.getAudioBackgrounds() != null) {
                JSONArray bgs = new JSONArray();
                for (AudioBackground bg : ae.getAudioBackgrounds()) {
                    bgs.put(new JSONObject().put("path", bg.path).put("startMillTime", bg.startMillTime)
                            .put("endMillTime", bg.endMillTime).put("ratio", (Float) bg.ratio));
                }
                audio.put("audioBackgrounds", bgs);
            }
            return new JSONObject().put("videoPath", model.videoPath)
                    .put("videoEffects", video).put("audioEffects", audio).toString();
        } catch (JSONException e) {
            // only a NaN or infinite ratio or speed gets here
            throw new IllegalArgumentException(e);
        }
    }
}

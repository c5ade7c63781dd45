// Stand-in for the framework's effect time range.
package project.android.imageprocessing;

public class EffectTimeBean {
    public final long startTime;
    public final long endTime;

    public EffectTimeBean(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }
}

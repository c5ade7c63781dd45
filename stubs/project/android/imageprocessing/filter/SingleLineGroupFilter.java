// Stand-in for the framework's preset filter line: a single-line group with an intensity.
package project.android.imageprocessing.filter;

import java.util.List;

public class SingleLineGroupFilter extends SingleLineGroupFilterPlus {
    private float intensity = 1.0f;

    public SingleLineGroupFilter(List<BasicFilter> filters) {
        super(filters);
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public float getIntensity() {
        return intensity;
    }
}

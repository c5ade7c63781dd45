// Stand-in for the framework's two-input normal blend: keeps which filter feeds which input.
package project.android.imageprocessing.filter.blend;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import project.android.imageprocessing.filter.BasicFilter;

public class NormalBlendFilter extends BasicFilter {
    private final Map<Integer, BasicFilter> locations = new ConcurrentHashMap<>();

    public void registerFilterLocation(BasicFilter filter, int location) {
        locations.put(location, filter);
    }
}

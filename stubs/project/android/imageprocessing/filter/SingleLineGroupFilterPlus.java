// Stand-in for the framework's single-line filter group: keeps its filters in order (end filters last).
package project.android.imageprocessing.filter;

import java.util.ArrayList;
import java.util.List;

public class SingleLineGroupFilterPlus extends GroupFilter {
    private final List<BasicFilter> line = new ArrayList<>();
    private final List<BasicFilter> ends = new ArrayList<>();

    public SingleLineGroupFilterPlus(List<BasicFilter> filters) {
        if (filters != null) {
            line.addAll(filters);
        }
    }

    /** A copy of the line: the filters, then the end filters. */
    public synchronized List<BasicFilter> getFilters() {
        List<BasicFilter> all = new ArrayList<>(line);
        all.addAll(ends);
        return all;
    }

    public synchronized void addHeadFilter(BasicFilter filter) {
        line.add(0, filter);
    }

    /** Appends ahead of the end filters. */
    public synchronized void addFilter(BasicFilter filter) {
        line.add(filter);
    }

    public synchronized void addEndFilter(BasicFilter filter) {
        ends.add(filter);
    }

    public synchronized void removeFilterFromLine(BasicFilter filter) {
        if (!line.remove(filter)) {
            ends.remove(filter);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        for (BasicFilter filter : getFilters()) {
            filter.destroy();
        }
    }
}

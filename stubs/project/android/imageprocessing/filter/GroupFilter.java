// Stand-in for the framework's filter group: keeps its initial, inner and terminal filters and its lock.
package project.android.imageprocessing.filter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GroupFilter extends BasicFilter {
    private final Object lock = new Object();
    private final List<BasicFilter> initialFilters = new CopyOnWriteArrayList<>();
    private final List<BasicFilter> filters = new CopyOnWriteArrayList<>();
    private final List<BasicFilter> terminalFilters = new CopyOnWriteArrayList<>();

    public Object getLockObject() {
        return lock;
    }

    public void registerInitialFilter(BasicFilter filter) {
        initialFilters.add(filter);
    }

    public void registerFilter(BasicFilter filter) {
        filters.add(filter);
    }

    public void registerTerminalFilter(BasicFilter filter) {
        terminalFilters.add(filter);
    }

    public void removeTerminalFilter(BasicFilter filter) {
        terminalFilters.remove(filter);
    }

    @Override
    public void destroy() {
        super.destroy();
        for (List<BasicFilter> list : new List[]{initialFilters, filters, terminalFilters}) {
            for (BasicFilter filter : list) {
                filter.destroy();
            }
        }
    }
}

package unnamed;

import java.util.Comparator;

/**
 * Queue order of PriorityThreadPool with priorities: lower WindowLayer first, and within a layer
 * the task submitted first.
 */
final class PriorityTaskComparator implements Comparator<Runnable> {
    @Override
    public int compare(Runnable r1, Runnable r2) {
        if (r1 instanceof ConfigurableTask && r2 instanceof ConfigurableTask) {
            ConfigurableTask t1 = (ConfigurableTask) r1;
            ConfigurableTask t2 = (ConfigurableTask) r2;
            int i = t1.config.ordinal() - t2.config.ordinal();
            return i != 0 ? i : Long.compare(t1.timestamp, t2.timestamp);
        }
        return 0;
    }
}

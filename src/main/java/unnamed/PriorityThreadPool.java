/*
 * Executor that runs tasks on a ThreadPoolExecutor whose work queue is a PriorityBlockingQueue.
 * Each pool picks one of two static comparators to order that queue. Before queueing, each
 * ConfigurableTask gets a number from a counter shared by all pools, so later submissions carry
 * larger numbers.
 */
package unnamed;

import java.util.Comparator;
import java.util.concurrent.Executor;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class PriorityThreadPool implements Executor {

    private static final AtomicLong idSequence = new AtomicLong(0L);
    private static final ThreadFactory threadFactory = new NumberedThreadFactory();
    private static final Comparator<Runnable> priorityComparator = new PriorityTaskComparator();
    private static final Comparator<Runnable> fifoComparator = new PriorityRunnableComparator();
    //采用线程池对线程进行管理
    private final ThreadPoolExecutor executor;

    public PriorityThreadPool(boolean priorityQueue) {
        this(5, priorityQueue);
    }

    public PriorityThreadPool(int corePoolSize, boolean priorityQueue) {
        //根据参数选择任务队列使用的比较器
        PriorityBlockingQueue queue = new PriorityBlockingQueue(256, priorityQueue ? priorityComparator : fifoComparator);
        //初始化最大池大小为256
        executor = new ThreadPoolExecutor(corePoolSize, 256, 1, TimeUnit.SECONDS, queue, threadFactory);
    }

    public boolean isBusy() {
        // True once every core thread is running a task, for example 5 of 5 with the default
        // constructor.
        return executor.getActiveCount() >= executor.getCorePoolSize();
    }

    @Override
    public void execute(Runnable task) {
        if (task instanceof ConfigurableTask) {
            ((ConfigurableTask) task).timestamp = idSequence.getAndIncrement();
        }
        executor.execute(task);
    }
}

package unnamed;

/** 运行任务 */
public interface TaskRunner {

    /** 运行并且返回结果 */
    <T> T runWithResult(TaskBase<T> task);

    /** 运行Runnable */
    void runAsync(Runnable runnable);

}

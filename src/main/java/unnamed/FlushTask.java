package unnamed;

/**
 * Lets target.flush() be posted as a Runnable.
 */
class FlushTask implements Runnable {
    final AsyncRequest target;

    FlushTask(AsyncRequest target) {
        this.target = target;
    }

    @Override
    public void run() {
        this.target.flush();
    }
}

/*
 * Runnable carrying a WindowLayer config, which falls back to WindowLayer.DEFAULT when null, and a
 * timestamp; run delegates to the wrapped task.
 */
package unnamed;

class ConfigurableTask implements Runnable {

  public final WindowLayer config;

  long timestamp;

  private final Runnable task;

  public ConfigurableTask(WindowLayer cfg, Runnable task) {
    this.config = (cfg == null ? WindowLayer.DEFAULT : cfg);
    this.task = task;
  }

  @Override
  public final void run() {
    task.run();
  }
}

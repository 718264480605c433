package unnamed;

/**
 * Starts an update run against the update server. The server's address is not known and nothing
 * creates UpdateManager's receiver, so no run is made.
 */
public class UpdateStarter {
    public static void start(UpdateChecker checker) {
    }
}

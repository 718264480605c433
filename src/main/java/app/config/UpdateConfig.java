package app.config;

/**
 * Rule update settings.
 */
public class UpdateConfig {
    /** Least time between two update checks, in ms (one day). */
    public static long updateInterval = 24L * 60 * 60 * 1000;
}

package unnamed;

/** The SDK's own databases. */
public enum DbConfig {
    /** Cookies of PersistentCookieStore; a version change rebuilds the tables. */
    COOKIE(new DatabaseClient.DatabaseConfig().setName("cookie.db").setVersion(1)
            .setOpenListener(new DatabaseWalEnabler()).setUpgradeListener(new DatabaseCallback()));

    private final DatabaseClient.DatabaseConfig config;

    DbConfig(DatabaseClient.DatabaseConfig config) {
        this.config = config;
    }

    public DatabaseClient.DatabaseConfig getConfig() {
        return config;
    }
}

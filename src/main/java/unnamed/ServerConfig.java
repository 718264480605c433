/*
 * Immutable holder for a server endpoint's URL, account, region and token, layered on a
 * KeyValuePair built from the access key and key.
 */
package unnamed;

public class ServerConfig extends KeyValuePair {
    private String url;
    private String account;
    private String region;
    private String token;

    public ServerConfig(String key, String region, String accessKey,
                        String account,
                        String url,
                        String token) {
        // The access key is passed first and the key second to the parent constructor.
        super(accessKey, key);
        this.url = url;
        this.token = token;
        this.account = account;
        this.region = region;
    }

    public String getUrl() {
        return url;
    }

    public String getToken() {
        return token;
    }

    public String getAccount() {
        return account;
    }

    public String getRegion() {
        return region;
    }
}

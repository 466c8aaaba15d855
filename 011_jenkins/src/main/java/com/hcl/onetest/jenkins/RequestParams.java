/*
 * Bundles the server, offline token, URL, trust store and an optional team space id for one
 * request; values are set only by the constructors and read back through getters.
 */
package com.hcl.onetest.jenkins;

public class RequestParams {

    private String offlineToken;
    private String server;
    private String url;
    private String teamSpaceId;
    private TrustStore trustStore;

    /**
     * Delegates to the four-argument constructor, then adds teamSpaceId.
     */
    public RequestParams(String server, String offlineToken, String url, TrustStore trustStore, String teamSpaceId) {
        this(server, offlineToken, url, trustStore);
        this.teamSpaceId = teamSpaceId;
    }

    /**
     * Leaves teamSpaceId null.
     */
    public RequestParams(String server, String offlineToken, String url, TrustStore trustStore) {
        this.server = server;
        this.offlineToken = offlineToken;
        this.url = url;
        this.trustStore = trustStore;
    }

    public String getServer() {
        return server;
    }

    public String getOfflineToken() {
        return offlineToken;
    }


    public String getUrl() {
        return url;
    }

    public TrustStore getTrustStore() {
        return trustStore;
    }

    public String getTeamSpaceId() {
        return teamSpaceId;
    }
}

package com.i.api.request;

/**
 * Process-wide request settings: the session token sent in the Cookie header, and the debug
 * server that, when it starts with "http", replaces the default server address.
 */
public class RequestSettingStore {
    private String debugServer;
    private String token;

    private static RequestSettingStore ourInstance = new RequestSettingStore();

    public static RequestSettingStore getInstance() {
        return ourInstance;
    }

    private RequestSettingStore() {
    }

    public String getDebugServer() {
        return debugServer;
    }

    public void setDebugServer(String debugServer) {
        this.debugServer = debugServer;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}

package com.hcl.onetest.jenkins;

/**
 * Trust store handed to server requests: the path of the trust store file and its password. Fields
 * are set only through the constructor, so an instance does not change after it is built.
 */
public class TrustStore {

    private String path;
    private String password;

    public TrustStore(String path, String password) {
        this.path = path;
        this.password = password;
    }

    public String getPath() {
        return path;
    }

    public String getPassword() {
        return password;
    }
}

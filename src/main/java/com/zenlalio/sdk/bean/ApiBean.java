/*
 * Names one API call by host name and path, both fixed when it is constructed.
 */
package com.zenlalio.sdk.bean;

/**
 * 接口描述，Gson 序列化为 {"hostName","path"}
 */
public class ApiBean {
    private String hostName;
    private String path;

    public ApiBean(String hostName, String path) {
        this.hostName = hostName;
        this.path = path;
    }

    public String getHostName() {
        return hostName;
    }

    public String getPath() {
        return path;
    }
}

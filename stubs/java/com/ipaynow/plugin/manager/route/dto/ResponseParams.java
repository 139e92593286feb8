package com.ipaynow.plugin.manager.route.dto;

/**
 * Stand-in for the ipaynow payment plugin's result (outside billing SDK): respCode "00" paid,
 * "01" failed, "02" cancelled, "03" unknown; errorCode and respMsg tell why.
 */
public class ResponseParams {
    public String respCode;
    public String errorCode;
    public String respMsg;
}

/*
 * Fixed HTTPS endpoints of the review-reward server for submitting info and checking status.
 */
package com.xy.praise;

/**
 * Review-reward server.
 */
public class ApiUrls {
    public static final String SUBMIT_INFO_URL = "https://www.publisher.example/xyapi/praise/submitInfo";
    public static final String CHECK_STATUS_URL = "https://www.publisher.example/xyapi/praise/checkStatus";
}

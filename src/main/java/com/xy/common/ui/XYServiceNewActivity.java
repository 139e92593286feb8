package com.xy.common.ui;

import com.xy.common.network.XYService;

/**
 * The customer service (help) page.
 */
public class XYServiceNewActivity extends XYWebActivity {

    @Override
    String pageUrl() {
        return XYService.baseUrl + "service.html";
    }
}

package com.xy.common.ui;

import com.xy.common.data.XYConfigJson;
import com.xy.common.network.XYService;

/**
 * The customer service (help) page.
 */
public class XYServiceNewActivity extends XYWebActivity {

    @Override
    String configUrl(XYConfigJson config) {
        return config.service_url;
    }

    @Override
    String defaultUrl() {
        return XYService.baseUrl + "service.html";
    }
}

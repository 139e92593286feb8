package com.xy.common.ui;

import com.xy.common.data.XYConfigJson;
import com.xy.common.network.XYService;

/**
 * The game guide (raiders) page.
 */
public class XYRaidersActivity extends XYWebActivity {

    @Override
    String configUrl(XYConfigJson config) {
        return config.raiders_url;
    }

    @Override
    String defaultUrl() {
        return XYService.baseUrl + "raiders.html";
    }
}

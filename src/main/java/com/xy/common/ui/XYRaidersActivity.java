package com.xy.common.ui;

import com.xy.common.network.XYService;

/**
 * The game guide (raiders) page.
 */
public class XYRaidersActivity extends XYWebActivity {

    @Override
    String pageUrl() {
        return XYService.baseUrl + "raiders.html";
    }
}

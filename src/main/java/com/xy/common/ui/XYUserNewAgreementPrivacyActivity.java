package com.xy.common.ui;

import com.xy.common.network.XYService;

/**
 * The user agreement and privacy policy page.
 */
public class XYUserNewAgreementPrivacyActivity extends XYWebActivity {

    @Override
    String pageUrl() {
        return XYService.baseUrl + "useragreement.html";
    }
}

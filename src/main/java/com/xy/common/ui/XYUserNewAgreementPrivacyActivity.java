package com.xy.common.ui;

import com.xy.common.data.XYConfigJson;
import com.xy.common.network.XYService;

/**
 * The user agreement and privacy policy page.
 */
public class XYUserNewAgreementPrivacyActivity extends XYWebActivity {

    @Override
    String configUrl(XYConfigJson config) {
        return config.agreement_url;
    }

    @Override
    String defaultUrl() {
        return XYService.baseUrl + "useragreement.html";
    }
}

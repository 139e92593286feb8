/*
 * Listener that initIfNeeded passes to DeviceIdHelper.obtainOaid. Its body matches
 * DeviceIdCallback: it stores the OAID, udid and OS version on the controller for buildHeader,
 * then releases the helper.
 */
package com.zenlalio.appdata;

import com.zenlalio.sdk.common.utils.DeviceIdHelper;
import com.zenlalio.sdk.common.utils.OnObtainListener;

public final class DeviceIdRetryCallback implements OnObtainListener {
    public final AppDataAgentController controller;

    public DeviceIdRetryCallback(AppDataAgentController controller) {
        this.controller = controller;
    }

    @Override
    public final void onObtainSuccess(String oaid) {
        AppDataAgentController.setOaid(controller, oaid);
        AppDataAgentController.setUdid(controller, DeviceIdHelper.getUdid());
        AppDataAgentController.setOsVersion(controller, DeviceIdHelper.getOsVersion());
        DeviceIdHelper.release();
    }
}

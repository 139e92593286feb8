/*
 * Listener that initialize passes to DeviceIdHelper.obtainOaid. When the OAID arrives, it stores
 * the OAID, udid and OS version on the controller for buildHeader to use, then releases the
 * helper.
 */
package com.zenlalio.appdata;

import com.zenlalio.sdk.common.utils.DeviceIdHelper;
import com.zenlalio.sdk.common.utils.OnObtainListener;

public final class DeviceIdCallback implements OnObtainListener {
    public final AppDataAgentController controller;

    public DeviceIdCallback(AppDataAgentController controller) {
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

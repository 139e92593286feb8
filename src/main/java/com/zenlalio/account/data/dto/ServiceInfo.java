/*
 * Carries a user's coolId, phone and service token; coolId and the token are fixed at
 * construction, while the phone can be replaced later through setPhone.
 */
package com.zenlalio.account.data.dto;

import com.zenlalio.account.api.CPServiceInfo;

public class ServiceInfo {

    private final String coolId;
    private String phone;
    private final String serviceToken;

    /**
     * Copies the three values out of the given CPServiceInfo; a null argument throws
     * NullPointerException.
     */
    public ServiceInfo(CPServiceInfo serviceInfo) {
        phone = serviceInfo.getPhone();
        coolId = serviceInfo.getCoolId();
        serviceToken = serviceInfo.getServiceToken();
    }

    public ServiceInfo(String coolId, String phone, String serviceToken) {
        this.phone = phone;
        this.coolId = coolId;
        this.serviceToken = serviceToken;
    }

    public String getCoolId() {
        return coolId;
    }

    public String getPhone() {
        return phone;
    }

    public String getServiceToken() {
        return serviceToken;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public String toString() {
        return "ServiceInfo{" +
                "coolId='" + coolId + '\'' +
                ", phone='" + phone + '\'' +
                ", serviceToken='" + serviceToken + '\'' +
                '}';
    }
}

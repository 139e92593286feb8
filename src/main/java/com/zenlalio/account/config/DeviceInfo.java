/*
 * Mutable holder of device identifiers (udid, oaid, vaid, aaid, imei) plus an OS flag and its
 * version. CommonConfig creates it with empty values and overwrites every field in place through
 * updateDeviceInfo once the device ids arrive, so anyone holding the same instance sees the
 * update.
 */
package com.zenlalio.account.config;

public class DeviceInfo {

    private String udid;

    private String oaid;


    private String vaid;


    private String aaid;


    private String imei;

    private boolean coolOs;

    private String coolOsVersion;

    /**
     * All strings start empty rather than null, and coolOs starts false.
     */
    public DeviceInfo() {
        this("", "", "", "", "", false, "");
    }

    public DeviceInfo(String udid, String oaid, String vaid, String aaid, String imei, boolean coolOs, String coolOsVersion) {
        this.udid = udid;
        this.oaid = oaid;
        this.vaid = vaid;
        this.aaid = aaid;
        this.imei = imei;
        this.coolOs = coolOs;
        this.coolOsVersion = coolOsVersion;
    }

    public String getAaid() {
        return aaid;
    }

    public String getCoolOsVersion() {
        return coolOsVersion;
    }

    /**
     * Returns an empty string whatever imei holds, while toString still prints the stored field.
     */
    public String getImei() {
        return "";
    }

    public String getOaid() {
        return oaid;
    }

    public String getUdid() {
        return udid;
    }

    public String getVaid() {
        return vaid;
    }

    public boolean isCoolOs() {
        return coolOs;
    }

    @Override
    public String toString() {
        return "DeviceInfo{" +
                "udid='" + udid + '\'' +
                ", oaid='" + oaid + '\'' +
                ", vaid='" + vaid + '\'' +
                ", aaid='" + aaid + '\'' +
                ", imei='" + imei + '\'' +
                ", coolOs=" + coolOs +
                ", coolOsVersion='" + coolOsVersion + '\'' +
                '}';
    }

    /**
     * Replaces all seven fields at once with no null checks, so null arguments are stored as
     * given.
     */
    public void updateDeviceInfo(String udid, String oaid, String vaid, String aaid, String imei, boolean coolOs, String coolOsVersion) {
        this.udid = udid;
        this.oaid = oaid;
        this.vaid = vaid;
        this.aaid = aaid;
        this.imei = imei;
        this.coolOs = coolOs;
        this.coolOsVersion = coolOsVersion;
    }

}

/*
 * Read-only access to the account's phone number, coolId and service token.
 */
package com.zenlalio.account.api;

/**
 * 帐号服务信息：手机号、coolId 与 serviceToken
 */
public interface CPServiceInfo {

    String getPhone();

    String getCoolId();

    String getServiceToken();
}

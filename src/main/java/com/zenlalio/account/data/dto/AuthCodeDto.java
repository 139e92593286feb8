/*
 * Holds the auth code from a token exchange; toString masks it, so logs never show it.
 */
package com.zenlalio.account.data.dto;

/**
 * Token exchange result: {"authCode":"..."}.
 */
public class AuthCodeDto {

    private String authCode;

    public String getAuthCode() {
        return authCode;
    }

    @Override
    public String toString() {
        return "AuthCodeDto{authCode=***}";
    }
}

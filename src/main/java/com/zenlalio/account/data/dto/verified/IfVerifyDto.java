/*
 * Holds whether the user has passed real-name verification; the value defaults to false when never
 * set.
 */
package com.zenlalio.account.data.dto.verified;

/**
 * 是否已实名: {"verified":true}
 */
public class IfVerifyDto {

    private boolean verified;

    public boolean isVerified() {
        return verified;
    }

    @Override
    public String toString() {
        return "IfVerifyDto{verified=" + verified + "}";
    }
}

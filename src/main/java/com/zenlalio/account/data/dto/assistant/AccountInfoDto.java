/*
 * Read-only holder of a user's nickname and avatar image URL; with only getters, nothing in this
 * class changes them, and either may be null.
 */
package com.zenlalio.account.data.dto.assistant;

/**
 * 用户信息: {"nickname":"...","avator":"<url>"}
 */
public class AccountInfoDto {

    private String nickname;

    private String avator;

    public String getNickname() {
        return nickname;
    }

    public String getAvator() {
        return avator;
    }

    @Override
    public String toString() {
        return "AccountInfoDto{nickname='" + nickname + "', avator='" + avator + "'}";
    }
}

/*
 * One anti-addiction text entry: a type naming the case it applies to, plus the title and message
 * to show. VerifiedConfigDto keeps a list of these.
 */
package com.zenlalio.account.data.dto.verified;

/**
 * 防沉迷文案: {"type":"timeLimit|ageLimit|timeOut|forcedOut","title":"...","msg":"..."}
 */
public class CopywritingDto {

    private String type;

    private String title;

    private String msg;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "CopywritingDto{type='" + type + "', title='" + title + "', msg='" + msg + "'}";
    }
}

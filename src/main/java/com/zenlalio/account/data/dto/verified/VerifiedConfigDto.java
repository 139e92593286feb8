/*
 * Real-name and anti-addiction config: login status, time allowance and time already logged. The
 * raw copywriting string and its parsed list sit side by side; setInternalCopywriting stores the
 * parsed list, and toString prints only that list.
 */
package com.zenlalio.account.data.dto.verified;

import java.util.List;

/**
 * 实名/防沉迷配置: {"canLoginStatus":0,"canLoggedTime":-1,"loggedTime":0,"copywriting":"[{...}]"}.
 * canLoggedTime -1 means no limit; copywriting is a JSON array in a string, parsed into
 * internalCopywriting by the client.
 */
public class VerifiedConfigDto {

    private int canLoginStatus;

    private long canLoggedTime;

    private long loggedTime;

    private String copywriting;

    private List<CopywritingDto> internalCopywriting;

    public int getCanLoginStatus() {
        return canLoginStatus;
    }

    public long getCanLoggedTime() {
        return canLoggedTime;
    }

    public long getLoggedTime() {
        return loggedTime;
    }

    /**
     * Adds to the running total in place, for example loggedTime 600 plus 60 gives 660; nothing
     * here compares the total against canLoggedTime.
     */
    public void appendLoggedTime(long time) {
        loggedTime += time;
    }

    public String getCopywriting() {
        return copywriting;
    }

    public List<CopywritingDto> getInternalCopywriting() {
        return internalCopywriting;
    }

    public void setInternalCopywriting(List<CopywritingDto> internalCopywriting) {
        this.internalCopywriting = internalCopywriting;
    }

    @Override
    public String toString() {
        return "VerifiedConfigDto{canLoginStatus=" + canLoginStatus + ", canLoggedTime=" + canLoggedTime
                + ", loggedTime=" + loggedTime + ", internalCopywriting=" + internalCopywriting + "}";
    }
}

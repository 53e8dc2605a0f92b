// Stand-in for Huawei Mobile Services' status of an answer: not the real library.
package com.huawei.hms.common;

import android.app.PendingIntent;
import android.content.Intent;

/**
 * A status code and, where the user has a step to take, the screen for it.
 */
public class Status {
    private final int statusCode;
    private final PendingIntent resolution;
    private final Intent resolutionIntent;

    public Status(int statusCode, PendingIntent resolution, Intent resolutionIntent) {
        this.statusCode = statusCode;
        this.resolution = resolution;
        this.resolutionIntent = resolutionIntent;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public PendingIntent getResolution() {
        return resolution;
    }

    public Intent getResolutionIntent() {
        return resolutionIntent;
    }

    public boolean hasResolution() {
        return resolution != null || resolutionIntent != null;
    }
}

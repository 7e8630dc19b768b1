// Stand-in for the LINE login SDK's login result (com.linecorp.linesdk:linesdk), which no registry
// here serves: success and the profile of the test account.
package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.LineProfile;

public class LineLoginResult {
    private final LineProfile lineProfile;

    LineLoginResult(String userId) {
        lineProfile = userId == null ? null : new LineProfile(userId);
    }

    public boolean isSuccess() {
        // Success here means only that a profile exists.
        return lineProfile != null;
    }

    public LineProfile getLineProfile() {
        return lineProfile;
    }
}

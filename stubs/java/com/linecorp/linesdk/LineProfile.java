// Stand-in for the LINE login SDK's profile (com.linecorp.linesdk:linesdk), which no registry here
// serves: only the user id the app reads.
package com.linecorp.linesdk;

public class LineProfile {
    private final String userId;

    public LineProfile(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}

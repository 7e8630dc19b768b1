// Stand-in for the Kakao SDK user model (com.kakao.sdk:v2-user), which no registry here serves:
// only the member the app calls.
package com.kakao.sdk.user.model;

public class User {
    private final Long id;

    public User(Long id) {
        this.id = id;
    }

    /** The test account's number, e.g. 9000000001. */
    public Long getId() {
        return id;
    }
}

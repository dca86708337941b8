// Stand-in for the LINE SDK: the result Intent holds "id", "id_token".
package com.linecorp.linesdk;

public final class LineProfile {
    private final String userId;

    public LineProfile(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}

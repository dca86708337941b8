// Stand-in for the LINE SDK: the result Intent holds "id", "id_token".
package com.linecorp.linesdk;

public final class LineIdToken {
    private final String rawString;

    public LineIdToken(String rawString) {
        this.rawString = rawString;
    }

    public String getRawString() {
        return rawString;
    }
}

// Stand-in for the LINE SDK: the result Intent holds "id", "id_token".
package com.linecorp.linesdk;

public enum LineApiResponseCode {
    SUCCESS, CANCEL, INTERNAL_ERROR
}

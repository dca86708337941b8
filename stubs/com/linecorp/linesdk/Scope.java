// Stand-in for the LINE SDK: the result Intent holds "id", "id_token".
package com.linecorp.linesdk;

public enum Scope {
    PROFILE, OPENID_CONNECT
}

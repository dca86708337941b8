// Stand-in for the Facebook SDK: no login here; a share succeeds.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}

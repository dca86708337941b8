// Stand-in for the Facebook SDK: no login here; a share succeeds.
package com.facebook.share;

public interface Sharer {
    final class Result {
    }
}

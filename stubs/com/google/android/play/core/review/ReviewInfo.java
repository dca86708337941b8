// Stand-in for Play In-App Review: both flows succeed.
package com.google.android.play.core.review;

public final class ReviewInfo {
    ReviewInfo() {
    }
}

// Stand-in for Play in-app review (Play Core 1.x), which no registry here serves.
package com.google.android.play.core.review;

public class ReviewInfo {
}

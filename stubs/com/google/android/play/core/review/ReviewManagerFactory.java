// Stand-in for Play Core's ReviewManagerFactory: its managers succeed and record each launched flow.
// Test hooks: getLaunchedActivities() lists the activities a review flow was launched on, oldest first;
// reset() clears that list.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;

import com.google.android.play.core.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class ReviewManagerFactory {
    private static final List<Activity> launched = new ArrayList<>();

    public static ReviewManager create(Context context) {
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                // Always succeeds; the real request can fail.
                return new Task<>(new ReviewInfo());
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                launched.add(activity);
                return new Task<>(null);
            }
        };
    }

    public static List<Activity> getLaunchedActivities() {
        return new ArrayList<>(launched);
    }

    public static void reset() {
        launched.clear();
    }
}

/*
 * Maps each named screen transition to a pair of the platform's built-in enter and exit animation
 * resources, and applies that pair to an Activity.
 */
package com.i.core.utils;

import android.app.Activity;

/**
 * Plays the transition of a screen change with the platform's own animations.
 */
public class TransactionUtil {

    public enum Transaction {
        PUSH_IN(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

        final int enterAnim;
        final int exitAnim;

        Transaction(int enterAnim, int exitAnim) {
            this.enterAnim = enterAnim;
            this.exitAnim = exitAnim;
        }
    }

    public static void doAnimationWith(Activity activity, Transaction transaction) {
        // overridePendingTransition only affects the transition that is about to run, so this must
        // be called right after startActivity or finish.
        activity.overridePendingTransition(transaction.enterAnim, transaction.exitAnim);
    }
}

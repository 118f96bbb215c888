/*
 * Static helpers for view animations. collapse and expand animate a view's layout height between
 * zero and its measured height, while startPulse and the rotate methods build ObjectAnimators on
 * the alpha and rotation properties. The height animations start themselves and return their
 * duration; the returned ObjectAnimators are left for the caller to start.
 */
package com.quarinex.scanner.gui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

public abstract class ViewAnimations {

    /**
     * Bounds in milliseconds for the height animations, which otherwise run at one millisecond per
     * dp of height; e.g. at density 2 a 400 px view takes 200, raised to 300, and 3000 px gives
     * 1500, lowered to 1000.
     */
    private static int MAX_DURATION = 1000;
    private static int MIN_DURATION = 300;

    public static long collapse(View expandCollapseView) {
        // Height is captured once from the last measure pass, so the view must already have been
        // measured for the collapse to start from its real size.
        final int height = expandCollapseView.getMeasuredHeight();
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the final frame the view is hidden as GONE instead of being set to zero
                // height; its layout params keep the last intermediate height.
                if (interpolatedTime == 1) {
                    expandCollapseView.setVisibility(View.GONE);
                } else {
                    // Height shrinks linearly with interpolated time, e.g. 200 px at time 0.25
                    // gives 150 px.
                    expandCollapseView.getLayoutParams().height = height - (int) (height * interpolatedTime);
                    expandCollapseView.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        // 1dp/ms
        a.setDuration(
                Math.max(
                        Math.min((int)(height / expandCollapseView.getContext().getResources().getDisplayMetrics().density), MAX_DURATION),
                        MIN_DURATION
                )
        );
        expandCollapseView.startAnimation(a);
        return a.getDuration();
    }

    public static long expand(View expandCollapseView) {
        // Measures the view first to get its target height before it is shown.
        expandCollapseView.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int height = expandCollapseView.getMeasuredHeight();
        // Height is set to zero before the view becomes visible, so it grows from nothing.
        expandCollapseView.getLayoutParams().height = 0;
        expandCollapseView.setVisibility(View.VISIBLE);

        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // At the end the height goes back to WRAP_CONTENT instead of the fixed measured
                // value, so later content changes can still resize the view.
                expandCollapseView.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int)(height * interpolatedTime);
                expandCollapseView.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Expansion speed (1dp/ms)
        animation.setDuration(
                Math.max(
                        Math.min(
                                (int)(height / expandCollapseView.getContext().getResources().getDisplayMetrics().density),
                                MAX_DURATION),
                        MIN_DURATION)
        );
        expandCollapseView.startAnimation(animation);
        return animation.getDuration();
    }

    public static ObjectAnimator startPulse(View view, int duration){
        // Alpha runs from 0 to 0.9 and back forever because of INFINITE with REVERSE, so the pulse
        // only stops when the caller ends or cancels it.
        ObjectAnimator buttonPulse = ObjectAnimator.ofFloat(view, "alpha", 0f, 0.9f);
        buttonPulse.setDuration(duration);
        buttonPulse.setRepeatCount(ObjectAnimator.INFINITE);
        buttonPulse.setRepeatMode(ObjectAnimator.REVERSE);

        buttonPulse.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                // When the pulse ends, its listeners are removed and the view is reset to full
                // opacity instead of keeping its last pulse alpha.
                animator.removeAllListeners();
                view.setAlpha(1f);
            }
        });

        return buttonPulse;
    }

    /**
     * Rotates the given view from the given degrees to the given degrees in a short animation.
     */
    public static ObjectAnimator rotate(View viewToAnimate, float compoundDegreesFrom, float degressTo) {
        return rotateWithDuration(viewToAnimate, compoundDegreesFrom, degressTo, 300);
    }

    /**
     * Rotates the given view in an animation having the given durationMillis.
     * @see #rotate(View, float, float)
     */
    public static ObjectAnimator rotateWithDuration(View viewToAnimate, float compoundDegreesFrom, float degressTo, long durationMillis) {
        // take the shorter way round
        while (degressTo < compoundDegreesFrom && compoundDegreesFrom - degressTo > 180) {
            // Shifts the target by full turns until the gap is at most 180 degrees; e.g. 350 to 10
            // becomes 350 to 370, a 20-degree turn instead of 340.
            degressTo += 360;
        }
        while (compoundDegreesFrom < degressTo && degressTo - compoundDegreesFrom > 180) {
            // Mirrors the loop above by raising the start instead; e.g. 10 to 350 becomes 370 to
            // 350.
            compoundDegreesFrom += 360;
        }

        ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(viewToAnimate, "rotation", compoundDegreesFrom, degressTo);
        rotateAnim.setDuration(durationMillis);
        // Linear interpolation keeps a constant angular speed instead of the animator's default
        // easing.
        rotateAnim.setInterpolator(new LinearInterpolator());
        return rotateAnim;
    }

}

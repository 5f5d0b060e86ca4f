package com.pritelor.developers.library.edit.widget.util;

import androidx.recyclerview.widget.RecyclerView;

public class AnimationUtils {

    /**
     * Gives the animator the durations used by the sticker lists and hands it back.
     */
    public static RecyclerView.ItemAnimator getItemAnimator(RecyclerView.ItemAnimator animator) {
        animator.setAddDuration(300);
        animator.setRemoveDuration(300);
        animator.setMoveDuration(300);
        animator.setChangeDuration(300);
        return animator;
    }
}

/*
 * Maps mood ids to animation, still-drawable and label resources through three parallel arrays
 * indexed by id, with seven entries each. Lookups clamp any out-of-range id to 0, so an unknown
 * mood gets the first entry instead of an exception. getMoods builds one Mood per index.
 */
package com.yy.yychat.misc;

import android.graphics.drawable.AnimationDrawable;
import android.util.SparseArray;

import com.yy.yychat.R;
import com.yy.yychat.appmodel.domain.Mood;

import java.util.ArrayList;
import java.util.List;

public final class MoodResources {

    private static final int[] moodAnimations;

    private static final int[] moodDrawables;

    private static final int[] moodTexts;

    static {
        // The three arrays must keep the same order and length, because one index selects an entry
        // from each.
        moodAnimations = new int[] { R.anim.animation_mood_happy, R.anim.animation_mood_sad, R.anim.animation_mood_angry, R.anim.animation_mood_boring,
                R.anim.animation_mood_dese, R.anim.animation_mood_daze, R.anim.animation_mood_bad_smile };
        moodDrawables = new int[] { R.drawable.mood_happy_1, R.drawable.mood_sad_1, R.drawable.mood_angry_1, R.drawable.mood_boring_1, R.drawable.mood_dese_1,
                R.drawable.mood_daze_1, R.drawable.mood_smile_1 };

        moodTexts = new int[] { R.string.mood01, R.string.mood02, R.string.mood03, R.string.mood04, R.string.mood05, R.string.mood06, R.string.mood07, };
    }

    private static SparseArray<AnimationDrawable> animationCache = new SparseArray<AnimationDrawable>(moodAnimations.length);

    public static int getMoodAnimation(int moodId) {
        // For example, moodId 7 or -1 both become 0 and return the first animation.
        if (moodId >= moodAnimations.length || moodId < 0) {
            moodId = 0;
        }
        return moodAnimations[moodId];
    }

    public static int getMoodDrawable(int moodId) {
        if (moodId >= moodDrawables.length || moodId < 0) {
            moodId = 0;
        }
        return moodDrawables[moodId];
    }

    public static List<Mood> getMoods() {
        List<Mood> list = new ArrayList<Mood>();
        // The loop runs over the animation count, so a shorter moodTexts would throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < moodAnimations.length; i++) {
            // Each Mood gets its index as id, the animation rather than the still drawable, and
            // the label.
            Mood mood = new Mood(i, moodAnimations[i], moodTexts[i]);
            list.add(mood);
        }
        return list;
    }
}

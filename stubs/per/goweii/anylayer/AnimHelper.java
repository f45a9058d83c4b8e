package per.goweii.anylayer;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Stand-in for AnyLayer's AnimHelper (per.goweii.anylayer): slides a view in from, or out to, the
 * bottom of its parent.
 */
public class AnimHelper {

    public static Animator createBottomInAnim(View target) {
        return ObjectAnimator.ofFloat(target, "translationY", bottomOffset(target), 0);
    }

    public static Animator createBottomOutAnim(View target) {
        return ObjectAnimator.ofFloat(target, "translationY", 0, bottomOffset(target));
    }

    private static float bottomOffset(View target) {
        View parent = (View) target.getParent();
        return parent != null ? parent.getHeight() - target.getTop() : target.getHeight();
    }
}

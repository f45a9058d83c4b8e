/*
 * Scales dp by the system display density; for example, 8dp at density 3.0 gives 24px.
 */
package metronome.app.core.shared.util;

import android.content.res.Resources;

public class DensityUtils {

    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}

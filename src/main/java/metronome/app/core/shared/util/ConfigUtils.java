package metronome.app.core.shared.util;

import android.content.Context;
import android.widget.Toast;

import com.bafenyi.zh.bafenyilib.config.BFYConfig;

import java.util.Locale;

/**
 * Remote switches of the free plan and small shared helpers.
 */
public class ConfigUtils {

    /**
     * Elapsed seconds as mm:ss, or h:mm:ss from one hour on.
     */
    public static String formatSeconds(int seconds) {
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String formatTime(int seconds) {
        return formatSeconds(seconds);
    }

    /**
     * The free plan's play quota is in force, as the remote "isAdOpen" switch says.
     */
    public static boolean isAdEnabled() {
        return Boolean.parseBoolean(BFYConfig.getOtherParamsForKey("isAdOpen", "true"));
    }

    public static boolean isPlayLimited() {
        return isAdEnabled();
    }

    /**
     * Pro is offered, as the remote "isProOpen" switch says.
     */
    public static boolean isProAvailable() {
        return Boolean.parseBoolean(BFYConfig.getOtherParamsForKey("isProOpen", "true"));
    }

    /**
     * There is no quota to show: the user has Pro, or plays are not limited.
     */
    public static boolean shouldHideTimes() {
        return SpUtils.getBoolean("isPro", false) || !isAdEnabled();
    }

    public static boolean isTimesHidden() {
        return shouldHideTimes();
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}

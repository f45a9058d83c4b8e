package com.bafenyi.zh.bafenyilib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.bafenyi.zh.bafenyilib.base.BFYBaseActivity;
import com.bafenyi.zh.bafenyilib.config.BFYConfig;
import com.bafenyi.zh.bafenyilib.util.Enum.UrlType;

/**
 * Stand-in for the maker's SDK calls (com.bafenyi.zh.bafenyilib): pages, sharing and rating start
 * the plain Android intents, and the Pro purchase, which no store can serve here, answers unpaid
 * unless a test has called setPaidForTest.
 */
public class BFYMethod {
    private static boolean paidForTest;

    public interface PayListener {
        void onPayResult(boolean paid);
    }

    /**
     * Opens the page of the given type; its address is the remote parameter of the type's name.
     */
    public static void openUrl(BFYBaseActivity activity, UrlType type) {
        Uri page = Uri.parse(BFYConfig.getOtherParamsForKey(type.name(), "about:blank"));
        activity.startActivity(new Intent(Intent.ACTION_VIEW, page));
    }

    public static void share(Activity activity) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString());
        activity.startActivity(Intent.createChooser(send, null));
    }

    public static void score(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
    }

    /**
     * Buys Pro; the answer comes on the main thread after this returns.
     */
    public static void pay(Activity activity, PayListener listener) {
        final boolean paid = paidForTest;
        new Handler(Looper.getMainLooper()).post(() -> listener.onPayResult(paid));
    }

    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }
}

/*
 * Shows the installed version and links to the privacy policy and user agreement pages; on
 * creation it stores the current remote privacy-policy value, which MainActivity compares on
 * resume.
 */
package com.vr9.cv62.tvl;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.bafenyi.zh.bafenyilib.BFYMethod;
import com.bafenyi.zh.bafenyilib.base.BFYBaseActivity;
import com.bafenyi.zh.bafenyilib.config.BFYConfig;
import com.bafenyi.zh.bafenyilib.util.Enum.UrlType;

import metronome.app.core.shared.util.SpUtils;

/**
 * The version, privacy policy and terms. Opening it stores the privacy policy shown, which clears
 * the red points.
 */
public class AboutActivity extends BFYBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        SpUtils.putString("PrivacyPolicy", BFYConfig.getOtherParamsForKey("PrivacyPolicy", ""));
        try {
            // The label shows the prefix plus versionName; if the lookup throws, the trace is
            // logged and the label keeps its layout text.
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.tv_version)).setText("版本 " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Each link opens through the library's URL helper with its own URL type.
        findViewById(R.id.tv_privacy).setOnClickListener(v -> BFYMethod.openUrl(this, UrlType.UrlTypePrivacy));
        findViewById(R.id.tv_terms).setOnClickListener(v -> BFYMethod.openUrl(this, UrlType.UrlTypeUserAgreement));
    }
}

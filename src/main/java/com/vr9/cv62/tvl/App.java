/*
 * Sets up the preferences helper and LitePal once per process, before any screen reads them.
 */
package com.vr9.cv62.tvl;

import android.app.Application;

import metronome.app.core.shared.util.SpUtils;

import org.litepal.LitePal;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SpUtils.init(this);
        LitePal.initialize(this);
    }
}

/*
 * Initializes the SupportApp helper with the application object when the application is created.
 */
package com.fenletia.audiomusic.editor;

import android.app.Application;

import appmake.support.SupportApp;

public class RxApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        SupportApp.initialize(this);
    }
}

// Stand-in for the login and payment SDK's Application base class (the SDK is not rebuilt here): it
// starts the activity tracking when the application is created.
package com.weltania.android;

import android.app.Application;

import com.weltania.android.core.BRActivityManager;

public class BRApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        BRActivityManager.init(this);
    }
}

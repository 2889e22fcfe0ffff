// Stand-in for the game SDK's Application, which the host's FakeApplication extends: a plain
// Application.
package com.weltania.android;

import android.app.Application;

public class GameApp extends Application {
}

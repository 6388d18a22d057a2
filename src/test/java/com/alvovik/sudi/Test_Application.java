package com.alvovik.sudi;

import com.alvovik.sudi.FrameWork.Application.SD_Application;

import java.io.File;

/** The host's part: Robolectric leaves the native-library folder that Fresco's SoLoader reads unset. */
public class Test_Application extends SD_Application {
    @Override
    public void onCreate() {
        File lib = new File(getFilesDir(), "lib");
        lib.mkdirs();
        getApplicationInfo().nativeLibraryDir = lib.getPath();
        Thread.UncaughtExceptionHandler jvm = Thread.getDefaultUncaughtExceptionHandler();
        super.onCreate();
        // Bugly's crash handler ends the process: a Util_Toast timer that outlives its test would end the test JVM.
        Thread.setDefaultUncaughtExceptionHandler(jvm);
    }
}

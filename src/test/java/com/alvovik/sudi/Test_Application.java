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
        super.onCreate();
    }
}

package com.bl.twd.storage;

import com.bl.twd.BaseApplication;
import com.orhanobut.hawk.Hawk;

/** Opens the app's key-value store (Hawk) once the storage setup at start has run. */
public class StorageHelper {

    public static void init() {
        if (!Hawk.isBuilt()) {
            Hawk.init(BaseApplication.getAppContext()).build();
        }
    }
}

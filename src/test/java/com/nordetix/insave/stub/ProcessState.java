package com.nordetix.insave.stub;

import com.nordetix.apps.LoadAndroidAppTask;
import com.nordetix.apps.LoadAppInfoTask;
import com.nordetix.apps.db.DatabaseHelper;
import com.nordetix.apps.db.SQLiteMoreAppDatabase;
import com.nordetix.insave.MyApp;

import java.lang.reflect.Field;

/**
 * The app's process-wide singletons. Each test is a new start of the app, as a new process
 * would be: after a test they are cleared, so that the next test's MyApp sets them up again.
 */
public final class ProcessState {

    private ProcessState() {
    }

    public static void reset() throws Exception {
        if (MyApp.imageLoader.isInited()) {
            MyApp.imageLoader.destroy();
        }
        clear(LoadAppInfoTask.class, "mInstance");
        clear(LoadAndroidAppTask.class, "mInstance");
        clear(SQLiteMoreAppDatabase.class, "instance");
        DatabaseHelper.applicationStart(null);
    }

    private static void clear(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}

package com.nordetix.insave.stub;

import com.nordetix.apps.LoadAndroidAppTask;
import com.nordetix.apps.LoadAppInfoTask;
import com.nordetix.apps.db.DatabaseHelper;
import com.nordetix.apps.db.SQLiteMoreAppDatabase;

import java.lang.reflect.Field;

/**
 * The app's process-wide singletons. Each test is a new start of the app, as a new process
 * would be: after a test they are cleared, so that the next test's MyApp sets them up again
 * (the image loader is let go by {@link FreshStartApp} as the next test starts).
 */
public final class ProcessState {

    private ProcessState() {
    }

    /**
     * Fields are cleared by name through reflection, so a renamed field fails here with
     * NoSuchFieldException.
     */
    public static void reset() throws Exception {
        clear(LoadAppInfoTask.class, "mInstance");
        clear(LoadAndroidAppTask.class, "mInstance");
        clear(SQLiteMoreAppDatabase.class, "instance");
        DatabaseHelper.applicationStart(null);
    }

    private static void clear(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        // The owner object is null, which works only for static fields; an instance field would
        // throw here.
        field.set(null, null);
    }
}

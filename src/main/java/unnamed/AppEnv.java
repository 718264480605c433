/*
 * Holds process-wide references (the application Context, a TaskRunner and a ValueConverter) in
 * static fields of the nested Registry and hands them out through AppEnv's static getters.
 * Registry.init should be called first with the application context. Otherwise getAppContext tries
 * to borrow the layout-preview render context and throws if that fails. buildRequest only
 * delegates DatabaseClient creation to TaskFactory.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

public class AppEnv {

    public static class Registry {
        static {
            // Runs once, when Registry is first initialized, which also happens the first time an
            // AppEnv getter reads a Registry field.
            Bootstrap.init();
        }

        private static Context appContext;
        private static TaskRunner settings;
        private static ValueConverter store;

        public static void init(Context appContext) {
            Registry.appContext = appContext;
        }

        public static void setSettings(TaskRunner settings) {
            // Only the first non-null settings object is kept and later calls are ignored, whereas
            // setStore always overwrites.
            if (Registry.settings == null) {
                Registry.settings = settings;
            }
        }

        public static void setStore(ValueConverter store) {
            Registry.store = store;
        }
    }

    public static Context getAppContext() {
        if (Registry.appContext == null) {
            // Without a registered context, fall back to the layout preview's render context
            try {
                Context actionContext = (Context) Class.forName("com.android.layoutlib.bridge.impl.RenderAction").getDeclaredMethod("getCurrentContext").invoke(null);
                Registry.appContext = new ContextApplication(actionContext);
            } catch (Throwable thrown) {
                throw new RuntimeException("please invoke AppEnv.Registry.init(applicationContext) on Application#onCreate() and register your Application in manifest.");
            }
        }
        return Registry.appContext;
    }

    /**
     * Minimal Application whose base context is the wrapped one, so a plain Context can be stored
     * where the application context is kept.
     */
    static class ContextApplication extends Application {
        public ContextApplication(Context wrappedContext) {
            attachBaseContext(wrappedContext);
        }
    }

    public static TaskRunner getSettings() {
        return Registry.settings;
    }

    public static ValueConverter getStore() {
        // A missing store triggers HttpRequestService.register() before the field is read and
        // returned.
        if (Registry.store == null) {
            HttpRequestService.register();
        }
        return Registry.store;
    }

    public static DatabaseClient buildRequest(DatabaseClient.DatabaseConfig dsConfig) {
        return TaskFactory.create(dsConfig);
    }
}

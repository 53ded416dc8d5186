package cysanex.com.fullenglishgrammartest;

import android.app.Application;

/**
 * The application; its instance serves the static preference calls of TrungstormsixHelper.
 */
public class MyApp extends Application {
    private static MyApp instance;

    public static MyApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}

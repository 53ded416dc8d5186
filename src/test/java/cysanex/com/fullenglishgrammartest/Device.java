package cysanex.com.fullenglishgrammartest;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cysanex.com.adapter.Story;
import grammarserver.GrammarServer;

/** What the tests share: the server replacement, the network switch, the looper, the toasts and the titles shown. */
public final class Device {
    private Device() {
    }

    /** The app's process starts as on a device, its provider created first, with the server up. */
    public static void appStarts() throws Exception {
        GrammarServer.start();
        Robolectric.setupContentProvider(CountryContentProvider.class, CountryContentProvider.AUTHORITY);
    }

    public static void offline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    /** Runs the main looper, its clock in step, until the app's network replies have been handled. */
    public static void until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    public static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        View view = ShadowToast.getLatestToast() == null ? null : ShadowToast.getLatestToast().getView();
        return view == null ? null : ((TextView) view.findViewById(R.id.text)).getText().toString();
    }

    public static List<String> titles(List<Story> stories) {
        List<String> titles = new ArrayList<>();
        for (Story story : stories) {
            titles.add(story.getTitle());
        }
        return titles;
    }
}

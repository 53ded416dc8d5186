package cysanex.com.fullenglishgrammartest;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import grammarserver.GrammarServer;

/**
 * The start: the server replacement up, then the launcher activity, ListTypesActivity, created
 * under Robolectric as a user opens the app. The app shows the promote feed that an earlier launch
 * cached, so it is opened twice. Prints the texts the screen shows and saves a PNG of the screen,
 * drawn by Robolectric's native graphics, as target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        GrammarServer.start();
        ActivityController<ListTypesActivity> first = Robolectric.buildActivity(ListTypesActivity.class).setup();
        Device.until(() -> first.get().helper.getprefString("promote") != null);
        first.pause().stop().destroy();

        ListTypesActivity home = Robolectric.buildActivity(ListTypesActivity.class).setup().get();
        View screen = home.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // the promoted app's image loads once it is drawn, as on a device
        ImageView icon = home.findViewById(R.id.icon1);
        int placeholderWidth = icon.getDrawable().getIntrinsicWidth();
        screen.draw(new Canvas(bitmap));
        Device.until(() -> icon.getDrawable().getIntrinsicWidth() != placeholderWidth);
        // and fades in from the first draw that has it
        screen.draw(new Canvas(bitmap));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        printTexts(screen);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("Screen saved as target/home.png");
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

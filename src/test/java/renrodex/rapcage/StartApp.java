/*
 * Builds the first screen once under native graphics and walks its view tree, printing the texts
 * of visible views. It then draws the decor view into an ARGB bitmap and saves it as a PNG.
 */
package renrodex.rapcage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import renrodex.rapcage.activities.FacebookLoginActivity;

/**
 * Starts the app as the launcher would (mvn test -Dtest=StartApp): prints the texts of the visible
 * views of the first screen and writes its picture to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.setUp();
        Activity activity = Robolectric.buildActivity(FacebookLoginActivity.class).setup().get();
        // Idle runs work posted during creation, so the printed texts and the picture show the
        // settled screen.
        Host.idle();
        View root = activity.getWindow().getDecorView();
        print(root);
        // setup() has already laid out the decor view, so its width and height give the picture
        // size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }

    private static void print(View view) {
        // A hidden view hides its whole subtree, so the walk stops there.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, and Buttons print too because they are TextViews.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

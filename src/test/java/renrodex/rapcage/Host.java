package renrodex.rapcage;

import android.content.pm.Signature;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.soloader.SoLoader;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's part under Robolectric: what the Android host does before the app's first screen,
 * and a fresh database and sign-in state for each run.
 */
public class Host {

    public static void setUp() {
        // An installed app is signed; the login screen logs its key hash.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("renrodex.rapcage").signatures = new Signature[]{new Signature(new byte[]{1, 2, 3})};
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(200, 0));
        Robolectric.setupContentProvider(PicassoProvider.class);
        SoLoader.setInTestMode();
        FirebaseDatabase.reset();
        FirebaseAuth.reset();
        AccessToken.setCurrentAccessToken(null);
    }

    /** Runs everything posted to the main looper so far. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

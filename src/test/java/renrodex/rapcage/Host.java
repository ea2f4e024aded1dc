package renrodex.rapcage;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.soloader.SoLoader;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.assertEquals;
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

    /** The value at path now, read as the app reads it (one value event). */
    public static Object read(String path) {
        final Object[] value = new Object[1];
        ValueEventListener listener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        };
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference().child(path);
        ref.addValueEventListener(listener);
        idle();
        ref.removeEventListener(listener);
        return value[0];
    }

    /** The permission request the activity made, as the system's screen for it receives it. */
    public static Intent permissionRequest(Activity a) {
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        return request;
    }

    /** The user's answer to that request for one permission. */
    public static void answer(Activity a, Intent request, String permission, int result) {
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{permission})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
        idle();
    }

    /** Runs everything posted to the main looper so far. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

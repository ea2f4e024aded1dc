/*
 * Robolectric tests of the lobby screen StatsActivity: each test signs a user in through the
 * Google or Facebook path, seeds the database under Users/<id> with write, opens the screen with
 * start, then drives its views and checks what was stored, shown and toasted. Seeding and sign-in
 * have to come before start, because the screen reads them while it starts. The helpers share the
 * toast log and the main looper: save and changePhoto reset the toast log so that a test reads
 * only the toast its own action raised.
 */
package renrodex.rapcage;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import renrodex.rapcage.activities.FacebookLoginActivity;
import renrodex.rapcage.activities.SobreActivity;
import renrodex.rapcage.activities.StatsActivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Lobby jobs 5, 6, 7, 12 and 13: the profile, its name and picture, the menu and permissions. */
@RunWith(RobolectricTestRunner.class)
public class StatsProfileTest {

    /**
     * The exact toast expected when the chosen name already belongs to another user; it is
     * compared with assertEquals, so it must match the screen's text character for character.
     */
    private static final String TAKEN = "Já existe alguém usando esse nome.";
    /**
     * Built from two literals joined end to end; the test compares it with the toast shown for a
     * refused microphone.
     */
    private static final String MIC_REFUSED = "O uso do microfone não foi permitido." +
            "É necessário habilita-lo nas configurações do seu celular para que o aplicativo funcione.";

    @Before
    public void setUp() {
        // Runs before every test, ahead of the Facebook initialisation below.
        Host.setUp();
        // Gives the Facebook classes the application context before any test sets an access token
        // or starts a screen.
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
    }

    // The login screen's Google flow: a sign-in result, then the Firebase sign-in with its token.
    private static void googleUser(String id, String photo) {
        // Builds the sign-in result from the id, a token made as "token-" plus the id, and the
        // photo URL; for id "g1" the token is "token-g1". The returned value is not kept.
        GoogleSignIn.getSignedInAccountFromIntent(new Intent().putExtra(GoogleSignIn.EXTRA_ID, id)
                .putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "token-" + id).putExtra(GoogleSignIn.EXTRA_PHOTO_URL, photo));
        // The credential carries the same token text as the sign-in result above, so both steps
        // refer to one user.
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("token-" + id, null));
        Host.idle();
    }

    private static StatsActivity start() {
        // setup runs the whole create, start and resume sequence before the screen is returned.
        StatsActivity a = Robolectric.buildActivity(StatsActivity.class).setup().get();
        Host.idle();
        // Advances the main looper clock by one second so the screen's opening animation has
        // finished before any checks.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1)); // the move animation ends
        Host.idle();
        // Each call removes one started activity from the queue, so the empty loop drains every
        // permission request the screen made on start. Later getNextStartedActivity calls then see
        // only what the test itself caused.
        while (shadowOf(a).getNextStartedActivity() != null) { } // the permission requests
        return a;
    }

    private static DatabaseReference ref(String path) {
        // Paths are taken from the database root, so "Users/g1/Nome" names one child value.
        return FirebaseDatabase.getInstance().getReference().child(path);
    }

    private static void write(String path, Object value) {
        ref(path).setValue(value);
        // Idles after the set, so the value is stored before the test reads it back or starts the
        // screen.
        Host.idle();
    }
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String save(Activity a, String name) {
        // The toast log is cleared first, so a null result means this save raised no toast and was
        // accepted.
        ShadowToast.reset();
        ((EditText) a.findViewById(R.id.userName)).setText(name);
        // btnPodepa is the form's save button; a click submits the text set just above.
        a.findViewById(R.id.btnPodepa).performClick();
        Host.idle();
        // Returns the latest toast text, or null when none was shown since the reset.
        return ShadowToast.getTextOfLatestToast();
    }

    // btnChangephoto: the picker and the dialog; a picked file of the given size comes back.
    private static Dialog changePhoto(StatsActivity a, int bytes) throws Exception {
        // One click must start the image picker for a result and also show the upload dialog; both
        // are checked below.
        a.findViewById(R.id.btnChangephoto).performClick();
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // With 0 bytes nothing is returned from the picker, so the dialog has no photo to upload.
        // Any other size writes a temp file of that many zero bytes and hands back its file Uri
        // with RESULT_OK.
        if (bytes > 0) {
            File f = File.createTempFile("photo", ".png");
            f.deleteOnExit();
            Files.write(f.toPath(), new byte[bytes]);
            shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        }
        // Cleared after the picker step, so the upload click's toast is the latest one the caller
        // reads.
        ShadowToast.reset();
        return dialog;
    }

    // The activity_stats view wired to showPopup, then a tap on an item of the popup menu.
    private static void menu(Activity a, int item) {
        java.util.ArrayList<View> found = new java.util.ArrayList<View>();
        // Finds the menu button by its visible text "Menu" inside the content view, not by an id.
        a.findViewById(android.R.id.content).findViewsWithText(found, "Menu", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup must hold exactly three items: about, privacy and log out, as the menu test
        // uses them.
        assertEquals(3, popup.getMenu().size());
        // Calls the popup's item listener directly with the chosen item, the same path a tap on
        // that item takes.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text of its real width in the profile buttons
    public void newUserGetsZeroCountsAndTheNameFormThenTheProfile() {
        googleUser("g1", "https://lh3.example/g1.jpg");
        // Wins are seeded as 4 before start. After start they are still 4 while losses read 0, so
        // the screen fills in only the counts that are missing.
        write("Users/g1/Vitorias", 4);
        StatsActivity a = start();

        assertEquals(4L, Host.read("Users/g1/Vitorias"));
        assertEquals(0L, Host.read("Users/g1/Derrotas"));
        assertTrue(shown(a, R.id.inserirNome) && shown(a, R.id.btnPodepa));
        assertFalse(shown(a, R.id.txtSalas));

        // A null toast means "Ana" was accepted; the name is then stored, shown and the form is
        // hidden.
        assertNull(save(a, "Ana"));
        assertEquals("Ana", Host.read("Users/g1/Nome"));
        assertEquals("Ana", text(a, R.id.txtVulgo));
        assertEquals("4", text(a, R.id.txtTotalVit));
        assertEquals("0", text(a, R.id.txtTotalDer));
        assertFalse(shown(a, R.id.inserirNome));
        assertTrue(shown(a, R.id.scores) && shown(a, R.id.txtSalas) && shown(a, R.id.txtRank) && shown(a, R.id.txtMigos));
        // After one more second the profile has slid left; a non-negative window x for each button
        // means its left edge is not cut off.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1)); // the profile slides left
        for (int id : new int[]{R.id.btnChange, R.id.btnChangephoto}) { // and its buttons show whole
            int[] at = new int[2];
            a.findViewById(id).getLocationInWindow(at);
            assertTrue(at[0] >= 0);
        }
    }

    @Test
    public void theNameRulesRefuseAndKeepTheForm() {
        googleUser("g1", "https://lh3.example/g1.jpg");
        // Another user's name is stored first so that the taken-name rule has something to clash
        // with.
        write("Users/other/Nome", "Rimador");
        StatsActivity a = start();

        assertEquals("Não deixe vazio", save(a, ""));
        // Nineteen letters are refused; the eighteen-letter name near the end of the test passes,
        // so 18 is the largest length accepted.
        assertEquals("Máximo 18 letras", save(a, "abcdefghijklmnopqrs"));
        // Each name holds one refused symbol, or is the text "null", and each must get the same
        // symbols toast. The message is passed as the first argument so a failure names the input.
        for (String bad : new String[]{"a.b", "a#b", "a$b", "a[b", "a]b", "a-b", "a/b", "null"}) {
            assertEquals(bad, "Os seguintes simbolos não podem ser utilizados: '.', '#', '$', '-', '[', ']', '/'", save(a, bad));
        }
        assertTrue(shown(a, R.id.inserirNome) && shown(a, R.id.btnPodepa));
        // Another user's name, in any case: refused, and the form comes back for another try.
        assertEquals(TAKEN, save(a, "Rimador"));
        assertTrue(shown(a, R.id.inserirNome) && shown(a, R.id.btnPodepa));
        // The clash check ignores case: "rimador" is refused just like "Rimador".
        assertEquals(TAKEN, save(a, "rimador"));
        // None of the refused tries stored anything under this user.
        assertNull(Host.read("Users/g1/Nome"));
        assertNull(save(a, "abcdefghijklmnopqr"));
        assertEquals("abcdefghijklmnopqr", Host.read("Users/g1/Nome"));
    }

    @Test
    public void changeNameOpensTheFormWithTheNameAndFollowsTheRules() {
        // A Facebook token alone signs the user in; no Google sign-in is made here.
        AccessToken.setCurrentAccessToken(new AccessToken("t", null, "fb1"));
        write("Users/fb1/Nome", "Mano");
        write("Users/other/Nome", "Rimador");
        StatsActivity a = start();
        assertEquals("Mano", text(a, R.id.txtVulgo));
        assertFalse(shown(a, R.id.inserirNome));

        a.findViewById(R.id.btnChange).performClick();
        assertTrue(shown(a, R.id.inserirNome) && shown(a, R.id.btnPodepa));
        assertEquals("Mano", text(a, R.id.userName));
        assertFalse(shown(a, R.id.txtSalas));
        // Editing goes through the same rules as the first name: too long and taken are both
        // refused, and the stored and typed name stay "Mano".
        assertEquals("Máximo 18 letras", save(a, "abcdefghijklmnopqrs"));
        assertEquals(TAKEN, save(a, "RIMADOR"));
        assertEquals("Mano", Host.read("Users/fb1/Nome"));
        assertEquals("Mano", text(a, R.id.userName));

        // Only another user's name counts as taken, so the user's own name in other letter cases
        // is accepted.
        assertNull(save(a, "mano")); // one's own name again passes
        assertEquals("mano", Host.read("Users/fb1/Nome"));
        a.findViewById(R.id.btnChange).performClick();
        assertNull(save(a, "Outro"));
        assertEquals("Outro", Host.read("Users/fb1/Nome"));
        assertEquals("Outro", text(a, R.id.txtVulgo));
        assertTrue(shown(a, R.id.txtSalas));
    }

    @Test
    public void thePictureIsTheGraphOrGooglePhotoStoredOnceAndAStoredOneWins() {
        AccessToken.setCurrentAccessToken(new AccessToken("t", null, "fb1"));
        start();
        // With no stored picture, the Facebook user gets the Graph picture URL built from the user
        // id at 250 by 250. It is stored and also returned by getProfilepicture.
        String graph = "https://graph.facebook.com/fb1/picture?width=250&height=250";
        assertEquals(graph, Host.read("Users/fb1/URLPROFILEPIC"));
        assertEquals(graph, StatsActivity.getProfilepicture());

        AccessToken.setCurrentAccessToken(new AccessToken("t", null, "fb2"));
        // A picture already stored for fb2 is kept as it is and not overwritten by the Graph URL.
        write("Users/fb2/URLPROFILEPIC", "https://pics.example/fb2.png");
        start();
        assertEquals("https://pics.example/fb2.png", Host.read("Users/fb2/URLPROFILEPIC"));
        assertEquals("https://pics.example/fb2.png", StatsActivity.getProfilepicture());

        AccessToken.setCurrentAccessToken(null);
        googleUser("g1", "https://lh3.example/g1.jpg");
        // The controller is kept so that this lobby can be closed later in the test.
        ActivityController<StatsActivity> lobby = Robolectric.buildActivity(StatsActivity.class).setup();
        Host.idle();
        assertEquals("https://lh3.example/g1.jpg", Host.read("Users/g1/URLPROFILEPIC"));
        assertEquals("https://lh3.example/g1.jpg", Etc.getUrlpic());
        // A closed lobby no longer follows the stored picture.
        lobby.pause().stop().destroy();
        write("Users/g1/URLPROFILEPIC", "https://pics.example/g1.png");
        assertEquals("https://lh3.example/g1.jpg", Etc.getUrlpic());
    }

    @Test
    public void aPickedPhotoIsUploadedWithProgressAndItsUrlSaved() throws Exception {
        googleUser("g1", "https://lh3.example/g1.jpg");
        StatsActivity a = start();
        // Returns the dialog with a 1000-byte file already picked.
        Dialog dialog = changePhoto(a, 1000);
        ProgressBar bar = dialog.findViewById(R.id.progressBarUpload);

        dialog.findViewById(R.id.uploadphoto).performClick();
        // While the upload runs, the cancel control is gone.
        assertEquals(View.GONE, dialog.findViewById(R.id.cancelar).getVisibility());
        // Starts from 0 and then records each progress value that differs from the last one seen,
        // one main-looper task at a time. For this file the bar steps 0, 50, 100.
        java.util.List<Integer> seen = new java.util.ArrayList<Integer>(java.util.Collections.singletonList(0));
        while (!shadowOf(getMainLooper()).isIdle()) { // the bar as each reported step lands
            shadowOf(getMainLooper()).runOneTask();
            if (bar.getProgress() != seen.get(seen.size() - 1)) {
                seen.add(bar.getProgress());
            }
        }
        assertEquals(java.util.Arrays.asList(0, 50, 100), seen);
        String url = (String) Host.read("Users/g1/URLPROFILEPIC");
        // The stored URL points at the user's PROFILEPIC object in the app's storage bucket, with
        // the slash encoded as %2F.
        assertTrue(url, url.startsWith("https://firebasestorage.googleapis.com/v0/b/rapcage.appspot.com/o/g1%2FPROFILEPIC."));
        assertEquals(url, StatsActivity.getProfilepicture());
        assertFalse(dialog.isShowing());
        // Five seconds after the upload ends, the bar is back at 0.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, bar.getProgress());
    }

    @Test
    public void noPhotoOrTooBigAPhotoIsRefused() throws Exception {
        AccessToken.setCurrentAccessToken(new AccessToken("t", null, "fb1"));
        StatsActivity a = start();
        // Keeps the Graph URL stored at start, to show that a refused photo leaves it in place.
        String graph = (String) Host.read("Users/fb1/URLPROFILEPIC");

        // With nothing picked, the upload click toasts and closes the dialog.
        Dialog dialog = changePhoto(a, 0);
        dialog.findViewById(R.id.uploadphoto).performClick();
        assertEquals("Nenhuma foto selecionada.", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());

        // 300001 bytes are refused while the 1000 bytes in the upload test are accepted; the
        // stored URL stays as it was.
        dialog = changePhoto(a, 300001);
        dialog.findViewById(R.id.uploadphoto).performClick();
        Host.idle();
        assertEquals("Escolha uma imagem menor", ShadowToast.getTextOfLatestToast());
        assertEquals(graph, Host.read("Users/fb1/URLPROFILEPIC"));
    }

    @Test
    public void theMenuOpensAboutAndPrivacyAndLogsOut() {
        googleUser("g1", "https://lh3.example/g1.jpg");
        StatsActivity a = start();
        menu(a, R.id.item1);
        // Item1 opens SobreActivity and finishes the lobby.
        assertEquals(SobreActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());

        a = start();
        menu(a, R.id.item2);
        // Item2 opens an https link with ACTION_VIEW and leaves the lobby open.
        Intent privacy = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https", privacy.getData().getScheme());
        assertFalse(a.isFinishing());

        // Item3 logs out: it opens the login screen, finishes the lobby and leaves Firebase with
        // no user.
        menu(a, R.id.item3);
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(FacebookLoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // The login screen opened from that intent must stay open and start nothing, so it does
        // not sign the user straight back in.
        Activity screen = Robolectric.buildActivity(FacebookLoginActivity.class, login).setup().get();
        Host.idle();
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());

        AccessToken.setCurrentAccessToken(new AccessToken("t", null, "fb1"));
        a = start();
        menu(a, R.id.item3);
        assertEquals(FacebookLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // For a Facebook user, logging out also clears the current access token.
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void aGrantedPermissionRestartsTheScreenAndARefusedMicrophoneToasts() {
        googleUser("g1", "https://lh3.example/g1.jpg");
        // One request asks for all that is missing; no refusal shows before it is answered.
        StatsActivity a = Robolectric.buildActivity(StatsActivity.class).setup().get();
        Host.idle();
        // The first request lists all three missing permissions in this order: microphone,
        // storage, location.
        Intent all = Host.permissionRequest(a);
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION},
                all.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
        // Apart from that request, nothing else was started for a result, and no refusal toast
        // appears before the answer.
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        assertNull(ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // Denying the microphone shows its toast and leaves the screen open.
        Host.answer(a, all, Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_DENIED);
        assertEquals(MIC_REFUSED, ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        // Storage granted but not the microphone: the microphone is still asked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StatsActivity b = Robolectric.buildActivity(StatsActivity.class).setup().get();
        Intent mic = Host.permissionRequest(b);
        assertEquals(Manifest.permission.RECORD_AUDIO, mic.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)[0]);
        Host.answer(b, mic, Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_GRANTED);
        assertTrue(b.isFinishing());
        // Granting the microphone finishes the screen and starts an intent that filterEquals its
        // own, which restarts the screen.
        assertTrue(b.getIntent().filterEquals(shadowOf(b).getNextStartedActivity()));

        // Only location left: it is asked alone, and its grant restarts the screen too.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        StatsActivity c = Robolectric.buildActivity(StatsActivity.class).setup().get();
        Intent location = Host.permissionRequest(c);
        // Once the microphone and storage are granted, location is requested alone, and its grant
        // restarts the screen in the same way.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                location.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
        Host.answer(c, location, Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
        assertTrue(c.isFinishing());
        assertTrue(c.getIntent().filterEquals(shadowOf(c).getNextStartedActivity()));
    }
}

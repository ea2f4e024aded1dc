/*
 * Drives FacebookLoginActivity under Robolectric through the first-run terms screen, Google and
 * Facebook sign-in, and the jump straight to the lobby for someone already signed in. Each test
 * starts from Host.setUp, which resets the database, Firebase auth and the Facebook token. It then
 * builds the activity and drains the main looper so that posted work has settled before any view
 * is checked. Sign-in flows go through tap, which clicks a button and captures the one Intent it
 * started for a result, and the test then feeds a result back with receiveResult. Success is
 * judged by assertOpensTheLobby.
 */
package renrodex.rapcage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import renrodex.rapcage.activities.FacebookLoginActivity;
import renrodex.rapcage.activities.StatsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FacebookLoginActivityTest {

    @Before
    public void setUp() {
        // Runs before every test, so a Firebase user, Facebook token or database value left by one
        // test cannot change the next one.
        Host.setUp();
    }

    @Test
    public void firstRunShowsTheTermsAndHidesTheSignInButtons() {
        // Nothing has written the PREFERENCE file yet, so this is the first-run layout: terms,
        // checkbox and Continue showing, and both sign-in buttons hidden.
        FacebookLoginActivity activity = Robolectric.buildActivity(FacebookLoginActivity.class).setup().get();
        Host.idle();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.webView).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.checkBox).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnContinuar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.sign_in_button).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.login_button).getVisibility());
    }

    @Test
    public void continueShowsTheSignInButtonsOnlyOnceTheTermsAreAccepted() {
        FacebookLoginActivity activity = launch();

        // Continue with the checkbox unticked only shows the terms toast, and the sign-in buttons
        // stay gone.
        activity.findViewById(R.id.btnContinuar).performClick();
        assertEquals("É necessário concordar com os termos antes de continuar.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.sign_in_button).getVisibility());

        // After the checkbox is ticked, the same Continue click hides the terms and shows both
        // sign-in buttons and the status text.
        activity.findViewById(R.id.checkBox).performClick();
        activity.findViewById(R.id.btnContinuar).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.webView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btnContinuar).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sign_in_button).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_button).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtStatus).getVisibility());
    }

    @Test
    public void laterRunShowsTheStatusTextWithoutTheTerms() {
        // Writing isFirstRun=false before launch imitates a later start, which skips the terms
        // entirely.
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE)
                .edit().putBoolean("isFirstRun", false).commit();
        FacebookLoginActivity activity = launch();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtStatus).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.webView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btnContinuar).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sign_in_button).getVisibility());
    }

    @Test
    public void googleSignInOpensTheLobbyAsTheAccountsFirebaseUser() {
        // Keeps the controller, not just the activity, so the test can drive the lifecycle around
        // the account picker.
        ActivityController<FacebookLoginActivity> login = Robolectric.buildActivity(FacebookLoginActivity.class).setup();
        FacebookLoginActivity activity = login.get();
        Host.idle();
        Intent request = tap(activity, R.id.sign_in_button);
        // The account picker covers this screen, which stops and starts again under it.
        login.pause().stop().restart();
        // The Google request carries the web client id from resources as its server client id.
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, request.getAction());
        assertEquals(activity.getString(R.string.default_web_client_id), request.getStringExtra(GoogleSignIn.EXTRA_SERVER_CLIENT_ID));

        // The result for g-1 with token tok-1 arrives while the screen is stopped. Resume and idle
        // then let the Firebase sign-in finish, so the user has that uid and the photo URL that
        // googleResult built from it.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, googleResult("g-1", "tok-1"));
        login.resume();
        Host.idle();

        assertEquals("g-1", FirebaseAuth.getInstance().getCurrentUser().getUid());
        assertEquals("https://photos.example/g-1.jpg", FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl().toString());
        assertOpensTheLobby(activity);
    }

    @Test
    public void failedGoogleOrFirebaseSignInGivesAToastAndStays() {
        FacebookLoginActivity activity = launch();

        // A cancelled picker with no data gives the first toast. A result without an id token
        // gives the second.
        shadowOf(activity).receiveResult(tap(activity, R.id.sign_in_button), Activity.RESULT_CANCELED, null);
        Host.idle();
        assertEquals("Auth went wrong", ShadowToast.getTextOfLatestToast());

        // An account whose result carried no id token: Firebase refuses the credential.
        shadowOf(activity).receiveResult(tap(activity, R.id.sign_in_button), Activity.RESULT_OK, googleResult("g-2", null));
        Host.idle();
        assertEquals("Authentication failed.", ShadowToast.getTextOfLatestToast());

        // Neither failure signs into Firebase, starts another screen or finishes the login screen.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void facebookLoginOpensTheLobby() {
        FacebookLoginActivity activity = launch();
        Intent request = tap(activity, R.id.login_button);
        assertEquals(LoginManager.ACTION_LOGIN, request.getAction());

        // The Facebook result supplies a token and user id. After idle, fb-1 must be the user of
        // the current access token.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(LoginManager.EXTRA_TOKEN, "fb-token").putExtra(LoginManager.EXTRA_USER_ID, "fb-1"));
        Host.idle();

        assertEquals("fb-1", AccessToken.getCurrentAccessToken().getUserId());
        assertOpensTheLobby(activity);
    }

    @Test
    public void cancelledOrFailedFacebookLoginShowsInTxtStatus() {
        FacebookLoginActivity activity = launch();
        TextView txtStatus = activity.findViewById(R.id.txtStatus);

        // Cancel and error results are written to txtStatus before any idle, and the error text is
        // appended after "Login Error: ".
        shadowOf(activity).receiveResult(tap(activity, R.id.login_button), Activity.RESULT_CANCELED, null);
        assertEquals("Login Cancelled.", txtStatus.getText().toString());

        shadowOf(activity).receiveResult(tap(activity, R.id.login_button), Activity.RESULT_OK,
                new Intent().putExtra(LoginManager.EXTRA_ERROR, "network down"));
        assertEquals("Login Error: network down", txtStatus.getText().toString());

        // Idling afterwards shows that neither result later sets a token or opens the lobby.
        Host.idle();
        assertNull(AccessToken.getCurrentAccessToken());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void someoneAlreadySignedInGoesStraightToTheLobby() {
        // A Firebase user signed in through Google on an earlier run.
        GoogleSignIn.getSignedInAccountFromIntent(googleResult("g-3", "tok-3"));
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("tok-3", null));
        Host.idle();
        // With a Firebase user already present, a new launch must open the lobby and finish
        // without any click.
        assertOpensTheLobby(launch());

        // Host.setUp resets Firebase auth, so the second launch tests a leftover Facebook token on
        // its own.
        Host.setUp();
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", null, "fb-2"));
        assertOpensTheLobby(launch());
    }

    /**
     * Builds and resumes a new login screen and drains the looper, for tests that do not need the
     * controller.
     */
    private static FacebookLoginActivity launch() {
        FacebookLoginActivity activity = Robolectric.buildActivity(FacebookLoginActivity.class).setup().get();
        Host.idle();
        return activity;
    }

    // Clicks the view and returns the Intent it started (and only that) for a result.
    private static Intent tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The Facebook button must use LoginManager.REQUEST_CODE_LOGIN, and any other button must
        // use request code 2.
        assertEquals(id == R.id.login_button ? LoginManager.REQUEST_CODE_LOGIN : 2, started.requestCode);
        // The plain start queue must yield this same Intent next, so the click started nothing
        // before it.
        assertEquals(started.intent, shadowOf(activity).getNextStartedActivity());
        return started.intent;
    }

    private static Intent googleResult(String id, String idToken) {
        return new Intent().putExtra(GoogleSignIn.EXTRA_ID, id).putExtra(GoogleSignIn.EXTRA_ID_TOKEN, idToken)
                .putExtra(GoogleSignIn.EXTRA_PHOTO_URL, "https://photos.example/" + id + ".jpg");
    }

    private static void assertOpensTheLobby(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // There must be exactly one start, of StatsActivity; the second poll returning null rules
        // out another start, and the login screen must be finishing.
        assertEquals(StatsActivity.class.getName(), next.getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}

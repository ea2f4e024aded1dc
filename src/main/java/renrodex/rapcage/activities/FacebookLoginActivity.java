/*
 * Sign-in screen offering Facebook and Google login, both ending at StatsActivity. On first run,
 * read from the isFirstRun preference, it shows a privacy-policy page with a consent checkbox and
 * hides the login buttons until the box is checked. Facebook results reach the callback registered
 * in loginFB through the CallbackManager, which onActivityResult feeds. Google results return
 * under RC_SIGN_IN and are exchanged for a Firebase credential. The auth-state listener attached
 * in onStart then opens StatsActivity. An existing Facebook access token skips the screen straight
 * from onCreate.
 */
package renrodex.rapcage.activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import renrodex.rapcage.R;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FacebookLoginActivity extends FragmentActivity{

    /**
     * Log tag for the Google and Firebase sign-in messages.
     */
    private static final String TAG = "FacebookLoginActivity";
    FirebaseAuth.AuthStateListener mAuthListener;
    FirebaseAuth mAuth;
    LoginButton login_button;
    TextView txtStatus;
    CallbackManager callbackManager;
    /**
     * Request code that lets onActivityResult tell the Google chooser's result apart from
     * Facebook's.
     */
    private static final int RC_SIGN_IN = 2;
    SignInButton sign_in_button;
    GoogleApiClient mGoogleApiClient;
    EditText userName;
    private WebView webView;
    private CheckBox checkBox;
    private TextView termos;
    private Button btnContinuar;

    /**
     * Logs key hashes, then attaches the auth listener. mAuth and mAuthListener are both set in
     * onCreate, which the lifecycle runs first.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try{
            // Reads this app's signing certificates by its fixed package name.
            PackageInfo info = getPackageManager().getPackageInfo("renrodex.rapcage", PackageManager.GET_SIGNATURES);

            for(Signature signature:info.signatures){
                // "SHA" is the Java alias for SHA-1, so each certificate logs a Base64 SHA-1
                // digest under the KeyHash: tag.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(),Base64.DEFAULT));
            }
        }catch(PackageManager.NameNotFoundException e){
        }catch (NoSuchAlgorithmException e){

        }
        // Firebase calls the listener once on registration, so a user who is already signed in is
        // sent on to StatsActivity right away.
        mAuth.addAuthStateListener(mAuthListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Added again by onStart, so only a started screen follows the sign-in state.
        mAuth.removeAuthStateListener(mAuthListener);
    }

    /**
     * Chooses between the consent layout and the plain login layout; it touches the views, so it
     * must run after they are found.
     */
    public void checkFirstRun() {

        // Defaults to true when the key is absent, so a fresh install always sees the terms.
        boolean Primeira = getSharedPreferences("PREFERENCE", MODE_PRIVATE).getBoolean("isFirstRun", true);

        if (Primeira) {

            webView.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.VISIBLE);
            termos.setVisibility(View.VISIBLE);
            btnContinuar.setVisibility(View.VISIBLE);

            sign_in_button.setVisibility(View.GONE);
            login_button.setVisibility(View.GONE);

            // A plain WebViewClient keeps page loads inside this WebView instead of handing them
            // to an external browser.
            webView.setWebViewClient( new WebViewClient() );
            webView.loadUrl( "https://www.iubenda.com/privacy-policy/00000000" );

        }else{
            // Returning users only get the status text made visible; the login buttons keep their
            // layout visibility.
            txtStatus.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the views, consent flow, Facebook callback, ad, auth listener and Google client, in
     * that order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Initalize the facebook sdk and then callback manager will handle the login responses.
        FacebookSdk.sdkInitialize(getApplicationContext());


        // The layout must be set before any findViewById call below, or they return null.
        setContentView(R.layout.activity_facebook_login);

        MobileAds.initialize(this,"ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

        sign_in_button = (SignInButton) findViewById(R.id.sign_in_button);
        webView = (WebView) findViewById(R.id.webView);
        checkBox = (CheckBox) findViewById(R.id.checkBox);
        termos = (TextView) findViewById(R.id.termos);
        btnContinuar = (Button) findViewById(R.id.btnContinuar);
        txtStatus = (TextView) findViewById(R.id.txtStatus);
        login_button = (LoginButton) findViewById(R.id.login_button);

        checkFirstRun();

        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Swaps the consent views for the login buttons only when the box is checked;
                // otherwise a long toast is shown and the terms stay in view.
                if (checkBox.isChecked()){

                    webView.setVisibility(View.GONE);
                    checkBox.setVisibility(View.GONE);
                    termos.setVisibility(View.GONE);
                    btnContinuar.setVisibility(View.GONE);

                    sign_in_button.setVisibility(View.VISIBLE);
                    login_button.setVisibility(View.VISIBLE);
                    txtStatus.setVisibility(View.VISIBLE);

                }else{

                    Toast.makeText(FacebookLoginActivity.this, "É necessário concordar com os termos antes de continuar.", Toast.LENGTH_LONG).show();

                }

            }
        });

        // Assigned here so that onStart, which runs after onCreate, can attach the listener.
        mAuth = FirebaseAuth.getInstance();

        // Creates callbackManager; loginFB passes it to LoginManager, so this call must come
        // first.
        initializeControls();

        loginFB();

        //Finding the ad
        AdView adView = (AdView) findViewById(R.id.adsView);
        // Creating ad request
        AdRequest adRequest = new AdRequest.Builder().build();
        // loading ad
        adView.loadAd(adRequest);

        // Opens the stats screen once a user is signed in
        mAuthListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                // A null current user means signed out, so only a sign-in opens StatsActivity;
                // finish drops this screen from the back stack.
                if (firebaseAuth.getCurrentUser() != null){
                    Intent intent = new Intent(FacebookLoginActivity.this, StatsActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        };

        sign_in_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });

        // A saved Facebook token skips login, but onCreate still carries on and builds the Google
        // client below before the activity closes.
        if (AccessToken.getCurrentAccessToken() != null){
            startActivity(new Intent(FacebookLoginActivity.this, StatsActivity.class));
            finish();
        }

        // Requesting the ID token with the web client id is what gives firebaseAuthWithGoogle a
        // token to exchange.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle;
        // a failed connection only shows a toast.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                        Toast.makeText(FacebookLoginActivity.this, "Algo deu errado", Toast.LENGTH_LONG).show();
                    }
                })
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

    }
    /**
     * Opens the Google account chooser; its result comes back through onActivityResult under
     * RC_SIGN_IN.
     */
    private void signIn(){
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Trades the Google ID token for a Firebase credential. On success, navigation is left to
     * mAuthListener; on failure it logs the error and shows a short toast.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount account) {
        AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "signInWithCredential:success");
                            mAuth.getCurrentUser();

                        } else {
                            // If sign in fails, display a message to the user.
                            Log.w(TAG, "signInWithCredential:failure", task.getException());

                            Toast.makeText(FacebookLoginActivity.this, "Authentication failed.",
                                    Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }

    /**
     * Facebook success opens StatsActivity directly without a Firebase sign-in. Cancel and error
     * only update txtStatus.
     */
    private void loginFB() {
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Intent intent = new Intent(FacebookLoginActivity.this, StatsActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onCancel() {
                txtStatus.setText("Login Cancelled.");
            }

            @Override
            public void onError(FacebookException e) {
                txtStatus.setText("Login Error: " + e.getMessage());
            }
        });
    }

    private void initializeControls() {
        callbackManager = CallbackManager.Factory.create();

    }



    /**
     * Every result goes to callbackManager first so Facebook logins reach loginFB's callback; only
     * RC_SIGN_IN results are parsed as Google sign-ins.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            GoogleSignInAccount account = null;
            // getResult throws ApiException when the chooser fails or is cancelled, so
            // firebaseAuthWithGoogle runs only with a real account.
            try {
                // Google Sign In was successful, authenticate with Firebase
                account = task.getResult(ApiException.class);
                firebaseAuthWithGoogle(account);

            } catch (ApiException e) {
                Log.w(TAG, "Google sign in failed", e);
                Toast.makeText(this, "Auth went wrong", Toast.LENGTH_LONG).show();

            }

        }

    }
}

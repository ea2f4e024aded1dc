/*
 * Runs the lobby screen of a rap battle game on Firebase Realtime Database, keyed by the signed-in
 * user's id: the Facebook access token's user id when a token exists, otherwise the Firebase Auth
 * uid. onCreate does the wiring. It requests permissions, listens to "Rooms" for the room list,
 * and slides the profile card when its intro animation ends. It then attaches a root listener that
 * fills the name and score views, loads the profile picture, and sets up the tab, name, photo and
 * matchmaking buttons. The tabs (rooms, friends, ranking) share one search box with one
 * TextWatcher per tab, and the flags bMigos and rankclick decide which watcher acts. Listeners
 * that stay attached are kept in fields so onDestroy can detach them.
 */
package renrodex.rapcage.activities;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import renrodex.rapcage.Etc;
import renrodex.rapcage.R;
import renrodex.rapcage.adapters.MigosAdapter;
import renrodex.rapcage.adapters.RankAdapter;
import renrodex.rapcage.adapters.SalasAdapter;
import renrodex.rapcage.info.Person;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.github.florent37.viewtooltip.ViewTooltip;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.squareup.picasso.Picasso;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class StatsActivity extends Activity implements PopupMenu.OnMenuItemClickListener {
    private Activity context;
    RelativeLayout scores, pgnSalas, pgnMigos, pgnRank, quadroPerfil;
    EditText edtSala, edtPesquisar;
    private List<Salas> salas;
    private List<Rank> rank;
    TextView vulgo;
    Button btnCriar, btnChange, cancelar,  uploadphoto;
    /**
     * Becomes true once entrar has matched the typed room name and opened it. While it is false,
     * each Rooms update calls entrar again, and the list's item click refuses to open a battle.
     */
    public static boolean entrou;
    /**
     * URL of the current profile picture, written by the picture listeners and read when a battle
     * is opened or a friends row is built. It is static, so it outlives this instance.
     */
    public static String profilepicture;
    TextView txtVulgo, txtTotalVit, txtTotalDer, txtSalas, txtMigos, txtRank;
    /**
     * References to the persistent database listeners, kept only so onDestroy can remove each from
     * the node it was added to.
     */
    ValueEventListener mSendEventListnerRooms, mSendEventListnerStats, mSendEventListnerImg, mSendEventListnerImgF, mSendEventListnerBuscando;
    AdView mAdView;
    Button btnChangephoto;
    /**
     * trocar marks a clash found by the name check, ranke lets the ranking listener build the list
     * only once per tab click, and rankclick is true while the ranking tab is the one shown.
     */
    Boolean trocar, ranke, rankclick;
    AdRequest adRequest;
    FirebaseAuth mAuth;
    FirebaseAuth.AuthStateListener mAuthListener;
    private static final String TAG = "StatsActivity";
    Button btnBuscar;
    /**
     * Each flag is set the first time its tab builds a list, so that tab's TextWatcher is added to
     * edtPesquisar once and not again on every refresh.
     */
    Boolean pesqUm, pesqDois, pesqTreis, mudar;
    /**
     * True while the friends tab is shown. The three search watchers read it together with
     * rankclick to decide which list to filter.
     */
    Boolean bMigos;
    /**
     * Node whose child keys are the room names. A room's optional "Online" child holds its player
     * count.
     */
    private DatabaseReference mDataBaseRefRooms = FirebaseDatabase.getInstance().getReference().child("Rooms");
    /**
     * Rooms from the latest snapshot, encoded as "name//online". The room watcher rebuilds salas
     * from these strings.
     */
    ArrayList<String> list_of_rooms = new ArrayList<>();
    FirebaseDatabase database = FirebaseDatabase.getInstance();
    DatabaseReference myRef = database.getReference();
    EditText userName;
    /**
     * Static because the static methods dados and dadostwo show these views when the user has no
     * stored name.
     */
    static RelativeLayout inserirNome;
    static Button btnPodepa;
    ListView lstSalas, lstMigos, lstRank;
    /**
     * Guards the one-time slide of the profile card done by the stats listener. onPause and
     * onDestroy also set it, so the slide does not run again later.
     */
    Boolean movido = false;
    ImageView imgPerfil, viewphoto;
    ProgressBar progressBarUpload;
    private DatabaseReference mDataBaseRef, mDataBaseRefImg, mDataBaseRefImgF, mDataBaseRefBuscando;
    private StorageReference mStorageRef;
    private static final int PICK_IMAGE_REQUEST = 1;
    /**
     * Image picked in the chooser, set by onActivityResult and read by uploadFile. It stays null
     * until a pick succeeds.
     */
    private Uri mImageUri;
    private AlertDialog alertaBuscando;
    /**
     * The photo dialog currently open, kept so uploadFile can close it after a successful upload
     * or when no image was picked.
     */
    AlertDialog dlgg;
    /**
     * Matchmaking state, reset on each search. cancelouBusca is set by the cancel button,
     * encontrou when another player's waiting entry is seen, inscreveu once this user has joined
     * one, and deucerto when someone joined this user's own entry.
     */
    Boolean cancelouBusca = false, encontrou = false, inscreveu = false, deucerto = false;
    ArrayAdapter lstAdapter;

    /**
     * Request codes are 0 for audio with storage (and location when it is missing too) and 2 for
     * location alone. onRequestPermissionsResult reacts to both.
     */
    public void startMic(){
        // Ask for permissions, in one request: a second one made while the first is pending is
        // answered empty at once.
        boolean localizacao = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED;
        // Audio and storage are requested while audio is not granted and the system would not
        // show a rationale for at least one of them.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED &&
                (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO) ||
                        !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
            // Example: with audio and location both missing, one request with code 0 carries all
            // three permissions, so only one system prompt flow runs.
            ActivityCompat.requestPermissions(this, localizacao
                    ? new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION}
                    : new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        } else if (localizacao) {
            // Reached when audio needs no request (it is granted, or the system would show a
            // rationale for both) and only location is missing.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 2);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only grantResults[0] is checked. For code 0 that is RECORD_AUDIO, the first entry of the
        // requested array, so denying storage or location alone still counts as granted here.
        switch (requestCode) {
            case 0: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The activity restarts itself with its own intent after a grant, so onCreate
                    // runs again with the permission in place.
                    Intent i = getIntent();
                    finish();
                    startActivity(i);
                } else {
                    Toast.makeText(this, "O uso do microfone não foi permitido." +
                            "É necessário habilita-lo nas configurações do seu celular para que o aplicativo funcione.", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            // This is the location result, and a denial is ignored.
            case 2: {
                if (grantResults.length > 0 && grantResults[0] ==
                        PackageManager.PERMISSION_GRANTED) {
                    Intent i = getIntent();
                    finish();
                    startActivity(i);
                }

                return;
            }
        }
    }
    /**
     * Static accessors for profilepicture. The battle intents and friends rows read the URL
     * through these.
     */
    public static String getProfilepicture() {
        return StatsActivity.profilepicture;
    }

    public static void setProfilepicture(String profilepic) {
        StatsActivity.profilepicture = profilepic;
    }
    /**
     * Decides between a first-run hint and the banner ad. The "isFirstRun" flag is only read here
     * and defaults to true when the key is absent.
     */
    public void checkFirstRun() {
        final String PREFS_NAME = "PREFERENCE";
        final String PREF_FIRST_RUN_KEY = "isFirstRun";

        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        boolean isFirstRun = prefs.getBoolean(PREF_FIRST_RUN_KEY, true);

        if (isFirstRun) {
            // The tooltip does not hide on a timer and is dismissed by a tap. While the flag is
            // true, no ad is loaded from this method.
            ViewTooltip
                    .on(this, btnCriar)
                    .autoHide(false, 10000)
                    .clickToHide(true)
                    .align(ViewTooltip.ALIGN.START)
                    .position(ViewTooltip.Position.TOP)
                    .text("Crie uma sala com um nome e divulgue para seus amigos !!!")
                    .textColor(Color.BLACK)
                    .color(Color.CYAN)
                    .corner(10)
                    .arrowWidth(15)
                    .arrowHeight(15)
                    .distanceWithView(0)
                    .onDisplay(new ViewTooltip.ListenerDisplay() {
                        @Override
                        public void onDisplay(View view) {

                        }
                    }).onHide(new ViewTooltip.ListenerHide() {
                @Override
                public void onHide(View view) {

                }
            })
                    .show();
        } else {
            // The request built once in onCreate is reused for every load.
            mAdView.loadAd(adRequest);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stats);

        // Permissions are requested first, and a grant restarts this activity through
        // onRequestPermissionsResult.
        startMic();
        // Resets the shared value that entrar sets to true when it opens a room.
        Etc.setCriado(false);
        mAdView = (AdView) findViewById(R.id.adView);
        adRequest = new AdRequest.Builder().build();

        btnBuscar=findViewById(R.id.btnBuscar);
        pesqUm=false;
        pesqDois=false;
        pesqTreis=false;
        rankclick=false;
        bMigos=false;
        lstRank=findViewById(R.id.lstRank);
        mAuthListener=new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                FirebaseUser user = firebaseAuth.getCurrentUser();

            }
        };
        // Each flag starts false, so the first snapshot of each tab builds its list, and the first
        // name save runs its clash check.
        trocar = false;
        mudar=false;
        ranke=false;
        entrou = false;
        edtSala = (EditText) findViewById(R.id.edtSala);
        edtPesquisar = (EditText) findViewById(R.id.edtPesquisar);
        btnCriar = (Button) findViewById(R.id.btnCriar);
        btnChangephoto=(Button)findViewById(R.id.btnChangephoto);
        inserirNome = findViewById(R.id.inserirNome);
        txtSalas = findViewById(R.id.txtSalas);
        txtRank = findViewById(R.id.txtRank);
        txtMigos = findViewById(R.id.txtMigos);
        scores = findViewById(R.id.scores);
        txtVulgo = findViewById(R.id.txtVulgo);
        txtTotalVit = findViewById(R.id.txtTotalVit);
        txtTotalDer = findViewById(R.id.txtTotalDer);
        quadroPerfil = findViewById(R.id.quadroPerfil);
        pgnSalas= findViewById(R.id.pgnSalas);
        pgnRank=findViewById(R.id.pgnRank);
        pgnMigos=findViewById(R.id.pgnMigos);
        lstSalas=findViewById(R.id.lstSalas);
        lstMigos=findViewById(R.id.lstMigos);
        quadroPerfil.setVisibility(View.VISIBLE);
        imgPerfil = findViewById(R.id.imgPerfil);
        btnPodepa = findViewById(R.id.btnPodepa);
        btnChange = findViewById(R.id.btnChange);
        vulgo = findViewById(R.id.vulgo);
        userName = findViewById(R.id.userName);
        // Matchmaking queue. Each waiting entry is keyed by a player's name and holds BuscadorUm,
        // plus BuscadorDois once someone joins.
        mDataBaseRefBuscando=myRef.child("Aguardando");
        // The Facebook branch sets mDataBaseRefImg and the other branch sets mDataBaseRefImgF. The
        // matching picture listener further down is attached to the field set here, and onDestroy
        // detaches it from the same field.
        if (AccessToken.getCurrentAccessToken() != null) {
            mDataBaseRefImg = FirebaseDatabase.getInstance().getReference().child("Users").child(AccessToken.getCurrentAccessToken().getUserId()).child("URLPROFILEPIC");
            mStorageRef = FirebaseStorage.getInstance().getReference(AccessToken.getCurrentAccessToken().getUserId());
            mDataBaseRef=FirebaseDatabase.getInstance().getReference(AccessToken.getCurrentAccessToken().getUserId());
        } else {
            if (FirebaseStorage.getInstance() != null) {
                mStorageRef = FirebaseStorage.getInstance().getReference(FirebaseAuth.getInstance().getCurrentUser().getUid());
                mDataBaseRef=FirebaseDatabase.getInstance().getReference(FirebaseAuth.getInstance().getCurrentUser().getUid());
                mDataBaseRefImgF = FirebaseDatabase.getInstance().getReference().child("Users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("URLPROFILEPIC");
            }
        }
        // Opens the image chooser at once and shows the upload dialog behind it. The chooser's
        // result is previewed in this dialog by onActivityResult.
        btnChangephoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFileChooser();
                AlertDialog.Builder alerta = new AlertDialog.Builder(StatsActivity.this);
                View view = LayoutInflater.from(StatsActivity.this).inflate(R.layout.selectphoto, null);
                final AlertDialog dlg = alerta.create();
                dlg.setView(view);
                // The dialog and its views are copied into fields, so uploadFile and
                // onActivityResult act on the dialog opened last.
                dlgg=dlg;
                alerta.setCancelable(true);
                progressBarUpload = view.findViewById(R.id.progressBarUpload);
                viewphoto = view.findViewById(R.id.viewphoto);
                uploadphoto = view.findViewById(R.id.uploadphoto);
                cancelar = view.findViewById(R.id.cancelar);
                cancelar.setVisibility(View.VISIBLE);
                viewphoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openFileChooser();
                    }
                });
                cancelar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlg.dismiss();
                    }
                });
                dlg.show();

                // Starting an upload hides the cancel button. The dialog then closes itself from
                // uploadFile, on success or when no image was chosen.
                uploadphoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        uploadFile();
                        cancelar.setVisibility(View.GONE);
                    }
                });
            }
        });
        // Creates a room named by edtSala. A name already in salas is rejected by exact,
        // case-sensitive comparison.
        btnCriar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Boolean existe = false;
                for (int i = 0; i < salas.size(); i++) {
                    if (salas.get(i).getName().equals(edtSala.getText().toString())) {
                        existe = true;
                    }
                }
                if (!existe) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    // A name containing . $ # [ , ] or / leaves the map empty, so no room key is
                    // written. Example: "sala.1" adds nothing and shows no message.
                    if (edtSala.getText() != null && !edtSala.getText().toString().contains(".") && !edtSala.getText().toString().contains("$")
                            && !edtSala.getText().toString().contains("#") && !edtSala.getText().toString().contains("[")
                            && !edtSala.getText().toString().contains(",") && !edtSala.getText().toString().contains("]")
                            && !edtSala.getText().toString().contains("/")) {
                        map.put(edtSala.getText().toString(), "");
                    }
                    // The new key with value "" fires the Rooms listener. Since entrou is still
                    // false, that listener calls entrar, which finds the room and opens it.
                    myRef.child("Rooms").updateChildren(map);
                } else {
                    Toast.makeText(StatsActivity.this, "OPS !!! Já existe uma sala com esse nome !", Toast.LENGTH_SHORT).show();
                }
            }
        });
        salas = new ArrayList<Salas>();
        // Persistent listener on Rooms. On each change it rebuilds the room list, attaches the
        // search watcher once, and deletes rooms that report no players.
        ValueEventListener listenerSalas=new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Room keys are unique, so the set holds one entry per room. Its iteration order
                // decides the list order, not the database order.
                Set<String> set = new HashSet<String>();
                Iterator i = dataSnapshot.getChildren().iterator();
                while (i.hasNext()) {
                    DataSnapshot chatSnapshot = (DataSnapshot) i.next();
                    // Example: room "Arena" with Online 3 becomes "Arena//3", and a room without
                    // an Online child becomes "Arena//null".
                    set.add(chatSnapshot.getKey() + "//" + chatSnapshot.child("Online").getValue());

                }
                salas.clear();
                list_of_rooms.clear();
                list_of_rooms.addAll(set);
                ArrayAdapter adapter = null;
                // The list is rebuilt from the snapshot, and entrar retried, only while the search
                // box is empty.
                if (edtPesquisar.getText().toString().equals("")) {
                    for (int n = 0; n < list_of_rooms.size(); n++) {
                        // The text after "//" is the count. Example: "Arena//3" has "//" at index
                        // 5, so substring(7) gives "3" and the count 3, while "null" maps to 0.
                        if (!list_of_rooms.get(n).substring(list_of_rooms.get(n).indexOf("//") + 2, list_of_rooms.get(n).length()).equals("null")) {
                            salas.add(new Salas(list_of_rooms.get(n).substring(0, list_of_rooms.get(n).indexOf("//")), Integer.parseInt(list_of_rooms.get(n).substring(list_of_rooms.get(n).indexOf("//") + 2, list_of_rooms.get(n).length()))));
                        } else {
                            salas.add(new Salas(list_of_rooms.get(n).substring(0, list_of_rooms.get(n).indexOf("//")), 0));
                        }
                    }
                    adapter = new SalasAdapter(StatsActivity.this, salas);
                    lstSalas.clearChoices();
                    lstSalas.setAdapter(adapter);
                    if (!entrou) {
                        entrar(edtSala.getEditableText().toString());
                    }
                }

                // pesqUm keeps the watcher from being added again on every room update. The
                // watcher refreshes the adapter the list shows now.
                if (!pesqUm) {
                    pesqUm = true;
                    edtPesquisar.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void beforeTextChanged(CharSequence s, int start,  int count,     int after) {
                            edtPesquisar.performClick();
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before,     int count) {
                            CharSequence pesquisa = s.toString().toLowerCase(Locale.getDefault());
                            // Acts only on the rooms tab, which means neither the ranking nor the
                            // friends tab is flagged.
                            if (!rankclick && !bMigos) {
                                if (pesquisa.length() == 0) {
                                    salas.clear();
                                    edtPesquisar.performClick();
                                    for (int n = 0; n < list_of_rooms.size(); n++) {
                                        edtPesquisar.performClick();
                                        if (!list_of_rooms.get(n).substring(list_of_rooms.get(n).indexOf("//") + 2, list_of_rooms.get(n).length()).equals("null")) {
                                            salas.add(new Salas(list_of_rooms.get(n).substring(0, list_of_rooms.get(n).indexOf("//")), Integer.parseInt(list_of_rooms.get(n).substring(list_of_rooms.get(n).indexOf("//") + 2, list_of_rooms.get(n).length()))));
                                        } else {
                                            salas.add(new Salas(list_of_rooms.get(n).substring(0, list_of_rooms.get(n).indexOf("//")), 0));
                                        }
                                    }
                                } else {
                                    // Rebuilt first, so a shorter query finds again the rooms
                                    // that a longer one removed.
                                    onTextChanged("", start, before, count);
                                    // Filters in place by case-insensitive substring. The index
                                    // steps back after a removal, so the element that slid into
                                    // slot i is tested too. Example: with rooms [A, B, C] and only
                                    // C matching, i goes back to 0 twice before C is kept.
                                    for (int i = 0; i < salas.size(); i++) {
                                        if (!salas.get(i).getName().toLowerCase(Locale.getDefault()).contains(pesquisa)) {
                                            salas.remove(i);
                                            i--;
                                        }
                                    }
                                }

                            }
                        }

                        // Runs after onTextChanged has edited salas, so the rooms list redraws
                        // with the filtered entries.
                        @Override
                        public void afterTextChanged(Editable s) {
                            ((ArrayAdapter) lstSalas.getAdapter()).notifyDataSetChanged();
                            edtPesquisar.performClick();
                        }
                    });
                }
                // Rooms whose Online value reads "0" or "-1" are deleted. Each delete changes
                // Rooms and fires this listener again with the room gone.
                if (!set.isEmpty()) {
                    for (int n = 0; n < salas.size(); n++) {
                        if (dataSnapshot.child(salas.get(n).getName()).child("Online").getValue() != null && (dataSnapshot.child(salas.get(n).getName()).child("Online").getValue().toString().equals("0") || dataSnapshot.child(salas.get(n).getName()).child("Online").getValue().toString().equals("-1"))) {
                            myRef.child("Rooms").child(salas.get(n).getName()).removeValue();
                        }
                    }
                }



            }
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        // Stays attached for the life of the activity and is detached in onDestroy.
        mDataBaseRefRooms.addValueEventListener(listenerSalas);
        mSendEventListnerRooms=listenerSalas;
        // Opens the battle screen for the tapped room. The guard requires entrou, a valid edtSala
        // text and a loaded name (not "null"), so in practice the click comes from entrar.
        lstSalas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), TBattleActivity.class);
                if (entrou && edtSala.getText() != null && !edtSala.getText().toString().contains(".") && !edtSala.getText().toString().contains("$")
                        && !edtSala.getText().toString().contains("#") && !edtSala.getText().toString().contains("[")
                        && !edtSala.getText().toString().contains(",") && !edtSala.getText().toString().contains("]")
                        && !edtSala.getText().toString().contains("/") && !txtVulgo.getText().toString().equals("null")) {
                    intent.putExtra("room_name", salas.get(position).getName());
                    intent.putExtra("user_name", txtVulgo.getText());
                    intent.putExtra("profile_picture", StatsActivity.getProfilepicture());
                    // For a room joined from the list, both player extras carry this user's own
                    // name.
                    intent.putExtra("buscador_um", txtVulgo.getText());
                    intent.putExtra("buscador_dois", txtVulgo.getText());
                    // Clearing the field keeps the name from matching again on later Rooms
                    // updates.
                    edtSala.setText("");
                    startActivity(intent);
                }
            }
        });
            // Friends tab. Each tap reads Users once, builds the friends list with online state,
            // and then fades the friends page in.
            txtMigos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A one-shot read: the listener removes itself at the end of its first
                    // onDataChange.
                    myRef.child("Users").addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            ArrayList<String> list_of_friends = new ArrayList<String>();
                            List<String> listaAmigos = new ArrayList<String>();
                            Set<String> set = new HashSet<String>();
                            List<Migos> migos = new ArrayList<Migos>();
                            if (AccessToken.getCurrentAccessToken() != null) {
                                DataSnapshot meusAmigos = dataSnapshot.child(AccessToken.getCurrentAccessToken().getUserId()).child("Friends");
                                for (final DataSnapshot dados : meusAmigos.getChildren()) {
                                    // The Friends child is keyed by the friend's name and holds
                                    // their picture. Example: key K with value V becomes "K//V",
                                    // and the part after "//" becomes the row's image.
                                    set.add(dados.getKey() + "//" + dados.getValue().toString());
                                }
                            } else {
                                DataSnapshot meusAmigos = dataSnapshot.child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("Friends");
                                for (final DataSnapshot dados : meusAmigos.getChildren()) {
                                    set.add(dados.getKey() + "//" + dados.getValue().toString());
                                }
                            }
                            list_of_friends.clear();
                            list_of_friends.addAll(set);
                            // A friend counts as online, with their room name, when the user
                            // record whose Nome equals the friend key has a Room child. Otherwise
                            // the row gets room "null" and online false.
                            for (DataSnapshot aux : dataSnapshot.getChildren()) {
                                if (aux.child("Room").getValue() != null) {
                                    for (int n = 0; n < set.size(); n++) {
                                        if (aux.child("Nome").getValue().toString().equals(list_of_friends.get(n).substring(0, list_of_friends.get(n).indexOf("//")))) {
                                            migos.add(new Migos(list_of_friends.get(n).substring(0, list_of_friends.get(n).indexOf("//")), aux.child("Room").getValue().toString(), list_of_friends.get(n).substring(list_of_friends.get(n).indexOf("//") + 2, list_of_friends.get(n).length()), true, txtVulgo.getText().toString(), StatsActivity.profilepicture));
                                        }
                                    }
                                } else {
                                    for (int n = 0; n < set.size(); n++) {
                                        if (aux.child("Nome").getValue()!=null && aux.child("Nome").getValue().toString().equals(list_of_friends.get(n).substring(0, list_of_friends.get(n).indexOf("//")))) {
                                            migos.add(new Migos(list_of_friends.get(n).substring(0, list_of_friends.get(n).indexOf("//")), "null", list_of_friends.get(n).substring(list_of_friends.get(n).indexOf("//") + 2, list_of_friends.get(n).length()), false, txtVulgo.getText().toString(), StatsActivity.profilepicture));
                                        }
                                    }
                                }
                            }
                            listaAmigos.clear();
                            listaAmigos.addAll(set);
                            // Each tap builds a new adapter. The friends watcher fetches whatever
                            // adapter the list holds at the time it runs.
                            final ArrayAdapter adapter = new MigosAdapter(StatsActivity.this, migos);
                            lstMigos.clearChoices();
                            lstMigos.setAdapter(adapter);
                            if (!pesqDois) {
                                pesqDois = true;
                                edtPesquisar.addTextChangedListener(new TextWatcher() {

                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start,
                                                                  int count, int after) {

                                        edtPesquisar.performClick();
                                    }

                                    @Override
                                    public void onTextChanged(CharSequence s, int start,
                                                              int before, int count) {
                                        CharSequence pesquisa = s.toString().toLowerCase(Locale.getDefault());
                                        // The list and adapter shown now, from the latest tab click.
                                        List<Migos> migos = ((MigosAdapter) lstMigos.getAdapter()).migos;
                                        ArrayAdapter adapter = (ArrayAdapter) lstMigos.getAdapter();
                                        // Filters only while the friends tab is shown.
                                        if (!rankclick && bMigos) {
                                            // An empty query reloads the full friends list by
                                            // repeating the tab click, which reads the database
                                            // again.
                                            if (pesquisa.length()==0){
                                                edtPesquisar.performClick();
                                                txtMigos.performClick();
                                            }
                                            else{
                                                // Same in-place filter as the rooms tab, with the
                                                // index stepped back after each removal.
                                                for (int i = 0; i < migos.size(); i++) {
                                                    if (!migos.get(i).getName().toLowerCase(Locale.getDefault()).contains(pesquisa)) {
                                                        migos.remove(i);
                                                        i--;
                                                    }
                                                }
                                            }
                                            // A filter with no matches triggers the same reload as
                                            // an empty query.
                                            if (migos.size()==0){
                                                txtMigos.performClick();
                                            }
                                            adapter.notifyDataSetChanged();
                                        }
                                    }

                                    @Override
                                    public void afterTextChanged(Editable s) {
                                        edtPesquisar.performClick();
                                    }
                                });
                            }
                            myRef.child("Users").removeEventListener(this);
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });
                    // Set synchronously, before the database answers, so the tab switch and the
                    // watchers see the friends tab at once.
                    bMigos=true;
                    // Fades out whichever page was shown, ranking or rooms, and then fades the
                    // friends page in.
                    if (rankclick) {
                        rankclick = false;
                        Animation slideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadeoutfast);
                        pgnRank.startAnimation(slideUp);
                        slideUp.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                pgnRank.setVisibility(View.GONE);

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    } else {
                        Animation slideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadeoutfast);
                        pgnSalas.startAnimation(slideUp);
                        slideUp.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                pgnSalas.setVisibility(View.GONE);

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }
                    Animation slideUp2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadeinfast);
                    pgnMigos.startAnimation(slideUp2);
                    slideUp2.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            pgnMigos.setVisibility(View.VISIBLE);

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
            });
            // Ranking tab. A one-shot read of Users builds a list of all users sorted by Person,
            // then the ranking page fades in.
            txtRank.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // ranke is cleared so that the next snapshot builds the list once. rankclick
                    // marks this tab for the watchers.
                    rankclick=true;
                    ranke = false;
                    myRef.child("Users").addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            if (dataSnapshot.getValue() != null) {
                                if (!ranke) {
                                    ranke = true;
                                    ArrayList<String> list_of_users = new ArrayList<>();
                                    Set<String> set = new HashSet<String>();
                                    Iterator i = dataSnapshot.getChildren().iterator();
                                    while (i.hasNext()) {
                                        DataSnapshot chatSnapshot = (DataSnapshot) i.next();
                                        // Each user is packed into one string. Example: Nome
                                        // "Ana", Vitorias 5, Derrotas 2 and picture P give
                                        // "[N=Ana][V=5][D=2][PIC=P-]".
                                        set.add("[N=" + chatSnapshot.child("Nome").getValue() + "][V=" + chatSnapshot.child("Vitorias").getValue() + "][D=" + chatSnapshot.child("Derrotas").getValue() + "][PIC=" + chatSnapshot.child("URLPROFILEPIC").getValue() + "-]");
                                    }

                                    list_of_users.clear();
                                    list_of_users.addAll(set);
                                    ArrayList listaPessoas = new ArrayList();
                                    rank = new ArrayList<Rank>();
                                    for (int n = 0; n < list_of_users.size(); n++) {
                                        // Each field is cut between its marker and the next one.
                                        // "[N=" is 3 characters and "[PIC=" is 5, hence the
                                        // offsets.
                                        String nome = list_of_users.get(n).substring(list_of_users.get(n).indexOf("[N=") + 3, list_of_users.get(n).indexOf("][V"));
                                        String vitoria = list_of_users.get(n).substring(list_of_users.get(n).indexOf("[V=") + 3, list_of_users.get(n).indexOf("][D"));
                                        String derrota = list_of_users.get(n).substring(list_of_users.get(n).indexOf("[D=") + 3, list_of_users.get(n).indexOf("][PIC"));
                                        String pegarimg = list_of_users.get(n).substring(list_of_users.get(n).indexOf("[PIC=") + 5, list_of_users.get(n).indexOf("-]"));
                                        // Points are wins minus losses. Example: 5 wins and 2
                                        // losses give 3.
                                        int vit = Integer.parseInt(vitoria);
                                        int der = Integer.parseInt(derrota);
                                        int pontos = (vit - der);

                                        listaPessoas.add(new Person(nome, pontos, Integer.parseInt(vitoria), Integer.parseInt(derrota), pegarimg));
                                    }

                                    // Sorted by Person's own ordering, reversed. The order
                                    // therefore depends on Person's compareTo.
                                    Person[] persons = (Person[]) listaPessoas.toArray(new Person[0]);
                                    List<Person> personList = Arrays.asList(persons);
                                    Collections.sort(personList, Collections.reverseOrder());

                                    for (int c = 0; c < personList.size(); c++) {
                                        // The values are read back from Person's text form, which
                                        // has to carry the markers "[N=", "][P=", "[V=", "][D",
                                        // "[PIC=" and "-]". The name is trimmed.
                                        String nome = String.valueOf(personList.get(c)).substring(String.valueOf(personList.get(c)).indexOf("[N=") + 3, String.valueOf(personList.get(c)).indexOf("][P=")).trim();
                                        String vitoria = String.valueOf(personList.get(c)).substring(String.valueOf(personList.get(c)).indexOf("[V=") + 3, String.valueOf(personList.get(c)).indexOf("][D")).trim();
                                        String derrota = String.valueOf(personList.get(c)).substring(String.valueOf(personList.get(c)).indexOf("[D=") + 3, String.valueOf(personList.get(c)).indexOf("][PIC")).trim();
                                        String pegarimg = String.valueOf(personList.get(c)).substring(String.valueOf(personList.get(c)).indexOf("[PIC=") + 5, String.valueOf(personList.get(c)).indexOf("-]")).trim();

                                        rank.add(new Rank(nome, pegarimg, Integer.parseInt(vitoria), Integer.parseInt(derrota)));
                                    }
                                    final ArrayAdapter adapter = new RankAdapter(StatsActivity.this, rank);
                                    lstRank.clearChoices();
                                    lstRank.setAdapter(adapter);
                                    // As with the other tabs, the ranking watcher is added only
                                    // once. It filters the current rank list.
                                    if (!pesqTreis) {
                                        pesqTreis = true;
                                        edtPesquisar.addTextChangedListener(new TextWatcher() {

                                            @Override
                                            public void beforeTextChanged(CharSequence s, int start,
                                                                          int count, int after) {

                                                edtPesquisar.performClick();
                                            }

                                            @Override
                                            public void onTextChanged(CharSequence s, int start,
                                                                      int before, int count) {
                                                CharSequence pesquisa = s.toString().toLowerCase(Locale.getDefault());
                                                if (rankclick && !bMigos) {
                                                    // An empty query, or a filter that leaves nothing,
                                                    // reloads the ranking by repeating the tab click.
                                                    if (pesquisa.length()==0){
                                                        edtPesquisar.performClick();
                                                        txtRank.performClick();
                                                    }
                                                    else {
                                                        for (int i = 0; i < rank.size(); i++) {
                                                            if (!rank.get(i).getName().toLowerCase(Locale.getDefault()).contains(pesquisa)) {
                                                                rank.remove(i);
                                                                i--;
                                                            }
                                                        }
                                                    }
                                                    if (rank.size()==0){
                                                        txtRank.performClick();
                                                    }
                                                    ((ArrayAdapter) lstRank.getAdapter()).notifyDataSetChanged();
                                                }
                                            }

                                            @Override
                                            public void afterTextChanged(Editable s) {
                                                edtPesquisar.performClick();
                                            }
                                        });
                                    }
                                }
                                // Detaches after the first snapshot, so the ranking is a snapshot
                                // taken at tap time.
                                myRef.child("Users").removeEventListener(this);
                            } else {
                                myRef.child("Users").removeEventListener(this);
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });
                    // rankclick is already true here, so only bMigos picks the page to fade out.
                    // The rooms page fades out when friends is not shown, the friends page
                    // otherwise, and ranking fades in after either.
                    if (rankclick && !bMigos) {
                        Animation slideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadeoutfast);
                        pgnSalas.startAnimation(slideUp);
                        slideUp.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                pgnSalas.setVisibility(View.GONE);
                                pgnRank.setVisibility(View.VISIBLE);
                                Animation slideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadeinfast);
                                pgnRank.startAnimation(slideUp);
                                slideUp.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        pgnRank.setVisibility(View.VISIBLE);

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                    } else if (bMigos){
                        bMigos=false;
                        final Animation slideUp2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadeoutfast);
                        pgnMigos.startAnimation(slideUp2);
                        slideUp2.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                pgnMigos.setVisibility(View.GONE);
                                pgnRank.setVisibility(View.VISIBLE);
                                Animation slideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadeinfast);
                                pgnRank.startAnimation(slideUp);
                                slideUp.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        pgnRank.setVisibility(View.VISIBLE);

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });


                    }
                }
            });
            // Rooms tab. Coming from friends, the friends page fades out before the rooms page
            // fades in. Otherwise the rooms page fades in first, and the ranking page fades out if
            // it was shown.
            txtSalas.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (bMigos){
                        bMigos=false;
                        final Animation slideUp2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadeoutfast);
                        pgnMigos.startAnimation(slideUp2);
                        slideUp2.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                pgnMigos.setVisibility(View.GONE);
                                pgnSalas.setVisibility(View.VISIBLE);
                                Animation slideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadeinfast);
                                pgnSalas.startAnimation(slideUp);
                                slideUp.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        pgnSalas.setVisibility(View.VISIBLE);

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }else {
                        Animation slideUp2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadeinfast);
                        pgnSalas.startAnimation(slideUp2);
                        slideUp2.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                pgnSalas.setVisibility(View.VISIBLE);
                                if (rankclick) {
                                    rankclick = false;
                                    Animation slideUp2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadeoutfast);
                                    pgnRank.startAnimation(slideUp2);
                                    slideUp2.setAnimationListener(new Animation.AnimationListener() {
                                        @Override
                                        public void onAnimationStart(Animation animation) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            pgnRank.setVisibility(View.GONE);

                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {

                                        }
                                    });
                                }

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }
                }
            });
            // Opens the name editor. It removes the ad view, hides the tabs and search box,
            // prefills the current name, and fades out the visible page.
            btnChange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mAdView.destroy();
                    // Cleared so that the next save runs its clash check from a clean state.
                    trocar=false;
                    mudar=false;
                    txtSalas.setVisibility(View.GONE);
                    txtRank.setVisibility(View.GONE);
                    txtMigos.setVisibility(View.GONE);
                    edtPesquisar.setVisibility(View.GONE);
                    userName.setText(txtVulgo.getText());
                    inserirNome.setVisibility(View.VISIBLE);
                    Animation slideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move2);
                    vulgo.startAnimation(slideUp);
                    Animation slideUp2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move4);
                    userName.startAnimation(slideUp2);
                    btnPodepa.setVisibility(View.VISIBLE);
                    if (!bMigos) {
                        if (!rankclick) {
                            Animation slideUp15 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadeout);
                            pgnSalas.startAnimation(slideUp15);
                            slideUp15.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    pgnSalas.setVisibility(View.GONE);

                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                        } else {
                            Animation slideUp3 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadeout);
                            pgnRank.startAnimation(slideUp3);
                            slideUp3.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    pgnRank.setVisibility(View.GONE);

                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                        }
                    } else {
                        bMigos=false;
                        final Animation slideUp3 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadeout);
                        pgnMigos.startAnimation(slideUp3);
                        slideUp3.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                pgnMigos.setVisibility(View.GONE);

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });


                    }

                }
            });
            btnPodepa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A name must not be empty, must be at most 18 chars, and must contain none of
                    // . # $ [ ] - / or the text "null". '.', '#', '$', '[' and ']' are not allowed
                    // in Firebase keys, and '/' splits a path, while the name is used as a key
                    // under Aguardando and in room names. '[', ']' and '-' are the ranking
                    // markers. "null" is the text the code uses for missing values.
                    if (userName.getText().toString().equals("")) {
                        Toast.makeText(StatsActivity.this, "Não deixe vazio", Toast.LENGTH_LONG).show();
                    } else if (userName.getText().toString().length() > 18) {
                        Toast.makeText(StatsActivity.this, "Máximo 18 letras", Toast.LENGTH_LONG).show();
                    } else if (userName.getText().toString().contains(".") || userName.getText().toString().contains("#") || userName.getText().toString().contains("$")
                            || userName.getText().toString().contains("[") || userName.getText().toString().contains("]") || userName.getText().toString().contains("null")
                    || userName.getText().toString().contains("-") || userName.getText().toString().contains("/")){
                        Toast.makeText(StatsActivity.this, "Os seguintes simbolos não podem ser utilizados: '.', '#', '$', '-', '[', ']', '/'", Toast.LENGTH_LONG).show();
                    }else {
                        // Shown names are valid at this point. The ad loads, checkFirstRun runs,
                        // and the clash check starts.
                        mAdView.loadAd(adRequest);
                        checkFirstRun();
                        // One read of all names. mudar stops a second snapshot from checking
                        // again, and each path removes this listener.
                        myRef.child("Users").addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if (dataSnapshot.getValue() != null) {
                                    if (!mudar) {
                                        mudar=true;
                                        ArrayList<String> list_of_users = new ArrayList<>();
                                        Set<String> set = new HashSet<String>();
                                        Iterator i = dataSnapshot.getChildren().iterator();
                                        while (i.hasNext()) {
                                            DataSnapshot chatSnapshot = (DataSnapshot) i.next();
                                            // String.valueOf turns a user with no Nome into
                                            // "null". Names containing "null" are rejected, so
                                            // such an entry never clashes.
                                            set.add(String.valueOf(chatSnapshot.child("Nome").getValue()));
                                        }

                                        list_of_users.clear();
                                        list_of_users.addAll(set);

                                        // The verdict is reached at the last index (size - 1),
                                        // once every name has been compared. Example: with three
                                        // names, the write or the reopen happens at n = 2.
                                        for (int n = 0; n < list_of_users.size(); n++) {
                                            // A clash is a stored name equal to the input,
                                            // ignoring case, except the current name, so saving
                                            // one's own name again passes.
                                            if (list_of_users.get(n).toLowerCase().equals(userName.getText().toString().toLowerCase()) && (!list_of_users.get(n).toLowerCase().equals(txtVulgo.getText().toString().toLowerCase()))) {
                                                {

                                                    Toast.makeText(StatsActivity.this, "Já existe alguém usando esse nome.", Toast.LENGTH_LONG).show();
                                                    trocar = true;

                                                }
                                            }
                                            // trocar keeps a clash found at any earlier index, so
                                            // the write at the last index is skipped.
                                            if (!trocar && (list_of_users.size() - 1) == n) {
                                                if (AccessToken.getCurrentAccessToken() != null) {
                                                    myRef.child("Users").child(AccessToken.getCurrentAccessToken().getUserId()).child("Nome").setValue(userName.getText().toString());
                                                    myRef.child("Users").removeEventListener(this);
                                                } else {
                                                    myRef.child("Users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("Nome").setValue(userName.getText().toString());
                                                    myRef.child("Users").removeEventListener(this);
                                                }
                                            } else if (trocar && ((list_of_users.size() - 1) == n)) {
                                                // Reopens the editor through btnChange, which also
                                                // clears trocar and mudar for the next try.
                                                myRef.child("Users").removeEventListener(this);
                                                btnChange.performClick();
                                            }
                                        }
                                    }
                                    myRef.child("Users").removeEventListener(this);
                                }
                                else {
                                    myRef.child("Users").removeEventListener(this);
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        });
                        // The lobby UI returns at once, without waiting for the database check. A
                        // clash reopens the editor afterwards.
                        txtSalas.setVisibility(View.VISIBLE);
                        txtRank.setVisibility(View.VISIBLE);
                        txtMigos.setVisibility(View.VISIBLE);
                        edtPesquisar.setVisibility(View.VISIBLE);
                        pgnSalas.setVisibility(View.VISIBLE);
                        inserirNome.setVisibility(View.GONE);
                        btnPodepa.setVisibility(View.GONE);
                        Animation slideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein2);
                        pgnSalas.startAnimation(slideUp);
                        rankclick=false;
                    }
                }
            });

        // Intro animations for the name label, the name field and the profile card.
        Animation slideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move2);
        vulgo.startAnimation(slideUp);

        Animation slideUp2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move4);
        userName.startAnimation(slideUp2);

        Animation slideUp3 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move);
        quadroPerfil.startAnimation(slideUp3);
        // The stats listener is attached only after the card's intro animation has ended.
        slideUp3.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Listens to the database root. For each top-level child, it looks for a child
                // keyed by the user id, which finds Users/<id> and fills wins, losses and the
                // name.
                ValueEventListener listenerStats=new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        for (DataSnapshot aux : dataSnapshot.getChildren()) {
                            // The token check repeats on every snapshot, so the id used follows
                            // the current sign-in.
                            if (AccessToken.getCurrentAccessToken() != null) {
                                if (aux.child(AccessToken.getCurrentAccessToken().getUserId()).child("Derrotas").getValue() != null) {
                                    if (aux.child(AccessToken.getCurrentAccessToken().getUserId()).child("Vitorias").getValue() != null) {
                                        txtTotalVit.setText(aux.child(AccessToken.getCurrentAccessToken().getUserId()).child("Vitorias").getValue().toString());
                                        txtTotalDer.setText(aux.child(AccessToken.getCurrentAccessToken().getUserId()).child("Derrotas").getValue().toString());
                                    }
                                }
                                if (aux.child(AccessToken.getCurrentAccessToken().getUserId()).child("Nome").getValue() != null) {
                                    txtVulgo.setText(aux.child(AccessToken.getCurrentAccessToken().getUserId()).child("Nome").getValue().toString());
                                    Etc.setUsername(aux.child(AccessToken.getCurrentAccessToken().getUserId()).child("Nome").getValue().toString());

                                }
                                // The first time a name exists, the card slides left and the
                                // scores, tabs and search box appear. movido stops a repeat.
                                if (aux.child(AccessToken.getCurrentAccessToken().getUserId()).child("Nome").exists()) {
                                    if (!movido) {
                                        Display display = getWindowManager().getDefaultDisplay();
                                        Point size = new Point();
                                        display.getSize(size);
                                        // Display.getSize gives pixels. Example: a width of 1080
                                        // gives 1040, and 1040 / -4 = -260, so the card moves to x
                                        // = -260 over 500 ms.
                                        float dpWidth = size.x - 40;
                                        int duration = 500;
                                        final float begin = 0f;
                                        final float end = (float) (dpWidth / -4.0);
                                        ObjectAnimator a = ObjectAnimator.ofFloat(quadroPerfil, "x", begin, end);
                                        a.setDuration(duration);
                                        a.start();
                                        scores.setVisibility(View.VISIBLE);
                                        pgnSalas.setVisibility(View.VISIBLE);
                                        checkFirstRun();
                                        Animation slideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);
                                        scores.startAnimation(slideUp);
                                        slideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein2);
                                        pgnSalas.startAnimation(slideUp);
                                        txtSalas.setVisibility(View.VISIBLE);
                                        txtRank.setVisibility(View.VISIBLE);
                                        txtMigos.setVisibility(View.VISIBLE);
                                        edtPesquisar.setVisibility(View.VISIBLE);
                                        movido = true;
                                    }
                                }
                            } else {
                                if (aux.child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("Derrotas").getValue() != null) {
                                    if (aux.child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("Vitorias").getValue() != null) {
                                        txtTotalVit.setText(aux.child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("Vitorias").getValue().toString());
                                        txtTotalDer.setText(aux.child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("Derrotas").getValue().toString());
                                    }
                                }
                                if (aux.child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("Nome").getValue() != null) {
                                    txtVulgo.setText(aux.child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("Nome").getValue().toString());
                                    Etc.setUsername(aux.child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("Nome").getValue().toString());
                                }
                                if (aux.child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("Nome").exists()) {
                                    if (!movido) {
                                        Display display = getWindowManager().getDefaultDisplay();
                                        Point size = new Point();
                                        display.getSize(size);
                                        float dpWidth = size.x - 40;
                                        int duration = 500;
                                        final float begin = 0f;
                                        final float end = (float) (dpWidth / -4.0);
                                        ObjectAnimator a = ObjectAnimator.ofFloat(quadroPerfil, "x", begin, end);
                                        a.setDuration(duration);
                                        a.start();

                                        scores.setVisibility(View.VISIBLE);
                                        pgnSalas.setVisibility(View.VISIBLE);
                                        Animation slideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);
                                        scores.startAnimation(slideUp);

                                        slideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein2);
                                        pgnSalas.startAnimation(slideUp);

                                        txtSalas.setVisibility(View.VISIBLE);
                                        txtRank.setVisibility(View.VISIBLE);
                                        txtMigos.setVisibility(View.VISIBLE);
                                        edtPesquisar.setVisibility(View.VISIBLE);
                                        movido = true;
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                };
                // Kept in a field so onDestroy can detach it from the root.
                myRef.addValueEventListener(listenerStats);
                mSendEventListnerStats=listenerStats;

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Makes sure the stats fields exist for the signed-in provider. A missing name opens the
        // name editor.
        if (AccessToken.getCurrentAccessToken() != null) {
            dados();
        } else {
            dadostwo();
        }
        if (AccessToken.getCurrentAccessToken() != null) {

            // Asks the Graph API for the user's id, builds a 250 by 250 picture URL from it, and
            // shows that picture before the stored one arrives.
            GraphRequest request = GraphRequest.newMeRequest(
                    AccessToken.getCurrentAccessToken(),
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response) {
                            try {
                                final URL profile_picture = new URL("https://graph.facebook.com/" + object.getString("id") + "/picture?width=250&height=250");
                                Picasso.get().load(profile_picture.toString()).into(imgPerfil);
                                ValueEventListener listenerImg=new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                        // With no stored picture, the Graph URL is saved. A stored
                                        // URL, such as an uploaded photo, wins over the Graph
                                        // picture and replaces it in the view.
                                        if (!dataSnapshot.exists()) {
                                            myRef.child("Users").child(AccessToken.getCurrentAccessToken().getUserId()).child("URLPROFILEPIC").setValue(profile_picture.toString());
                                            StatsActivity.setProfilepicture(profile_picture.toString());
                                            Etc.setUrlpic(profile_picture.toString());
                                        } else {
                                            Picasso.get().load(dataSnapshot.getValue().toString()).into(imgPerfil);
                                            StatsActivity.setProfilepicture(dataSnapshot.getValue().toString());
                                            Etc.setUrlpic(dataSnapshot.getValue().toString());
                                        }
                                    }

                                    @Override
                                    public void onCancelled(@NonNull DatabaseError databaseError) {

                                    }
                                };
                                // Persistent, so a new upload that changes URLPROFILEPIC also
                                // updates the shown picture and the shared URL.
                                mDataBaseRefImg.addValueEventListener(listenerImg);
                                mSendEventListnerImg=listenerImg;

                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
            request.executeAsync();
        } else {
            // Same logic for a Firebase-only sign-in. A missing stored picture is filled from the
            // Firebase user's photo URL.
            ValueEventListener listenerImgF=new ValueEventListener() {


            @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (!dataSnapshot.exists()) {
                    myRef.child("Users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("URLPROFILEPIC").setValue(FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl().toString());
                    Picasso.get().load(FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl()).into(imgPerfil);
                    StatsActivity.setProfilepicture(FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl().toString());
                    Etc.setUrlpic(FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl().toString());
                } else {
                    Picasso.get().load(dataSnapshot.getValue().toString()).into(imgPerfil);
                    StatsActivity.setProfilepicture(dataSnapshot.getValue().toString());
                    Etc.setUrlpic(dataSnapshot.getValue().toString());
                }
            }

            @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            };
            mDataBaseRefImgF.addValueEventListener(listenerImgF);
            mSendEventListnerImgF=listenerImgF;
        }

        // Matchmaking. Pressing search shows a waiting dialog and listens to Aguardando: the
        // player joins another player's entry, or waits in a new entry of their own until someone
        // joins it.
        btnBuscar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A leftover entry under this name is removed before searching, and the state
                // flags start false.
                myRef.child("Aguardando").child(txtVulgo.getText().toString()).removeValue();
                cancelouBusca=false;
                inscreveu=false;
                deucerto=false;
                encontrou=false;
                AlertDialog.Builder builder = new AlertDialog.Builder(StatsActivity.this);
                builder.setTitle("Buscando Desafiantes");
                builder.setMessage("Por favor aguarde enquanto buscamos um desafiante para a batalha."+Html.fromHtml("<br><p><font color=#00ffd4> Se a busca estiver demorando, é recomendado que você convide um amigo(a) para batalhar contra. </font>"));
                builder.setNegativeButton("CANCELAR",new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which){
                        // Cancel sets the flag first. The next snapshot, caused by the removal,
                        // lets the listener detach itself.
                        cancelouBusca=true;
                        myRef.child("Aguardando").child(txtVulgo.getText().toString()).removeValue();
                        alertaBuscando.dismiss();
                    }
                });
                alertaBuscando=builder.create();
                alertaBuscando.show();
                ValueEventListener listenerBuscando=new ValueEventListener() {

                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // All matching happens here. After a cancel, each later snapshot only
                        // removes the entry and detaches.
                        if (!cancelouBusca) {
                            if (dataSnapshot != null) {
                                Iterator i = dataSnapshot.getChildren().iterator();
                                while (i.hasNext()) {
                                    DataSnapshot chatSnapshot = (DataSnapshot) i.next();
                                    // An entry without BuscadorUm (a join written after the
                                    // entry was removed) is skipped.
                                    if (chatSnapshot.child("BuscadorUm").getValue()!=null) {
                                        // Another player's entry. inscreveu lets this user join
                                        // only one, even if several are waiting or the snapshot
                                        // repeats.
                                        if (!chatSnapshot.child("BuscadorUm").getValue().toString().equals(txtVulgo.getText().toString())) {
                                            encontrou = true;
                                            if (!inscreveu) {
                                                inscreveu = true;
                                                // Writing BuscadorDois tells the waiting player that
                                                // this user joined.
                                                myRef.child("Aguardando").child(chatSnapshot.getKey()).child("BuscadorDois").setValue(txtVulgo.getText().toString());
                                                Intent intent = new Intent(getApplicationContext(), TBattleActivity.class);
                                                // The room name puts the waiting player first.
                                                // Example: waiting "Ana" and this user "Bia" give
                                                // "Ana X Bia", and the Rooms entry is created with
                                                // both names.
                                                intent.putExtra("room_name", chatSnapshot.child("BuscadorUm").getValue().toString() + " X " + txtVulgo.getText().toString());
                                                intent.putExtra("user_name", txtVulgo.getText());
                                                intent.putExtra("buscador_um", chatSnapshot.child("BuscadorUm").getValue().toString());
                                                intent.putExtra("buscador_dois", txtVulgo.getText().toString());
                                                intent.putExtra("profile_picture", StatsActivity.getProfilepicture());

                                                startActivity(intent);
                                                myRef.child("Rooms").child(chatSnapshot.child("BuscadorUm").getValue().toString() + " X " + txtVulgo.getText().toString()).child("BuscadorUm").setValue(chatSnapshot.child("BuscadorUm").getValue().toString());
                                                myRef.child("Rooms").child(chatSnapshot.child("BuscadorUm").getValue().toString() + " X " + txtVulgo.getText().toString()).child("BuscadorDois").setValue(txtVulgo.getText().toString());
                                                myRef.child("Aguardando").removeEventListener(this);
                                            }
                                        }
                                        // This user's own entry now has BuscadorDois, so someone
                                        // joined. Both sides build the same room name, with this
                                        // user first, and the entry is then removed.
                                        if (chatSnapshot.child("BuscadorUm").getValue().toString().equals(txtVulgo.getText().toString()) && chatSnapshot.child("BuscadorDois").getValue() != null) {
                                            deucerto = true;
                                            Intent intent = new Intent(getApplicationContext(), TBattleActivity.class);
                                            intent.putExtra("room_name", txtVulgo.getText().toString() + " X " + chatSnapshot.child("BuscadorDois").getValue().toString());
                                            intent.putExtra("user_name", txtVulgo.getText());
                                            intent.putExtra("profile_picture", StatsActivity.getProfilepicture());
                                            intent.putExtra("buscador_um", txtVulgo.getText().toString());
                                            intent.putExtra("buscador_dois", chatSnapshot.child("BuscadorDois").getValue().toString());
                                            startActivity(intent);
                                            myRef.child("Aguardando").removeEventListener(this);
                                            myRef.child("Aguardando").child(txtVulgo.getText().toString()).removeValue();
                                        }
                                    }

                                }
                                // After the scan, if no other player was waiting and nobody has
                                // joined, this user's entry is written. That write fires this
                                // listener again, and the entry is skipped because its BuscadorUm
                                // is this user's own name.
                                if (!i.hasNext()) {
                                    if (!encontrou&&!deucerto) {
                                        myRef.child("Aguardando").child(txtVulgo.getText().toString()).child("BuscadorUm").setValue(txtVulgo.getText().toString());
                                    }
                                }
                            }
                        }else {
                            // Cancel path: remove the entry and stop listening.
                            myRef.child("Aguardando").child(txtVulgo.getText().toString()).removeValue();
                            myRef.child("Aguardando").removeEventListener(this);
                        }

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                };
                // Kept so that onDestroy can detach a search still running.
                mDataBaseRefBuscando.addValueEventListener(listenerBuscando);
                mSendEventListnerBuscando=listenerBuscando;
            }
        });
        // Removes the Aguardando entry named by whatever txtVulgo holds at this point, before the
        // stats listener has loaded the name.
        myRef.child("Aguardando").child(txtVulgo.getText().toString()).removeValue();

    }

    /**
     * Maps the content type of the URI to a file extension. Example: "image/png" gives "png". An
     * unknown type gives null.
     */
    private String getFileExtension(Uri uri) {
        ContentResolver cR = getContentResolver();
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        return mime.getExtensionFromMimeType(cR.getType(uri));
    }


    /**
     * Uploads the picked image to <userId>/PROFILEPIC.<ext> in Firebase Storage, then stores its
     * download URL as URLPROFILEPIC.
     */
    private void uploadFile() {

            if (mImageUri != null) {
                Integer imgSize;
                InputStream inputStream = null;
                try {
                    // The size comes from the stream's available() estimate. Any error while
                    // reading it counts as size 0, which passes the limit.
                    inputStream = getApplicationContext().getContentResolver().openInputStream(mImageUri);
                    if(inputStream!=null)
                        imgSize = inputStream.available();
                    else
                        imgSize = 0;
                    if(inputStream!=null)
                        inputStream.close();
                } catch (Exception e) {
                    imgSize = 0;
                    e.printStackTrace();
                }
                Toast.makeText(this, String.valueOf(imgSize), Toast.LENGTH_LONG).show();
                // The limit is 300000 bytes. Example: a 250000-byte image uploads, and a
                // 400000-byte one only shows the "smaller image" toast.
                if (imgSize <= 300000) {
                    final StorageReference fileReference = mStorageRef.child("PROFILEPIC." + getFileExtension(mImageUri));

                    fileReference.putFile(mImageUri)
                            .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                @Override
                                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                    // The progress bar is reset to 0 five seconds after the upload
                                    // finishes.
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressBarUpload.setProgress(0);
                                        }
                                    }, 5000);
                                    // The download URL is fetched after the upload. Saving it
                                    // fires the picture listener, which reloads the image too.
                                    fileReference.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                                        @Override
                                        public void onSuccess(Uri uri) {
                                            if (AccessToken.getCurrentAccessToken() != null) {
                                                myRef.child("Users").child(AccessToken.getCurrentAccessToken().getUserId()).child("URLPROFILEPIC").setValue(uri.toString());
                                            } else {
                                                myRef.child("Users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("URLPROFILEPIC").setValue(uri.toString());
                                            }
                                            Picasso.get().load(uri.toString()).into(imgPerfil);
                                        }
                                    });
                                    // The dialog closes on success. On failure it stays open with
                                    // a toast.
                                    dlgg.dismiss();
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    Toast.makeText(StatsActivity.this, "Ops !!! Algo deu errado !", Toast.LENGTH_LONG).show();
                                }
                            })
                            .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                                @Override
                                public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                                    // Percent of bytes sent. Example: 150000 of 300000 bytes gives
                                    // 50.
                                    double progresso = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
                                    progressBarUpload.setProgress((int) progresso);
                                }
                            });
                } else
                    Toast.makeText(this, "Escolha uma imagem menor", Toast.LENGTH_LONG).show();
            } else {
                // With no image picked, the dialog closes and nothing uploads.
                Toast.makeText(this, "Nenhuma foto selecionada.", Toast.LENGTH_SHORT).show();
                dlgg.dismiss();
            }

    }

    /**
     * Lets the user pick any image. The result returns to onActivityResult under
     * PICK_IMAGE_REQUEST.
     */
    private void openFileChooser() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, PICK_IMAGE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful pick with a URI is kept. A cancelled chooser leaves mImageUri as it
        // was.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            mImageUri = data.getData();

            // The preview goes into the dialog stored last in viewphoto.
            Picasso.get().load(mImageUri).into(viewphoto);
        }
    }

    /**
     * Removes this user's waiting entry and detaches every persistent listener that was attached,
     * each from the reference it was added to.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        myRef.child("Aguardando").child(txtVulgo.getText().toString()).removeValue();
        if (mSendEventListnerRooms != null) {
            mDataBaseRefRooms.removeEventListener(mSendEventListnerRooms);
        }
        if(mSendEventListnerStats!=null){
            myRef.removeEventListener(mSendEventListnerStats);
        }
        if (mSendEventListnerImg != null) {
            mDataBaseRefImg.removeEventListener(mSendEventListnerImg);
        }
        if (mSendEventListnerImgF != null) {
            mDataBaseRefImgF.removeEventListener(mSendEventListnerImgF);
        }
        if (mSendEventListnerBuscando != null) {
            mDataBaseRefBuscando.removeEventListener(mSendEventListnerBuscando);
        }
        movido=true;
    }

    /**
     * Marks the slide as done, so the stats listener does not run it after the screen has paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        movido=true;
    }


    /**
     * Shows the popup_menu menu, and this activity handles its clicks in onMenuItemClick.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        popup.setOnMenuItemClickListener(this);
        popup.inflate(R.menu.popup_menu);
        popup.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            // Opens SobreActivity and closes this one.
            case R.id.item1:
                startActivity(new Intent(this, SobreActivity.class));
                finish();
                return true;

            // Opens a web page through any app that handles ACTION_VIEW.
            case R.id.item2:
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://policy.example/privacy-policy"));
                startActivity(i);
                return true;

            // Opens FacebookLoginActivity, signs out of whichever provider is in use (Facebook
            // when a token exists, otherwise Firebase), and closes this screen.
            case R.id.item3:
                startActivity(new Intent(this, FacebookLoginActivity.class));

                if (AccessToken.getCurrentAccessToken() != null) {
                    LoginManager.getInstance().logOut();
                } else {
                    FirebaseAuth.getInstance().signOut();
                }
                finish();
                return true;
            default:
                return false;
        }
    }

    /**
     * Opens the room whose trimmed name equals nomeSala, by simulating a tap on its row. Example:
     * "Arena" at position 2 sends a click for row 2, whose intent carries room_name "Arena".
     */
    public void entrar(String nomeSala) {
        for (int n = 0; n < list_of_rooms.size(); n++) {
            if (salas.get(n).getName().trim().equals(nomeSala)) {
                // entrou is set before the simulated click, because the item click handler refuses
                // to open a room without it.
                entrou = true;
                Etc.setCriado(true);
                lstSalas.performItemClick(lstSalas.getChildAt(n), n, lstSalas.getItemIdAtPosition(n));
                // This lobby closes once the battle has been started.
                finish();
            }
        }

    }


    /**
     * Facebook variant. Transactions on Vitorias and Derrotas create them as 0 when absent and
     * leave existing values as they are. The Nome transaction leaves Nome unchanged and only
     * reports whether it exists.
     */
    public static void dados() {
        DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference();
        DatabaseReference mDatabasea = mDatabase.child("Users").child(AccessToken.getCurrentAccessToken().getUserId()).child("Vitorias");
        DatabaseReference mDatabased = mDatabase.child("Users").child(AccessToken.getCurrentAccessToken().getUserId()).child("Derrotas");
        DatabaseReference mDatabasen = mDatabase.child("Users").child(AccessToken.getCurrentAccessToken().getUserId()).child("Nome");
        mDatabasea.runTransaction(new Transaction.Handler() {

            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                // A missing counter reads as null and is set to 0. An existing one is logged and
                // committed unchanged.
                Integer cost = mutableData.getValue(Integer.class);
                if (cost == null) {
                    mutableData.setValue(0);
                    return Transaction.success(mutableData);
                } else {
                    Log.i(TAG, cost.toString() + "         Vitorias");
                    return Transaction.success(mutableData);
                }
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot) {

            }
        });
        mDatabased.runTransaction(new Transaction.Handler() {

            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                Integer cost = mutableData.getValue(Integer.class);
                if (cost == null) {
                    mutableData.setValue(0);
                    return Transaction.success(mutableData);
                } else {
                    Log.i(TAG, cost.toString() + "         Derrotas");
                    return Transaction.success(mutableData);
                }
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot) {

            }
        });
        mDatabasen.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                String cost = mutableData.getValue(String.class);
                if (cost == null) {
                    return Transaction.success(mutableData);
                } else {
                    return Transaction.success(mutableData);
                }
            }
            // Without a stored name, the static name editor views are shown, so the user must
            // choose a name first.
            @Override
            public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot) {
                if(!dataSnapshot.exists()) {
                    inserirNome.setVisibility(View.VISIBLE);
                    btnPodepa.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * Same as dados, keyed by the Firebase Auth uid for users without a Facebook token.
     */
    public static void dadostwo() {
        DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference();
        DatabaseReference mDatabasea = mDatabase.child("Users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("Vitorias");
        DatabaseReference mDatabased = mDatabase.child("Users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("Derrotas");
        DatabaseReference mDatabasen = mDatabase.child("Users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("Nome");
        mDatabasea.runTransaction(new Transaction.Handler() {

            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                Integer cost = mutableData.getValue(Integer.class);
                if (cost == null) {
                    mutableData.setValue(0);
                    return Transaction.success(mutableData);
                } else {
                    Log.i(TAG, cost.toString() + "         Vitorias");
                    return Transaction.success(mutableData);
                }
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot) {

            }
        });
        mDatabased.runTransaction(new Transaction.Handler() {

            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                Integer cost = mutableData.getValue(Integer.class);
                if (cost == null) {
                    mutableData.setValue(0);
                    return Transaction.success(mutableData);
                } else {
                    Log.i(TAG, cost.toString() + "         Derrotas");
                    return Transaction.success(mutableData);
                }
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot) {

            }
        });
        mDatabasen.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                String cost = mutableData.getValue(String.class);
                if (cost == null) {
                    return Transaction.success(mutableData);
                } else {
                    return Transaction.success(mutableData);
                }
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot) {
                if(!dataSnapshot.exists()) {
                    inserirNome.setVisibility(View.VISIBLE);
                    btnPodepa.setVisibility(View.VISIBLE);
                }
            }
        });
    }



    /**
     * One row of the rooms list, built from a "name//online" string. A missing count is stored as
     * 0.
     */
    public class Salas {
        private String name;
        private int online;


        public Salas(String name, int online) {
            this.name = name;
            this.online = online;
        }

        public String getName() {
            return name;
        }

        public int getOnline() {
            return online;
        }

    }
    /**
     * One row of the friends list: the friend's name, room ("null" when offline), picture and
     * online flag, plus this user's own name and picture.
     */
    public class Migos {
        private String name, img, myImg, myName, roomName;
        private Boolean online;


        public Migos(String name, String roomName, String img, Boolean online, String myName, String myImg) {
            this.name = name;
            this.online = online;
            this.roomName = roomName;
            this.img = img;
            this.myImg = myImg;
            this.myName=myName;
        }

        public String getName() {
            return name;
        }

        public String getRoomName() {
            return roomName;
        }

        public String getmyImg() {
            return myImg;
        }

        public String getmyName() {
            return myName;
        }

        public String getImg() {
            return img;
        }

        public Boolean getOnline() {
            return online;
        }
    }
    /**
     * One row of the ranking, with the name, picture, wins and losses parsed back from Person's
     * text form.
     */
    public class Rank {
        private String name, img;
        private int vitorias, derrotas;


        public Rank(String name, String img, int vitorias, int derrotas) {
            this.name = name;
            this.img = img;
            this.vitorias = vitorias;
            this.derrotas = derrotas;
        }

        public String getName() {
            return name;
        }

        public String getImg() {
            return img;
        }

        public int getVitorias() {
            return vitorias;
        }

        public int getDerrotas() {
            return derrotas;
        }
    }}

package renrodex.rapcage.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentCallbacks2;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import renrodex.rapcage.Etc;
import renrodex.rapcage.R;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import io.agora.rtc.RtcEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

/**
 * Fragment for a battle room. It holds the beat picker and preview player, the room chat with
 * selectable colors, presence and online counts kept in Firebase, the cancel and refresh controls
 * for the active player, and an interstitial ad.
 */
public class fragment_tbattle extends Fragment implements ComponentCallbacks2 {


    static Boolean placarusado;
    static Boolean placarusadois;
    static Boolean pontossetadosvitorias;
    static Boolean pontossetadosderrotas;
    private static Boolean saiu;
    private DatabaseReference root;
    private DatabaseReference onlineDb;
    private DatabaseReference usersDb;
    private DatabaseReference booleanDb;
    Activity a;
    TextView txtCounter;
    TextView txtCounter2;
    RelativeLayout pgnChat;
    Boolean terceiroone;
    Boolean terceirotwo;
    TextView radinPainel;
    Boolean progress;
    Boolean progresss;
    Button btnCancelarBeat;
    Button btnEscolherBeat;
    Boolean resultado;
    private StorageReference mStorageRef;
    Boolean progressall;
    Boolean votou;
    Boolean segundo;
    Boolean batalha;
    CircularProgressBar progress1;
    CircularProgressBar progress2;
    RelativeLayout raDING;
    LinearLayout raDIN;
    Boolean msg004;
    Boolean msg003;
    Boolean msg001;
    Boolean unityads;
    Boolean msg002;
    RelativeLayout radioT;
    Boolean defora;
    MediaPlayer mpp[];
    /**
     * Both references are created when the fragment is constructed. functions points at the Rooms
     * node, and connected points at the database root.
     */
    private DatabaseReference functions = FirebaseDatabase.getInstance().getReference().child("Rooms");
    private DatabaseReference connected = FirebaseDatabase.getInstance().getReference();
    Boolean first;
    SimpleDraweeView img_desafiador;
    SimpleDraweeView img_desafiado;
    private String temp_key;
    private String user_name;
    Boolean synczed;
    TextView radinTPainel;
    TextView radinTBack;
    TextView radinTNext;
    Boolean loaded;
    int cdterceito;

    RelativeLayout usr;
    RelativeLayout colorsExpanded;
    RelativeLayout colorSelected;
    RelativeLayout colors;

    RelativeLayout color1;
    RelativeLayout color2;
    RelativeLayout color3;
    RelativeLayout color4;
    RelativeLayout color5;
    RelativeLayout color6;
    RelativeLayout color7;
    RelativeLayout color8;
    RelativeLayout color9;

    RelativeLayout v;
    RelativeLayout vv;
    RelativeLayout vvv;
    RelativeLayout vvvv;
    RelativeLayout vvvvv;
    TextView songname;
    TextView beatauthor;
    TextView beatinfo;

    ImageView ytchannel;
    ValueEventListener mSendEventListnerBoolean;
    ImageView scpage;
    TextView txtChattest;
    ScrollView scrChat;
    EditText edtChat;
    Button btnEnviar;
    RelativeLayout garrow;
    RelativeLayout garrowdes;
    Button btnrefresh;
    Boolean mInterstitial;
    InterstitialAd mInterstitialAd;
    Boolean joined;
    RelativeLayout choose;
    int beatcounter = 0;
    Button btncancelarbatalha;
    TextView totalOn;
    TextView txtMSG01;
    RelativeLayout layMSG01;

    TextView ptsDesafiador;
    TextView ptsDesafiado;
    TextView painelPtsDesafiado;
    TextView painelPtsDesafiador;
    Boolean cancelada;

    Boolean cancelando;
    Boolean cancelou;

    RelativeLayout points;

    PulsatorLayout pulsatorDesafiado;
    PulsatorLayout pulsatorDesafiador;

    private RtcEngine mRtcEngine;

    private String room_name;

    private String profile_picture;

    private TimePicker timePicker;


    ValueEventListener mSendEventListnerUsers;
    ValueEventListener mSendEventListnerOnline;



    /**
     * The set-up order matters. Flags and placeholder names are set before the Firebase writes,
     * and the presence writes come before the listeners that read them.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup container, @android.support.annotation.Nullable Bundle savedInstanceState) {



        View v = inflater.inflate(R.layout.fragment_tbattle, container, false);



        loaded = false;
        mInterstitial = false;


        joinChannel();

        cancelou = false;

        AdRequest adRequest = new AdRequest.Builder().build();

        btncancelarbatalha = (Button) v.findViewById(R.id.btncancelarbatalha);

        vvvvv = (RelativeLayout) v.findViewById(R.id.vvvvv);
        vvvv = (RelativeLayout) v.findViewById(R.id.vvvv);
        vvv = (RelativeLayout) v.findViewById(R.id.vvv);
        vv = (RelativeLayout) v.findViewById(R.id.vv);
        this.v = (RelativeLayout) v.findViewById(R.id.v);
        usr = (RelativeLayout) v.findViewById(R.id.usr);
        beatinfo = (TextView) v.findViewById(R.id.beatinfo);
        setYtChannelName("https://www.youtube.com/user/examplechannel");
        setScpageName("https://soundcloud.com/exampleproducer");
        songname = (TextView) v.findViewById(R.id.songname);
        beatauthor = (TextView) v.findViewById(R.id.beatauthor);
        ytchannel = (ImageView) v.findViewById(R.id.ytchannel);
        scpage = (ImageView) v.findViewById(R.id.scpage);
        garrow = (RelativeLayout) v.findViewById(R.id.garrow);
        garrowdes = (RelativeLayout) v.findViewById(R.id.garrowdes);
        choose = (RelativeLayout) v.findViewById(R.id.choose);
        totalOn = (TextView) v.findViewById(R.id.totalOn);
        btnrefresh = (Button) v.findViewById(R.id.btnrefresh);
        scpage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getScpageName()));
                startActivity(browserIntent);
            }
        });
        ytchannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getYtChannelName()));
                startActivity(browserIntent);

            }
        });
        btncancelarbatalha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the player whose own pulsator is running may cancel. For the challenged
                // side that is pulsatorDesafiado, and for the challenger it is pulsatorDesafiador.
                // Everyone else only gets the toast.
                if ((user_name.equals(getNomeDoDesafiado()) && pulsatorDesafiado.isStarted()) || (user_name.equals(getNomeDoDesafiador()) && pulsatorDesafiador.isStarted())) {
                    new android.support.v7.app.AlertDialog.Builder(a)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle("Cancelar Batalha")
                            .setMessage("Tem certeza que deseja cancelar a batalha ?")
                            .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // CANCELANDO is set before the Challenge text and the 3Round
                                    // removal, so listeners see the cancel flag first. The
                                    // activity is finished right after the writes are issued.
                                    functions.child(room_name).child("Functions").child("CANCELANDO").setValue(true);
                                    // The challenge is written as one bracketed string. With names
                                    // A and B it becomes
                                    // "[Batalha][Cancelada][Desafiado=A][Desafiador=B-]". Readers
                                    // of this node parse that exact text, including the "-" before
                                    // the last bracket.
                                    functions.child(room_name).child("Functions").child("Challenge").setValue("[Batalha][Cancelada]" + "[Desafiado=" + getNomeDoDesafiado() + "]" + "[Desafiador=" + getNomeDoDesafiador() + "-]");
                                    functions.child(room_name).child("3Round").removeValue();
                                    a.finish();
                                }
                            }).setNegativeButton("Não", null).show();
                } else
                    Toast.makeText(a, "Você não pode fazer isso agora.", Toast.LENGTH_SHORT).show();

            }
        });
        btnrefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both names start as the non-null "nulll" set further down, so this check passes
                // before the real names arrive. The equals calls then simply fail to match any
                // real user.
                if (getNomeDoDesafiado() != null && getNomeDoDesafiador() != null) {

                    if (getNomeDoDesafiador().equals(user_name) && pulsatorDesafiador.isStarted()) {
                        mRtcEngine.stopAudioMixing();
                        // This restarts the beat from getBeatUrll() and seeks back to cdterceito,
                        // so a refresh resumes at that position instead of at zero. It only runs
                        // for the player whose pulsator is active. The last argument, -1, repeats
                        // the beat without end.
                        mRtcEngine.startAudioMixing(getBeatUrll(), false, false, -1);
                        mRtcEngine.setAudioMixingPosition(cdterceito);
                    }
                    if (getNomeDoDesafiado().equals(user_name) && pulsatorDesafiado.isStarted()) {
                        mRtcEngine.stopAudioMixing();
                        mRtcEngine.startAudioMixing(getBeatUrll(), false, false, -1);
                        mRtcEngine.setAudioMixingPosition(cdterceito);

                    }


                }

            }
        });
        if (getContext() != null)
            mInterstitialAd = new InterstitialAd(getContext());
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

                // Code to be executed when an ad finishes loading.
                if (loaded == false) {
                    loaded = true;
                    mInterstitialAd.isLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                mInterstitial = false;
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.

                mInterstitial = true;
                unityads = true;


            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the interstitial ad is closed.
                mInterstitial = false;
                // The next interstitial is requested as soon as one closes, so another is ready
                // for the next time it is needed.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());

            }
        });


        synczed = false;
        defora = true;
        cancelando = false;

        // "nulll" is a placeholder for the battle names. It keeps getNomeDoDesafiado and
        // getNomeDoDesafiador non-null, so equals can be called on them before the real names are
        // set.
        setNomeDoDesafiado("nulll");
        setNomeDoDesafiador("nulll");
        settRound(0L);
        cancelada = false;

        // This user's vote flag for the room starts as false every time the view is created.
        functions.child(room_name).child("Functions").child("Votando").child(user_name).setValue(false);
        pontossetadosvitorias = false;
        pontossetadosderrotas = false;
        segundo = false;
        placarusado = false;
        placarusadois = false;
        terceiroone = false;
        terceirotwo = false;
        votou = false;
        msg003 = true;
        msg004 = true;
        msg002 = true;
        msg001 = true;
        first = true;
        progressall = false;
        progresss = true;
        progress = true;
        resultado = false;
        joined = true;

        mRtcEngine.setAudioMixingPosition(mRtcEngine.getAudioMixingCurrentPosition());
        progress1 = (CircularProgressBar) v.findViewById(R.id.progress1);
        progress1.setVisibility(View.GONE);
        progress2 = (CircularProgressBar) v.findViewById(R.id.progress2);
        progress2.setVisibility(View.GONE);
        timePicker = (TimePicker) v.findViewById(R.id.timePicker);
        txtCounter = (TextView) v.findViewById(R.id.txtCounter);
        txtCounter2 = (TextView) v.findViewById(R.id.txtCounter2);
        radinPainel = (TextView) v.findViewById(R.id.radinPainel);
        ptsDesafiador = (TextView) v.findViewById(R.id.ptsDesafiador);
        ptsDesafiado = (TextView) v.findViewById(R.id.ptsDesafiado);
        painelPtsDesafiado = (TextView) v.findViewById(R.id.painelPtsDesafiado);
        painelPtsDesafiador = (TextView) v.findViewById(R.id.painelPtsDesafiador);
        points = (RelativeLayout) v.findViewById(R.id.points);
        layMSG01 = (RelativeLayout) v.findViewById(R.id.layMSG01);
        txtMSG01 = (TextView) v.findViewById(R.id.txtMSG01);
        ptsDesafiador.setTextColor(Color.parseColor("#ccff66"));
        ptsDesafiado.setTextColor(Color.parseColor("#00ffaa"));
        this.pulsatorDesafiador = (PulsatorLayout) v.findViewById(R.id.pulsatorDesafiador);
        pulsatorDesafiado = (PulsatorLayout) v.findViewById(R.id.pulsatorDesafiado);
        img_desafiador = (SimpleDraweeView) v.findViewById(R.id.img_desafiador);
        img_desafiado = (SimpleDraweeView) v.findViewById(R.id.img_desafiado);
        /////RADIO
        raDIN = (LinearLayout) v.findViewById(R.id.raDIN);
        raDING = (RelativeLayout) v.findViewById(R.id.raDING);
        radioT = (RelativeLayout) v.findViewById(R.id.radioT);
        radinTPainel = (TextView) v.findViewById(R.id.radinTPainel);
        radinTNext = (TextView) v.findViewById(R.id.radinTNext);
        radinTBack = (TextView) v.findViewById(R.id.radinTBack);
        btnEscolherBeat = (Button) v.findViewById(R.id.btnEscolherBeat);
        btnCancelarBeat = (Button) v.findViewById(R.id.btnCancelarBeat);
        pgnChat = (RelativeLayout) v.findViewById(R.id.pgnChat);
        // The list order fixes the index used by Next and Back. Each name is also a switch key for
        // its preview resource and the storage file name "<name>.mp3". Renaming a beat means
        // changing all three places. With 21 entries, valid indices run from 0 to 20.
        final ArrayList<String> beats = new ArrayList<String>();
        beats.add("Dark Woods");
        beats.add("Glock");
        beats.add("Good Night");
        beats.add("KIT SUNE");
        beats.add("SKIES");
        beats.add("Nacho");
        beats.add("Dreams");
        beats.add("Distant Ft Russ");
        beats.add("Boogeyman");
        beats.add("Bad Habits");
        beats.add("Trap Zone");
        beats.add("Ballas");
        beats.add("Joker");
        beats.add("Underground");
        beats.add("Reggae Hip Hop");
        beats.add("Latin");
        beats.add("Street Night");
        beats.add("Driver");
        beats.add("OldSchool");
        beats.add("Funk2k17");
        beats.add("Medley");
        // mpp[0] holds the single preview player. Every Next or Back releases the old player
        // before creating the new one, so only one preview holds media resources at a time.
        mpp = new MediaPlayer[1];


        // The first preview matches beatcounter 0, which is "Dark Woods".
        MediaPlayer mediaPlayer = MediaPlayer.create(getActivity(), R.raw.darkwoods_prev);
        mpp[0] = mediaPlayer;

        radinTNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next only advances while beatcounter is below size - 1 (20 for 21 beats).
                // Reaching the last index hides the Next button.
                if (beatcounter < beats.size() - 1) {
                    mpp[0].release();
                    beatcounter++;
                    radinTBack.setVisibility(View.VISIBLE);
                    radinTPainel.setText(beats.get(beatcounter).toString());


                    escrevercreditos(beats.get(beatcounter).toString());


                    if (beatcounter == beats.size() - 1)
                        radinTNext.setVisibility(View.GONE);

                    switch (beats.get(beatcounter).toString()) {
                        case "Dark Woods":
                            mpp[0] = MediaPlayer.create(getContext(), R.raw.darkwoods_prev);


                            break;
                        case "Trap Zone":
                            mpp[0] = MediaPlayer.create(getContext(), R.raw.trapzone_prev);


                            break;
                        case "Glock":
                            mpp[0] = MediaPlayer.create(getContext(), R.raw.glock_prev);


                            break;
                        case "Ballas":
                            mpp[0] = MediaPlayer.create(getContext(), R.raw.ballas_prev);


                            break;
                        case "Dreams":
                            mpp[0] = MediaPlayer.create(getContext(), R.raw.dreams_prev);


                            break;
                        case "Good Night":
                            mpp[0] = MediaPlayer.create(getContext(), R.raw.goodnight_prev);

                            break;
                        case "Distant Ft Russ":
                            mpp[0] = MediaPlayer.create(getContext(), R.raw.distantftruss_prev);

                            break;
                        case "SKIES":
                            mpp[0] = MediaPlayer.create(getContext(), R.raw.skies_prev);

                            break;
                        case "KIT SUNE":
                            mpp[0] = MediaPlayer.create(getContext(), R.raw.kitsune_prev);

                            break;
                        case "Nacho":
                            mpp[0] = MediaPlayer.create(getContext(), R.raw.nacho_prev);

                            break;
                        case "Underground":
                            mpp[0] = MediaPlayer.create(getContext(), R.raw.underground_prev);

                            break;
                        case "Boogeyman":
                            mpp[0] = MediaPlayer.create(getContext(), R.raw.boogeyman_prev);

                            break;
                        case "Bad Habits":
                            mpp[0] = MediaPlayer.create(getContext(), R.raw.badhabits_prev);
                            break;
                        case "Reggae Hip Hop":
                            mpp[0] = MediaPlayer.create(getContext(), R.raw.reggaehiphop_prev);
                            break;
                        case "Street Night":
                            mpp[0] = MediaPlayer.create(getContext(), R.raw.streetnight_prev);
                            break;
                        case "Latin":
                            mpp[0] = MediaPlayer.create(getContext(), R.raw.latin_prev);
                            break;
                        case "Joker":
                            mpp[0] = MediaPlayer.create(getContext(), R.raw.joker_prev);
                            break;
                        case "Driver":
                            mpp[0] = MediaPlayer.create(getContext(), R.raw.driver_prev);
                            break;
                        case "Medley":
                            mpp[0] = MediaPlayer.create(getContext(), R.raw.medley_prev);
                            break;
                        case "OldSchool":
                            mpp[0] = MediaPlayer.create(getContext(), R.raw.oldschool_prev);
                            break;
                        case "Funk2k17":
                            mpp[0] = MediaPlayer.create(getContext(), R.raw.funk2k17_prev);
                            break;
                        // Any name without a matching case falls back to the "Dark Woods" preview,
                        // so a beat added to the list without a case here plays the wrong preview.
                        default:
                            mpp[0] = MediaPlayer.create(getContext(), R.raw.darkwoods_prev);
                            break;


                    }


                    mpp[0].start();
                } else {
                    radinTNext.setVisibility(View.GONE);

                }
            }
        });


        checkFirstRun();


        radinTBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // beatcounter never goes above size - 1, so in practice only the lower bound of 0
                // limits Back. Reaching index 0 hides the Back button.
                if (beatcounter <= beats.size() && beatcounter > 0) {
                    mpp[0].release();
                    beatcounter--;
                    radinTNext.setVisibility(View.VISIBLE);
                    radinTPainel.setText(beats.get(beatcounter).toString());


                    escrevercreditos(beats.get(beatcounter).toString());
                    if (beatcounter == 0)
                        radinTBack.setVisibility(View.GONE);

                    switch (beats.get(beatcounter).toString()) {
                        case "Dark Woods":
                            mpp[0] = MediaPlayer.create(getContext(), R.raw.darkwoods_prev);


                            break;
                        case "Trap Zone":
                            mpp[0] = MediaPlayer.create(getContext(), R.raw.trapzone_prev);


                            break;
                        case "Glock":
                            mpp[0] = MediaPlayer.create(getContext(), R.raw.glock_prev);


                            break;
                        case "Dreams":
                            mpp[0] = MediaPlayer.create(getContext(), R.raw.dreams_prev);


                            break;
                        case "Ballas":
                            mpp[0] = MediaPlayer.create(getContext(), R.raw.ballas_prev);


                            break;
                        case "Good Night":
                            mpp[0] = MediaPlayer.create(getContext(), R.raw.goodnight_prev);

                            break;
                        case "Distant Ft Russ":
                            mpp[0] = MediaPlayer.create(getContext(), R.raw.distantftruss_prev);

                            break;
                        case "SKIES":
                            mpp[0] = MediaPlayer.create(getContext(), R.raw.skies_prev);

                            break;
                        case "KIT SUNE":
                            mpp[0] = MediaPlayer.create(getContext(), R.raw.kitsune_prev);
                            break;
                        case "Nacho":
                            mpp[0] = MediaPlayer.create(getContext(), R.raw.nacho_prev);

                            break;
                        case "Boogeyman":
                            mpp[0] = MediaPlayer.create(getContext(), R.raw.boogeyman_prev);

                            break;
                        case "Bad Habits":
                            mpp[0] = MediaPlayer.create(getContext(), R.raw.badhabits_prev);
                            break;
                        case "Underground":
                            mpp[0] = MediaPlayer.create(getContext(), R.raw.underground_prev);

                            break;
                        case "Reggae Hip Hop":
                            mpp[0] = MediaPlayer.create(getContext(), R.raw.reggaehiphop_prev);
                            break;
                        case "Street Night":
                            mpp[0] = MediaPlayer.create(getContext(), R.raw.streetnight_prev);
                            break;
                        case "Latin":
                            mpp[0] = MediaPlayer.create(getContext(), R.raw.latin_prev);
                            break;
                        case "Joker":
                            mpp[0] = MediaPlayer.create(getContext(), R.raw.joker_prev);
                            break;
                        case "Driver":
                            mpp[0] = MediaPlayer.create(getContext(), R.raw.driver_prev);
                            break;
                        case "Medley":
                            mpp[0] = MediaPlayer.create(getContext(), R.raw.medley_prev);
                            break;
                        case "OldSchool":
                            mpp[0] = MediaPlayer.create(getContext(), R.raw.oldschool_prev);
                            break;
                        case "Funk2k17":
                            mpp[0] = MediaPlayer.create(getContext(), R.raw.funk2k17_prev);
                            break;
                        default:
                            mpp[0] = MediaPlayer.create(getContext(), R.raw.darkwoods_prev);
                            break;


                    }


                    mpp[0].start();


                } else {
                    radinTBack.setVisibility(View.GONE);

                }
            }
        });
        raDIN.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The beat picker opens only when no battle is running, or when a battle
                        // is being or has been cancelled.
                        if (batalha == false || cancelando == true || cancelada) {
                            escrevercreditos(beats.get(beatcounter).toString());
                            garrow.setVisibility(View.GONE);


                            choose.setVisibility(View.GONE);
                            radinTBack.setVisibility(View.GONE);
                            radinTNext.setVisibility(View.VISIBLE);
                            radinTPainel.setText(beats.get(beatcounter).toString());

                            mpp[0].start();
                            // When this slide-out animation ends, raDIN is hidden and radioT
                            // slides in. The visibility swap waits for the animation so the panel
                            // does not vanish mid-move.
                            Animation am = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(), R.anim.move6);

                            raDIN.startAnimation(am);

                            am.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    raDIN.setVisibility(View.GONE);
                                    radioT.setVisibility(View.VISIBLE);

                                    Animation radiot = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(), R.anim.anim7);
                                    radioT.startAnimation(radiot);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                        }

                    }
                }
        );




        btnCancelarBeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting to 0 reopens the picker at the first beat. mpp[0] is only stopped
                // here, not replaced.
                beatcounter = 0;
                esconderRadioT();
                mpp[0].stop();

            }
        });
        btnEscolherBeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStorageRef = FirebaseStorage.getInstance().getReference("beats");
                // The file name is read from beatcounter here, before the reset below. The
                // asynchronous download-URL callback therefore still refers to the beat that was
                // chosen.
                StorageReference spaceRef = mStorageRef.child(beats.get(beatcounter) + ".mp3");
                spaceRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                    @Override
                    public void onSuccess(Uri uri) {

                        // The URL arrives later. It is stored in Etc.beaturl and the preview
                        // stopped only if no battle has started by then; otherwise the URL is
                        // dropped.
                        if (batalha == false) {
                            Etc.beaturl = uri.toString();

                            mpp[0].stop();
                        }

                    }
                });

                beatcounter = 0;
                esconderRadioT();

            }
        });


        if (getActivity() != null) {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int height = size.y;
            // This stores the display height plus 165 px. For example, a height of 1920 is stored
            // as 2085.
            setTamanhoTela(height + 165);
        }


        ///COLORS pro CHAT
        colorsExpanded = (RelativeLayout) v.findViewById(R.id.colorsExpanded);

        colors = (RelativeLayout) v.findViewById(R.id.colors);

        colorSelected = (RelativeLayout) v.findViewById(R.id.colorSelected);

        color1 = (RelativeLayout) v.findViewById(R.id.color1);

        color2 = (RelativeLayout) v.findViewById(R.id.color2);

        color3 = (RelativeLayout) v.findViewById(R.id.color3);

        color4 = (RelativeLayout) v.findViewById(R.id.color4);

        color5 = (RelativeLayout) v.findViewById(R.id.color5);

        color6 = (RelativeLayout) v.findViewById(R.id.color6);

        color7 = (RelativeLayout) v.findViewById(R.id.color7);

        color8 = (RelativeLayout) v.findViewById(R.id.color8);

        color9 = (RelativeLayout) v.findViewById(R.id.color9);

        ///////CHAT
        txtChattest = (TextView) v.findViewById(R.id.txtChattest);
         scrChat = (ScrollView) v.findViewById(R.id.scrChat);
        edtChat = (EditText) v.findViewById(R.id.edtChat);
        btnEnviar = (Button) v.findViewById(R.id.btnEnviar);
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/dear.ttf");
        txtChattest.setTypeface(tf);


        // This requires the launching intent to carry a "profile_picture" extra, because
        // toString() is called on the value directly.
        profile_picture = this.getActivity().getIntent().getExtras().get("profile_picture").toString();


        setRoomName(room_name);
        // Chat messages live under Rooms/<room>/MSG. Each message is keyed by a push id and holds
        // name, msg and color.
        root = FirebaseDatabase.getInstance().getReference().child("Rooms").child(room_name).child("MSG");
        // The default chat color is the same as color1's.
        setColor("#00ffcc");
        // When an AccessToken is present, its user id keys the user; otherwise the signed-in
        // FirebaseAuth uid is used. Both branches must write the same paths, or presence and
        // counts will disagree between login types.
        if (AccessToken.getCurrentAccessToken() != null) {
            connected.child("Users").child(AccessToken.getCurrentAccessToken().getUserId()).child("Room").setValue(this.room_name);
            connected.child("Rooms").child(this.room_name).child("Users").child(AccessToken.getCurrentAccessToken().getUserId()).child("Nome").setValue(this.user_name);
            connected.child("Rooms").child(this.room_name).child("Users").child(AccessToken.getCurrentAccessToken().getUserId()).child("PROFILEPICURL").setValue(profile_picture);
            // The server removes this user's room entry and the user's Room pointer on disconnect,
            // so a crashed client does not stay listed in the room.
            connected.child("Rooms").child(this.room_name).child("Users").child(AccessToken.getCurrentAccessToken().getUserId()).onDisconnect().removeValue();
            connected.child("Users").child(AccessToken.getCurrentAccessToken().getUserId()).child("Room").onDisconnect().removeValue();

        } else {
            connected.child("Users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("Room").setValue(this.room_name);

            connected.child("Users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("Room").onDisconnect().removeValue();

            connected.child("Rooms").child(this.room_name).child("Users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("Nome").setValue(this.user_name);
            connected.child("Rooms").child(this.room_name).child("Users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("PROFILEPICURL").setValue(profile_picture);
            connected.child("Rooms").child(this.room_name).child("Users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).onDisconnect().removeValue();

        }
        // The flag is true while connected. The following onDisconnect makes the server set it to
        // false when this client drops, including when the process dies, and that change feeds the
        // listener that sets saiu.
        connected.child("Rooms").child(room_name).child("Boolean").child(user_name).setValue(true);
        connected.child("Rooms").child(room_name).child("Boolean").child(user_name).onDisconnect().setValue(false);
        ////ONLINE

        ValueEventListener onlinelistner = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    // The Online node is read as a Long, so it must hold an integer. The
                    // userslistner below writes it from getChildrenCount().
                    setTotalonlinen((Long) dataSnapshot.getValue());
                    totalOn.setText(String.valueOf(getTotalonlinen()));

                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        };

        // The listener is kept in mSendEventListnerOnline so it can be removed later with the same
        // reference.
        onlineDb.addValueEventListener(onlinelistner);

        mSendEventListnerOnline = onlinelistner;




        ////BOOLEAOS
        final ValueEventListener booleanlistner = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {


                Object user;


                // saiu follows this user's own entry in the Boolean map: true there means still in
                // the room, false means left. When the entry is absent, saiu keeps whatever value
                // it had before.
                if ((user = dataSnapshot.child(user_name).getValue()) != null) {

                    if (((Boolean) user).booleanValue()) {
                        saiu = false;
                    } else
                        saiu = true;

                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {


            }
        };

        // Kept in mSendEventListnerBoolean for later removal from booleanDb.
        booleanDb.addValueEventListener(booleanlistner);

        mSendEventListnerBoolean = booleanlistner;

        final ValueEventListener userslistner = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                setDataSnapshot(dataSnapshot);
                // Online always mirrors the number of children under usersDb, so any client that
                // sees the list change rewrites it.
                connected.child("Rooms").child(room_name).child("Online").setValue((dataSnapshot.getChildrenCount()));
                if (saiu == false) {


                    // This onDisconnect write is registered again on every change to the users
                    // list, so only the count from the latest snapshot takes effect when the
                    // server sees this client drop. For example, with 5 users present and this
                    // user's flag still true, Online is set to 5 now and 4 is written on
                    // disconnect. If saiu is true, the current count is written unchanged.
                    connected.child("Rooms").child(room_name).child("Online").onDisconnect().setValue(dataSnapshot.getChildrenCount() - 1);
                } else
                    connected.child("Rooms").child(room_name).child("Online").onDisconnect().setValue((dataSnapshot.getChildrenCount() + 0));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };

        // Kept in mSendEventListnerUsers for later removal from usersDb.
        usersDb.addValueEventListener(userslistner);
        mSendEventListnerUsers = userslistner;

        colors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colors.setVisibility(View.GONE);
                colorsExpanded.setVisibility(View.VISIBLE);
                Animation am1 = AnimationUtils.loadAnimation(getContext(), R.anim.move5);

                colorsExpanded.startAnimation(am1);

            }
        });
        color1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colors.setVisibility(View.VISIBLE);
                colorsExpanded.setVisibility(View.GONE);
                // Each swatch collapses the picker, copies its own background to the selected
                // marker and sets the matching chat color.
                colorSelected.setBackground(color1.getBackground());
                setColor("#00ffcc");
            }
        });
        color2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colors.setVisibility(View.VISIBLE);
                colorsExpanded.setVisibility(View.GONE);
                colorSelected.setBackground(color2.getBackground());
                setColor("#ff0066");
            }
        });
        color3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colors.setVisibility(View.VISIBLE);
                colorsExpanded.setVisibility(View.GONE);
                colorSelected.setBackground(color3.getBackground());
                setColor("#00ff00");

            }
        });

        color4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colors.setVisibility(View.VISIBLE);
                colorsExpanded.setVisibility(View.GONE);
                colorSelected.setBackground(color4.getBackground());
                setColor("#1a1aff");
            }
        });

        color5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colors.setVisibility(View.VISIBLE);
                colorsExpanded.setVisibility(View.GONE);
                colorSelected.setBackground(color5.getBackground());
                setColor("#ff8533");
            }
        });

        color6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colors.setVisibility(View.VISIBLE);
                colorsExpanded.setVisibility(View.GONE);
                colorSelected.setBackground(color6.getBackground());
                setColor("#e600e6");
            }
        });
        color7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colors.setVisibility(View.VISIBLE);
                colorsExpanded.setVisibility(View.GONE);
                colorSelected.setBackground(color7.getBackground());
                setColor("#80ff00");
            }
        });

        color8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colors.setVisibility(View.VISIBLE);
                colorsExpanded.setVisibility(View.GONE);
                colorSelected.setBackground(color8.getBackground());
                setColor("#1a8cff");
            }
        });


        color9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colors.setVisibility(View.VISIBLE);
                colorsExpanded.setVisibility(View.GONE);
                // Unlike the other swatches, this one paints the marker with a solid color instead
                // of copying its background.
                colorSelected.setBackgroundColor(Color.parseColor("#ffff1a"));
                setColor("#ffff1a");

            }
        });

        btnEnviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A message is sent only when it is non-empty and shorter than 150 characters, so
                // exactly 150 is rejected. Whitespace-only text passes this check.
                if (edtChat.getText().toString().equals("") == false && edtChat.getText().toString().length() < 150) {
                    HashMap<String, Object> map = new HashMap<>();
                    // The push key is generated on the client, so message keys sort in creation
                    // order. The map passed to updateChildren on the next line is empty.
                    temp_key = root.push().getKey();
                    root.updateChildren(map);

                    DatabaseReference message_root = root.child(temp_key);
                    Map<String, Object> map2 = new HashMap<>();
                    map2.put("name", user_name);
                    map2.put("msg", edtChat.getText().toString());
                    map2.put("color", getColor());
                    // The message is written as one update, so listeners get name, msg and color
                    // together in a single child.
                    message_root.updateChildren(map2);
                    edtChat.setText("");
                } else
                    Toast.makeText(getContext(), "Digite uma mensagem", Toast.LENGTH_SHORT).show();


            }
        });
        // onChildAdded fires once for every message already stored when the listener attaches,
        // then once for each new one. Opening the room therefore replays the whole history into
        // txtChattest.
        root.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                append_chat_conversation(dataSnapshot);
                // The scroll is posted so it runs after the appended text has been laid out.
                // Otherwise it would stop short of the newest line.
                scrChat.post(new Runnable() {
                    @Override
                    public void run() {
                        scrChat.fullScroll(View.FOCUS_DOWN);

                    }
                });

            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                // A changed message is appended again rather than replaced, so an edit shows up as
                // a second line.
                append_chat_conversation(dataSnapshot);
                scrChat.post(new Runnable() {
                    @Override
                    public void run() {
                        scrChat.fullScroll(View.FOCUS_DOWN);

                    }
                });

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


        setaVir();


        return v;
    }




}

package renrodex.rapcage.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentCallbacks2;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import renrodex.rapcage.Etc;
import renrodex.rapcage.R;
import renrodex.rapcage.info.Info;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.squareup.picasso.Picasso;
import io.agora.rtc.RtcEngine;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public class fragment_tbattle extends Fragment implements ComponentCallbacks2 {
    Activity a;
    static Boolean placarusado;
    static Boolean placarusadois;
    static Boolean pontossetadosvitorias;
    static Boolean pontossetadosderrotas;
    Boolean batalha;
    Boolean segundo;
    Boolean joined;
    Boolean terceiroone;
    CountDownTimer cdteitgh;
    CountDownTimer cdteleven;
    CountDownTimer cdttwelve;
    Boolean terceirotwo;
    CountDownTimer cdtnine;
    CountDownTimer cdtfive;
    CountDownTimer cdtsix;
    CountDownTimer cdtseven;
    CountDownTimer cdtten;
    private DatabaseReference booleanDb;
    CountDownTimer cdtone;
    CountDownTimer cdttwo;
    CountDownTimer cdtthree;
    CountDownTimer cdtfour;
    MediaPlayer[] mpp;
    Boolean acabou;
    CountDownTimer cdtthirteen;
    CountDownTimer cdtfourteen;
    CountDownTimer cdtfifteen;
    CountDownTimer cdtsixteen;
    Boolean first;
    Boolean cancelando;
    Boolean votou;
    Boolean reconstruido;
    int cdterceito;
    Boolean msg001;
    Boolean msg002;
    Boolean msg003;
    Boolean msg004;
    Boolean cancelada;
    Boolean cancelou;
    Boolean resultado;
    static Boolean xterceiro;
    Boolean tocar;
    Boolean finale;
    Boolean progress;
    Boolean progresss;
    Boolean progressall;
    Boolean defora;
    Boolean campeonato;
    Boolean duplicated;
    public Boolean fugiu;
    Boolean unityads;
    Boolean mInterstitial;
    Boolean automatico;
    DataSnapshot dataSnapshot;
    private DatabaseReference terRDb;
    private DatabaseReference beatdb;
    private DatabaseReference fixNoisedb;
    private DatabaseReference campeonatoo;
    private DatabaseReference resultRDb;
    private DatabaseReference placarDesafiadoRDb;
    private DatabaseReference placarDesafiadoRRDb;
    private DatabaseReference functionsFunctions;
    private DatabaseReference usersDb;
    private String room_name;
    private String user_name;
    private String buscador_um;
    private String buscador_dois;
    Boolean animacaoiniciada = false;
    DatabaseReference myRef = database.getReference();
    ValueEventListener mSendEventListnerTerR, mSendEventListnerFixNoise, mSendEventListnerResult, mSendEventListnerPDesafiado, mSendEventListnerPDesafiador, mSendEventListnerFunctions, mSendEventListnerBeat, mSendEventListnerCampeonato;
    private DatabaseReference connected = FirebaseDatabase.getInstance().getReference();
    private DatabaseReference functions = FirebaseDatabase.getInstance().getReference().child("Rooms");
    private DatabaseReference onlineDb;

    InterstitialAd mInterstitialAd;

    TextView totalOn;
    private RtcEngine mRtcEngine;
    PulsatorLayout pulsatorDesafiado, pulsatorDesafiador;
    TextView painelPtsDesafiado, painelPtsDesafiador;
    TextView songname, beatauthor, beatinfo;
    RelativeLayout choose;
    RelativeLayout garrow, garrowdes;
    Button btncancelarbatalha;
    RelativeLayout layMSG01, usr;
    TextView ptsDesafiado, ptsDesafiador;
    RelativeLayout points;
    TextView txtMSG01;
    TextView radinPainel;
    ImageView ytchannel, scpage;
    CircularProgressBar progress1, progress2;
    ProgressBar progressBarVote;
    ImageView imgDesafiado, imgDesafiador;
    TextView txtnomedoDesafiado, txtnomedoDesafiador;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTotalonlinen((long) 0);
        unityads = false;
        reconstruido = false;
        acabou = false;
        automatico = false;
        campeonato = false;
        duplicated = false;
        setRoundx("1° ROUND");
        user_name = getActivity().getIntent().getExtras().get("user_name").toString();
        room_name = getActivity().getIntent().getExtras().get("room_name").toString();

        if (getActivity().getIntent().getExtras().get("buscador_um") != null && getActivity().getIntent().getExtras().get("buscador_dois") != null) {
            buscador_um = getActivity().getIntent().getExtras().get("buscador_um").toString();
            buscador_dois = getActivity().getIntent().getExtras().get("buscador_dois").toString();
        }

        batalha = false;
        finale = false;
        fugiu = false;
        if (getActivity() != null) {
            initializeAgoraEngine();
        }
        campeonatoo = FirebaseDatabase.getInstance().getReference().child("Rooms").child(room_name).child("Campeonato");
        fixNoisedb = FirebaseDatabase.getInstance().getReference().child("Rooms").child(room_name).child("FixNoise");
        beatdb = FirebaseDatabase.getInstance().getReference().child("Rooms").child(room_name).child("Beat");
        terRDb = FirebaseDatabase.getInstance().getReference().child("Rooms").child(room_name).child("3Round");
        resultRDb = FirebaseDatabase.getInstance().getReference().child("Rooms").child(room_name).child("RESULTADO");
        placarDesafiadoRDb = FirebaseDatabase.getInstance().getReference().child("Rooms").child(room_name).child("Functions").child("PlacarDesafiado");
        placarDesafiadoRRDb = FirebaseDatabase.getInstance().getReference().child("Rooms").child(room_name).child("Functions").child("PlacarDesafiador");
        functionsFunctions = FirebaseDatabase.getInstance().getReference().child("Rooms").child(room_name).child("Functions");
        onlineDb = FirebaseDatabase.getInstance().getReference().child("Rooms").child(room_name).child("Online");
        booleanDb = FirebaseDatabase.getInstance().getReference().child("Rooms").child(room_name).child("Boolean");
        usersDb = FirebaseDatabase.getInstance().getReference().child("Rooms").child(room_name).child("Users");
        tocar = false;
        ValueEventListener mSendEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    if ((Boolean) dataSnapshot.getValue()) {
                        campeonato = true;
                    } else {
                        campeonato = false;
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        };
        myRef.child("Rooms").child(room_name).child("BuscadorDois").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    if (dataSnapshot.getValue().toString().equals(user_name) && !automatico) {
                        automatico = true;
                        new CountDownTimer(60000, 100) {
                            @Override
                            public void onTick(long l) {
                                escreverAlgoslc("Começando batalha em :", l / 1000 + "", "", "#ff8f3a", "#35ffea", "#FFFFFF");
                                garrowdes.setVisibility(View.GONE);
                                totalOn.setVisibility(View.GONE);
                                usr.setVisibility(View.GONE);
                                scpage.setVisibility(View.GONE);
                                ytchannel.setVisibility(View.GONE);
                                beatauthor.setVisibility(View.GONE);
                                beatinfo.setVisibility(View.GONE);
                                songname.setVisibility(View.GONE);
                            }

                            @Override
                            public void onFinish() {
                                layMSG01.setVisibility(View.GONE);
                                choose.setVisibility(View.GONE);
                                garrow.setVisibility(View.GONE);
                                garrowdes.setVisibility(View.VISIBLE);
                                totalOn.setVisibility(View.VISIBLE);
                                usr.setVisibility(View.VISIBLE);
                                scpage.setVisibility(View.VISIBLE);
                                ytchannel.setVisibility(View.VISIBLE);
                                beatauthor.setVisibility(View.VISIBLE);
                                beatinfo.setVisibility(View.VISIBLE);
                                songname.setVisibility(View.VISIBLE);
                            }
                        }.start();
                        if (AccessToken.getCurrentAccessToken() != null) {
                            myRef.child("Rooms").child(room_name).child("Functions").child("IDesafiado").setValue((AccessToken.getCurrentAccessToken().getUserId()));
                        } else {
                            myRef.child("Rooms").child(room_name).child("Functions").child("IDesafiado").setValue((FirebaseAuth.getInstance().getCurrentUser().getUid()));
                        }
                    } else {
                        myRef.child("Rooms").child(room_name).child("BuscadorDois").removeEventListener(this);
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
        myRef.child("Rooms").child(room_name).child("BuscadorUm").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    if (dataSnapshot.getValue().toString().equals(user_name) && !automatico) {
                        automatico = true;
                        new CountDownTimer(60000, 100) {
                            @Override
                            public void onTick(long l) {
                                escreverAlgoslc("Começando em : ", l / 1000 + "", " Aproveite o tempo e escolha um beat  !!!", "#ff8f3a", "#35ffea", "#FFFFFF");
                                garrowdes.setVisibility(View.GONE);
                                totalOn.setVisibility(View.GONE);
                                usr.setVisibility(View.GONE);
                                scpage.setVisibility(View.GONE);
                                ytchannel.setVisibility(View.GONE);
                                beatauthor.setVisibility(View.GONE);
                                beatinfo.setVisibility(View.GONE);
                                songname.setVisibility(View.GONE);
                            }

                            @Override
                            public void onFinish() {
                                if (a.getApplicationContext() == null || a.isFinishing()) {
                                    return;
                                } else {
                                    garrowdes.setVisibility(View.VISIBLE);
                                    totalOn.setVisibility(View.VISIBLE);
                                    usr.setVisibility(View.VISIBLE);
                                    scpage.setVisibility(View.VISIBLE);
                                    ytchannel.setVisibility(View.VISIBLE);
                                    beatauthor.setVisibility(View.VISIBLE);
                                    beatinfo.setVisibility(View.VISIBLE);
                                    songname.setVisibility(View.VISIBLE);
                                    choose.setVisibility(View.GONE);
                                    garrow.setVisibility(View.GONE);
                                    layMSG01.setVisibility(View.GONE);
                                    myRef.child("Rooms").child(room_name).child("Functions").child("Challenge").setValue("[Desafio][Aceito][Desafiado=" + buscador_dois + "][Desafiador=" + buscador_um + "-]");
                                    myRef.child("Rooms").child(room_name).child("Beat").setValue(Etc.getBeaturl());
                                    myRef.child("Rooms").child(room_name).child("Functions").child("Round").setValue(1);
                                    myRef.child("Rooms").child(room_name).child("Functions").child("Batalha").setValue(true);
                                    if (AccessToken.getCurrentAccessToken() != null) {
                                        myRef.child("Rooms").child(room_name).child("Functions").child("IDesafiador").setValue((AccessToken.getCurrentAccessToken().getUserId()));
                                    } else {
                                        myRef.child("Rooms").child(room_name).child("Functions").child("IDesafiador").setValue((FirebaseAuth.getInstance().getCurrentUser().getUid()));
                                    }
                                    myRef.child("Rooms").child(room_name).child("BuscadorUm").removeValue();
                                    myRef.child("Rooms").child(room_name).child("BuscadorDois").removeValue();
                                }
                            }
                        }.start();
                    } else {
                        myRef.child("Rooms").child(room_name).child("BuscadorUm").removeEventListener(this);
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
        campeonatoo.addValueEventListener(mSendEventListener);
        mSendEventListnerCampeonato = mSendEventListener;
        ValueEventListener mSendEventListnerFW = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    if (getNomeDoDesafiado() != null && getNomeDoDesafiador() != null) {
                        if (getNomeDoDesafiador().equals(user_name)) {
                            if (pulsatorDesafiador.isStarted()) {
                                mRtcEngine.stopAudioMixing();
                                mRtcEngine.startAudioMixing(getBeatUrll(), false, false, -1);
                                mRtcEngine.setAudioMixingPosition(cdterceito);
                            }
                        }
                        if (getNomeDoDesafiado().equals(user_name)) {
                            if (pulsatorDesafiado.isStarted()) {
                                mRtcEngine.stopAudioMixing();
                                mRtcEngine.startAudioMixing(getBeatUrll(), false, false, -1);
                                mRtcEngine.setAudioMixingPosition(cdterceito);
                            }
                        }
                    }
                    functions.child(room_name).child("FixNoise").removeValue();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        };
        fixNoisedb.addValueEventListener(mSendEventListnerFW);
        mSendEventListnerFixNoise = mSendEventListnerFW;
        ValueEventListener mSendEventListnerB = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    Etc.beaturl = dataSnapshot.getValue().toString();
                    setBeatUrll(dataSnapshot.getValue().toString());
                    switch (dataSnapshot.getValue().toString()) {
                        case "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/beats%2FSKIES.mp3?alt=media&token=YOUR_TOKEN_SKIES":
                            cdterceito = 43000;
                            escrevercreditos("SKIES");
                            break;
                        case "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/beats%2FKIT%20SUNE.mp3?alt=media&token=YOUR_TOKEN_KIT_SUNE":
                            cdterceito = 27000;
                            escrevercreditos("KIT SUNE");
                            break;
                        case "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/beats%2FGood%20Night.mp3?alt=media&token=YOUR_TOKEN_GOOD_NIGHT":
                            cdterceito = 29000;
                            escrevercreditos("Good Night");
                            break;
                        case "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/beats%2FGlock.mp3?alt=media&token=YOUR_TOKEN_GLOCK":
                            cdterceito = 35000;
                            escrevercreditos("Glock");
                            break;
                        case "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/beats%2FDark%20Woods.mp3?alt=media&token=YOUR_TOKEN_DARK_WOODS":
                            cdterceito = 43000;
                            escrevercreditos("Dark Woods");
                            break;
                        case "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/beats%2FBoogeyman.mp3?alt=media&token=YOUR_TOKEN_BOOGEYMAN":
                            cdterceito = 26000;
                            escrevercreditos("Boogeyman");
                            break;
                        case "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/beats%2FDistant%20Ft%20Russ.mp3?alt=media&token=YOUR_TOKEN_DISTANT_FT_RUSS":
                            cdterceito = 22000;
                            escrevercreditos("Distant Ft Russ");
                            break;
                        case "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/beats%2FDreams.mp3?alt=media&token=YOUR_TOKEN_DREAMS":
                            cdterceito = 20000;
                            escrevercreditos("Dreams");
                            break;
                        case "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/beats%2FNacho.mp3?alt=media&token=YOUR_TOKEN_NACHO":
                            cdterceito = 27000;
                            escrevercreditos("Nacho");
                            break;
                        case "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/beats%2FBad%20Habits.mp3?alt=media&token=YOUR_TOKEN_BAD_HABITS":
                            cdterceito = 25000;
                            escrevercreditos("Bad Habits");
                            break;
                        case "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/beats%2FTrap%20Zone.mp3?alt=media&token=YOUR_TOKEN_TRAP_ZONE":
                            cdterceito = 14000;
                            escrevercreditos("Trap Zone");
                            break;
                        case "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/beats%2FBallas.mp3?alt=media&token=YOUR_TOKEN_BALLAS":
                            cdterceito = 20000;
                            escrevercreditos("Ballas");
                            break;
                        case "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/beats%2FUnderground.mp3?alt=media&token=YOUR_TOKEN_UNDERGROUND":
                            cdterceito = 21000;
                            escrevercreditos("Underground");
                            break;
                        case "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/beats%2FReggae%20Hip%20Hop.mp3?alt=media&token=YOUR_TOKEN_REGGAE_HIP_HOP":
                            cdterceito = 27000;
                            escrevercreditos("Reggae Hip Hop");
                            break;
                        case "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/beats%2FLatin.mp3?alt=media&token=YOUR_TOKEN_LATIN":
                            cdterceito = 18000;
                            escrevercreditos("Latin");
                            break;
                        case "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/beats%2FStreet%20Night.mp3?alt=media&token=YOUR_TOKEN_STREET_NIGHT":
                            cdterceito = 20000;
                            escrevercreditos("Street Night");
                            break;
                        case "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/beats%2FJoker.mp3?alt=media&token=YOUR_TOKEN_JOKER":
                            cdterceito = 22000;
                            escrevercreditos("Joker");
                            break;
                        case "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/beats%2FDriver.mp3?alt=media&token=YOUR_TOKEN_DRIVER":
                            cdterceito = 21000;
                            escrevercreditos("Driver");
                            break;
                        case "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/beats%2FOldSchool.mp3?alt=media&token=YOUR_TOKEN_OLDSCHOOL":
                            cdterceito = 21000;
                            escrevercreditos("OldSchool");
                            break;
                        case "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/beats%2FFunk2k17.mp3?alt=media&token=YOUR_TOKEN_FUNK2K17":
                            cdterceito = 13000;
                            escrevercreditos("Funk2k17");
                            break;
                        case "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/beats%2FMedley.mp3?alt=media&token=YOUR_TOKEN_MEDLEY":
                            cdterceito = 10000;
                            escrevercreditos("Medley");
                            break;
                        default:
                            cdterceito = 43000;
                            escrevercreditos("Dark Woods");
                    }

                } else {
                    cdterceito = 43000;
                    Etc.beaturl = "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/beats%2FDark%20Woods.mp3?alt=media&token=YOUR_TOKEN_DARK_WOODS";
                    escrevercreditos("Dark Woods");
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        };
        beatdb.addValueEventListener(mSendEventListnerB);
        mSendEventListnerBeat = mSendEventListnerB;
        ValueEventListener mSendEventListenerTerR = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    settRound((Long) dataSnapshot.getValue());
                } else {
                    functions.child(room_name).child("3Round").setValue(0);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        };
        terRDb.addValueEventListener(mSendEventListenerTerR);
        mSendEventListnerTerR = mSendEventListenerTerR;
        ValueEventListener mSendEventListener7 = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    if (!(dataSnapshot.getValue().toString().contains("[TERCEIRO]") || dataSnapshot.getValue().toString().contains("[EMPTY]"))) {
                        radinAparecer();
                        if (mInterstitialAd.isLoaded()) {
                            if (!acabou) {
                                acabou = true;
                                mInterstitialAd.show();
                            }
                        }
                    }
                    if (dataSnapshot.getValue().toString().contains("[EMPATE]")) {
                        if (!dataSnapshot.getValue().toString().contains("[EMPTY]")) {
                            escreverAlgo("", "", "A batalha Empatou !!!", "", 1);
                            animacaoiniciada = true;
                            pontossetadosvitorias = false;
                            pontossetadosderrotas = false;
                            segundo = false;
                            placarusado = false;
                            placarusadois = false;
                            terceiroone = false;
                            terceirotwo = false;
                            votou = false;
                            msg001 = true;
                            msg002 = true;
                            msg003 = true;
                            msg004 = true;
                            first = true;
                            progressall = true;
                            progress = true;
                            progresss = true;
                            resultado = false;
                            joined = true;
                            functions.child(room_name).child("Functions").child("CANCELANDO").setValue(false);
                        }
                    }
                    if (dataSnapshot.getValue().toString().equals("[VITORIA][DESAFIADOR]")) {
                        escreverAlgo(getNomeDoDesafiador(), " È O VENCEDOR !!!", "", "", 0);
                        animacaoiniciada = true;
                        pontossetadosvitorias = false;
                        pontossetadosderrotas = false;
                        segundo = false;
                        placarusado = false;
                        placarusadois = false;
                        terceiroone = false;
                        terceirotwo = false;
                        votou = false;
                        msg001 = true;
                        msg002 = true;
                        msg003 = true;
                        msg004 = true;
                        first = true;
                        progressall = true;
                        progress = true;
                        progresss = true;
                        resultado = false;
                        joined = true;
                        functions.child(room_name).child("Functions").child("CANCELANDO").setValue(false);
                        if (campeonato) {
                            connected.child("Campeonato").child(getNomeDoDesafiado().toLowerCase()).removeValue();
                            connected.child("Campeonato").child(getNomeDoDesafiador().toLowerCase()).removeValue();
                        }
                        for (int i = 0; i < Info.getList_of_users().size(); i++) {
                            if (Info.getList_of_users().get(i).contains(getNomeDoDesafiador())) {
                                chamarJanelaFinal(getNomeDoDesafiador(), Info.getList_of_users().get(i).substring(Info.getList_of_users().get(i).indexOf("https"), Info.getList_of_users().get(i).indexOf(",")), getTotalonlinen());
                            }
                        }
                        if (!mInterstitial) {
                            if (!acabou) {
                            }
                        }
                    }
                    if (dataSnapshot.getValue().toString().equals("[VITORIA][DESAFIADO]")) {
                        escreverAlgo(getNomeDoDesafiado(), " È O VENCEDOR !!!", "", "", 0);
                        animacaoiniciada = true;
                        pontossetadosvitorias = false;
                        pontossetadosderrotas = false;
                        segundo = false;
                        placarusado = false;
                        placarusadois = false;
                        terceiroone = false;
                        terceirotwo = false;
                        votou = false;
                        msg001 = true;
                        msg002 = true;
                        msg003 = true;
                        msg004 = true;
                        first = true;
                        progressall = true;
                        progress = true;
                        progresss = true;
                        resultado = false;
                        joined = true;
                        functions.child(room_name).child("Functions").child("CANCELANDO").setValue(false);
                        if (campeonato) {
                            connected.child("Campeonato").child(getNomeDoDesafiado().toLowerCase()).removeValue();
                            connected.child("Campeonato").child(getNomeDoDesafiador().toLowerCase()).removeValue();
                        }
                        for (int i = 0; i < Info.getList_of_users().size(); i++) {
                            if (Info.getList_of_users().get(i).contains(getNomeDoDesafiado())) {
                                chamarJanelaFinal(getNomeDoDesafiado(), Info.getList_of_users().get(i).substring(Info.getList_of_users().get(i).indexOf("https"), Info.getList_of_users().get(i).indexOf(",")), getTotalonlinen());
                            }
                        }
                        if (!mInterstitial) {
                            if (acabou) {
                            }
                        }
                    }
                    if (dataSnapshot.getValue().toString().contains("[TERCEIRO]")) {
                        escreverAlgo("EMPATE !!!", "", "3° ROUND", "BATE E VOLTA", 1);
                    }
                    if (!dataSnapshot.getValue().toString().contains("[EMPTY]")) {
                        functions.child(room_name).child("RESULTADO").setValue("[EMPTY]");
                    }
                } else {
                    functions.child(room_name).child("RESULTADO").setValue("[EMPTY]");
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        };
        resultRDb.addValueEventListener(mSendEventListener7);
        mSendEventListnerResult = mSendEventListener7;
        ValueEventListener mSendEventListener8 = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    if (getRound() == 2 && ((Long) dataSnapshot.getValue() == 1)) {
                        if (first) {
                            layMSG01.setVisibility(View.VISIBLE);
                            txtMSG01.setText(Html.fromHtml("<font color=#00ffcc>" + getNomeDoDesafiado() + "</font><font color=#ffffff> Levou o " + getRoundx() + " ROUND !!!</font>"));
                            final Animation animation1 = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(), R.anim.moveslow);
                            layMSG01.startAnimation(animation1);
                            animation1.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }
                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    Animation fadeOut = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(), R.anim.fadeout);
                                    layMSG01.startAnimation(fadeOut);
                                    fadeOut.setAnimationListener(new Animation.AnimationListener() {
                                        @Override
                                        public void onAnimationStart(Animation animation) {
                                            layMSG01.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            layMSG01.setVisibility(View.GONE);
                                            if (getRoundx().contains("1°")) {
                                                escreverAlgo("2° ROUND", " Quem Terminou, Começa !!!", "", "", 0);
                                            }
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
                        } else {
                            layMSG01.setVisibility(View.VISIBLE);
                            txtMSG01.setText(Html.fromHtml("<font color=#00ffcc>" + getNomeDoDesafiado() + "</font><font color=#ffffff> Levou o 2º ROUND !!!</font>"));
                            final Animation animation1 = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(), R.anim.moveslow);
                            layMSG01.startAnimation(animation1);
                            animation1.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }
                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    Animation fadeOut = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(), R.anim.fadeout);
                                    layMSG01.startAnimation(fadeOut);
                                    fadeOut.setAnimationListener(new Animation.AnimationListener() {
                                        @Override
                                        public void onAnimationStart(Animation animation) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            layMSG01.setVisibility(View.GONE);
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
                }
                first = false;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        placarDesafiadoRDb.addValueEventListener(mSendEventListener8);
        mSendEventListnerPDesafiado = mSendEventListener8;
        ValueEventListener mSendEventListener9 = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    if (getRound() == 2 && ((Long) dataSnapshot.getValue() == 1)) {
                        if (first) {
                            layMSG01.setVisibility(View.VISIBLE);
                            txtMSG01.setText(Html.fromHtml("<font color=#00ffcc>" + getNomeDoDesafiador() + "</font><font color=#ffffff> Levou o " + getRoundx() + " ROUND !!!</font>"));

                            final Animation animation1 = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(), R.anim.moveslow);
                            layMSG01.startAnimation(animation1);
                            animation1.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    Animation fadeOut = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(), R.anim.fadeout);
                                    layMSG01.startAnimation(fadeOut);
                                    fadeOut.setAnimationListener(new Animation.AnimationListener() {
                                        @Override
                                        public void onAnimationStart(Animation animation) {
                                            layMSG01.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            layMSG01.setVisibility(View.GONE);
                                            if (getRoundx().contains("1°")) {
                                                escreverAlgo("2° ROUND", " Quem Terminou, Começa !!!", "", "", 0);
                                            }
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
                        } else {
                            layMSG01.setVisibility(View.VISIBLE);
                            txtMSG01.setText(Html.fromHtml("<font color=#00ffcc>" + getNomeDoDesafiador() + "</font><font color=#ffffff> Levou o 2º ROUND !!!</font>"));

                            final Animation animation1 = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(), R.anim.moveslow);
                            layMSG01.startAnimation(animation1);
                            animation1.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    Animation fadeOut = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(), R.anim.fadeout);
                                    layMSG01.startAnimation(fadeOut);
                                    fadeOut.setAnimationListener(new Animation.AnimationListener() {
                                        @Override
                                        public void onAnimationStart(Animation animation) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            layMSG01.setVisibility(View.GONE);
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
                }
                first = false;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        placarDesafiadoRRDb.addValueEventListener(mSendEventListener9);
        mSendEventListnerPDesafiador = mSendEventListener9;
        ValueEventListener mSendEventListener10 = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.child("CANCELANDO").getValue() != null) {
                    if (!(Boolean) dataSnapshot.child("CANCELANDO").getValue()) {
                        if (cancelando) {
                            layMSG01.setVisibility(View.GONE);
                        }
                        cancelando = false;
                    } else {
                        cancelando = true;
                        functions.child(room_name).child("Functions").child("CANCELANDO").setValue(false);
                        layMSG01.setVisibility(View.GONE);
                    }
                }
                if (dataSnapshot.child("IDesafiado").getValue() != null) {
                    setIDesafiado(dataSnapshot.child("IDesafiado").getValue().toString());
                }
                if (dataSnapshot.child("IDesafiador").getValue() != null) {
                    setIDesafiador(dataSnapshot.child("IDesafiador").getValue().toString());
                }

                if (dataSnapshot.child("PlacarDesafiador").getValue() != null) {
                    painelPtsDesafiador.setText(Objects.requireNonNull(dataSnapshot.child("PlacarDesafiador").getValue()).toString());
                }
                if (dataSnapshot.child("PlacarDesafiado").getValue() != null) {
                    painelPtsDesafiado.setText(Objects.requireNonNull(dataSnapshot.child("PlacarDesafiado").getValue()).toString());
                }

                if (dataSnapshot.child("Challenge").getValue() != null) {
                    if (dataSnapshot.child("Batalha").getValue() != null) {
                        if ((Boolean) dataSnapshot.child("Batalha").getValue()) {
                            String desafiador = dataSnapshot.child("Challenge").getValue().toString().substring(dataSnapshot.child("Challenge").getValue().toString().indexOf("[Desafiador=") + "[Desafiador=".length(), dataSnapshot.child("Challenge").getValue().toString().indexOf("-]"));
                            String desafiado = dataSnapshot.child("Challenge").getValue().toString().substring(dataSnapshot.child("Challenge").getValue().toString().indexOf("[Desafiado=") + "[Desafiado=".length(), dataSnapshot.child("Challenge").getValue().toString().indexOf("][Desafiador="));
                            setNomeDoDesafiado(desafiado);
                            setNomeDoDesafiador(desafiador);
                            if (user_name.equals(getNomeDoDesafiado()) || user_name.equals(getNomeDoDesafiador())) {
                                btncancelarbatalha.setVisibility(View.GONE);
                            } else {
                                btncancelarbatalha.setVisibility(View.GONE);
                            }
                            if (!fugiu) {
                                radinFuga();
                                mpp[0].stop();
                                first = true;
                                fugiu = true;
                            }
                            if (!tocar) {
                                if (!user_name.equals(getNomeDoDesafiado()) && !user_name.equals(getNomeDoDesafiador())) {
                                    mRtcEngine.resumeAudioMixing();
                                    tocar = true;
                                }
                            }
                            if (dataSnapshot.child("Votando").child(user_name).getValue() != null) {
                                if ((Boolean) dataSnapshot.child("Votando").child(user_name).getValue()) {
                                    progressall = true;
                                } else {
                                    if (user_name.equals(getNomeDoDesafiado()) || user_name.equals(getNomeDoDesafiador())) {
                                        progressall = true;
                                    } else {
                                        progressall = false;
                                    }
                                }
                            }

                            if (dataSnapshot.child("Round").getValue() != null) {
                                setRound((Long) dataSnapshot.child("Round").getValue());
                                if (dataSnapshot.child("Challenge").getValue().toString().contains("[Batalha][Iniciada]")) {
                                    acabou = false;
                                    switch (getBeatUrll()) {
                                        case "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/beats%2FSKIES.mp3?alt=media&token=YOUR_TOKEN_SKIES":
                                            cdterceito = 43000;
                                            escrevercreditos("SKIES");
                                            break;
                                        case "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/beats%2FKIT%20SUNE.mp3?alt=media&token=YOUR_TOKEN_KIT_SUNE":
                                            cdterceito = 27000;
                                            escrevercreditos("KIT SUNE");
                                            break;
                                        case "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/beats%2FGood%20Night.mp3?alt=media&token=YOUR_TOKEN_GOOD_NIGHT":
                                            cdterceito = 29000;
                                            escrevercreditos("Good Night");
                                            break;
                                        case "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/beats%2FGlock.mp3?alt=media&token=YOUR_TOKEN_GLOCK":
                                            cdterceito = 35000;
                                            escrevercreditos("Glock");
                                            break;
                                        case "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/beats%2FDark%20Woods.mp3?alt=media&token=YOUR_TOKEN_DARK_WOODS":
                                            cdterceito = 43000;
                                            escrevercreditos("Dark Woods");
                                            break;
                                        case "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/beats%2FBoogeyman.mp3?alt=media&token=YOUR_TOKEN_BOOGEYMAN":
                                            cdterceito = 26000;
                                            escrevercreditos("Boogeyman");
                                            break;
                                        case "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/beats%2FDistant%20Ft%20Russ.mp3?alt=media&token=YOUR_TOKEN_DISTANT_FT_RUSS":
                                            cdterceito = 22000;
                                            escrevercreditos("Distant Ft Russ");
                                            break;
                                        case "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/beats%2FDreams.mp3?alt=media&token=YOUR_TOKEN_DREAMS":
                                            cdterceito = 20000;
                                            escrevercreditos("Dreams");
                                            break;
                                        case "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/beats%2FNacho.mp3?alt=media&token=YOUR_TOKEN_NACHO":
                                            cdterceito = 27000;
                                            escrevercreditos("Nacho");
                                            break;
                                        case "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/beats%2FBad%20Habits.mp3?alt=media&token=YOUR_TOKEN_BAD_HABITS":
                                            cdterceito = 25000;
                                            escrevercreditos("Bad Habits");
                                            break;
                                        case "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/beats%2FTrap%20Zone.mp3?alt=media&token=YOUR_TOKEN_TRAP_ZONE":
                                            cdterceito = 14000;
                                            escrevercreditos("Trap Zone");
                                            break;
                                        case "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/beats%2FBallas.mp3?alt=media&token=YOUR_TOKEN_BALLAS":
                                            cdterceito = 20000;
                                            escrevercreditos("Ballas");
                                            break;
                                        case "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/beats%2FUnderground.mp3?alt=media&token=YOUR_TOKEN_UNDERGROUND":
                                            cdterceito = 21000;
                                            escrevercreditos("Underground");
                                            break;
                                        case "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/beats%2FReggae%20Hip%20Hop.mp3?alt=media&token=YOUR_TOKEN_REGGAE_HIP_HOP":
                                            cdterceito = 27000;
                                            escrevercreditos("Reggae Hip Hop");
                                            break;
                                        case "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/beats%2FLatin.mp3?alt=media&token=YOUR_TOKEN_LATIN":
                                            cdterceito = 18000;
                                            escrevercreditos("Latin");
                                            break;
                                        case "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/beats%2FStreet%20Night.mp3?alt=media&token=YOUR_TOKEN_STREET_NIGHT":
                                            cdterceito = 20000;
                                            escrevercreditos("Street Night");
                                            break;
                                        case "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/beats%2FJoker.mp3?alt=media&token=YOUR_TOKEN_JOKER":
                                            cdterceito = 22000;
                                            escrevercreditos("Joker");
                                            break;
                                        case "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/beats%2FDriver.mp3?alt=media&token=YOUR_TOKEN_DRIVER":
                                            cdterceito = 21000;
                                            escrevercreditos("Driver");
                                            break;
                                        case "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/beats%2FOldSchool.mp3?alt=media&token=YOUR_TOKEN_OLDSCHOOL":
                                            cdterceito = 21000;
                                            escrevercreditos("OldSchool");
                                            break;
                                        case "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/beats%2FFunk2k17.mp3?alt=media&token=YOUR_TOKEN_FUNK2K17":
                                            cdterceito = 13000;
                                            escrevercreditos("Funk2k17");
                                            break;
                                        case "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/beats%2FMedley.mp3?alt=media&token=YOUR_TOKEN_MEDLEY":
                                            cdterceito = 10000;
                                            escrevercreditos("Medley");
                                            break;
                                        default:
                                            cdterceito = 43000;
                                            escrevercreditos("Dark Woods");
                                    }
                                    votou = false;
                                    progress2.setVisibility(View.GONE);
                                    if (pulsatorDesafiado.isStarted()) {
                                        pulsatorDesafiado.stop();
                                    }
                                    if (msg001 && !cancelada) {
                                        msg001 = false;
                                        if (user_name.equals(getNomeDoDesafiador())) {
                                            layMSG01.setVisibility(View.VISIBLE);
                                            txtMSG01.setText(Html.fromHtml("<font color=#00ffcc>" + getNomeDoDesafiado() + "</font><font color=#ffffff> Aceitou seu Desafio !!!"));
                                            final Animation animation2 = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(), R.anim.moveslow);
                                            layMSG01.startAnimation(animation2);
                                            animation2.setAnimationListener(new Animation.AnimationListener() {
                                                @Override
                                                public void onAnimationStart(Animation animation) {

                                                }
                                                @Override
                                                public void onAnimationEnd(Animation animation) {
                                                    Animation fadeOut = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(), R.anim.fadeout);
                                                    layMSG01.startAnimation(fadeOut);
                                                    fadeOut.setAnimationListener(new Animation.AnimationListener() {
                                                        @Override
                                                        public void onAnimationStart(Animation animation) {

                                                        }

                                                        @Override
                                                        public void onAnimationEnd(Animation animation) {
                                                            txtMSG01.setText(Html.fromHtml("<font color=#ffffff>" + getRoundx() + "<br></font><font color=#00ffcc>Você</font><font color=#ffffff> Começa !!!</font>"));
                                                            final Animation moveIn = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(), R.anim.moveslow);
                                                            layMSG01.startAnimation(moveIn);
                                                            moveIn.setAnimationListener(new Animation.AnimationListener() {
                                                                @Override
                                                                public void onAnimationStart(Animation animation) {

                                                                }

                                                                @Override
                                                                public void onAnimationEnd(Animation animation) {
                                                                    Animation fadeOut = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(), R.anim.fadeout);
                                                                    layMSG01.startAnimation(fadeOut);
                                                                    fadeOut.setAnimationListener(new Animation.AnimationListener() {
                                                                        @Override
                                                                        public void onAnimationStart(Animation animation) {

                                                                        }

                                                                        @Override
                                                                        public void onAnimationEnd(Animation animation) {
                                                                            layMSG01.setVisibility(View.GONE);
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
                                                        @Override
                                                        public void onAnimationRepeat(Animation animation) {

                                                        }
                                                    });
                                                }
                                                @Override
                                                public void onAnimationRepeat(Animation animation) {

                                                }
                                            });

                                        } else {
                                            layMSG01.setVisibility(View.VISIBLE);
                                            txtMSG01.setText(Html.fromHtml("<font color=#00ffcc>" + getNomeDoDesafiado() + "</font><font color=#ffffff> Aceitou o Desafio de </font><font color=#ff7733>" + getNomeDoDesafiador() + "</font>"));
                                            final Animation animation2 = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(), R.anim.moveslow);
                                            layMSG01.startAnimation(animation2);
                                            animation2.setAnimationListener(new Animation.AnimationListener() {
                                                @Override
                                                public void onAnimationStart(Animation animation) {

                                                }
                                                @Override
                                                public void onAnimationEnd(Animation animation) {
                                                    Animation fadeOut = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(), R.anim.fadeout);
                                                    layMSG01.startAnimation(fadeOut);
                                                    fadeOut.setAnimationListener(new Animation.AnimationListener() {
                                                        @Override
                                                        public void onAnimationStart(Animation animation) {

                                                        }

                                                        @Override
                                                        public void onAnimationEnd(Animation animation) {
                                                            txtMSG01.setText(Html.fromHtml("<font color=#ffffff>1° ROUND<br></font><font color=#00ffcc>" + getNomeDoDesafiador() + "</font><font color=#ffffff> Começa !!!</font>"));
                                                            final Animation moveIn = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(), R.anim.moveslow);
                                                            layMSG01.startAnimation(moveIn);
                                                            moveIn.setAnimationListener(new Animation.AnimationListener() {
                                                                @Override
                                                                public void onAnimationStart(Animation animation) {

                                                                }

                                                                @Override
                                                                public void onAnimationEnd(Animation animation) {
                                                                    Animation fadeOut = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(), R.anim.fadeout);
                                                                    layMSG01.startAnimation(fadeOut);
                                                                    fadeOut.setAnimationListener(new Animation.AnimationListener() {
                                                                        @Override
                                                                        public void onAnimationStart(Animation animation) {

                                                                        }

                                                                        @Override
                                                                        public void onAnimationEnd(Animation animation) {
                                                                            layMSG01.setVisibility(View.GONE);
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
                                    pulsatorDesafiador.setInterpolator(3);
                                    pulsatorDesafiador.setColor(Color.parseColor("#ccff66"));
                                    pulsatorDesafiador.setDuration(6000);
                                    pulsatorDesafiador.setCount(8);
                                    pulsatorDesafiador.start();
                                    cdttwo = new CountDownTimer(6000, 100) {
                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                        }

                                        @Override
                                        public void onFinish() {
                                            progresss = true;
                                            if (progress) {
                                                if (progressall) {
                                                    progress = false;
                                                    progress1.setVisibility(View.VISIBLE);
                                                    progress1.setProgress(0);
                                                    progress1.setProgressWithAnimation(100, 60000);
                                                    progress1.setColor(Color.parseColor("#595959"));
                                                    progress1.setBackgroundColor(Color.parseColor("#00ff99"));
                                                    progress1.setProgressBarWidth(12);
                                                    progress1.setBackgroundProgressBarWidth(10);
                                                }
                                            }
                                        }
                                    }.start();
                                }
                                if (dataSnapshot.child("Challenge").getValue().toString().contains("[Batalha][Cancelada]")) {
                                    if (!cancelou) {
                                        cancelou = true;
                                        if (!mInterstitial) {
                                            if (!acabou) {
                                                acabou = true;
                                                if (mInterstitialAd.isLoaded()) {
                                                    mInterstitialAd.show();
                                                }
                                            }
                                        }
                                    }
                                    mRtcEngine.muteLocalAudioStream(true);
                                    finale = false;
                                    if (cancelando) {
                                        cancelando = false;
                                        layMSG01.setVisibility(View.GONE);
                                    }
                                    setRound((long) 0);
                                    settRound((long) 0);
                                    cancelada = true;
                                    functions.child(room_name).child("Functions").child("Votando").child(user_name).setValue(false);
                                    animacaoiniciada = true;
                                    pontossetadosvitorias = false;
                                    pontossetadosderrotas = false;
                                    segundo = false;
                                    placarusado = false;
                                    placarusadois = false;
                                    terceiroone = false;
                                    terceirotwo = false;
                                    votou = false;
                                    msg001 = true;
                                    msg002 = true;
                                    msg003 = true;
                                    msg004 = true;
                                    first = true;
                                    progressall = true;
                                    progress = true;
                                    progresss = true;
                                    resultado = false;
                                    joined = true;
                                    if (cdtone != null) {
                                        cdtone.cancel();
                                        cdtone = null;
                                    }
                                    if (cdttwo != null) {
                                        cdttwo.cancel();
                                        cdttwo = null;
                                    }
                                    if (cdtthree != null) {
                                        cdtthree.cancel();
                                        cdtthree = null;
                                    }
                                    if (cdtfour != null) {
                                        cdtfour.cancel();
                                        cdtfour = null;
                                    }
                                    if (cdtfive != null) {
                                        cdtfive.cancel();
                                        cdtfive = null;
                                    }
                                    if (cdtsix != null) {
                                        cdtsix.cancel();
                                        cdtsix = null;
                                    }
                                    if (cdtseven != null) {
                                        cdtseven.cancel();
                                        cdtseven = null;
                                    }
                                    if (cdteitgh != null) {
                                        cdteitgh.cancel();
                                        cdteitgh = null;
                                    }
                                    if (cdtnine != null) {
                                        cdtnine.cancel();
                                        cdtnine = null;
                                    }
                                    if (cdtten != null) {
                                        cdtten.cancel();
                                        cdtten = null;
                                    }
                                    if (cdteleven != null) {
                                        cdteleven.cancel();
                                        cdteleven = null;
                                    }
                                    if (cdttwelve != null) {
                                        cdttwelve.cancel();
                                        cdttwelve = null;
                                    }
                                    if (cdtthirteen != null) {
                                        cdtthirteen.cancel();
                                        cdtthirteen = null;
                                    }
                                    if (cdtfourteen != null) {
                                        cdtfourteen.cancel();
                                        cdtfourteen = null;
                                    }
                                    if (cdtfifteen != null) {
                                        cdtfifteen.cancel();
                                        cdtfifteen = null;
                                    }
                                    if (cdtsixteen != null) {
                                        cdtsixteen.cancel();
                                        cdtsixteen = null;
                                    }
                                }
                                if (dataSnapshot.child("Challenge").getValue().toString().contains("[Resposta][Desafiado]")) {
                                    if (pulsatorDesafiador.isStarted()) {
                                        pulsatorDesafiador.stop();
                                    }
                                    pulsatorDesafiado.setInterpolator(3);
                                    pulsatorDesafiado.setColor(Color.parseColor("#00ffaa"));
                                    pulsatorDesafiado.setDuration(6000);
                                    pulsatorDesafiado.setCount(8);
                                    pulsatorDesafiado.start();
                                    progress1.setVisibility(View.GONE);
                                    cdtfour = new CountDownTimer(6000, 100) {

                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                        }

                                        @Override
                                        public void onFinish() {
                                            progress = true;
                                            if (progresss) {
                                                if (progressall) {
                                                    progresss = false;
                                                    progress2.setVisibility(View.VISIBLE);
                                                    progress2.setProgress(0);
                                                    progress2.setProgressWithAnimation(100, 60000);
                                                    progress2.setColor(Color.parseColor("#595959"));
                                                    progress2.setBackgroundColor(Color.parseColor("#00ff99"));
                                                    progress2.setProgressBarWidth(12);
                                                    progress2.setBackgroundProgressBarWidth(10);
                                                }
                                            }
                                        }
                                    }.start();
                                }
                                if (dataSnapshot.child("Challenge").getValue().toString().contains("[VOTACAO]")) {
                                    acabou = false;
                                    duplicated = false;
                                    if (gettRound() > 7) {
                                        mRtcEngine.muteLocalAudioStream(true);
                                    }
                                    progresss = true;
                                    progress = true;
                                    if (dataSnapshot.child("Votando").exists()) {
                                        if (user_name.equals(getNomeDoDesafiador()) || user_name.equals(getNomeDoDesafiado())) {
                                            cdtfive = new CountDownTimer(25000, 100) {

                                                @Override
                                                public void onTick(long millisUntilFinished) {
                                                }

                                                @Override
                                                public void onFinish() {
                                                    if (dataSnapshot.child("Votando").exists()) {
                                                        functions.child(room_name).child("Functions").child("Votando").removeValue();
                                                    }

                                                }
                                            }.start();
                                            if (msg002 && !cancelada) {
                                                msg002 = false;
                                                layMSG01.setVisibility(View.VISIBLE);
                                                txtMSG01.setText("A GALERA ESTÁ VOTANDO !!!");
                                                final Animation animation2 = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(), R.anim.moveslow);
                                                layMSG01.startAnimation(animation2);
                                                animation2.setAnimationListener(new Animation.AnimationListener() {
                                                    @Override
                                                    public void onAnimationStart(Animation animation) {

                                                    }

                                                    @Override
                                                    public void onAnimationEnd(Animation animation) {
                                                        Animation fadeOut = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(), R.anim.fadeout);
                                                        layMSG01.startAnimation(fadeOut);
                                                        fadeOut.setAnimationListener(new Animation.AnimationListener() {
                                                            @Override
                                                            public void onAnimationStart(Animation animation) {
                                                                layMSG01.setVisibility(View.GONE);
                                                            }

                                                            @Override
                                                            public void onAnimationEnd(Animation animation) {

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
                                        ArrayList<String> tempS = new ArrayList<>();
                                        Set<String> tempSet = new HashSet<>();
                                        for (DataSnapshot ds : dataSnapshot.child("Votando").getChildren()) {
                                            tempSet.add(ds.getKey());
                                        }
                                        tempS.clear();
                                        tempS.addAll(tempSet);
                                        for (int ji = 0; ji < tempS.size(); ji++) {
                                            if ((Boolean) dataSnapshot.child("Votando").child(tempS.get(ji)).getValue() == false) {
                                                functions.child(room_name).child("Functions").child("Votando").child(tempS.get(ji)).removeValue();
                                            }
                                        }

                                    } else {
                                        msg002 = true;
                                        if (dataSnapshot.child("Round").getValue() != null && user_name.equals(getNomeDoDesafiador())) {
                                            if (((Long) dataSnapshot.child("Round").getValue()) == 1) {
                                                functions.child(room_name).child("Functions").child("Challenge").setValue("[Terminou][Comeca][Desafiado=" + getNomeDoDesafiado() + "][Desafiador=" + getNomeDoDesafiador() + "-]");
                                                functions.child(room_name).child("Functions").child("Round").setValue(2);
                                                if (dataSnapshot.child("PontosDesafiador").getValue() == null && dataSnapshot.child("PontosDesafiado").getValue() != null) {
                                                    setPlacarDesafiado();
                                                }
                                                if (dataSnapshot.child("PontosDesafiador").getValue() != null && dataSnapshot.child("PontosDesafiado").getValue() == null) {
                                                    setPlacarDesafiador();
                                                }
                                                if (dataSnapshot.child("PontosDesafiador").getValue() == null && dataSnapshot.child("PontosDesafiado").getValue() == null) {
                                                }
                                                if (dataSnapshot.child("PontosDesafiador").getValue() != null && dataSnapshot.child("PontosDesafiado").getValue() != null) {
                                                    if (((Long) dataSnapshot.child("PontosDesafiador").getValue()) < ((Long) dataSnapshot.child("PontosDesafiado").getValue())) {
                                                        setPlacarDesafiado();
                                                    } else {
                                                        if (((Long) dataSnapshot.child("PontosDesafiador").getValue()) > ((Long) dataSnapshot.child("PontosDesafiado").getValue())) {
                                                            setPlacarDesafiador();
                                                        }
                                                    }
                                                    if (Objects.equals(((Long) dataSnapshot.child("PontosDesafiador").getValue()), ((Long) dataSnapshot.child("PontosDesafiado").getValue()))) {
                                                        Toast.makeText(getContext(), "EMPATE", Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                            }
                                            // Entrou aqui o segundo round começou
                                            if (((Long) dataSnapshot.child("Round").getValue()) == 2) {
                                                if (!resultado) {
                                                    if (segundo) {
                                                        resultado = true;
                                                        if (dataSnapshot.child("PontosDesafiador").getValue() == null && dataSnapshot.child("PontosDesafiado").getValue() != null) {
                                                            setPlacarDesafiado();
                                                        }
                                                        if (dataSnapshot.child("PontosDesafiador").getValue() != null && dataSnapshot.child("PontosDesafiado").getValue() == null) {
                                                            setPlacarDesafiador();
                                                        }
                                                        if (dataSnapshot.child("PontosDesafiador").getValue() != null && dataSnapshot.child("PontosDesafiado").getValue() != null) {
                                                            if (((Long) dataSnapshot.child("PontosDesafiador").getValue()) < ((Long) dataSnapshot.child("PontosDesafiado").getValue())) {
                                                                setPlacarDesafiado();
                                                            } else {
                                                                if (((Long) dataSnapshot.child("PontosDesafiador").getValue()) > ((Long) dataSnapshot.child("PontosDesafiado").getValue())) {
                                                                    setPlacarDesafiador();
                                                                }
                                                            }
                                                            if (Objects.equals(((Long) dataSnapshot.child("PontosDesafiador").getValue()), ((Long) dataSnapshot.child("PontosDesafiado").getValue()))) {
                                                                Toast.makeText(getContext(), "EMPATE", Toast.LENGTH_LONG).show();
                                                            }
                                                        }
                                                        functions.child(room_name).child("Functions").child("Challenge").setValue("[Final][Desafiado=" + getNomeDoDesafiado() + "][Desafiador=" + getNomeDoDesafiador() + "-]");

                                                    }

                                                }

                                            }
                                            if (((Long) dataSnapshot.child("Round").getValue()) == 3 && gettRound() == 8) {
                                                final Date now = new Date(System.currentTimeMillis());
                                                final String ts = now.toString();
                                                functions.child(room_name).child("Historico").child(ts).child("X").setValue("[" + getNomeDoDesafiador() + "][ID][" + getIDesafiador() + "][X][" + getNomeDoDesafiado() + "][ID][" + getIDesafiado() + "]");
                                                functions.child(room_name).child("Historico").child(ts).child("Round").setValue("3");
                                                functions.child(room_name).child("3Round").removeValue();
                                                if (dataSnapshot.child("PontosDesafiador").getValue() == null && dataSnapshot.child("PontosDesafiado").getValue() != null) {
                                                    functions.child(room_name).child("Historico").child(ts).child("Vencedor").setValue(getNomeDoDesafiado());
                                                    functions.child(room_name).child("RESULTADO").setValue("[VITORIA]" + "[DESAFIADO]");
                                                    functions.child(room_name).child("Functions").removeValue();
                                                    if (getTotalonlinen() >= 6) {
                                                        setVitoriasDesafiado();
                                                        setDerrotasDesafiador();
                                                    }
                                                }
                                                if (dataSnapshot.child("PontosDesafiador").getValue() != null && dataSnapshot.child("PontosDesafiado").getValue() == null) {
                                                    functions.child(room_name).child("Historico").child(ts).child("Vencedor").setValue(getNomeDoDesafiador());
                                                    functions.child(room_name).child("RESULTADO").setValue("[VITORIA]" + "[DESAFIADOR]");
                                                    functions.child(room_name).child("Functions").removeValue();
                                                    if (getTotalonlinen() >= 6) {
                                                        setVitoriasDesafiador();
                                                        setDerrotasDesafiado();
                                                    }


                                                }
                                                if (dataSnapshot.child("PontosDesafiador").getValue() == null && dataSnapshot.child("PontosDesafiado").getValue() == null) {
                                                    functions.child(room_name).child("RESULTADO").setValue("[EMPATE]");
                                                    functions.child(room_name).child("Functions").removeValue();

                                                }
                                                if (dataSnapshot.child("PontosDesafiador").getValue() != null && dataSnapshot.child("PontosDesafiado").getValue() != null) {
                                                    if (((Long) dataSnapshot.child("PontosDesafiador").getValue()) < ((Long) dataSnapshot.child("PontosDesafiado").getValue())) {
                                                        functions.child(room_name).child("Historico").child(ts).child("Vencedor").setValue(getNomeDoDesafiado());
                                                        functions.child(room_name).child("RESULTADO").setValue("[VITORIA]" + "[DESAFIADO]");
                                                        functions.child(room_name).child("Functions").removeValue();
                                                        if (getTotalonlinen() >= 6) {
                                                            setVitoriasDesafiado();
                                                            setDerrotasDesafiador();
                                                        }
                                                    } else {
                                                        if (((Long) dataSnapshot.child("PontosDesafiador").getValue()) > ((Long) dataSnapshot.child("PontosDesafiado").getValue())) {
                                                            functions.child(room_name).child("Historico").child(ts).child("Vencedor").setValue(getNomeDoDesafiador());
                                                            functions.child(room_name).child("RESULTADO").setValue("[VITORIA]" + "[DESAFIADOR]");
                                                            functions.child(room_name).child("Functions").removeValue();
                                                            if (getTotalonlinen() >= 6) {
                                                                setVitoriasDesafiador();
                                                                setDerrotasDesafiado();
                                                            }
                                                        }
                                                    }
                                                    if (Objects.equals(((Long) dataSnapshot.child("PontosDesafiador").getValue()), ((Long) dataSnapshot.child("PontosDesafiado").getValue()))) {
                                                        functions.child(room_name).child("RESULTADO").setValue("[EMPATE]");
                                                        functions.child(room_name).child("Functions").removeValue();
                                                    }

                                                }
                                            }
                                        }
                                    }
                                    ptsDesafiador.setText("0");
                                    ptsDesafiado.setText("0");
                                    if (pulsatorDesafiador.isStarted() || pulsatorDesafiado.isStarted()) {
                                        pulsatorDesafiador.stop();
                                        pulsatorDesafiado.stop();
                                    }
                                    if (dataSnapshot.child("PontosDesafiador").getValue() != null) {
                                        ptsDesafiador.setText(dataSnapshot.child("PontosDesafiador").getValue().toString());
                                    }
                                    if (dataSnapshot.child("PontosDesafiado").getValue() != null) {
                                        ptsDesafiado.setText(dataSnapshot.child("PontosDesafiado").getValue().toString());
                                    }
                                    points.setVisibility(View.VISIBLE);
                                    if (Boolean.valueOf(dataSnapshot.child("Votando").child(user_name).exists())) {
                                        if (dataSnapshot.child("Votando").child(user_name).getValue() != null) {
                                            if (!getNomeDoDesafiador().equals(user_name)) {
                                                if (!getNomeDoDesafiado().equals(user_name)) {
                                                    if (getContext() != null) {
                                                        if ((Boolean) dataSnapshot.child("Votando").child(user_name).getValue().equals(true)) {
                                                            if (!votou) {
                                                                votou = true;
                                                                final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                                                LayoutInflater layoutInflater = LayoutInflater.from(getContext());
                                                                View view = layoutInflater.inflate(R.layout.dialog_vote, null);
                                                                imgDesafiado = view.findViewById(R.id.imgDesafiado);
                                                                imgDesafiador = view.findViewById(R.id.imgDesafiador);
                                                                txtnomedoDesafiador = view.findViewById(R.id.txtnomedoDesafiador);
                                                                txtnomedoDesafiado = view.findViewById(R.id.txtnomedoDesafiado);
                                                                progressBarVote = view.findViewById(R.id.progressBarVote);
                                                                progressBarVote.setMax(20000);
                                                                final AlertDialog dlg = builder.create();
                                                                dlg.setView(view);
                                                                txtnomedoDesafiado.setText(getNomeDoDesafiado());
                                                                txtnomedoDesafiador.setText(getNomeDoDesafiador());
                                                                builder.setCancelable(true);
                                                                cdtsix = new CountDownTimer(20000, 100) {
                                                                    @Override
                                                                    public void onTick(long millisUntilFinished) {
                                                                        progressBarVote.setProgress((int) millisUntilFinished);
                                                                    }

                                                                    @Override
                                                                    public void onFinish() {
                                                                        dlg.dismiss();
                                                                    }
                                                                }.start();
                                                                dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                                    @Override
                                                                    public void onDismiss(DialogInterface dialog) {
                                                                        if (mInterstitialAd.isLoaded()) {
                                                                            if (getRound() == 1) {
                                                                                mInterstitialAd.show();
                                                                            }
                                                                        }
                                                                        if (mInterstitialAd.isLoaded()) {
                                                                            if (getRound() == 2) {
                                                                                if (!unityads) {
                                                                                    mInterstitialAd.show();
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                });
                                                                imgDesafiado.setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        if (!cancelando) {
                                                                            setScoreDesafiado();
                                                                            dlg.dismiss();
                                                                            functions.child(room_name).child("Functions").child("Votando").child(user_name).setValue(false);
                                                                        } else {
                                                                            dlg.dismiss();
                                                                        }
                                                                    }
                                                                });
                                                                imgDesafiador.setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        if (!cancelando) {
                                                                            setScoreDesafiador();
                                                                            dlg.dismiss();
                                                                            functions.child(room_name).child("Functions").child("Votando").child(user_name).setValue(false);
                                                                        } else {
                                                                            dlg.dismiss();
                                                                        }
                                                                    }
                                                                });

                                                                for (int i = 0; i < Info.getList_of_users().size(); i++) {
                                                                    if (Info.getList_of_users().get(i).contains(getNomeDoDesafiado())) {
                                                                        Picasso.get().load(Info.getList_of_users().get(i).substring(Info.getList_of_users().get(i).indexOf("https"), Info.getList_of_users().get(i).indexOf(","))).fit().into(imgDesafiado);
                                                                    }
                                                                    if (Info.getList_of_users().get(i).contains(getNomeDoDesafiador())) {
                                                                        Picasso.get().load(Info.getList_of_users().get(i).substring(Info.getList_of_users().get(i).indexOf("https"), Info.getList_of_users().get(i).indexOf(","))).fit().into(imgDesafiador);
                                                                    }
                                                                }
                                                                dlg.show();
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            if (dataSnapshot.child("Challenge").getValue().toString().contains("[Terminou][Comeca]")) {
                                placarusado = false;
                                placarusadois = false;
                                progress1.setVisibility(View.GONE);
                                progress = true;
                                cdtseven = new CountDownTimer(6000, 100) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {

                                    }

                                    @Override
                                    public void onFinish() {
                                        setRoundx("2° ROUND");
                                        if (progresss) {
                                            if (progressall) {
                                                progresss = false;
                                                progress2.setVisibility(View.VISIBLE);
                                                progress2.setProgress(0);
                                                progress2.setProgressWithAnimation(100, 60000);
                                                progress2.setColor(Color.parseColor("#595959"));
                                                progress2.setBackgroundColor(Color.parseColor("#00ff99"));
                                                progress2.setProgressBarWidth(12);
                                                progress2.setBackgroundProgressBarWidth(10);
                                            }
                                        }
                                    }
                                }.start();
                                functions.child(room_name).child("Functions").child("PontosDesafiador").removeValue();
                                functions.child(room_name).child("Functions").child("PontosDesafiado").removeValue();
                                votou = false;
                                points.setVisibility(View.GONE);
                                pulsatorDesafiado.setInterpolator(3);
                                pulsatorDesafiado.setColor(Color.parseColor("#00ffaa"));
                                pulsatorDesafiado.setDuration(6000);
                                pulsatorDesafiado.setCount(8);
                                pulsatorDesafiado.start();
                                if (dataSnapshot.child("Challenge").getValue().toString().contains("[Desafiado=" + user_name + "][Desafiador=")) {
                                    if (!batalha) {
                                        batalha = true;
                                        if (radinPainel.getVisibility() != View.VISIBLE) {
                                            radinPainel.setVisibility(View.GONE);
                                        }
                                        batalha();
                                    }
                                }
                            }
                            if (dataSnapshot.child("Challenge").getValue().toString().contains("[Resposta][Desafiador]")) {
                                segundo = true;
                                progress2.setVisibility(View.GONE);
                                cdtsixteen = new CountDownTimer(6000, 100) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {

                                    }

                                    @Override
                                    public void onFinish() {
                                        progresss = true;
                                        if (progress) {
                                            if (progressall) {
                                                progress = false;
                                                progress1.setVisibility(View.VISIBLE);
                                                progress1.setProgress(0);
                                                progress1.setProgressWithAnimation(100, 60000);
                                                progress1.setColor(Color.parseColor("#595959"));
                                                progress1.setBackgroundColor(Color.parseColor("#00ff99"));
                                                progress1.setProgressBarWidth(12);
                                                progress1.setBackgroundProgressBarWidth(10);
                                            }
                                        }
                                    }
                                }.start();
                                pulsatorDesafiado.stop();
                                pulsatorDesafiador.setInterpolator(3);
                                pulsatorDesafiador.setColor(Color.parseColor("#00ffaa"));
                                pulsatorDesafiador.setDuration(6000);
                                pulsatorDesafiador.setCount(8);
                                pulsatorDesafiador.start();
                                if (dataSnapshot.child("Challenge").getValue().toString().contains("[Desafiador=" + user_name + "-]")) {
                                    if (!batalha) {
                                        batalha = true;
                                        if (radinPainel.getVisibility() != View.VISIBLE) {
                                            radinPainel.setVisibility(View.GONE);
                                        }
                                        batalha();
                                    }
                                }
                            }
                            if (dataSnapshot.child("Challenge").getValue().toString().contains("[Final]")) {
                                if (!finale) {
                                    finale = true;
                                    functions.child(room_name).child("Functions").child("PontosDesafiador").removeValue();
                                    functions.child(room_name).child("Functions").child("PontosDesafiado").removeValue();
                                    defora = false;
                                    final Date now = new Date(System.currentTimeMillis());
                                    final String ts = now.toString();
                                    if (user_name.equals(getNomeDoDesafiador())) {
                                        functions.child(room_name).child("Historico").child(ts).child("X").setValue("[" + getNomeDoDesafiador() + "][ID][" + getIDesafiador() + "][X][" + getNomeDoDesafiado() + "][ID][" + getIDesafiado() + "]");
                                        functions.child(room_name).child("Historico").child(ts).child("Round").setValue("3");
                                        if (dataSnapshot.child("PlacarDesafiado").getValue() != null) {
                                            if (dataSnapshot.child("PlacarDesafiador").getValue() != null) {
                                                setRoundx("3° Round");
                                                functions.child(room_name).child("Functions").child("Round").setValue(3);
                                                functions.child(room_name).child("RESULTADO").setValue("[TERCEIRO]");
                                                registrarVotacao();
                                                functions.child(room_name).child("Functions").child("Challenge").setValue("[TERCEIRO][1][Desafiado=" + getNomeDoDesafiado() + "][Desafiador=" + getNomeDoDesafiador() + "-]");
                                            }
                                        }
                                        if (dataSnapshot.child("PlacarDesafiado").getValue() == null) {
                                            if (dataSnapshot.child("PlacarDesafiador").getValue() != null) {
                                                functions.child(room_name).child("Historico").child(ts).child("Vencedor").setValue(getNomeDoDesafiador());
                                                functions.child(room_name).child("RESULTADO").setValue("[VITORIA]" + "[DESAFIADOR]");
                                                functions.child(room_name).child("Functions").removeValue();
                                                resultado = false;
                                                if (getTotalonlinen() >= 6) {
                                                    setVitoriasDesafiador();
                                                    setDerrotasDesafiado();
                                                }
                                            }
                                        }
                                        if (dataSnapshot.child("PlacarDesafiado").getValue() != null) {
                                            if (dataSnapshot.child("PlacarDesafiador").getValue() == null) {
                                                functions.child(room_name).child("Historico").child(ts).child("Vencedor").setValue(getNomeDoDesafiado());
                                                functions.child(room_name).child("RESULTADO").setValue("[VITORIA]" + "[DESAFIADO]");
                                                functions.child(room_name).child("Functions").removeValue();
                                                resultado = false;
                                                if (getTotalonlinen() >= 6) {
                                                    setVitoriasDesafiado();
                                                    setDerrotasDesafiador();
                                                }
                                            }
                                        }
                                        if (dataSnapshot.child("PlacarDesafiado").getValue() == null) {
                                            if (dataSnapshot.child("PlacarDesafiador").getValue() == null) {
                                                setRoundx("3° Round");
                                                functions.child(room_name).child("Functions").child("Round").setValue(3);
                                                registrarVotacao();
                                                functions.child(room_name).child("RESULTADO").setValue("[TERCEIRO]");
                                                functions.child(room_name).child("Functions").child("Challenge").setValue("[TERCEIRO][1][Desafiado=" + getNomeDoDesafiado() + "][Desafiador=" + getNomeDoDesafiador() + "-]");

                                            }
                                        }
                                    }
                                }
                            }
                            if (dataSnapshot.child("Challenge").getValue().toString().contains("[TERCEIRO][1]")) {
                                if (!terceiroone) {
                                    if (!cancelada) {
                                        animacaoiniciada = false;
                                        votou = false;
                                        terceirotwo = false;
                                        terceiroone = true;
                                        radinPainel.setVisibility(View.VISIBLE);
                                        points.setVisibility(View.GONE);
                                        if (gettRound() == 0) {
                                            if (!defora) {
                                                placarusado = false;
                                                placarusadois = false;
                                                cdteitgh = new CountDownTimer(cdterceito, 100) {
                                                    @Override
                                                    public void onTick(long millisUntilFinished) {
                                                        if (millisUntilFinished / 1000 < 32) {
                                                            if (!cancelando) {
                                                                escreverAlgoDois(getNomeDoDesafiador(), millisUntilFinished / 1000 + "", "#ff8f3a", "#35ffea");
                                                            } else {
                                                                layMSG01.setVisibility(View.GONE);
                                                            }
                                                        }
                                                    }

                                                    @Override
                                                    public void onFinish() {
                                                        if (progressall) {
                                                            progress1.setVisibility(View.VISIBLE);
                                                            progress1.setProgress(0);
                                                            progress1.setProgressWithAnimation(100, 50000);
                                                            progress1.setColor(Color.parseColor("#595959"));
                                                            progress1.setBackgroundColor(Color.parseColor("#00ff99"));
                                                            progress1.setProgressBarWidth(12);
                                                            progress1.setBackgroundProgressBarWidth(10);
                                                        }
                                                        final Animation animation2 = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(), R.anim.fadeout);
                                                        layMSG01.startAnimation(animation2);
                                                        animation2.setAnimationListener(new Animation.AnimationListener() {
                                                            @Override
                                                            public void onAnimationStart(Animation animation) {

                                                            }

                                                            @Override
                                                            public void onAnimationEnd(Animation animation) {
                                                                layMSG01.setVisibility(View.GONE);
                                                            }

                                                            @Override
                                                            public void onAnimationRepeat(Animation animation) {

                                                            }
                                                        });
                                                        animacaoiniciada = false;
                                                        pulsatorDesafiador.setInterpolator(3);
                                                        pulsatorDesafiador.setColor(Color.parseColor("#ccff66"));
                                                        pulsatorDesafiador.setDuration(2500);
                                                        pulsatorDesafiador.setCount(8);
                                                        pulsatorDesafiado.stop();
                                                        pulsatorDesafiador.start();
                                                        cdtnine = new CountDownTimer(50000, 100) {
                                                            @Override
                                                            public void onTick(long millisUntilFinished) {
                                                            }

                                                            @Override
                                                            public void onFinish() {
                                                                progress1.setVisibility(View.GONE);
                                                                pulsatorDesafiador.stop();
                                                                terceiroone = false;
                                                            }
                                                        }.start();
                                                    }
                                                }.start();
                                            }
                                        }
                                        if (gettRound() != 0) {
                                            if (gettRound() <= 6) {
                                                if (progressall) {
                                                    progress1.setVisibility(View.VISIBLE);
                                                    progress1.setProgress(0);
                                                    progress1.setProgressWithAnimation(100, 50000);
                                                    progress1.setColor(Color.parseColor("#595959"));
                                                    progress1.setBackgroundColor(Color.parseColor("#00ff99"));
                                                    progress1.setProgressBarWidth(12);
                                                    progress1.setBackgroundProgressBarWidth(10);
                                                }
                                                pulsatorDesafiador.setInterpolator(3);
                                                pulsatorDesafiador.setColor(Color.parseColor("#ccff66"));
                                                pulsatorDesafiador.setDuration(2500);
                                                pulsatorDesafiador.setCount(8);
                                                pulsatorDesafiado.stop();
                                                pulsatorDesafiador.start();
                                                cdtten = new CountDownTimer(50000, 100) {
                                                    @Override
                                                    public void onTick(long millisUntilFinished) {
                                                    }

                                                    @Override
                                                    public void onFinish() {
                                                        progress1.setVisibility(View.GONE);
                                                        pulsatorDesafiador.stop();
                                                        terceiroone = false;
                                                    }
                                                }.start();
                                            }
                                        }

                                        if (user_name.equals(getNomeDoDesafiado())) {
                                            if (gettRound() == 0) {
                                            } else {
                                            }
                                        }
                                        if (user_name.equals(getNomeDoDesafiador())) {
                                            if (gettRound() == 0) {
                                                introTerceiro();
                                                cdteleven = new CountDownTimer(cdterceito, 100) {
                                                    @Override
                                                    public void onTick(long millisUntilFinished) {

                                                    }

                                                    @Override
                                                    public void onFinish() {
                                                        if (!batalha) {
                                                            if (!cancelada) {
                                                                batalha = true;
                                                                xterceiro = false;
                                                                batalha();
                                                            }
                                                        }

                                                    }
                                                }.start();
                                            }
                                            if (gettRound() <= 8) {
                                                if (gettRound() != 0) {
                                                    if (!batalha) {
                                                        batalha = true;
                                                        xterceiro = false;
                                                        batalha();
                                                    }
                                                }
                                            }

                                        }
                                    }
                                }
                            }
                            if (dataSnapshot.child("Challenge").getValue().toString().contains("[TERCEIRO][2]")) {
                                if (!terceirotwo) {
                                    if (!cancelada) {
                                        terceirotwo = true;
                                        terceiroone = false;
                                        radinPainel.setVisibility(View.VISIBLE);
                                        points.setVisibility(View.GONE);
                                        if (progressall) {
                                            progress2.setVisibility(View.VISIBLE);
                                            progress2.setProgress(0);
                                            progress2.setProgressWithAnimation(100, 50000);
                                            progress2.setColor(Color.parseColor("#595959"));
                                            progress2.setBackgroundColor(Color.parseColor("#00ff99"));
                                            progress2.setProgressBarWidth(12);
                                            progress2.setBackgroundProgressBarWidth(10);
                                        }
                                        pulsatorDesafiado.setInterpolator(3);
                                        pulsatorDesafiado.setColor(Color.parseColor("#00ffaa"));
                                        pulsatorDesafiado.setDuration(2500);
                                        pulsatorDesafiado.setCount(8);
                                        pulsatorDesafiador.stop();
                                        pulsatorDesafiado.start();
                                        cdttwelve = new CountDownTimer(50000, 100) {
                                            @Override
                                            public void onTick(long millisUntilFinished) {
                                            }

                                            @Override
                                            public void onFinish() {
                                                progress2.setVisibility(View.GONE);
                                                pulsatorDesafiado.stop();
                                                terceirotwo = false;
                                            }
                                        };
                                        if (user_name.equals(getNomeDoDesafiado())) {
                                            if (!batalha) {
                                                if (!cancelada) {
                                                    batalha = true;
                                                    xterceiro = false;
                                                    batalha();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            ptsDesafiador.setText("0");
                            ptsDesafiado.setText("0");
                            painelPtsDesafiador.setText("0");
                            painelPtsDesafiado.setText("0");
                            points.setVisibility(View.GONE);
                            radinPainel.setVisibility(View.VISIBLE);
                            setNomeDoDesafiado("nulll");
                            setNomeDoDesafiador("nulll");
                            fugiu = false;
                            msg001 = true;
                            msg002 = true;
                            msg003 = true;
                            msg004 = true;
                            first = true;
                            cancelada = false;
                            finale = false;
                            pontossetadosderrotas = false;
                            pontossetadosvitorias = false;
                            setRoundx("1° ROUND");
                            segundo = false;
                        }
                        if (dataSnapshot.child("Challenge").getValue().toString().contains("[Batalha][Iniciada]") && dataSnapshot.child("Challenge").getValue().toString().contains("[Desafiador=" + user_name + "-]")) {
                            if ((Boolean) dataSnapshot.child("Batalha").getValue()) {
                                if (!batalha) {
                                    String desafiado = dataSnapshot.child("Challenge").getValue().toString().substring(dataSnapshot.child("Challenge").getValue().toString().indexOf("[Desafiado=") + "[Desafiado=".length(), dataSnapshot.child("Challenge").getValue().toString().indexOf("][Desafiador="));
                                    setNomeDoDesafiado(desafiado);
                                    batalha();
                                    setNomeDoDesafiado(desafiado);
                                    batalha = true;
                                }
                            }
                        }
                        if (dataSnapshot.child("Challenge").getValue().toString().contains("[Resposta][Desafiado]") && dataSnapshot.child("Challenge").getValue().toString().contains("[Desafiado=" + user_name + "][Desafiador=")) {
                            if ((Boolean) dataSnapshot.child("Batalha").getValue()) {
                                if (!batalha) {
                                    if (msg003) {
                                        if (!cancelada) {
                                            msg003 = false;
                                            layMSG01.setVisibility(View.VISIBLE);
                                            txtMSG01.setText("Sua vez !!!");
                                            final Animation animation2 = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(), R.anim.moveslow);
                                            layMSG01.startAnimation(animation2);
                                            animation2.setAnimationListener(new Animation.AnimationListener() {
                                                @Override
                                                public void onAnimationStart(Animation animation) {

                                                }

                                                @Override
                                                public void onAnimationEnd(Animation animation) {
                                                    Animation fadeOut = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(), R.anim.fadeout);
                                                    layMSG01.startAnimation(fadeOut);
                                                    fadeOut.setAnimationListener(new Animation.AnimationListener() {
                                                        @Override
                                                        public void onAnimationStart(Animation animation) {
                                                            layMSG01.setVisibility(View.GONE);
                                                        }

                                                        @Override
                                                        public void onAnimationEnd(Animation animation) {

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
                                    batalha();
                                    setNomeDoDesafiado(user_name);
                                    batalha = true;
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        functionsFunctions.addValueEventListener(mSendEventListener10);
        mSendEventListnerFunctions = mSendEventListener10;

        new CountDownTimer(10000, 100) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                if (getTotalonlinen() < 2) {
                    functions.child(room_name).child("Functions").child("Challenge").setValue("[Batalha][Cancelada][Desafiado=" + buscador_dois + "][Desafiador=" + buscador_um + "-]");
                    connected.child("Rooms").child(room_name).child("Online").setValue(0);
                    a.finishAffinity();
                }
            }
        }.start();

    }
}

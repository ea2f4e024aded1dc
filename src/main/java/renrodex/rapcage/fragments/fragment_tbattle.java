package renrodex.rapcage.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import renrodex.rapcage.R;
import com.facebook.FacebookSdk;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.florent37.viewtooltip.ViewTooltip;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.StorageReference;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.squareup.picasso.Picasso;
import com.unity3d.ads.misc.Utilities;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

/**
 * Battle room screen. It joins a voice channel named after the room, reads and writes room state
 * under Rooms in Firebase, and shows the overlay messages and the result dialog.
 */
public class fragment_tbattle extends Fragment implements ComponentCallbacks2 {
    Activity a;
    long timesync;
    FirebaseDatabase database = FirebaseDatabase.getInstance();
    DatabaseReference myRef = database.getReference();
    private static final String TAG = "Tab1Fragment";
    public Boolean fugiu;
    private String room_name;
    EditText edtChat;
    private String profile_picture;
    private String usercolor;
    private String color;
    private String temp_key;
    private String chat_msg;
    private String chat_user_name;
    private String user_name;
    public String nomeDoDesafiador;
    public String roundx;
    static long round;
    private static int tamanhoTela;
    public static int defaultHeight1;
    public static int defaultHeight2;
    public String nomeDoDesafiado;
    private RtcEngine mRtcEngine;
    private DatabaseReference root;
    static long tRound;
    private DatabaseReference connected = FirebaseDatabase.getInstance().getReference();
    private DatabaseReference placarDesafiadoRDb;
    private DatabaseReference placarDesafiadoRRDb;
    private DatabaseReference booleanDb;
    private DatabaseReference resultRDb;
    private DatabaseReference terRDb;
    private DatabaseReference functionsFunctions;
    private DatabaseReference beatdb;
    private DatabaseReference campeonatoo;
    private DatabaseReference fixNoisedb;
    private DatabaseReference onlineDb;
    /**
     * Root for per-room nodes. Children are keyed by room_name, and FixNoise and 3Round live under
     * it.
     */
    private DatabaseReference functions = FirebaseDatabase.getInstance().getReference().child("Rooms");
    private StorageReference mStorageRef;
    Boolean reconstruido;
    String ytChannelName;
    LinearLayout raDIN;
    RelativeLayout raDING;
    ImageView ytchannel;
    long totalonlinen;
    Button btncancelarbatalha;
    TextView txtnomedoDesafiador;
    TextView txtnomedoDesafiado;
    TextView txtCounter;
    TextView txtCounter2;
    TextView txtChattest;
    TextView txtMSG01;
    RelativeLayout layMSG01;
    TextView beatauthor;
    TextView beatinfo;
    TextView songname;
    String beatUrll;
    String scpageName;
    ImageView scpage;
    ImageView imgDesafiador;
    ImageView imgDesafiado;
    SimpleDraweeView img_desafiador;
    SimpleDraweeView img_desafiado;
    Button btnEscolherBeat;
    Button btnEnviar;
    /**
     * These are static, so every instance of this fragment shares them and they keep their values
     * across instances.
     */
    static Boolean pontossetadosvitorias;
    static Boolean pontossetadosderrotas;
    static Boolean xterceiro;
    static Boolean placarusado;
    private static Boolean saiu;
    static Boolean placarusadois;
    static String IDesafiador;
    static String IDesafiado;
    private DatabaseReference usersDb;
    private String buscador_um;
    private String buscador_dois;
    RelativeLayout v;
    RelativeLayout vv;
    RelativeLayout vvv;
    RelativeLayout vvvv;
    RelativeLayout vvvvv;
    int volumeindicator;
    int cdterceito;
    Button btnrefresh;
    static String roomName;
    Button btnCancelarBeat;
    TextView totalOn;
    TextView painelPtsDesafiado;
    TextView painelPtsDesafiador;
    TextView ptsDesafiado;
    TextView ptsDesafiador;
    TextView radinPainel;
    TextView radinTBack;
    TextView radinTNext;
    TextView radinTPainel;
    RelativeLayout radioT;
    RelativeLayout choose;
    RelativeLayout color1;
    RelativeLayout color2;
    RelativeLayout color3;
    RelativeLayout color4;
    RelativeLayout color5;
    RelativeLayout color6;
    RelativeLayout color7;
    RelativeLayout color8;
    RelativeLayout color9;
    RelativeLayout colorSelected;
    RelativeLayout colors;
    RelativeLayout colorsExpanded;
    RelativeLayout garrow;
    RelativeLayout garrowdes;
    RelativeLayout pgnChat;
    RelativeLayout points;
    RelativeLayout usr;
    ScrollView scrChat;
    private TimePicker timePicker;
    CircularProgressBar progress1;
    CircularProgressBar progress2;
    ProgressBar progressBarVote;
    PulsatorLayout pulsatorDesafiado;
    PulsatorLayout pulsatorDesafiador;
    DataSnapshot dataSnapshot;
    InterstitialAd mInterstitialAd;
    MediaPlayer[] mpp;
    int mixingposition;
    CountDownTimer cdtone;
    CountDownTimer cdttwo;
    CountDownTimer cdtthree;
    CountDownTimer cdtfour;
    CountDownTimer cdtfive;
    CountDownTimer cdtsix;
    CountDownTimer cdtseven;
    CountDownTimer cdteitgh;
    CountDownTimer cdtnine;
    CountDownTimer cdtten;
    CountDownTimer cdteleven;
    CountDownTimer cdttwelve;
    CountDownTimer cdtthirteen;
    CountDownTimer cdtfourteen;
    CountDownTimer cdtfifteen;
    CountDownTimer cdtsixteen;
    ValueEventListener mSendEventListnerBeat;
    ValueEventListener mSendEventListnerBoolean;
    ValueEventListener mSendEventListnerCampeonato;
    ValueEventListener mSendEventListnerFixNoise;
    ValueEventListener mSendEventListnerFunctions;
    ValueEventListener mSendEventListnerOnline;
    ValueEventListener mSendEventListnerPDesafiado;
    ValueEventListener mSendEventListnerPDesafiador;
    ValueEventListener mSendEventListnerResult;
    ValueEventListener mSendEventListnerTerR;
    ValueEventListener mSendEventListnerUsers;
    /**
     * Only animacaoiniciada starts as false. The other flags are null until assigned.
     */
    Boolean tocar,votou,duplicated,automatico,synczed,joined,progresss,terceiroone,terceirotwo, progress,progressall,loaded,unityads,mInterstitial,segundo,msg001,msg002,msg003,msg004,resultado,batalha,finale,animacaoiniciada = false,acabou,first,cancelada,cancelando,defora, cancelou,campeonato;

    /**
     * Length of the current run of loud volume reports, kept by fixNoise.
     */
    int counter = 0;
    int mixtime = 54000;
    int beatcounter = 0;

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }




    public static String getIDesafiado(){
        return IDesafiado;
    }
    /**
     * Writes a static field through an instance method, so the value is shared by every instance.
     */
    public void setIDesafiado(String idDesafiado){
        IDesafiado = idDesafiado;
    }
    public static String getIDesafiador(){
        return IDesafiador;
    }
    public void setIDesafiador(String idDesafiador){
        IDesafiador = idDesafiador;
    }
    /**
     * usercolor is shown as the countdown text after "Começando em:". matchColor and msgColor are
     * the font colours for the challenger name and that countdown.
     */
    public void escreverAlgoDois(String nomeDoDesafiador,String usercolor,String matchColor,String msgColor){

        layMSG01.setVisibility(View.VISIBLE);

        txtMSG01.setText(Html.fromHtml("<font color=#ffffff>Desafiador </font>" +
                "<font color="+matchColor+">" +nomeDoDesafiador+ "<br></font>" + "<font color=#ffffff> Começando em: </font><font color="+msgColor+">" +usercolor+ "</font>"));



        // The text is replaced on every call, but the slide-in runs only the first time.
        // animacaoiniciada is set here and never cleared in this class, so later calls change the
        // text in place.
        if (animacaoiniciada == false) {
            animacaoiniciada = true;       Animation slide2 = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(), R.anim.moveslow);
            layMSG01.startAnimation(slide2);

            slide2.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }
    /**
     * nomeDoDesafiador is drawn in msgColor, then usercolor in usercolorz and matchColor in
     * matchColorr. Those three strings are text and the other three are font colours. This method
     * shares the once-only slide-in flag with escreverAlgoDois.
     */
    public void escreverAlgoslc(String nomeDoDesafiador,String usercolor,String matchColor,String msgColor,String usercolorz,String matchColorr){

        layMSG01.setVisibility(View.VISIBLE);

        txtMSG01.setText(Html.fromHtml("<font color=#ffffff></font>" +
                "<font color="+msgColor+">" +nomeDoDesafiador+ "<br></font>" + "<font color=#ffffff></font><font color="+usercolorz+">" +usercolor+ "</font><font color="+matchColorr+">"+matchColor+"</font>"));



        if (animacaoiniciada == false) {
            animacaoiniciada = true;       Animation slide2 = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(), R.anim.moveslow);
            layMSG01.startAnimation(slide2);

            slide2.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }
    public void chamarJanelaFinal(String nome,  String usuariold,long tround) {
        // Without an attached activity there is nothing to build the dialog on, and nothing is
        // shown.
        if (getActivity() != null) {
            final AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
            final View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_final, null);
            final ImageView img = (ImageView) view.findViewById(R.id.img);
            TextView quote = (TextView) view.findViewById(R.id.finalfinal);
            TextView user = (TextView) view.findViewById(R.id.txtnome);
            TextView ranking = (TextView) view.findViewById(R.id.rankingmsg);
            LinearLayout lok = (LinearLayout) view.findViewById(R.id.lok);
            final AlertDialog dlg = alert.create();
            dlg.setView(view);
            alert.setCancelable(true);

            user.setText(nome.toUpperCase());
            // Only the exact upper-case string EMPATE means a draw. It hides the ranking message
            // and shows the app image instead of a loaded picture.
            if (nome.equals("EMPATE")) {
                ranking.setVisibility(View.GONE);
                quote.setText("A Batalha Empatou !");
                img.setImageResource(R.mipmap.rapcage);
            } else {

                // The ranking message appears only when the final round number is below 6.
                if (tround < 6) {
                    ranking.setVisibility(View.VISIBLE);
                } else {
                    ranking.setVisibility(View.GONE);
                }
                quote.setText("VENCEDOR");
                Log.i("TAG", "-----------------------------------------" + usuariold);

                // usuariold is loaded as the winner's image URL.
                Picasso.get().load(usuariold).fit().into(img);

            }

            lok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dlg.dismiss();
                }
            });

            dlg.show();
        }
    }
    /**
     * Slides in the first message, then fades it out. parar decides what follows: 0 hides the
     * panel, 2 leaves it as is, and any other value slides in a second message that also fades and
     * then hides. Here usercolor and msgColor are message text, not colours. Unlike the other two
     * message methods, this one animates on every call.
     */
    public void escreverAlgo(String nomeDoDesafiador,String usercolor,String nomeDoDesafiado,String msgColor,int parar){

        layMSG01.setVisibility(View.VISIBLE);
        txtMSG01.setText(Html.fromHtml("<font color=#00ffcc>" + nomeDoDesafiador + "<br></font>"+"<font color=#ffffff>" + usercolor + "</font>"));

        Animation slide2 = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(), R.anim.moveslow);
        layMSG01.startAnimation(slide2);
        slide2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Animation slide2 = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(), R.anim.fadeout);
                layMSG01.startAnimation(slide2);
                slide2.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // 2 keeps the message as it is after fading out
                        if (parar != 2){
                        if (parar == 0) {
                            layMSG01.setVisibility(View.GONE);

                        }else {
                            layMSG01.setVisibility(View.VISIBLE);
                            txtMSG01.setText(Html.fromHtml("<font color=#00ffcc>" + nomeDoDesafiado + "<br></font>"+"<font color=#ffffff>" + msgColor + "</font>"));
                            Animation slide2 = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(), R.anim.moveslow);
                            layMSG01.startAnimation(slide2);
                            slide2.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    Animation slide2 = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(), R.anim.fadeout);
                                    layMSG01.startAnimation(slide2);
                                    slide2.setAnimationListener(new Animation.AnimationListener() {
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

    public String getNomeDoDesafiador() {
        return nomeDoDesafiador;
    }

    public void setNomeDoDesafiador(String nomeDoDesafiador) {
        this.nomeDoDesafiador = nomeDoDesafiador;
    }


    public static long getRound(){
        return round;
    }

    /**
     * Writes the static round, which every instance reads through getRound.
     */
    public void setRound(long rounds){
        fragment_tbattle.round = rounds;
    }


    private void leaveChannel() {
        mRtcEngine.leaveChannel();
    }
    private void joinChannel() {
        // Joins with no token, uses the room name as the channel, and passes uid 0 so the engine
        // assigns one.
        mRtcEngine.joinChannel(null, room_name, "Extra Optional Data", 0);
        mRtcEngine.setEnableSpeakerphone(true);
        // The mixing volume is lowered only when reconstruido is false, not on a rebuilt screen.
        if (reconstruido == false) {
            mRtcEngine.adjustAudioMixingVolume(15);
        }
        // The local microphone starts muted on every join, including rejoins after an error.
        // introTerceiro is the place here that unmutes it.
        mRtcEngine.muteLocalAudioStream(true);
        // 400 is four times the original playback level, the top of the engine's range.
        mRtcEngine.adjustPlaybackSignalVolume(400);
        // Reports come every 300 ms with smoothing 3 and drive both fixNoise and the volume bars.
        // Changing the interval also changes how long the 200-report window in fixNoise lasts.
        mRtcEngine.enableAudioVolumeIndication(300, 3);

    }

    /**
     * Counts consecutive volume reports above 250. Any report at or below 250 resets the run to
     * zero, so only an unbroken stretch reaches the trigger.
     */
    public void fixNoise(int vol){
        if (vol > 250) {
            counter++;
            Log.i("TAG", "PICO "+ counter);
        }else {
            counter = 0;
        }

        // Fires once per loud stretch: the counter keeps climbing past 200, so FixNoise is written
        // again only after a quieter report resets it. With volume reports every 300 ms, 200 in a
        // row is about 60 seconds spent above 250.
        if (counter == 200){
            functions.child(room_name).child("FixNoise").setValue(getBeatUrll());
        }
    }

    public int getVolumeindicator(){
        return volumeindicator;
    }

    public void setVolumeindicator(int volum){
        volumeindicator = volum;
    }
    private void initializeAgoraEngine() {
        try {
            mRtcEngine = RtcEngine.create(getActivity(), getString(R.string.private_app_id), new IRtcEngineEventHandler() {
                @Override
                public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, final int totalVolume) {
                    super.onAudioVolumeIndication(speakers, totalVolume);

                    fixNoise(totalVolume);



                    setVolumeindicator(totalVolume);
                    // The engine delivers volume reports off the UI thread, so the bar views are
                    // only touched inside this runnable.
                    Utilities.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Maps the total volume to zero to five bars in steps of 50. A reading
                            // of exactly 50, 100, 150, 200 or 250 matches no branch and leaves the
                            // bars as they were.
                            if (getVolumeindicator() < 50){
                                v.setVisibility(View.GONE);
                                vv.setVisibility(View.GONE);
                                vvv.setVisibility(View.GONE);
                                vvvv.setVisibility(View.GONE);
                                vvvvv.setVisibility(View.GONE);

                            }else if (getVolumeindicator() > 50 && getVolumeindicator() < 100 ){
                                v.setVisibility(View.VISIBLE);
                                vv.setVisibility(View.GONE);
                                vvv.setVisibility(View.GONE);
                                vvvv.setVisibility(View.GONE);
                                vvvvv.setVisibility(View.GONE);

                            }else if (getVolumeindicator() > 100 && getVolumeindicator() < 150 ){
                                v.setVisibility(View.VISIBLE);
                                vv.setVisibility(View.VISIBLE);
                                vvv.setVisibility(View.GONE);
                                vvvv.setVisibility(View.GONE);
                                vvvvv.setVisibility(View.GONE);

                            }else if (getVolumeindicator() > 150 && getVolumeindicator() < 200 ){
                                v.setVisibility(View.VISIBLE);
                                vv.setVisibility(View.VISIBLE);
                                vvv.setVisibility(View.VISIBLE);
                                vvvv.setVisibility(View.GONE);
                                vvvvv.setVisibility(View.GONE);

                            }else if (getVolumeindicator() > 200 && getVolumeindicator() < 250 ){
                                v.setVisibility(View.VISIBLE);
                                vv.setVisibility(View.VISIBLE);
                                vvv.setVisibility(View.VISIBLE);
                                vvvv.setVisibility(View.VISIBLE);
                                vvvvv.setVisibility(View.GONE);

                            }else if (getVolumeindicator() > 250){
                                v.setVisibility(View.VISIBLE);
                                vv.setVisibility(View.VISIBLE);
                                vvv.setVisibility(View.VISIBLE);
                                vvvv.setVisibility(View.VISIBLE);
                                vvvvv.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }

                @Override
                public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                    super.onJoinChannelSuccess(channel, uid, elapsed);


                }
                @Override
                public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
                    super.onNetworkQuality(uid, txQuality, rxQuality);

                }
                @Override
                public void onWarning(int warn) {
                    super.onWarning(warn);
                }

                @Override
                public void onError(int err) {
                    super.onError(err);
                    // Recovery is a full rebuild: the engine is destroyed, created again with a
                    // new handler and rejoined to the room channel. Every error costs a reconnect,
                    // and a later error repeats the cycle.
                    RtcEngine.destroy();
                    initializeAgoraEngine();
                    joinChannel();

                }


                @Override
                public void onUserJoined(int uid, int elapsed) {
                    super.onUserJoined(uid, elapsed);

                }

                @Override
                public void onUserOffline(int uid, int reason) {
                    super.onUserOffline(uid, reason);

                }

            });

        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
            // Any failure while creating the engine ends in an unchecked exception, so callers
            // never receive a null engine to handle.
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
    }


    /**
     * Clears the 3Round node first, then plays the beat into the channel and opens the microphone
     * over it.
     */
    public void introTerceiro(){
        functions.child(room_name).child("3Round").removeValue();
        // Loopback is off, so others in the channel hear the beat. Replace is off, so the
        // microphone is mixed over it. A cycle of -1 loops the beat until mixing stops.
        mRtcEngine.startAudioMixing(getBeatUrll(), false, false, -1);
        mRtcEngine.muteLocalAudioStream(false);
    }


    public String getRoundx() {
        return roundx;
    }

    public void setRoundx(String roundx) {
        this.roundx = roundx;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // a stays unset when the host context is not an Activity, and checkFirstRun depends on it.
        if (context instanceof Activity) {
            this.a = (Activity) context;
        }
    }
    public long getTotalonlinen() {
        return totalonlinen;
    }

    public void setTotalonlinen(long totalonlinen) {
        this.totalonlinen = totalonlinen;
    }

    public void checkFirstRun() {
        // Relies on onAttach having stored an Activity in a.
        boolean isFirstRun = a.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE)
                .getBoolean("isFirstRun", true);

        if (isFirstRun) {
            ViewTooltip
                    .on(a, raDIN)
                    .autoHide(true, 10000)
                    .clickToHide(true)
                    .align(ViewTooltip.ALIGN.START)
                    .position(ViewTooltip.Position.TOP)
                    .text("Clique no radinho para escolher um beat !!!")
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
                    })
                    .onHide(new ViewTooltip.ListenerHide() {
                        // The second tooltip is chained to the first one hiding, by tap or after
                        // its 10 seconds, so the two never show at the same time.
                        @Override
                        public void onHide(View view) {
                            ViewTooltip
                                    .on(a, garrowdes)
                                    .autoHide(true, 10000)
                                    .clickToHide(true)
                                    .align(ViewTooltip.ALIGN.START)
                                    .position(ViewTooltip.Position.BOTTOM)
                                    .text("Arraste a tela para a esquerda para ver as pessoas que estão online na sala.")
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
                                    })
                                    .onHide(new ViewTooltip.ListenerHide() {
                                        @Override
                                        public void onHide(View view) {

                                        }
                                    })
                                    .show();
                        }
                    })
                    .show();
            // mark first time has ran.
            SharedPreferences.Editor editor = a.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).edit();
            // The flag is saved as soon as the tooltips are started. They appear only on the first
            // call, even if the screen closes before they are read.
            editor.putBoolean("isFirstRun", false).apply();
        }

    }

}

/*
 * Runs one room of a live rap battle: it joins a voice channel named after the room and turns
 * changes under the room's Realtime Database nodes into what is shown and heard. Most of the flow
 * goes through Functions/Challenge, a string of bracketed stage tags and embedded player names
 * that each client parses and answers with countdown timers, pulsing photos, beat playback and the
 * next stage write. Spectators vote through Votando flags and score transactions, and the
 * challenger's client tallies them into round wins and the final RESULTADO. Static fields carry
 * round counters, player ids and once-only flags shared with the static transaction methods.
 */
package renrodex.rapcage.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import renrodex.rapcage.Etc;
import renrodex.rapcage.R;
import renrodex.rapcage.info.Info;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.florent37.viewtooltip.ViewTooltip;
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
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.squareup.picasso.Picasso;
import com.unity3d.ads.misc.Utilities;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public class fragment_tbattle extends Fragment implements ComponentCallbacks2 {
    Activity activity;
    long timesync;
    FirebaseDatabase database = FirebaseDatabase.getInstance();
    DatabaseReference myRef = database.getReference();
    private static final String TAG = "Tab1Fragment";
    /**
     * Guards the switch into the battle layout. The Functions listener runs radinFuga, stops the
     * preview and arms first only while fugiu is false, then sets it true. The idle reset, when
     * Batalha turns false, sets it back to false, so the switch happens once per battle.
     */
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
    /**
     * Round label used in announcements. It holds "1° ROUND" from onCreate and after each idle
     * reset, becomes "2° ROUND" 6 s after [Terminou][Comeca], and "3° Round" when a third round is
     * decided. The score listeners test it for "1°" to decide whether a round-win message is
     * followed by the second-round call.
     */
    public String roundx;
    /**
     * Battle round copied from Functions/Round through setRound. It is static so the static
     * round-win transactions can read it through getRound(): below 2 they record a round win as 1,
     * otherwise as 2. Cancellation and a turn that ends cancelled set it back to 0.
     */
    static long round;
    private static int tamanhoTela;
    public static int defaultHeight1;
    public static int defaultHeight2;
    public String nomeDoDesafiado;
    /**
     * Voice engine of the room channel. onCreate creates it, onCreateView joins the channel,
     * onError destroys and rebuilds it, and onDestroy leaves and destroys it. Beat playback is its
     * audio mixing and the player's voice is its local stream, so turns are started and ended by
     * mixing and mute calls on this object.
     */
    private RtcEngine mRtcEngine;
    private DatabaseReference root;
    /**
     * Turn counter of the third round, mirrored from the room's 3Round node by its listener and
     * advanced by setXTerceiro. It is 0 before a third round starts and after a cancellation.
     * During voting a value above 7 keeps the microphone muted, and 8 together with Round 3 makes
     * the challenger's client write the final result.
     */
    static long tRound;
    private DatabaseReference placarDesafiadoDb;
    private DatabaseReference placarDesafiadorDb;
    private DatabaseReference booleanDb;
    private DatabaseReference resultRDb;
    private DatabaseReference terRDb;
    private DatabaseReference functionsFunctions;
    private DatabaseReference beatdb;
    private DatabaseReference campeonatoo;
    private DatabaseReference fixNoisedb;
    private DatabaseReference onlineDb;
    /**
     * Reference to the Rooms root. Writes through it name room_name explicitly each time, while
     * the fields set in onCreate point straight at one room's child nodes and keep the listeners
     * registered on them.
     */
    private DatabaseReference functions = FirebaseDatabase.getInstance().getReference().child("Rooms");
    private StorageReference mStorageRef;
    /**
     * Read by joinChannel: the beat mixing volume is set to 15 on joining only while this is
     * false. onCreate sets it false before the first join.
     */
    Boolean reconstruido;
    String ytChannelName;
    LinearLayout raDIN;
    RelativeLayout raDING;
    ImageView ytchannel;
    /**
     * Room member count from the Online node, stored by the Online listener. It stays 0 until that
     * listener first delivers, which matters for the 10 s room check. The final dialog shows its
     * ranking line below 6, the win and loss totals change only at 6 or more, and the room check
     * closes the room below 2.
     */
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
     * Win and loss guards used inside the Users transactions, one flag per kind. The result
     * handlers, the cancellation branch, a cancelled turn and onCreateView set them false again,
     * so the next battle's result can be written.
     */
    static Boolean pontossetadosvitorias;
    static Boolean pontossetadosderrotas;
    /**
     * Lets batalha() advance the third-round turn counter once per turn through setXTerceiro. The
     * third-round handlers set it false just before each call to batalha(), and a turn ending
     * cancelled clears it. It is read unboxed, so it has to hold a value before batalha() runs in
     * round 3.
     */
    static Boolean xterceiro;
    /**
     * Guard for the PlacarDesafiado transaction, with placarusadois doing the same for
     * PlacarDesafiador. Both are cleared when round 2 opens, when a third-round intro begins and
     * on every reset, so each stage can record one round win per side.
     */
    static Boolean placarusado;
    /**
     * True while this user's Boolean presence flag reads false. The users listener reads it to
     * choose the Online value armed for disconnect: one fewer than now when this user is still
     * present, the current count otherwise.
     */
    private static Boolean saiu;
    static Boolean placarusadois;
    /**
     * Account ids of the challenger and the challenged, copied from Functions/IDesafiador and
     * Functions/IDesafiado. They are static because the static win and loss transactions use them
     * as keys under Users, and the history entries record them next to the names.
     */
    static String IDesafiador;
    static String IDesafiado;
    private DatabaseReference usersDb;
    /**
     * Player names for a matchmade battle, taken from the launching intent only when both are
     * present. buscador_um becomes the challenger and buscador_dois the challenged in the
     * Challenge string written when the countdown ends, and both also appear in the cancellation
     * written by the 10 s room check.
     */
    private String buscador_um;
    private String buscador_dois;
    RelativeLayout v;
    RelativeLayout vv;
    RelativeLayout vvv;
    RelativeLayout vvvv;
    RelativeLayout vvvvv;
    /**
     * Last total volume from the voice engine. It is written on the engine's callback thread and
     * read in the posted UI runnable, which picks how many level layouts to show.
     */
    int volumeindicator;
    /**
     * Milliseconds chosen per beat by the Beat listener and refreshed at [Batalha][Iniciada]. It
     * is both the length of the third-round intro countdown and the position the beat restarts
     * from whenever a turn begins or a rapper's beat is restarted. 0 until a beat is known, then
     * 43000 for an unknown or missing one.
     */
    int cdterceito;
    Button btnrefresh;
    /**
     * Static copy of room_name for the static score, round-win and turn methods; setRoomName fills
     * it in onCreateView, so those methods need the view to have been built.
     */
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
    /**
     * Latest snapshot of the room's Users node, saved by the users listener on each change.
     */
    DataSnapshot dataSnapshot;
    InterstitialAd mInterstitialAd;
    /**
     * One-slot array so the anonymous click listeners can replace the beat preview player held in
     * it. Each replacement releases the old player first, and onDestroyView releases the last one.
     */
    MediaPlayer[] mpp;
    int mixingposition;
    /**
     * Timers of the battle stages, kept in fields so the cancellation branch and onDestroy can
     * cancel them. Each stage assigns a fresh timer to its own field; the cancellation branch also
     * sets each field back to null.
     */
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
    /**
     * The check 10 s after entering that closes a room left with fewer than 2 users online.
     */
    CountDownTimer cdtsala;
    /**
     * Each listener is kept with the reference it was added to so it can be removed later. The
     * online, presence, users and chat listeners belong to the view and go in onDestroyView; the
     * Functions, result, score, beat, turn, noise and Campeonato listeners are removed in
     * onDestroy.
     */
    ChildEventListener mChatListener;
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
     * Only animacaoiniciada has an initializer in this declaration; every other flag here starts
     * as null. They are unboxed in conditions, so onCreate or onCreateView must assign each before
     * the first callback that tests it.
     */
    Boolean tocar,votou,duplicated,automatico,synczed,joined,progresss,terceiroone,terceirotwo, progress,progressall,loaded,unityads,mInterstitial,segundo,msg001,msg002,msg003,msg004,resultado,batalha,finale,animacaoiniciada = false,acabou,first,cancelada,cancelando,defora, cancelou,campeonato;

    /**
     * Number of consecutive loud volume reports counted by fixNoise; any quieter report sets it
     * back to 0.
     */
    int counter = 0;
    int mixtime = 54000;
    /**
     * Index into the beats list built in onCreateView. Next and Back move it, and both picker
     * buttons reset it to 0, so after either button the picker reopens at the first beat.
     */
    int beatcounter = 0;

    public String getColor() {
        return color;
    }

    /**
     * Chat colour as a "#rrggbb" string; each sent message stores it and the chat view uses it as
     * the font colour of the sender's name.
     */
    public void setColor(String color) {
        this.color = color;
    }




    public static String getIDesafiado(){
        return IDesafiado;
    }
    /**
     * Instance setter for a static field, so the id written by one fragment is what every instance
     * and the static transactions read.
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
     * contagem is shown as the countdown text after "Começando em:". corNome and corContagem are
     * the font colours for the challenger name and that countdown.
     */
    public void escreverAlgoDois(String nomeDoDesafiador,String contagem,String corNome,String corContagem){

        // Made visible on every call, since a timer calls this each tick and only the first call
        // of an animacaoiniciada cycle slides the panel in; later calls just replace the text.
        layMSG01.setVisibility(View.VISIBLE);

        // Example: ("p1", "12", "#ff8f3a", "#35ffea") shows "Desafiador p1" on the first line and
        // "Começando em: 12" on the second, with the name and the number in the given colours and
        // the fixed words in white.
        txtMSG01.setText(Html.fromHtml("<font color=#ffffff>Desafiador </font>" +
                "<font color="+corNome+">" +nomeDoDesafiador+ "<br></font>" + "<font color=#ffffff> Começando em: </font><font color="+corContagem+">" +contagem+ "</font>"));



        // animacaoiniciada is set false when a third-round turn begins and when its intro ends,
        // and true by the resets. The cdteitgh timer calls this ten times a second, so without the
        // flag the slide would restart on every tick.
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
     * titulo is drawn in corTitulo, then contagem in corContagem and complemento in
     * corComplemento. Those three strings are text and the other three are font colours. This method
     * shares the once-only slide-in flag with escreverAlgoDois.
     */
    public void escreverAlgoslc(String titulo,String contagem,String complemento,String corTitulo,String corContagem,String corComplemento){

        layMSG01.setVisibility(View.VISIBLE);

        // Example: the challenger's matchmaking timer passes "Começando em : ", "45" and the beat
        // prompt, which shows the title on one line and the count followed by the prompt on the
        // next, each in its own colour.
        txtMSG01.setText(Html.fromHtml("<font color=#ffffff></font>" +
                "<font color="+corTitulo+">" +titulo+ "<br></font>" + "<font color=#ffffff></font><font color="+corContagem+">" +contagem+ "</font><font color="+corComplemento+">"+complemento+"</font>"));



        // Same once-per-cycle slide as escreverAlgoDois, sharing its flag; the matchmaking timers
        // call this every 100 ms for 60 s.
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
     * Shows the end-of-battle dialog for the winner's name and photo, or for a draw when nome is
     * "EMPATE". totalOnline only decides whether the ranking line is visible. The result listener
     * calls it once for a draw and once per matching user entry for a win.
     */
    public void chamarJanelaFinal(String nome,  String fotoVencedor,long totalOnline) {
        // Without an Activity there is no context for the builder or the inflater, so a detached
        // fragment shows nothing.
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

            // The name is shown upper-cased, but the draw test compares nome as given, so only the
            // exact text EMPATE picks the draw layout.
            user.setText(nome.toUpperCase());
            if (nome.equals("EMPATE")) {
                ranking.setVisibility(View.GONE);
                quote.setText("A Batalha Empatou !");
                img.setImageResource(R.mipmap.rapcage);
            } else {

                // The ranking message appears only when fewer than 6 users are online.
                if (totalOnline < 6) {
                    ranking.setVisibility(View.VISIBLE);
                } else {
                    ranking.setVisibility(View.GONE);
                }
                quote.setText("VENCEDOR");
                Log.i("TAG", "-----------------------------------------" + fotoVencedor);

                // fotoVencedor is loaded as the winner's image URL.
                Picasso.get().load(fotoVencedor).fit().into(img);

            }

            // lok is the dialog's confirm area; the dialog was created before its view was set, so
            // dismissal goes through the dlg reference.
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
     * then hides. Unlike the other two message methods, this one animates on every call.
     */
    public void escreverAlgo(String titulo,String texto,String segundoTitulo,String segundoTexto,int parar){

        layMSG01.setVisibility(View.VISIBLE);
        txtMSG01.setText(Html.fromHtml("<font color=#00ffcc>" + titulo + "<br></font>"+"<font color=#ffffff>" + texto + "</font>"));

        // A new slide-in starts on every call, replacing whatever animation layMSG01 was running,
        // so a later message cuts an earlier one short.
        Animation slide2 = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(), R.anim.moveslow);
        layMSG01.startAnimation(slide2);
        slide2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The fade starts only when the slide-in ends, so the first message stays for the
                // length of the moveslow animation before fading.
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
                        // Example: the draw result calls this with parar 1 and "A batalha Empatou
                        // !!!" as the second title: an empty first message slides and fades, then
                        // the draw line slides in, fades and the panel hides. parar 0, used for
                        // the winner line, hides it after the first fade.
                        if (parar == 0) {
                            layMSG01.setVisibility(View.GONE);

                        }else {
                            layMSG01.setVisibility(View.VISIBLE);
                            txtMSG01.setText(Html.fromHtml("<font color=#00ffcc>" + segundoTitulo + "<br></font>"+"<font color=#ffffff>" + segundoTexto + "</font>"));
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
     * Writes the static round shared with the static transactions; the Functions listener calls it
     * with each Round value, and cancellations with 0.
     */
    public void setRound(long rounds){
        fragment_tbattle.round = rounds;
    }


    /**
     * Called from onDestroy just before RtcEngine.destroy().
     */
    private void leaveChannel() {
        mRtcEngine.leaveChannel();
    }
    /**
     * Joins the voice channel named room_name with no token and uid 0, which lets the engine
     * assign one. It runs from onCreateView and again after every engine rebuild in onError. The
     * microphone stream starts muted, and only batalha() and introTerceiro open it for the user's
     * own turn.
     */
    private void joinChannel() {
        mRtcEngine.joinChannel(null, room_name, "Extra Optional Data", 0);
        mRtcEngine.setEnableSpeakerphone(true);
        if (reconstruido == false) {
            mRtcEngine.adjustAudioMixingVolume(15);
        }
        // Others' voices play at boosted signal volume 400 while the local stream stays silent.
        mRtcEngine.muteLocalAudioStream(true);
        mRtcEngine.adjustPlaybackSignalVolume(400);
        // Volume reports every 300 ms, smoothed over 3; each reaches onAudioVolumeIndication,
        // which feeds the level layouts and fixNoise.
        mRtcEngine.enableAudioVolumeIndication(300, 3);

    }

    /**
     * Counts consecutive reports louder than 250; any quieter one starts the count over. On the
     * 200th in a row it writes the current beat URL to FixNoise, which makes the client whose turn
     * is running restart its beat. At one report per 300 ms, 200 reports take about 60 s. The
     * write happens only at exactly 200, so a loud run that goes on does not write again until a
     * quiet report resets the count.
     */
    public void fixNoise(int vol){
        if (vol > 250) {
            counter++;
            Log.i("TAG", "PICO "+ counter);
        }else {
            counter = 0;
        }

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
    /**
     * Creates the engine with the app id string resource and an inline event handler. onError
     * calls this again, so engine and handler are always replaced together. A creation failure is
     * logged and rethrown unchecked, so the fragment does not continue without an engine.
     */
    private void initializeAgoraEngine() {
        try {
            mRtcEngine = RtcEngine.create(getActivity(), getString(R.string.private_app_id), new IRtcEngineEventHandler() {
                @Override
                public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, final int totalVolume) {
                    super.onAudioVolumeIndication(speakers, totalVolume);

                    fixNoise(totalVolume);



                    setVolumeindicator(totalVolume);
                    Utilities.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Shows the layouts cumulatively in bands of 50. For a total of 120
                            // the first two show and the other three hide; above 250 all five
                            // show. A value of exactly 50, 100, 150, 200 or 250 falls in no
                            // branch, so the layouts keep their previous state for that report.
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
                    // and a later error repeats the cycle. The engine may not be destroyed inside
                    // its own callback, so the rebuild runs on the UI thread.
                    Utilities.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            RtcEngine.destroy();
                            initializeAgoraEngine();
                            joinChannel();
                        }
                    });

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
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
    }


    /**
     * Starts the challenger's beat at the start of the third round. Clearing 3Round makes the
     * 3Round listener write 0 back, so every client's turn counter starts from 0. The beat begins
     * from its start and loops (cycle count -1), and the microphone opens at once, before
     * batalha() runs at the end of the intro.
     */
    public void introTerceiro(){
        functions.child(room_name).child("3Round").removeValue();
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
        // activity stays unset when the host context is not an Activity, and checkFirstRun
        // depends on it.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        // The system's onTrimMemory reaches a fragment only through a registration.
        context.registerComponentCallbacks(this);
    }
    public long getTotalonlinen() {
        return totalonlinen;
    }

    public void setTotalonlinen(long totalonlinen) {
        this.totalonlinen = totalonlinen;
    }

    public void checkFirstRun() {
        // Relies on onAttach having stored an Activity in activity.
        boolean isFirstRun = activity.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE)
                .getBoolean("isFirstRun", true);

        // Two tooltips in sequence: the second is built in the first one's hide callback, so it
        // appears only once the first auto-hides after 10 s or is tapped.
        if (isFirstRun) {
            ViewTooltip
                    .on(activity, raDIN)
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
                        @Override
                        public void onHide(View view) {
                            ViewTooltip
                                    .on(activity, garrowdes)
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
            SharedPreferences.Editor editor = activity.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).edit();
            // Stored right after the first tooltip is requested, so the tips are offered on one
            // entry only, even if the screen closes before the user sees them.
            editor.putBoolean("isFirstRun", false).apply();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reads who and where from the host intent, creates the voice engine and registers the
        // room listeners. The views those listeners change are bound later, in onCreateView.
        super.onCreate(savedInstanceState);
        // 0 until the Online listener reports; the 10 s room check started at the end of this
        // method reads it.
        setTotalonlinen(0);
        unityads = false;
        reconstruido = false;
        acabou = false;
        automatico = false;
        campeonato = false;
        duplicated = false;
        setRoundx("1° ROUND");
        // user_name and room_name must be present in the intent extras; toString() is called on
        // them directly.
        user_name = getActivity().getIntent().getExtras().get("user_name").toString();
        room_name = getActivity().getIntent().getExtras().get("room_name").toString();

        // The matchmaking names are read only as a pair. Otherwise both stay null and appear as
        // the text "null" in the Challenge strings built from them.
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
        // One reference per listened node, kept so each listener can be removed from the same
        // reference in onDestroy.
        campeonatoo = FirebaseDatabase.getInstance().getReference().child("Rooms").child(room_name).child("Campeonato");
        fixNoisedb = FirebaseDatabase.getInstance().getReference().child("Rooms").child(room_name).child("FixNoise");
        beatdb = FirebaseDatabase.getInstance().getReference().child("Rooms").child(room_name).child("Beat");
        terRDb = FirebaseDatabase.getInstance().getReference().child("Rooms").child(room_name).child("3Round");
        resultRDb = FirebaseDatabase.getInstance().getReference().child("Rooms").child(room_name).child("RESULTADO");
        placarDesafiadoDb = FirebaseDatabase.getInstance().getReference().child("Rooms").child(room_name).child("Functions").child("PlacarDesafiado");
        placarDesafiadorDb = FirebaseDatabase.getInstance().getReference().child("Rooms").child(room_name).child("Functions").child("PlacarDesafiador");
        functionsFunctions = FirebaseDatabase.getInstance().getReference().child("Rooms").child(room_name).child("Functions");
        onlineDb = FirebaseDatabase.getInstance().getReference().child("Rooms").child(room_name).child("Online");
        booleanDb = FirebaseDatabase.getInstance().getReference().child("Rooms").child(room_name).child("Boolean");
        usersDb = FirebaseDatabase.getInstance().getReference().child("Rooms").child(room_name).child("Users");
        tocar = false;
        // Mirrors the room's Campeonato boolean into campeonato; a null value leaves the last one.
        // When it is true, the result listener deletes both players' entries under the top-level
        // Campeonato node after a win.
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
        // Matchmaking, challenged side. When BuscadorDois names this user, a 60 s countdown runs
        // and the user's account id goes to Functions/IDesafiado. automatico is shared with the
        // BuscadorUm listener, so one countdown at most starts per fragment. Any other non-null
        // value, or the same name after the countdown began, removes this listener; null leaves it
        // waiting.
        myRef.child("Rooms").child(room_name).child("BuscadorDois").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    if (dataSnapshot.getValue().toString().equals(user_name) && !automatico) {
                        automatico = true;
                        // Ticks every 100 ms; l / 1000 truncates, so 59,950 ms left shows 59 and
                        // the last 999 ms show 0. The room views are hidden on each tick while the
                        // countdown panel shows.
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
                                // Restores the room views. This side writes nothing to start the
                                // battle; the challenger's timer in the BuscadorUm listener does.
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
                        // The account id is the Facebook token's user id when one exists,
                        // otherwise the Firebase Auth uid, which then requires a signed-in user.
                        if (AccessToken.getCurrentAccessToken() != null) {
                            myRef.child("Rooms").child(room_name).child("Functions").child("IDesafiado").setValue(AccessToken.getCurrentAccessToken().getUserId());
                        } else {
                            myRef.child("Rooms").child(room_name).child("Functions").child("IDesafiado").setValue(FirebaseAuth.getInstance().getCurrentUser().getUid());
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
        // Matchmaking, challenger side: the same 60 s countdown, with a prompt to pick a beat
        // meanwhile. When it ends, this client writes the whole battle start (Challenge, beat,
        // Round, Batalha and its own id) and clears both Buscador nodes.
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
                                // If the Activity is finishing, nothing is written, so a user who
                                // left during the countdown starts no battle.
                                if (activity.getApplicationContext() == null || activity.isFinishing()) {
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
                                    // For buscador_um p1 and buscador_dois p2 this writes
                                    // "[Desafio][Aceito][Desafiado=p2][Desafiador=p1-]", which the
                                    // Functions listener parses back into the two names once
                                    // Batalha is true.
                                    myRef.child("Rooms").child(room_name).child("Functions").child("Challenge").setValue("[Desafio][Aceito][Desafiado=" + buscador_dois + "][Desafiador=" + buscador_um + "-]");
                                    // Etc.getBeaturl() supplies the beat written for the room; the
                                    // picker's choice and the Beat listener both assign
                                    // Etc.beaturl.
                                    myRef.child("Rooms").child(room_name).child("Beat").setValue(Etc.getBeaturl());
                                    myRef.child("Rooms").child(room_name).child("Functions").child("Round").setValue(1);
                                    myRef.child("Rooms").child(room_name).child("Functions").child("Batalha").setValue(true);
                                    if (AccessToken.getCurrentAccessToken() != null) {
                                        myRef.child("Rooms").child(room_name).child("Functions").child("IDesafiador").setValue(AccessToken.getCurrentAccessToken().getUserId());
                                    } else {
                                        myRef.child("Rooms").child(room_name).child("Functions").child("IDesafiador").setValue(FirebaseAuth.getInstance().getCurrentUser().getUid());
                                    }
                                    // Clearing the nodes delivers null to any Buscador listener
                                    // still attached, and null is ignored there.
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
        // Answers a FixNoise write. The client whose own turn is running, as shown by its
        // pulsator, stops the beat and restarts it from cdterceito. Every client then removes the
        // node, which comes back here as null and ends the cycle.
        ValueEventListener mSendEventListnerFW = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    // Names are null before onCreateView and the placeholder "nulll" between
                    // battles, so outside a turn no client restarts anything.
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
        // Maps the room's beat URL to cdterceito and to the credits shown. Every known URL sets
        // both; an unknown URL gets the same values as the Dark Woods case. With no Beat node,
        // beatUrll keeps its previous value and Etc.beaturl gets the Dark Woods address.
        ValueEventListener mSendEventListnerB = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    Etc.beaturl = dataSnapshot.getValue().toString();
                    setBeatUrll(dataSnapshot.getValue().toString());
                    // Example: the Trap Zone address gives cdterceito 14000, so a third-round
                    // intro counts 14 s and a restarted beat resumes at the 14 s mark.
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
        // Mirrors 3Round into the static tRound. A missing node is written back as 0 and that
        // write returns here, so removing the node (introTerceiro, the final tally and the cancel
        // button do) resets every client's turn counter.
        ValueEventListener mSendEventListenerTerR = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    // Whole numbers come back from the database as Long, which the cast relies on.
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
        // Handles each outcome once per client: after any value other than [EMPTY] the client
        // writes [EMPTY] back, and that write arrives here again and does nothing. [TERCEIRO]
        // announces a third round, [EMPATE] a draw, and the two [VITORIA] values a winner. Any
        // value other than [TERCEIRO] and [EMPTY] brings the radio back and may show the
        // interstitial.
        ValueEventListener mSendEventListener7 = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    if (!(dataSnapshot.getValue().toString().contains("[TERCEIRO]") || dataSnapshot.getValue().toString().contains("[EMPTY]"))) {
                        radinAparecer();
                        // acabou lets the ad show once until [Batalha][Iniciada] or [VOTACAO] sets
                        // it false again.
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
                            // After each result every battle flag returns to its starting value:
                            // announcement flags true, score, turn and result guards false,
                            // progress rings allowed, and animacaoiniciada true so the countdown
                            // panels stay put until a third round clears it. The same block
                            // appears in both win cases and in the cancellation branch.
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
                            // Writing CANCELANDO false makes every client's Functions listener
                            // drop any cancellation state.
                            functions.child(room_name).child("Functions").child("CANCELANDO").setValue(false);
                            chamarJanelaFinal("EMPATE", "", getTotalonlinen());
                        }
                    }
                    // Win results are compared with equals, not contains, so only the exact
                    // two-tag values announce a winner.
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
                        // Both names are lower-cased to match the keys under Campeonato.
                        if (campeonato) {
                            myRef.child("Campeonato").child(getNomeDoDesafiado().toLowerCase()).removeValue();
                            myRef.child("Campeonato").child(getNomeDoDesafiador().toLowerCase()).removeValue();
                        }
                        // Finds the winner's photo in the room user list. Each entry containing
                        // the name opens a dialog with the address that starts at "https" and ends
                        // before the first comma, so entries must hold both in that order.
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
                        // Mirror of the challenger branch above, for the challenged player.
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
                            myRef.child("Campeonato").child(getNomeDoDesafiado().toLowerCase()).removeValue();
                            myRef.child("Campeonato").child(getNomeDoDesafiador().toLowerCase()).removeValue();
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
                    // Third-round announcement: "EMPATE !!!" slides in and fades, then "3° ROUND /
                    // BATE E VOLTA" does the same and the panel hides.
                    if (dataSnapshot.getValue().toString().contains("[TERCEIRO]")) {
                        escreverAlgo("EMPATE !!!", "", "3° ROUND", "BATE E VOLTA", 1);
                    }
                    if (!dataSnapshot.getValue().toString().contains("[EMPTY]")) {
                        functions.child(room_name).child("RESULTADO").setValue("[EMPTY]");
                    }
                } else {
                    // A missing node is created as [EMPTY], which this listener then ignores.
                    functions.child(room_name).child("RESULTADO").setValue("[EMPTY]");
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        };
        resultRDb.addValueEventListener(mSendEventListener7);
        mSendEventListnerResult = mSendEventListener7;
        // Announces a round won by the challenged player when the round is 2 and PlacarDesafiado
        // reads 1. first tells the cases apart: right after a battle start or reset it names
        // roundx and, while roundx is still the first round, follows with the second-round call;
        // otherwise it names the second round directly.
        ValueEventListener mSendEventListener8 = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    if (getRound() == 2 && ((Long) dataSnapshot.getValue() == 1)) {
                        if (first) {
                            layMSG01.setVisibility(View.VISIBLE);
                            // Example: with roundx "1° ROUND" and p2 challenged this shows "p2
                            // Levou o 1° ROUND !!!", then "2° ROUND Quem Terminou, Começa !!!".
                            txtMSG01.setText(Html.fromHtml("<font color=#00ffcc>" + getNomeDoDesafiado() + "</font><font color=#ffffff> Levou o " + getRoundx() + " !!!</font>"));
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
                            // Later changes in round 2 name the second round, whatever roundx
                            // holds.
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
                // Cleared after every callback, including the initial load, and shared with the
                // challenger-score and Functions listeners; whichever callback comes first after
                // first is armed uses up the first-announcement case.
                first = false;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        placarDesafiadoDb.addValueEventListener(mSendEventListener8);
        mSendEventListnerPDesafiado = mSendEventListener8;
        // Same as the listener above, for PlacarDesafiador and the challenger's name.
        ValueEventListener mSendEventListener9 = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    if (getRound() == 2 && ((Long) dataSnapshot.getValue() == 1)) {
                        if (first) {
                            layMSG01.setVisibility(View.VISIBLE);
                            txtMSG01.setText(Html.fromHtml("<font color=#00ffcc>" + getNomeDoDesafiador() + "</font><font color=#ffffff> Levou o " + getRoundx() + " !!!</font>"));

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
        placarDesafiadorDb.addValueEventListener(mSendEventListener9);
        mSendEventListnerPDesafiador = mSendEventListener9;
        // The battle state machine. Each change under Functions arrives as one snapshot:
        // cancellation state, player ids and the score panels are synced first, then, while
        // Batalha is true, the two names are parsed from Challenge and every stage tag it contains
        // is handled. Tags are matched with contains(), so one value can reach several branches.
        // Batalha false returns the room to idle.
        ValueEventListener mSendEventListener10 = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A true CANCELANDO is acknowledged by writing false back and hiding the message
                // panel; cancelando stays true until a callback sees false, which hides the panel
                // once more. While it is true, vote taps only close the dialog and the third-round
                // countdown text stays hidden.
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

                // The panel scores are the round wins; a missing node leaves the number shown
                // until the idle reset writes 0.
                if (dataSnapshot.child("PlacarDesafiador").getValue() != null) {
                    painelPtsDesafiador.setText(Objects.requireNonNull(dataSnapshot.child("PlacarDesafiador").getValue()).toString());
                }
                if (dataSnapshot.child("PlacarDesafiado").getValue() != null) {
                    painelPtsDesafiado.setText(Objects.requireNonNull(dataSnapshot.child("PlacarDesafiado").getValue()).toString());
                }

                if (dataSnapshot.child("Challenge").getValue() != null) {
                    if (dataSnapshot.child("Batalha").getValue() != null) {
                        if ((Boolean) dataSnapshot.child("Batalha").getValue()) {
                            // Example: from "[Resposta][Desafiado][Desafiado=p2][Desafiador=p1-]"
                            // the challenger is the text between "[Desafiador=" and "-]", p1, and
                            // the challenged the text between "[Desafiado=" and "][Desafiador=",
                            // p2. Every Challenge value must carry these markers in this order.
                            String desafiador = dataSnapshot.child("Challenge").getValue().toString().substring(dataSnapshot.child("Challenge").getValue().toString().indexOf("[Desafiador=") + "[Desafiador=".length(), dataSnapshot.child("Challenge").getValue().toString().indexOf("-]"));
                            String desafiado = dataSnapshot.child("Challenge").getValue().toString().substring(dataSnapshot.child("Challenge").getValue().toString().indexOf("[Desafiado=") + "[Desafiado=".length(), dataSnapshot.child("Challenge").getValue().toString().indexOf("][Desafiador="));
                            setNomeDoDesafiado(desafiado);
                            setNomeDoDesafiador(desafiador);
                            if (user_name.equals(getNomeDoDesafiado()) || user_name.equals(getNomeDoDesafiador())) {
                                btncancelarbatalha.setVisibility(View.GONE);
                            } else {
                                btncancelarbatalha.setVisibility(View.GONE);
                            }
                            // Runs once per battle: the radio hides, both photos load, the beat
                            // preview stops and first is armed for the round announcements.
                            if (!fugiu) {
                                radinFuga();
                                mpp[0].stop();
                                first = true;
                                fugiu = true;
                            }
                            // Spectators call resumeAudioMixing once, as tocar stays true
                            // afterwards; the two battlers handle mixing themselves in batalha().
                            if (!tocar) {
                                if (!user_name.equals(getNomeDoDesafiado()) && !user_name.equals(getNomeDoDesafiador())) {
                                    mRtcEngine.resumeAudioMixing();
                                    tocar = true;
                                }
                            }
                            // progressall decides whether turn rings show. A true vote flag sets
                            // it; a false one sets it for the battlers and clears it for
                            // spectators, and onCreateView writes false for every newcomer. With
                            // no flag it keeps its value.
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

                            // Every stage below needs Round; its value becomes the shared static
                            // round first, so the handlers and transactions see the current round.
                            if (dataSnapshot.child("Round").getValue() != null) {
                                setRound((Long) dataSnapshot.child("Round").getValue());
                                // [Batalha][Iniciada] opens the challenger's first turn on all
                                // clients: credits and intro length are refreshed from beatUrll,
                                // which must already be set, the challenged player's ring and
                                // pulse stop, the acceptance plays, and the challenger's photo
                                // pulses for 6 s before a 60 s ring starts.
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
                                    // msg001 lets the acceptance announcement play once per battle
                                    // and not after a cancellation. The challenger sees that the
                                    // other player accepted and then that they start; everyone
                                    // else sees the acceptance naming both players and then who
                                    // starts the first round.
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
                                                            // Each step of slide-in, fade, slide-in, fade starts
                                                            // in the previous animation's end callback, so the
                                                            // two messages never overlap.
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
                                    // The pulsing photo marks whose turn it is. isStarted() on
                                    // these pulsators is also how the refresh button, FixNoise,
                                    // onResume and the cancel button decide which player is
                                    // rapping.
                                    pulsatorDesafiador.setInterpolator(PulsatorLayout.INTERP_ACCELERATE_DECELERATE);
                                    pulsatorDesafiador.setColor(Color.parseColor("#ccff66"));
                                    pulsatorDesafiador.setDuration(6000);
                                    pulsatorDesafiador.setCount(8);
                                    pulsatorDesafiador.start();
                                    // Waits the same 6 s as batalha()'s lead-in, then starts the
                                    // 60 s ring for clients with progressall. progresss is
                                    // re-armed for the other side's next ring and progress is
                                    // consumed so this ring starts once.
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
                                // [Batalha][Cancelada]: the ad may show once, the microphone
                                // mutes, both round counters go to 0, this user's vote flag is set
                                // false, every battle flag resets and the stage timers stop.
                                // cancelada stays true until the idle reset or the end of a
                                // running turn, and blocks announcements and third-round turns
                                // meanwhile.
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
                                    setRound(0);
                                    settRound(0);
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
                                    // Each timer is cancelled and its field cleared, so the next
                                    // stage builds its own.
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
                                // [Resposta][Desafiado]: the turn passes to the challenged player.
                                // Their photo pulses for 6 s and then their 60 s ring starts where
                                // progresss and progressall allow; progress is re-armed for the
                                // challenger's next ring.
                                if (dataSnapshot.child("Challenge").getValue().toString().contains("[Resposta][Desafiado]")) {
                                    if (pulsatorDesafiador.isStarted()) {
                                        pulsatorDesafiador.stop();
                                    }
                                    pulsatorDesafiado.setInterpolator(PulsatorLayout.INTERP_ACCELERATE_DECELERATE);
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
                                // [VOTACAO]: voting after a turn. While Votando exists, each
                                // battler starts a 25 s timer that deletes it, and every client
                                // deletes the entries already false, so the node empties as
                                // spectators vote. Once it is gone, the challenger's client
                                // tallies the round. The rest of this branch shows the vote counts
                                // and the spectator's dialog.
                                if (dataSnapshot.child("Challenge").getValue().toString().contains("[VOTACAO]")) {
                                    acabou = false;
                                    duplicated = false;
                                    // From the eighth third-round turn on, the microphone stays
                                    // muted during voting.
                                    if (gettRound() > 7) {
                                        mRtcEngine.muteLocalAudioStream(true);
                                    }
                                    progresss = true;
                                    progress = true;
                                    if (dataSnapshot.child("Votando").exists()) {
                                        if (user_name.equals(getNomeDoDesafiador()) || user_name.equals(getNomeDoDesafiado())) {
                                            // dataSnapshot here is the callback's parameter, which
                                            // shadows the field; the timer tests that captured
                                            // snapshot, where Votando existed, so the node is
                                            // deleted when it fires. The field keeps only the
                                            // newest timer.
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
                                        // The keys pass through a set into a list, then each key
                                        // whose value is false is deleted. Example: Votando {p3:
                                        // true, p4: false} deletes p4 and leaves p3 waiting to
                                        // vote. Every value must be a boolean for the cast.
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
                                        // msg002 is re-armed so the next voting phase shows its
                                        // message again.
                                        msg002 = true;
                                        // Only the challenger's client tallies, so each round's
                                        // outcome is written once.
                                        if (dataSnapshot.child("Round").getValue() != null && user_name.equals(getNomeDoDesafiador())) {
                                            // Round 1 tally: Challenge moves to [Terminou][Comeca]
                                            // and Round to 2, and the side with more votes gets a
                                            // round win. A missing count loses to any present one,
                                            // two missing counts give no win, and equal counts
                                            // only show a toast. Example: PontosDesafiador 3 and
                                            // PontosDesafiado 5 give the win to the challenged
                                            // player.
                                            if (((Long) dataSnapshot.child("Round").getValue()) == 1) {
                                                // With p2 challenged and p1 challenger this writes
                                                // "[Terminou][Comeca][Desafiado=p2][Desafiador=p1-]",
                                                // the tag that opens round 2 on every client.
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
                                                    if (Objects.equals(dataSnapshot.child("PontosDesafiador").getValue(), dataSnapshot.child("PontosDesafiado").getValue())) {
                                                        Toast.makeText(getContext(), "EMPATE", Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                            }
                                            // Entrou aqui o segundo round começou
                                            if (((Long) dataSnapshot.child("Round").getValue()) == 2) {
                                                // Round 2 tally: runs once (resultado) and only
                                                // after the challenger's answer turn was seen
                                                // (segundo). The counts are compared as in round 1,
                                                // then Challenge moves to [Final].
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
                                                            if (Objects.equals(dataSnapshot.child("PontosDesafiador").getValue(), dataSnapshot.child("PontosDesafiado").getValue())) {
                                                                Toast.makeText(getContext(), "EMPATE", Toast.LENGTH_LONG).show();
                                                            }
                                                        }
                                                        // [Final] hands the battle decision to the [Final]
                                                        // branch, which reads the round wins.
                                                        functions.child(room_name).child("Functions").child("Challenge").setValue("[Final][Desafiado=" + getNomeDoDesafiado() + "][Desafiador=" + getNomeDoDesafiador() + "-]");

                                                    }

                                                }

                                            }
                                            // Third-round tally at turn 8: a Historico entry keyed
                                            // by the Date.toString() text, so results in the same
                                            // second share a key, then 3Round cleared, RESULTADO
                                            // written and the Functions node deleted. The win and
                                            // loss totals change only with 6 or more online.
                                            if (((Long) dataSnapshot.child("Round").getValue()) == 3 && gettRound() == 8) {
                                                final Date now = new Date(System.currentTimeMillis());
                                                final String ts = now.toString();
                                                // The X entry holds both names with their ids, for
                                                // example "[p1][ID][id1][X][p2][ID][id2]".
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
                                                // No votes at all, or equal counts below, end as
                                                // [EMPATE] with no Vencedor entry.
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
                                                    if (Objects.equals(dataSnapshot.child("PontosDesafiador").getValue(), dataSnapshot.child("PontosDesafiado").getValue())) {
                                                        functions.child(room_name).child("RESULTADO").setValue("[EMPATE]");
                                                        functions.child(room_name).child("Functions").removeValue();
                                                    }

                                                }
                                            }
                                        }
                                    }
                                    // The vote counts show 0 unless their node exists, and both
                                    // pulsators stop while the counts are up.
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
                                    // A spectator whose vote flag is true gets the dialog once per
                                    // round (votou): both photos, a 20 s bar, and a tap on either
                                    // adds one vote by transaction, closes the dialog and writes
                                    // this user's flag false, which the cleanup above then
                                    // deletes.
                                    if (dataSnapshot.child("Votando").child(user_name).exists()) {
                                        if (dataSnapshot.child("Votando").child(user_name).getValue() != null) {
                                            if (!getNomeDoDesafiador().equals(user_name)) {
                                                if (!getNomeDoDesafiado().equals(user_name)) {
                                                    if (getContext() != null) {
                                                        if (dataSnapshot.child("Votando").child(user_name).getValue().equals(true)) {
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
                                                                // Max 20000 with the milliseconds left as progress,
                                                                // so the bar empties over the 20 s before the timer
                                                                // dismisses the dialog.
                                                                progressBarVote.setMax(20000);
                                                                final AlertDialog dlg = builder.create();
                                                                dlg.setView(view);
                                                                txtnomedoDesafiado.setText(getNomeDoDesafiado());
                                                                txtnomedoDesafiador.setText(getNomeDoDesafiador());
                                                                builder.setCancelable(true);
                                                                // cdtsix holds the newest dialog timer so the
                                                                // cancellation branch can stop it.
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
                                                                // Any way of closing can show the interstitial: in
                                                                // round 1 whenever one is loaded, in round 2 only
                                                                // while unityads is false.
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

                                                                // Photos come from the room user list by the same
                                                                // "https" to first comma rule as the final dialog.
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
                            // [Terminou][Comeca]: round 2 opens with the challenged player. Their
                            // photo pulses, and after 6 s roundx becomes the second round and
                            // their ring starts; the round's vote counts are deleted and the
                            // round-win guards cleared. Only the challenged client starts a turn,
                            // matched on the full "[Desafiado=name][Desafiador=" text so a name
                            // that is part of another does not match.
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
                                pulsatorDesafiado.setInterpolator(PulsatorLayout.INTERP_ACCELERATE_DECELERATE);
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
                            // [Resposta][Desafiador]: the challenger answers in round 2. segundo
                            // records that this answer was seen, which the round 2 tally requires;
                            // the challenger's photo pulses, their ring starts after 6 s, and
                            // their own client starts its turn.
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
                                pulsatorDesafiador.setInterpolator(PulsatorLayout.INTERP_ACCELERATE_DECELERATE);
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
                            // [Final] after round 2, handled once per battle (finale) on every
                            // client, which also clears the vote counts and sets defora false.
                            // Only the challenger's client decides from the round wins: each
                            // player one, or none at all, leads to a third round; one side alone
                            // wins the battle.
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
                                        // Third round: Round 3, RESULTADO [TERCEIRO], spectators
                                        // registered to vote, then Challenge [TERCEIRO][1] for the
                                        // challenger's first turn.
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
                            // [TERCEIRO][1]: a challenger turn in the third round, handled once
                            // per turn (terceiroone) and not after a cancellation. At turn 0,
                            // clients that saw [Final] run an intro of cdterceito ms before the 50
                            // s ring and pulse; turns 1 to 6 show them at once.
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
                                                        // Example: with cdterceito 43000 the panel stays
                                                        // quiet for 11 s, then counts from 31 down to 0.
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
                                                        pulsatorDesafiador.setInterpolator(PulsatorLayout.INTERP_ACCELERATE_DECELERATE);
                                                        pulsatorDesafiador.setColor(Color.parseColor("#ccff66"));
                                                        pulsatorDesafiador.setDuration(2500);
                                                        pulsatorDesafiador.setCount(8);
                                                        pulsatorDesafiado.stop();
                                                        pulsatorDesafiador.start();
                                                        // 50 s, the length of batalha()'s third-round turn;
                                                        // at its end terceiroone clears so the next
                                                        // [TERCEIRO][1] is handled.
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
                                                pulsatorDesafiador.setInterpolator(PulsatorLayout.INTERP_ACCELERATE_DECELERATE);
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
                                        // The challenger's client drives the turn: at turn 0 it
                                        // starts the beat through introTerceiro and calls
                                        // batalha() when the intro ends; at turns 1 to 8 it calls
                                        // batalha() at once. xterceiro is cleared first so
                                        // batalha() advances the turn counter.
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
                            // [TERCEIRO][2]: the challenged player's third-round turn, once per
                            // turn (terceirotwo): a 50 s ring and pulse on their side, and their
                            // client runs batalha() with xterceiro cleared.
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
                                        pulsatorDesafiado.setInterpolator(PulsatorLayout.INTERP_ACCELERATE_DECELERATE);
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
                                        }.start();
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
                            // Batalha false: the room goes idle. Scores and panels show 0, the
                            // radio panel returns, the names become the placeholder "nulll" so no
                            // user name matches, and the per-battle flags reset for the next
                            // battle.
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
                        // The challenger's own client starts its first turn on
                        // [Batalha][Iniciada], matched on the full "[Desafiador=name-]" text.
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
                        // The challenged client starts its answer turn on [Resposta][Desafiado],
                        // with a one-time "Sua vez !!!" message (msg003) unless the battle was
                        // cancelled.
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

        cdtsala = new CountDownTimer(10000, 100) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                // Online is written from the Users child count by the users listener. Below 2 the
                // battle is marked cancelled with the matchmaking names, Online is set to 0 and
                // the whole task closes. Example: if the other player never arrives, Online stays
                // at 1 and the room closes.
                if (getTotalonlinen() < 2) {
                    functions.child(room_name).child("Functions").child("Challenge").setValue("[Batalha][Cancelada][Desafiado=" + buscador_dois + "][Desafiador=" + buscador_um + "-]");
                    myRef.child("Rooms").child(room_name).child("Online").setValue(0);
                    activity.finishAffinity();
                }
            }
        }.start();

    }

    public String getNomeDoDesafiado() {
        return nomeDoDesafiado;
    }

    public void setNomeDoDesafiado(String nomeDoDesafiado) {
        this.nomeDoDesafiado = nomeDoDesafiado;
    }



    public static int getDefaultHeight2() {
        return defaultHeight2;
    }

    public static void setDefaultHeight2(int defaultHeight2) {
        fragment_tbattle.defaultHeight2 = defaultHeight2;
    }



    /**
     * Adds one vote for the challenger inside a transaction, so taps on several devices at once
     * are all counted: the database reruns doTransaction with the newer value on conflict. A
     * missing node becomes 1 and 3 becomes 4. roomName must be set, which onCreateView does.
     */
    public static void setScoreDesafiador(){
        FirebaseDatabase
                .getInstance()
                .getReference()
                .child("Rooms")
                .child(roomName)
                .child("Functions")
                .child("PontosDesafiador")
                .runTransaction(new Transaction.Handler() {
                    @Override
                    public Transaction.Result doTransaction(MutableData mutableData) {

                        Integer value = mutableData.getValue(Integer.class);
                        if (value == null) {
                            mutableData.setValue(1);
                            return Transaction.success(mutableData);
                        }
                        mutableData.setValue(value + 1);

                        return Transaction.success(mutableData);
                    }

                    @Override
                    public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot) {

                    }
                });
    }
    /**
     * Same as setScoreDesafiador, for PontosDesafiado.
     */
    public static void setScoreDesafiado(){
        FirebaseDatabase
                .getInstance()
                .getReference()
                .child("Rooms")
                .child(roomName)
                .child("Functions")
                .child("PontosDesafiado")
                .runTransaction(new Transaction.Handler() {
                    @Override
                    public Transaction.Result doTransaction(MutableData mutableData) {

                        Integer value = mutableData.getValue(Integer.class);
                        if (value == null) {
                            mutableData.setValue(1);
                            return Transaction.success(mutableData);
                        }
                        mutableData.setValue(value + 1);

                        return Transaction.success(mutableData);
                    }

                    @Override
                    public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot) {

                    }
                });
    }

    /**
     * Brings the beat radio back after a battle: the arrow appears and animates, raDING slides
     * out, and raDIN is shown and slides in as soon as that starts.
     */
    public void radinAparecer(){

        garrow.setVisibility(View.VISIBLE);
        setaVir();

        Animation a = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(), R.anim.move6);
        raDING.startAnimation(a);
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
                raDIN.setVisibility(View.VISIBLE);
                raDING.setVisibility(View.GONE);
                Animation an = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(), R.anim.move2);
                raDIN.startAnimation(an);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
            }

        });
    }

    /**
     * Clears the radio for a battle: cancelou is re-armed for the next cancellation, an open
     * picker is closed, raDIN slides out, and when it ends the compact raDING shows with both
     * players' photos.
     */
    public void radinFuga(){
        cancelou = false;
        if(radioT.getVisibility() != View.GONE) {
            esconderRadioT();
        }
        Animation a = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(), R.anim.move6);
        raDIN.startAnimation(a);
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
               raDIN.setVisibility(View.GONE);
                raDING.setVisibility(View.VISIBLE);
                radinPainel.setVisibility(View.VISIBLE);
                Animation an = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(), R.anim.anim7);
                raDING.startAnimation(an);

                // Each user entry carries the photo URL between "https" and the first ","
                for(int i=0;i<Info.getList_of_users().size();i++){
                    if (Info.getList_of_users().get(i).contains(getNomeDoDesafiado())){
                        img_desafiado.setImageURI(Info.getList_of_users().get(i).substring(Info.getList_of_users().get(i).indexOf("https"),Info.getList_of_users().get(i).indexOf(",")));
                    }
                    if (Info.getList_of_users().get(i).contains(getNomeDoDesafiador())){
                        img_desafiador.setImageURI(Info.getList_of_users().get(i).substring(Info.getList_of_users().get(i).indexOf("https"),Info.getList_of_users().get(i).indexOf(",")));
                    }
                }
            }

        });
    }

    /**
     * Adds a win to the challenged player at Users/<IDesafiado>/Vitorias. Its callers are in the
     * challenger's result code and run it only with 6 or more online, paired with
     * setDerrotasDesafiador.
     */
    public static void setVitoriasDesafiado(){
        DatabaseReference userdb = FirebaseDatabase.getInstance().getReference()
                .child("Users")
                .child(getIDesafiado())
                .child("Vitorias");
        userdb.runTransaction(new Transaction.Handler() {
            // Set in the transaction that took the flag, whose reruns write too.
            boolean tomou;

            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {

                Integer score = mutableData.getValue(Integer.class);
                if (score == null) {
                    // Firebase may run doTransaction more than once, for example first against a
                    // cached null and again with the server value. The flag lets only this
                    // transaction write, and each of its runs writes from the value it is given.
                    // The same flag also guards setVitoriasDesafiador, so once either method has
                    // written, the other writes nothing until the flag is reset.
                    if(!pontossetadosvitorias || tomou) {
                        pontossetadosvitorias = tomou = true;
                        mutableData.setValue(1);
                    }
                    return Transaction.success(mutableData);
                }
                if(!pontossetadosvitorias || tomou) {
                    pontossetadosvitorias = tomou = true;
                    mutableData.setValue(score + 1);
                }
                return Transaction.success(mutableData);
            }
            @Override
            public void onComplete(DatabaseError databaseError, boolean b,
                                   DataSnapshot dataSnapshot) {
                // Transaction completed
            }
        });
    }
    /**
     * Adds a loss to the challenged player at Users/<IDesafiado>/Derrotas, guarded by
     * pontossetadosderrotas the same way the win methods use their flag.
     */
    public static void setDerrotasDesafiado(){
        DatabaseReference userdb = FirebaseDatabase.getInstance().getReference()
                .child("Users")
                .child(getIDesafiado())
                .child("Derrotas");
        userdb.runTransaction(new Transaction.Handler() {
            // Set in the transaction that took the flag, whose reruns write too.
            boolean tomou;

            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {

                Integer score = mutableData.getValue(Integer.class);
                if (score == null) {
                    if(!pontossetadosderrotas || tomou) {
                        pontossetadosderrotas = tomou = true;
                        mutableData.setValue(1);
                    }
                    return Transaction.success(mutableData);
                }
                if(!pontossetadosderrotas || tomou) {
                    pontossetadosderrotas = tomou = true;
                    mutableData.setValue(score + 1);
                }
                return Transaction.success(mutableData);
            }
            @Override
            public void onComplete(DatabaseError databaseError, boolean b,
                                   DataSnapshot dataSnapshot) {
                // Transaction completed
            }
        });
    }

    /**
     * Adds a win to the challenger at Users/<IDesafiador>/Vitorias, paired with
     * setDerrotasDesafiado.
     */
    public static void setVitoriasDesafiador(){
        DatabaseReference userdb = FirebaseDatabase.getInstance().getReference()
                .child("Users")
                .child(getIDesafiador())
                .child("Vitorias");
        userdb.runTransaction(new Transaction.Handler() {
            // Set in the transaction that took the flag, whose reruns write too.
            boolean tomou;

            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {

                Integer score = mutableData.getValue(Integer.class);
                if (score == null) {
                    if(!pontossetadosvitorias || tomou) {
                        pontossetadosvitorias = tomou = true;
                        mutableData.setValue(1);
                    }
                    return Transaction.success(mutableData);
                }
                if(!pontossetadosvitorias || tomou) {
                    pontossetadosvitorias = tomou = true;
                    mutableData.setValue(score + 1);
                }
                return Transaction.success(mutableData);
            }
            @Override
            public void onComplete(DatabaseError databaseError, boolean b,
                                   DataSnapshot dataSnapshot) {
                // Transaction completed
            }
        });
    }

    /**
     * Adds a loss to the challenger at Users/<IDesafiador>/Derrotas.
     */
    public static void setDerrotasDesafiador(){
        DatabaseReference userdb = FirebaseDatabase.getInstance().getReference()
                .child("Users")
                .child(getIDesafiador())
                .child("Derrotas");
        userdb.runTransaction(new Transaction.Handler() {
            // Set in the transaction that took the flag, whose reruns write too.
            boolean tomou;

            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {

                Integer score = mutableData.getValue(Integer.class);
                if (score == null) {
                    if(!pontossetadosderrotas || tomou) {
                        pontossetadosderrotas = tomou = true;
                        mutableData.setValue(1);
                    }
                    return Transaction.success(mutableData);
                }
                if(!pontossetadosderrotas || tomou) {
                    pontossetadosderrotas = tomou = true;
                    mutableData.setValue(score + 1);
                }
                return Transaction.success(mutableData);
            }
            @Override
            public void onComplete(DatabaseError databaseError, boolean b,
                                   DataSnapshot dataSnapshot) {
                // Transaction completed
            }
        });
    }

    /**
     * Records a round win for the challenged player in PlacarDesafiado, which the score panel, the
     * round-win announcement and the [Final] decision read.
     */
    public static void setPlacarDesafiado(){
        DatabaseReference placardb = FirebaseDatabase.getInstance().getReference()
                .child("Rooms")
                .child(roomName)
                .child("Functions")
                .child("PlacarDesafiado");
        placardb.runTransaction(new Transaction.Handler() {
            // Set in the transaction that took the flag, whose reruns write too.
            boolean tomou;

            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {

                Integer score = mutableData.getValue(Integer.class);
                if (score == null) {
                    // A missing node starts at 1. Otherwise the score is set, not incremented: a
                    // round below 2 gives 1 and any later round gives 2. For example, getRound()
                    // of 0 or 1 writes 1, and 3 writes 2. This happens only in the transaction
                    // that took placarusado.
                    if(!placarusado || tomou) {
                        placarusado = tomou = true;
                        mutableData.setValue(1);
                    }
                    return Transaction.success(mutableData);
                }
                if(!placarusado || tomou) {
                    if(getRound()<2){
                    mutableData.setValue(1);
                    }
                    else{
                        mutableData.setValue(2);
                    }
                    placarusado = tomou = true;

                }
                return Transaction.success(mutableData);
            }
            @Override
            public void onComplete(DatabaseError databaseError, boolean b,
                                   DataSnapshot dataSnapshot) {
                // Transaction completed
            }
        });
    }

    /**
     * Round win for the challenger under PlacarDesafiador, guarded by placarusadois; here the flag
     * is set before the value, to the same effect as in setPlacarDesafiado.
     */
    public static void setPlacarDesafiador(){
        DatabaseReference placardb = FirebaseDatabase.getInstance().getReference()
                .child("Rooms")
                .child(roomName)
                .child("Functions")
                .child("PlacarDesafiador");
        placardb.runTransaction(new Transaction.Handler() {
            // Set in the transaction that took the flag, whose reruns write too.
            boolean tomou;

            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {

                Integer score = mutableData.getValue(Integer.class);
                if (score == null) {
                    if(!placarusadois || tomou) {
                        placarusadois = tomou = true;
                        mutableData.setValue(1);
                    }
                    return Transaction.success(mutableData);
                }
                if(!placarusadois || tomou) {
                    placarusadois = tomou = true;
                    if(getRound()<2){
                        mutableData.setValue(1);
                    }
                    else{
                        mutableData.setValue(2);
                    }
                }
                return Transaction.success(mutableData);
            }
            @Override
            public void onComplete(DatabaseError databaseError, boolean b,
                                   DataSnapshot dataSnapshot) {
                // Transaction completed
            }
        });
    }

    /**
     * Registers every room user except the two battlers as a voter by writing Votando/<name> =
     * true. The name is the text between "Nome=" and the first "}", so an entry ending in
     * "Nome=p3}" gives p3. batalha() calls this 5 s into each turn, and [Final] calls it when a
     * third round starts.
     */
    public void registrarVotacao() {
        for(int p=0;p<Info.getList_of_users().size();p++){
            String nome = Info.getList_of_users().get(p).substring(Info.getList_of_users().get(p).indexOf("Nome=")+5,Info.getList_of_users().get(p).indexOf("}"));
            if(!nome.equals(getNomeDoDesafiado()) && !nome.equals(getNomeDoDesafiador())) {
                functions.child(room_name).child("Functions").child("Votando").child(nome).setValue(true);
            }
        }
    }
    /**
     * Advances the third-round turn counter once per turn (xterceiro). The challenger moves 0 to 1
     * and the challenged 1 to 2, both locally and in 3Round; from 2 on the caller writes tRound +
     * 1 and the 3Round listener brings it back. Example: at tRound 3 the call writes 4.
     */
    public void setXTerceiro(){
        DatabaseReference dbt = FirebaseDatabase
                .getInstance()
                .getReference()
                .child("Rooms")
                .child(roomName)
                .child("3Round");
        if (gettRound()==0 && user_name.equals(getNomeDoDesafiador())&&!xterceiro){
            xterceiro = true;
            dbt.setValue(1);
            settRound(1);
        }
        else if(gettRound()==1 && user_name.equals(getNomeDoDesafiado())&&!xterceiro){
            xterceiro = true;
            dbt.setValue(2);
            settRound(2);
        }
        else if (gettRound()>1 &&!xterceiro){
            xterceiro = true;
            dbt.setValue(gettRound()+1);
        }

    }

    /**
     * Audio is off while the fragment is paused; unityads, set when an ad opens, is cleared here,
     * and onResume reads it.
     */
    @Override
    public void onPause(){

            super.onPause();
            unityads= false;
            mRtcEngine.disableAudio();

    }

    public int getMixingposition() {
        return mixingposition;
    }

    public void setMixingposition(int mixingposition) {
        this.mixingposition = mixingposition;
    }

    @Override
    public void onResume(){
        super.onResume();
            mRtcEngine.enableAudio();
            // Names are null before onCreateView and "nulll" between battles, so only a battler
            // during their own pulsing turn restarts the beat.
            if (getNomeDoDesafiado() != null && getNomeDoDesafiador() != null) {
                if (!unityads) {

                    // Restart the beat at the saved position for whoever is currently rapping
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

                    if (!getNomeDoDesafiador().equals(user_name) && !getNomeDoDesafiado().equals(user_name)) {
                        if (pulsatorDesafiador.isStarted()) {

                        }
                        else if (pulsatorDesafiado.isStarted()) {

                        }

                    }
                }
            }

        }

    /**
     * Animates the arrow and shows the choose hint when it ends; without a context nothing
     * happens.
     */
    public void setaVir(){
        if(getContext()!=null){
            Animation a = AnimationUtils.loadAnimation(getContext(), R.anim.move8);
            garrow.startAnimation(a);

            a.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {

                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    choose.setVisibility(View.VISIBLE);
                }

            });
        }

    }

    public static int getDefaultHeight1() {
        return defaultHeight1;
    }

    public static void setDefaultHeight1(int defaultHeight1) {
        fragment_tbattle.defaultHeight1 = defaultHeight1;
    }

        /**
         * Fills the credits panel for a beat name and sets the two link targets the channel and
         * page icons open. Most names show both icons; Medley hides both and Funk2k17 hides the
         * page icon. Names with no case, such as Joker and Street Night, get the default producer
         * line with the given song name.
         */
        public void escrevercreditos(String s){
            switch(s) {
                case "Medley":
                    // Each case sets both icons' visibility, so moving from a beat that hides them
                    // shows them again.
                    ytchannel.setVisibility(View.GONE);

                    scpage.setVisibility(View.GONE);
                    beatauthor.setText(Html.fromHtml("<font color=#FFFFFF>Prod : </font><font color=#00a2ff>TRADICIONAL</font> <br>"));

                    songname.setText(Html.fromHtml("<font color=#FFFFFF>Song : </font><font color=#63ffd2>" + s + "</font> <br>"));//Turqueza(beat.name)

                    setYtChannelName("https://www.youtube.com/channel/m0r3n0");
                    setScpageName("https://soundcloud.com/");
                    break;
                case "Driver":

                    beatauthor.setText(Html.fromHtml("<font color=#FFFFFF>Prod : </font><font color=#ff922d>Tomas Verlo</font> <br>"));

                    songname.setText(Html.fromHtml("<font color=#FFFFFF>Song : </font><font color=#63ffd2>" + s + "</font> <br>"));//Turqueza(beat.name)
                    ytchannel.setVisibility(View.VISIBLE);
                    scpage.setVisibility(View.VISIBLE);
                    setYtChannelName("https://www.youtube.com/channel/tomasverlo");
                    setScpageName("https://soundcloud.com/tomas-verlo");
                    break;
                case "OldSchool":

                    beatauthor.setText(Html.fromHtml("<font color=#FFFFFF>Prod : </font><font color=#ff922d>Tomas Verlo</font> <br>"));

                    songname.setText(Html.fromHtml("<font color=#FFFFFF>Song : </font><font color=#63ffd2>" + s + "</font> <br>"));//Turqueza(beat.name)
                    ytchannel.setVisibility(View.VISIBLE);
                    scpage.setVisibility(View.VISIBLE);
                    setYtChannelName("https://www.youtube.com/channel/tomasverlo");
                    setScpageName("https://soundcloud.com/tomas-verlo");
                    break;
                case "Funk2k17":

                    beatauthor.setText(Html.fromHtml("<font color=#FFFFFF>Prod : </font><font color=#ff922d>M0R3N0</font> <br>"));

                    songname.setText(Html.fromHtml("<font color=#FFFFFF>Song : </font><font color=#63ffd2>" + s + "</font> <br>"));//Turqueza(beat.name)
                    ytchannel.setVisibility(View.VISIBLE);
                    scpage.setVisibility(View.GONE);
                    setYtChannelName("https://www.youtube.com/channel/m0r3n0");
                    setScpageName("https://soundcloud.com/");
                    break;
                case "Latin":

                    beatauthor.setText(Html.fromHtml("<font color=#FFFFFF>Prod : </font><font color=#ff922d>Tomas Verlo</font> <br>"));

                    songname.setText(Html.fromHtml("<font color=#FFFFFF>Song : </font><font color=#63ffd2>" + s + "</font> <br>"));//Turqueza(beat.name)
                    ytchannel.setVisibility(View.VISIBLE);
                    scpage.setVisibility(View.VISIBLE);
                    setYtChannelName("https://www.youtube.com/channel/tomasverlo");
                    setScpageName("https://soundcloud.com/tomas-verlo");
                    break;
                case "Reggae Hip Hop":

                    beatauthor.setText(Html.fromHtml("<font color=#FFFFFF>Prod : </font><font color=#ff922d>Tomas Verlo</font> <br>"));

                    songname.setText(Html.fromHtml("<font color=#FFFFFF>Song : </font><font color=#63ffd2>" + s + "</font> <br>"));//Turqueza(beat.name)
                    ytchannel.setVisibility(View.VISIBLE);
                    scpage.setVisibility(View.VISIBLE);
                    setYtChannelName("https://www.youtube.com/channel/tomasverlo");
                    setScpageName("https://soundcloud.com/tomas-verlo");
                    break;
                case "Underground":

                    beatauthor.setText(Html.fromHtml("<font color=#FFFFFF>Prod : </font><font color=#ff922d>Tomas Verlo</font> <br>"));

                    songname.setText(Html.fromHtml("<font color=#FFFFFF>Song : </font><font color=#63ffd2>" + s + "</font> <br>"));//Turqueza(beat.name)
                    ytchannel.setVisibility(View.VISIBLE);
                    scpage.setVisibility(View.VISIBLE);
                    setYtChannelName("https://www.youtube.com/channel/tomasverlo");
                    setScpageName("https://soundcloud.com/tomas-verlo");
                    break;
                case "Ballas":

                    beatauthor.setText(Html.fromHtml("<font color=#FFFFFF>Prod : </font><font color=#ff922d>TBKZ</font> <br>"));

                    songname.setText(Html.fromHtml("<font color=#FFFFFF>Song : </font><font color=#63ffd2>" + s + "</font> <br>"));//Turqueza(beat.name)
                    ytchannel.setVisibility(View.VISIBLE);
                    scpage.setVisibility(View.VISIBLE);
                    setYtChannelName("https://www.youtube.com/channel/tbkz");
                    setScpageName("https://soundcloud.com/tbkz");
                    break;
                case "Trap Zone":

                    beatauthor.setText(Html.fromHtml("<font color=#FFFFFF>Prod : </font><font color=#ff922d>VRNT</font> <br>"));

                    songname.setText(Html.fromHtml("<font color=#FFFFFF>Song : </font><font color=#63ffd2>" + s + "</font> <br>"));//Turqueza(beat.name)
                    ytchannel.setVisibility(View.VISIBLE);
                    scpage.setVisibility(View.VISIBLE);
                    setYtChannelName("https://www.youtube.com/channel/vrnt");
                    setScpageName("https://soundcloud.com/vrnt-music");
                    break;
                case "Bad Habits":

                    beatauthor.setText(Html.fromHtml("<font color=#FFFFFF>Prod : </font><font color=#ff922d>Dale Ferro</font> <br>"));

                    songname.setText(Html.fromHtml("<font color=#FFFFFF>Song : </font><font color=#63ffd2>" + s + "</font> <br>"));//Turqueza(beat.name)
                    ytchannel.setVisibility(View.VISIBLE);
                    scpage.setVisibility(View.VISIBLE);

                    setYtChannelName("https://www.youtube.com/channel/daleferro");
                    setScpageName("https://soundcloud.com/daleferro");
                    break;
                case "Boogeyman":

                    beatauthor.setText(Html.fromHtml("<font color=#FFFFFF>Prod : </font><font color=#ff922d>Quillan</font> <br>"));

                    songname.setText(Html.fromHtml("<font color=#FFFFFF>Song : </font><font color=#63ffd2>" + s + "</font> <br>"));//Turqueza(beat.name)
                    ytchannel.setVisibility(View.VISIBLE);
                    scpage.setVisibility(View.VISIBLE);
                    setYtChannelName("https://www.youtube.com/channel/quillan");
                    setScpageName("https://soundcloud.com/quillan");
                    break;

                case "Distant Ft Russ":

                    beatauthor.setText(Html.fromHtml("<font color=#FFFFFF>Prod : </font><font color=#ff922d>Dale Ferro</font> <br>"));

                    songname.setText(Html.fromHtml("<font color=#FFFFFF>Song : </font><font color=#63ffd2>" + s + "</font> <br>"));//Turqueza(beat.name)
                    ytchannel.setVisibility(View.VISIBLE);
                    scpage.setVisibility(View.VISIBLE);
                    setYtChannelName("https://www.youtube.com/channel/daleferro");
                    setScpageName("https://soundcloud.com/daleferro");
                    break;
                case "Dreams":

                    ytchannel.setVisibility(View.VISIBLE);
                    scpage.setVisibility(View.VISIBLE);
                    beatauthor.setText(Html.fromHtml("<font color=#FFFFFF>Prod : </font><font color=#ff922d>Quillan</font> <br>"));

                    songname.setText(Html.fromHtml("<font color=#FFFFFF>Song : </font><font color=#63ffd2>" + s + "</font> <br>"));//Turqueza(beat.name)

                    setYtChannelName("https://www.youtube.com/channel/quillan");
                    setScpageName("https://soundcloud.com/quillan");
                    break;
                case "Glock":

                    beatauthor.setText(Html.fromHtml("<font color=#FFFFFF>Prod : </font><font color=#ff922d>Nimbus</font> <br>"));

                    songname.setText(Html.fromHtml("<font color=#FFFFFF>Song : </font><font color=#63ffd2>" + s + "</font> <br>"));//Turqueza(beat.name)
                    ytchannel.setVisibility(View.VISIBLE);
                    scpage.setVisibility(View.VISIBLE);
                    setYtChannelName("https://www.youtube.com/user/nimbusmusic");
                    setScpageName("https://soundcloud.com/nimbus-music");
                    break;
                case "Good Night":

                    beatauthor.setText(Html.fromHtml("<font color=#FFFFFF>Prod : </font><font color=#ff922d>Nimbus</font> <br>"));

                    songname.setText(Html.fromHtml("<font color=#FFFFFF>Song : </font><font color=#63ffd2>" + s + "</font> <br>"));//Turqueza(beat.name)
                    ytchannel.setVisibility(View.VISIBLE);
                    scpage.setVisibility(View.VISIBLE);
                    setYtChannelName("https://www.youtube.com/user/nimbusmusic");
                    setScpageName("https://soundcloud.com/nimbus-music");
                    break;
                case "KIT SUNE":

                    beatauthor.setText(Html.fromHtml("<font color=#FFFFFF>Prod : </font><font color=#ff922d>Nimbus</font> <br>"));

                    songname.setText(Html.fromHtml("<font color=#FFFFFF>Song : </font><font color=#63ffd2>" + s + "</font> <br>"));//Turqueza(beat.name)
                    ytchannel.setVisibility(View.VISIBLE);
                    scpage.setVisibility(View.VISIBLE);
                    setYtChannelName("https://www.youtube.com/user/nimbusmusic");
                    setScpageName("https://soundcloud.com/nimbus-music");
                    break;
                case "Nacho":

                    beatauthor.setText(Html.fromHtml("<font color=#FFFFFF>Prod : </font><font color=#ff922d>Orvo Tracks</font> <br>"));

                    songname.setText(Html.fromHtml("<font color=#FFFFFF>Song : </font><font color=#63ffd2>" + s + "</font> <br>"));//Turqueza(beat.name)
                    ytchannel.setVisibility(View.VISIBLE);
                    scpage.setVisibility(View.VISIBLE);
                    setYtChannelName("https://www.youtube.com/channel/orvotracks");
                    setScpageName("https://soundcloud.com/orvo-tracks");
                    break;
                case "SKIES":

                    beatauthor.setText(Html.fromHtml("<font color=#FFFFFF>Prod : </font><font color=#ff922d>Nimbus</font> <br>"));

                    songname.setText(Html.fromHtml("<font color=#FFFFFF>Song : </font><font color=#63ffd2>" + s + "</font> <br>"));//Turqueza(beat.name)
                    ytchannel.setVisibility(View.VISIBLE);
                    scpage.setVisibility(View.VISIBLE);
                    setYtChannelName("https://www.youtube.com/user/nimbusmusic");
                    setScpageName("https://soundcloud.com/nimbus-music");
                    break;
                case "Dark Woods":

                    beatauthor.setText(Html.fromHtml("<font color=#FFFFFF>Prod : </font><font color=#ff922d>Nimbus</font> <br>"));

                    songname.setText(Html.fromHtml("<font color=#FFFFFF>Song : </font><font color=#63ffd2>" + s + "</font> <br>"));//Turqueza(beat.name)
                    ytchannel.setVisibility(View.VISIBLE);
                    scpage.setVisibility(View.VISIBLE);
                    setYtChannelName("https://www.youtube.com/user/nimbusmusic");
                    setScpageName("https://soundcloud.com/nimbus-music");
                    break;
                default:
                    songname.setText(Html.fromHtml("<font color=#FFFFFF>Song : </font><font color=#63ffd2>" + s + "</font> <br>"));//Turqueza(beat.name)
                    beatauthor.setText(Html.fromHtml("<font color=#FFFFFF>Prod : </font><font color=#ff922d>Nimbus</font> <br>"));
                    ytchannel.setVisibility(View.VISIBLE);
                    scpage.setVisibility(View.VISIBLE);
                    setYtChannelName("https://www.youtube.com/user/nimbusmusic");
                    setScpageName("https://soundcloud.com/nimbus-music");
            }
    }


    public String getBeatUrll() {
        return beatUrll;
    }

    public void setBeatUrll(String beatUrll) {

        this.beatUrll = beatUrll;
    }


    public long getTimesync() {
        return timesync;
    }

    public void setTimesync(long timesync) {
        this.timesync = timesync;
    }


    public static long gettRound() {
        return tRound;
    }

    public static void settRound(long tRound) {
        fragment_tbattle.tRound = tRound;
    }


    /**
     * Runs this user's own turn: a lead-in countdown in radinPainel, then the turn timer in
     * txtCounter2, with the beat and microphone switched around them. Rounds 1 and 2 use a 6 s
     * lead-in and a 60 s turn; the third round has no lead-in and a 50 s turn. Five seconds in,
     * voters are registered. At the end the chat returns and the microphone mutes; after a
     * cancellation every battle flag and counter resets too.
     */
    public void batalha() {

            txtCounter2.setVisibility(View.GONE);
            radinPainel.setVisibility(View.VISIBLE);
            radinPainel.setTextSize(23F);
            radinPainel.setTextColor(Color.parseColor("#ccff66"));

            // Cancelled first so a repeated call restarts the turn's timers instead of running two
            // sets.
            if (cdtthirteen != null) {
                cdtthirteen.cancel();
            }

            cdtthirteen = new CountDownTimer(5000, 100) {//5"

                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    registrarVotacao();
                }
            };
            cdtthirteen.start();


            // xterceiro is unboxed only from round 3 on; the third-round callers clear it first,
            // so the last branch runs and setXTerceiro advances the turn.
            int timer1, timer2;
            if (getRound() < 3) {
                timer1 = 6000;
                timer2 = 60000;
            } else if (xterceiro) {
                timer1 = 0;
                timer2 = 50000;
            } else {
                timer1 = 0;
                timer2 = 50000;
                setXTerceiro();
            }

            // Rounds 1 and 2: the beat restarts at cdterceito and pauses, ready for the lead-in's
            // end to resume it.
            if (getRound() < 3) {
                mRtcEngine.stopAudioMixing();
                mRtcEngine.startAudioMixing(getBeatUrll(), false, false, -1);
                mRtcEngine.adjustAudioMixingVolume(15);
                mRtcEngine.setAudioMixingPosition(cdterceito);
                mRtcEngine.pauseAudioMixing();
            }
            // Third round: the challenger's first turn already has the beat from introTerceiro and
            // setXTerceiro has just set tRound to 1, so this is skipped; the challenged player's
            // first turn sets it to 2 and starts the beat with the microphone open, as do later
            // turns.
            if (getRound() >= 3 && gettRound() > 1) {
                mRtcEngine.startAudioMixing(getBeatUrll(), false, false, -1);
                mRtcEngine.adjustAudioMixingVolume(15);
                mRtcEngine.setAudioMixingPosition(cdterceito);
                mRtcEngine.muteLocalAudioStream(false);
            }


            if (cdtfourteen != null) {
                cdtfourteen.cancel();
            }
            // Copied to a final local so the inner timer can use it.
            final int bTimer = timer2;
            // countdown before the beat starts, then the battle timer
            cdtfourteen = new CountDownTimer(timer1, 100) {

                @Override
                public void onTick(long l) {
                    radinPainel.setText(l / 1000 + "");//6,5,4,3,2,1
                }

                @Override
                public void onFinish() {
                    // Tests the turn counter, not the round: it is 0 in rounds 1 and 2, so the
                    // paused beat resumes and the microphone opens; in the third round it passes
                    // only while tRound is below 3.
                    if (gettRound() < 3) {
                        mRtcEngine.resumeAudioMixing();
                        mRtcEngine.muteLocalAudioStream(false);
                    }
                    txtCounter2.setVisibility(View.VISIBLE);
                    radinPainel.setVisibility(View.GONE);
                    if (cdtfifteen != null) {
                        cdtfifteen.cancel();
                    }
                    // Runs for the turn length chosen above: 60 s in rounds 1 and 2, 50 s in the
                    // third round.
                    cdtfifteen = new CountDownTimer(bTimer, 100) {

                        @Override
                        public void onTick(long l) {


                            // Whole seconds, then tenths of a second. For l = 45,300 this
                            // shows "45:3".
                            txtCounter2.setText(l / 1000 + ":" + (l / 100) % 10);
                        }

                        @Override
                        public void onFinish() {
                            if (!cancelada) {
                                radinPainel.setTextSize(10F);
                                radinPainel.setText("Rap Cage v1.0");
                                radinPainel.setTextColor(Color.parseColor("#ccff66"));

                                // batalha false lets the radio open again and lets the next stage
                                // start a turn for this user.
                                batalha = false;
                                colors.setVisibility(View.VISIBLE);
                                btnEnviar.setVisibility(View.VISIBLE);
                                edtChat.setVisibility(View.VISIBLE);
                                txtCounter2.setVisibility(View.GONE);
                                radinPainel.setVisibility(View.VISIBLE);
                                mRtcEngine.stopAudioMixing();
                                mRtcEngine.muteLocalAudioStream(true);
                                if (getRound() < 3) {


                                } else if ((getRound() == 3)) {
                                } else {
                                }
                            } else {
                                // A turn that ends after a cancellation also resets both round
                                // counters and every battle flag, and clears cancelada, so the
                                // room is ready for a new battle.
                                radinPainel.setTextSize(10F);
                                radinPainel.setText("Rap Cage v1.0");
                                radinPainel.setTextColor(Color.parseColor("#ccff66"));
                                xterceiro = false;
                                batalha = false;
                                colors.setVisibility(View.VISIBLE);
                                btnEnviar.setVisibility(View.VISIBLE);
                                edtChat.setVisibility(View.VISIBLE);
                                txtCounter2.setVisibility(View.GONE);
                                radinPainel.setVisibility(View.VISIBLE);
                                mRtcEngine.stopAudioMixing();
                                mRtcEngine.muteLocalAudioStream(true);
                                setRound(0);
                                settRound(0);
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
                                progressall = true;
                                progresss = true;
                                progress = true;
                                resultado = false;
                                joined = true;
                                cancelada = false;
                                xterceiro = false;
                            }

                        }
                    };

                    cdtfifteen.start();
                }
            };

            cdtfourteen.start();

    }

    public static int getTamanhoTela() {
        return tamanhoTela;
    }

    public static void setTamanhoTela(int tamanhoTela) {
        fragment_tbattle.tamanhoTela = tamanhoTela;
    }

    /**
     * Closes the beat picker: radioT slides out, then raDIN and the arrow come back and the arrow
     * animation runs again.
     */
    public void esconderRadioT() {
        Animation aAnimation2 = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(), R.anim.move6);
        radioT.startAnimation(aAnimation2);
        aAnimation2.setAnimationListener(new Animation.AnimationListener() {


            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                radioT.setVisibility(View.GONE);
                raDIN.setVisibility(View.VISIBLE);

                Animation aAnimation = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(), R.anim.anim7);
                raDIN.startAnimation(aAnimation);
                garrow.setVisibility(View.VISIBLE);

                setaVir();


            }

        });

    }


     public String getYtChannelName() {
        return ytChannelName;
    }

    public void setYtChannelName(String ytChannelName) {

        this.ytChannelName = ytChannelName;
    }

    public String getScpageName() {
        return scpageName;
    }

    public void setScpageName(String scpageName) {

        this.scpageName = scpageName;
    }



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {



        View v = inflater.inflate(R.layout.fragment_tbattle, container, false);



        loaded = false;
        mInterstitial = false;


        // The engine from onCreate joins the channel as soon as the view is built.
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
        // The icons open whichever links escrevercreditos set last, starting from the values set
        // just above.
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

                // Only the player whose turn is running may cancel. Confirming raises CANCELANDO,
                // writes [Batalha][Cancelada] with both names, clears 3Round and closes this
                // screen; the other clients react through the Functions listener.
                if ((user_name.equals(getNomeDoDesafiado()) && pulsatorDesafiado.isStarted()) || (user_name.equals(getNomeDoDesafiador()) && pulsatorDesafiador.isStarted())) {
                    new android.support.v7.app.AlertDialog.Builder(activity)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle("Cancelar Batalha")
                            .setMessage("Tem certeza que deseja cancelar a batalha ?")
                            .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    functions.child(room_name).child("Functions").child("CANCELANDO").setValue(true);
                                    functions.child(room_name).child("Functions").child("Challenge").setValue("[Batalha][Cancelada]" + "[Desafiado=" + getNomeDoDesafiado() + "]" + "[Desafiador=" + getNomeDoDesafiador() + "-]");
                                    functions.child(room_name).child("3Round").removeValue();
                                    activity.finish();
                                }
                            }).setNegativeButton("Não", null).show();
                } else
                    Toast.makeText(activity, "Você não pode fazer isso agora.", Toast.LENGTH_SHORT).show();

            }
        });
        // Restarts the beat from cdterceito for the user whose turn is running, the same restart
        // FixNoise triggers.
        btnrefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getNomeDoDesafiado() != null && getNomeDoDesafiador() != null) {

                    if (getNomeDoDesafiador().equals(user_name) && pulsatorDesafiador.isStarted()) {
                        mRtcEngine.stopAudioMixing();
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

            // While an ad is open mInterstitial and unityads are true; the cancellation and the
            // vote dialog test them before showing another.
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
                // A new ad loads after each close, so the next show has one ready.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());

            }
        });


        // Starting battle flags. defora true keeps the third-round intro from running on a client
        // that did not see [Final]; names start as "nulll" so no name checks match.
        synczed = false;
        defora = true;
        cancelando = false;

        setNomeDoDesafiado("nulll");
        setNomeDoDesafiador("nulll");
        settRound(0);
        cancelada = false;

        // This user starts as a non-voter; registrarVotacao later marks voters true.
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
        // progressall starts false; the first Functions callback with a vote flag sets it for
        // battlers and keeps it off for spectators.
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
        // Picker order: beatcounter indexes this list and the Storage file is the entry plus
        // ".mp3".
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
        mpp = new MediaPlayer[1];


        // Starts on the preview of the first list entry, matching beatcounter 0.
        mpp[0] = MediaPlayer.create(getActivity(), R.raw.darkwoods_prev);

        radinTNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next: releases the current preview, moves on, updates label and credits, then
                // plays the new preview. The Next arrow hides on the last beat and Back is shown
                // again.
                if (beatcounter < beats.size() - 1) {
                    mpp[0].release();
                    beatcounter++;
                    radinTBack.setVisibility(View.VISIBLE);
                    radinTPainel.setText(beats.get(beatcounter));


                    escrevercreditos(beats.get(beatcounter));


                    if (beatcounter == beats.size() - 1)
                        radinTNext.setVisibility(View.GONE);

                    // Each list name maps to its own raw preview clip.
                    switch (beats.get(beatcounter)) {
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


        // Runs after raDIN and garrowdes are bound, since the two tooltips anchor on them.
        checkFirstRun();


        radinTBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back mirrors Next: the Back arrow hides at index 0.
                if (beatcounter <= beats.size() && beatcounter > 0) {
                    mpp[0].release();
                    beatcounter--;
                    radinTNext.setVisibility(View.VISIBLE);
                    radinTPainel.setText(beats.get(beatcounter));


                    escrevercreditos(beats.get(beatcounter));
                    if (beatcounter == 0)
                        radinTBack.setVisibility(View.GONE);

                    switch (beats.get(beatcounter)) {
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
        // Opens the picker only when this user is not in a turn, or during or after a
        // cancellation. It opens at the current beat and plays its preview.
        raDIN.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (batalha == false || cancelando == true || cancelada) {
                            escrevercreditos(beats.get(beatcounter));
                            garrow.setVisibility(View.GONE);


                            choose.setVisibility(View.GONE);
                            radinTBack.setVisibility(View.GONE);
                            radinTNext.setVisibility(View.VISIBLE);
                            radinTPainel.setText(beats.get(beatcounter));

                            mpp[0].start();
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
                // Resetting to 0 reopens the picker at the first beat, so mpp[0] goes back to its
                // preview.
                beatcounter = 0;
                esconderRadioT();
                mpp[0].release();
                mpp[0] = MediaPlayer.create(getContext(), R.raw.darkwoods_prev);

            }
        });
        // Looks up the beat's download address under beats/<name>.mp3 in Storage. The picker
        // closes and beatcounter resets at once; the address arrives later and goes to Etc.beaturl
        // only if no turn is running by then, and the preview player is reset to the first beat.
        btnEscolherBeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStorageRef = FirebaseStorage.getInstance().getReference("beats");
                StorageReference spaceRef = mStorageRef.child(beats.get(beatcounter) + ".mp3");
                spaceRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                    @Override
                    public void onSuccess(Uri uri) {

                        if (batalha == false) {
                            Etc.beaturl = uri.toString();

                            mpp[0].release();
                            mpp[0] = MediaPlayer.create(activity, R.raw.darkwoods_prev);
                        }

                    }
                });

                beatcounter = 0;
                esconderRadioT();

            }
        });


        // Display height plus 165 goes into the static tamanhoTela.
        if (getActivity() != null) {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int height = size.y;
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
        // Chat text uses the bundled dear.ttf font.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/dear.ttf");
        txtChattest.setTypeface(tf);


        // profile_picture must be in the intent extras; toString() is called on it directly.
        profile_picture = this.getActivity().getIntent().getExtras().get("profile_picture").toString();


        // Must run before any vote, round win or turn advance, since those static methods read
        // roomName.
        setRoomName(room_name);
        root = FirebaseDatabase.getInstance().getReference().child("Rooms").child(room_name).child("MSG");
        setColor("#00ffcc");
        // Presence: the user is added under the room's Users with name and photo, and the room is
        // written to their profile. onDisconnect removes both if the connection drops; onDestroy
        // removes them on a normal exit.
        if (AccessToken.getCurrentAccessToken() != null) {
            myRef.child("Users").child(AccessToken.getCurrentAccessToken().getUserId()).child("Room").setValue(room_name);
            myRef.child("Rooms").child(room_name).child("Users").child(AccessToken.getCurrentAccessToken().getUserId()).child("Nome").setValue(user_name);
            myRef.child("Rooms").child(room_name).child("Users").child(AccessToken.getCurrentAccessToken().getUserId()).child("PROFILEPICURL").setValue(profile_picture);
            myRef.child("Rooms").child(room_name).child("Users").child(AccessToken.getCurrentAccessToken().getUserId()).onDisconnect().removeValue();
            myRef.child("Users").child(AccessToken.getCurrentAccessToken().getUserId()).child("Room").onDisconnect().removeValue();

        } else {
            myRef.child("Users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("Room").setValue(room_name);

            myRef.child("Users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("Room").onDisconnect().removeValue();

            myRef.child("Rooms").child(room_name).child("Users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("Nome").setValue(user_name);
            myRef.child("Rooms").child(room_name).child("Users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("PROFILEPICURL").setValue(profile_picture);
            myRef.child("Rooms").child(room_name).child("Users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).onDisconnect().removeValue();

        }
        // True while here and false on disconnect or in onDestroy; the Boolean listener turns this
        // user's flag into saiu.
        myRef.child("Rooms").child(room_name).child("Boolean").child(user_name).setValue(true);
        myRef.child("Rooms").child(room_name).child("Boolean").child(user_name).onDisconnect().setValue(false);
        ////ONLINE

        ValueEventListener onlinelistner = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Keeps totalonlinen and the counter text in step with Online; a null value leaves
                // them.
                if (dataSnapshot.getValue() != null) {
                    setTotalonlinen((Long) dataSnapshot.getValue());
                    totalOn.setText(String.valueOf(getTotalonlinen()));

                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        };

        onlineDb.addValueEventListener(onlinelistner);

        mSendEventListnerOnline = onlinelistner;




        ////BOOLEAOS
        final ValueEventListener booleanlistner = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {


                // A missing flag for this user leaves saiu as it was.
                Object presente = dataSnapshot.child(user_name).getValue();
                if (presente != null) {

                    if ((Boolean) presente) {
                        saiu = false;
                    } else
                        saiu = true;

                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {


            }
        };

        booleanDb.addValueEventListener(booleanlistner);

        mSendEventListnerBoolean = booleanlistner;

        // On every change to the room's Users, this client rewrites Online as the child count and
        // arms an onDisconnect write for when it leaves. Example: 3 users with saiu false writes 3
        // now and 2 on disconnect; with saiu true the disconnect value stays 3.
        final ValueEventListener userslistner = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                setDataSnapshot(dataSnapshot);
                myRef.child("Rooms").child(room_name).child("Online").setValue(dataSnapshot.getChildrenCount());
                if (saiu == false) {


                    myRef.child("Rooms").child(room_name).child("Online").onDisconnect().setValue(dataSnapshot.getChildrenCount() - 1);
                } else
                    myRef.child("Rooms").child(room_name).child("Online").onDisconnect().setValue(dataSnapshot.getChildrenCount());
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };

        usersDb.addValueEventListener(userslistner);
        mSendEventListnerUsers = userslistner;

        // Tapping the swatch opens the palette; each colour closes it, copies its background to
        // the selected swatch and sets the chat colour.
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
                // The last colour sets a plain background colour instead of copying its swatch.
                colorSelected.setBackgroundColor(Color.parseColor("#ffff1a"));
                setColor("#ffff1a");

            }
        });

        btnEnviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends only non-empty text under 150 characters. push() gives a unique key in
                // time order, and the message is written under it as name, msg and color.
                if (edtChat.getText().toString().equals("") == false && edtChat.getText().toString().length() < 150) {
                    HashMap<String, Object> map = new HashMap<>();
                    temp_key = root.push().getKey();
                    root.updateChildren(map);

                    DatabaseReference message_root = root.child(temp_key);
                    Map<String, Object> map2 = new HashMap<>();
                    map2.put("name", user_name);
                    map2.put("msg", edtChat.getText().toString());
                    map2.put("color", getColor());
                    message_root.updateChildren(map2);
                    edtChat.setText("");
                } else
                    Toast.makeText(getContext(), "Digite uma mensagem", Toast.LENGTH_SHORT).show();


            }
        });
        // Each added or changed message is appended to the chat, and the scroll view moves to the
        // bottom after layout, through post.
        mChatListener = root.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                append_chat_conversation(dataSnapshot);
                scrChat.post(new Runnable() {
                    @Override
                    public void run() {
                        scrChat.fullScroll(View.FOCUS_DOWN);

                    }
                });

            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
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



    private void append_chat_conversation(DataSnapshot dataSnapshot) {

        // each message is stored as three children in order: color, text, user name
        Iterator i = dataSnapshot.getChildren().iterator();

        // The database returns children sorted by key, so color, msg and name arrive in that
        // order; a message node must hold exactly those three or the reads fall out of step.
        while(i.hasNext()) {
            usercolor = (String) ((DataSnapshot) i.next()).getValue();
            chat_msg = (String) ((DataSnapshot) i.next()).getValue();
            chat_user_name = (String) ((DataSnapshot) i.next()).getValue();

            // Each part is escaped before Html.fromHtml, so markup typed in chat is shown as text.
            txtChattest.append(Html.fromHtml("<font color=\""+htmlEncodeOrEmpty(usercolor)+"\">"+htmlEncodeOrEmpty(chat_user_name)+"</font>:> <font color=#ffffff>"+htmlEncodeOrEmpty(chat_msg)+"</font> <br>"));

        }
    }


    /**
     * A null value becomes the text null; any other is escaped, so a typed angle bracket becomes
     * an HTML entity.
     */
    private static String htmlEncodeOrEmpty(String value) {
        return value == null ? "null" : TextUtils.htmlEncode(value);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(mSendEventListnerOnline != null) {
            onlineDb.removeEventListener(mSendEventListnerOnline);
        }
        if (mSendEventListnerBoolean != null) {
            booleanDb.removeEventListener(mSendEventListnerBoolean);
        }
        if (mSendEventListnerUsers != null) {
            usersDb.removeEventListener(mSendEventListnerUsers);
        }
        if (mChatListener != null) {
            root.removeEventListener(mChatListener);
        }
        // The beat preview player goes with the view that created it.
        if (mpp != null && mpp[0] != null) {
            mpp[0].release();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();



        if (mSendEventListnerCampeonato != null) {
            campeonatoo.removeEventListener(mSendEventListnerCampeonato);
        }
        if (mSendEventListnerFixNoise != null) {
            fixNoisedb.removeEventListener(mSendEventListnerFixNoise);
        }
        if (mSendEventListnerBeat != null) {
            beatdb.removeEventListener(mSendEventListnerBeat);
        }
        if (mSendEventListnerTerR != null) {
            terRDb.removeEventListener(mSendEventListnerTerR);
        }
        if (mSendEventListnerResult != null) {
            resultRDb.removeEventListener(mSendEventListnerResult);
        }
        if (mSendEventListnerPDesafiado != null) {
            placarDesafiadoDb.removeEventListener(mSendEventListnerPDesafiado);
        }
        if (mSendEventListnerPDesafiador != null) {
            placarDesafiadorDb.removeEventListener(mSendEventListnerPDesafiador);
        }
        if(mSendEventListnerFunctions != null) {
            functionsFunctions.removeEventListener(mSendEventListnerFunctions);
        }
        // The room check and the battle timers stop too, so none acts for a room that was left.
        for (CountDownTimer timer : new CountDownTimer[]{cdtsala, cdttwo, cdtfour, cdtfive, cdtsix, cdtseven, cdteitgh,
                cdtnine, cdtten, cdteleven, cdttwelve, cdtthirteen, cdtfourteen, cdtfifteen, cdtsixteen}) {
            if (timer != null) {
                timer.cancel();
            }
        }

        //desativar o listener pelo usuário atual
        myRef.child("Rooms").child(room_name).child("Boolean").child(user_name).setValue(false);
        //remove o room do usuario

        if(AccessToken.getCurrentAccessToken() != null) {
            // This user's room entry and the room link in their profile are removed directly
            // rather than left to onDisconnect.
            myRef.child("Rooms").child(room_name).child("Users").child(AccessToken.getCurrentAccessToken().getUserId()).removeValue();
            myRef.child("Users").child(AccessToken.getCurrentAccessToken().getUserId()).child("Room").removeValue();
        } else {
            myRef.child("Rooms").child(room_name).child("Users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).removeValue();
            myRef.child("Users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("Room").removeValue();
        }


        // Removing this user's vote flag keeps it from holding Votando open, since the challenger
        // tallies only once the node is gone.
        functions.child(room_name).child("Functions").child("Votando").child(user_name).removeValue();

        progressall = false;
        // The channel is left before the engine is destroyed.
        leaveChannel();
        RtcEngine.destroy();




    }

    public static String getRoomName() {
        return roomName;
    }

    /**
     * Instance setter for the static roomName read by the static transactions.
     */
    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public DataSnapshot getDataSnapshot() {
        return dataSnapshot;
    }

    public void setDataSnapshot(DataSnapshot dataSnapshot) {
        this.dataSnapshot = dataSnapshot;
    }



    /**
     * Reached through the registration in onAttach. At TRIM_MEMORY_RUNNING_LOW the pulse
     * animations stop and a collection is requested; other levels do nothing.
     */
    @Override
    public void onTrimMemory(int level) {

        switch (level) {

            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE:
                break;
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW:
                System.gc();
                pulsatorDesafiado.stop();
                pulsatorDesafiador.stop();
                break;
                default:
                break;
        }
    }
}

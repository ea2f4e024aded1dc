/*
 * Runs one player's side of a two-player battle held in a shared Firebase room. Listeners on the
 * room's RESULTADO, Beat, 3Round and Functions nodes keep local round counters, player names and
 * flags in step with the database. The Functions listener reads tagged text in the Challenge
 * string to show invites, start turns or tear down a cancelled battle. A turn is two chained
 * CountDownTimers started by iniciarTurno, and when the second ends it writes the next Challenge
 * tag for the other device's listener, so the two devices hand turns back and forth through one
 * node. onCreate must run first, because every path and name check needs the user_name and
 * room_name it reads from the Intent.
 */
package renrodex.rapcage.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import renrodex.rapcage.R;
import renrodex.rapcage.adapters.SectionsPagerAdapter;
import renrodex.rapcage.fragments.fragment_tbattle;
import renrodex.rapcage.fragments.fragment_tbattle2;

import com.facebook.AccessToken;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/**
 * Shows the battle screen as two tabs in a ViewPager, checks microphone permission and headphones,
 * and attaches the database listeners that drive the turn protocol.
 */
public class TBattleActivity extends AppCompatActivity{
    private String user_name,room_name;
    private ViewPager mViewPager;
    /**
     * Root reference for all writes, always reached through functions.child(room_name), so
     * room_name must be set in onCreate before any listener or timer writes.
     */
    private DatabaseReference functions = FirebaseDatabase.getInstance().getReference().child("Rooms");


    private final static String TAG = "TBattleActivity";
    private SectionsPagerAdapter mSectionsPagerAdapter;
    /**
     * Built in onCreate and kept so onDestroy can detach each listener from the same reference it
     * was added to.
     */
    private DatabaseReference resultado,beat,terR,functionsFunctions;
    private String color;

    /**
     * Boxed flags: onCreate gives each one a value except pausou, which onPause and onResume set.
     * A condition that reads one while it is still null would throw on unboxing.
     */
    Boolean terceiroone, terceirotwo, virou, respostadesafiador, cancelando, onback, pausou, paused, iniciado, cancelada;
    private Boolean batalha;

    /**
     * Parsed from the Challenge string; the literal text "null" marks that no battle is known.
     * iniciarTurno, onBackPressed and onDestroy compare user_name against these names to decide
     * this device's role.
     */
    public String nomeDoDesafiado, nomeDoDesafiador;
    /**
     * Kept so that onDestroy can remove exactly these listener instances.
     */
    ValueEventListener mSendEventListnerResultado,mSendEventListnerBeat,mSendEventListnerTerR, mSendEventListnerFunctions;
    /**
     * cdtone is the wait before a turn and cdttwo the turn itself; cdtthree delays the
     * challenger's first third-round turn, and cdtfour dismisses an invite after ten seconds. A
     * cancellation and onDestroy both cancel all four.
     */
    CountDownTimer cdtone,cdttwo,cdtthree,cdtfour;
    /**
     * Last invite dialog, kept so that a repeated delivery of the same invite does not open a
     * second dialog.
     */
    AlertDialog convite;
    /**
     * Battle round mirrored from Functions/Round. Rounds 1, 2 and 3 each pick a different
     * Challenge tag when a turn ends, and 0 means reset.
     */
    public long round;

    RelativeLayout videoLay;
    /**
     * Mirrors the room's 3Round node and is 0 when that node is absent. A value up to 7 lets the
     * third round continue with another turn, and 8 or more sends it to voting.
     */
    long tRound;
    /**
     * Delay in milliseconds for cdtthree, set by the Beat listener from the room's current beat.
     */
    int cdterceito;


    int bateEvolta = 0;
    /**
     * Durations in milliseconds for iniciarTurno: the wait before the turn (wTimer) and the turn
     * length (bTimer).
     */
    int bTimer, wTimer;
    /**
     * Tab index that the pager jumps to when a battle is first seen.
     */
    final int PAGE = 0;


    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }


    /**
     * Starts one turn. In rounds 1 and 2 there is a 6000 ms wait and then a 60000 ms turn; from
     * round 3 on there is no wait and a 50000 ms turn. When the turn ends, the Challenge tag
     * written for the current round and role hands control to the other device. Callers guard each
     * start with iniciado, which this method clears at the end so the next tag can start another
     * turn.
     */
    private void iniciarTurno() {
        if(getRound() < 3){
            bTimer = 60000;
            wTimer = 6000;
        }
        else{
            bTimer = 50000;
            wTimer = 0;
        }



            // With wTimer at 0 this timer finishes at once, so in round 3 the turn timer starts
            // almost immediately.
            cdtone = new CountDownTimer(wTimer, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    cdttwo = new CountDownTimer(bTimer, 100) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            // Clearing iniciado here is what lets the next start tag, arriving
                            // from the other device, begin a fresh turn.
                            wTimer = 0;
                            bTimer = 0;
                            iniciado = false;
                            // The battle was cancelled, or no names were parsed, so the turn's end
                            // resets the room instead of handing over. Batalha and CANCELANDO are
                            // set false, 3Round is removed and the local round state is zeroed.
                            if (cancelada || getNomeDoDesafiador().equals("null") || getNomeDoDesafiado().equals("null") || cancelando) {

                                functions.child(room_name).child("Functions").child("Batalha").setValue(false);
                                functions.child(room_name).child("Functions").child("CANCELANDO").setValue(false);
                                functions.child(room_name).child("3Round").removeValue();
                                setRound(0);
                                settRound(0);
                                batalha = false;
                                respostadesafiador = false;
                                cancelada = false;
                                terceiroone = false;
                                terceirotwo = false;
                            }
                            else{
                                // Round 1: when the challenger's turn ends it cues the challenged
                                // with [Resposta][Desafiado], and when the challenged's turn ends
                                // it calls the vote. Every tag ends the challenger's name with
                                // "-]", which the parser in the Functions listener uses as its end
                                // marker.
                                if(!user_name.equals(getNomeDoDesafiado()) && (getRound() == 1)){
                                    functions.child(room_name).child("Functions").child("Challenge").setValue("[Resposta][Desafiado][Desafiado=" + getNomeDoDesafiado() + "][Desafiador=" + user_name+ "-]");
                                }
                                if(user_name.equals(getNomeDoDesafiado()) && (getRound() == 1)){
                                    functions.child(room_name).child("Functions").child("Challenge").setValue("[VOTACAO][Desafiado=" + user_name + "][Desafiador=" + getNomeDoDesafiador() + "-]");
                                }
                                // Round 2 reverses the order: the challenged hands over with
                                // [Resposta][Desafiador], and the challenger's finish calls the
                                // vote.
                                if(user_name.equals(getNomeDoDesafiado()) && (getRound() == 2)){
                                    functions.child(room_name).child("Functions").child("Challenge").setValue("[Resposta][Desafiador][Desafiado=" + user_name+ "][Desafiador=" + getNomeDoDesafiador() + "-]");
                                }
                                if(user_name.equals(getNomeDoDesafiador()) && (getRound() == 2)){
                                    functions.child(room_name).child("Functions").child("Challenge").setValue("[VOTACAO][Desafiado=" + getNomeDoDesafiado() + "][Desafiador=" + user_name + "-]");
                                }
                                // Third round: while 3Round is at most 7, the challenger's finish
                                // writes [TERCEIRO][2] as the challenged's cue, and the
                                // challenged's finish writes [TERCEIRO][1] as the challenger's
                                // cue. Both guard flags are cleared first so the listener accepts
                                // the next tag.
                                if(gettRound() <= 7){
                                    if (user_name.equals(getNomeDoDesafiador()) && (getRound() == 3)) {
                                        terceiroone = false;
                                        terceirotwo = false;
                                        functions.child(room_name).child("Functions").child("Challenge").setValue("[TERCEIRO][2][Desafiado=" + getNomeDoDesafiado()+ "][Desafiador=" + getNomeDoDesafiador() + "-]");
                                    }
                                    if (user_name.equals(getNomeDoDesafiado()) && (getRound() == 3)) {
                                        terceiroone = false;
                                        terceirotwo = false;
                                        functions.child(room_name).child("Functions").child("Challenge").setValue("[TERCEIRO][1][Desafiado=" + getNomeDoDesafiado()+ "][Desafiador=" + getNomeDoDesafiador() + "-]");
                                    }
                                }
                                else if(gettRound() >= 8){
                                    if (getRound() == 3) {
                                        functions.child(room_name).child("Functions").child("Challenge").setValue("[VOTACAO][Desafiado=" + getNomeDoDesafiado() + "][Desafiador=" + getNomeDoDesafiador() + "-]");
                                    }
                                }
                            }

                        }
                    }.start();
                }
            }.start();




    }
    public String getNomeDoDesafiador() {
        return nomeDoDesafiador;
    }

    public void setNomeDoDesafiador(String nomeDoDesafiador) {
        this.nomeDoDesafiador = nomeDoDesafiador;
    }

    public String getNomeDoDesafiado() {
        return nomeDoDesafiado;
    }

    public void setNomeDoDesafiado(String nomeDoDesafiado) {
        this.nomeDoDesafiado = nomeDoDesafiado;
    }

    public long getRound() {
        return round;
    }

    public void setRound(long round) {
        this.round = round;

    }

    public void startMic() {
            // The two permissions are requested together under code 0, since a second request
            // made while one is pending is answered empty at once. The request is made while the
            // microphone is not granted and at least one has no rationale to show.
            if (ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                        android.Manifest.permission.RECORD_AUDIO)
                        || !ActivityCompat.shouldShowRequestPermissionRationale(this,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{android.Manifest.permission.RECORD_AUDIO,
                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            0);
                }
            }

        }
        




    /**
     * Only grantResults[0] is checked, so only the microphone result decides the outcome; the
     * storage result is ignored.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Microphone granted: restart the activity
                    Intent intent = getIntent();
                    finish();
                    // Reusing getIntent() keeps the user_name and room_name extras, so the
                    // restarted onCreate rejoins the same room.
                    startActivity(intent);

                } else {
                    // On refusal the activity keeps running without the microphone; it only shows
                    // this notice.
                    Toast.makeText(this, "O uso do microfone não foi permitido." +
                            "É necessário habilita-lo nas configurações do seu celular para que o aplicativo funcione.", Toast.LENGTH_LONG).show();
                }
            }
        }

    }



    public long gettRound() {
        return tRound;
    }
    public void settRound(long tRound){
        this.tRound = tRound;
    }

    /**
     * Returns true only for wired headphones or a wired headset. Below API 23 it always returns
     * false, so the warning dialog always appears there.
     */
    private boolean isHeadphonesPlugged() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            AudioDeviceInfo[] audioDevices = audioManager.getDevices(AudioManager.GET_DEVICES_ALL);

            for (AudioDeviceInfo deviceInfo : audioDevices) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (deviceInfo.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES || deviceInfo.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET) {
                        return true;
                    }
                }
            }
            return false;
        }
        return false;
    }

@Override
protected void onCreate(Bundle savedInstanceState) {
    // Every flag is given a value before the listeners are attached, because their callbacks unbox
    // these Booleans. The names start as "null" to mean that no battle is known yet.
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_tbattle);
    cancelando = false;
    virou = false;
    terceiroone = false;
    terceirotwo = false;
    setNomeDoDesafiado("null");
    setNomeDoDesafiador("null");
    onback = false;
    paused = true;
    cancelada = false;
    batalha = false;
    respostadesafiador = false;
    iniciado = false;
    videoLay = findViewById(R.id.videoLay);
    startMic();
    Fresco.initialize(this);

    // The dialog only gives advice; OK simply closes it. It is shown only while the activity is
    // not finishing, because showing a dialog on a finishing activity can throw.
    if (!isHeadphonesPlugged()) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Para melhor experiência e qualidade, use fones de ouvido/HeadSets com microfone.")
                .setCancelable(false)

                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {

                    }
                });
        AlertDialog alert = builder.create();
        alert.setTitle("Importante !");
        if(!isFinishing()){
            alert.show();
        }
    }


    mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
    // Set up the ViewPager with its tabs.
    mViewPager = (ViewPager) findViewById(R.id.container);
    setupViewPager(mViewPager);

    // Keeps the soft keyboard hidden on this screen.
    this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


    // Both extras must be present, since calling toString on a missing extra throws and every
    // database path below needs them.
    user_name = getIntent().getExtras().get("user_name").toString();
    room_name = getIntent().getExtras().get("room_name").toString();
    resultado = FirebaseDatabase.getInstance().getReference().child("Rooms").child(room_name).child("RESULTADO");
    beat = FirebaseDatabase.getInstance().getReference().child("Rooms").child(room_name).child("Beat");
    terR = FirebaseDatabase.getInstance().getReference().child("Rooms").child(room_name).child("3Round");

    functionsFunctions = FirebaseDatabase.getInstance().getReference().child("Rooms").child(room_name).child("Functions");

    // Consumes match results. A tie resets only the round counters. Either win also clears the
    // battle flags and sets paused. Whatever the value, even null, "[EMPTY]" is written back so a
    // result acts once, and "[EMPTY]" itself matches none of the cases.
    ValueEventListener functionsResultado = new ValueEventListener() {

        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            if(dataSnapshot.getValue() != null) {
                // A tie is found by containment, and a value that also contains [EMPTY] is
                // excluded; the two win values must match exactly.
                if(dataSnapshot.getValue().toString().contains("[EMPATE]") && !dataSnapshot.getValue().toString().contains("[EMPTY]")){
                    setRound(0);
                    settRound(0);
                    terceiroone = false;
                    terceirotwo = false;
                }
                if (dataSnapshot.getValue().toString().equals("[VITORIA][DESAFIADOR]")) {
                    setRound(0);
                    settRound(0);
                    terceiroone = false;
                    terceirotwo = false;
                    onback = false;
                    paused = true;
                    cancelada = false;
                    batalha = false;
                    respostadesafiador = false;
                    iniciado = false;
                }
                if (dataSnapshot.getValue().toString().equals("[VITORIA][DESAFIADO]")) {
                    setRound(0);
                    settRound(0);
                    terceiroone = false;
                    terceirotwo = false;
                    onback = false;
                    paused = true;
                    cancelada = false;
                    batalha = false;
                    respostadesafiador = false;
                    iniciado = false;
                }
                functions.child(room_name).child("RESULTADO").setValue("[EMPTY]");
            }
            else{
                functions.child(room_name).child("RESULTADO").setValue("[EMPTY]");
            }
        }
        @Override
        public void onCancelled(DatabaseError databaseError) {
        }
    };
    resultado.addValueEventListener(functionsResultado);
    mSendEventListnerResultado = functionsResultado;

    // Picks the third-round start delay from the room's current beat.
    ValueEventListener functionsBeat = new ValueEventListener() {

        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
        if(dataSnapshot.getValue() != null){
            // The whole stored string must match a case exactly, and any other or missing value
            // falls back to 43000. For example, the Trap Zone beat gives 14000, so the
            // challenger's first third-round turn starts 14 seconds after its [TERCEIRO][1] cue.
            switch(dataSnapshot.getValue().toString())
            {
                case  "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_PROJECT.appspot.com/o/beats%2FSKIES.mp3?alt=media&token=YOUR_DOWNLOAD_TOKEN":{
                    cdterceito = 43000;
                    break;
                }

                case  "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_PROJECT.appspot.com/o/beats%2FKIT%20SUNE.mp3?alt=media&token=YOUR_DOWNLOAD_TOKEN":{
                    cdterceito = 27000;
                    break;
                }
                case  "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_PROJECT.appspot.com/o/beats%2FGood%20Night.mp3?alt=media&token=YOUR_DOWNLOAD_TOKEN":{
                    cdterceito = 29000;
                    break;
                }
                case  "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_PROJECT.appspot.com/o/beats%2FGlock.mp3?alt=media&token=YOUR_DOWNLOAD_TOKEN":{
                    cdterceito = 35000;
                    break;
                }
                case  "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_PROJECT.appspot.com/o/beats%2FDark%20Woods.mp3?alt=media&token=YOUR_DOWNLOAD_TOKEN":{
                    cdterceito = 43000;
                    break;
                }
                case  "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_PROJECT.appspot.com/o/beats%2FBoogeyman.mp3?alt=media&token=YOUR_DOWNLOAD_TOKEN":{
                    cdterceito = 26000;
                    break;
                }
                case  "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_PROJECT.appspot.com/o/beats%2FDistant%20Ft%20Russ.mp3?alt=media&token=YOUR_DOWNLOAD_TOKEN":{
                    cdterceito = 22000;
                    break;
                }
                case  "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_PROJECT.appspot.com/o/beats%2FDreams.mp3?alt=media&token=YOUR_DOWNLOAD_TOKEN":{
                    cdterceito = 20000;
                    break;
                }
                case  "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_PROJECT.appspot.com/o/beats%2FNacho.mp3?alt=media&token=YOUR_DOWNLOAD_TOKEN":{
                    cdterceito = 27000;
                    break;
                }
                case  "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_PROJECT.appspot.com/o/beats%2FBad%20Habits.mp3?alt=media&token=YOUR_DOWNLOAD_TOKEN":{
                    cdterceito = 25000;
                    break;
                }
                case  "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_PROJECT.appspot.com/o/beats%2FTrap%20Zone.mp3?alt=media&token=YOUR_DOWNLOAD_TOKEN":{
                    cdterceito = 14000;
                    break;
                }
                case  "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_PROJECT.appspot.com/o/beats%2FBallas.mp3?alt=media&token=YOUR_DOWNLOAD_TOKEN":{
                    cdterceito = 20000;
                    break;
                }
                case  "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_PROJECT.appspot.com/o/beats%2FUnderground.mp3?alt=media&token=YOUR_DOWNLOAD_TOKEN":{
                    cdterceito = 21000;
                    break;
                }
                case  "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_PROJECT.appspot.com/o/beats%2FReggae%20Hip%20Hop.mp3?alt=media&token=YOUR_DOWNLOAD_TOKEN":{
                    cdterceito = 27000;
                    break;
                }
                case  "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_PROJECT.appspot.com/o/beats%2FLatin.mp3?alt=media&token=YOUR_DOWNLOAD_TOKEN":{
                    cdterceito = 18000;
                    break;
                }
                case  "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_PROJECT.appspot.com/o/beats%2FStreet%20Night.mp3?alt=media&token=YOUR_DOWNLOAD_TOKEN":{
                    cdterceito = 20000;
                    break;
                }
                case  "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_PROJECT.appspot.com/o/beats%2FJoker.mp3?alt=media&token=YOUR_DOWNLOAD_TOKEN":{
                    cdterceito = 22000;
                    break;
                }
                case  "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_PROJECT.appspot.com/o/beats%2FDriver.mp3?alt=media&token=YOUR_DOWNLOAD_TOKEN":{
                    cdterceito = 21000;
                    break;
                }
                case  "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_PROJECT.appspot.com/o/beats%2FOldSchool.mp3?alt=media&token=YOUR_DOWNLOAD_TOKEN":{
                    cdterceito = 21000;
                    break;
                }
                case  "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_PROJECT.appspot.com/o/beats%2FFunk2k17.mp3?alt=media&token=YOUR_DOWNLOAD_TOKEN":{
                    cdterceito = 13000;
                    break;
                }
                case  "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_PROJECT.appspot.com/o/beats%2FMedley.mp3?alt=media&token=YOUR_DOWNLOAD_TOKEN":{
                    cdterceito = 10000;
                    break;
                }
                default:{
                    cdterceito = 43000;
                    break;
                }
            }

        }else{
            cdterceito = 43000;
        }

        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {

        }
    };

    beat.addValueEventListener(functionsBeat);
    mSendEventListnerBeat = functionsBeat;

    // Keeps tRound equal to the 3Round node, or 0 when the node is removed.
    ValueEventListener functionsTR = new ValueEventListener() {

        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            if(dataSnapshot.getValue() != null){
                // The node must hold a whole number, which the database returns as a Long for this
                // cast.
                settRound((long) dataSnapshot.getValue());
            }else{
                settRound(0);
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    };
    terR.addValueEventListener(functionsTR);
    mSendEventListnerTerR = functionsTR;


        // Drives the battle from the Functions node: it updates the CANCELANDO and Round mirrors,
        // parses player names, runs the third-round and cancel tags, and then handles the invite,
        // accept and turn-start tags. Every write this device makes under Functions fires it
        // again, so each start is guarded by a flag.
        ValueEventListener functionsListener = new ValueEventListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

            // Mirrored only when present; if the child is absent, the previous value of cancelando
            // is kept.
            if(dataSnapshot.child("CANCELANDO").getValue() != null){
                if(!(Boolean )dataSnapshot.child("CANCELANDO").getValue()){
                    cancelando = false;
                    }else{
                    cancelando = true;
                }
            }


            if (dataSnapshot.child("Round").getValue() != null){
                setRound((long) dataSnapshot.child("Round").getValue());
            }


                // No Batalha child means the node is new or was just removed. Unless this device
                // is cancelling, it seeds Batalha false, and it also seeds CANCELANDO false when
                // no names are known and that child is missing.
                if (dataSnapshot.child("Batalha").getValue() == null) {
                    if (!cancelada) {
                        functions.child(room_name).child("Functions").child("Batalha").setValue(false);

                        if (getNomeDoDesafiador().equals("null") && getNomeDoDesafiado().equals("null")) {
                            if (dataSnapshot.child("CANCELANDO").getValue() == null) {
                                functions.child(room_name).child("Functions").child("CANCELANDO").setValue(false);
                            }

                        }
                    } else {
                        setRound(0);
                        settRound(0);
                    }
                }

                if (dataSnapshot.child("Batalha").getValue() != null) {
                    if ((Boolean) dataSnapshot.child("Batalha").getValue()) {
                        // Names are cut out of Challenge: the challenger's starts 12 characters
                        // after "[Desafiador=" and ends at "-]", and the challenged's starts 11
                        // after "[Desafiado=" and ends at "][Desafiador=". For example,
                        // "[Resposta][Desafiado][Desafiado=p1][Desafiador=p2-]" gives p1 and p2.
                        // Challenge must exist and hold both markers, or substring throws.
                        String nDesafiador = dataSnapshot.child("Challenge").getValue().toString().substring(dataSnapshot.child("Challenge").getValue().toString().indexOf("[Desafiador=") + 12, dataSnapshot.child("Challenge").getValue().toString().indexOf("-]"));
                        String nDesafiado = dataSnapshot.child("Challenge").getValue().toString().substring(dataSnapshot.child("Challenge").getValue().toString().indexOf("[Desafiado=") + 11, dataSnapshot.child("Challenge").getValue().toString().indexOf("][Desafiador="));

                        setNomeDoDesafiado(nDesafiado);

                        setNomeDoDesafiador(nDesafiador);

                        // Jumps to the first tab only once per battle; virou is cleared again when
                        // Batalha turns false.
                        if (!virou) {
                            virou = true;
                            mViewPager.setCurrentItem(PAGE);
                        }


                        // [TERCEIRO][1] is the challenger's cue. terceiroone stops repeat
                        // deliveries of the same tag from starting another turn. When 3Round is 0,
                        // the turn starts after cdterceito ms, and only if the battle is still in
                        // round 3 and not cancelling. From 1 to 7 it starts at once, and above 8
                        // the vote is called.
                        if (dataSnapshot.child("Challenge").getValue().toString().contains("[TERCEIRO][1]") && (getRound() == 3) && !terceiroone) {

                            if (!cancelando) {
                                terceiroone = true;

                                if (user_name.equals(getNomeDoDesafiador())) {
                                    if(gettRound() == 0){
                                        if(!cancelando){
                                            cdtthree = new CountDownTimer(cdterceito, 100) {
                                                @Override
                                                public void onTick(long millisUntilFinished) {

                                                }

                                                @Override
                                                public void onFinish() {
                                                    if (!cancelando && getRound() == 3) {
                                                        iniciarTurno();
                                                    }

                                                }
                                            }.start();
                                        }
                                    }
                                    if(gettRound() <= 7 && gettRound() != 0 && !cancelando){
                                        if (getRound() == 3) {
                                            iniciarTurno();
                                        }
                                    }
                                    else if(gettRound() >8){
                                        if (getRound() == 3) {
                                            functions.child(room_name).child("Functions").child("Challenge").setValue("[VOTACAO][Desafiado=" + getNomeDoDesafiado() + "][Desafiador=" + getNomeDoDesafiador() + "-]");
                                        }
                                    }
                                }
                            }
                        }

                        // [TERCEIRO][2] is the challenged's cue. The turn starts at once while
                        // 3Round is between 1 and 8; above 8 the vote is called.
                        if (dataSnapshot.child("Challenge").getValue().toString().contains("[TERCEIRO][2]") && (getRound() == 3) && !terceirotwo) {
                            if (!cancelando) {
                                terceirotwo = true;
                                if (user_name.equals(getNomeDoDesafiado()) ) {

                                    if(gettRound() <= 8 && gettRound() != 0 && !cancelando){
                                        iniciarTurno();
                                    }
                                    else if(gettRound() >8){
                                        if (getRound() == 3) {
                                            functions.child(room_name).child("Functions").child("Challenge").setValue("[VOTACAO][Desafiado=" + getNomeDoDesafiado() + "][Desafiador=" + getNomeDoDesafiador() + "-]");
                                        }
                                    }
                                }
                            }
                        }




                        // Teardown on either device. Removing Functions and then writing Batalha
                        // false leaves the room ready for a new invite. RESULTADO is set to
                        // [CANCELADA] and 3Round to 0. Each timer is cancelled and nulled so that
                        // no pending onFinish writes a tag later.
                        if (dataSnapshot.child("Challenge").getValue().toString().contains("[Batalha][Cancelada]")) {
                            terceiroone = false;
                            terceirotwo = false;
                            cancelada = true;


                            functions.child(room_name).child("Functions").removeValue();
                            functions.child(room_name).child("Functions").child("Batalha").setValue(false);
                            functions.child(room_name).child("RESULTADO").setValue("[CANCELADA]");
                            functions.child(room_name).child("3Round").setValue(0);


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

                            settRound(0);
                            setRound(0);
                            setNomeDoDesafiado("nulll");
                            setNomeDoDesafiador("nulll");

                        }


                    } else {
                        // Batalha is false, so the battle state is cleared and the names go back
                        // to "null". cancelada stays set until CANCELANDO reads false.
                        virou = false;
                        batalha = false;
                        setNomeDoDesafiado("null");
                        setNomeDoDesafiador("null");

                        if (dataSnapshot.child("CANCELANDO").getValue() != null) {
                            if (!(Boolean) dataSnapshot.child("CANCELANDO").getValue()) {
                                cancelada = false;
                            }
                        }
                    }
                } else {
                    setNomeDoDesafiado("nulll");
                    setNomeDoDesafiador("nulll");
                }









                if (dataSnapshot.child("Challenge").getValue() != null){
                    // Invite to this user. Accept writes Batalha true, Round 1, the
                    // [Desafio][Aceito] tag and this user's ID. Arregar writes
                    // [Desafio][Recusado], and so does a dismissal without acceptance, such as the
                    // 10-second timeout.
                    if (dataSnapshot.child("Challenge").getValue().toString().contains("[Desafio][Enviado][Desafiado=" + user_name + "]")) {
                        // Other writes under Functions deliver the same invite again; it gets a
                        // dialog only while none is showing.
                        if (!(Boolean) dataSnapshot.child("Batalha").getValue() && (convite == null || !convite.isShowing())) {
                            final String nDesafiador = dataSnapshot.child("Challenge").getValue().toString().substring(dataSnapshot.child("Challenge").getValue().toString().indexOf("[Desafiador=") + 12, dataSnapshot.child("Challenge").getValue().toString().indexOf("-]"));



                            AlertDialog.Builder builder = new AlertDialog.Builder(TBattleActivity.this);
                            builder.setMessage(nDesafiador + " quer te desafiar !")
                                    .setCancelable(false)
                                    .setPositiveButton("Aceitar", new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog, final int id) {
                                            // Reads the snapshot captured when the invite arrived,
                                            // not the current database value.
                                            if (!(Boolean) dataSnapshot.child("Batalha").getValue()) {
                                                functions.child(room_name).child("Functions").child("Batalha").setValue(true);
                                                functions.child(room_name).child("Functions").child("Round").setValue(1);
                                                functions.child(room_name).child("Functions").child("Challenge").setValue("[Desafio][Aceito][Desafiado=" + user_name + "][Desafiador=" + nDesafiador + "-]");
                                                if(AccessToken.getCurrentAccessToken() !=null){
                                                    // Uses the Facebook user ID when a Facebook token
                                                    // exists; otherwise a signed-in Firebase user is
                                                    // required.
                                                    functions.child(room_name).child("Functions").child("IDesafiado").setValue(AccessToken.getCurrentAccessToken().getUserId());
                                                }else{
                                                    functions.child(room_name).child("Functions").child("IDesafiado").setValue(FirebaseAuth.getInstance().getCurrentUser().getUid());
                                                }
                                                setNomeDoDesafiado(user_name);
                                                // Set before the dialog's dismiss runs, so the
                                                // dismiss handler writes no refusal.
                                                batalha = true;

                                            }
                                        }
                                    })
                                    .setNegativeButton("Arregar", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            if (!(Boolean) dataSnapshot.child("Batalha").getValue() && !batalha) {
                                                functions.child(room_name).child("Functions").child("Batalha").setValue(false);
                                                functions.child(room_name).child("Functions").child("Challenge").setValue("[Desafio][Recusado][Desafiado=" + user_name + "][Desafiador=" + nDesafiador + "-]");
                                            }
                                        }
                                    });
                            final AlertDialog alert = builder.create();
                            convite = alert;
                            alert.setTitle("Desafio");
                            if(!isFinishing()){
                                alert.show();
                            }

                            // Dismisses the invite after 10000 ms, which runs the dismiss listener
                            // and writes a refusal unless the battle has begun.
                            cdtfour = new CountDownTimer(10000, 100) {
                                @Override
                                public void onTick(long millisUntilFinished) {

                                }

                                @Override
                                public void onFinish() {
                                    alert.dismiss();
                                }
                            }.start();

                            alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // virou also suppresses the refusal, because it is set once
                                    // this device has seen Batalha true.
                                    if (!batalha && !virou) {
                                        functions.child(room_name).child("Functions").child("Batalha").setValue(false);
                                        functions.child(room_name).child("Functions").child("Challenge").setValue("[Desafio][Recusado][Desafiado=" + user_name + "][Desafiador=" + nDesafiador + "-]");
                                    }
                                }
                            });
                        }
                    }


                    // Challenger side: an Aceito tag naming this user as challenger records the
                    // challenged player, writes [Batalha][Iniciada] and stores this user's ID.
                    // That write fires this listener again, and the Iniciada branch below then
                    // starts the challenger's first turn.
                    if (dataSnapshot.child("Batalha").getValue() != null) {
                        if ((Boolean) dataSnapshot.child("Batalha").getValue()) {
                            if (dataSnapshot.child("Challenge").getValue().toString().contains("Aceito")) {
                                if (!dataSnapshot.child("Challenge").getValue().toString().contains("[Desafiador=" + user_name + "-]")) {

                                } else {
                                    String aDesafiado = dataSnapshot.child("Challenge").getValue().toString().substring(dataSnapshot.child("Challenge").getValue().toString().indexOf("[Desafiado=") + 11, dataSnapshot.child("Challenge").getValue().toString().indexOf("][Desafiador="));
                                    setNomeDoDesafiado(aDesafiado);
                                    functions.child(room_name).child("Functions").child("Challenge").setValue("[Batalha][Iniciada][Desafiado=" + aDesafiado + "][Desafiador=" + user_name + "-]");
                                    if(AccessToken.getCurrentAccessToken() !=null){
                                        functions.child(room_name).child("Functions").child("IDesafiador").setValue(AccessToken.getCurrentAccessToken().getUserId());
                                    }else{
                                        functions.child(room_name).child("Functions").child("IDesafiador").setValue(FirebaseAuth.getInstance().getCurrentUser().getUid());
                                    }


                                }
                            }
                        }
                    }

                            // Each start tag begins a turn only while iniciado is false, so
                            // redeliveries during a running turn are ignored. Matching
                            // "[Desafiador=" + user_name + "-]" with its closing marker keeps a
                            // name that is only a prefix from matching.
                            if (dataSnapshot.child("Challenge").getValue().toString().contains("[Batalha][Iniciada]")) {
                                if (dataSnapshot.child("Challenge").getValue().toString().contains("[Desafiador=" + user_name + "-]")) {
                                    if ((Boolean) dataSnapshot.child("Batalha").getValue()) {
                                        if(!iniciado){
                                            iniciado = true;
                                            iniciarTurno();
                                        }
                                    }
                                }
                            }
                            if (dataSnapshot.child("Challenge").getValue().toString().contains("[Resposta][Desafiado]")) {
                                // The trailing "][Desafiador=" makes the match exact: a user named
                                // p1 does not match "[Desafiado=p10][Desafiador=...".
                                if (dataSnapshot.child("Challenge").getValue().toString().contains("[Desafiado=" + user_name + "][Desafiador=")) {
                                    if ((Boolean) dataSnapshot.child("Batalha").getValue()) {
                                        if(!iniciado){

                                            iniciado = true;
                                            iniciarTurno();
                                        }
                                    }
                                }

                            }

                            if (dataSnapshot.child("Challenge").getValue().toString().contains("[VOTACAO]")) {
                                if (dataSnapshot.child("Challenge").getValue().toString().contains("[Desafiado=" + getNomeDoDesafiado())) {
                                    if (dataSnapshot.child("Challenge").getValue().toString().contains("[Desafiador=" + getNomeDoDesafiador())) {
                                        if ((Boolean) dataSnapshot.child("Batalha").getValue()) {
                                            if (!user_name.equals(getNomeDoDesafiado())) {
                                                if (user_name.equals(getNomeDoDesafiador())) {

                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // Another cue for the challenged player's turn; it clears
                            // respostadesafiador before starting.
                            if (dataSnapshot.child("Challenge").getValue().toString().contains("[Terminou][Comeca]")) {
                                if (dataSnapshot.child("Challenge").getValue().toString().contains("[Desafiado=" + user_name + "][Desafiador=")) {
                                    respostadesafiador = false;
                                    if(!iniciado){
                                        iniciado = true;
                                        iniciarTurno();
                                    }
                                }
                            }
                            // Round-2 cue for the challenger, written by the challenged when its
                            // turn ends.
                            if (dataSnapshot.child("Challenge").getValue().toString().contains("[Resposta][Desafiador]")) {
                                if (dataSnapshot.child("Challenge").getValue().toString().contains("[Desafiador=" + user_name + "-]")) {
                                    if (!iniciado) {
                                            iniciado = true;
                                            iniciarTurno();
                                    }
                                }
                            }

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };

        functionsFunctions.addValueEventListener(functionsListener);
        mSendEventListnerFunctions = functionsListener;
    }

@Override
public void onBackPressed() {
   // Only a player in the battle gets the confirmation: the challenged, or the challenger while
   // not already cancelling. Everyone else, including the "null" names when no battle is known,
   // gets the default back handling.
   if(user_name.equals(getNomeDoDesafiado()) || (user_name.equals(getNomeDoDesafiador()) && !cancelando)){
       new AlertDialog.Builder(this)
               .setIcon(android.R.drawable.ic_dialog_alert)
               .setTitle("Abandonar Batalha")
               .setMessage("Tem certeza que deseja sair e abandonar a batalha ?")
               .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int which) {
                       // finishAffinity only schedules the finish, so the writes below still run.
                       // The Cancelled tag is written before Batalha false because both listeners
                       // run the teardown only while they still read Batalha as true.
                       finishAffinity();
                       functions.child(room_name).child("Functions").child("CANCELANDO").setValue(true);
                       functions.child(room_name).child("Functions").child("Challenge").setValue("[Batalha][Cancelada][Desafiado=" + getNomeDoDesafiado() + "][Desafiador=" + getNomeDoDesafiador() + "-]");
                       functions.child(room_name).child("3Round").removeValue();
                       functions.child(room_name).child("Functions").child("Batalha").setValue(false);
                   }

               })
               .setNegativeButton("Não", null)
               .show();
   }else{
       super.onBackPressed();
   }
}



    @Override
    public void onPause() {
        super.onPause();
        pausou = true;
    }

    @Override

    protected void onResume() {
        super.onResume();
        pausou = false;
    }

    /**
     * Detaching the listeners first means the cancellation written below does not re-enter this
     * activity's own teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mSendEventListnerResultado != null) {
            resultado.removeEventListener(mSendEventListnerResultado);
        }

        if(mSendEventListnerBeat != null) {
            beat.removeEventListener(mSendEventListnerBeat);
        }

        if(mSendEventListnerTerR != null) {
            terR.removeEventListener(mSendEventListnerTerR);
        }
        if(mSendEventListnerFunctions != null) {
            functionsFunctions.removeEventListener(mSendEventListnerFunctions);
        }
        // The turn and invite timers stop too, so none writes to the room after leaving.
        for (CountDownTimer timer : new CountDownTimer[]{cdtone, cdttwo, cdtthree, cdtfour}) {
            if (timer != null) {
                timer.cancel();
            }
        }


        // Uses the same role test as onBackPressed, so the other device still gets a Cancelled tag
        // when this one closes mid-battle.
        if (user_name.equals(getNomeDoDesafiado()) || (user_name.equals(getNomeDoDesafiador()) && !cancelando)) {
            functions.child(room_name).child("Functions").child("Challenge").setValue("[Batalha][Cancelada][Desafiado=" + getNomeDoDesafiado() + "][Desafiador=" + getNomeDoDesafiador() + "-]");
            functions.child(room_name).child("3Round").removeValue();
        }

        // After leaving the room it opens StatsActivity.
        startActivity(new Intent(getApplicationContext(), StatsActivity.class));
        onback = true;

        finish();




    }

    /**
     * The tab order sets the indexes: fragment_tbattle is index 0, which PAGE selects, and
     * fragment_tbattle2 is index 1.
     */
    private void setupViewPager(ViewPager viewPager) {
        SectionsPagerAdapter adapter = new SectionsPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new fragment_tbattle(),"TAB1");
        adapter.addFragment(new fragment_tbattle2(),"TAB2");
        viewPager.setAdapter(adapter);
    }




}

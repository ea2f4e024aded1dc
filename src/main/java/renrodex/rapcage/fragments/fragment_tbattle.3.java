package renrodex.rapcage.fragments;
import android.content.ComponentCallbacks2;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import renrodex.rapcage.R;
import renrodex.rapcage.info.Info;
import com.facebook.FacebookSdk;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import io.agora.rtc.RtcEngine;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

/**
 * Battle screen fragment. Most battle state is static, so every instance shares the room name, the
 * one-shot flags and the Firebase writes made by the static methods.
 */
public class fragment_tbattle extends Fragment implements ComponentCallbacks2{

    TextView radinPainel;
    RelativeLayout raDING;

    RelativeLayout radioT;


    RelativeLayout garrow;
    LinearLayout raDIN;

    int cdterceito;

    public String getNomeDoDesafiado() {
        return nomeDoDesafiado;
    }

    public void setNomeDoDesafiado(String nomeDoDesafiado) {
        this.nomeDoDesafiado = nomeDoDesafiado;
    }

    public String nomeDoDesafiado;

    private String user_name;

    private RtcEngine mRtcEngine;

    /**
     * The static Rooms/<roomName> methods need this set before they are called.
     */
    static String roomName;
    private String room_name;



    public static int getDefaultHeight2() {
        return defaultHeight2;
    }

    public static void setDefaultHeight2(int defaultHeight2) {
        fragment_tbattle.defaultHeight2 = defaultHeight2;
    }

    public static int defaultHeight2;

    /**
     * Created when the fragment is constructed, so Firebase must already be initialised by then.
     */
    private DatabaseReference functions = FirebaseDatabase.getInstance().getReference().child("Rooms");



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

                        // Unlike the win and loss counters, this has no one-shot flag. Each run of
                        // the handler adds 1 to the value it is given, so the committed result is
                        // always one more than the stored value. A missing node becomes 1.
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

                        // Plain increment with no one-shot flag. A missing node becomes 1, and an
                        // existing value 4 becomes 5.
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

    public void radinAparecer(){

        garrow.setVisibility(View.VISIBLE);
        setaVir();

        Animation a = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(), R.anim.move6);
        raDING.startAnimation(a);
        // The listener is set after startAnimation, but it still receives onAnimationStart because
        // the animation only starts on the next frame.
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
                // On start, raDING is hidden and raDIN is shown and animated with move2, so the
                // two panels swap at once instead of after move6 ends.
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

    public void radinFuga(){
        // Clears the cancel state at the start of every exit.
        cancelou = false;
        // radioT is only hidden if it is still showing.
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
               // The swap back happens only when move6 ends: raDIN hides, then raDING and
               // radinPainel show.
               raDIN.setVisibility(View.GONE);
                raDING.setVisibility(View.VISIBLE);
                radinPainel.setVisibility(View.VISIBLE);
                Animation an = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(), R.anim.anim7);
                raDING.startAnimation(an);

                // Each user entry carries the photo URL between "https" and the first ","
                for(int asd=0;asd<Info.getList_of_users().size();asd++){
                    if (Info.getList_of_users().get(asd).contains(getNomeDoDesafiado())){
                        img_desafiado.setImageURI(Info.getList_of_users().get(asd).substring(Info.getList_of_users().get(asd).indexOf("https"),Info.getList_of_users().get(asd).indexOf(",")));
                    }
                    if (Info.getList_of_users().get(asd).contains(getNomeDoDesafiador())){
                        img_desafiador.setImageURI(Info.getList_of_users().get(asd).substring(Info.getList_of_users().get(asd).indexOf("https"),Info.getList_of_users().get(asd).indexOf(",")));
                    }
                }
            }

        });
    }

    public static void setVitoriasDesafiado(){
        DatabaseReference userdb;
        userdb = FirebaseDatabase.getInstance().getReference()
                .child("Users")
                .child(getIDesafiado())
                .child("Vitorias");
        userdb.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {

                Integer score = mutableData.getValue(Integer.class);
                if (score == null) {
                    // Firebase may run doTransaction more than once, for example first against a
                    // cached null and again with the server value. The flag lets only the first
                    // run in this process write anything; later runs return the data unchanged.
                    // The same flag also guards setVitoriasDesafiador, so once either method has
                    // written, the other writes nothing until the flag is reset.
                    if(!pontossetadosvitorias) {
                        pontossetadosvitorias = true;
                        mutableData.setValue(1);
                    }
                    return Transaction.success(mutableData);
                }
                if(!pontossetadosvitorias) {
                    pontossetadosvitorias = true;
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
    public static void setDerrotasDesafiado(){
        DatabaseReference userdb;
        userdb = FirebaseDatabase.getInstance().getReference()
                .child("Users")
                .child(getIDesafiado())
                .child("Derrotas");
        userdb.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {

                Integer score = mutableData.getValue(Integer.class);
                if (score == null) {
                    // Same one-shot rule as the Vitorias counters, using pontossetadosderrotas. It
                    // is shared with setDerrotasDesafiador, so only one Derrotas write happens per
                    // flag reset.
                    if(!pontossetadosderrotas) {
                        pontossetadosderrotas = true;
                        mutableData.setValue(1);
                    }
                    return Transaction.success(mutableData);
                }
                if(!pontossetadosderrotas) {
                    pontossetadosderrotas = true;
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

    public static void setVitoriasDesafiador(){
        DatabaseReference userdb;
        userdb = FirebaseDatabase.getInstance().getReference()
                .child("Users")
                .child(getIDesafiador())
                .child("Vitorias");
        userdb.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {

                Integer score = mutableData.getValue(Integer.class);
                if (score == null) {
                    // Shares pontossetadosvitorias with setVitoriasDesafiado, so at most one of
                    // the two winners' counters gets written per flag reset.
                    if(!pontossetadosvitorias) {
                        pontossetadosvitorias = true;
                        mutableData.setValue(1);
                    }
                    return Transaction.success(mutableData);
                }
                if(!pontossetadosvitorias) {
                    pontossetadosvitorias = true;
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

    public static void setDerrotasDesafiador(){
        DatabaseReference userdb;
        userdb = FirebaseDatabase.getInstance().getReference()
                .child("Users")
                .child(getIDesafiador())
                .child("Derrotas");
        userdb.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {

                Integer score = mutableData.getValue(Integer.class);
                if (score == null) {
                    // Shares pontossetadosderrotas with setDerrotasDesafiado, so at most one
                    // Derrotas counter is written per flag reset.
                    if(!pontossetadosderrotas) {
                        pontossetadosderrotas = true;
                        mutableData.setValue(1);
                    }
                    return Transaction.success(mutableData);
                }
                if(!pontossetadosderrotas) {
                    pontossetadosderrotas = true;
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

    static Boolean placarusado;
    static Boolean placarusadois;
    static Boolean pontossetadosvitorias;
    static Boolean pontossetadosderrotas;

    public static void setPlacarDesafiado(){
        DatabaseReference userdb;
        userdb = FirebaseDatabase.getInstance().getReference()
                .child("Rooms")
                .child(roomName)
                .child("Functions")
                .child("PlacarDesafiado");
        userdb.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {

                Integer score = mutableData.getValue(Integer.class);
                if (score == null) {
                    // A missing node starts at 1. Otherwise the score is set, not incremented: a
                    // round below 2 gives 1 and any later round gives 2. For example, getRound()
                    // of 0 or 1 writes 1, and 3 writes 2. This happens only on the first run
                    // guarded by placarusado.
                    if(!placarusado) {
                        placarusado = true;
                        mutableData.setValue(1);
                    }
                    return Transaction.success(mutableData);
                }
                if(!placarusado) {
                    if(getRound()<2){
                    mutableData.setValue(1);
                    }
                    else{
                        mutableData.setValue(2);
                    }
                    placarusado = true;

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

    public static void setPlacarDesafiador(){
        DatabaseReference userdb;
        userdb = FirebaseDatabase.getInstance().getReference()
                .child("Rooms")
                .child(roomName)
                .child("Functions")
                .child("PlacarDesafiador");
        userdb.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {

                Integer score = mutableData.getValue(Integer.class);
                if (score == null) {
                    // Same rule as setPlacarDesafiado, guarded by its own flag placarusadois, so
                    // the two scoreboards are written independently.
                    if(!placarusadois) {
                        placarusadois = true;
                        mutableData.setValue(1);
                    }
                    return Transaction.success(mutableData);
                }
                if(!placarusadois) {
                    placarusadois = true;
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

    RelativeLayout choose;

    /**
     * Every listed user except the two contenders gets Functions/Votando/<nome> = true under
     * room_name.
     */
    public void registrarVotacao() {
        for(int p=0;p<Info.getList_of_users().size();p++){
            // The name is the text between "Nome=" and the first "}". For example, "...Nome=abc}"
            // gives "abc". An entry lacking either marker makes substring throw.
            String nome = Info.getList_of_users().get(p).substring(Info.getList_of_users().get(p).indexOf("Nome=")+5,Info.getList_of_users().get(p).indexOf("}"));
            if(!nome.equals(getNomeDoDesafiado()) && !nome.equals(getNomeDoDesafiador())) {
                functions.child(room_name).child("Functions").child("Votando").child(nome).setValue(true);
            }
        }
    }

    Boolean unityads;
    /**
     * Advances the shared "3Round" counter once per xterceiro reset. Value 0 to 1 is written only
     * by the Desafiador, and 1 to 2 only by the Desafiado. From above 1, any user writes tRound+1;
     * for example, 2 writes 3.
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

    static Boolean xterceiro;

    @Override
    public void onPause(){

            super.onPause();
            unityads= false;
            // Paired with enableAudio in onResume.
            mRtcEngine.disableAudio();

    }

    public int getMixingposition() {
        return mixingposition;
    }

    public void setMixingposition(int mixingposition) {
        this.mixingposition = mixingposition;
    }

    int mixingposition;

    @Override
    public void onResume(){
        super.onResume();
            // Audio comes back before any beat restart. onPause turns it off, and mixing needs it
            // on.
            mRtcEngine.enableAudio();
            // Both names are checked for null first because equals is called on them below.
            if (getNomeDoDesafiado() != null && getNomeDoDesafiador() != null) {
                // Skipped while unityads is true. onPause always sets it to false, so a resume
                // after any pause does the restart.
                if (!unityads) {

                    // Restart the beat at the saved position for whoever is currently rapping
                    if (getNomeDoDesafiador().equals(user_name)) {
                        if (pulsatorDesafiador.isStarted()) {
                            mRtcEngine.stopAudioMixing();
                            // Agora's cycle value -1 loops the beat indefinitely. The seek has to
                            // come after startAudioMixing, because the mix is restarted from the
                            // beginning.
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




    PulsatorLayout pulsatorDesafiado;
    PulsatorLayout pulsatorDesafiador;
    SimpleDraweeView img_desafiado;
    SimpleDraweeView img_desafiador;
    Boolean cancelou;

    public void setaVir(){
        // Without a context nothing animates, and choose stays hidden.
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
                    // choose appears only after the arrow animation finishes.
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

    public static int defaultHeight1;
}

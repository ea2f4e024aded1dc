package renrodex.rapcage.fragments;
import android.content.ComponentCallbacks2;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import io.agora.rtc.RtcEngine;
import java.util.Iterator;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

/**
 * Battle room screen: renders room chat, clears the user's room presence when destroyed, and stops
 * the pulse animations under memory pressure.
 */
public class fragment_tbattle extends Fragment implements  ComponentCallbacks2 {
    PulsatorLayout pulsatorDesafiado, pulsatorDesafiador;
    private DatabaseReference connected = FirebaseDatabase.getInstance().getReference();
    private DatabaseReference usersDb, onlineDb, booleanDb, resultRDb, terRDb, placarDesafiadoRDb, placarDesafiadoRRDb, beatdb, campeonatoo, fixNoisedb, functionsFunctions;
    private DatabaseReference functions = FirebaseDatabase.getInstance().getReference().child("Rooms");
    TextView txtChattest;
    DataSnapshot dataSnapshot;
    Boolean progressall;

    ValueEventListener mSendEventListnerUsers;
    ValueEventListener mSendEventListnerTerR;
    ValueEventListener mSendEventListnerBeat;
    ValueEventListener mSendEventListnerCampeonato;
    ValueEventListener mSendEventListnerFixNoise;
    ValueEventListener mSendEventListnerPDesafiado;
    ValueEventListener mSendEventListnerPDesafiador;
    ValueEventListener mSendEventListnerResult;
    ValueEventListener mSendEventListnerOnline;
    ValueEventListener mSendEventListnerBoolean;
    ValueEventListener mSendEventListnerFunctions;

    private String chat_msg, chat_user_name;
    private String user_name, room_name;
    private String usercolor;
    static String roomName;



    private void append_chat_conversation(DataSnapshot dataSnapshot) {

        // each message is stored as three children in order: color, text, user name
        Iterator i = dataSnapshot.getChildren().iterator();

        // Each pass consumes three children, so a child count that is not a multiple of three
        // makes next() throw NoSuchElementException.
        while(i.hasNext()) {
            usercolor = (String) ((DataSnapshot) i.next()).getValue();
            chat_msg = (String) ((DataSnapshot) i.next()).getValue();
            chat_user_name = (String) ((DataSnapshot) i.next()).getValue();

            // Values are HTML-encoded before Html.fromHtml, so markup characters in the color,
            // name or message show as text rather than being parsed.
            txtChattest.append(Html.fromHtml("<font color=\""+htmlEncodeOrEmpty(usercolor)+"\">"+htmlEncodeOrEmpty(chat_user_name)+"</font>:> <font color=#ffffff>"+htmlEncodeOrEmpty(chat_msg)+"</font> <br>"));

        }
    }


    private static String htmlEncodeOrEmpty(String value) {
        // A null value is shown as the text "null" instead of throwing.
        return value == null ? "null" : TextUtils.htmlEncode(value);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // View-bound listeners are removed here; the rest wait until onDestroy.
        if(mSendEventListnerOnline != null) {
            onlineDb.removeEventListener(mSendEventListnerOnline);
        }
        if (mSendEventListnerBoolean != null) {
            booleanDb.removeEventListener(mSendEventListnerBoolean);
        }
        if (mSendEventListnerUsers != null) {
            usersDb.removeEventListener(mSendEventListnerUsers);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();



        // Listeners are removed before the leave writes below, so those writes no longer reach
        // this fragment's callbacks.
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
            placarDesafiadoRDb.removeEventListener(mSendEventListnerPDesafiado);
        }
        if (mSendEventListnerPDesafiador != null) {
            placarDesafiadoRRDb.removeEventListener(mSendEventListnerPDesafiador);
        }
        if(mSendEventListnerFunctions != null) {
            functionsFunctions.removeEventListener(mSendEventListnerFunctions);
        }

        //desativar o listener pelo usuário atual
        connected.child("Rooms").child(room_name).child("Boolean").child(user_name).setValue(false);
        //remove o room do usuario

        if(AccessToken.getCurrentAccessToken() != null) {
            // The Facebook user id takes precedence; without a Facebook token a signed-in Firebase
            // user is required, or getCurrentUser() returns null here.
            connected.child("Rooms").child(room_name).child("Users").child(com.facebook.AccessToken.getCurrentAccessToken().getUserId()).removeValue();
            connected.child("Users").child(com.facebook.AccessToken.getCurrentAccessToken().getUserId()).child("Room").removeValue();
        } else {
            connected.child("Rooms").child(room_name).child("Users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).removeValue();
            connected.child("Users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("Room").removeValue();
        }


        // The vote entry is keyed by user_name, not by the account id used above.
        functions.child(room_name).child("Functions").child("Votando").child(user_name).removeValue();

        progressall = false;
        // The channel is left while the engine still exists; RtcEngine.destroy() releases it
        // afterwards.
        leaveChannel();
        RtcEngine.destroy();




    }

    public static String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        // This writes a static field, so every instance shares one room name.
        this.roomName = roomName;
    }

    public DataSnapshot getDataSnapshot() {
        return dataSnapshot;
    }

    public void setDataSnapshot(DataSnapshot dataSnapshot) {
        this.dataSnapshot = dataSnapshot;
    }



    @Override
    public void onTrimMemory(int level) {

        switch (level) {

            // Only RUNNING_LOW takes action; moderate and other levels do nothing.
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

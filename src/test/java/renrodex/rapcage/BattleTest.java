/*
 * Runs TBattleActivity against the database and asserts what the room writes and shows for
 * presence, the people tab, challenges, timed turns, voting, a third round, cancelling, leaving,
 * permissions and matchmaking rooms. Other players exist only as database writes made by helpers
 * such as other(), challenge(), accepted() and vote(), imitating their apps. The choreographer is
 * paused in setUp, so time moves only through tick(), which advances the main looper in 10 ms
 * steps so timers and listeners fire in order. Tests open the room through open() and read state
 * back through record(), value() and room().
 */
package renrodex.rapcage;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.agora.rtc.RtcEngine;
import renrodex.rapcage.activities.StatsActivity;
import renrodex.rapcage.activities.TBattleActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The battle room (jobs 14-18 and 21). The signed-in user is the Facebook user "fb1"; the other
 * players are other devices, played by writing to the database as their apps would.
 */
@RunWith(RobolectricTestRunner.class)
public class BattleTest {

    /**
     * Room name used by every test except the matchmaking one, which builds its own.
     */
    private static final String ROOM = "Arena";
    /**
     * Picture URLs are PIC plus the player name and ".png"; Ana's is PIC + "Ana.png", and
     * assertions compare against that form.
     */
    private static final String PIC = "https://pics.example.com/";
    private final DatabaseReference db = FirebaseDatabase.getInstance().getReference();
    /**
     * Replaced by each open(); tests that open twice act on the second activity.
     */
    private ActivityController<TBattleActivity> controller;

    @Before
    public void setUp() {
        Host.setUp();
        // Frames only when the clock is advanced: the pulse animations would otherwise run it on.
        ShadowChoreographer.setPaused(true);
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        // The signed-in id fb1 is this device's key under Users and under the room's Users.
        AccessToken.setCurrentAccessToken(new AccessToken("token", null, "fb1"));
    }

    /**
     * Extras match what the lobby sends; the two searchers are passed only when exactly two names
     * are given, as the matchmaking test does.
     */
    private TBattleActivity open(String room, String me, String... buscadores) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TBattleActivity.class)
                .putExtra("room_name", room).putExtra("user_name", me).putExtra("profile_picture", PIC + me + ".png");
        if (buscadores.length == 2) intent.putExtra("buscador_um", buscadores[0]).putExtra("buscador_dois", buscadores[1]);
        controller = Robolectric.buildActivity(TBattleActivity.class, intent).setup();
        // 100 ms of ticks lets the entry writes and first listener callbacks settle before the
        // test acts.
        tick(100);
        return controller.get();
    }

    /** Advances the clock in frame-sized steps, delivering what the database and timers post. */
    private void tick(long ms) {
        // The loop runs while t is below ms, so time is rounded up to whole 10 ms steps: tick(25)
        // idles three steps, 30 ms.
        for (long t = 0; t < ms; t += 10) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    private List<Object> record(String path) {
        // No idle here: the current value arrives only on the next tick, and the listener stays
        // registered for the rest of the test.
        final List<Object> seen = new ArrayList<>();
        db.child(path).addValueEventListener(new ValueEventListener() {
            public void onDataChange(DataSnapshot s) { seen.add(s.getValue()); }
            public void onCancelled(DatabaseError e) { }
        });
        return seen;
    }

    private Object value(String path) {
        // A fresh listener on each call; after 20 ms its newest entry is the path's current value,
        // or null for an absent path.
        List<Object> seen = record(path);
        tick(20);
        return seen.get(seen.size() - 1);
    }

    private Object room(String path) {
        return value("Rooms/" + ROOM + "/" + path);
    }

    private DatabaseReference fn() {
        return db.child("Rooms").child(ROOM).child("Functions");
    }

    /** Another player in the room, as the lobby and its battle room wrote it. */
    private void other(String id, String name) {
        // Writes the four places another device's lobby and room would: the user name, the room
        // member's name and picture, and the Boolean flag keyed by display name.
        db.child("Users").child(id).child("Nome").setValue(name);
        db.child("Rooms").child(ROOM).child("Users").child(id).child("Nome").setValue(name);
        db.child("Rooms").child(ROOM).child("Users").child(id).child("PROFILEPICURL").setValue(PIC + name + ".png");
        db.child("Rooms").child(ROOM).child("Boolean").child(name).setValue(true);
    }

    private void challenge(String marker, String desafiado, String desafiador) {
        // Builds the shared Challenge string: challenge("[Desafio][Enviado]", "Bia", "Ana") gives
        // "[Desafio][Enviado][Desafiado=Bia][Desafiador=Ana-]".
        fn().child("Challenge").setValue(marker + "[Desafiado=" + desafiado + "][Desafiador=" + desafiador + "-]");
    }

    /** The challenged player's app accepting (after the challenger's app wrote the beat). */
    private void accepted(String desafiado, String desafiador) {
        // Beat is set from Etc.getBeaturl(), the same value the tests compare the room beat
        // against.
        db.child("Rooms").child(ROOM).child("Beat").setValue(Etc.getBeaturl());
        challenge("[Desafio][Aceito]", desafiado, desafiador);
        fn().child("Batalha").setValue(true);
        fn().child("Round").setValue(1);
    }

    /** A spectator's app: the tap on a picture adds a point and closes its vote. */
    private void vote(String spectator, final String side) {
        // A transaction increments the side's counter, starting it at 1 when absent, so votes from
        // several spectators add up instead of overwriting each other.
        fn().child("Pontos" + side).runTransaction(new Transaction.Handler() {
            public Transaction.Result doTransaction(MutableData d) {
                Integer v = d.getValue(Integer.class);
                d.setValue(v == null ? 1 : v + 1);
                return Transaction.success(d);
            }
            public void onComplete(DatabaseError e, boolean b, DataSnapshot s) { }
        });
        // Then marks the spectator as done voting.
        fn().child("Votando").child(spectator).setValue(false);
    }

    private View row(TBattleActivity a, String name) {
        // populateItems makes the shadow list build its child views, which are matched by member
        // name; an unlisted name fails the test.
        ListView list = a.findViewById(R.id.lstUsers);
        shadowOf(list).populateItems();
        tick(20);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.member_name).equals(name)) return list.getChildAt(i);
        }
        throw new AssertionError(name + " not listed");
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static AlertDialog dialog() {
        // Casts the newest dialog, so it fails with a ClassCastException when that dialog is not
        // an AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog d) {
        return text(d.getWindow().getDecorView(), android.R.id.message);
    }

    private boolean lobbyOpened(TBattleActivity a) {
        // Drains every started intent, so a second call sees only intents started since; intents
        // without a component never match.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            if (StatsActivity.class.getName().equals(i.getComponent() == null ? null : i.getComponent().getClassName())) return true;
        }
        return false;
    }

    private static Map<String, Object> map(Object... kv) {
        // Takes alternating keys and values: map("a", 1, "b", 2) gives {a=1, b=2}; an odd argument
        // count throws.
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    @Test
    public void enteringMarksPresenceCountsOnlineAndJoinsTheRoomChannel() {
        // Bia is present before Ana enters, so Online counts both.
        other("fb2", "Bia");
        open(ROOM, "Ana");

        // The entry dialog asks for a headset; presence then appears in three places and the
        // engine joins the room's channel.
        assertEquals("Importante !", shadowOf(dialog()).getTitle());
        assertEquals("Para melhor experiência e qualidade, use fones de ouvido/HeadSets com microfone.", message(dialog()));
        assertEquals(ROOM, value("Users/fb1/Room"));
        assertEquals(map("Nome", "Ana", "PROFILEPICURL", PIC + "Ana.png"), room("Users/fb1"));
        assertEquals(true, room("Boolean/Ana"));
        // Database numbers come back as Long, hence 2L.
        assertEquals(2L, room("Online"));
        assertEquals(ROOM, RtcEngine.getCurrentEngine().getChannel());

        // Bia leaves within the first 10 s: Online follows, and a room left to one closes.
        db.child("Rooms").child(ROOM).child("Users").child("fb2").removeValue();
        // Online drops to 1 within 100 ms, but the room stays open until the 10 s mark, when
        // Online reaches 0 and the activity finishes.
        tick(100);
        assertEquals(1L, room("Online"));
        assertFalse(controller.get().isFinishing());
        tick(10000);
        assertEquals(0L, room("Online"));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void peopleTabCountsWinsAddsAFriendAndSendsAChallenge() {
        // An earlier challenge in this room was refused.
        fn().child("Batalha").setValue(false);
        fn().child("CANCELANDO").setValue(false);
        challenge("[Desafio][Recusado]", "Bia", "Caio");
        // History entries name both players in X; Bia won t1 and lost t2 to Caio, so her row shows
        // one win and one loss.
        db.child("Rooms").child(ROOM).child("Historico").child("t1").setValue(map("X", "[Bia][ID][fb2][X][Ana][ID][fb1]", "Vencedor", "Bia", "Round", "3"));
        db.child("Rooms").child(ROOM).child("Historico").child("t2").setValue(map("X", "[Caio][ID][fb3][X][Bia][ID][fb2]", "Vencedor", "Caio", "Round", "3"));
        other("fb2", "Bia");
        TBattleActivity a = open(ROOM, "Ana");

        View bia = row(a, "Bia");
        assertEquals("1", text(bia, R.id.countvitorias));
        assertEquals("1", text(bia, R.id.countderrotas));

        // Adding a friend stores Bia's picture under Ana's Friends, keyed by Bia's name.
        bia.findViewById(R.id.btnAdicionar).performClick();
        tick(20);
        assertEquals(map("Bia", PIC + "Bia.png"), value("Users/fb1/Friends"));

        // Challenging writes an Enviado marker naming Bia challenged and Ana challenger, and sets
        // the room beat to the local choice.
        bia.findViewById(R.id.btnDesafiar).performClick();
        tick(20);
        assertEquals("[Desafio][Enviado][Desafiado=Bia][Desafiador=Ana-]", room("Functions/Challenge"));
        assertEquals(Etc.getBeaturl(), room("Beat"));
    }

    @Test
    public void challengingWaitsDuringABattleAndFollowsTheChampionshipRule() {
        // A championship room whose list holds bia, keyed in lower case as written here; Ana, not
        // yet listed, is told to wait and writes nothing.
        db.child("Rooms").child(ROOM).child("Campeonato").setValue(true);
        db.child("Campeonato").child("bia").setValue(true);
        other("fb2", "Bia");
        other("fb3", "Caio");
        TBattleActivity a = open(ROOM, "Ana");

        row(a, "Bia").findViewById(R.id.btnDesafiar).performClick();
        tick(20);
        assertEquals("Aguarde os resultados.", ShadowToast.getTextOfLatestToast());
        assertNull(room("Functions/Challenge"));

        // Once listed, Ana still cannot challenge unlisted Caio, but her challenge to Bia goes
        // through.
        db.child("Campeonato").child("ana").setValue(true);
        row(a, "Caio").findViewById(R.id.btnDesafiar).performClick();
        tick(20);
        assertNull(room("Functions/Challenge"));
        row(a, "Bia").findViewById(R.id.btnDesafiar).performClick();
        tick(20);
        assertEquals("[Desafio][Enviado][Desafiado=Bia][Desafiador=Ana-]", room("Functions/Challenge"));

        // Bia accepts; during the battle Caio's row, still shown, only asks to wait.
        View caio = row(a, "Caio");
        // Ana's app turns the Aceito marker into Iniciada, as the last assertion shows.
        accepted("Bia", "Ana");
        tick(20);
        caio.findViewById(R.id.btnDesafiar).performClick();
        tick(20);
        assertEquals("Aguarde a resposta do desafiado ou o fim da batalha.", ShadowToast.getTextOfLatestToast());
        assertEquals("[Batalha][Iniciada][Desafiado=Bia][Desafiador=Ana-]", room("Functions/Challenge"));
    }

    @Test
    public void anAcceptedChallengeStartsTheBattle() {
        other("fb2", "Bia");
        open(ROOM, "Ana");
        db.child("Rooms").child(ROOM).child("Beat").setValue(Etc.getBeaturl());
        challenge("[Desafio][Enviado]", "Ana", "Bia");
        tick(20);
        // Caio enters meanwhile, which writes under Functions: still one invite.
        fn().child("Votando").child("Caio").setValue(false);
        tick(20);
        int invites = 0;
        // Counts the invite dialogs still showing, so a second invite opened by the unrelated
        // Functions write would make the count 2.
        for (Dialog shown : ShadowDialog.getShownDialogs()) if (shown.isShowing() && "Desafio".equals(shadowOf(shown).getTitle())) invites++;
        assertEquals(1, invites);

        AlertDialog d = dialog();
        assertEquals("Desafio", shadowOf(d).getTitle());
        assertEquals("Bia quer te desafiar !", message(d));
        // Accepting writes the whole start state: Batalha, Round 1, the Aceito marker and Ana's id
        // as IDesafiado.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tick(20);
        assertFalse(d.isShowing());
        Map<?, ?> f = (Map<?, ?>) room("Functions");
        assertEquals(true, f.get("Batalha"));
        assertEquals(1L, f.get("Round"));
        assertEquals("[Desafio][Aceito][Desafiado=Ana][Desafiador=Bia-]", f.get("Challenge"));
        assertEquals("fb1", f.get("IDesafiado"));

        // Bia's app starts the battle; her 6 + 60 s turn, then Ana's.
        challenge("[Batalha][Iniciada]", "Ana", "Bia");
        // 66000 ms is Bia's turn of 6 s plus 60 s; Ana's turn follows the Resposta marker and
        // lasts as long.
        tick(66000);
        challenge("[Resposta][Desafiado]", "Ana", "Bia");
        // At 65900 ms into Ana's turn the marker is unchanged; by 66100 ms her app has written
        // VOTACAO.
        tick(65900);
        assertEquals("[Resposta][Desafiado][Desafiado=Ana][Desafiador=Bia-]", room("Functions/Challenge"));
        tick(200);
        assertEquals("[VOTACAO][Desafiado=Ana][Desafiador=Bia-]", room("Functions/Challenge"));

        // Bia's app opens round 2, which Ana starts.
        challenge("[Terminou][Comeca]", "Ana", "Bia");
        fn().child("Round").setValue(2);
        // Ana, the challenged player, raps first in round 2; after 66100 ms her app hands over
        // with the Desafiador marker.
        tick(66100);
        assertEquals("[Resposta][Desafiador][Desafiado=Ana][Desafiador=Bia-]", room("Functions/Challenge"));
    }

    @Test
    public void theRoomAsksForTheMicrophoneWithStorageInOneRequest() {
        TBattleActivity a = open(ROOM, "Ana");
        // Both permissions go in one request, and no other activity is started for a result.
        Intent request = Host.permissionRequest(a);
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
        assertNull(shadowOf(a).getNextStartedActivityForResult());

        // Storage granted earlier but not the microphone: it is asked, and a grant reopens the room.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a = open(ROOM, "Ana");
        request = Host.permissionRequest(a);
        assertEquals(Manifest.permission.RECORD_AUDIO, request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)[0]);
        Host.answer(a, request, Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_GRANTED);
        assertTrue(a.isFinishing());
        // The grant finishes the screen and starts it again with an equal intent.
        assertTrue(a.getIntent().filterEquals(shadowOf(a).getNextStartedActivity()));
    }

    @Test
    public void leavingTheRoomStopsItsTimers() {
        // Alone, Ana leaves before the room's 10 s check: the check is not made for her.
        open(ROOM, "Ana");
        tick(5000);
        controller.pause().stop().destroy();
        tick(6000);
        // Eleven seconds after entry, with the screen destroyed, nothing was written to Challenge.
        assertNull(room("Functions/Challenge"));

        // Ana leaves during her turn; Bia's app resets the room, and Ana's turn does not go on.
        other("fb2", "Bia");
        open(ROOM, "Ana");
        accepted("Ana", "Bia");
        challenge("[Batalha][Iniciada]", "Ana", "Bia");
        tick(66000);
        challenge("[Resposta][Desafiado]", "Ana", "Bia");
        // Ten seconds into Ana's turn the screen is destroyed, which writes the Cancelada marker.
        tick(10000);
        controller.pause().stop().destroy();
        tick(20);
        assertEquals("[Batalha][Cancelada][Desafiado=Ana][Desafiador=Bia-]", room("Functions/Challenge"));
        // Bia's reset leaves only Batalha false; 70 s later it is unchanged, so Ana's ended turn
        // wrote nothing more.
        fn().removeValue();
        fn().child("Batalha").setValue(false);
        tick(70000);
        assertEquals(map("Batalha", false), room("Functions"));
    }

    @Test
    public void aChallengeIsRefusedByArregarOrAfterTenSeconds() {
        other("fb2", "Bia");
        open(ROOM, "Ana");
        challenge("[Desafio][Enviado]", "Ana", "Bia");
        tick(20);
        // The negative button writes Recusado and sets Batalha false.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        tick(20);
        assertEquals("[Desafio][Recusado][Desafiado=Ana][Desafiador=Bia-]", room("Functions/Challenge"));
        assertEquals(false, room("Functions/Batalha"));

        challenge("[Desafio][Enviado]", "Ana", "Bia");
        // The invite stays up at 9900 ms; by 10100 ms it has closed and the refusal is written.
        tick(9900);
        assertTrue(dialog().isShowing());
        assertEquals("[Desafio][Enviado][Desafiado=Ana][Desafiador=Bia-]", room("Functions/Challenge"));
        tick(200);
        assertFalse(dialog().isShowing());
        assertEquals("[Desafio][Recusado][Desafiado=Ana][Desafiador=Bia-]", room("Functions/Challenge"));
    }

    @Test
    public void theBattleRunsTwoRoundsAndTheChallengerWins() {
        // This device is Bia, fb1, the challenger; Ana is fb2, and fans fb3 to fb6 watch.
        other("fb2", "Ana");
        for (int i = 3; i <= 6; i++) other("fb" + i, "Fan" + i);
        // Starting stats of 0 and 0 for fb1 and 3 and 1 for Ana, so the end can be checked as one
        // more win and one more loss.
        db.child("Users").child("fb1").setValue(map("Vitorias", 0, "Derrotas", 0));
        db.child("Users").child("fb2").setValue(map("Nome", "Ana", "Vitorias", 3, "Derrotas", 1));
        TBattleActivity a = open(ROOM, "Bia");
        row(a, "Ana").findViewById(R.id.btnDesafiar).performClick();
        tick(20);
        // Ana's app accepts with the start state and her id; Bia's app then writes Iniciada and
        // its own id.
        fn().child("Batalha").setValue(true);
        fn().child("Round").setValue(1);
        challenge("[Desafio][Aceito]", "Ana", "Bia");
        fn().child("IDesafiado").setValue("fb2");
        tick(20);
        assertEquals("[Batalha][Iniciada][Desafiado=Ana][Desafiador=Bia-]", room("Functions/Challenge"));
        assertEquals("fb1", room("Functions/IDesafiador"));

        // Round 1: Bia 6 + 60 s, then Ana; the spectators vote 3 to 1 for Bia.
        tick(66100);
        assertEquals("[Resposta][Desafiado][Desafiado=Ana][Desafiador=Bia-]", room("Functions/Challenge"));
        // Spectators are marked true and Bia false, with no entry for Ana.
        assertEquals(map("Fan3", true, "Fan4", true, "Fan5", true, "Fan6", true, "Bia", false), room("Functions/Votando"));
        tick(66000);
        challenge("[VOTACAO]", "Ana", "Bia");
        tick(20);
        // Fan3 votes for Ana and Fan4 to Fan6 for Bia: 3 to 1 for the challenger.
        for (int i = 3; i <= 6; i++) vote("Fan" + i, i == 3 ? "Desafiado" : "Desafiador");
        tick(100);
        assertEquals("[Terminou][Comeca][Desafiado=Ana][Desafiador=Bia-]", room("Functions/Challenge"));
        assertEquals(2L, room("Functions/Round"));
        // Bia's app records the round on her scoreboard, shows it and opens round 2.
        assertEquals(1L, room("Functions/PlacarDesafiador"));
        assertEquals("1", text(a.getWindow().getDecorView(), R.id.painelPtsDesafiador));
        assertEquals("Bia Levou o 1° ROUND !!!", text(a.getWindow().getDecorView(), R.id.txtMSG01));

        // Round 2: Ana first, then Bia; the spectators vote again.
        tick(66000);
        challenge("[Resposta][Desafiador]", "Ana", "Bia");
        tick(66100);
        assertEquals("[VOTACAO][Desafiado=Ana][Desafiador=Bia-]", room("Functions/Challenge"));
        // 4 to 0 gives Bia her second round, ending the battle 2 to 0.
        for (int i = 3; i <= 6; i++) vote("Fan" + i, "Desafiador");
        tick(100);

        Map<?, ?> historico = (Map<?, ?>) room("Historico");
        assertEquals(1, historico.size());
        // Round is stored as the string "3", while wins and losses come back as Long.
        assertEquals(map("X", "[Bia][ID][fb1][X][Ana][ID][fb2]", "Round", "3", "Vencedor", "Bia"), historico.values().iterator().next());
        // fb1 keeps its Room entry; Ana's losses rise from 1 to 2 and her wins stay at 3.
        assertEquals(map("Vitorias", 1L, "Derrotas", 0L, "Room", ROOM), value("Users/fb1"));
        assertEquals(map("Nome", "Ana", "Vitorias", 3L, "Derrotas", 2L), value("Users/fb2"));
        // Functions is reset to Batalha and CANCELANDO false, RESULTADO to [EMPTY], and the end
        // dialog names the winner in upper case.
        assertEquals(map("Batalha", false, "CANCELANDO", false), room("Functions"));
        assertEquals("[EMPTY]", room("RESULTADO"));
        Dialog end = ShadowDialog.getLatestDialog();
        assertTrue(end.isShowing());
        assertEquals("VENCEDOR", text(end.getWindow().getDecorView(), R.id.finalfinal));
        assertEquals("BIA", text(end.getWindow().getDecorView(), R.id.txtnome));
    }

    @Test
    public void aSpectatorVotesByTappingAPicture() {
        other("fb2", "Ana");
        other("fb3", "Bia");
        // Caio is a spectator, playing in neither side of the battle.
        open(ROOM, "Caio");
        accepted("Ana", "Bia");
        challenge("[Batalha][Iniciada]", "Ana", "Bia");
        tick(5000);
        // Votando/Caio is set true mid-battle, as a player's app would, so Caio's app shows the
        // vote dialog at VOTACAO.
        fn().child("Votando").child("Caio").setValue(true);
        tick(61000);
        challenge("[Resposta][Desafiado]", "Ana", "Bia");
        tick(66000);
        challenge("[VOTACAO]", "Ana", "Bia");
        tick(100);

        Dialog vote = ShadowDialog.getLatestDialog();
        assertTrue(vote.isShowing());
        assertEquals("Ana", text(vote.getWindow().getDecorView(), R.id.txtnomedoDesafiado));
        assertEquals("Bia", text(vote.getWindow().getDecorView(), R.id.txtnomedoDesafiador));
        List<Object> votando = record("Rooms/" + ROOM + "/Functions/Votando/Caio");
        // Tapping Ana's picture adds one to PontosDesafiado, writes false for Caio and closes the
        // dialog.
        vote.findViewById(R.id.imgDesafiado).performClick();
        tick(20);
        assertFalse(vote.isShowing());
        assertEquals(1L, room("Functions/PontosDesafiado"));
        assertTrue(votando.contains(false));

        // Bia's app ends the battle for Ana.
        db.child("Rooms").child(ROOM).child("RESULTADO").setValue("[VITORIA][DESAFIADO]");
        fn().removeValue();
        tick(100);
        Dialog end = ShadowDialog.getLatestDialog();
        assertTrue(end.isShowing());
        assertEquals("VENCEDOR", text(end.getWindow().getDecorView(), R.id.finalfinal));
        assertEquals("ANA", text(end.getWindow().getDecorView(), R.id.txtnome));
    }

    @Test
    public void aRoundEachGoesToAThirdRoundThatEndsInADraw() {
        other("fb2", "Ana");
        other("fb3", "Fan");
        open(ROOM, "Bia");
        accepted("Ana", "Bia");
        // 132100 ms covers both 66 s turns of round 1 before the test writes VOTACAO; Fan's single
        // vote gives the round to Ana.
        tick(132100);
        challenge("[VOTACAO]", "Ana", "Bia");
        tick(20);
        vote("Fan", "Desafiado");
        // Round 2: Ana's turn, closed by the Resposta marker, then Bia's; Fan's vote for Bia makes
        // it 1 to 1.
        tick(66100);
        challenge("[Resposta][Desafiador]", "Ana", "Bia");
        tick(66100);
        // Recorded before the vote so the short-lived [TERCEIRO] value is caught.
        List<Object> resultado = record("Rooms/" + ROOM + "/RESULTADO");
        vote("Fan", "Desafiador");
        tick(100);
        // The tie opens round 3 with [TERCEIRO][1].
        assertEquals("[TERCEIRO][1][Desafiado=Ana][Desafiador=Bia-]", room("Functions/Challenge"));
        assertEquals(3L, room("Functions/Round"));
        assertTrue(resultado.contains("[TERCEIRO]"));

        // Bia waits for the beat, then the turns alternate, 50 s each, until 3Round reaches 8.
        tick(93000);
        // turn takes 2, 4, 6 and 8: Bia's app has set 3Round to turn - 1 and the marker to
        // [TERCEIRO][2]; the test writes Ana's even count and after 50 s hands back with
        // [TERCEIRO][1], or VOTACAO once turn is 8.
        for (long turn = 2; turn <= 8; turn += 2) {
            assertEquals("[TERCEIRO][2][Desafiado=Ana][Desafiador=Bia-]", room("Functions/Challenge"));
            assertEquals(turn - 1, room("3Round"));
            db.child("Rooms").child(ROOM).child("3Round").setValue(turn);
            tick(50000);
            challenge(turn < 8 ? "[TERCEIRO][1]" : "[VOTACAO]", "Ana", "Bia");
            // Bia's 50 s turn then runs, 50100 ms; after the final VOTACAO, 25200 ms is waited for
            // the result.
            tick(turn < 8 ? 50100 : 25200);
        }
        // No votes are cast after the final VOTACAO; the room records EMPATE, resets Functions and
        // shows the draw dialog.
        assertTrue(resultado.contains("[EMPATE]"));
        assertEquals(map("Batalha", false, "CANCELANDO", false), room("Functions"));
        Dialog end = ShadowDialog.getLatestDialog();
        assertTrue(end.isShowing());
        assertEquals("A Batalha Empatou !", text(end.getWindow().getDecorView(), R.id.finalfinal));
    }

    @Test
    public void onlyThePlayerOnTurnMayCancelAndConfirmsFirst() {
        other("fb2", "Bia");
        TBattleActivity a = open(ROOM, "Ana");
        accepted("Ana", "Bia");
        challenge("[Batalha][Iniciada]", "Ana", "Bia");
        // Three seconds into Bia's opening turn, Ana's cancel is refused with a toast.
        tick(3000);
        a.findViewById(R.id.btncancelarbatalha).performClick();
        tick(20);
        assertEquals("Você não pode fazer isso agora.", ShadowToast.getTextOfLatestToast());

        // Three seconds into Ana's own turn, the cancel button asks for confirmation first.
        tick(63000);
        challenge("[Resposta][Desafiado]", "Ana", "Bia");
        tick(3000);
        List<Object> cancelando = record("Rooms/" + ROOM + "/Functions/CANCELANDO");
        a.findViewById(R.id.btncancelarbatalha).performClick();
        tick(20);
        assertEquals("Tem certeza que deseja cancelar a batalha ?", message(dialog()));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Recorded before ticking, so the Cancelada value written by the confirmation is caught
        // even if the room changes it later.
        List<Object> challenge = record("Rooms/" + ROOM + "/Functions/Challenge");
        tick(20);
        assertTrue(cancelando.contains(true));
        assertTrue(challenge.contains("[Batalha][Cancelada][Desafiado=Ana][Desafiador=Bia-]"));
        assertTrue(a.isFinishing());
        // The lobby intent is looked for after destroy, when leaving has started it.
        controller.pause().stop().destroy();
        assertTrue(lobbyOpened(a));
    }

    @Test
    public void backPressAsksBeforeAbandoningAndLeavingOpensTheLobby() {
        other("fb2", "Bia");
        TBattleActivity a = open(ROOM, "Ana");
        accepted("Ana", "Bia");
        challenge("[Batalha][Iniciada]", "Ana", "Bia");
        tick(20);
        // During a battle the back press asks first; the negative answer keeps the screen and the
        // battle marker.
        a.onBackPressed();
        tick(20);
        assertEquals("Tem certeza que deseja sair e abandonar a batalha ?", message(dialog()));
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        tick(20);
        assertFalse(a.isFinishing());
        assertEquals("[Batalha][Iniciada][Desafiado=Ana][Desafiador=Bia-]", room("Functions/Challenge"));

        a.onBackPressed();
        tick(20);
        List<Object> challenge = record("Rooms/" + ROOM + "/Functions/Challenge");
        tick(20);
        // Confirming cancels the battle and finishes the screen; once destroyed, Ana's presence is
        // removed and her Boolean flag set false.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tick(20);
        assertTrue(challenge.contains("[Batalha][Cancelada][Desafiado=Ana][Desafiador=Bia-]"));
        assertTrue(a.isFinishing());
        controller.pause().stop().destroy();
        tick(20);
        assertTrue(lobbyOpened(a));
        assertNull(value("Users/fb1/Room"));
        assertNull(room("Users/fb1"));
        assertEquals(false, room("Boolean/Ana"));
    }

    @Test
    public void aMatchmakingRoomStartsItsBattleAfterSixtySeconds() {
        // A matchmaking room is named for its two searchers and stores them as BuscadorUm and
        // BuscadorDois.
        String room = "Ana X Bia";
        DatabaseReference r = db.child("Rooms").child(room);
        r.child("BuscadorUm").setValue("Ana");
        r.child("BuscadorDois").setValue("Bia");
        r.child("Users").child("fb2").setValue(map("Nome", "Bia", "PROFILEPICURL", PIC + "Bia.png"));
        open(room, "Ana", "Ana", "Bia");
        List<Object> challenge = record("Rooms/" + room + "/Functions/Challenge");
        // At 59800 ms nothing has started and the searchers are still there.
        tick(59800);
        assertEquals("Ana", value("Rooms/" + room + "/BuscadorUm"));
        assertNull(value("Rooms/" + room + "/Functions/Challenge"));

        // By 60100 ms Ana's app has written Aceito (entry 1, after the initial null), then the
        // full start with herself as challenger, set the beat and removed both searcher keys.
        tick(300);
        Map<?, ?> f = (Map<?, ?>) value("Rooms/" + room + "/Functions");
        assertEquals("[Desafio][Aceito][Desafiado=Bia][Desafiador=Ana-]", challenge.get(1));
        assertEquals(true, f.get("Batalha"));
        assertEquals(1L, f.get("Round"));
        assertEquals("fb1", f.get("IDesafiador"));
        assertEquals("[Batalha][Iniciada][Desafiado=Bia][Desafiador=Ana-]", f.get("Challenge"));
        assertEquals(Etc.getBeaturl(), value("Rooms/" + room + "/Beat"));
        assertNull(value("Rooms/" + room + "/BuscadorUm"));
        assertNull(value("Rooms/" + room + "/BuscadorDois"));
    }
}

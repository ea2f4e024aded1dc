/*
 * Exercises StatsActivity's lobby against the test database: listing, creating, searching and
 * deleting rooms; the friends tab with online state, row menu and deletion; the ranking tab's
 * order, colours and add-friend; and matchmaking through the Aguardando queue. Each test seeds
 * database paths with ref and user. start then opens the lobby as fb1, named Ana, and lets the
 * first reads and up to one second of delayed work run. Views are read back through rows, which
 * lays a list out on a tall area so every adapter item gets a child view. shown joins each row's
 * non-button texts, and started and extra check the screen the lobby opens.
 */
package renrodex.rapcage;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import renrodex.rapcage.activities.StatsActivity;
import renrodex.rapcage.activities.TBattleActivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Lobby jobs 8-11: rooms, friends, ranking and matchmaking, run through StatsActivity. */
@RunWith(RobolectricTestRunner.class)
public class StatsLobbyTest {

    /**
     * The profile picture URL the lobby must pass on for the Facebook user fb1 set in start.
     */
    private static final String PIC = "https://graph.facebook.com/fb1/picture?width=250&height=250";
    /**
     * The lobby under test, set by start and null until then.
     */
    private StatsActivity a;

    @Before
    public void setUp() {
        Host.setUp();
    }

    /**
     * Path relative to the database root; slashes make nested children, e.g. Users/u2/Nome.
     */
    private static DatabaseReference ref(String path) {
        return FirebaseDatabase.getInstance().getReference().child(path);
    }
    /**
     * Advances the main looper's clock by ms and runs what falls due, whereas Host.idle runs only
     * what is due now.
     */
    private static void idle(int ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void user(String id, String nome, int v, int d) {
        ref("Users/" + id + "/Nome").setValue(nome);
        ref("Users/" + id + "/Vitorias").setValue(v);
        ref("Users/" + id + "/Derrotas").setValue(d);
        ref("Users/" + id + "/URLPROFILEPIC").setValue("https://p/" + nome);
    }

    /** A Facebook user "fb1" named Ana, permissions granted, opens the lobby as the login screen would. */
    private void start() {
        // Sets fb1 as the current Facebook token, grants the three permissions up front, and names
        // fb1 Ana, which the lobby later passes on as user_name.
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        AccessToken.setCurrentAccessToken(new AccessToken("t", null, "fb1"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ref("Users/fb1/Nome").setValue("Ana");
        // Host.idle delivers the first database events, and the extra second runs anything the
        // lobby posted with a delay.
        a = Robolectric.buildActivity(StatsActivity.class).setup().get();
        Host.idle();
        idle(1000);
    }

    private TextView text(int id) {
        return (TextView) a.findViewById(id);
    }

    /**
     * Runs anything posted within a second of the text change, so the filter has applied before
     * rows are read.
     */
    private void search(String q) {
        text(R.id.edtPesquisar).setText(q);
        idle(1000);
    }

    private void tab(int id) {
        a.findViewById(id).performClick();
        idle(1000);
    }

    /** The rows the list shows, laid out on a tall screen. */
    private List<View> rows(int listId) {
        ListView l = (ListView) a.findViewById(listId);
        // An exact 600 by 3000 area makes a ListView with no screen create a child for each item.
        // The count check below fails if the list would need scrolling.
        l.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        l.layout(0, 0, 600, 3000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < l.getChildCount(); i++) rows.add(l.getChildAt(i));
        assertEquals(l.getAdapter().getCount(), rows.size());
        return rows;
    }

    /** Each row's texts joined, e.g. "sala1 3". */
    private List<String> shown(int listId) {
        List<String> out = new ArrayList<>();
        for (View row : rows(listId)) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
                View v = ((ViewGroup) row).getChildAt(i);
                // Buttons are TextViews too, so they are left out; texts are joined by single
                // spaces, e.g. place, name, wins and losses give "1º Davi 9 0".
                if (v instanceof TextView && !(v instanceof android.widget.Button)) sb.append(sb.length() > 0 ? " " : "").append(((TextView) v).getText());
            }
            out.add(sb.toString());
        }
        return out;
    }

    private Intent started() {
        // Pops the next started screen and requires it to be the battle screen; if nothing was
        // started, this fails on the null Intent.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(TBattleActivity.class.getName(), i.getComponent().getClassName());
        return i;
    }

    private static String extra(Intent i, String key) {
        // String.valueOf turns any extra into text, and a missing key into "null".
        return String.valueOf(i.getExtras().get(key));
    }

    @Test
    public void roomsAreListedAndARoomIsOpenedOrCreatedAndJoined() {
        // sala1 has an Online count of 3, and nova holds an empty string, which the list shows as
        // 0.
        ref("Rooms/sala1/Online").setValue(3);
        ref("Rooms/nova").setValue("");
        start();
        List<String> shown = shown(R.id.lstSalas);
        assertEquals(2, shown.size());
        assertTrue(shown.contains("sala1 3") && shown.contains("nova 0"));

        // The row is found by its text because the list order is not asserted.
        rows(R.id.lstSalas).get(shown.indexOf("sala1 3")).performClick();
        Intent i = started();
        assertEquals("sala1", extra(i, "room_name"));
        assertEquals("Ana", extra(i, "user_name"));
        assertEquals(PIC, extra(i, "profile_picture"));

        // Creating minha writes an empty string at Rooms/minha, opens that room as Ana and
        // finishes the lobby.
        text(R.id.edtSala).setText("minha");
        a.findViewById(R.id.btnCriar).performClick();
        Host.idle();
        assertEquals("", Host.read("Rooms/minha"));
        i = started();
        assertEquals("minha", extra(i, "room_name"));
        assertEquals("Ana", extra(i, "user_name"));
        assertEquals(PIC, extra(i, "profile_picture"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void roomNamesWithRefusedSymbolsOrTakenAreNotCreatedAndEmptyRoomsAreDeleted() {
        // Rooms with Online 0 or -1 are deleted when the lobby loads, leaving only sala1 listed.
        ref("Rooms/sala1/Online").setValue(3);
        ref("Rooms/vazia/Online").setValue(0);
        ref("Rooms/caiu/Online").setValue(-1);
        start();
        assertNull(Host.read("Rooms/vazia"));
        assertNull(Host.read("Rooms/caiu"));
        assertEquals(1, shown(R.id.lstSalas).size());

        // Each name holds one refused symbol; none may add a room or open a screen, so the room
        // count stays 1.
        for (String bad : new String[]{"a.b", "a$b", "a#b", "a[b", "a]b", "a,b", "a/b"}) {
            text(R.id.edtSala).setText(bad);
            a.findViewById(R.id.btnCriar).performClick();
            Host.idle();
            assertEquals(1, ((java.util.Map<?, ?>) Host.read("Rooms")).size());
            assertNull(shadowOf(a).getNextStartedActivity());
        }
        // An existing name gives the toast, and the lobby neither opens a room nor finishes.
        text(R.id.edtSala).setText("sala1");
        a.findViewById(R.id.btnCriar).performClick();
        Host.idle();
        assertEquals("OPS !!! Já existe uma sala com esse nome !", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
    }

    @Test
    public void roomSearchFiltersAndClearingBringsAllBackAlsoAfterAnUpdate() {
        ref("Rooms/sala1/Online").setValue(3);
        ref("Rooms/Batalha/Online").setValue(2);
        ref("Rooms/nova").setValue("");
        start();
        // sala2 arrives after the lobby is open, so the search must also cover data from a later
        // update.
        ref("Rooms/sala2/Online").setValue(1);
        Host.idle();
        assertEquals(4, shown(R.id.lstSalas).size());
        // Upper-case SA still finds sala1 and sala2, so case is ignored, while Batalha and nova
        // drop out.
        search("SA");
        List<String> shown = shown(R.id.lstSalas);
        assertEquals(2, shown.size());
        assertTrue(shown.contains("sala1 3") && shown.contains("sala2 1"));
        search("sala1");
        assertEquals(1, shown(R.id.lstSalas).size());
        search("sala"); // a shorter query finds again what the longer one hid
        assertEquals(2, shown(R.id.lstSalas).size());
        search("");
        assertEquals(4, shown(R.id.lstSalas).size());
    }

    @Test
    public void friendsShowOnlineOrOfflineAndTheRowMenuJoinsTheOnlineFriendsRoom() {
        user("u2", "Bruno", 5, 1);
        user("u3", "Carla", 2, 2);
        // Only Bruno has a Room, which is what differs between the online and the offline friend.
        ref("Users/u2/Room").setValue("sala1");
        // Friends are keyed by name, with the picture URL as the value.
        ref("Users/fb1/Friends/Bruno").setValue("https://p/Bruno");
        ref("Users/fb1/Friends/Carla").setValue("https://p/Carla");
        start();
        tab(R.id.txtMigos);
        assertEquals(View.VISIBLE, a.findViewById(R.id.pgnMigos).getVisibility());
        List<String> shown = shown(R.id.lstMigos);
        assertEquals(2, shown.size());
        View bruno = rows(R.id.lstMigos).get(shown.indexOf("Bruno"));
        View carla = rows(R.id.lstMigos).get(shown.indexOf("Carla"));
        assertEquals(R.drawable.online, shadowOf(((ImageView) bruno.findViewById(R.id.status)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.offline, shadowOf(((ImageView) carla.findViewById(R.id.status)).getDrawable()).getCreatedFromResId());

        // item4 only shows a toast; item5 joins the friend's room sala1 as Ana and finishes the
        // lobby.
        menu(bruno, R.id.item4);
        assertEquals("Em Breve !!!", ShadowToast.getTextOfLatestToast());
        menu(bruno, R.id.item5);
        Intent i = started();
        assertEquals("sala1", extra(i, "room_name"));
        assertEquals("Ana", extra(i, "user_name"));
        assertEquals(PIC, extra(i, "profile_picture"));
        assertTrue(a.isFinishing());
    }

    /**
     * Opens the row's popup, fires one item on the latest popup menu, then drains the looper.
     */
    private void menu(View row, int item) {
        row.findViewById(R.id.popupOpen).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
        Host.idle();
    }

    @Test
    public void offlineFriendCannotBeJoinedDeletingAsksFirstAndSearchFiltersOnEveryVisit() {
        user("u2", "Bruno", 5, 1);
        user("u3", "Carla", 2, 2);
        ref("Users/fb1/Friends/Bruno").setValue("https://p/Bruno");
        ref("Users/fb1/Friends/Carla").setValue("https://p/Carla");
        start();
        tab(R.id.txtMigos);
        List<String> shown = shown(R.id.lstMigos);
        View carla = rows(R.id.lstMigos).get(shown.indexOf("Carla"));
        // Carla has no Room, so joining her is refused with a toast and nothing opens.
        menu(carla, R.id.item5);
        assertEquals("Ops !!! Seu amigo(a) precisa estar online.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        // item6 asks first: Carla stays until the dialog's positive button is pressed, and then
        // only her entry is removed.
        menu(carla, R.id.item6);
        android.support.v7.app.AlertDialog ask = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("https://p/Carla", Host.read("Users/fb1/Friends/Carla"));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertNull(Host.read("Users/fb1/Friends/Carla"));
        assertEquals("https://p/Bruno", Host.read("Users/fb1/Friends/Bruno"));

        // Davi is added while the lobby is open, and the loop checks over two tab visits that the
        // list (Bruno and Davi) and its filter stay right.
        ref("Users/fb1/Friends/Davi").setValue("https://p/Davi");
        user("u4", "Davi", 0, 0);
        for (int visit = 0; visit < 2; visit++) {
            tab(R.id.txtSalas);
            tab(R.id.txtMigos);
            assertEquals(2, shown(R.id.lstMigos).size());
            search("dav");
            assertEquals(java.util.Collections.singletonList("Davi"), shown(R.id.lstMigos));
            search("");
            assertEquals(2, shown(R.id.lstMigos).size());
        }
    }

    @Test
    public void rankingOrdersByWinsMinusLossesWithColouredPlacesAndAddsAFriend() {
        // By wins minus losses, Davi scores 9, Bruno 4, Carla 1, Ana 0 with no stats, and Eva -2,
        // which gives the order asserted below.
        user("u2", "Bruno", 5, 1);
        user("u3", "Carla", 3, 2);
        user("u4", "Davi", 9, 0);
        user("u5", "Eva", 1, 3);
        start();
        tab(R.id.txtRank);
        assertEquals(View.VISIBLE, a.findViewById(R.id.pgnRank).getVisibility());
        List<String> shown = shown(R.id.lstRank);
        assertEquals(5, shown.size());
        assertEquals("1º Davi 9 0", shown.get(0));
        assertEquals("2º Bruno 5 1", shown.get(1));
        assertEquals("3º Carla 3 2", shown.get(2));
        assertEquals("4º Ana 0 0", shown.get(3));
        assertEquals("5º Eva 1 3", shown.get(4));
        // The first three places each have their own colour, and the rest are white.
        int[] colours = {Color.parseColor("#ffd11a"), Color.parseColor("#bfbfbf"), Color.parseColor("#e67300"), Color.WHITE, Color.WHITE};
        List<View> rows = rows(R.id.lstRank);
        for (int n = 0; n < 5; n++) {
            assertEquals(colours[n], ((TextView) rows.get(n).findViewById(R.id.txtcolocado)).getCurrentTextColor());
        }
        // addfriend on Bruno's row writes his picture URL under fb1's Friends, keyed by his name.
        rows.get(1).findViewById(R.id.addfriend).performClick();
        Host.idle();
        assertEquals("https://p/Bruno", Host.read("Users/fb1/Friends/Bruno"));
    }

    @Test
    public void rankingSearchFiltersAndClearingBringsAllBackOnEveryUse() {
        user("u2", "Bruno", 5, 1);
        user("u3", "Carla", 2, 2);
        user("u5", "Eva", 1, 3);
        start();
        tab(R.id.txtRank);
        // Each query, in lower or upper case, leaves one row containing it, and clearing must
        // bring back all four players, Ana included, every time.
        for (String q : new String[]{"br", "EV"}) {
            assertEquals(4, shown(R.id.lstRank).size());
            search(q);
            List<String> shown = shown(R.id.lstRank);
            assertEquals(1, shown.size());
            assertTrue(shown.get(0).toLowerCase().contains(q.toLowerCase()));
            search("");
        }
        assertEquals(4, shown(R.id.lstRank).size());
    }

    @Test
    public void matchmakingWaitsThenBothOpenTheRoomWhenAnotherPlayerJoins() {
        start();
        // A join that came after its waiting entry was gone: it has no BuscadorUm.
        ref("Aguardando/Caio/BuscadorDois").setValue("Bruno");
        // With no entry holding a BuscadorUm, searching queues Ana as first seeker and opens
        // nothing.
        a.findViewById(R.id.btnBuscar).performClick();
        Host.idle();
        assertEquals("Ana", Host.read("Aguardando/Ana/BuscadorUm"));
        assertNull(shadowOf(a).getNextStartedActivity());

        // Another player filling BuscadorDois makes Ana open "Ana X Bruno", seeker one first. Her
        // queue entry is removed, while Caio's stray entry is left alone.
        ref("Aguardando/Ana/BuscadorDois").setValue("Bruno");
        Host.idle();
        Intent i = started();
        assertEquals("Ana X Bruno", extra(i, "room_name"));
        assertEquals("Ana", extra(i, "user_name"));
        assertEquals("Ana", extra(i, "buscador_um"));
        assertEquals("Bruno", extra(i, "buscador_dois"));
        assertEquals(PIC, extra(i, "profile_picture"));
        assertNull(Host.read("Aguardando/Ana"));
        assertEquals("Bruno", Host.read("Aguardando/Caio/BuscadorDois"));
    }

    @Test
    public void matchmakingJoinsAWaitingPlayerAndOpensTheRoomOfBoth() {
        start();
        // Bruno is waiting, so Ana's search fills his BuscadorDois and creates "Bruno X Ana" with
        // both seekers, without queueing her own entry.
        ref("Aguardando/Bruno/BuscadorUm").setValue("Bruno");
        a.findViewById(R.id.btnBuscar).performClick();
        Host.idle();
        assertEquals("Ana", Host.read("Aguardando/Bruno/BuscadorDois"));
        assertEquals("Bruno", Host.read("Rooms/Bruno X Ana/BuscadorUm"));
        assertEquals("Ana", Host.read("Rooms/Bruno X Ana/BuscadorDois"));
        assertNull(Host.read("Aguardando/Ana"));
        Intent i = started();
        assertEquals("Bruno X Ana", extra(i, "room_name"));
        assertEquals("Ana", extra(i, "user_name"));
        assertEquals("Bruno", extra(i, "buscador_um"));
        assertEquals("Ana", extra(i, "buscador_dois"));
        assertEquals(PIC, extra(i, "profile_picture"));

        // Back in this lobby with no one waiting, a new search puts Ana in the queue.
        ref("Aguardando").removeValue();
        a.findViewById(R.id.btnBuscar).performClick();
        Host.idle();
        assertEquals("Ana", Host.read("Aguardando/Ana/BuscadorUm"));
    }

    @Test
    public void cancellingTheSearchRemovesTheEntryAndIgnoresLaterJoins() {
        start();
        a.findViewById(R.id.btnBuscar).performClick();
        Host.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Ana", Host.read("Aguardando/Ana/BuscadorUm"));
        // The negative button closes the dialog and removes Ana's entry, which leaves Aguardando
        // empty.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle();
        assertFalse(dialog.isShowing());
        assertNull(Host.read("Aguardando"));
        // A player who starts waiting afterwards is not joined, so the cancelled search no longer
        // acts on queue changes.
        ref("Aguardando/Bruno/BuscadorUm").setValue("Bruno");
        Host.idle();
        assertNull(Host.read("Aguardando/Bruno/BuscadorDois"));
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}

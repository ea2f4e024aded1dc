/*
 * Drives TBattleActivity under Robolectric against the Firebase database and storage, the Agora
 * engine and shadowed media players. It checks the beat picker, room chat, voice meter and beat
 * restart, outside links, low-memory handling and leaving. Each test calls open(), which seeds
 * another member and launches the room; helpers then click views, advance the main looper and read
 * the database through listeners. battle() writes a whole battle state as another device would and
 * pauses the choreographer, so from then on time passes only through idle(). Private state is read
 * only through preview(), which reaches the battle fragment's player by reflection.
 */
package renrodex.rapcage;

import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import pl.bclogic.pulsator4droid.library.PulsatorLayout;
import renrodex.rapcage.activities.TBattleActivity;
import renrodex.rapcage.fragments.fragment_tbattle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Battle room jobs 19, 20, 22 and 23: beat picker, chat, voice, links and low memory. */
@RunWith(RobolectricTestRunner.class)
public class BattleRoomToolsTest {

    /** A battle "bia" accepted: "ana", the challenger, raps first. */
    private static final String ANA_RAPS = "[Batalha][Iniciada][Desafiado=bia][Desafiador=ana-]";
    /**
     * Set by open() for each test; the controller also runs the pause, stop and destroy sequence
     * when the room is left.
     */
    private ActivityController<TBattleActivity> controller;
    private TBattleActivity activity;

    @Before
    public void setUp() {
        Host.setUp();
        // The beat previews last 30 s.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        // Signs in as Facebook id fb1, which is why the user and room member paths below use fb1.
        AccessToken.setCurrentAccessToken(new AccessToken("tok", null, "fb1"));
    }

    /** Opens the room as the lobby does, with "bia" (another device) already in it. */
    private void open() {
        // Bia is written before launch, so the room finds her as a present member as soon as it
        // starts listening.
        ref("Rooms/Sala/Users/fb2/Nome").setValue("bia");
        ref("Rooms/Sala/Users/fb2/PROFILEPICURL").setValue("https://example.com/bia.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TBattleActivity.class)
                .putExtra("room_name", "Sala").putExtra("user_name", "ana")
                .putExtra("profile_picture", "https://example.com/ana.png");
        // setup() runs the activity through create, start and resume; the 100 ms idle then
        // delivers the database and engine callbacks the room posted.
        controller = Robolectric.buildActivity(TBattleActivity.class, intent).setup();
        activity = controller.get();
        idle(100);
    }

    /**
     * Runs the main looper's queued and delayed tasks that fall within the span; the helpers below
     * rely on it to deliver database listener calls.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Each click is followed by 50 ms of idle, so the work and writes the click posts land before
     * the test asserts.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        idle(50);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * Reads the battle fragment's private field mpp, an array of players, and returns element 0 as
     * the preview player; fails the test when no fragment_tbattle is attached.
     */
    private MediaPlayer preview() throws Exception {
        Field field = fragment_tbattle.class.getDeclaredField("mpp");
        field.setAccessible(true);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof fragment_tbattle) return ((MediaPlayer[]) field.get(f))[0];
        }
        throw new AssertionError("no battle tab");
    }

    /**
     * Maps the shadow player's source resource id back to its raw resource name, such as
     * darkwoods_prev for the first beat.
     */
    private String previewName() throws Exception {
        return activity.getResources().getResourceEntryName(shadowOf(preview()).getSourceResId());
    }

    private static DatabaseReference ref(String path) {
        return FirebaseDatabase.getInstance().getReference(path);
    }

    /** Every value the path takes from now on (the first is its current value). */
    private static List<Object> watch(String path) {
        final List<Object> values = new ArrayList<>();
        // The listener is never removed, so the list keeps growing for the rest of the test; the
        // 50 ms idle lets the current value arrive as entry 0.
        ref(path).addValueEventListener(new ValueEventListener() {
            public void onDataChange(DataSnapshot s) {
                values.add(s.getValue());
            }

            public void onCancelled(DatabaseError e) {
            }
        });
        idle(50);
        return values;
    }

    private static Object read(String path) {
        // Takes the newest entry after the idle, which is the path's current value; null when the
        // path is absent.
        List<Object> values = watch(path);
        return values.get(values.size() - 1);
    }

    /** The server's content: an uploaded beat, and its download URL. */
    private static String upload(String path) throws Exception {
        // A three-byte temporary file is enough for storage to hold an object at the path; each
        // idle lets the upload and then the URL task finish before getResult is read.
        File file = File.createTempFile("beat", ".mp3");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        FirebaseStorage.getInstance().getReference(path).putFile(Uri.fromFile(file));
        idle(50);
        Task<Uri> url = FirebaseStorage.getInstance().getReference(path).getDownloadUrl();
        idle(50);
        return url.getResult().toString();
    }

    /** Another device's battle write: the whole Functions state at once. */
    private static void battle(String challenge) {
        // The battle's pulse animations never end, and vsync advances the clock by itself: idling
        // would run the battle's timers to their end. From here the clock moves only when told to.
        ShadowChoreographer.setPaused(true);
        // This is the room beat that the last beat-picker check expects Etc.beaturl to fall back
        // to.
        ref("Rooms/Sala/Beat").setValue("https://example.com/beat.mp3");
        Map<String, Object> functions = new HashMap<>();
        functions.put("Batalha", true);
        functions.put("Round", 1);
        functions.put("Challenge", challenge);
        // updateChildren writes the three keys in one update, so listeners on Functions see
        // Batalha, Round and Challenge together rather than one at a time.
        ref("Rooms/Sala/Functions").updateChildren(functions);
    }

    private static void volume(int total) {
        // Feeds the engine's event handler a volume report with no per-speaker entries, carrying
        // only the total level.
        RtcEngine.getCurrentEngine().getHandler().onAudioVolumeIndication(new IRtcEngineEventHandler.AudioVolumeInfo[0], total);
    }

    private static void volumes(int total, int times) {
        for (int i = 0; i < times; i++) volume(total);
    }

    /**
     * One character per volume bar, in order: '|' when visible and '.' otherwise, so three lit
     * bars read "|||..".
     */
    private String bars() {
        StringBuilder lit = new StringBuilder();
        for (int id : new int[]{R.id.v, R.id.vv, R.id.vvv, R.id.vvvv, R.id.vvvvv}) {
            lit.append(visibility(id) == View.VISIBLE ? '|' : '.');
        }
        return lit.toString();
    }

    /**
     * Types into the chat box and presses send; the idle inside click lets the push reach the
     * database.
     */
    private void send(String message) {
        ((EditText) activity.findViewById(R.id.edtChat)).setText(message);
        click(R.id.btnEnviar);
    }

    @Test
    public void beatPickerPlaysThePreviewsAndChoosesTheServersBeat() throws Exception {
        // Glock is uploaded before the room opens, so choosing it must yield exactly this download
        // URL.
        String glock = upload("beats/Glock.mp3");
        open();

        // The radio opens on the first beat, already previewing it, with no Back arrow on that
        // first entry.
        click(R.id.raDIN);
        assertEquals("Dark Woods", text(R.id.radinTPainel));
        assertEquals("darkwoods_prev", previewName());
        assertTrue(preview().isPlaying());
        assertEquals(View.GONE, visibility(R.id.radinTBack));
        // The swap of panel and radio button is only checked after 2000 ms of idle.
        idle(2000);
        assertEquals(View.VISIBLE, visibility(R.id.radioT));
        assertEquals(View.GONE, visibility(R.id.raDIN));

        click(R.id.radinTNext);
        assertEquals("Glock", text(R.id.radinTPainel));
        assertEquals("glock_prev", previewName());
        assertTrue(preview().isPlaying());
        assertTrue(text(R.id.songname).contains("Song : Glock"));
        assertEquals(View.VISIBLE, visibility(R.id.radinTBack));

        // Choosing sets Etc.beaturl to the uploaded URL and stops the preview; 2000 ms later the
        // panel is gone and the radio button is back.
        click(R.id.btnEscolherBeat);
        assertEquals(glock, Etc.beaturl);
        assertFalse(preview().isPlaying());
        idle(2000);
        assertEquals(View.GONE, visibility(R.id.radioT));
        assertEquals(View.VISIBLE, visibility(R.id.raDIN));
    }

    @Test
    public void beatPickerStepsThroughAllBeatsCancelsAndKeepsTheBeatOnceABattleStarted() throws Exception {
        upload("beats/Glock.mp3");
        open();
        String before = Etc.beaturl;
        click(R.id.raDIN);
        idle(2000);
        // Expected order of the 21 beats. Each preview name is derived from its title, e.g.
        // "Distant Ft Russ" lowercased with spaces removed gives distantftruss_prev.
        String[] names = {"Dark Woods", "Glock", "Good Night", "KIT SUNE", "SKIES", "Nacho", "Dreams",
                "Distant Ft Russ", "Boogeyman", "Bad Habits", "Trap Zone", "Ballas", "Joker", "Underground",
                "Reggae Hip Hop", "Latin", "Street Night", "Driver", "OldSchool", "Funk2k17", "Medley"};
        // Starts at index 1 because the radio opens on Dark Woods; 20 Next clicks reach Medley,
        // where Next hides and the author reads TRADICIONAL.
        for (int i = 1; i < names.length; i++) {
            click(R.id.radinTNext);
            assertEquals(names[i], text(R.id.radinTPainel));
            assertEquals(names[i].toLowerCase().replace(" ", "") + "_prev", previewName());
            assertTrue(text(R.id.songname).contains(names[i]));
        }
        assertEquals(View.GONE, visibility(R.id.radinTNext));
        assertTrue(text(R.id.beatauthor).contains("TRADICIONAL"));
        // Walks back from index 19 to 0, checking titles and previews again, ending at Dark Woods
        // with Back hidden and Next shown.
        for (int i = names.length - 2; i >= 0; i--) {
            click(R.id.radinTBack);
            assertEquals(names[i], text(R.id.radinTPainel));
            assertEquals(names[i].toLowerCase().replace(" ", "") + "_prev", previewName());
        }
        assertEquals(View.GONE, visibility(R.id.radinTBack));
        assertEquals(View.VISIBLE, visibility(R.id.radinTNext));

        // Cancel closes the radio and stops the preview; the radio opens again at the first beat.
        click(R.id.radinTNext);
        click(R.id.btnCancelarBeat);
        assertFalse(preview().isPlaying());
        idle(2000);
        assertEquals(View.GONE, visibility(R.id.radioT));
        // Cancelling leaves Etc.beaturl at the value it held when the room opened.
        assertEquals(before, Etc.beaturl);
        click(R.id.raDIN);
        assertEquals("Dark Woods", text(R.id.radinTPainel));
        assertEquals("darkwoods_prev", previewName());
        assertTrue(preview().isPlaying());
        idle(2000);

        // Glock is chosen just as this user's battle starts: its URL is dropped, the room's beat stays.
        click(R.id.radinTNext);
        // battle() makes ana, the signed-in user, the challenger who raps first, before the choice
        // is confirmed.
        battle(ANA_RAPS);
        click(R.id.btnEscolherBeat);
        // The expected URL is the room beat battle() wrote, not Glock's.
        assertEquals("https://example.com/beat.mp3", Etc.beaturl);
    }

    @Test
    public void chatSendsAndShowsEveryonesMessagesInTheirColours() {
        open();
        // The palette expands from the colours button and collapses once a colour is picked;
        // color2 is saved as #ff0066 in the message.
        click(R.id.colors);
        assertEquals(View.VISIBLE, visibility(R.id.colorsExpanded));
        click(R.id.color2);
        assertEquals(View.GONE, visibility(R.id.colorsExpanded));
        assertEquals(View.VISIBLE, visibility(R.id.colors));

        send("oi gente");
        // MSG holds pushed children under generated keys, so the single message is reached through
        // the map's values.
        Map<?, ?> messages = (Map<?, ?>) read("Rooms/Sala/MSG");
        assertEquals(1, messages.size());
        Map<?, ?> message = (Map<?, ?>) messages.values().iterator().next();
        assertEquals("ana", message.get("name"));
        assertEquals("oi gente", message.get("msg"));
        assertEquals("#ff0066", message.get("color"));
        assertEquals("", text(R.id.edtChat));

        Map<String, Object> other = new HashMap<>();
        other.put("name", "bia");
        other.put("msg", "ola");
        other.put("color", "#1a8cff");
        // Bia's message is pushed straight to the database, as her device would, to check that it
        // reaches this screen.
        ref("Rooms/Sala/MSG").push().updateChildren(other);
        idle(50);
        CharSequence chat = ((TextView) activity.findViewById(R.id.txtChattest)).getText();
        // Each line is the name, ":> ", the message, a space and a newline, in arrival order.
        assertEquals("ana:> oi gente \nbia:> ola \n", chat.toString());
        Spanned spans = (Spanned) chat;
        StringBuilder colours = new StringBuilder();
        // Collects each coloured span as text=rgb; masking with 0xffffff drops the alpha byte, so
        // names carry the sender's colour and messages white.
        for (ForegroundColorSpan span : spans.getSpans(0, chat.length(), ForegroundColorSpan.class)) {
            colours.append(chat.subSequence(spans.getSpanStart(span), spans.getSpanEnd(span)))
                    .append('=').append(Integer.toHexString(span.getForegroundColor() & 0xffffff)).append(' ');
        }
        assertEquals("ana=ff0066 oi gente=ffffff bia=1a8cff ola=ffffff ", colours.toString());

        // An empty message only raises a toast and writes nothing, so MSG still holds two
        // children.
        send("");
        assertEquals("Digite uma mensagem", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ((Map<?, ?>) read("Rooms/Sala/MSG")).size());
    }

    @Test
    public void voiceLightsTheBarsAndALongLoudStretchRestartsTheBeat() {
        open();
        RtcEngine engine = RtcEngine.getCurrentEngine();
        // The engine joined a channel named after the room.
        assertEquals("Sala", engine.getChannel());
        // Paired arrays: total 10 lights no bar, 75 one, 120 two, 175 three, 225 four and 255 all
        // five.
        String[] lit = {".....", "|....", "||...", "|||..", "||||.", "|||||"};
        int[] totals = {10, 75, 120, 175, 225, 255};
        for (int i = 0; i < totals.length; i++) {
            volume(totals[i]);
            idle(50);
            assertEquals(lit[i], bars());
        }

        battle(ANA_RAPS);
        idle(50);
        assertTrue(((PulsatorLayout) activity.findViewById(R.id.pulsatorDesafiador)).isStarted());
        // Entry 0 is FixNoise's value when watched; a restart shows up as later entries.
        List<Object> fixNoise = watch("Rooms/Sala/FixNoise");
        // A known mixing position lets a restart be told apart from an untouched beat.
        engine.setAudioMixingPosition(5000);
        // Each quiet report of 100 breaks the loud run, so two runs of 199 reports at 255 leave
        // FixNoise and the position unchanged.
        volume(100);
        volumes(255, 199);
        volume(100);
        volumes(255, 199);
        idle(50);
        assertEquals(1, fixNoise.size());
        assertEquals(5000, engine.getAudioMixingCurrentPosition());
        // The 200th loud report in a row triggers the restart: FixNoise is set to the room beat
        // and then cleared, and the engine mixes that beat again at 43000.
        volume(255);
        idle(50);
        assertEquals("https://example.com/beat.mp3", fixNoise.get(1));
        assertNull(fixNoise.get(fixNoise.size() - 1));
        assertTrue(engine.isMixing());
        assertEquals("https://example.com/beat.mp3", engine.getMixingFile());
        assertEquals(43000, engine.getAudioMixingCurrentPosition());

        // The refresh button performs the same restart by hand, moving the position from 7000 back
        // to 43000.
        engine.setAudioMixingPosition(7000);
        click(R.id.btnrefresh);
        assertEquals(43000, engine.getAudioMixingCurrentPosition());

        // An error event from the engine makes the room destroy it and create a new engine joined
        // to the same channel.
        engine.getHandler().onError(17);
        idle(50);
        RtcEngine again = RtcEngine.getCurrentEngine();
        assertNotSame(engine, again);
        assertTrue(engine.isDestroyed());
        assertEquals("Sala", again.getChannel());
    }

    @Test
    public void beatMakersLinksLowMemoryAndLeavingTheRoom() {
        open();
        click(R.id.raDIN);
        // Ten Next clicks from Dark Woods land on index 10, Trap Zone, whose two link buttons open
        // ACTION_VIEW intents for its maker's pages.
        for (int i = 0; i < 10; i++) click(R.id.radinTNext);
        assertEquals("Trap Zone", text(R.id.radinTPainel));
        click(R.id.scpage);
        Intent sc = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sc.getAction());
        assertEquals("https://soundcloud.com/vrnt-music", sc.getDataString());
        click(R.id.ytchannel);
        assertEquals("https://www.youtube.com/channel/vrnt", shadowOf(activity).getNextStartedActivity().getDataString());

        battle(ANA_RAPS);
        idle(50);
        PulsatorLayout pulse = activity.findViewById(R.id.pulsatorDesafiador);
        assertTrue(pulse.isStarted());
        // A moderate trim leaves the pulse running, while a low-memory trim stops it.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE);
        assertTrue(pulse.isStarted());
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        assertFalse(pulse.isStarted());

        // Presence written on entry is checked first, so the removals after leaving carry meaning.
        assertEquals("Sala", read("Users/fb1/Room"));
        // Kept before destroy so the chat view can still be read once the activity is gone.
        TextView chat = activity.findViewById(R.id.txtChattest);
        // Destroying the screen removes the member entry and the user's room, and writes false for
        // ana under Boolean.
        controller.pause().stop().destroy();
        idle(50);
        assertNull(read("Rooms/Sala/Users/fb1"));
        assertNull(read("Users/fb1/Room"));
        assertEquals(Boolean.FALSE, read("Rooms/Sala/Boolean/ana"));
        // The room's chat no longer reaches the closed screen.
        Map<String, Object> message = new HashMap<>();
        message.put("name", "bia");
        message.put("msg", "oi");
        message.put("color", "#1a8cff");
        ref("Rooms/Sala/MSG").push().updateChildren(message);
        idle(50);
        assertEquals("", chat.getText().toString());
    }
}

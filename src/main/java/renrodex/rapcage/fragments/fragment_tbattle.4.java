package renrodex.rapcage.fragments;
import android.content.ComponentCallbacks2;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import renrodex.rapcage.R;
import com.facebook.FacebookSdk;
import io.agora.rtc.RtcEngine;

/**
 * Battle screen that shows beat credits and runs the round countdowns, the battle timer and beat
 * mixing through the Agora RtcEngine.
 */
public class fragment_tbattle extends Fragment implements ComponentCallbacks2 {


    /**
     * Static, so one value is shared by every instance of this fragment.
     */
    private static int tamanhoTela;

    private RtcEngine mRtcEngine;

    long timesync;


    RelativeLayout colors;

    TextView  radinPainel, txtCounter2, songname;
    EditText edtChat;
    String beatUrll,scpageName,ytChannelName;
    LinearLayout raDIN;
    /**
     * Static flags are shared by all instances and outlive any single fragment.
     */
    static Boolean xterceiro;
    static Boolean placarusado, placarusadois, pontossetadosvitorias, pontossetadosderrotas;
    Boolean progressall, progresss, progress, resultado, cancelada, batalha, first;
    Boolean joined, votou, segundo, terceiroone, terceirotwo, msg004, msg003, msg002, msg001;

    TextView beatauthor;
    Button btnEnviar;
    ImageView ytchannel, scpage;
    RelativeLayout garrow, radioT;
    /**
     * Kept as fields so a new batalha call can cancel timers still running from the previous one.
     */
    CountDownTimer cdtfifteen, cdtfourteen, cdtthirteen;
    int cdterceito;
    /**
     * Static round counters are shared across instances and reset to 0 only when a battle is
     * cancelled.
     */
    static long tRound, round;

        /**
         * Fills the producer and song labels and the two link targets for beat name s. The match
         * is exact and case-sensitive, and a null s throws NullPointerException.
         */
        public void escrevercreditos(String s){
            switch(s) {
                case "Medley":
                    // Both link icons are hidden for this beat, but the link names are still set,
                    // so the getters always reflect the last beat shown.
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
                    // This beat hides only the SoundCloud icon and keeps the YouTube one.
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
                // Any unlisted name still gets the song label and the same producer and links as
                // several named cases.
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
     * Starts one round: it shows the countdown panel, schedules voting, primes the beat, and then
     * chains the countdown into the battle timer. When the timer ends, it restores the chat UI.
     */
    public void batalha() {

            txtCounter2.setVisibility(View.GONE);
            radinPainel.setVisibility(View.VISIBLE);
            radinPainel.setTextSize(23F);
            radinPainel.setTextColor(Color.parseColor("#ccff66"));

            // Cancelling the previous instance first keeps at most one pending voting callback
            // when batalha is called again before the old timer fires.
            if (cdtthirteen != null) {
                cdtthirteen.cancel();
            }

            // Fires registrarVotacao 5 s after batalha starts, independently of the countdown and
            // battle timers below, so voting is registered while the round timers are still
            // running.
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


            // Rounds below 3 get a 6 s countdown and then a 60 s battle. Later rounds skip the
            // countdown (timer1 = 0) and run 50 s.
            int timer1, timer2;
            if (getRound() < 3) {
                timer1 = 6000;
                timer2 = 60000;
            } else if (xterceiro) {
                timer1 = 0;
                timer2 = 50000;
            } else {
                // Same timings as the branch above. The only difference is the setXTerceiro call.
                timer1 = 0;
                timer2 = 50000;
                setXTerceiro();
            }

            // The beat is loaded, seeked to cdterceito milliseconds and paused here, so it only
            // becomes audible when the countdown finishes and resumes it. Stopping first keeps a
            // previous mix from overlapping the new one.
            if (getRound() < 3) {
                mRtcEngine.stopAudioMixing();
                // Arguments are loopback false, replace false and cycle -1, so the beat loops
                // until stopMixing and is mixed with the microphone rather than replacing it.
                mRtcEngine.startAudioMixing(getBeatUrll(), false, false, -1);
                mRtcEngine.adjustAudioMixingVolume(15);
                mRtcEngine.setAudioMixingPosition(cdterceito);
                mRtcEngine.pauseAudioMixing();
            }
            // With no countdown in these rounds, the beat plays and the local stream is unmuted at
            // once. It is not paused.
            if (getRound() >= 3 && gettRound() > 1) {
                mRtcEngine.startAudioMixing(getBeatUrll(), false, false, -1);
                mRtcEngine.adjustAudioMixingVolume(15);
                mRtcEngine.setAudioMixingPosition(cdterceito);
                mRtcEngine.muteLocalAudioStream(false);
            }


            if (cdtfourteen != null) {
                cdtfourteen.cancel();
            }
            final int bTimer = timer2;
            // countdown before the beat starts, then the battle timer
            cdtfourteen = new CountDownTimer(timer1, 100) {

                @Override
                public void onTick(long l) {
                    // Whole seconds left, truncated. A tick at l = 5,900 shows "5".
                    radinPainel.setText(l / 1000 + "");//6,5,4,3,2,1
                }

                @Override
                public void onFinish() {
                    // This checks the static tRound, while the setup above checks getRound(). The
                    // paused beat only resumes when tRound is below 3.
                    if (gettRound() < 3) {
                        mRtcEngine.resumeAudioMixing();
                        mRtcEngine.muteLocalAudioStream(false);
                    }
                    txtCounter2.setVisibility(View.VISIBLE);
                    radinPainel.setVisibility(View.GONE);
                    if (cdtfifteen != null) {
                        cdtfifteen.cancel();
                    }
                    // Built in the countdown's onFinish, so the battle timer starts only after the
                    // countdown ends. bTimer is copied to a final local because the anonymous
                    // class cannot read timer2.
                    cdtfifteen = new CountDownTimer(bTimer, 100) {

                        @Override
                        public void onTick(long l) {


                            // Whole seconds, then tenths of a second taken modulo 60. For l =
                            // 45,300 this shows "45:33" (453 % 60 = 33).
                            txtCounter2.setText(l / 1000 + ":" + (l / 100) % 60);
                        }

                        @Override
                        public void onFinish() {
                            // The Boolean cancelada is unboxed here, so it must be non-null when
                            // the battle timer ends.
                            if (!cancelada) {
                                radinPainel.setTextSize(10F);
                                radinPainel.setText("Rap Cage v1.0");
                                radinPainel.setTextColor(Color.parseColor("#ccff66"));

                                batalha = false;
                                colors.setVisibility(View.VISIBLE);
                                btnEnviar.setVisibility(View.VISIBLE);
                                edtChat.setVisibility(View.VISIBLE);
                                txtCounter2.setVisibility(View.GONE);
                                radinPainel.setVisibility(View.VISIBLE);
                                // Stopping the mix and muting the local stream ends the round's
                                // audio, so nothing is sent between rounds.
                                mRtcEngine.stopAudioMixing();
                                mRtcEngine.muteLocalAudioStream(true);
                                if (getRound() < 3) {


                                } else if ((getRound() == 3)) {
                                } else {
                                }
                            } else {
                                // A cancelled battle also resets both round counters to 0 and
                                // every progress, vote and message flag to its starting value, so
                                // the next battle starts from round zero.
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

    public void esconderRadioT() {
        // The slide-out runs first. radioT is hidden only after it ends, and raDIN and garrow
        // appear only then.
        Animation aAnimation2 = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(), R.anim.move6);
        radioT.startAnimation(aAnimation2);
        // startAnimation only schedules the animation, so a listener attached right after it still
        // receives onAnimationEnd.
        aAnimation2.setAnimationListener(new Animation.AnimationListener() {


            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // radioT is set to GONE only after the slide-out ends, so it stays visible while
                // it animates out.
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
}

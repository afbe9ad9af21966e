package com.tn.lyricssync;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tn.lyricssync.service.LyricsSearcherService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import lyricsservice.LyricsServiceStandIn;

/**
 * The app's start here, in Robolectric: the lyrics service stand-in serves stubs/lyrics (unless
 * lyricssync.service.url is given), MainActivity starts as the launcher starts it, the music
 * player's broadcast plays the song -Dartist / -Dtitle from 0 and the screen is printed at a few
 * playback positions (">" marks the active line):
 * mvn -q test -Dtest=AppStart -Dartist="The Samples" -Dtitle="Morning Light"
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        if (System.getProperty(LyricsSearcherService.SERVICE_URL_PROPERTY) == null) {
            System.setProperty(LyricsSearcherService.SERVICE_URL_PROPERTY, new LyricsServiceStandIn(new File("stubs/lyrics")).getUrl());
        }
        MainActivity activity = launch();
        play(activity, System.getProperty("artist", "The Samples"), System.getProperty("title", "Morning Light"), true, 0);
        for (int i = 0; i < 4; i++) {
            System.out.println("-- at " + 5 * i + " s --\n" + screen(activity));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }
    }

    static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().visible().get();
    }

    /** Sends the music player's broadcast and waits until what it asked for has loaded. */
    static void play(MainActivity activity, String artist, String track, boolean playing, long position) throws InterruptedException {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.music.metachanged")
                .putExtra("artist", artist).putExtra("track", track).putExtra("playing", playing).putExtra("position", position));
        idleUntilLoaded(activity);
    }

    static void idleUntilLoaded(MainActivity activity) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 500 && line(activity, 0).getText().toString().equals("Loading..."); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static TextView line(MainActivity activity, int index) {
        return (TextView) ((LinearLayout) activity.findViewById(R.id.layoutLyrics)).getChildAt(index);
    }

    /** The header and the lines; a line in another colour than the header is the active one. */
    static String screen(MainActivity activity) {
        TextView header = activity.findViewById(R.id.textViewHeader);
        StringBuilder screen = new StringBuilder(header.getText()).append('\n');
        for (int i = 0; i < ((LinearLayout) activity.findViewById(R.id.layoutLyrics)).getChildCount(); i++) {
            screen.append(line(activity, i).getCurrentTextColor() == header.getCurrentTextColor() ? "  " : "> ").append(line(activity, i).getText()).append('\n');
        }
        return screen.toString();
    }
}

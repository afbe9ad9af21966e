package com.tn.lyricssync;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.tn.lyricssync.service.LyricsSearcherService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

import lyricsservice.LyricsServiceStandIn;

/**
 * The README's start: MainActivity as the launcher starts it, the lyrics service stand-in, the song
 * -Dartist -Dtitle played from 0, the screen printed every 5 s, then after Next Lyrics.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		if (System.getProperty(LyricsSearcherService.SERVICE_URL_PROPERTY) == null) {
			System.setProperty(LyricsSearcherService.SERVICE_URL_PROPERTY, new LyricsServiceStandIn(new File("stubs/lyrics")).getUrl());
		}
		MainActivity activity = launch().get();
		play(activity, System.getProperty("artist"), System.getProperty("title"), true, 0);
		for (int i = 0; i < 6; i++) {
			System.out.println("-- at " + 5 * i + " s --\n" + screen(activity));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		}
		activity.findViewById(R.id.buttonNext).performClick();
		idleUntilLoaded(activity);
		System.out.println("-- Next Lyrics --\n" + screen(activity));
	}

	static ActivityController<MainActivity> launch() {
		return Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().visible();
	}

	/** Sends the music player's broadcast and waits until the lyrics have loaded. */
	static void play(MainActivity activity, String artist, String track, boolean playing, long position) throws InterruptedException {
		activity.sendBroadcast(new Intent("com.android.music.metachanged").putExtra("artist", artist).putExtra("track", track)
				.putExtra("playing", playing).putExtra("position", position));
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
		return (TextView) activity.layoutLyrics.getChildAt(index);
	}

	/** The line drawn in another colour than the header, or -1. */
	static int activeLine(MainActivity activity) {
		for (int i = 0; i < activity.layoutLyrics.getChildCount(); i++) {
			if (line(activity, i).getCurrentTextColor() != activity.textViewHeader.getCurrentTextColor()) {
				return i;
			}
		}
		return -1;
	}

	/** The header and the lines, "> " before the active one. */
	static String screen(MainActivity activity) {
		StringBuilder screen = new StringBuilder(activity.textViewHeader.getText());
		for (int i = 0; i < activity.layoutLyrics.getChildCount(); i++) {
			screen.append(i == activeLine(activity) ? "\n> " : "\n  ").append(line(activity, i).getText());
		}
		return screen.toString();
	}
}

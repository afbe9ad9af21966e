/*
 * Drives MainActivity end to end through music-player broadcasts against a local HTTP lyrics
 * server over stubs/lyrics, which setUp starts afresh for each test. The server's URL goes into
 * the service property before launch. The tests read the screen through AppStart's helpers, which
 * wait until "Loading..." is gone. They advance player time by idling the main looper, which also
 * runs the activity's 100 ms polling.
 */
package com.tn.lyricssync;

import static com.tn.lyricssync.AppStart.activeLine;
import static com.tn.lyricssync.AppStart.line;
import static com.tn.lyricssync.AppStart.play;
import static com.tn.lyricssync.AppStart.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.tn.lyricssync.entity.LyricsInfo;
import com.tn.lyricssync.service.LyricsSearcherService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyTypeface;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import lyricsservice.LyricsServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class LyricsTest {
	private LyricsServiceStandIn server;
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		server = new LyricsServiceStandIn(new File("stubs/lyrics"));
		// Set before launch; the searcher reads this property on every search.
		System.setProperty(LyricsSearcherService.SERVICE_URL_PROPERTY, server.getUrl());
		controller = AppStart.launch();
		activity = controller.get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void playingSongShowsItsLyricsOrWhyNot() throws Exception {
		// The lower-case artist still finds the song because the server compares names without
		// regard to case; only the first 60 characters are compared.
		play(activity, "the samples", "MORNING LIGHT", false, 0);
		assertEquals("the samples - MORNING LIGHT\n  Morning light across the floor", screen(activity).substring(0, 60));
		play(activity, "Nobody", "Nothing", true, 0);
		assertEquals("Nobody - Nothing\n  Lyrics not found", screen(activity));
		// Calling the download callback with null shows the connection message without a failing
		// download.
		activity.onLyricsDownloadCompleted(null);
		assertEquals("Nobody - Nothing\n  Cannot connect to online service", screen(activity));
		// With the server stopped the search itself fails, and the same message is expected.
		server.stop();
		play(activity, "Paper Boats", "Quiet Harbour", true, 0);
		assertEquals("Paper Boats - Quiet Harbour\n  Cannot connect to online service", screen(activity));
	}

	@Test
	@Config(qualifiers = "h300dp")
	public void syncedLyricsFollowThePlayer() throws Exception {
		play(activity, "The Samples", "Morning Light", true, 0);
		assertEquals(-1, activeLine(activity));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(1, activeLine(activity));
		assertEquals(Arrays.asList(true, false), Arrays.asList(activity.listLyricsInfo.get(0).getIsPass(), activity.listLyricsInfo.get(1).getIsPass()));
		play(activity, "The Samples", "Morning Light", true, 21000);
		assertEquals(5, activeLine(activity));
		assertTrue(activity.scrollViewLyrics.getScrollY() > 0);
		activity.sendBroadcast(new Intent("com.android.music.playstatechanged").putExtra("artist", "The Samples")
				.putExtra("track", "Morning Light").putExtra("playing", false).putExtra("position", 24500L));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals(6, activeLine(activity));
	}

	@Test
	public void timeTagsGiveOneLyricsInfoEachSortedByStart() {
		// Four lines give five infos. The two-tag line yields "a [x]" at 1500 and at 69250; b and
		// d share 5000 and stay in input order, so b spans 5000-5000; the last line ends at
		// Long.MAX_VALUE.
		activity.onLyricsDownloadCompleted(Arrays.asList("[00:05.00]b", "[00:01.50][01:09.25]a [x]", "[00:30]c", "[00:05]d"));
		StringBuilder lines = new StringBuilder();
		for (LyricsInfo info : activity.listLyricsInfo) {
			lines.append(info.getTimeTagText() + info.getLyrics() + " " + info.getTimeStartTag() + "-" + info.getTimeEndTag() + " " + info.getIndexOfLine() + "\n");
		}
		assertEquals("[00:01.50]a [x] 1500-5000 0\n[00:05.00]b 5000-5000 1\n[00:05]d 5000-30000 2\n[00:30]c 30000-69250 3\n[01:09.25]a [x] 69250-"
				+ Long.MAX_VALUE + " 4\n", lines.toString());
	}

	@Test
	public void plainTextSourceShowsStaticLyrics() throws Exception {
		play(activity, "Paper Boats", "Quiet Harbour", true, 0);
		// Even after 5 s of playing no line is highlighted, since static lyrics carry no timings.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals("Paper Boats - Quiet Harbour (Static Lyrics)\n  Paper boats on a quiet harbour\n  Drifting where the lanterns glow\n"
				+ "  Fold another, send it farther\n  Where the tide decides to go", screen(activity));
	}

	@Test
	public void buttonsSwitchBetweenTheSources() throws Exception {
		// The song has a synced source with 7 lines and a plain one with 4. Next on the last
		// source changes nothing, Previous returns to the first source, and First jumps back to it
		// from the second.
		play(activity, "The Samples", "Morning Light", false, 0);
		assertEquals("The Samples - Morning Light (Static Lyrics) 4", click(R.id.buttonNext));
		assertEquals("The Samples - Morning Light (Static Lyrics) 4", click(R.id.buttonNext));
		assertEquals("The Samples - Morning Light 7", click(R.id.buttonPrevious));
		click(R.id.buttonNext);
		assertEquals("The Samples - Morning Light 7", click(R.id.buttonFirst));
	}

	private String click(int buttonId) throws InterruptedException {
		activity.findViewById(buttonId).performClick();
		AppStart.idleUntilLoaded(activity);
		// The header plus the line count tells which source is shown.
		return activity.textViewHeader.getText() + " " + activity.layoutLyrics.getChildCount();
	}

	@Test
	public void lyricsUseTheStoredAppearance() throws Exception {
		play(activity, "The Samples", "Morning Light", false, 2000);
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("settings_background_color", Color.BLUE)
				.putInt("settings_font_color", Color.GREEN).putInt("settings_active_font_color", Color.RED)
				.putString("settings_font_size", "30").putString("settings_font_style", "/system/fonts/NotoSerif-Regular.ttf").commit();
		// Pausing and resuming runs onResume, which rereads the stored settings.
		controller.pause().resume();
		assertEquals(Color.BLUE, ((ColorDrawable) activity.layoutMain.getBackground()).getColor());
		assertEquals(Arrays.asList(Color.RED, Color.GREEN), Arrays.asList(line(activity, 0).getCurrentTextColor(), line(activity, 1).getCurrentTextColor()));
		assertEquals(30f, line(activity, 1).getTextSize(), 0);
		// The typeface loaded from the font file path carries the file name as its family.
		assertEquals("NotoSerif-Regular.ttf", ((ShadowLegacyTypeface) Shadow.extract(line(activity, 1).getTypeface())).getFontDescription().getFamilyName());
	}
}

/*
 * Shows the lyrics of the song announced by music player broadcasts and highlights the current
 * line as playback moves. The receiver records the playing state and position and, on a new song,
 * starts a LyricsSearcherTask; its callback onLyricsSearchCompleted starts a LyricsDownloaderTask,
 * whose callback onLyricsDownloadCompleted parses the lines and builds one TextView per line.
 * While playing, playbackUpdater re-runs updateActiveLine every 100 ms, which estimates the
 * position, recolours the active line and scrolls it to mid-screen. onResume reads the colours,
 * font size and typeface that drawLines applies.
 */
package com.tn.lyricssync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tn.lyricssync.entity.LyricsInfo;
import com.tn.lyricssync.entity.LyricsSearchResult;
import com.tn.lyricssync.task.LyricsDownloaderTask;
import com.tn.lyricssync.task.LyricsSearcherTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows the lyrics of the song that the music player announces, in time with it, in the
 * appearance stored by SettingsFragment.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Matches a tag such as "[01:23.45]": group 1 is minutes, group 2 is seconds with an optional
	 * fraction, which gives 1 * 60000 + 23450 = 83450 ms.
	 */
	private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d+(\\.\\d+)?)\\]");

	LinearLayout layoutMain;
	TextView textViewHeader;
	ScrollView scrollViewLyrics;
	LinearLayout layoutLyrics;

	/** "Artist - Title" of the playing song. */
	private String sSong;
	private LyricsSearchResult searchResult;
	private int nSourceIndex;
	/** A synced source's lines, by start time. */
	List<LyricsInfo> listLyricsInfo = new ArrayList<>();
	/**
	 * Index of the highlighted child of layoutLyrics, or -1 when no line is active.
	 */
	private int nActiveLine = -1;

	private boolean isPlaying;
	/** The player's position in ms and the uptime it was announced at. */
	private long nPosition, nPositionTime;

	private int nBackgroundColor, nFontColor, nActiveFontColor, nFontSize;
	private Typeface typeface;

	private final Handler handler = new Handler();
	/**
	 * Reschedules itself only while isPlaying, so a pause broadcast ends the loop after one last
	 * update.
	 */
	private final Runnable playbackUpdater = new Runnable() {
		@Override
		public void run() {
			updateActiveLine();
			if (isPlaying) {
				handler.postDelayed(this, 100);
			}
		}
	};

	private final BroadcastReceiver musicReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String sArtist = intent.getStringExtra("artist");
			String sTrack = intent.getStringExtra("track");
			isPlaying = intent.getBooleanExtra("playing", false);
			nPosition = intent.getLongExtra("position", 0);
			nPositionTime = SystemClock.uptimeMillis();

			// The first broadcast always counts as a new song, because sSong starts null and the
			// concatenation is never null.
			if (!(sArtist + " - " + sTrack).equals(sSong)) {
				sSong = sArtist + " - " + sTrack;
				// Cleared so that the source buttons do nothing until the new search completes.
				searchResult = null;
				textViewHeader.setText(sSong);
				showMessage(R.string.lyrics_loading);

				LyricsSearcherTask lyricsSearcherTask = new LyricsSearcherTask();
				lyricsSearcherTask.setMainActivity(MainActivity.this);
				lyricsSearcherTask.execute(sArtist, sTrack);
			}
			// Removing the pending run first keeps a single 100 ms chain; without it each
			// broadcast would start another loop.
			handler.removeCallbacks(playbackUpdater);
			playbackUpdater.run();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		layoutMain = findViewById(R.id.layoutMain);
		textViewHeader = findViewById(R.id.textViewHeader);
		scrollViewLyrics = findViewById(R.id.scrollViewLyrics);
		layoutLyrics = findViewById(R.id.layoutLyrics);
		findViewById(R.id.buttonFirst).setOnClickListener(this);
		findViewById(R.id.buttonPrevious).setOnClickListener(this);
		findViewById(R.id.buttonNext).setOnClickListener(this);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.android.music.metachanged");
		intentFilter.addAction("com.android.music.playstatechanged");
		registerReceiver(musicReceiver, intentFilter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read here so that a change made in Settings shows on return.
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// The defaults are string resources parsed to int; the font size is stored as a string
		// too.
		nBackgroundColor = sharedPreferences.getInt(getString(R.string.settings_background_color_key), Integer.parseInt(getString(R.string.settings_background_color_default)));
		nFontColor = sharedPreferences.getInt(getString(R.string.settings_font_color_key), Integer.parseInt(getString(R.string.settings_font_color_default)));
		nActiveFontColor = sharedPreferences.getInt(getString(R.string.settings_active_font_color_key), Integer.parseInt(getString(R.string.settings_active_font_color_default)));
		nFontSize = Integer.parseInt(sharedPreferences.getString(getString(R.string.settings_font_size_key), getString(R.string.settings_font_size_default)));
		typeface = Typeface.SANS_SERIF;
		// If the stored font path cannot be loaded, the sans-serif default set above stays.
		try {
			typeface = Typeface.createFromFile(sharedPreferences.getString(getString(R.string.settings_font_style_key), getString(R.string.settings_font_style_default)));
		} catch (Exception e) {}
		drawLines();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the updater so it does not touch the views after the activity is destroyed.
		handler.removeCallbacks(playbackUpdater);
		unregisterReceiver(musicReceiver);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any item that is neither settings nor FAQ opens ProEditionActivity.
		startActivity(new Intent(this, item.getItemId() == R.id.action_settings ? SettingsActivity.class
				: item.getItemId() == R.id.action_faq ? FAQActivity.class : ProEditionActivity.class));
		return true;
	}

	/** First / Previous / Next Lyrics load that source of the search result. */
	@Override
	public void onClick(View view) {
		// From source 2, Next gives 3 and Previous gives 1; an index outside the source list, or a
		// click with no search result, is ignored.
		int nIndex = view.getId() == R.id.buttonFirst ? 0 : view.getId() == R.id.buttonNext ? nSourceIndex + 1 : nSourceIndex - 1;
		if (searchResult != null && nIndex >= 0 && nIndex < searchResult.getSources().size()) {
			downloadLyrics(nIndex);
		}
	}

	public void onLyricsSearchCompleted(LyricsSearchResult searchResult) {
		this.searchResult = searchResult;
		if (searchResult == null) {
			showMessage(R.string.lyrics_cannot_connect);
		} else if (searchResult.getSources().isEmpty()) {
			showMessage(R.string.lyrics_not_found);
		} else {
			downloadLyrics(0);
		}
	}

	/**
	 * Needs a non-null searchResult and an index inside its source list; onClick and
	 * onLyricsSearchCompleted check both.
	 */
	private void downloadLyrics(int nIndex) {
		nSourceIndex = nIndex;
		textViewHeader.setText(sSong);
		showMessage(R.string.lyrics_loading);

		LyricsDownloaderTask lyricsDownloaderTask = new LyricsDownloaderTask();
		lyricsDownloaderTask.setMainActivity(this);
		lyricsDownloaderTask.execute(searchResult.getSources().get(nIndex));
	}

	/** Plain text comes as "[]" lines; a synced line gives a LyricsInfo a time tag. */
	public void onLyricsDownloadCompleted(List<String> listLyricsDownloaded) {
		if (listLyricsDownloaded == null) {
			showMessage(R.string.lyrics_cannot_connect);
			return;
		}
		List<String> listLines = new ArrayList<>();
		List<LyricsInfo> listInfo = new ArrayList<>();
		// The first line decides the format of the whole list: a leading "[]" means plain text,
		// and each line loses those two characters.
		if (!listLyricsDownloaded.isEmpty() && listLyricsDownloaded.get(0).startsWith("[]")) {
			for (String sLine : listLyricsDownloaded) {
				listLines.add(sLine.substring(2));
			}
			textViewHeader.setText(sSong + " " + getString(R.string.lyrics_static));
		} else {
			for (String sLine : listLyricsDownloaded) {
				Matcher matcher = TIME_TAG.matcher(sLine);
				// One line can carry several leading tags, as in "[00:10][00:40]Chorus", which
				// adds two LyricsInfo entries that share the text "Chorus"; a line with no tag
				// adds none and is not shown.
				int nFirstTag = listInfo.size();
				int nTextStart = 0;
				while (matcher.region(nTextStart, sLine.length()).lookingAt()) {
					// The whole matched tag is kept with its start in ms; the end time and index
					// are filled in after sorting.
					listInfo.add(new LyricsInfo(matcher.group(), Long.parseLong(matcher.group(1)) * 60000 + Math.round(Double.parseDouble(matcher.group(2)) * 1000), 0, null, false));
					nTextStart = matcher.end();
				}
				for (LyricsInfo lyricsInfo : listInfo.subList(nFirstTag, listInfo.size())) {
					lyricsInfo.setLyrics(sLine.substring(nTextStart));
				}
			}
			// After sorting, an index in listInfo equals the index of its TextView, because
			// listLines is built in the same order.
			Collections.sort(listInfo);
			for (int i = 0; i < listInfo.size(); i++) {
				listInfo.get(i).setIndexOfLine(i);
				// Each line ends where the next begins, and the last never ends, so it stays
				// active to the end of the song.
				listInfo.get(i).setTimeEndTag(i + 1 < listInfo.size() ? listInfo.get(i + 1).getTimeStartTag() : Long.MAX_VALUE);
				listLines.add(listInfo.get(i).getLyrics());
			}
		}
		showLines(listLines, listInfo);
		// Runs at once so that a song already part-way through gets its line highlighted without
		// waiting for the updater.
		updateActiveLine();
	}

	private void showMessage(int nMessageId) {
		// An empty LyricsInfo list means updateActiveLine highlights nothing while the message
		// shows.
		showLines(Collections.singletonList(getString(nMessageId)), new ArrayList<LyricsInfo>());
	}

	private void showLines(List<String> listLines, List<LyricsInfo> listLyricsInfo) {
		// Replaces the timing list used by updateActiveLine, and nActiveLine is reset because the
		// old child views are removed.
		this.listLyricsInfo = listLyricsInfo;
		nActiveLine = -1;
		layoutLyrics.removeAllViews();
		for (String sLine : listLines) {
			TextView textView = new TextView(this);
			textView.setText(sLine);
			layoutLyrics.addView(textView);
		}
		scrollViewLyrics.scrollTo(0, 0);
		drawLines();
	}

	private void updateActiveLine() {
		// Extrapolates while playing: position 30000 announced at uptime 1000, read at uptime
		// 1600, gives 30600.
		long nCurrentPosition = isPlaying ? nPosition + SystemClock.uptimeMillis() - nPositionTime : nPosition;
		int nLine = -1;
		for (LyricsInfo lyricsInfo : listLyricsInfo) {
			// Lines whose end has already passed are marked, whether or not one of them is the
			// active line.
			lyricsInfo.setIsPass(lyricsInfo.getTimeEndTag() <= nCurrentPosition);
			if (lyricsInfo.getTimeStartTag() <= nCurrentPosition && nCurrentPosition < lyricsInfo.getTimeEndTag()) {
				nLine = lyricsInfo.getIndexOfLine();
			}
		}
		// Redraws and scrolls only when the active line changes, not on every 100 ms tick.
		if (nLine != nActiveLine) {
			nActiveLine = nLine;
			drawLines();
			if (nActiveLine >= 0) {
				// Puts the top of the active line at the middle of the visible area.
				scrollViewLyrics.scrollTo(0, layoutLyrics.getChildAt(nActiveLine).getTop() - scrollViewLyrics.getHeight() / 2);
			}
		}
	}

	private void drawLines() {
		layoutMain.setBackgroundColor(nBackgroundColor);
		textViewHeader.setTextColor(nFontColor);
		// Each pass re-applies colour, size and typeface to every line, so a settings change or a
		// new active line shows everywhere.
		for (int i = 0; i < layoutLyrics.getChildCount(); i++) {
			TextView textView = (TextView) layoutLyrics.getChildAt(i);
			textView.setTextColor(i == nActiveLine ? nActiveFontColor : nFontColor);
			textView.setTextSize(nFontSize);
			textView.setTypeface(typeface);
		}
	}
}

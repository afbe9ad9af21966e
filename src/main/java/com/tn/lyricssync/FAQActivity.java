/*
 * Shows a fixed help page of question-and-answer entries. onCreate inflates the layout, looks up
 * the text view, and then fills it with HTML text that is built in code. The text view must be
 * looked up before setInfo runs, because setInfo writes to it.
 */
package com.tn.lyricssync;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.widget.TextView;

public class FAQActivity extends AppCompatActivity {

	/**
	 * Null until initLayoutComponent runs, so it may only be used after that point in onCreate.
	 */
	TextView textViewInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faq);
		// Must come after setContentView, because the lookup searches the layout that was just
		// inflated, and before setInfo, which would otherwise set text on a null view.
		initLayoutComponent();
		
		setInfo();
		
	}

	private void setInfo() {
		// Each entry is a bold question, then an answer line beginning with "- ", then an extra
		// <br>. With the <br> that starts the next question, this leaves one blank line between
		// entries.
		StringBuilder sbInfo = new StringBuilder();
		sbInfo.append("<b>How to start using this apps ?</b>");
		sbInfo.append("<br>- Open the apps then open Google Play Music to play any songs, switch back to the apps by clicking on notification bar or using native task switch.");
		sbInfo.append("<br>");
		sbInfo.append("<br><b>What are list of supported player?</b>");
		sbInfo.append("<br>- Only Google Play Music.");
		sbInfo.append("<br>");
		sbInfo.append("<br><b>Do I need internet connection ?</b>");
		sbInfo.append("<br>- Yes.");
		sbInfo.append("<br>");
		sbInfo.append("<br><b>How to change display appearance ?</b>");
		sbInfo.append("<br>- Go to settings section, you can adjust display appearance.");
		sbInfo.append("<br>");
		sbInfo.append("<br><b>How can I switch to others lyrics to find the best match ?</b>");
		sbInfo.append("<br>- Just click on First / Next / Previous Lyrics button to find the best match.");
		sbInfo.append("<br>");
		sbInfo.append("<br><b>Why the lyrics not scrolling or not show active line ?</b>");
		sbInfo.append("<br>- The scrollable lyrics is not available for this song, the apps will try to show the static lyrics instead. You'll see the remark '(Static Lyrics)' on the header section. You can try to change to other available sources by using Next / Previous button.");
		sbInfo.append("<br>");
		sbInfo.append("<br><b>The apps show 'Lyrics not found'</b>");
		sbInfo.append("<br>- The lyrics in any format is not available for this time.");
		sbInfo.append("<br>");
		sbInfo.append("<br><b>The apps show 'Cannot connect to online service'</b>");
		sbInfo.append("<br>- Please check your internet connection.");
		sbInfo.append("<br>");
		sbInfo.append("<br><b>The apps show 'Loading...' but lyrics not show</b>");
		sbInfo.append("<br>- Try to stop & play the song from player to force the apps to reload lyrics again.");
		sbInfo.append("<br>");
		sbInfo.append("<br><b>Can this apps using on offline mode ?</b>");
		sbInfo.append("<br>- Not right now.");
		sbInfo.append("<br>");
		// Html.fromHtml turns the <b> tags into bold spans and each <br> into a line break, so the
		// view shows styled text rather than the raw markup.
		textViewInfo.setText(Html.fromHtml(sbInfo.toString()));
	}
	
	private void initLayoutComponent() {
		textViewInfo = findViewById(R.id.textViewFAQ);
	}

	
}

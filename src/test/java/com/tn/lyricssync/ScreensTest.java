/*
 * Checks the screens other than the lyrics view: the five settings preferences, their previews and
 * colour picker, the bold FAQ questions, the tappable link in the pro edition text and the three
 * main menu destinations. Each test builds its own activity and reads results from views, text
 * spans, shared preferences or the next started intent.
 */
package com.tn.lyricssync;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Test
	public void settingsShowPreviewsResetAFontSizeThatIsNoNumberAndStoreThePickedColour() {
		SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
		PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
		assertEquals(5, fragment.getPreferenceScreen().getPreferenceCount());
		assertEquals(" Active Font Color ", fragment.findPreference("settings_active_font_color").getSummary().toString());
		// The font style summary carries a BackgroundColorSpan that previews the background
		// colour, black by default.
		assertEquals(Color.BLACK, backgroundPreview(fragment));

		// A font size that is not a number is expected to be put back to the default 20, both in
		// the stored value and in the summary.
		sharedPreferences.edit().putString("settings_font_size", "abc").commit();
		assertEquals("20", sharedPreferences.getString("settings_font_size", null));
		assertEquals("20", fragment.findPreference("settings_font_size").getSummary());

		Preference backgroundColor = fragment.findPreference("settings_background_color");
		backgroundColor.getOnPreferenceClickListener().onPreferenceClick(backgroundColor);
		View okColorButton = ShadowDialog.getLatestDialog().findViewById(R.id.okColorButton);
		((SeekBar) ((ViewGroup) okColorButton.getParent()).getChildAt(0)).setProgress(255);
		okColorButton.performClick();
		assertEquals(Color.RED, sharedPreferences.getInt("settings_background_color", 0));
		assertEquals(Color.RED, backgroundPreview(fragment));
	}

	private static int backgroundPreview(PreferenceFragment fragment) {
		Spanned preview = (Spanned) fragment.findPreference("settings_font_style").getSummary();
		// The span over the first character of the font style summary gives the previewed
		// background.
		return preview.getSpans(0, 1, BackgroundColorSpan.class)[0].getBackgroundColor();
	}

	@Test
	public void faqShowsBoldQuestions() {
		Spanned faq = (Spanned) ((TextView) Robolectric.setupActivity(FAQActivity.class).findViewById(R.id.textViewFAQ)).getText();
		StyleSpan[] bold = faq.getSpans(0, faq.length(), StyleSpan.class);
		// The FAQ text has ten bold spans, the first covering the first question.
		assertEquals(10, bold.length);
		assertEquals(Typeface.BOLD, bold[0].getStyle());
		assertEquals("How to start using this apps ?", faq.subSequence(faq.getSpanStart(bold[0]), faq.getSpanEnd(bold[0])).toString());
	}

	@Test
	public void proEditionLinkOpensItsAddressWhenTapped() {
		ProEditionActivity activity = Robolectric.buildActivity(ProEditionActivity.class).setup().visible().get();
		TextView text = activity.findViewById(R.id.textViewProEdition);
		int start = text.getText().toString().indexOf("Upgrade to Pro version");
		Layout layout = text.getLayout();
		// Touches one pixel inside the first character of the link text, so the down and up pair
		// fires the link and starts a view intent.
		float x = text.getTotalPaddingLeft() + layout.getPrimaryHorizontal(start) + 1;
		float y = text.getTotalPaddingTop() + layout.getLineTop(layout.getLineForOffset(start)) + 1;
		text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		assertEquals("http://www.google.com", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void mainMenuOpensSettingsFaqAndProEdition() {
		MainActivity activity = AppStart.launch().get();
		// A PopupMenu supplies a real Menu to inflate into; the items are expected in the order
		// settings, FAQ, pro edition.
		Menu menu = new PopupMenu(activity, null).getMenu();
		activity.onCreateOptionsMenu(menu);
		for (int i = 0; i < 3; i++) {
			activity.onOptionsItemSelected(menu.getItem(i));
			assertEquals(Arrays.asList(SettingsActivity.class, FAQActivity.class, ProEditionActivity.class).get(i).getName(),
					shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
	}
}

/*
 * Keeps four appearance settings in shared preferences (background color, font style, font color,
 * active font color) and shows a preview of each in its preference summary, using the current
 * colors and typeface. It also keeps a font size summary. On creation it builds one color picker
 * dialog per color setting and fills in every summary once. The picker's OK button writes the
 * chosen color with commit, and that write reaches onSharedPreferenceChanged, which redraws the
 * previews. The listener is registered in onResume and removed in onPause, so summaries update
 * only while the screen is in the foreground.
 */
package com.tn.lyricssync;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;

import com.pes.androidmaterialcolorpickerdialog.ColorPicker;
import com.tn.lyricssync.helper.CustomTypefaceSpan;

public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);

		initSettingsBackgroundColor();
		initSettingsFontColor();
		initSettingsActiveFontColor();
		initSettingsDefaultValue();
		
		
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Only used in the font size branch. For a key with no preference on this screen it may be
		// null, but no other branch touches it.
		Preference preference = findPreference(key);
		
		if (key.equals(getString(R.string.settings_background_color_key))) {
			setSummaryPreviewSpan(sharedPreferences);
		}
		else if(key.equals(getString(R.string.settings_font_style_key))) {
			setSummaryPreviewSpan(sharedPreferences);
		}
		else if (key.equals(getString(R.string.settings_font_size_key))) {
		
			// Reset the font size to its default when the stored value is not a number
			try {
				Integer.parseInt(sharedPreferences.getString(key, getString(R.string.settings_font_size_default)));
			}
			catch (NumberFormatException e) {
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
				SharedPreferences.Editor editor = sp.edit();
				
				editor.putString(getString(R.string.settings_font_size_key), getString(R.string.settings_font_size_default));
				editor.commit();
			}
			// Shows the stored text as the summary, falling back to the default when the key has
			// no value.
			preference.setSummary(sharedPreferences.getString(key, getString(R.string.settings_font_size_default))); 
		}
		else if (key.equals(getString(R.string.settings_font_color_key))) {
			setSummaryPreviewSpan(sharedPreferences);
		}
		else if (key.equals(getString(R.string.settings_active_font_color_key))) {
			setSummaryPreviewSpan(sharedPreferences);
		}
			
		
	}
	
	/**
	 * Redraws all four previews from the same preferences. It runs once at creation and again
	 * after any change to a color or to the font style.
	 */
	private void setSummaryPreviewSpan(SharedPreferences sharedPreferences) {
		setSummaryPreviewSpan(sharedPreferences, findPreference(getString(R.string.settings_background_color_key)), " Background Color ");
		setSummaryPreviewSpan(sharedPreferences, findPreference(getString(R.string.settings_font_style_key)), " Font Style ");
		setSummaryPreviewSpan(sharedPreferences, findPreference(getString(R.string.settings_font_color_key)), " Font Color ");
		setSummaryPreviewSpan(sharedPreferences, findPreference(getString(R.string.settings_active_font_color_key)), " Active Font Color ");
	}

	/**
	 * Builds a one-line preview from sText. The same foreground, background and typeface spans
	 * each cover the whole label. For example, " Font Color " is 12 characters long, so every span
	 * runs from 0 to 12.
	 */
	private void setSummaryPreviewSpan(SharedPreferences sharedPreferences, Preference preference, String sText) {

		Typeface typeface = Typeface.SANS_SERIF;
		try {
			// The font style setting holds a path to a font file. If the file cannot be loaded, or
			// the path is unusable, the exception is swallowed and the preview stays in
			// SANS_SERIF.
			String sFontStyle = sharedPreferences.getString(getString(R.string.settings_font_style_key), getString(R.string.settings_font_style_default));
			typeface = Typeface.createFromFile(sFontStyle);
		} catch (Exception e) {}

		// The colors are stored as ints, but their defaults are string resources parsed with
		// Integer.parseInt. A default that is not a valid integer would throw here.
		int nBackgroundColor = sharedPreferences.getInt(getString(R.string.settings_background_color_key), Integer.parseInt(getString(R.string.settings_background_color_default)));
		int nFontColor = sharedPreferences.getInt(getString(R.string.settings_font_color_key), Integer.parseInt(getString(R.string.settings_font_color_default)));
		int nActiveFontColor = sharedPreferences.getInt(getString(R.string.settings_active_font_color_key), Integer.parseInt(getString(R.string.settings_active_font_color_default)));
		
		int nSummaryFontColor = nFontColor;
		// The label text itself chooses the color. Only the exact " Active Font Color " label gets
		// the active color, so if the caller's label changed, that preview would fall back to the
		// normal font color.
		if (" Active Font Color ".equals(sText)) {
			nSummaryFontColor = nActiveFontColor;
		}

		Spannable spSummaryPreview = new SpannableString(sText);
		// A flags value of 0 gives the default span behavior. The spans only style this fixed
		// summary and are never edited afterwards.
		spSummaryPreview.setSpan(new ForegroundColorSpan(nSummaryFontColor), 0, spSummaryPreview.length(), 0);
		spSummaryPreview.setSpan(new BackgroundColorSpan(nBackgroundColor), 0, spSummaryPreview.length(), 0);
		spSummaryPreview.setSpan(new CustomTypefaceSpan("", typeface), 0, spSummaryPreview.length(), 0);

		preference.setSummary(spSummaryPreview);
		
	}
	
	/**
	 * Connects the background color preference to a color picker. The picker starts from the color
	 * stored when the fragment is created.
	 */
	private void initSettingsBackgroundColor() {
		
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		
		int nBackgroundColor = sharedPreferences.getInt(getString(R.string.settings_background_color_key), Integer.parseInt(getString(R.string.settings_background_color_default)));

		// One dialog is created here and reused on every click. Its starting RGB comes from the
		// color saved at this point and is not reloaded before later clicks.
		final ColorPicker cp = new ColorPicker(getActivity(), Color.red(nBackgroundColor), Color.green(nBackgroundColor), Color.blue(nBackgroundColor));
		Preference settingsBackgroundColor = findPreference(getString(R.string.settings_background_color_key));
		settingsBackgroundColor.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                cp.show();

                // Looked up after show(), once the dialog has created its views. The click
                // listener is set again on every open, replacing the previous one.
                Button okColor = cp.findViewById(R.id.okColorButton);
                okColor.setOnClickListener(new View.OnClickListener(){  
                    @Override
                    public void onClick(View v) {
                        
                        cp.getRed();
                        cp.getGreen();
                        cp.getBlue();

                        // Reads the full color chosen in the dialog, which is then saved as an int
                        // under the background key.
                        int selectedColorRGB = cp.getColor();

                        cp.dismiss();

						SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
						SharedPreferences.Editor editor = sp.edit();
						
						editor.putInt(getString(R.string.settings_background_color_key), selectedColorRGB);
						// commit writes the value immediately. While the fragment is resumed, this
						// also notifies onSharedPreferenceChanged, which refreshes the previews.
						editor.commit();
                    }       
               });
      
			   // Returning true marks the click as handled by this listener.
			   return true;
		    }
		});
		
		
	}
	
	/**
	 * Works like the background picker, but reads and writes the font color key.
	 */
	private void initSettingsFontColor() {
		
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		
		int nFontColor = sharedPreferences.getInt(getString(R.string.settings_font_color_key), Integer.parseInt(getString(R.string.settings_font_color_default)));
		
		final ColorPicker cp = new ColorPicker(getActivity(), Color.red(nFontColor), Color.green(nFontColor), Color.blue(nFontColor));
		Preference settingsFontColor = findPreference(getString(R.string.settings_font_color_key));
		settingsFontColor.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                cp.show();

                Button okColor = cp.findViewById(R.id.okColorButton);
                okColor.setOnClickListener(new View.OnClickListener(){  
                    @Override
                    public void onClick(View v) {
                        
                        cp.getRed();
                        cp.getGreen();
                        cp.getBlue();

                        int selectedColorRGB = cp.getColor();

                        cp.dismiss();

						SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
						SharedPreferences.Editor editor = sp.edit();
						
						// The saved value is the font color that every preview except the active
						// one uses.
						editor.putInt(getString(R.string.settings_font_color_key), selectedColorRGB);
						editor.commit();
                    }       
               });
      
			   return true;
		    }
		});
		
		
	}

	/**
	 * Works like the other pickers, but stores the color that only the " Active Font Color "
	 * preview uses.
	 */
	private void initSettingsActiveFontColor() {
		
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		
		int nActiveFontColor = sharedPreferences.getInt(getString(R.string.settings_active_font_color_key), Integer.parseInt(getString(R.string.settings_active_font_color_default)));
		
		final ColorPicker cp = new ColorPicker(getActivity(), Color.red(nActiveFontColor), Color.green(nActiveFontColor), Color.blue(nActiveFontColor));
		Preference settingsActiveFontColor = findPreference(getString(R.string.settings_active_font_color_key));
		settingsActiveFontColor.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                cp.show();

                Button okColor = cp.findViewById(R.id.okColorButton);
                okColor.setOnClickListener(new View.OnClickListener(){  
                    @Override
                    public void onClick(View v) {
                        
                        cp.getRed();
                        cp.getGreen();
                        cp.getBlue();

                        int selectedColorRGB = cp.getColor();

                        cp.dismiss();

						SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
						SharedPreferences.Editor editor = sp.edit();
						
						// After this commit, onSharedPreferenceChanged takes the active font color
						// branch and redraws the previews.
						editor.putInt(getString(R.string.settings_active_font_color_key), selectedColorRGB);
						editor.commit();
                    }       
               });
      
			   return true;
		    }
		});
		
		
	}

	
	/**
	 * Fills in the summaries when the fragment is created. The change listener only reacts to
	 * later edits, so without this the summaries would start out blank.
	 */
	private void initSettingsDefaultValue() {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

		setSummaryPreviewSpan(sharedPreferences);

		Preference prefFontSize = findPreference(getString(R.string.settings_font_size_key));
		prefFontSize.setSummary(sharedPreferences.getString(getString(R.string.settings_font_size_key), getString(R.string.settings_font_size_default)));
		
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// From here on, every committed change, including the picker and font size writes above,
		// reaches onSharedPreferenceChanged.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Changes made while the screen is paused are not reflected, since nothing here redraws
		// the summaries on resume.
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}
	
	
}

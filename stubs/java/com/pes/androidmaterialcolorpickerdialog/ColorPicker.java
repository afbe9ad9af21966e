package com.pes.androidmaterialcolorpickerdialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Stand-in for the colour picker dialog library, which no registry here serves: a Dialog with
 * red, green and blue sliders seeded from the constructor and an OK button (id okColorButton)
 * whose click the caller handles.
 */
public class ColorPicker extends Dialog {

	private final SeekBar[] seekBars = new SeekBar[3];

	public ColorPicker(Activity activity, int red, int green, int blue) {
		super(activity);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		int[] colors = {red, green, blue};
		for (int i = 0; i < 3; i++) {
			seekBars[i] = new SeekBar(activity);
			seekBars[i].setMax(255);
			seekBars[i].setProgress(colors[i]);
			layout.addView(seekBars[i]);
		}
		Button okColorButton = new Button(activity);
		okColorButton.setId(R.id.okColorButton);
		okColorButton.setText("OK");
		layout.addView(okColorButton);
		setContentView(layout);
	}

	public int getRed() {
		return seekBars[0].getProgress();
	}

	public int getGreen() {
		return seekBars[1].getProgress();
	}

	public int getBlue() {
		return seekBars[2].getProgress();
	}

	public int getColor() {
		return Color.rgb(getRed(), getGreen(), getBlue());
	}
}

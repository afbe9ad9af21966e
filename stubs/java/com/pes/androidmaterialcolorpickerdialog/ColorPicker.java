package com.pes.androidmaterialcolorpickerdialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.SeekBar;

/**
 * Stand-in for the colour picker dialog library, which no registry here serves: a Dialog with
 * red, green and blue sliders seeded from the constructor and an OK button (id okColorButton)
 * whose click the caller handles.
 */
public class ColorPicker extends Dialog {

    private final int red, green, blue;
    private SeekBar redSeekBar, greenSeekBar, blueSeekBar;

    public ColorPicker(Activity activity, int red, int green, int blue) {
        super(activity);
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.materialcolorpicker__layout_color_picker);
        redSeekBar = (SeekBar) findViewById(R.id.redSeekBar);
        greenSeekBar = (SeekBar) findViewById(R.id.greenSeekBar);
        blueSeekBar = (SeekBar) findViewById(R.id.blueSeekBar);
        redSeekBar.setProgress(red);
        greenSeekBar.setProgress(green);
        blueSeekBar.setProgress(blue);
    }

    public int getRed() {
        return redSeekBar.getProgress();
    }

    public int getGreen() {
        return greenSeekBar.getProgress();
    }

    public int getBlue() {
        return blueSeekBar.getProgress();
    }

    public int getColor() {
        return Color.rgb(getRed(), getGreen(), getBlue());
    }
}

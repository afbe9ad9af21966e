/*
 * Shows the upgrade text, which contains one tappable link. It follows the same order as the help
 * page: inflate the layout, look up the view, then set HTML text built from a single string.
 */
package com.tn.lyricssync;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

public class ProEditionActivity extends AppCompatActivity {

	TextView textViewInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pro_edition);
		initLayoutComponent();
				
		setInfo();
		
	}

	private void setInfo() {
		StringBuilder sbInfo = new StringBuilder();
		sbInfo.append("To remove ads, you can upgrade to Pro version only for 0.99$.<br><br><a href='http://www.google.com'>Upgrade to Pro version</a>");
		// fromHtml turns the anchor into a link span, but on its own that span does not react to
		// taps.
		textViewInfo.setText(Html.fromHtml(sbInfo.toString()));
		// Lets a tap on the anchor open its address.
		textViewInfo.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	/**
	 * Has to run before setInfo, since setInfo uses the field this sets.
	 */
	private void initLayoutComponent() {
		textViewInfo = findViewById(R.id.textViewProEdition);
	}

	
}

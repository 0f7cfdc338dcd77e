/*
 * Shows one of two HTML strings from resources, picked by the data string of the starting intent,
 * with tappable links; any other data closes the screen at once. Start and stop are reported to
 * the shared lifecycle handler.
 */
package com.dalvono.merlin.library.activities;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.dalvono.harrier.library.classes.ActivityLifeCycleHandler;
import com.dalvono.merlin.library.R;

public class HtmlActivity extends Activity {
	public static final String ABOUT = "about";
	public static final String SUPPORT = "support";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState); 
    	
        setContentView(R.layout.html);
 
		TextView htmlText = (TextView) findViewById(R.id.htmlText);
        htmlText.setMovementMethod(LinkMovementMethod.getInstance());
		
		Resources res = getResources();
		String data = getIntent().getDataString();
		// The comparison starts from the constant, so a missing data string is null and falls
		// through to finish.
		if (ABOUT.equals(data)) {
			htmlText.setText(Html.fromHtml(res.getString(R.string.about_html_string)));
		} else if (SUPPORT.equals(data)) {
			htmlText.setText(Html.fromHtml(res.getString(R.string.support_html_string))); 
		} else {
			finish();
		}
    }
    
  @Override
    protected void onStart() {
        // start is sent before super.onStart and stop after super.onStop, the same order
        // MerlinActivity uses.
        ActivityLifeCycleHandler.start();
        super.onStart();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        ActivityLifeCycleHandler.stop();
    }
}

/*
 * Sets up shared state once per process: it creates the database helper singleton, gives the trend
 * provider singleton the application context, loads two asset typefaces into public fields for
 * other code to use, and registers an activity lifecycle handler. It also keeps a splash flag that
 * outlives any single activity.
 */
package com.dalvono.merlin.library;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;

import com.dalvono.harrier.library.classes.ActivityLifeCycleHandler;
import com.dalvono.merlin.library.database.DatabaseHelper;
import com.dalvono.merlin.library.trend.TrendProvider;

public class MerlinApplication extends Application {
	public Typeface FRUTIGER_LIGHT;
	public Typeface FRUTIGER_OTS;
	
	/**
	 * True for each new process; only setShouldShowSplash changes it.
	 */
	private boolean mShouldShowSplash = true;

	//===============================
	// Lifecycle
	//===============================
	
	@Override
	public void onCreate() {
		Context context = getApplicationContext();
		
		// Init database helper. Create database.
		DatabaseHelper.getInstance(context);
		
		// inject the context into the trend provider.
		TrendProvider.getInstance().setContext(context);
		
		// get frutiger fonts
		FRUTIGER_OTS = Typeface.createFromAsset(context.getAssets(), "fonts/FrutigerOTS.TTF");
		// Both typefaces are loaded before any activity is created, so screens can read the fields
		// directly.
		FRUTIGER_LIGHT = Typeface.createFromAsset(context.getAssets(), "fonts/FrutigerLTPro-Light.otf");
		
		// Activity lifecycle handler
		registerActivityLifecycleCallbacks(new ActivityLifeCycleHandler());
		
		super.onCreate();
	}

	//===============================
	// Interface Methods - getters/setters
	//===============================
	
	public void setShouldShowSplash(boolean shouldShowSplash) {
		mShouldShowSplash = shouldShowSplash;
	}

	public boolean shouldShowSplash() {
		return mShouldShowSplash;
	}

}

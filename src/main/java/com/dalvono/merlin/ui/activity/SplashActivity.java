/*
 * Full-screen splash screen that waits half a second each time it comes to the foreground and then
 * runs an ActionRunnable on the main thread. onResume starts the timer and stores its subscription
 * in timerDisposable; onPause disposes it, so the action runs only if the screen stays resumed for
 * the whole delay.
 */
package com.dalvono.merlin.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.dalvono.merlin.consumer.R;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

import app.viewmodel.ActionRunnable;

public final class SplashActivity extends AppCompatActivity {
    public static final int INITIAL_STATE = 0;

    public SplashActivity() {
        new LinkedHashMap();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Window window = this.getWindow();
        View decorView = window.getDecorView();
        // Set before super.onCreate; immersive mode hides the status and navigation bars, and the
        // layout flags let content draw where those bars would be.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
    }

    @Override
    public void onPause() {
        if (this.timerDisposable != null) {
            Disposable disposable = this.timerDisposable;
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
                // Clearing the field lets the next onResume start a fresh timer: a pause at 300 ms
                // followed by a resume waits the full 500 ms again.
                this.timerDisposable = null;
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        long delay = 500;
        TimeUnit timeUnit = TimeUnit.MILLISECONDS;

        // Emits once after the delay and then completes, and that completion triggers the action
        // below.
        Observable<Long> timer = Observable.timer(delay, timeUnit);
        timer = timer.subscribeOn(Schedulers.io());
        // Moves the completion action onto the main thread.
        timer = timer.observeOn(AndroidSchedulers.mainThread());
        ActionRunnable actionRunnable = new ActionRunnable(this, 3);

        // actionRunnable is the only callback that does anything (on completion); doOnComplete
        // gives the other slots of doOnEach no-op functions.
        timerDisposable = timer.doOnComplete(actionRunnable).subscribe();
    }

    public Disposable timerDisposable;
}

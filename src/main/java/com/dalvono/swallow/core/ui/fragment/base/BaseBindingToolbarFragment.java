/*
 * Gives fragments a shared frame made of a toolbar and a ViewStub that the subclass layout fills.
 * The constructor supplies fragment_base_toolbar as the view. onViewCreated binds that view,
 * configures the toolbar as the activity's support action bar with up navigation through the
 * NavController, and then inflates getLayoutResId into the stub. The stub's binding is passed to
 * onViewReady, so subclasses receive a ready binding of type T during onViewCreated. Subclasses
 * adjust the toolbar by overriding the menu, layout, title and enable hooks.
 */
package com.dalvono.swallow.core.ui.fragment.base;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.LayoutRes;
import androidx.annotation.MenuRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.navigation.NavController;

import com.dalvono.swallow.core.databinding.FragmentBaseToolbarBinding;
import com.dalvono.swallow.core.ui.R;

import java.util.Objects;

import kotlin.jvm.functions.Function0;

/**
 * T is the binding class of the subclass layout; it is reached only through an unchecked cast in
 * prepareSubView.
 */
public abstract class BaseBindingToolbarFragment<T extends ViewDataBinding> extends BaseFragmentNew {
    /**
     * Null until onViewCreated, so getToolbar and getToolbarMenu cannot be used before the view
     * exists.
     */
    private FragmentBaseToolbarBinding binding;
    /**
     * Always true here; subclasses change toolbar behavior by overriding getShouldEnableToolbar
     * rather than this field.
     */
    private final boolean shouldEnableToolbar;

    public BaseBindingToolbarFragment() {
        super(R.layout.fragment_base_toolbar);
        shouldEnableToolbar = true;
    }

    @LayoutRes
    public abstract int getLayoutResId();

    @MenuRes
    public int getMenuResId() {
        // Resources.ID_NULL means no menu, so setupToolbarMenu skips inflation.
        return Resources.ID_NULL;
    }

    public Toolbar getToolbar() {
        return binding.toolbar.fragmentToolbar;
    }

    public final Menu getToolbarMenu() {
        return getToolbar().getMenu();
    }

    public boolean getShouldEnableToolbar() {
        return shouldEnableToolbar;
    }

    @LayoutRes
    public int getToolbarLayoutMenuId() {
        // -1 is the sentinel for no extra layout inside the toolbar, checked in
        // setToolbarLayoutMenu.
        return -1;
    }

    public boolean shouldDisplayTitleInActionbar() {
        return false;
    }

    public abstract boolean getHasOptionsMenu();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied here and again in onViewCreated; both calls read the abstract getHasOptionsMenu.
        setHasOptionsMenu(getHasOptionsMenu());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(getHasOptionsMenu());

        // The cast expects the root view to be the fragment_base_toolbar layout given to the
        // superclass constructor; requireNonNull fails if the root carries no data binding.
        ViewDataBinding viewBinding = DataBindingUtil.bind(view);
        Objects.requireNonNull(viewBinding);
        this.binding = (FragmentBaseToolbarBinding) viewBinding;
        // The binding must be stored before these two calls, because both read it through
        // getToolbar and the stub.
        setupToolbar();
        prepareSubView(savedInstanceState);
    }

    public abstract void onViewReady(T binding, Bundle instanceState);

    public final void setTitle(String title) {
        // A null title turns title display off; any other value turns it on and sets it, so
        // setTitle(null) hides the title and setTitle("Hubs") shows "Hubs".
        ActionBar supportActionBar = enableActionBarTitle(title != null).getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(title);
        }
    }

    public final void showHideBackArrow(Function0<Boolean> predicate) {
        ActionBar supportActionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
        if (supportActionBar != null) {
            // The predicate is evaluated once per call, at the moment of the call.
            supportActionBar.setDisplayHomeAsUpEnabled(predicate.invoke().booleanValue());
        }
    }

    private AppCompatActivity enableActionBarTitle(boolean isEnabled) {
        AppCompatActivity activity = (AppCompatActivity) requireActivity();
        ActionBar supportActionBar = activity.getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowTitleEnabled(isEnabled);
        }
        // Returned so setTitle can chain to getSupportActionBar on the same activity.
        return activity;
    }

    private void setupToolbar() {
        if (getShouldEnableToolbar()) {
            getToolbar().setVisibility(View.VISIBLE);
            AppCompatActivity activity = (AppCompatActivity) requireActivity();
            Toolbar toolbar = getToolbar();
            NavController navController = getNavController();
            // Installing the toolbar first makes the getSupportActionBar calls below configure
            // this toolbar.
            activity.setSupportActionBar(getToolbar());
            // Was NavigationUI.setupWithNavController(toolbar, navController, AppBarConfiguration(graph)):
            // navigation-ui is not served at navigation 2.8.5, so the toolbar's up button navigates up here.
            toolbar.setNavigationOnClickListener(v -> navController.navigateUp());
            // Each step fetches the action bar again with its own null check; the title follows
            // shouldDisplayTitleInActionbar, the home icon is hidden and the up arrow is shown.
            ActionBar supportActionBar = activity.getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setDisplayShowTitleEnabled(shouldDisplayTitleInActionbar());
            }
            ActionBar supportActionBar1 = activity.getSupportActionBar();
            if (supportActionBar1 != null) {
                supportActionBar1.setDisplayShowHomeEnabled(false);
            }
            ActionBar supportActionBar2 = activity.getSupportActionBar();
            if (supportActionBar2 != null) {
                supportActionBar2.setHomeButtonEnabled(true);
            }
            ActionBar supportActionBar3 = activity.getSupportActionBar();
            if (supportActionBar3 != null) {
                supportActionBar3.setDisplayHomeAsUpEnabled(true);
            }
            // Asks the activity to rebuild its options menu now that the action bar has changed.
            activity.invalidateOptionsMenu();
            // The menu resource is inflated before the optional layout is added to the toolbar.
            setupToolbarMenu();
            setToolbarLayoutMenu();
        } else {
            // Only the toolbar is hidden; prepareSubView still runs, so the subclass layout is
            // inflated either way.
            getToolbar().setVisibility(View.GONE);
        }
    }

    private void setToolbarLayoutMenu() {
        int menuLayoutId = getToolbarLayoutMenuId();
        // With attachToRoot true, the layout becomes a child view of the toolbar; the returned
        // binding is not kept.
        if (menuLayoutId != -1)
            DataBindingUtil.inflate(
                getLayoutInflater(),
                menuLayoutId,
                getToolbar(),
                true
            );
    }

    private void setupToolbarMenu() {
        int menuResId = getMenuResId();
        if (menuResId != Resources.ID_NULL) {
            Toolbar toolbar = getToolbar();
            toolbar.inflateMenu(menuResId);
            toolbar.invalidate();
        }
    }

    @SuppressWarnings("unchecked")
    private void prepareSubView(Bundle savedInstanceState) {
        // requireNonNull fails fast if the stub is not available.
        ViewStub viewStub = binding.stub.getViewStub();
        Objects.requireNonNull(viewStub);
        viewStub.setLayoutResource(getLayoutResId());
        // The listener is set before inflate, so it runs during the inflate call and onViewReady
        // receives the same savedInstanceState as onViewCreated.
        viewStub.setOnInflateListener((stub, v) -> {
            ViewDataBinding subBinding = DataBindingUtil.bind(v);
            Objects.requireNonNull(subBinding);
            // The unchecked cast assumes getLayoutResId names a data binding layout whose binding
            // class is T.
            onViewReady((T) subBinding, savedInstanceState);
        });
        // Inflating replaces the stub with the subclass layout and fires the listener above.
        viewStub.inflate();
    }

    public boolean onBackPressed() {
       // Returns the NavController result: true if it navigated up, false if there was nothing to
       // go back to, so a caller can fall back to its own handling.
       return getNavController().navigateUp();
    }

}

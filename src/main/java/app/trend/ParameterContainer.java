package app.trend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.events.listener.SeekListener;

/**
 * Wraps one inflated layout that is attached to its parent on stop (setup) and detached on start
 * (teardown): the holders (SessionDetailTrendHolder, SessionDetailGaugeHolder) build on onStop and
 * clear on onStart, FragmentUpdateObserver shows a new holder with onStop and SessionDetailFragment
 * disposes one with onStart.
 */
public class ParameterContainer implements SeekListener
{
    public final ViewGroup parentViewGroup;
    public final View view; // the underlying one view that this wrapper wraps, with the view, you can use findViewById later

    public ParameterContainer(ViewGroup parentViewGroup, int layoutResId)
    {
        this.parentViewGroup = parentViewGroup;
        // attachToRoot is false, so the parent's layout params are used but the view appears only
        // once onStart adds it.
        this.view = LayoutInflater.from(parentViewGroup.getContext()).inflate(layoutResId, parentViewGroup, false);
    }

    public final Context getContext()
    {
        return parentViewGroup.getContext();
    }

    /** Setup: the holders build their content on onStop and callers call it to show a holder. */
    @Override
    public void onStop()
    {
        // Calling onStop twice without onStart adds a view that already has a parent.
        parentViewGroup.addView(view);
    }

    /** A container has no seek range; the views it holds take range changes themselves. */
    @Override
    public void onRangeChanged(int pos1, int pos2, int zoom, int count)
    {
    }

    @Override
    public void onIndexChanged(int index, int delta)
    {
    }

    /** Teardown: callers dispose a shown holder with onStart. */
    @Override
    public void onStart()
    {
        parentViewGroup.removeView(view);
    }
}

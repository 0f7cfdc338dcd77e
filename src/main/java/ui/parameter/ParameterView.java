/*
 * Hosts a swappable layout manager in a view group and forwards lifecycle, measure, layout, pause
 * and alarm-glow events to it. Attaching sets the attached flag, calls the manager's onStop and
 * registers a local broadcast receiver for alarm sync; detaching undoes these in reverse order.
 * While attached, replacing the manager calls onStart on the old one, then onStop and
 * refreshBinding for the new one. Subclasses supply the sort priority and the rebinding.
 */
package ui.parameter;

import android.content.Context;
import android.content.IntentFilter;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.alarm.AlarmSyncReceiver;
import app.gauge.Pausable;
import app.gauge.Prioritized;
import app.ui.view.BaseView;

public abstract class ParameterView<P extends BaseView> extends ViewGroup implements Pausable, Prioritized {
    public P parameterLayoutManager;
    public AlarmSyncReceiver alarmSyncReceiver;
    public boolean attached;

    public ParameterView(Context context) {
        super(context);
        // With clipping to children and padding turned off, drawing can extend past the padded
        // area.
        setClipChildren(false);
        setClipToPadding(false);
        // One receiver is created per view and reused, so the same instance is registered on each
        // attach and unregistered on each detach.
        alarmSyncReceiver = new AlarmSyncReceiver(this);
    }
    public boolean hasParameterLayoutManager() {
        return parameterLayoutManager != null;
    }
    public P getParameterLayoutManager() {
        return parameterLayoutManager;
    }
    @Override
    public void pause() {
        if(parameterLayoutManager != null) {
            parameterLayoutManager.pause();
        }
    }
    /** The alarm sync reached this host: the manager restarts its glow. */
    @Override
    public void restartGlow() {
        if (parameterLayoutManager != null) {
            parameterLayoutManager.restartGlow();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // attached gates the onStart and onStop calls in setParameterLayoutManager, so they happen
        // only while the view is in a window.
        attached = true;
        if (parameterLayoutManager != null) {
            parameterLayoutManager.onStop();
        }

        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(alarmSyncReceiver, new IntentFilter("com.dalvono.android.action.ALARM_SYNC"));
    }

    @Override
    public void onDetachedFromWindow() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(alarmSyncReceiver);
        if (parameterLayoutManager != null) {
            parameterLayoutManager.onStart();
        }
        attached = false;
        super.onDetachedFromWindow();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // The manager gets a rectangle in the view's own coordinates: for l=10, r=210 and 8 px
        // padding on each side, left is 8 and right is 200-8=192.
        int useableRight = (r - l) - getPaddingRight();
        int useableBottom = (b - t) - getPaddingBottom();
        if (parameterLayoutManager != null) {
            parameterLayoutManager.onRangeChanged(getPaddingLeft(), getPaddingTop(), useableRight, useableBottom);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sizes are taken from the specs whatever their mode. The manager gets the content size
        // without padding, so 300 wide with 10 px on each side gives 280. super.onMeasure then
        // sets the measured dimensions.
        int availableWidth = MeasureSpec.getSize(widthMeasureSpec);
        int availableHeight = MeasureSpec.getSize(heightMeasureSpec);

        int currentWidth = availableWidth;
        int currentHeight = availableHeight;

        int leftPadding = getPaddingLeft();
        int rightPadding = getPaddingRight();

        int topPadding = getPaddingTop();
        int bottomPadding = getPaddingBottom();

        currentWidth -= leftPadding;
        currentWidth -= rightPadding;

        currentHeight -= topPadding;
        currentHeight -= bottomPadding;

        if (parameterLayoutManager != null) {
            parameterLayoutManager.onIndexChanged(currentWidth, currentHeight);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Whenever an old manager is dropped while attached, its onStart is called. A new manager
     * installed while attached gets onStop and then refreshBinding. While detached only the field
     * changes, and the attach handler calls onStop later.
     */
    public void setParameterLayoutManager(P parameterLayoutManager) {
        if (parameterLayoutManager == null) {
            if (this.parameterLayoutManager != null) {
                if (attached) {
                    this.parameterLayoutManager.onStart();
                }
                this.parameterLayoutManager = null;
            }
        } else {
            if (this.parameterLayoutManager != null) {
                if (attached) {
                    this.parameterLayoutManager.onStart();
                }
                this.parameterLayoutManager = null;
                this.parameterLayoutManager = parameterLayoutManager;
                if (attached) {
                    parameterLayoutManager.onStop();
                    refreshBinding();
                }
            } else {
                this.parameterLayoutManager = parameterLayoutManager;
                if (attached) {
                    parameterLayoutManager.onStop();
                    refreshBinding();
                }
            }
        }
    }
    @Override
    public abstract int getOrderPriority();
    /**
     * Called after a new manager is installed while attached, so the subclass can copy its bound
     * data into it.
     */
    public abstract void refreshBinding();
}

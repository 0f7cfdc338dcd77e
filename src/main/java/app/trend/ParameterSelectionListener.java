/*
 * Callback that receives a tapped parameter view and its parameter type.
 */
package app.trend;

import android.view.View;

import app.data.ParameterType;

public interface ParameterSelectionListener {
    void onParameterSelected(View view, ParameterType parameterType);
}

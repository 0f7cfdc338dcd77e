package app.prefs;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.data.ParameterType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
// The app's own Application class is not in the build yet.
@Config(application = android.app.Application.class)
public class ParameterLabelsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private String label(ParameterType type) {
        return ParameterLabels.getLabel(context, type).toString();
    }

    @Test
    public void labelFollowsTheDeclarationOrder() {
        // HTML subscript markup is rendered, so only the text remains.
        assertEquals("SpO2", label(ParameterType.FUNC_SPO2));
        // Names from other callers are the same constants.
        assertEquals("SpHb", label(ParameterType.SPHB));
        assertEquals("RESTRICTEDRIGHTRANGESTOPANGLE", label(ParameterType.RESTRICTEDRIGHTRANGESTOPANGLE));
    }

    @Test
    public void typesWithoutLabelCaseGetEmptyLabel() {
        assertEquals("", label(ParameterType.DEFAULT));
        assertEquals("", label(ParameterType.WEIGHT));
    }
}

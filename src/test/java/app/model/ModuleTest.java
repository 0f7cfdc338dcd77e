package app.model;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ModuleTest {

    @Test
    public void toStringNamesStoredTypes() {
        // Module type 5 (ordinal 4) is the STK, model type 1 a consumer model.
        String text = Module.DEFAULT.toString();
        assertTrue(text, text.startsWith("Module(moduleType=STK, modelType=CONSUMER, "));
        assertTrue(text, text.endsWith("supportedParameters=[FUNC_SPO2], id=0)"));
    }
}

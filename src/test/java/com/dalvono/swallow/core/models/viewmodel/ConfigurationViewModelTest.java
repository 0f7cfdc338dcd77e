/*
 * Sets pins on ConfigurationViewModel and reads isValidPin after each: six digits are valid, an
 * empty or seven-character pin is not, and reset brings a valid pin back to invalid.
 */
package com.dalvono.swallow.core.models.viewmodel;

import static org.junit.Assert.assertEquals;

import androidx.lifecycle.Observer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Manual PIN entry: the button and IME action follow isValidPin as the user types. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConfigurationViewModelTest {
    @Test
    public void pinValidityFollowsTheEnteredPin() {
        ConfigurationViewModel vm = new ConfigurationViewModel();
        Observer<Boolean> binding = valid -> { };
        // The empty observer keeps isValidPin active, so a value derived from the pin is computed
        // on each setValue and getValue is not stale.
        vm.isValidPin().observeForever(binding);

        vm.getPin().setValue("123456");
        assertEquals(Boolean.TRUE, vm.isValidPin().getValue());
        vm.getPin().setValue("");
        assertEquals(Boolean.FALSE, vm.isValidPin().getValue());
        vm.getPin().setValue("1234567");
        assertEquals(Boolean.FALSE, vm.isValidPin().getValue());

        vm.getPin().setValue("123456");
        vm.reset();
        assertEquals(Boolean.FALSE, vm.isValidPin().getValue());
    }
}

/*
 * Opens the create-tag dialog on a Robolectric activity and feeds two names into its view model's
 * name data. After each name it checks the error text, the accepted tag text and whether the
 * positive button is enabled. Every value change is followed by idling the main looper, so work
 * posted to the main thread has run before the asserts.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import app.viewmodel.NewTagViewModel;
import com.dalvono.merlin.consumer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.UUID;

/** The create-tag dialog refuses a name outside the allowed characters and accepts a valid one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NewTagDialogTest {

    @Test
    public void badTagNameIsRefusedAndValidOneAccepted() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.setTheme(R.style.AppTheme);
        NewTagDialog.show(UUID.randomUUID(), host.getSupportFragmentManager());
        // Runs the pending fragment transaction so the lookup below finds the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        // The tag must match the one show uses; otherwise the lookup returns null and the next
        // line throws.
        NewTagDialog dialog = (NewTagDialog) host.getSupportFragmentManager().findFragmentByTag("CREATE TAG");
        NewTagViewModel vm = dialog.viewModel;

        vm.tagNameData.setValue("bad/name!");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(host.getString(R.string.invalid_tag_name), vm.tagNameField.get());
        assertNull(vm.tagText);
        assertFalse(dialog.dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());

        // The surrounding spaces are trimmed and the inner one is kept, giving run 1, and the
        // error is cleared to null.
        vm.tagNameData.setValue("  run 1 ");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(vm.tagNameField.get());
        assertEquals("run 1", vm.tagText);
        assertTrue(dialog.dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
    }
}

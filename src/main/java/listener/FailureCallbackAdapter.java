package listener;

import androidx.annotation.NonNull;

import com.dalvono.merlin.ui.activity.MainActivity;
import com.google.android.gms.tasks.OnFailureListener;

/**
 * Merged failure callback in the R8 style of the project's other adapters ({@code kind} picks the
 * body, {@code target} is its receiver); lost from the project, written from its caller.
 * Kind 10: MainActivity's push-token request failed (no push service); it is logged and the start
 * goes on without a token.
 */
public final class FailureCallbackAdapter implements OnFailureListener {
    public final Object target;
    public final int kind;

    public FailureCallbackAdapter(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onFailure(@NonNull Exception e) {
        MainActivity activity = (MainActivity) target;
        activity.logger.error("Fetching FCM registration token failed: " + e);
    }
}

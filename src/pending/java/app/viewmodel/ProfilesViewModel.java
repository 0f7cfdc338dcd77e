package app.viewmodel;

import androidx.lifecycle.x_2;
import app.log.TaggedLogger;
import app.model.Profile;
import app.share.ShareUtils;
import java.util.List;

public final class ProfilesViewModel extends androidx.lifecycle.j0_2 {
    public vg.c_2 refreshSubscription;
    public vg.c_2 subscription;
    public final TaggedLogger log = ShareUtils.createLogger("ProfilesVM");
    public final x_2<Profile> selectedProfile = new x_2<>();
    public final x_2<List<Profile>> profiles = new x_2<>();
    public final x_2<Boolean> busy = new x_2<>();

    public ProfilesViewModel() {
        x_2<Boolean> busyData = this.busy;
        busyData.j(Boolean.FALSE);
        this.profiles.k(qh.r_2.r);
    }

    @Override
    public void onCleared() {
        super.onCleared();
        vg.c_2 disposable = this.refreshSubscription;
        if (disposable != null) {
            disposable.d();
        }
        vg.c_2 disposable2 = this.subscription;
        if (disposable2 != null) {
            disposable2.d();
        }
    }
}

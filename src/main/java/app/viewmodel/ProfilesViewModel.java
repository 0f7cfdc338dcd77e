/*
 * Holds the profile list screen's state as LiveData (the selected profile, the profile list and a
 * busy flag) plus two Rx subscriptions that onCleared disposes when set.
 */
package app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import io.reactivex.disposables.Disposable;
import app.log.TaggedLogger;
import app.model.Profile;
import app.share.ShareUtils;
import java.util.Collections;
import java.util.List;

public final class ProfilesViewModel extends ViewModel {
    public Disposable refreshSubscription;
    public Disposable subscription;
    public final TaggedLogger log = ShareUtils.createLogger("ProfilesVM");
    public final MutableLiveData<Profile> selectedProfile = new MutableLiveData<>();
    public final MutableLiveData<List<Profile>> profiles = new MutableLiveData<>();
    public final MutableLiveData<Boolean> busy = new MutableLiveData<>();

    public ProfilesViewModel() {
        MutableLiveData<Boolean> busyData = this.busy;
        // setValue makes busy false at once and must run on the main thread, while postValue
        // delivers the empty list later on the main thread.
        busyData.setValue(Boolean.FALSE);
        this.profiles.postValue(Collections.emptyList());
    }

    @Override
    public void onCleared() {
        super.onCleared();
        Disposable disposable = this.refreshSubscription;
        if (disposable != null) {
            disposable.dispose();
        }
        Disposable disposable2 = this.subscription;
        if (disposable2 != null) {
            disposable2.dispose();
        }
    }
}

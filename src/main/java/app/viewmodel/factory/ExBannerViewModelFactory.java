package app.viewmodel.factory;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.events.EventSelector;
import app.viewmodel.ExBannerViewModel;

/**
 * Builds the exception banner's view model around the activity's event selector (lost from the
 * project; written from its caller, EventBannerController, which asks a ViewModelProvider for an
 * ExBannerViewModel with this factory).
 */
public final class ExBannerViewModelFactory implements ViewModelProvider.Factory {
    public final EventSelector eventSelector;

    public ExBannerViewModelFactory(EventSelector eventSelector) {
        this.eventSelector = eventSelector;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        return (T) new ExBannerViewModel(eventSelector);
    }
}

/*
 * Observable base that calls each newly added callback once with property id 0, which data binding
 * treats as all properties, so a new observer refreshes from current values.
 */
package viewmodel;

import androidx.databinding.BaseObservable;
import androidx.databinding.Observable;

public abstract class BaseViewModel extends BaseObservable {

    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        super.addOnPropertyChangedCallback(callback);
        // initialize callback with all properties
        callback.onPropertyChanged(this, 0);
    }
}

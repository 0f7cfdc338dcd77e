/*
 * Holds a single process-wide LiveData that carries pairs of an integer and a boolean.
 */
package app.calrevel;

import androidx.lifecycle.MutableLiveData;

import app.chart.scale.Pair2;

public final class BandEvents {

    public static final BandEvents INSTANCE = null;

    public static final MutableLiveData<Pair2<Integer, Boolean>> events = new MutableLiveData<>();
}

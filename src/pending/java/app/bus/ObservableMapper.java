/*
 * Function that calls j on the given Observable with a new ResultMapper built from itself and 7;
 * the constructor arguments are ignored.
 */
package app.bus;

import io.reactivex.Observable;

import io.reactivex.functions.Function;

import mapping.ResultMapper;

public class ObservableMapper implements Function {
	public ObservableMapper(int first, int second) {}

	@Override
	public Object apply(Object tObservable) {
		return ((Observable) tObservable).j(new ResultMapper(this, 7));
	}
}

/*
 * Keeps one bus per class, created on the first request and stored in an unsynchronized HashMap.
 */
package app.bus;

import java.util.HashMap;
import java.util.Map;

public class RxBusRegistry {

	public static Map<Class<?>, RxBus<?>> buses = new HashMap<>();

	@SuppressWarnings("unchecked")
	public static<T> RxBus<T> getBus(Class<T> cl) {
		if(!buses.containsKey(cl)){
			buses.put(cl, new RxBus<T>());
		}
		return (RxBus<T>) buses.get(cl);
	}

}

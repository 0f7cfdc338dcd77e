package com.dalvono.merlin

import app.bus.RxBusRegistry
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler

/**
 * The application's event stream (lost from the project; written from its caller,
 * DalvonoMerlinApplication, whose ActionConsumer kind 3 takes each Boolean event as the BLE
 * scan-permission fallback flag). The events are those posted on the project's Boolean bus in
 * RxBusRegistry.
 */
object EventBus {

    /** The Boolean events of the bus, delivered from [scheduler]. */
    @JvmStatic
    fun events(scheduler: Scheduler): Observable<Boolean> =
        RxBusRegistry.getBus(java.lang.Boolean::class.java).asObservable()
            .map { it as Boolean }
            .subscribeOn(scheduler)
}

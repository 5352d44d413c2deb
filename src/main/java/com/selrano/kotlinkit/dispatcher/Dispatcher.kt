package com.selrano.kotlinkit.dispatcher

import com.hwangjr.rxbus.Bus
import com.hwangjr.rxbus.RxBus
import com.selrano.kotlinkit.store.Store

/**
 * The app's event bus. Events are posted under a tag and reach every registered object that has
 * a method annotated `@Subscribe(tags = [Tag("...")])` for that tag and the event's type; the
 * work is handed on to RxBus, which also runs each subscriber on the thread it names.
 */
class Dispatcher private constructor(private val bus: Bus) {

    /**
     * Kotlin's lazy is synchronized by default, so callers that race on the first get() still
     * share one Dispatcher built over RxBus's shared bus.
     */
    companion object {
        private val instance: Dispatcher by lazy { Dispatcher(RxBus.get()) }

        /**
         * The single Dispatcher, shared by every screen and by the communication code.
         */
        fun get(): Dispatcher {
            return instance
        }
    }

    /**
     * Starts delivering events to the subscriber's @Subscribe methods. Pair it with unregister.
     */
    fun register(subscriber: Any) {
        bus.register(subscriber)
    }

    /**
     * Stops delivering events to the subscriber; RxBus throws if it was never registered.
     */
    fun unregister(subscriber: Any) {
        bus.unregister(subscriber)
    }

    /**
     * Delivers the event to the subscribers of the tag whose parameter type accepts it.
     */
    fun post(tag: String, event: Any) {
        // A subscriber sees the event only if its Tag string equals this tag exactly; other tags
        // on the same event type get nothing.
        bus.post(tag, event)
    }

    /**
     * Store changes travel the same way as any other event.
     */
    fun emitChange(tag: String, event: Store.StoreChangeEvent) {
        post(tag, event)
    }
}

package com.selrano.kotlinkit.store

import com.selrano.kotlinkit.dispatcher.Dispatcher

/**
 * the provider for data, the composition of Dispatcher
 */
abstract class Store(private val dispatcher: Dispatcher) {

    interface StoreChangeEvent

    /**
     * Events are routed through the dispatcher under the given tag.
     */
    fun emitStoreChange(tag: String, event: StoreChangeEvent) {
        this.dispatcher.emitChange(tag, event)
    }
}

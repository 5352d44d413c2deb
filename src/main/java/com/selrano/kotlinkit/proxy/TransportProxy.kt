/*
 * Keeps one lazily created, shared map from string keys to objects. put() fills it and remove()
 * clears entries, and both return the instance so calls chain. The private typed get(key) and
 * pop(key) return null when the key is absent or the value is not of type T, and pop removes the
 * entry either way.
 */
package com.selrano.kotlinkit.proxy

/**
 * 传递代理
 * if post data between activity and activity, use TransportProxy.get().put("key", obj)
 */
open class TransportProxy {

    protected var data: HashMap<String, Any> = HashMap()

    companion object {
        private var instance: TransportProxy? = null
                get() {
                    // The instance is created on first read, so the non-null assertion in get()
                    // cannot fail.
                    if (field == null) {
                        field = TransportProxy()
                    }
                    return field
                }

        fun get(): TransportProxy {
            return instance!!
        }
    }

    fun put(key: String, value: Any): TransportProxy {
        data[key] = value
        return this
    }

    fun remove(key: String): TransportProxy {
        data.remove(key)
        return this
    }

    private inline fun <reified T> get(key: String): T? {
        return data[key] as? T
    }

    private inline fun <reified T> pop(key: String): T? {
        return data.remove(key) as? T
    }
}

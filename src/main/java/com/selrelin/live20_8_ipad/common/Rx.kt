package com.selrelin.live20_8_ipad.common

import android.os.SystemClock
import android.view.View
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object Rx {

    /**
     * Runs block on an IO thread once the result is subscribed to. Block hands its results to
     * the emitter with onNext; the stream completes when block returns, and ends with onError
     * when block throws. With observeOnMain the subscriber receives the results on the main
     * thread, otherwise on the IO thread.
     */
    fun <T> doIO(block: (ObservableEmitter<T>) -> Unit, observeOnMain: Boolean): Observable<T> {
        val observable = Observable.create<T> { emitter ->
            block(emitter)
            // If block already ended the stream with onComplete or onError, the emitter reports
            // disposed, so no second terminal event is sent.
            if (!emitter.isDisposed) emitter.onComplete()
        }.subscribeOn(Schedulers.io())
        return if (observeOnMain) observable.observeOn(AndroidSchedulers.mainThread()) else observable
    }

    /**
     * Calls block with the view on every click.
     */
    fun <T : View> click(view: T, block: (T) -> Unit) {
        view.setOnClickListener { block(view) }
    }

    /**
     * `view.click { }`, the same as click(view) { }. Its JVM name differs, since on the JVM it
     * would have the same signature as click(view, block).
     */
    @JvmName("clickOn")
    fun <T : View> T.click(block: (T) -> Unit) {
        click(this, block)
    }

    /**
     * Calls block with the view on a click, but ignores clicks that come less than delay ms after
     * the last one it let through, so a quick double tap acts once. The first click always
     * counts.
     */
    fun <T : View> T.clickWithTrigger(delay: Long = 500, block: (T) -> Unit) {
        // block gets the receiver typed as T, not the listener's nullable View.
        val view = this
        setOnClickListener(object : View.OnClickListener {
            private var lastClickTime = 0L
            private var clicked = false

            override fun onClick(v: View?) {
                // elapsedRealtime ignores wall-clock changes, so setting the clock cannot block or
                // free taps.
                val now = SystemClock.elapsedRealtime()
                // clicked lets the first tap through even when elapsedRealtime is still below
                // delay, since lastClickTime starts at 0.
                if (clicked && now - lastClickTime < delay) return
                clicked = true
                lastClickTime = now
                block(view)
            }
        })
    }
}

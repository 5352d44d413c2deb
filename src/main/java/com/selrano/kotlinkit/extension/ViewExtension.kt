package com.selrano.kotlinkit.extension

import android.view.View
import com.selrano.kotlinkit.proxy.ApplicationProxy

/**
 * Shown and laid out.
 */
fun View.visible() {
    visibility = View.VISIBLE
}

/**
 * Hidden but still taking its place in the layout.
 */
fun View.invisible() {
    visibility = View.INVISIBLE
}

/**
 * Hidden and taking no place in the layout.
 */
fun View.gone() {
    visibility = View.GONE
}

/*
 * Plain call forms, visible(view) and so on. They get their own JVM names because on the JVM they
 * would have the same signature as the extensions above.
 */

@JvmName("visibleView")
fun visible(view: View) {
    view.visible()
}

@JvmName("invisibleView")
fun invisible(view: View) {
    view.invisible()
}

@JvmName("goneView")
fun gone(view: View) {
    view.gone()
}

/**
 * Converts dp to pixels with the view's own display density, rounded to the nearest pixel.
 */
fun View.dp(value: Int): Int {
    return dpToPx(value, resources.displayMetrics.density)
}

/**
 * Converts this many dp to pixels with the application's display density, rounded to the nearest
 * pixel. Needs ApplicationProxy.init to have run.
 */
fun Int.dp(): Int {
    return dpToPx(this, ApplicationProxy.getApp().resources.displayMetrics.density)
}

private fun dpToPx(value: Int, density: Float): Int {
    val px = value * density
    // Rounds half away from zero: 3 dp at density 1.5 is 4.5 px and gives 5, -3 dp gives -5. Plain
    // toInt would give 4 and -4.
    return if (px >= 0) (px + 0.5f).toInt() else (px - 0.5f).toInt()
}

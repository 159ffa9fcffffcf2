/*
 * Stand-in for the Light library (io.github.tonnyl.light), which no reachable registry serves:
 * a Material Snackbar styled as an error.
 */
package io.github.tonnyl.light

import android.graphics.Color
import android.view.View
import com.google.android.material.snackbar.Snackbar

object Light {
    private const val ERROR_BACKGROUND = 0xFFD32F2F.toInt()

    fun error(view: View, text: CharSequence, duration: Int): Snackbar =
        Snackbar.make(view, text, duration).apply {
            this.view.setBackgroundColor(ERROR_BACKGROUND)
            setTextColor(Color.WHITE)
        }
}

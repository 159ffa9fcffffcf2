/*
 * Small view, Rx, image, theme-color and logging helpers used across screens. Each function stands
 * alone, with two exceptions. setColors relies on getAttrColors returning colors in the order the
 * attributes were passed. submitList relies on the spinner's current selection to restore the
 * user's choice after the data changes.
 */
package com.renlalio.dvir2.util

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.net.Uri
import android.util.Base64
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.Spinner
import androidx.annotation.ColorRes
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.renlalio.dvir2.R
import io.reactivex.Observable
import java.io.ByteArrayOutputStream

object GenUtil {
    fun hideKeyboard(view: View) {
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Opens the URL in a browser tab.
     */
    fun launchCustomTabs(context: Context, url: String) {
        CustomTabsIntent.Builder().build().launchUrl(context, Uri.parse(url))
    }

    /**
     * Uses the system display density, not the app context's; at density 2.0, 8dp gives 16px.
     */
    fun convertDpToPx(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density
}

/**
 * Runs the action on each item, then swaps the item for an empty stream, so downstream sees no
 * items, only completion or an error.
 */
inline fun <T> Observable<T>.consume(crossinline action: (T) -> Unit): Observable<T> {
    return doOnNext { action(it) }
            .flatMap { Observable.empty<T>() }
}

/**
 * Drops every item and retypes the stream to R, which callers must name explicitly because nothing
 * infers it.
 */
inline fun<T, R> Observable<T>.empty() =
        flatMap { Observable.empty<R>() }

/**
 * Tries JPEG quality 100, 90, down to 10. If the result is still larger than maxSize bytes, it
 * halves both dimensions and starts again at 100. The limit applies to the JPEG bytes, and the
 * returned Base64 text is about a third longer.
 */
fun Bitmap.compressTo(maxSize: Long): String {
    var image: Bitmap = this
    val baos = ByteArrayOutputStream()
    var quality = 100
    do {
        baos.reset()
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos)
        if (quality <= 10) {
            val width = (image.width * .5).toInt()
            val height = (image.height * .5).toInt()
            image = Bitmap.createScaledBitmap(image, width, height, true)
            quality = 100
        } else {
            quality -= 10
        }
    } while (baos.size() > maxSize)
    return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT)
}

/**
 * Turns off per-call notification so that clear and addAll trigger a single refresh. The old
 * selection is matched by equality through getPosition.
 */
@Suppress("UNCHECKED_CAST")
fun<T> ArrayAdapter<T>.submitList(newList: List<T>, spinner: Spinner) {
    val selected = spinner.selectedItem
    setNotifyOnChange(false)
    clear()
    addAll(newList)
    notifyDataSetChanged()
    // Restore the previously selected item if it is still in the list
    getPosition(selected as T).let {
        if (it >= 0) spinner.setSelection(it)
    }
}

fun Context.getColorRes(@ColorRes resId: Int) =
        ContextCompat.getColor(this, resId)

fun Context.getAttrColor(attrResId: Int): Int {
    val typedValue = TypedValue()
    theme.resolveAttribute(attrResId, typedValue, true)
    return typedValue.data
}

/**
 * Returns one color per attribute, in argument order, with 0x000FF0FF for any the theme lacks. The
 * TypedArray is recycled before returning.
 */
fun Context.getAttrColors(vararg attrResIds: Int): List<Int> {
    val typedArray = theme.obtainStyledAttributes(attrResIds)
    val colors = ArrayList<Int>(attrResIds.size)
    for (i in attrResIds.indices)
        colors.add(typedArray.getColor(i, 0x000FF0FF))
    typedArray.recycle()
    return colors
}

fun SwipeRefreshLayout.setColors() {
    val (accentColor, backgroundColor) = context.getAttrColors(
            R.attr.colorAccent,
            android.R.attr.windowBackground
    )
    setColorSchemeColors(accentColor)
    setProgressBackgroundColorSchemeColor(backgroundColor)
}

fun Any.logWithClassName(msg: Any, throwable: Throwable? = null) {
    if (throwable != null) {
        Log.d(this::class.java.simpleName, "$msg", throwable)
    } else {
        Log.d(this::class.java.simpleName, "$msg")
    }
}

/*
 * Holds an image as one of two cases, an in-memory bitmap or a drawable resource with a
 * string-resource description and optional color filter, so a `when` over Image must cover both.
 */
package app.image

import android.graphics.Bitmap
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import android.graphics.ColorFilter

sealed class Image {

    data class BitmapImage(
        val bitmap: Bitmap,
    ) : Image() {
        /**
         * Prints "Bitmap(...)" instead of the generated "BitmapImage(...)".
         */
        override fun toString(): String = "Bitmap(bitmap=$bitmap)"
    }

    data class DrawableImage(
        @DrawableRes val id: Int,
        @StringRes val contentDescription: Int,
        val colorFilter: ColorFilter? = null,
    ) : Image() {
        /**
         * Prints "Drawable(...)" instead of "DrawableImage(...)".
         */
        override fun toString(): String =
            "Drawable(id=$id, contentDescription=$contentDescription, colorFilter=$colorFilter)"
    }
}

package app.image

import android.graphics.Bitmap
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import d2.g0_2

/**
 * Sealed, so `when` over Image is exhaustive once both subclasses are handled.
 */
sealed class Image {

    data class BitmapImage(
        val bitmap: Bitmap,
    ) : Image() {
        /**
         * Prints "Bitmap(...)" rather than the data-class default "BitmapImage(...)".
         */
        override fun toString(): String = "Bitmap(bitmap=$bitmap)"
    }

    data class DrawableImage(
        @DrawableRes val id: Int,
        @StringRes val contentDescription: Int,
        val colorFilter: g0_2? = null,
    ) : Image() {
        override fun toString(): String =
            "Drawable(id=$id, contentDescription=$contentDescription, colorFilter=$colorFilter)"
    }
}

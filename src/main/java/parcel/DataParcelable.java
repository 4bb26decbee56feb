/*
 * Marker interface that extends Parcelable and adds no members of its own.
 */
package parcel;

import android.os.Parcelable;

public interface DataParcelable extends Parcelable {
}

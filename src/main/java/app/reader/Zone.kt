/*
 * Describes a named value range with start, end and an enabled switch, and tests whether a value
 * falls inside it. contains allows a wider upper bound when the caller reports night time. The
 * zone is Parcelable and Serializable; ZoneCreator reads back the fields that writeToParcel wrote,
 * in the same order.
 */
package app.reader

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

class Zone(
        var id: Long? = null,
        var name: String? = null,
        var end: Int = 0,
        var start: Int = 0,
        var enabled: Boolean = false): Parcelable, Serializable {

    /**
     * The range is half-open, and at night it reaches 10 further. With start 40 and end 60, a
     * value of 60 is outside by day but inside at night, 69 is inside at night, and 70 is outside
     * either way.
     */
    fun contains(value: Int, isNightTime: Boolean): Boolean {
        return value in start until end || (isNightTime && value in start until (end + 10))
    }

    override fun describeContents(): Int = 0

    /**
     * Requires the exact same runtime class, so an instance of a subclass never equals a plain
     * Zone.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Zone

        if (id != other.id) return false
        if (name != other.name) return false
        if (end != other.end) return false
        if (start != other.start) return false
        if (enabled != other.enabled) return false

        return true
    }

    /**
     * id is left out here although equals checks it; objects that are equal still get the same
     * hash, so the equals/hashCode contract holds.
     */
    override fun hashCode(): Int {
        var result = name?.hashCode() ?: 0
        result = 31 * result + end
        result = 31 * result + start
        result = 31 * result + enabled.hashCode()
        return result
    }

    override fun toString(): String {
        return "Zone: $name"
    }

    /**
     * The order is id marker and value, name, end, start, enabled. The creator reads in that order
     * and passes end before start, matching the constructor.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        if (id == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeLong(id!!)
        }
        out.writeString(name)
        out.writeInt(end)
        out.writeInt(start)
        out.writeInt(if (enabled) 1 else 0)
    }

    internal class ZoneCreator : Parcelable.Creator<Zone> {
        /**
         * The first int is the presence marker for id; the Long follows only when that marker is
         * non-zero.
         */
        override fun createFromParcel(parcel: Parcel): Zone {
            return Zone(if (parcel.readInt() == 0) null else parcel.readLong(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<Zone?> = arrayOfNulls(size)
    }

    /**
     * A static CREATOR field is required by Parcel, and ReaderDevice's creator also calls it
     * directly for the inline zone.
     */
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Zone> = ZoneCreator()
    }
}

/*
 * Holds one row of card profile data that can be built from ContentValues columns and passed
 * between Android components as a Parcelable. writeToParcel and
 * CardProfileRelCreator.createFromParcel must write and read the fields in the same order. Both
 * use an int flag to mark whether id is present.
 */
package app.reader

import android.content.ContentValues
import android.os.Parcel
import android.os.Parcelable
import java.util.Arrays

data class CardProfileRel(var id: Long?,
                          val name: String?,
                          val key: ByteArray?,
                          val data: ByteArray?,
                          val blockNumber: Int
) : Parcelable {
    /**
     * Reads the columns "_id", "Name", "Key", "Data" and "BlockNumber"; id stays null when "_id"
     * is absent, so a row that is not yet stored can still be represented.
     */
    constructor(values: ContentValues) : this(if (values.containsKey("_id")) values.getAsLong("_id") else null,values.getAsString("Name"),
                                              values.getAsByteArray("Key"),values.getAsByteArray("Data"),
                                              values.getAsInteger("BlockNumber"))

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is CardProfileRel) {
            return false
        }
        if (this.id != other.id) {
            return false
        }
        if (this.name != other.name) {
            return false
        }
        // byte arrays are compared by reference, not by content
        if (this.key != other.key) {
            return false
        }
        if (this.data != other.data) {
            return false
        }
        if (this.blockNumber != other.blockNumber) {
            return false
        }
        return true
    }

    /**
     * Combines the fields with the usual multiply-by-31 scheme, hashing key and data by content
     * through Arrays.hashCode.
     */
    override fun hashCode() = ((((this.id.hashCode())*31 + this.name.hashCode())*31 + Arrays.hashCode(this.key).hashCode())*31 + Arrays.hashCode(this.data).hashCode())*31 + this.blockNumber.hashCode()

    override fun toString() = "CardProfileRel(id=" + this.id + ", name=" + this.name + ", key=" + Arrays.toString(this.key) + ", data=" + Arrays.toString(this.data) + ", blockNumber=" + this.blockNumber + ")"


    override fun writeToParcel(out: Parcel, flags: Int) {
        // A leading 0 or 1 flag records whether id is null, since a primitive long cannot carry
        // null; for example id 5 writes 1 then 5, while a null id writes only 0.
        if (this.id == null) {
            out.writeInt(0)
        }
        else {
            out.writeInt(1)
            out.writeLong(this.id!!)
        }
        out.writeString(this.name)
        out.writeByteArray(this.key)
        out.writeByteArray(this.data)
        out.writeInt(this.blockNumber)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<CardProfileRel> = CardProfileRelCreator()
    }

    class CardProfileRelCreator : Parcelable.Creator<CardProfileRel> {

        override fun createFromParcel(parcel: Parcel): CardProfileRel {
            // Reads the flag that writeToParcel wrote first, and only then the long, so the
            // string, byte array and int reads that follow line up with the write order.
            val temp = if (parcel.readInt() == 0) {
                null
            }
            else {
                parcel.readLong()
            }

            val strings = parcel.readString()
            val readByteArray: ByteArray? = parcel.createByteArray()
            val readByteArray2: ByteArray? = parcel.createByteArray()
            val blockNumber = parcel.readInt()
            return CardProfileRel(temp, strings, readByteArray, readByteArray2, blockNumber)
        }

        override fun newArray(size: Int) = arrayOfNulls<CardProfileRel>(size)
    }
}

/*
 * Carries one activation record for a group, with an optional id and timestamp, as a Parcelable
 * value whose equality, hashing and text form cover all four fields.
 */
package app.reader

import android.os.Parcel
import android.os.Parcelable

data class GroupActivations (val id: Long?, val groupId: String?, val activationId: String?, val activationTimeStamp: Long?) : Parcelable{

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GroupActivations) return false
        if (this.id != other.id) {
            return false
        }
        if (this.groupId != other.groupId) {
            return false
        }
        if (this.activationId != other.activationId) {
            return false
        }
        if (this.activationTimeStamp != other.activationTimeStamp) {
            return false
        }
        return true
    }

    override fun hashCode() = ((this.id.hashCode()*31 + this.groupId.hashCode())*31 + this.activationId.hashCode())*31 + this.activationTimeStamp.hashCode()

    override fun toString() = "GroupActivations(id=" + this.id + ", groupId=" + this.groupId + ", activationId=" + this.activationId + ", activationTimeStamp=" + this.activationTimeStamp + ")"

    /**
     * Each nullable Long is written as an int flag followed by its value only when present, so a
     * record with id 7 and no timestamp writes 1, 7, groupId, activationId, 0.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        if (this.id == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(this.id)
        }
        out.writeString(this.groupId)
        out.writeString(this.activationId)
        if (this.activationTimeStamp == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(this.activationTimeStamp)
        }
    }

    companion object {
        @JvmField final val CREATOR: Parcelable.Creator<GroupActivations> = GroupActivationsCreator()
    }
    class GroupActivationsCreator : Parcelable.Creator<GroupActivations> {
        /**
         * Kotlin evaluates the arguments left to right, which repeats the write order: id flag and
         * value, the two strings, then timestamp flag and value.
         */
        override fun createFromParcel(parcel: Parcel) = GroupActivations(if (parcel.readInt() == 0) {null} else {parcel.readLong()},parcel.readString(), parcel.readString(),if (parcel.readInt() == 0) {null} else {parcel.readLong()})

        override fun newArray(size: Int) = arrayOfNulls<GroupActivations>(size)
    }
}

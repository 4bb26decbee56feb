/*
 * Holds the state of one paired reader (identity, radio figures, keys, open settings, command
 * queue and last exchange) and lets it cross Android process or component boundaries as a
 * Parcelable. writeToParcel writes the constructor properties in constructor order, and
 * ReaderDeviceCreator reads them back in that same order and passes them straight to the
 * constructor, so the two lists must stay in step. equals and hashCode cover those same
 * properties. waitForAnswerData, declared in the body, is left out of equality, hashing and the
 * parcel, so a copy made through a Parcel always starts with it null.
 */
package app.reader

import android.bluetooth.BluetoothDevice
import android.os.Parcel
import android.os.Parcelable
import app.card.CardRecord
import app.card.ConnState
import app.card.Trackable
import java.util.Arrays
import java.util.LinkedList
import java.util.Locale

/**
 * The order of these parameters is part of the parcel format, because the creator builds the
 * object by position; adding, removing or reordering a parameter means changing writeToParcel and
 * createFromParcel the same way.
 */
class ReaderDevice(var id: Long? = null,
                   var type: Byte = 0x00,
                   var txPower: Int = 0,
                   var hopCount: Int = 0,
                   var zone: Zone? = null,
                   var timestamp: Long = 0L,
                   var name: String? = null,
                   var address: String? = null,
                   var state: ConnState? = null,
                   var serialNumber: String? = null,
                   var expiry: Long? = null,
                   var publicKey: ByteArray? = null,
                   var sessionKey: ByteArray? = null,
                   var token: String? = null,
                   @get:JvmName("isPaired") var paired: Boolean = false,
                   @get:JvmName("isAutoOpen") var autoOpen: Boolean = false,
                   @get:JvmName("isManualOpen") var manualOpen: Boolean = false,
                   @get:JvmName("isContinuousRssi") var continuousRssi: Boolean = true,
                   var alias: String? = null,
                   var flags: Byte = 0x00,
                   var pollInterval: Long = 0L,
                   @get:JvmName("isBonded") var bonded: Boolean = false,
                   @get:JvmName("isSecure") var secure: Boolean = false,
                   var mode: Byte = 0x00,
                   @get:JvmName("isEnabled") var enabled: Boolean = false,
                   @get:JvmName("isActive") var active: Boolean = false,
                   var lastUsed: Long = 0L,
                   var session: CardRecord? = null,
                   var commandsQueue: LinkedList<Any> = LinkedList(),
                   var busy: Boolean = false,
                   var notified: Boolean = false,
                   var reconnecting: Boolean = false,
                   var lastCommandBuffer: ByteArray = ByteArray(0),
                   var lastResponse: ByteArray? = ByteArray(0),
                   var dirty: Boolean = false,
                   var bluetoothDevice: BluetoothDevice? = null): Parcelable, Trackable {

    /** Config id of a card the reader holds ready for push data (ReaderCardMessage); not persisted. */
    var waitForAnswerData: ByteArray? = null

    // Compares every constructor property in turn and returns at the first difference. The result
    // and the hash follow mutable fields, so a device used as a map key or set element must not be
    // changed while stored.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ReaderDevice) return false
        if (id != other.id) return false
        if (type != other.type) return false
        if (txPower != other.txPower) return false
        if (hopCount != other.hopCount) return false
        if (zone != other.zone) return false
        if (timestamp != other.timestamp) return false
        if (name != other.name) return false
        if (address != other.address) return false
        if (state != other.state) return false
        if (serialNumber != other.serialNumber) return false
        if (expiry != other.expiry) return false
        if (publicKey != other.publicKey) return false
        if (sessionKey != other.sessionKey) return false
        if (token != other.token) return false
        if (paired != other.paired) return false
        if (autoOpen != other.autoOpen) return false
        if (manualOpen != other.manualOpen) return false
        if (continuousRssi != other.continuousRssi) return false
        if (alias != other.alias) return false
        if (flags != other.flags) return false
        if (pollInterval != other.pollInterval) return false
        if (bonded != other.bonded) return false
        if (secure != other.secure) return false
        if (mode != other.mode) return false
        if (enabled != other.enabled) return false
        if (active != other.active) return false
        if (lastUsed != other.lastUsed) return false
        if (session != other.session) return false
        if (commandsQueue != other.commandsQueue) return false
        if (busy != other.busy) return false
        if (notified != other.notified) return false
        if (reconnecting != other.reconnecting) return false
        if (lastCommandBuffer != other.lastCommandBuffer) return false
        if (lastResponse != other.lastResponse) return false
        if (dirty != other.dirty) return false
        if (bluetoothDevice != other.bluetoothDevice) return false
        return true
    }

    // Folds each property into the result with the usual multiply-by-31 step, in the same order as
    // equals. Byte arrays are hashed by content, booleans count as 1 or 0, and a null property
    // adds 0.
    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + type.hashCode()
        result = 31 * result + txPower.hashCode()
        result = 31 * result + hopCount.hashCode()
        result = 31 * result + (zone?.hashCode() ?: 0)
        result = 31 * result + timestamp.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (address?.hashCode() ?: 0)
        result = 31 * result + (state?.hashCode() ?: 0)
        result = 31 * result + (serialNumber?.hashCode() ?: 0)
        result = 31 * result + (expiry?.hashCode() ?: 0)
        result = 31 * result + (publicKey?.let { Arrays.hashCode(it) } ?: 0)
        result = 31 * result + (sessionKey?.let { Arrays.hashCode(it) } ?: 0)
        result = 31 * result + (token?.hashCode() ?: 0)
        result = 31 * result + (if (paired) 1 else 0)
        result = 31 * result + (if (autoOpen) 1 else 0)
        result = 31 * result + (if (manualOpen) 1 else 0)
        result = 31 * result + (if (continuousRssi) 1 else 0)
        result = 31 * result + (alias?.hashCode() ?: 0)
        result = 31 * result + flags.hashCode()
        result = 31 * result + pollInterval.hashCode()
        result = 31 * result + (if (bonded) 1 else 0)
        result = 31 * result + (if (secure) 1 else 0)
        result = 31 * result + mode.hashCode()
        result = 31 * result + (if (enabled) 1 else 0)
        result = 31 * result + (if (active) 1 else 0)
        result = 31 * result + lastUsed.hashCode()
        result = 31 * result + (session?.hashCode() ?: 0)
        result = 31 * result + commandsQueue.hashCode()
        result = 31 * result + (if (busy) 1 else 0)
        result = 31 * result + (if (notified) 1 else 0)
        result = 31 * result + (if (reconnecting) 1 else 0)
        result = 31 * result + Arrays.hashCode(lastCommandBuffer)
        result = 31 * result + (lastResponse?.let { Arrays.hashCode(it) } ?: 0)
        result = 31 * result + (if (dirty) 1 else 0)
        result = 31 * result + (bluetoothDevice?.hashCode() ?: 0)
        return result
    }

    // Recomputed on every read, so it is true as soon as anything is queued and false once the
    // queue has been drained.
    val hasQueuedCommands get() = commandsQueue.size > 0

    // txPower and hopCount are masked to 0..255, so a txPower of -56 prints as 200.
    // super.toString() gives the class name and the hex of this class's own hashCode, so that part
    // changes whenever a field changes.
    override fun toString(): String {
        return String.format(Locale.getDefault(),
                "id:%d; A:%s; R:%s; G:%s; T:%d; H:%d; autoOpen:%b; manualOpen:%b; contRSSI:%b; " +
                "instance addr:%s",
                id, alias, name, address, (txPower and 0xff), (hopCount and 0xFF), autoOpen, manualOpen,
                continuousRssi, super.toString())
    }

    override fun describeContents(): Int = 0

    // Nullable Long, Zone, ConnState and expiry values are preceded by a 1 or 0 presence int that
    // the creator checks before reading the value. Strings and byte arrays rely on Parcel's own
    // null encoding, so they need no marker.
    override fun writeToParcel(out: Parcel, flags: Int) {
        if (id == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeLong(id!!)
        }
        out.writeByte(type)
        out.writeInt(txPower)
        out.writeInt(hopCount)
        if (zone == null) out.writeInt(0) else {
            out.writeInt(1)
            // The zone is written inline without a class name, so the creator must read it with
            // Zone.CREATOR directly rather than through readParcelable.
            zone!!.writeToParcel(out, flags)
        }
        out.writeLong(timestamp)
        out.writeString(name)
        out.writeString(address)
        if (state == null) out.writeInt(0) else {
            out.writeInt(1)
            // The enum travels as its constant name; renaming a ConnState constant makes valueOf
            // throw when an older parcel is read back.
            out.writeString(state!!.name)
        }
        out.writeString(serialNumber)
        if (expiry == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeLong(expiry!!)
        }
        out.writeByteArray(publicKey)
        out.writeByteArray(sessionKey)
        out.writeString(token)
        out.writeInt(if (paired) 1 else 0)
        out.writeInt(if (autoOpen) 1 else 0)
        out.writeInt(if (manualOpen) 1 else 0)
        out.writeInt(if (continuousRssi) 1 else 0)
        out.writeString(alias)
        // The parameter named flags shadows the property, so this.flags is needed to write the
        // reader's own flag byte.
        out.writeByte(this.flags)
        out.writeLong(pollInterval)
        out.writeInt(if (bonded) 1 else 0)
        out.writeInt(if (secure) 1 else 0)
        out.writeByte(mode)
        out.writeInt(if (enabled) 1 else 0)
        out.writeInt(if (active) 1 else 0)
        out.writeLong(lastUsed)
        // Both values go through Java serialization, so the CardRecord and every element placed in
        // commandsQueue must be Serializable or writing the parcel throws.
        out.writeSerializable(session)
        out.writeSerializable(commandsQueue)
        out.writeInt(if (busy) 1 else 0)
        out.writeInt(if (notified) 1 else 0)
        out.writeInt(if (reconnecting) 1 else 0)
        out.writeByteArray(lastCommandBuffer)
        out.writeByteArray(lastResponse)
        out.writeInt(if (dirty) 1 else 0)
        // writeParcelable records the class name, which lets the creator read it back with
        // readParcelable and this class's loader; a null device round-trips as null.
        out.writeParcelable(bluetoothDevice, flags)
    }

    internal class ReaderDeviceCreator : Parcelable.Creator<ReaderDevice> {
        override fun createFromParcel(parcel: Parcel): ReaderDevice {
            // Each argument consumes the next value from the parcel, and Kotlin evaluates
            // arguments left to right, so the reads occur in exactly the order writeToParcel wrote
            // them. lastCommandBuffer is non-null on write, which is why its createByteArray
            // result is asserted non-null.
            return ReaderDevice(if (parcel.readInt() == 0) null else parcel.readLong(),
                    parcel.readByte(),
                    parcel.readInt(),
                    parcel.readInt(),
                    if (parcel.readInt() == 0) null else Zone.Companion.CREATOR.createFromParcel(parcel),
                    parcel.readLong(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else ConnState.valueOf(parcel.readString()!!),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    parcel.createByteArray(),
                    parcel.createByteArray(),
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readByte(),
                    parcel.readLong(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readByte(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readLong(),
                    parcel.readSerializable() as CardRecord?,
                    parcel.readSerializable() as LinkedList<Any>,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.createByteArray()!!,
                    parcel.createByteArray(),
                    parcel.readInt() != 0,
                    parcel.readParcelable(ReaderDevice::class.java.classLoader))
        }

        /**
         * Returns an array of nulls of the requested size for Parcel to fill when it reads arrays
         * of devices.
         */
        override fun newArray(size: Int): Array<ReaderDevice?> = arrayOfNulls(size)
    }

    // Android looks up a static field named CREATOR on Parcelable classes; @JvmField exposes the
    // companion value as that field instead of behind a getter.
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReaderDevice> = ReaderDeviceCreator()
    }
}

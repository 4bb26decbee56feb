/*
 * Bridges a Flutter app to the LibLorbevikVirtualCard library. Calls on the method channel are
 * dispatched by onMethodCall, and the library's broadcasts and init callbacks are turned into JSON
 * messages pushed on the event channel. Every reply and event is a JSON string with message,
 * messageCode and an isError flag that is set for negative codes. Calls that touch the library's
 * content provider or encrypt settings run on new threads and post their reply back to the main
 * looper. The engine must be attached first, because that sets the context, creates both channels
 * and registers the four local broadcast receivers that engine detach later unregisters.
 */
package lorbevik

import android.app.Activity
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.nfc.NfcAdapter
import android.nfc.NfcManager
import android.os.Handler
import android.os.Looper
import android.util.Base64

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.zenravel.libesmartvirtualcard.controller.DataProviderRel
import com.zenravel.libesmartvirtualcard.external.CardMode
import com.zenravel.libesmartvirtualcard.external.Group
import com.zenravel.libesmartvirtualcard.external.IntentActions
import com.zenravel.libesmartvirtualcard.external.LibLorbevikVirtualCard
import com.zenravel.libesmartvirtualcard.external.LibraryDelegate

import flutter.runtime.Logger

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

import java.security.SecureRandom
import java.util.Arrays

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

import org.json.JSONObject

import kotlin.text.Charsets

/**
 * One instance acts as plugin, channel handler, library delegate and activity listener at once, so
 * all of these roles share the fields below.
 */
class LorbevikSdkPlugin : FlutterPlugin, MethodCallHandler, LibraryDelegate, ActivityAware {
    private var eventHandler: EventStreamHandler? = null
    private var channel: MethodChannel? = null
    private var eventChannel: EventChannel? = null
    /**
     * Holds the result of the latest method call, and the synchronous handlers reply through it;
     * threaded handlers capture their own result and never read this field.
     */
    private lateinit var pendingResult: Result
    private var context: Context? = null
    private var activity: Activity? = null
    private var nfcAdapter: NfcAdapter? = null
    /**
     * Set true by serviceReceiver when a card-mode event reports no mode change; bleReceiver then
     * reapplies hands-free mode when advertising can start.
     */
    private var handsFreeEnabled: Boolean = false
    private var state: State =  State.OFF
    /**
     * Set by startBluetooth; when an import finishes, importReceiver checks it before starting the
     * Bluetooth transport.
     */
    private var bleInitRequested: Boolean = false
    /**
     * Posts replies from worker threads back to the main looper, where Flutter expects channel
     * replies.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Marks every settings flag on except notifications, starts advertising and NFC dispatch, then
     * replies to the pending call without waiting for the advertising thread.
     */
    private fun start() {

        Logger.log("TEST", "start hh")
        val sharedPreferences = context!!.getSharedPreferences(
                "Settings",
                Context.MODE_PRIVATE
        )

            val debugPrefsValue = true
            sharedPreferences.edit().putBoolean("Debug", debugPrefsValue).apply()
            sharedPreferences.edit().putBoolean("Enabled", true).apply()
            sharedPreferences.edit().putBoolean("BLE", true).apply()
            sharedPreferences.edit().putBoolean("Notifications", false).apply()

            startAdvertise()
            enableNfcDispatch()

        pendingResult.success(buildMessage("start"))

    }

    private fun startAdvertise() {
        Logger.log("TEST", "startAdvertise")

        // Card mode and the advertise switch run on a separate thread so the method call is not
        // blocked; the startAdvertise event below can be sent before that thread finishes.
        Thread { switchAdvertising() }.start()
        eventHandler?.sendEvent(buildMessage("startAdvertise"))
    }

    /**
     * Hands-free mode is set before the advertise switch is requested, so the switch runs with
     * that mode in place.
     */
    private fun switchAdvertising() {
        LibLorbevikVirtualCard.setCardMode(CardMode.HANDS_FREE)
        LibLorbevikVirtualCard.switchAdvertiseByActiveGroupCondition()
    }

    /**
     * Reverses start: every settings flag is written false, advertising and NFC dispatch stop,
     * state returns to OFF and the pending call is answered.
     */
    private fun stop() {

        Logger.log("TEST", "stop")
        Logger.log("TEST", "deactivating")

        val sharedPreferences = context!!.getSharedPreferences(
            "Settings",
            Context.MODE_PRIVATE
        )


        sharedPreferences.edit().putBoolean("Debug", false).apply()
        sharedPreferences.edit().putBoolean("Enabled", false).apply()
        sharedPreferences.edit().putBoolean("BLE", false).apply()
        sharedPreferences.edit().putBoolean("Notifications", false).apply()
        Logger.log("TEST", "stop 1111")

        LibLorbevikVirtualCard.stopAdvertise()

        disableNfcDispatch()

        Logger.log("TEST", "stop 33333")
        state = State.OFF
        pendingResult.success(buildMessage("stop"))
    }

    /**
     * Builds the JSON text used for every reply and event. For example, buildMessage("import
     * error", -3) gives message import error, isError true and messageCode -3, while code 0 or any
     * positive code gives isError false.
     */
    private fun buildMessage(text: String, code: Int = 0) = JSONObject().apply {
        put("message", text)
        put("isError", code < 0)
        put("messageCode", code)
    }.toString()

    /**
     * Releases the channels, the event handler and the context, and unregisters the four receivers
     * registered in onAttachedToEngine; after this, getApplicationContext and the context-based
     * handlers cannot run.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        Logger.log("TEST", "Detached")
        channel?.setMethodCallHandler(null)
        channel = null
        eventChannel?.setStreamHandler(null)
        eventChannel = null
        eventHandler = null
        context = null
        LocalBroadcastManager.getInstance(binding.applicationContext).run {
            unregisterReceiver(bleReceiver)
            unregisterReceiver(serviceReceiver)
            unregisterReceiver(importReceiver)
            unregisterReceiver(hceReceiver)
        }
    }

    /**
     * Switches context to the activity's application context and keeps the activity for NFC
     * foreground dispatch, then rebinds the handlers to the channels created at engine attach.
     */
    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        context = binding.activity.applicationContext
        this.activity = binding.activity
        channel?.setMethodCallHandler(this)
        eventChannel?.setStreamHandler(eventHandler)
    }

    /**
     * Creates the method and event channels on the engine's messenger, writes the same settings
     * flags as start, and registers receivers for the library's BLE, service, import and HCE
     * broadcasts.
     */
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        context = binding.applicationContext
        channel = MethodChannel(binding.binaryMessenger, "lorbevik_sdk_method")
        eventChannel = EventChannel(binding.binaryMessenger, "lorbevik_sdk_event")
        channel?.setMethodCallHandler(this)
        val handler = EventStreamHandler()
        eventHandler = handler
        eventChannel?.setStreamHandler(handler)

        val sharedPreferences = context!!.getSharedPreferences(
            "Settings",
            Context.MODE_PRIVATE
        )


        val debugPrefsValue = true
        sharedPreferences.edit().putBoolean("Debug", debugPrefsValue).apply()
        sharedPreferences.edit().putBoolean("Enabled", true).apply()
        sharedPreferences.edit().putBoolean("BLE", true).apply()
        sharedPreferences.edit().putBoolean("Notifications", false).apply()

        // Receivers are registered through LocalBroadcastManager, so only broadcasts sent inside
        // this process reach them.
        context?.run {
            LocalBroadcastManager.getInstance(this).registerReceiver(
                bleReceiver,
                IntentFilter(IntentActions.BLE_SERVICE_EVENT))
            LocalBroadcastManager.getInstance(this).registerReceiver(
                serviceReceiver,
                IntentFilter(IntentActions.SERVICE_EVENT))
            LocalBroadcastManager.getInstance(this).registerReceiver(
                importReceiver,
                IntentFilter(IntentActions.IMPORT_STATUS_UPDATE))
            LocalBroadcastManager.getInstance(this).registerReceiver(
                hceReceiver,
                IntentFilter(IntentActions.HCE_SERVICE_EVENT))
        }
    }

    // Forwards BLE service events of the library to the event channel
    private val bleReceiver = object : BroadcastReceiver() {
        // Extras are checked in a fixed order and only the first kind present is forwarded, so an
        // intent carrying both DEBUG and BLE_State is reported as DEBUG only.
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.hasExtra("DEBUG")) {
                eventHandler?.sendEvent(buildMessage(String.format("Event: DEBUG:%s", intent.getStringExtra("MESSAGE"))))
            } else if (intent.hasExtra("BLE_State")) {
                // When advertising can start, hands-free mode is reapplied only if serviceReceiver
                // has already seen a card-mode event without a mode change.
                if (intent.getIntExtra("BLE_State", -1) == IntentActions.BLE_ADVERTISEMENT_CAN_START) {
                    eventHandler?.sendEvent(buildMessage("Event: Advertisement can start"))
                    if (handsFreeEnabled){
                        LibLorbevikVirtualCard.setCardMode(CardMode.HANDS_FREE)
                    }
                } else if (intent.getIntExtra("BLE_State", -1) == IntentActions.BLE_ADVERTISEMENT_STARTED) {
                    // Advertisement started is the only BLE event here with a nonzero code, 4, so
                    // Dart can recognise it without parsing the text.
                    eventHandler?.sendEvent(buildMessage("Event: Advertisement started", 4))
                } else if (intent.getIntExtra("BLE_State", -1) == IntentActions.BLE_ADVERTISEMENT_STOPED) {
                    eventHandler?.sendEvent(buildMessage("Event: Advertisement stopped"))
                } else {
                    eventHandler?.sendEvent(buildMessage(String.format("Event: BLE_state:%s", intent.getIntExtra("BLE_State", -1))))
                }
            } else if (intent.hasExtra("State")) {
                eventHandler?.sendEvent(buildMessage(String.format("Event: Bluetooth state:%s", intent.getIntExtra("State", -1))))
            } else if (intent.hasExtra("READER_LOST")) {
                eventHandler?.sendEvent(buildMessage(String.format("Event: Reader lost, ReaderId: %s", intent.getStringExtra(
                            "READER_ID"))))
            } else if (intent.hasExtra("RSSI_CHANGED")) {
                // The RSSI value is read as a byte from EXTRA_RETURN_RESULT, defaults to 0 and is
                // printed with %d.
                eventHandler?.sendEvent(buildMessage(String.format("Event: RSSI changed. New value: %d", intent.getByteExtra(Intent.EXTRA_RETURN_RESULT, 0.toByte()))))
            } else if (intent.hasExtra("EXTRA_USER_ID_SENT")) {
                eventHandler?.sendEvent(buildMessage("Event: User ID sent to reader"))
            } else if (intent.hasExtra("Activity")) {
                eventHandler?.sendEvent(buildMessage(String.format("Event: BLE Activity")))
            }
        }

    }
    /**
     * Forwards card-mode events and turns handsFreeEnabled on when MODE_CHANGED is false or
     * missing; nothing in this class sets it back to false.
     */
    private val serviceReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Logger.log("TEST", "service event")
            if (intent.hasExtra("CARD_MODE")) {

                Logger.log("TEST", "has service extra")
                val modeChanged  = intent.getBooleanExtra("MODE_CHANGED", false)
                eventHandler?.sendEvent(buildMessage("Event: CARD_MODE:$modeChanged; ${intent.getSerializableExtra("CARD_MODE")}"))

                if (!modeChanged) {
                    handsFreeEnabled = true;
                }
            }

        }

    }

    /**
     * Forwards the HCE SUCCESS flag as text, for example hce success:true; intents without that
     * extra produce no event.
     */
    private val hceReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Logger.log("TEST", "hce event")
            if (intent.hasExtra("SUCCESS")) {
            eventHandler?.sendEvent(
                buildMessage(String.format("hce success:%s", intent.getBooleanExtra("SUCCESS", false))))

            }

        }

    }

    /**
     * Maps the library's import status codes to events; a missing status reads as 0 and gives no
     * event unless 0 equals one of the three constants.
     */
    private val importReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Logger.log("TEST", "Import event")
            when (intent.getIntExtra(Intent.EXTRA_RETURN_RESULT, 0)) {
                LibLorbevikVirtualCard.IMPORT_START -> {
                    Logger.log("TEST", "import start")
                    Logger.log("TEST", intent.getStringExtra("EXTRA_GROUP_ID").toString())
                    eventHandler?.sendEvent(buildMessage("import start"))
                }
                LibLorbevikVirtualCard.IMPORT_STOP -> {
                    Logger.log("TEST", "Import done")
                    Logger.log("TEST", intent.getStringExtra("EXTRA_GROUP_ID").toString())
                    val message = String.format(
                        "import done. GroupId: %s",
                        intent.getStringExtra("EXTRA_GROUP_ID")
                    )
                    Logger.log("TEST", message)
                    eventHandler?.sendEvent(
                        buildMessage(
                            String.format(
                                "import done. GroupId: %s",
                                intent.getStringExtra("EXTRA_GROUP_ID")
                            ),
                            5
                        )
                    )
                    // The Bluetooth transport starts only after an import is done, and only if
                    // startBluetooth was called before that point; a later startBluetooth call
                    // waits for the next completed import.
                    if (bleInitRequested) {
                        initBluetoothTransport()
                    }

                }
                LibLorbevikVirtualCard.IMPORT_ERROR -> {
                    Logger.log("TEST", "Import error")
                    val message = String.format(
                        "Import Error. Message: %s",
                        intent.getStringExtra(IntentActions.IMPORT_ERROR_MESSAGE)
                    )
                    Logger.log("TEST", message)
                    // The detailed error text is only logged; the event carries the fixed text
                    // import error with code -3.
                    eventHandler?.sendEvent(buildMessage("import error", -3))
                }
            }
        }

    }

    /**
     * Failure and warning both leave state OFF; only onLibraryInitFinish moves it to READY.
     */
    override fun onLibraryInitFailed(errorCode: Int) {
        state = State.OFF
        Logger.log("TEST", "failed")
        eventHandler?.sendEvent(buildMessage("init failed"))

    }

    /**
     * Sending the user ID is enabled as soon as init finishes, before the init finish event with
     * code 3 is sent.
     */
    override fun onLibraryInitFinish() {
        state = State.READY
        LibLorbevikVirtualCard.setUserIdSendEnabled(true)
        Logger.log("TEST", "finish")
        eventHandler?.sendEvent(buildMessage("init finish", 3))

    }

    /**
     * The warning code is passed through as messageCode, so a negative warnCode is flagged as an
     * error.
     */
    override fun onLibraryInitWarning(warnCode: Int) {
        state = State.OFF
        Logger.log("TEST", "init warning")
        eventHandler?.sendEvent(buildMessage("init warning", warnCode))

    }

    /**
     * Stores result before dispatch so the synchronous handlers can reply through pendingResult;
     * clear, clearAll, importSettings and groupIsEnable get result passed in because they reply
     * later from another thread.
     */
    override fun onMethodCall(call: MethodCall, result: Result) {
        pendingResult = result
        when (call.method) {
            "initLib" -> initLib()
            "shutdown" -> shutdown()
            "getApiVersion" -> sendApiVersion()
            "clear" -> clear(call, result)
            "clearAll" -> clearAllGroups(result)
            "isAdvertising" -> isAdvertising()
            "importSettings" -> importSettings(call, result)
            "startAdvertising" -> start()
            "stopAdvertising" -> stop()
            "groupIsEnable" -> setGroup(call, result)
            "startBluetooth" -> startBluetooth()
            else -> result.notImplemented()
        }
    }

    /**
     * A configuration change replaces the activity but keeps the channels, so only the activity
     * and the context are refreshed.
     */
    override fun onReattachedToActivityForConfigChanges(activityPluginBinding: ActivityPluginBinding) {
        this.activity = activityPluginBinding.activity
        context = activityPluginBinding.activity.applicationContext
    }

    /**
     * With no activity, later NFC enable and disable calls do nothing.
     */
    override fun onDetachedFromActivity() {
        activity = null
    }
    override fun onDetachedFromActivityForConfigChanges() {
        activity = null
    }

    private fun clearAllGroups(result: Result) {
        Logger.log("TEST", "clearAll")
        Thread { clearGroupsInThread(result) }.start()
    }

    /**
     * Reads every group id from the provider's groupsList and closes the cursor, then deletes each
     * id through the group URI with the id as the only selection argument. Three groups give three
     * deletes; an empty list still replies groups clear.
     */
    private fun clearGroupsInThread(result: Result) {
        val list = mutableListOf<String>()
        val contentResolver = context!!.contentResolver

        val groups = contentResolver.query(
            Uri.withAppendedPath(DataProviderRel.CONTENT_URI, "groupsList"),
            null,
            null,
            null,
            null
        )

        groups?.use {
            while (it.moveToNext()) {
                val group = Group.buildInstanceFromCursor(it)
                val groupId = group.groupId
                list.add(groupId)

            }
        }


        Logger.log("TEST", "groups - ${list.size}")


        for (item in list) {

            context!!.contentResolver.delete(
                Uri.withAppendedPath(DataProviderRel.CONTENT_URI, "group"),
                null,
                arrayOf(item)
            )
        }


        // The reply is posted to the main looper because this method runs on a worker thread.
        mainHandler.post { result.success(buildMessage("groups clear", 0)) }



    }

    /**
     * The platform throws IllegalStateException when dispatch is changed for an activity that is
     * not resumed; it is logged here instead of failing the call.
     */
    private fun disableNfcDispatch() {
        try {
            activity?.let { nfcAdapter?.disableForegroundDispatch(it) }
        } catch (ex: IllegalStateException) {
            Logger.error("Lorbevik", ex.toString())
        }
    }
    private fun enableNfcDispatch() {
        // The adapter is fetched on every enable and kept for the later disable; on devices
        // without NFC it is null, and the dispatch calls then do nothing.
        nfcAdapter = (context!!
            .getSystemService(Context.NFC_SERVICE) as NfcManager).getDefaultAdapter()
        try {
            val activity = activity ?: return
            // Tags are delivered back to the same activity class, and SINGLE_TOP lets a running
            // instance receive the intent instead of a new one being started. With null filters
            // and tech lists, all tags are dispatched to it.
            val intent = Intent(context, activity.javaClass).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_MUTABLE)
            nfcAdapter?.enableForegroundDispatch(activity, pendingIntent, null, null)
        } catch (ex: IllegalStateException) {
            Logger.error("Lorbevik", ex.toString())
        }

    }

    private fun sendApiVersion() {
        Logger.log("TEST", "LibLorbevikVirtualCard.getVersion")
        // Replies with the library version string as it is, not wrapped by buildMessage.
        pendingResult.success(LibLorbevikVirtualCard.getVersion())
    }

    private fun importSettings(call: MethodCall, result: Result) {
        Logger.log("TEST", "start import")
        Thread { importSettingsInThread(call, result) }.start()

    }

    /**
     * Expects a map argument holding an xmlSettings string; any other shape sends arguments error
     * with code -1, both as an event and as the reply.
     */
    private fun importSettingsInThread(call: MethodCall, result: Result) {
        val xmlSettings: String
        try {
            xmlSettings = (call.arguments as Map<String, Any>)["xmlSettings"] as String
        } catch (ex: Exception) {
            eventHandler?.sendEvent(buildMessage("arguments error", -1))
            mainHandler.post { result.success(buildMessage("arguments error", -1)) }
            return
        }
        Logger.log("TEST", "import arguments")

        // Pads the UTF-8 bytes to a multiple of 16 with spaces, encrypts them with AES-CBC and no
        // cipher padding, and hands the result to the library's import; any exception in these
        // steps replies decode error with code -2.
        try {
            val data = xmlSettings.toByteArray(Charsets.UTF_8)

            val blockSize = 16
            // extra is always between 1 and 16: 20 bytes give extra 12 and 32 bytes in total,
            // while 32 bytes give extra 16 and 48 bytes, adding a full block of spaces.
            val extra = blockSize - data.size % blockSize
            val dataExtra = Arrays.copyOf(data, data.size + extra)

            //set space chars to the rest of array
            if (data.size != dataExtra.size) {
                Arrays.fill(
                    dataExtra,
                    data.size,
                    dataExtra.size,
                    32.toByte()
                )
            }

            // A new key is generated for every import and stored for the library
            val sharedPreferencesInstall = context!!
                    .getSharedPreferences("Install", Context.MODE_PRIVATE)
            sharedPreferencesInstall.edit().remove("KEY").apply()
            var key = Base64.decode(
                    sharedPreferencesInstall.getString(
                            "KEY", ""
                    ), Base64.NO_PADDING or Base64.NO_WRAP
            )
            // A 16-byte random key selects AES-128; it is stored Base64 encoded without padding or
            // wrapping, the same flags used when decoding it.
            if (key.isEmpty()) {
                key = ByteArray(16)
                SecureRandom().nextBytes(key)
                sharedPreferencesInstall.edit().putString("KEY", Base64.encodeToString(key, Base64.NO_PADDING or Base64.NO_WRAP)).apply()
            }

            Logger.log("TEST", "import generate")
            val iv = ByteArray(16)
            val ivSpec = IvParameterSpec(iv)
            val secretKey = SecretKeySpec(key, "AES")
            // With NOPADDING the input length must be an exact multiple of 16, which the space
            // padding above ensures.
            val cipher = Cipher.getInstance("AES/CBC/NOPADDING")
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec)
            val encrypted = cipher.doFinal(dataExtra)



            // success import below only means doImport returned without throwing; import status
            // events arrive separately through importReceiver.
            LibLorbevikVirtualCard.doImport(
                LibLorbevikVirtualCard.ESIF_IMPORT_TYPE,
                encrypted
            )

            Logger.log("TEST", "import success")
            eventHandler?.sendEvent(buildMessage("success import"))
            mainHandler.post { result.success(buildMessage("success import")) }


        } catch (ex: Exception) {
            eventHandler?.sendEvent(buildMessage("decode error", -2))
            mainHandler.post { result.success(buildMessage("decode error", -2)) }
            ex.printStackTrace()
        }
    }


    /**
     * Replies init started at once; the outcome is reported through onLibraryInitFinish,
     * onLibraryInitWarning or onLibraryInitFailed, which send events.
     */
    private fun initLib() {
        Logger.log("TEST", "init")
        Logger.log("TEST", LibLorbevikVirtualCard.getVersion())

        LibLorbevikVirtualCard.init(this)
        pendingResult.success(buildMessage("init started", 0))

    }

    /**
     * Called from importReceiver once an import is done and startBluetooth has been requested.
     */
    private fun initBluetoothTransport() {
        Logger.log("TEST", "init BLE")
        LibLorbevikVirtualCard.initBluetoothTransportAfterPermissionsGrant()
        eventHandler?.sendEvent((buildMessage("init BLE")))

    }

    /**
     * Replies with true or false as the message text of a JSON message.
     */
    private fun isAdvertising() {
        val isAdvertising = LibLorbevikVirtualCard.isAdvertisementStarted();
        Logger.log("TEST", "isAdvertising - ${isAdvertising}")
        pendingResult.success( buildMessage(isAdvertising.toString()))
    }

    private fun setGroup(call: MethodCall, result: Result) {
        Logger.log("TEST", "iSSetGroup")
        Thread { setGroupInThread(call, result) }.start()
    }

    /**
     * Only records the request; the transport starts after the next completed import.
     */
    private fun startBluetooth() {
        bleInitRequested = true;
        pendingResult.success(buildMessage("set BLE togle"))
    }
    /**
     * Scans all groups for the given id. A disabled match is enabled through the provider and
     * answers true only if the update changed at least one row. An already enabled match answers
     * its isUserIdSet flag, and no match answers false.
     */
    private fun setGroupInThread(call: MethodCall, result: Result) {
        val groupId: String
        try {
            groupId = (call.arguments as Map<String, Any>)["groupId"] as String
        } catch (ex: Exception) {
            eventHandler?.sendEvent(buildMessage("arguments error", -1))
            mainHandler.post { result.success(buildMessage("arguments error", -1)) }
            return
        }

        Logger.log("TEST", "selected group - ${groupId}")

        val groups = context!!.contentResolver.query(
                Uri.withAppendedPath(DataProviderRel.CONTENT_URI, "groupsList"),
                null,
                null,
                null,
                null
        )

        var newValue = false
        groups?.use {
            while (it.moveToNext()) {
                val group = Group.buildInstanceFromCursor(it)
                Logger.log("TEST", "group - ${group.groupId}")
                if (groupId == group.groupId) {
                    if (!group.isEnabled) {
                        group.isEnabled = true
                        val values = Group.instanceToValues(group)
                        val count = context!!.contentResolver.update(
                            Uri.withAppendedPath(
                                DataProviderRel.CONTENT_URI,
                                "group"
                            ),
                            values,
                            null,
                            null
                        )

                        if (count > 0) {
                            newValue = true
                        }
                    } else {
                        newValue = group.isUserIdSet

                    }
                }
            }
        }

        Logger.log("TEST", "group is - ${newValue}")

        mainHandler.post { result.success(buildMessage(newValue.toString())) }
    }

    /**
     * Shuts the library down and replies; state is not changed here.
     */
    private fun shutdown() {
        Logger.log("TEST", "shutdown")
        LibLorbevikVirtualCard.shutdown()
        pendingResult.success(buildMessage("shutdown"))
    }

    private fun clear(call: MethodCall, result: Result) {
        Logger.log("TEST", "clear")
        Thread { clearGroupInThread(call, result) }.start()
    }

    private fun clearGroupInThread(call: MethodCall, result: Result) {
        // Unlike the other argument readers, this one uses safe casts, so a missing or non-string
        // groupId becomes null and replies arguments error with -1.
        val groupId = (call.arguments as? Map<*, *>)?.get("groupId") as? String
        if (groupId == null) {
            eventHandler?.sendEvent(buildMessage("arguments error", -1))
            mainHandler.post { result.success(buildMessage("arguments error", -1)) }
            return
        }
        // Deletes only the given group, passing its id as the selection argument with no selection
        // clause, as clearGroupsInThread does.
        context!!.contentResolver.delete(Uri.withAppendedPath(DataProviderRel.CONTENT_URI, "group"), null, arrayOf(groupId))
        mainHandler.post { result.success(buildMessage("groups clear", 0)) }
    }



    /**
     * OFF until the library reports init finished; init failure, init warning and stop set it back
     * to OFF.
     */
    enum class State {
        READY, OFF
    }

    /**
     * Supplies the context that the library asks for through LibraryDelegate; the !! throws if it
     * is called after engine detach, when context is null.
     */
    override fun getApplicationContext(): Context {
        return context!!
    }
}

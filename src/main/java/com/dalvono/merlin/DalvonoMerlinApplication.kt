/*
 * Sets up process-wide state when the Android application starts, and tears part of it down on
 * termination. onCreate builds the device session store first, because the SwallowCore
 * configuration and the companion accessor both read it. It then reconciles notification channels
 * on API 26+, opens the database, caches the regular typeface, loads sounds, creates the shared
 * AppStateManager, registers the shader manager and loads saved sessions. It ends by installing a
 * global RxJava error handler and subscribing to the event stream; onTerminate disposes that
 * subscription before releasing audio.
 */
package com.dalvono.merlin

import android.app.NotificationChannel
import android.app.NotificationManager
import android.graphics.Typeface
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.os.Build
import app.availability.DeviceSessionStore
import app.availability.MerlinConfig
import app.binding.adapters.AppStateManager
import usb.io.ActionConsumer
import app.data.DatabaseProvider
import devicescan.ResultDispatcher
import app.gl.ShaderManager
import app.log.LogFormatter
import app.model.card.DeviceType
import app.monitor.SoundManager
import app.navigation.DeviceTypes
import app.util.TypefaceCache
import com.dalvono.android.common.app.DalvonoAndroidApplication
import com.dalvono.merlin.consumer.R
import com.dalvono.swallow.core.ui.SwallowCore
import com.dalvono.swallow.core.ui.SwallowCoreOptions
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers

class DalvonoMerlinApplication : DalvonoAndroidApplication() {
    // Read by ResultDispatcher kind 2, the RxJava error handler set in onCreate.
    val logger by lazy { LogFormatter.createLogger("MerlinApp") }
    /**
     * Assigned in onCreate; reading it through getDeviceSessionManager before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var deviceSessionManager: DeviceSessionStore
    private val databaseFileName = "merlin2.db"
    /**
     * Holds the event-stream subscription so onTerminate can dispose it; null before onCreate and
     * after onTerminate.
     */
    private var disposable: Disposable? = null

    companion object {
        @JvmField
        var appStateManager: AppStateManager? = null

        @JvmStatic
        val instance: DalvonoMerlinApplication
            get() = DalvonoAndroidApplication.application as DalvonoMerlinApplication

        @JvmStatic
        fun getDeviceSessionManager(): DeviceSessionStore {
            return instance.deviceSessionManager
        }
    }

    override fun onCreate() {
        super.onCreate()
        logger.debug("Application on create")

        deviceSessionManager = DeviceSessionStore(this)
        val coreOptions = SwallowCoreOptions(
                devicesOfInterest = DeviceType.defaultDevices.value.mapNotNull { DeviceTypes.toModuleId(it) }
        )
        SwallowCore.initialize(this, MerlinConfig(this, deviceSessionManager), coreOptions)

        // Notification channels exist only from API 26, so older devices skip this whole block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

            // Delete unused or duplicate channel IDs
            val deleteChannelIds = HashSet<String>()
            deleteChannelIds.addAll(arrayListOf("alarm", "system"))
            for (notificationChannel in notificationManager.notificationChannels) {
                val id = notificationChannel.id
                // remove returns true only for "alarm" or "system", so those channels are kept as
                // they are and every other id is deleted; afterwards the set holds only wanted ids
                // not yet present, e.g. existing {alarm, promo} deletes promo and leaves {system}
                // to create.
                if (!deleteChannelIds.remove(id)) {
                    notificationManager.deleteNotificationChannel(id)
                }
            }

            if (deleteChannelIds.contains("alarm")) {
                @Suppress("NAME_SHADOWING")
                val name = getString(R.string.alarm_channel_name)
                val notificationChannel = NotificationChannel("alarm", name, NotificationManager.IMPORTANCE_HIGH)
                notificationChannel.description = getString(R.string.alarm_channel_description)
                notificationChannel.setShowBadge(true)
                // High importance with the default notification sound; an existing alarm channel
                // never reaches this branch, so these settings apply only on first creation.
                notificationChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_NOTIFICATION).build())
                notificationManager.createNotificationChannel(notificationChannel)
            }

            // Create system notifications channel
            if (deleteChannelIds.contains("system")) {
                @Suppress("NAME_SHADOWING")
                val name = getString(R.string.system_channel_name)
                val notificationChannel = NotificationChannel("system", name, NotificationManager.IMPORTANCE_DEFAULT)
                notificationChannel.description = getString(R.string.system_channel_description)
                notificationChannel.setShowBadge(false)
                // A null sound uri makes this channel silent while keeping notification audio
                // attributes.
                notificationChannel.setSound(null, AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_NOTIFICATION).build())
                notificationManager.createNotificationChannel(notificationChannel)
            }
        }

        DatabaseProvider.createDatabase(this, databaseFileName)
        TypefaceCache.setRegularTypeface(
            Typeface.createFromAsset(assets, "fonts/AvrileSans_Regular.ttf")
        )

        SoundManager.loadAudioResources()
        appStateManager = AppStateManager(this)

        ShaderManager.setInstance(this)

        deviceSessionManager.loadSessions()

        RxJavaPlugins.setErrorHandler(ResultDispatcher(this, 2))
        // Events are emitted on the computation scheduler and handled on the main thread in
        // doOnNext; subscribe() has no error callback, so failures go to the RxJava error handler
        // installed just above.
        disposable = EventBus.events(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(ActionConsumer(this, 3))
                .subscribe()
    }

    override fun onTerminate() {
        // Disposing first stops event handling before the audio resources are released.
        disposable?.dispose()
        disposable = null

        SoundManager.releaseAudioResources()
        super.onTerminate()
    }
}

/*
 * Runs an over-the-air install for one communication session, taking a session id and a bundle URI
 * from the launching intent. onCreate checks both inputs and the pre-condition checker. It then
 * reuses a ByteSink already stored in the manager's sessionStates for an STK session, or builds an
 * OtaHandler bound to the session's extension and stores it there. The view model loads the bundle
 * bytes: a Requested event writes them to the sink, and a Dismissed event flushes it and closes
 * the screen. The extension listener keeps a locally built OtaHandler attached when the extension
 * is swapped, and onDestroy undoes that registration.
 */
package com.dalvono.swallow.core.ui.ota

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.activity.addCallback
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.currentComposer
import androidx.lifecycle.lifecycleScope
import app.comm.CommManager
import app.comm.CommunicationExtListener
import app.device.protocol.OtaHandler
import app.report.sink.ByteSink
import app.report.sink.ReportListener
import com.dalvono.swallow.core.ui.ota.OTANavigationComponentKt.OTATransitionComponent
import ble.link.ConnectionCallbacks
import com.dalvono.swallow.core.common.util.taggedLog
import com.dalvono.swallow.core.models.communication.CommunicationSession
import com.dalvono.swallow.core.models.communication.CommunicationState
import com.dalvono.swallow.core.models.communication.CommunicationStateType
import com.dalvono.swallow.core.models.communication.ModuleID
import com.dalvono.swallow.core.models.communication.SessionContext
import com.dalvono.swallow.core.models.ota.OTAPreConditionsChecker
import device.ble.StreamingConfig
import app.comm.model.CommunicationSessionManager
import java.lang.ref.WeakReference
import org.koin.android.ext.android.inject

open class OTAActivity : AppCompatActivity(), SessionContext {

  private val sessionModel: CommunicationSessionManager by inject()
  private val commManager: CommManager by inject()
  private val preConditionsChecker: OTAPreConditionsChecker by inject()
  /**
   * The factory reads session, which needs sessionId, so the view model must not be touched before
   * onCreate assigns it.
   */
  private val viewModel: OTAViewModel by viewModels {
    OTAViewModelFactory(session, sessionModel, preConditionsChecker)
  }

  private var bundleFileUri: Uri? = null
  /**
   * Holds either a sink shared through sessionStates or one built here, and is cleared in
   * onDestroy.
   */
  private var handler: ByteSink? = null
  private lateinit var sessionId: String
  /**
   * Set once onCreate takes the path that may build its own OtaHandler; onDestroy then removes the
   * listener and the sessionStates entry.
   */
  private var usingLocalOTAHandler = false

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // A missing extra throws before any UI is set.
    sessionId = intent?.getStringExtra(SESSION_EXTRA)
      ?: throw IllegalStateException("Session Id is missing!")

    // The checker is Java with a hand-written Companion: Kotlin reaches it through its instance.
    if (preConditionsChecker == OTAPreConditionsChecker.Companion.`$$INSTANCE`.emptyChecker) {
      Toast.makeText(
        this,
        "Please define application specific pre condition checker",
        Toast.LENGTH_SHORT
      ).show()
      finish()
      return
    }

    val bundleUri = intent?.getParcelableExtra<Uri>(BUNDLE_URI_EXTRA)
    // Only file, content and asset schemes are accepted; no URI, or any other scheme, shows a
    // toast and finishes.
    if (bundleUri !== null && bundleUri.scheme == "file"
      || bundleUri?.scheme == "content" || bundleUri?.scheme == "asset"
    ) {
      bundleFileUri = bundleUri
    } else {
      if (bundleUri === null) {
        Toast.makeText(this, "Please provide bundle file uri", Toast.LENGTH_SHORT).show()
        finish()
        return
      }
      Toast.makeText(this, "Only file uri supported", Toast.LENGTH_SHORT).show()
      finish()
      return
    }

    val sensorMode = StreamingConfig.SENSOR_MODE
    // Reuses a sink already stored for the session, but only when the session's model is an STK
    // module.
    handler = commManager.requestLogger.findModel(session.sessionId)?.let {
      if (it.moduleId == ModuleID.STK) commManager.sessionStates.get(session.sessionId) else null
    }

    // When nothing is stored yet, the same checks run again, and if no sink exists a new
    // OtaHandler is created and stored under the session id.
    if (handler === null) {
      usingLocalOTAHandler = true
      LOG.d("Creating a handler scoped to activity runtime. Handler will be destroyed upon the finish of activity")
      handler = commManager.requestLogger.findModel(session.sessionId)
        ?.takeIf { it.moduleId == ModuleID.STK }
        ?.let { model ->
          commManager.sessionStates.get(session.sessionId) ?: run {
            // Bind a new handler to the session's extension and follow its replacement through extChangeListener
            val ext = commManager.sessionCommunications.get(session.sessionId)?.get(sensorMode) as? ConnectionCallbacks
            if (ext != null) {
              // Reading, extending and writing back the set inside one lock keeps other holders of
              // that lock from interleaving between get and put.
              synchronized(commManager.extensionListeners) {
                val listeners =
                  commManager.extensionListeners.get(session.sessionId) as? MutableSet<CommunicationExtListener>
                    ?: LinkedHashSet()
                listeners.add(extChangeListener)
                commManager.extensionListeners.put(session.sessionId, listeners)
              }
              val mtuSize =
                (model.getState(CommunicationStateType.MTUSize.INSTANCE) as? CommunicationState.MTUSizeState)?.size
              // Falls back to an MTU of 247 when the model holds no MTUSizeState.
              OtaHandler(ext, mtuSize ?: 247).also {
                commManager.sessionStates.put(session.sessionId, it)
              }
            } else {
              null
            }
          }
        }
    }

    // Reached for non-STK sessions, a missing model, or no ConnectionCallbacks extension for the
    // sensor mode.
    if (handler === null) {
      Toast.makeText(
        this, "Please make sure communications are active for OTA handling", Toast.LENGTH_SHORT
      ).show()
      finish()
      return
    }

    setContent {
      OTATransitionComponent(viewModel, currentComposer, 0)
    }

    onBackPressedDispatcher.addCallback {
      // Back leaves only from the start, success or failed states, flushing the sink first; during
      // a running install it shows a toast instead.
      if (setOf(Start.INSTANCE, Success.INSTANCE, OTAException.FAILED, OTAException.FAILED_RETRY).contains(
          viewModel.otaState.value
        )
      ) {
        handler?.flush()
        finish()
      } else {
        Toast.makeText(this@OTAActivity, "Please complete current OTA install", Toast.LENGTH_LONG)
          .show()
      }
    }

    observeEvents(viewModel)
    // Asset URIs load through AssetManager, the others through ContentResolver.
    bundleFileUri?.let { uri ->
      if (uri.scheme == "asset") viewModel.loadBundle(uri, assets) else viewModel.loadBundle(
        uri,
        contentResolver
      )
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    handler?.flush()
    // Only a locally created handler is unregistered; a shared one is flushed but left in
    // sessionStates.
    if (usingLocalOTAHandler) {
      synchronized(commManager.extensionListeners) {
        (commManager.extensionListeners.get(session.sessionId) as? MutableSet<CommunicationExtListener>)
          ?.remove(extChangeListener)
      }
      commManager.sessionStates.remove(session.sessionId)
    }
    handler = null
  }

  private fun observeEvents(model: OTAViewModel) {
    // Collection pauses while the activity is below STARTED.
    lifecycleScope.launchWhenStarted {
      model.userEventFlow.collect {
        when (it) {
          OTAEvent.Requested.INSTANCE -> {
            // The whole bundle is written to the sink before the view model is told the request
            // was handled.
            handler?.write(model.getOTABundleBytes())
            model.onHandleUserEvent(it)
          }

          OTAEvent.Dismissed.INSTANCE -> {
            handler?.flush()
            finish()
            model.onHandleUserEvent(it)
          }

          else -> {}
        }
      }
    }
  }

  /**
   * Moves a locally built OtaHandler onto a replacement extension: it detaches the old one, holds
   * the new one weakly, enables report callbacks with the connection listener and opens it with
   * the packet listener.
   */
  private val extChangeListener = object : CommunicationExtListener {
    override fun onCommunicationExtAdded(
      session: CommunicationSession, ext: ConnectionCallbacks
    ) {
      (handler as? OtaHandler)?.let { ota ->
        ota.communicationRef.get()?.let {
          ota.detachCommunication(it)
        }
        ota.communicationRef = WeakReference(ext)
        (ext as? ReportListener)?.run {
          setEnabled(true)
          onRecord(ota.connectionListener)
        }
        ext.onOpened(ota.packetListener)
      }
    }

    // Only an OtaHandler reacts; other sink types ignore extension changes.
    override fun onCommunicationExtRemoved(
      session: CommunicationSession, ext: ConnectionCallbacks
    ) {
      (handler as? OtaHandler)?.let { ota ->
        ota.detachCommunication(ext)
      }
    }
  }

  /**
   * Builds a new CommunicationSession on every read from the lateinit sessionId, so reading it
   * before onCreate sets the id throws.
   */
  override val session: CommunicationSession
    get() = CommunicationSession(sessionId)

  companion object {

    const val SESSION_EXTRA = "session_id"
    const val BUNDLE_URI_EXTRA = "bundle_uri"

    private val LOG = taggedLog("OTAActivity")

    // Puts the session id and bundle URI under the keys that onCreate reads.
    fun startActivity(context: Context, sessionId: String, bundleUri: Uri) {
      Intent(context, OTAActivity::class.java).apply {
        putExtra(SESSION_EXTRA, sessionId)
        putExtra(BUNDLE_URI_EXTRA, bundleUri)
        context.startActivity(this)
      }
    }
  }
}

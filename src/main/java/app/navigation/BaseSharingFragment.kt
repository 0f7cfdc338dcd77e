/*
 * Exports a list of sessions into one CSV file in the app cache directory and offers it through a
 * share intent, for fragments that extend this class. shareSessions cancels any earlier export,
 * shows a progress dialog and runs the writing in a coroutine on exportScope, a single
 * low-priority daemon thread. When writing ends, the coroutine switches to the main thread to
 * dismiss the dialog and start the share activity. The lifecycle callbacks hide the dialog on
 * pause, show it again on resume while the job is active, and cancel the job, delete the file and
 * stop the thread on destroy.
 */
package app.navigation

import app.alarm.service.CsvExporter
import app.alarm.service.TrendDataStore
import app.dialog.LoadingDialog
import format.ValueFormatter
import app.model.Session
import app.repository.ModelStore
import app.share.ShareUtils
import com.dalvono.merlin.DalvonoMerlinApplication
import com.dalvono.merlin.consumer.R
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class BaseSharingFragment : BaseNavFragment() {

    companion object {
        private val logger = ShareUtils.createLogger("ShareDlg")
    }

    
    /**
     * Receives exceptions left uncaught by coroutines in exportScope and only logs them.
     */
    class LoggingExceptionHandler(
        key: CoroutineExceptionHandler.Key
    ) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            logger.error(null, exception)
        }
    }

    
    private val exceptionHandler = LoggingExceptionHandler(CoroutineExceptionHandler)

    
    /**
     * With a single thread, export coroutines run one after another, and as a daemon thread it
     * does not keep the process alive.
     */
    private val exportExecutor = Executors.newSingleThreadExecutor(r@{ r ->
        Thread(r).apply {
            priority = Thread.MIN_PRIORITY
            isDaemon = true
        }
    })

    private val exportScope = object : CoroutineScope {
        override val coroutineContext: CoroutineContext =
            exportExecutor.asCoroutineDispatcher() + exceptionHandler
    }

    
    private var progressDialog: LoadingDialog? = null

    
    /**
     * Kept so a new share request or onDestroy can cancel the running export.
     */
    private var exportJob: Job? = null

    
    /**
     * The file last handed to the share intent, deleted before the next export and in onDestroy.
     */
    private var cacheFile: File? = null

    protected fun dismissProgressDialog() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    protected fun shareSessions(sessions: ArrayList<Session>) {
        
        // Cancelling and deleting first means at most one export runs and at most one shared file
        // is kept.
        exportJob?.cancel()
        cacheFile?.delete()
        cacheFile = null

        
        showProgressDialog()

        
        exportJob = exportScope.launch {
            val cacheDir = DalvonoMerlinApplication.instance.cacheDir
            val sdf = SimpleDateFormat("MM_dd_yyyy", Locale.US)
            val dateStampString: String = sdf.format(Date())
            // Example: two sessions for first name A and last name B give "2_A B_" followed by the
            // date stamp and ".csv"; an empty list leaves the count blank, so the name starts with
            // "_".
            val numSessionsString: String = if (sessions.isEmpty()) {""} else {sessions.size.toString()}
            val fName = when (ModelStore.modules.value?.firstName){
                null -> ""
                else -> {ModelStore.modules.value?.firstName}
            } + " " + ModelStore.modules.value?.lastName + "_"
            val fileName = "${numSessionsString}_${fName}${dateStampString}.csv"
            val file = File(cacheDir, fileName)

            // if the file exists, just delete it and do it again
            if (file.exists()) {file.delete()}

            TrendDataStore.LOGGER.debug("CSV File = $file")

            var sessionNum = 0
            val startFile = System.currentTimeMillis()

            val randomAccessFile = RandomAccessFile(file, "rw")
            val fc = randomAccessFile.channel

            val valueFormatter = HashMap<String, ValueFormatter>()

            try{
                // With several sessions the numbers run 1, 2, 3 and so on, but a single session
                // gets 0; the same number goes to the stream call and to CsvExporter.
                sessions.forEach { session ->
                    sessionNum ++

                    if (!(sessions.size > 1)) sessionNum = 0

                    TrendDataStore.LOGGER.debug("Starting Session $sessionNum")

                    // All sessions go to the same channel, and their exporters share one formatter
                    // map.
                    // (the store keeps only its defaults form: mask 0x10 = the default batch size)
                    TrendDataStore.`streamSessionData$default`(
                        TrendDataStore.INSTANCE,
                        session.profileId,
                        session.sessionUUID,
                        sessionNum,
                        fc,
                        0,
                        CsvExporter(sessionNum,valueFormatter),
                        0x10
                    )

                    TrendDataStore.LOGGER.debug("Stopping Session $sessionNum")

                    // Two newlines follow every session's block, the last one included.
                    val newLines = "\n\n"
                    fc.write(ByteBuffer.wrap(newLines.toByteArray()))
                }
            }catch (exception: IOException){
                exception.printStackTrace()
                // A partial file is not shared.
                randomAccessFile.close()
                file.delete()
                withContext(Dispatchers.Main) { dismissProgressDialog() }
                // Returns without sharing, so the job completes normally rather than failing.
                return@launch
            }

            // Forces the data to storage before closing, so the share target reads the whole file.
            fc.force(true)
            randomAccessFile.close()

            TrendDataStore.LOGGER.debug("Finished Writing CSV File in ${TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - startFile)} seconds")

            
            try { withContext(Dispatchers.Main) {
                // Set on the main thread, where shareSessions and onDestroy also read and clear
                // it.
                cacheFile = file
                // Dismiss the progress dialog and start the the intent.
                dismissProgressDialog()
                cacheFile?.let {
                    startActivityForResult(
                        ShareUtils.createShareIntent(requireContext(),
                            "text/csv",
                            getString(R.string.app_name),
                            getString(R.string.csv_share_subject, getString(R.string.app_name)),
                            it),
                        100
                    )
                }
            } } catch (e: CancellationException) {
                // A cancelled export's file is not kept.
                file.delete()
                // Rethrown so the coroutine still ends as cancelled.
                throw e
            }
        }
    }

    protected fun showProgressDialog() {
        // Replaces any dialog already shown, so repeated calls leave only one.
        dismissProgressDialog()
        progressDialog = LoadingDialog(
            getString(R.string.exporting_csv_title))
            .also {
                // The user cannot dismiss it; only dismissProgressDialog closes it.
                it.isCancelable = false
                it.show(childFragmentManager, "ProgressDialogFragment")
            }
    }

    override fun onDestroy() {
        exportJob?.cancel()
        cacheFile?.delete()
        cacheFile = null
        // Called after cancelling; tasks already queued may still finish, but no new task is
        // accepted.
        exportExecutor.shutdown()

        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // The dialog is dropped here and rebuilt in onResume if the export is still active.
        dismissProgressDialog()
    }

    override fun onResume() {
        super.onResume()

        // If the coroutine is still running, show the progress dialog.
        if (exportJob?.isActive == true) {
            showProgressDialog()
        }
    }
}

package com.dalvono.android.common.app

import android.app.Application

/**
 * Base of the app's Application class (lost from the project; written from its callers).
 * It keeps the running Application so that code without a Context can reach it:
 * `DalvonoMerlinApplication.instance` casts [application], and `IapCommunication` casts its
 * stored application to this class.
 */
open class DalvonoAndroidApplication : Application() {

    init {
        // Set when the process creates the Application, before content providers and onCreate
        // run, so code they call can already reach it.
        application = this
    }

    companion object {
        /** The Application of this process. */
        @JvmStatic
        lateinit var application: DalvonoAndroidApplication
            private set
    }
}

package device.session

import android.content.Context

/**
 * Lost from the project; SwallowCore binds one in its Koin module, built from the application
 * context. It keeps that context for whoever asks Koin for it.
 */
class AndroidServices(val context: Context)

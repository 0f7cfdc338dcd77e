package device.session

import android.content.Context

/**
 * The application context, registered in Koin by SwallowCore.initialize for the library's
 * Android-side services (nothing in the code resolves it yet; written from that one caller).
 */
class AndroidServices(val context: Context)

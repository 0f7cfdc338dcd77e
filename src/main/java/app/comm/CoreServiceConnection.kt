/*
 * Passes Android service binding callbacks to a connector. On connect it stores the binder and
 * then notifies the host. On disconnect it unbinds before notifying.
 */
package app.comm

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import app.log.LogFormatter

internal class CoreServiceConnection(private val host: ServiceConnector<CoreCommunicationService>) :
	ServiceConnection {
	override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
		host.getSERVICE_COMPONENT_LOG().debug(LogFormatter.format("Service connected"))
		// The cast throws if a binder of any other type arrives.
		host.serviceContext =
			service as CoreCommunicationService.ConnectionServiceBinder
		host.onServiceConnected()
	}

	override fun onServiceDisconnected(name: ComponentName?) {
		host.getSERVICE_COMPONENT_LOG().debug(LogFormatter.format("Service disconnected"))
		host.unbindServiceComponent()
		host.onServiceDisconnected()
	}
}

/*
 * Lets a coroutine-scoped receiver follow its model's property flow: the helper launches a job in
 * the receiver's scope, stores it on the receiver and hands each property to onPropertyChange;
 * stopping cancels and clears it.
 */
package app.comm.model

import com.dalvono.swallow.core.models.communication.Property
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

interface PropertyChangeReceiver : CoroutineScope {
    var propertyListeningJob: Job?
    val model: BaseCommunicationModel?

    fun onPropertyChange(property: Property<BaseCommunicationModel>)

    object PropertyChangeHelper {
        fun startListeningPropertyChanges(receiver: PropertyChangeReceiver) {
            // Cancelling the old job first avoids double delivery on restart.
            receiver.propertyListeningJob?.cancel()
            receiver.propertyListeningJob = receiver.launch {
                receiver.model?.propertyFlowState?.collect {
                    receiver.onPropertyChange(it)
                }
            }
        }

        fun stopListeningPropertyChanges(receiver: PropertyChangeReceiver) {
            receiver.propertyListeningJob?.cancel()
            receiver.propertyListeningJob = null
        }
    }
}

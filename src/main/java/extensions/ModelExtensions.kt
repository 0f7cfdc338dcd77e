@file:JvmName("ModelExtensions")

package extensions

import app.comm.model.BaseCommunicationModel

/**
 * The device's name as the event log knows it (the tag ServiceLogger.logEvent files events under):
 * module type, "_", the session's long id, as SessionBackfillCoroutine builds its log postfix.
 * Also read as BluetoothUtils.getModelKey / getDeviceLogId / getSessionLabel by the finding screens.
 */
fun BaseCommunicationModel.getDeviceName(): String = "${moduleId}_${session.getLongId()}"

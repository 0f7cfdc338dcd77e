/*
 * Accessors through which the communication service gets its identity strings, its service class
 * and the collaborators it works with, such as the connection factory and the session store.
 * Whether each call returns a shared instance is up to the implementation.
 */
package app.comm;

import app.collection.update.DataStore;
import app.comm.model.CommunicationSessionManager;
import com.dalvono.swallow.core.models.ota.OTAPreConditionsChecker;
import device.session.DeviceSessionManager;

public interface ServiceConfig {
   public String getBuildTag();

   public ConnectionFactory getConnectionFactory();

   /**
    * Unbounded class type; nothing here ties it to a service subtype.
    */
   public Class<?> getServiceClass();

   public String getServiceKey();

   public String getVersion();

   public ServiceLogger getLogSink();

   public CommunicationSessionManager getSessionStore();

   public CommManager getNotifier();

   public DataStore getSettings();

   public OTAPreConditionsChecker getOtaChecker();

   public CommunicationFactory getAlertHandler();

   public DeviceSessionManager<?> getEventSink();

}

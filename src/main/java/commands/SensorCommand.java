package commands;

/** Lost base of the commands a sensor reports (written from its caller, ExtendedSensorReceiver). */
public abstract class SensorCommand {
}

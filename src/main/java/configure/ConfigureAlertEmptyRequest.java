/*
 * Subclass of ConfigureAlertRequest that adds nothing and keeps all its constant getters.
 */
package configure;

public class ConfigureAlertEmptyRequest extends ConfigureAlertRequest {
}

/*
 * Interface for anything that can supply a ParameterGroup.
 */
package app.groups;

public interface GroupProvider {
    ParameterGroup getGroup();
}

/*
 * Contract for a host that can hand out its NavController for navigation.
 */
package app.navigation;

import androidx.navigation.NavController;

public interface NavControllerHost {
    NavController getNavController();
}

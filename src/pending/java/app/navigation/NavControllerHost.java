package app.navigation;

import nav.NavigationController;

/**
 * Exposes the implementer's navigation controller to callers.
 */
public interface NavControllerHost {
    NavigationController getNavController();
}

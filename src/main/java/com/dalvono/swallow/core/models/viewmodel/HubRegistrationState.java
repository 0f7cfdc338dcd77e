/*
 * The three stages posted while a hub is being registered.
 */
package com.dalvono.swallow.core.models.viewmodel;

public enum HubRegistrationState {
	RETRIEVE_DEVICE_INFO,
	REGISTER_DEVICE,
	REGISTER_DEVICE_LOCAL_MODULE_DOES_NOT_EXIST
}

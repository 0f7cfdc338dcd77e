/*
 * Enumerates the stages from CONFIG_SETUP_START to CONFIG_SETUP_COMPLETE, then five CONFIG_ERROR_
 * values; HubConfigurationViewModel posts CONFIG_ERROR_BLE_CONNECTION when the BLE link drops.
 */
package com.dalvono.swallow.core.models.viewmodel;

/**
 * Steps and error states of the hub configuration process.
 */
public enum HubConfigState {
	CONFIG_SETUP_START,
	CONFIG_STEP_HUB_INFO_REQUEST,
	CONFIG_STEP_CLEAR_BROKER_REQUEST,
	CONFIG_STEP_WIFI_REQUEST,
	CONFIG_STEP_SEND_PASSWORD,
	CONFIG_STEP_BROKER_URI,
	CONFIG_STEP_BROKER_TOPIC_PREFIX,
	CONFIG_SETUP_COMPLETE,
	CONFIG_ERROR_TIMEOUT,
	CONFIG_ERROR_WIFI,
	CONFIG_ERROR_CLOUD_BROKER,
	CONFIG_ERROR_API_ERROR,
	CONFIG_ERROR_BLE_CONNECTION
}

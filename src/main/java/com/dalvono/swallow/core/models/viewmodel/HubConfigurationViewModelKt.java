package com.dalvono.swallow.core.models.viewmodel;

/**
 * Constants for hub configuration. Only BROKER_ERROR_DELAY_SECONDS states its unit.
 */
public final class HubConfigurationViewModelKt {
	/**
	 * Delay in seconds after a broker error
	 */
	public static final int BROKER_ERROR_DELAY_SECONDS = 5;

	public static final int CONNECTING_VIEW_TIMEOUT = 45;

	public static final long SHARE_WIFI_DELAY = 200;
}

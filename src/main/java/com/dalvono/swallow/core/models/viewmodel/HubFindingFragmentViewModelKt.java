package com.dalvono.swallow.core.models.viewmodel;

public final class HubFindingFragmentViewModelKt {
	/**
	 * Seconds to wait for the hub client info before retrying
	 */
	public static final long HUB_CLIENT_INFO_TIMEOUT = 5;

	/**
	 * Equals the literal 3 in onHubClientInfoTimeOut, giving four requests in all.
	 */
	public static final int MAX_CLIENT_INFO_RETRY = 3;

	/**
	 * Delay in milliseconds before requesting the device info
	 */
	public static final long REQUEST_CLOUD_INFO_DELAY = 200;
}

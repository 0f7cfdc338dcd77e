/*
 * Empty marker type that OTAPrepare's stages implement as OTA states.
 */
package com.dalvono.swallow.core.ui.ota;

public interface OTAState {
}

package com.belronor.android.framework.ui.overlay;

/**
 * How a {@link ManagableOverlay} follows a zoom: SCALE overlays are drawn into the controller's cache
 * and scaled with it, STATIC ones are drawn live on every frame.
 */
public enum ZoomReaction {
    STATIC, SCALE
}

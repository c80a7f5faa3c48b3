package com.belronor.android.framework.ui.overlay;

import com.google.android.maps.Overlay;

/**
 * Base of the framework's map overlays, so they can be put in a map's overlay list.
 */
public abstract class AbstractItemizedOverlay extends Overlay {
}

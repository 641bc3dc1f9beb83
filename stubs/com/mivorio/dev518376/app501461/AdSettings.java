/*
 * Stand-in for the ad network's settings, which are not rebuilt here: the placements that the
 * screens name.
 */
package com.mivorio.dev518376.app501461;

public final class AdSettings {

    public enum Placement {
        CONTENT
    }
}

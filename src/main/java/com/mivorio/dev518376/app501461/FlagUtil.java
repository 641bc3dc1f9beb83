package com.mivorio.dev518376.app501461;

public final class FlagUtil {

    /** Returns whether bit 0x8 is set in the given flags. */
    public static boolean hasFlag(int flags) {
        // For example, flags 12 (0b1100) gives true and flags 4 gives false.
        return (flags & 8) != 0;
    }
}

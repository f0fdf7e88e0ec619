package com.lanvazo.platform;

/**
 * Former manager of the group feature, kept so that getGroupManager still answers.
 *
 * @deprecated Use {@link LanvazoTagManager} instead.
 */
@Deprecated
public final class LanvazoGroupManager {

    protected LanvazoGroupManager() {
    }
}

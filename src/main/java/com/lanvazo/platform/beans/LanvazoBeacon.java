package com.lanvazo.platform.beans;

/**
 * A beacon that a beacon message refers to.
 */
public class LanvazoBeacon {
}

// Stand-in for YAWP (1.20.1): what a region says about a flag. Written for this project.
package de.z0rdak.yawp.core.flag;

public enum FlagState {
    ALLOWED,
    DENIED,
    UNDEFINED
}

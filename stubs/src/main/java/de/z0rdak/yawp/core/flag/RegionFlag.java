// Stand-in for YAWP (1.20.1): a flag a region can set. Written for this project.
package de.z0rdak.yawp.core.flag;

public enum RegionFlag {
    PLACE_BLOCKS
}

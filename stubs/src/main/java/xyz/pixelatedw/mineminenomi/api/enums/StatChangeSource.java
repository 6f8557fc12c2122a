// Stand-in for Mine Mine no Mi (1.20.1): why a stat such as Belly changed. Written for this project.
package xyz.pixelatedw.mineminenomi.api.enums;

public enum StatChangeSource {
    STORE,
    QUEST
}

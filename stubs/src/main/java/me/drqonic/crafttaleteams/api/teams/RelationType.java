// Stand-in for Craft Tale Teams (1.20.1): how one team regards another. Written for this project.
package me.drqonic.crafttaleteams.api.teams;

public enum RelationType {
    ALLY,
    NEUTRAL,
    ENEMY
}

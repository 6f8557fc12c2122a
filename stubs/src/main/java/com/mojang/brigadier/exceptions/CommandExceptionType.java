// Stand-in for Brigadier (com.mojang.brigadier.exceptions): the kind of a command syntax error. Written for this project.
package com.mojang.brigadier.exceptions;

public interface CommandExceptionType {
}

// Stand-in for Brigadier (com.mojang.brigadier.context): one parsed argument value. Written for this project.
package com.mojang.brigadier.context;

public class ParsedArgument<S, T> {
    private final T result;

    public ParsedArgument(T result) {
        this.result = result;
    }

    public T getResult() {
        return result;
    }
}

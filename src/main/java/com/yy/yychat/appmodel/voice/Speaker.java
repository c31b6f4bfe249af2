package com.yy.yychat.appmodel.voice;

/**
 * A user speaking in the voice room (the room screen keeps a list of them).
 */
public final class Speaker {
}

/*
 * A single callback with no arguments, which VideoPlayer calls once when a movie ends for any
 * reason.
 */
package com.ralvenia.warx.fun;

/**
 * Implemented by the engine's scripts: told when a movie started through NAPI.playMovie ends.
 */
public interface EventListener {
	void onEvent();
}

package com.belrevex.open.fastaccess.proxy;

/**
 * The game's GL-thread runner handed to setGLRunner; no channel here runs code on it.
 */
public interface HandlerThreadRunner {
}

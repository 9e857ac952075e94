package com.gism.sdk.event;

/**
 * Stand-in for the UC (Gism) ad-tracking SDK's event type, which no registry serves; an event
 * tells what it reports through toString.
 */
public interface IGismEvent {
}

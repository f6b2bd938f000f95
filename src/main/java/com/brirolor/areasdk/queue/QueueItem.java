package com.brirolor.areasdk.queue;

/**
 * A request waiting in a RequestQueue.
 */
public class QueueItem {
}

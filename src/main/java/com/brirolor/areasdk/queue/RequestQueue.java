package com.brirolor.areasdk.queue;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Requests waiting for their turn; a task delivers no result while it is not empty.
 */
public class RequestQueue<T> extends ConcurrentLinkedQueue<T> {
}

/*
 * Holds one request's task entry, its Future and a cancel flag. Code outside this class can create
 * one only through the constructor with the byte argument.
 */
package com.evladex.map;

import java.util.concurrent.Future;

final class RequestHandle {
    TaskEntry worker;
    Future future;
    boolean cancelled;

    private RequestHandle(MapDataManager queue) {
        cancelled = false;
    }

    RequestHandle(MapDataManager queue, byte ignored) {
        this(queue);
    }
}

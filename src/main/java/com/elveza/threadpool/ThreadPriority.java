package com.elveza.threadpool;

/**
 * How soon a task must run: IMMEDIATE tasks never wait for a free thread, NORMAL ones share a
 * bounded pool, LOW ones run one after another.
 */
public enum ThreadPriority {
    IMMEDIATE,
    NORMAL,
    LOW
}

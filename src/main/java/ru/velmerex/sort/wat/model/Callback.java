/*
 * Single-method callback whose call receives any number of untyped arguments.
 */
package ru.velmerex.sort.wat.model;

public interface Callback {
    void call(Object... args);
}

/*
 * Declares an empty final class with no state or behaviour.
 */
package ru.velmerex.sort.core;

public final class EmptyMarker {

}

package ru.velmerex.sort;

/**
 * Shared by every DBFragment; it declares nothing of its own.
 */
public interface IDBFragmentConstants {
}

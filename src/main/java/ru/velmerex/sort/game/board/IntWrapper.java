/*
 * Holds one mutable serializable int, shared by reference so that updates reach every holder.
 */
package ru.velmerex.sort.game.board;

import androidx.annotation.NonNull;

import java.io.Serializable;

public final class IntWrapper implements Serializable {

    public int value;

    @Override
    @NonNull
    public String toString() {
        return String.valueOf(this.value);
    }

}

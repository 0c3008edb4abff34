/*
 * Holds one mutable serializable boolean that several holders can share by reference; toString
 * prints the value.
 */
package ru.velmerex.sort.game.board;

import androidx.annotation.NonNull;

import java.io.Serializable;

public final class BooleanWrapper implements Serializable {

    public boolean value;

    @Override
    @NonNull
    public String toString() {
        return String.valueOf(this.value);
    }

}

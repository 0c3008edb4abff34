/*
 * Remembers one row's adapter, its bind-time position and its puzzle. A click on that row becomes
 * a call to PuzzleListAdapter.onPuzzleClicked with the clicked view.
 */
package ru.velmerex.sort.core;

import android.view.View;

import ru.velmerex.sort.wat.model.Puzzle;

public final class PuzzleClickListener implements View.OnClickListener {

    public final PuzzleListAdapter adapter;
    public final int position;
    public final Puzzle puzzle;

    public PuzzleClickListener(PuzzleListAdapter adapter, int position, Puzzle puzzle) {
        this.adapter = adapter;
        this.position = position;
        this.puzzle = puzzle;
    }

    @Override
    public final void onClick(View view) {
        PuzzleListAdapter.onPuzzleClicked(this.adapter, this.position, this.puzzle, view);
    }
}

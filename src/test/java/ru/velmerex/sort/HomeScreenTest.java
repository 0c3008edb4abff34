/*
 * Robolectric tests of the home screen: the four level buttons with their selected and unselected
 * backgrounds, and the grid of the selected level's puzzles. They also check that the chosen level
 * is kept across a restart, and that only unlocked cells open a game.
 */
package ru.velmerex.sort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.velmerex.sort.core.PuzzleListAdapter;
import ru.velmerex.sort.wat.model.DifficultyLevel;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest extends PlayerTestBase {

    /**
     * Compares backgrounds by the drawable resource that the shadow reports each was created from.
     */
    private int background(int viewId) {
        return shadowOf(activity.findViewById(viewId).getBackground()).getCreatedFromResId();
    }

    /**
     * A locked cell shows an empty title, and an unlocked one shows its number within the level.
     */
    private String cellText(int position) {
        return ((TextView) cell(position).findViewById(R.id.tv_title)).getText().toString();
    }

    private int lockVisibility(int position) {
        return cell(position).findViewById(R.id.iv_Lock).getVisibility();
    }

    @Test
    public void startShowsTheLevelsAndTheSelectedLevelsGrid() {
        // On a fresh install the Easy level is selected, and Expert has its own unselected
        // drawable.
        assertEquals("Sort", title());
        assertEquals("Easy", ((TextView) activity.findViewById(R.id.tvEasy)).getText().toString());
        assertEquals(R.drawable.easy_bg_selected, background(R.id.tvEasy));
        assertEquals(R.drawable.difficulty_level_bg, background(R.id.tvMedium));
        assertEquals(R.drawable.difficulty_level_bg, background(R.id.tvHard));
        assertEquals(R.drawable.expert_bg, background(R.id.tvExpert));
        RecyclerView grid = activity.findViewById(R.id.rvPuzzles);
        // The grid has four columns, and the Easy level holds 5 puzzles.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(5, grid.getAdapter().getItemCount());
        assertEquals("1", cellText(0));
    }

    @Test
    public void choosingALevelMarksItKeepsItAndLoadsItsPuzzles() {
        tap(R.id.tvMedium);
        assertEquals(R.drawable.easy_bg, background(R.id.tvEasy));
        assertEquals(R.drawable.difficulty_level_bg_selected, background(R.id.tvMedium));
        assertEquals(R.drawable.difficulty_level_bg, background(R.id.tvHard));
        assertEquals(DifficultyLevel.MEDIUM, DifficultyLevel.Companion.selectedLevel());
        // Kept to show that tapping the already selected level does not build a new adapter.
        RecyclerView.Adapter<?> adapter = ((RecyclerView) activity.findViewById(R.id.rvPuzzles)).getAdapter();
        tap(R.id.tvMedium);
        assertSame(adapter, ((RecyclerView) activity.findViewById(R.id.rvPuzzles)).getAdapter());

        // The choice survives a restart, and cell 0 now opens Medium's first puzzle, with 6 tubes
        // against Easy 1's 5.
        restartApp();
        assertEquals(R.drawable.difficulty_level_bg_selected, background(R.id.tvMedium));
        openPuzzle(0);
        assertEquals("Medium 1", title());
        assertEquals(6, board().getTubeCount());

        leaveGame();
        // Easy and Expert each switch between their own selected and unselected drawables, while
        // the middle levels share one pair.
        tap(R.id.tvExpert);
        assertEquals(R.drawable.expert_bg_selected, background(R.id.tvExpert));
        assertEquals(R.drawable.difficulty_level_bg, background(R.id.tvMedium));
        tap(R.id.tvEasy);
        assertEquals(R.drawable.easy_bg_selected, background(R.id.tvEasy));
        assertEquals(R.drawable.expert_bg, background(R.id.tvExpert));
    }

    @Test
    public void onlyUnlockedCellsOpenTheirPuzzle() {
        assertEquals(View.VISIBLE, lockVisibility(1));
        assertEquals("", cellText(1));
        // Cell 1 is locked, so tapping it adds no game fragment.
        openPuzzle(1);
        assertNull(game());
        RecyclerView grid = activity.findViewById(R.id.rvPuzzles);
        RecyclerView.ViewHolder row = grid.findViewHolderForAdapterPosition(0);
        PuzzleListAdapter adapter = (PuzzleListAdapter) grid.getAdapter();
        // Rebinding the holder at position 0 to puzzle 1 checks that a click goes by the puzzle
        // now bound, not by the row's first position.
        adapter.onBindViewHolder(row, 1);
        row.itemView.performClick();
        idle(2500);
        assertNull("a row rebound to a locked puzzle opens nothing", game());
        // Binds puzzle 0 back so that the row works for the checks below.
        adapter.onBindViewHolder(row, 0);

        assertEquals(View.GONE, lockVisibility(0));
        openPuzzle(0);
        assertEquals("Easy 1", title());
        assertEquals(5, board().getTubeCount());
        // Opening a game hides home rather than removing it.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("home").isHidden());
    }
}

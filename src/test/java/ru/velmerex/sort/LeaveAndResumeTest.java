/*
 * Checks, by playing the app through PlayerTestBase, what happens when a player backs out of a
 * puzzle. Cancelling the exit dialog leaves the board and move count as they were and saves
 * nothing. Confirming returns to the home screen and stores the game under its puzzle id in
 * GameSaveStore. Reopening that puzzle, even in a rebuilt activity, brings back the board and its
 * undo history. A stored game belongs to its own puzzle only, and a win made just before leaving
 * is still counted.
 */
package ru.velmerex.sort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import ru.velmerex.sort.core.GameSaveStore;
import ru.velmerex.sort.core.PuzzleRepository;

@RunWith(RobolectricTestRunner.class)
public class LeaveAndResumeTest extends PlayerTestBase {

    @Test
    public void backKeepsTheGameAndOpeningItAgainResumesItEvenAfterARestart() {
        openPuzzle(0);
        // Snapshot taken before any pour, so that undoing after the restart can be compared with
        // it.
        List<List<Integer>> start = tubes();
        pour(2, 4);
        pour(1, 3);
        List<List<Integer>> played = tubes();
        // The negative button cancels the exit dialog, so the game should go on untouched and
        // nothing should be stored.
        AlertDialog dialog = back(AlertDialog.BUTTON_NEGATIVE);
        assertFalse("Cancel closes the dialog", dialog.isShowing());
        assertEquals("Easy 1", title());
        assertEquals(played, tubes());
        assertEquals(2, board().getMoveCount());
        assertNull("nothing is paused", GameSaveStore.INSTANCE.loadGame(activity));

        // Confirming removes the game fragment, shows the "home" fragment again and stores the
        // game for easy-1.
        leaveGame();
        assertNull(game());
        assertFalse(activity.getSupportFragmentManager().findFragmentByTag("home").isHidden());
        assertEquals("Sort", title());
        assertEquals("easy-1", GameSaveStore.INSTANCE.loadGame(activity).getPuzzleId());
        // On the home screen, back finishes the activity instead of opening the exit dialog.
        activity.onBackPressed();
        assertTrue("back on home leaves the app", activity.isFinishing());

        // The old activity is destroyed and a new one is built, so the restored board must come
        // from what outlived it.
        restartApp();
        openPuzzle(0);
        assertEquals(played, tubes());
        assertEquals("Easy 1", title());
        // Two undos take back both pours made before leaving, so the move history was restored
        // along with the tubes.
        tap(R.id.ivUndo_move);
        tap(R.id.ivUndo_move);
        assertEquals("undo reaches back before the leave", start, tubes());
    }

    @Test
    public void anotherPuzzleStartsFresh() {
        openPuzzle(0);
        win();
        assertEquals("Easy 2", title());
        pour(2, 4);
        // Winning easy-1 moved play on to easy-2, so the stored game is now easy-2's.
        leaveGame();
        assertEquals("easy-2", GameSaveStore.INSTANCE.loadGame(activity).getPuzzleId());
        openPuzzle(0);
        // Cell 0 is easy-1, whose id differs from the stored one, so it opens with its shipped
        // tubes and not with the easy-2 game.
        assertEquals(PuzzleRepository.INSTANCE.getPuzzle("easy-1").getData(), tubes());
    }

    @Test
    public void leavingAtOnceAfterTheWinningPourGoesHomeWithTheWinKept() {
        openPuzzle(0);
        List<int[]> moves = solve(tubes());
        for (int[] move : moves.subList(0, moves.size() - 1)) {
            pour(move[0], move[1]);
        }
        // The winning pour is made with two bare taps and without pour()'s long wait, so that back
        // comes as soon as the board reports the win.
        tapTube(moves.get(moves.size() - 1)[0]);
        tapTube(moves.get(moves.size() - 1)[1]);
        // Polls in 10 ms steps until the win registers, which is much shorter than the 2000 ms
        // that win() waits.
        while (!board().getResult().isGameFinished()) {
            idle(10);
        }
        activity.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(2000);
        assertNull(game());
        assertEquals("Sort", title());
        // The win was recorded even though the player left right after the final pour.
        assertEquals(1, PuzzleRepository.INSTANCE.getUserData("easy-1").getWinCount());
    }
}

/*
 * Robolectric tests of the undo, add-tube and restart controls, driven through the PlayerTestBase
 * helpers. They check the tube contents, the shown counters and the counts in RewardPointsManager.
 * A new player starts with 5 undos and 1 hint, so each test's numbers are counted from those.
 */
package ru.velmerex.sort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import ru.velmerex.sort.core.RewardPointsManager;

@RunWith(RobolectricTestRunner.class)
public class GameControlsTest extends PlayerTestBase {

    /**
     * Reads a counter TextView as the text the player sees.
     */
    private String shown(int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    @Test
    public void undoReversesTheLastPourAndSpendsOneUndo() {
        openPuzzle(0);
        List<List<Integer>> start = tubes();
        tap(R.id.ivUndo_move);
        assertEquals("with no move nothing is spent", "5", shown(R.id.tvUndo_count));

        // Three pours are made, and afterFirst is the state after two of them, so one undo of the
        // third must bring it back.
        pour(2, 4);
        pour(1, 3);
        List<List<Integer>> afterFirst = tubes();
        pour(0, 3);
        tap(R.id.ivUndo_move);
        assertEquals(afterFirst, tubes());
        assertEquals("4", shown(R.id.tvUndo_count));
        // Two more undos reverse the first two pours and leave 5 − 3 = 2.
        tap(R.id.ivUndo_move);
        tap(R.id.ivUndo_move);
        assertEquals(start, tubes());
        assertEquals("2", shown(R.id.tvUndo_count));
    }

    @Test
    public void withNoUndosLeftTheRewardedAdPaysThenTheUndoApplies() {
        // Takes the unstored default of 5 down to a stored 0.
        RewardPointsManager.INSTANCE.addUndos(activity, -5);
        openPuzzle(0);
        List<List<Integer>> start = tubes();
        pour(2, 4);
        tap(R.id.ivUndo_move);
        // With no undos left, the undo tap shows the ad message dialog, which has closed by the
        // next check.
        TextView adMessage = ShadowDialog.getLatestDialog().findViewById(R.id.tv_message);
        assertEquals(activity.getString(R.string.showadafter), adMessage.getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(start, tubes());
        // The count is 0 + 5 paid by the ad − 1 spent on the undo = 4.
        assertEquals("4", shown(R.id.tvUndo_count));
    }

    @Test
    public void addTubeAddsAnEmptyTubeOnceAndSpendsAHint() {
        openPuzzle(0);
        // The new player's single hint pays for this tube, so the puzzle's 5 tubes become 6 and
        // the hint count drops to 0.
        tap(R.id.ivTubeAdd);
        idle(1000);
        assertEquals(6, board().getTubeCount());
        assertEquals(0, board().getTube(5).getColors().size());
        assertEquals(View.GONE, activity.findViewById(R.id.ivTubeAdd).getVisibility());
        assertEquals(0, RewardPointsManager.INSTANCE.getHintCount(activity));
        // The top run of tube 0 is a single colour-6 segment, so the new empty tube ends up
        // holding one segment.
        pour(0, 5);
        assertEquals(1, tubes().get(5).size());
    }

    @Test
    public void withNoHintsLeftTheRewardedAdPaysThenTheTubeIsAdded() {
        // Takes hints from the default of 1 to 0, so the tap must go through the ad, leaving 0 + 1
        // − 1 = 0 afterwards.
        RewardPointsManager.INSTANCE.consumeTubeAdd(activity);
        openPuzzle(0);
        tap(R.id.ivTubeAdd);
        idle(1000);
        assertEquals(6, board().getTubeCount());
        assertEquals(0, RewardPointsManager.INSTANCE.getHintCount(activity));
    }

    @Test
    public void restartAsksAndOnlyOkStartsThePuzzleAgain() {
        openPuzzle(0);
        List<List<Integer>> start = tubes();
        pour(2, 4);
        List<List<Integer>> played = tubes();
        tap(R.id.ivRestart);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Cancelling must leave the played position untouched.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(1000);
        assertEquals(played, tubes());

        tap(R.id.ivRestart);
        // OK restarts the puzzle: the first position returns, the title stays Easy 1 and the move
        // count resets to 0.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1500);
        assertNotEquals(played, tubes());
        assertEquals(start, tubes());
        assertEquals("Easy 1", title());
        assertEquals(0, board().getMoveCount());
    }
}

/*
 * Drives MainActivity under Robolectric the way a player would, by clicking views, sending touches
 * to the board and letting main-looper time pass. startApp runs before each test and sets the
 * shared controller and activity fields; restartApp replaces both. Every action ends with a fixed
 * idle, so that animations and posted callbacks have finished before the next step reads the
 * screen. The board helpers reach the game fragment's presenter, so they work only while a puzzle
 * is open. solve is a pure depth-first search over lists of colour codes; PuzzleDataTest also uses
 * it.
 */
package ru.velmerex.sort;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import ru.velmerex.sort.core.BoardMetrics;
import ru.velmerex.sort.game.board.GameBoard;
import ru.velmerex.sort.wat.model.Color;
import ru.velmerex.sort.wat.model.Tube;

/**
 * Plays the app as a player would: MainActivity on screen, taps on its views, and time passing.
 */
abstract class PlayerTestBase {
    /**
     * Kept so that restartApp can take this activity through its lifecycle to destroy.
     */
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void startApp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Lets callbacks posted during setup run before a test touches any views.
        idle(1000);
    }

    void restartApp() {
        // After this, startApp reassigns activity, so any reference a test held to the old one is
        // stale.
        controller.pause().stop().destroy();
        startApp();
    }

    void idle(long millis) {
        // Advances the main looper's clock by the given span and runs the tasks due within it,
        // including delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    void tap(int viewId) {
        activity.findViewById(viewId).performClick();
        idle(500);
    }

    /** Back during a game, then a button of the exit dialog it shows; returns that dialog. */
    AlertDialog back(int dialogButton) {
        activity.onBackPressed();
        idle(500);
        // Expects the back press to have shown a dialog; the latest shown dialog is taken as the
        // exit dialog.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(dialogButton).performClick();
        idle(1000);
        return dialog;
    }

    void leaveGame() {
        back(AlertDialog.BUTTON_POSITIVE);
    }

    View cell(int position) {
        RecyclerView grid = activity.findViewById(R.id.rvPuzzles);
        // Works only for a position that has been laid out; otherwise the view holder is null.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a grid cell, then waits out the ad and the board's fade-in. */
    void openPuzzle(int position) {
        cell(position).performClick();
        idle(2500);
    }

    PuzzleGamePlayActivity game() {
        // Null before a puzzle is opened and after leaving it, so board() and the helpers that
        // rely on it need an open game.
        return (PuzzleGamePlayActivity) activity.getSupportFragmentManager().findFragmentByTag("game");
    }

    GameBoard board() {
        return game().getPresenter();
    }

    String title() {
        return String.valueOf(activity.getSupportActionBar().getTitle());
    }

    void tapTube(int index) {
        Tube tube = board().getTube(index);
        // Aims at the tube's centre: its start point plus half its size. For example, a tube
        // starting at (100, 200) that is 60 wide and 240 tall is tapped at (130, 320).
        float x = (float) (tube.getStartFPoint().getX() + BoardMetrics.INSTANCE.getTubeWidth() / 2);
        float y = (float) (tube.getStartFPoint().getY() + BoardMetrics.INSTANCE.getTubeHeight() / 2);
        View boardView = activity.findViewById(R.id.boardView);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time make a tap with no movement; the board
        // view's own touch handling decides what it selects.
        boardView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        boardView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        idle(300);
    }

    void pour(int from, int to) {
        tapTube(from);
        tapTube(to);
        // The first tap selects and the second pours; the extra wait covers the pour animation.
        idle(2500);
    }

    /** The colour codes of each tube, bottom first. */
    List<List<Integer>> tubes() {
        List<List<Integer>> tubes = new ArrayList<>();
        for (int i = 0; i < board().getTubeCount(); i++) {
            List<Integer> codes = new ArrayList<>();
            // A tube's colours are read bottom first, so the last element of each list is the top
            // layer.
            for (Color color : board().getTube(i).getColors()) {
                codes.add(color.getCode());
            }
            tubes.add(codes);
        }
        return tubes;
    }

    /** Plays the board to its win and waits for what follows it. Returns the number of pours. */
    int win() {
        List<int[]> moves = solve(tubes());
        for (int[] move : moves) {
            pour(move[0], move[1]);
        }
        // Gives time for what follows a win, such as moving on to the next puzzle, before
        // returning.
        idle(2000);
        return moves.size();
    }

    /** A sequence of pours that solves the tubes, by depth-first search; fails when there is none. */
    static List<int[]> solve(List<List<Integer>> tubes) {
        // Copies each tube, so the search changes only these copies and never the caller's lists.
        List<List<Integer>> board = new ArrayList<>();
        for (List<Integer> tube : tubes) {
            board.add(new ArrayList<>(tube));
        }
        List<int[]> moves = new ArrayList<>();
        // One seen set serves the whole search, so no state is expanded twice, even across
        // branches that failed.
        if (!search(board, new HashSet<>(), moves)) {
            throw new AssertionError("no solution for " + tubes);
        }
        return moves;
    }

    private static boolean search(List<List<Integer>> board, Set<String> seen, List<int[]> moves) {
        boolean solved = true;
        List<String> shape = new ArrayList<>();
        for (List<Integer> tube : board) {
            // Solved when every tube is empty or full of one colour, e.g. four 3s when MAX_COLORS
            // is 4.
            solved &= tube.isEmpty() || (tube.size() == Tube.MAX_COLORS && new HashSet<>(tube).size() == 1);
            shape.add(tube.toString());
        }
        // Sorting makes boards that differ only in tube order share one key, which prunes mirrored
        // states.
        shape.sort(null);
        if (solved) {
            return true;
        }
        // The solved check comes first, so a solved board returns true even if it was seen before.
        if (!seen.add(shape.toString())) {
            return false;
        }
        for (int from = 0; from < board.size(); from++) {
            for (int to = 0; to < board.size(); to++) {
                List<Integer> source = board.get(from);
                List<Integer> target = board.get(to);
                // A pour is skipped when it is into the same tube, from an empty tube, into a full
                // tube, or onto a different top colour; an empty target takes any colour.
                if (from == to || source.isEmpty() || target.size() == Tube.MAX_COLORS
                        || (!target.isEmpty() && !target.get(target.size() - 1).equals(source.get(source.size() - 1)))) {
                    continue;
                }
                int run = 1;
                // Counts the same-colour layers on top; for [1, 2, 2] the run is 2.
                while (run < source.size() && source.get(source.size() - 1 - run).equals(source.get(source.size() - 1))) {
                    run++;
                }
                // Moves only what fits: a run of 3 poured onto a tube holding 2 of 4 moves 2
                // layers.
                int count = Math.min(run, Tube.MAX_COLORS - target.size());
                for (int i = 0; i < count; i++) {
                    target.add(source.remove(source.size() - 1));
                }
                moves.add(new int[]{from, to});
                if (search(board, seen, moves)) {
                    return true;
                }
                // Backtracks: the move is dropped and the layers are returned one at a time; since
                // they are all one colour, the source ends up exactly as it was.
                moves.remove(moves.size() - 1);
                for (int i = 0; i < count; i++) {
                    source.add(target.remove(target.size() - 1));
                }
            }
        }
        // No pour from this board led to a solution.
        return false;
    }
}

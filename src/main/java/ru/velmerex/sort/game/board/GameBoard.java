package ru.velmerex.sort.game.board;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import java.util.HashSet;

import ru.velmerex.sort.wat.model.DifficultyLevel;
import ru.velmerex.sort.wat.model.GameResult;
import ru.velmerex.sort.wat.model.Move;
import ru.velmerex.sort.wat.model.PausedGame;
import ru.velmerex.sort.wat.model.Puzzle;
import ru.velmerex.sort.wat.model.Tube;

/**
 * The board contract used by gameplay; the factory below always returns a BoardPresenter.
 */
public interface GameBoard {

    /**
     * Shortcut to the single factory instance.
     */
    GameBoardFactory FACTORY = GameBoardFactory.INSTANCE;

    int getTubeCount();

    DifficultyLevel getDifficulty();

    Tube getTube(int index);

    Move getLastMove();

    HashSet<Integer> getHighlightedTubes();

    boolean isComplete();

    int getMoveCount();

    int getSelectedTube();

    boolean hasMoves();

    int getPuzzleNumber();

    String getPuzzleId();

    int findTubeAt(float x, float y);

    void selectTube(int index);

    boolean canUndo();

    void undo();

    void applyMove(Move move);

    void loadPuzzle(Puzzle puzzle);

    void animatePour(int moveCount, AnimationCallback callback);

    void animateMove(int index, int move, AnimationCallback callback);

    boolean isAnimating();

    void resume(Context context, boolean levelSolved);

    void setLevel(int level);

    GameResult getResult();

    public interface AnimationCallback {
        void onComplete();
    }

    /**
     * Factory that creates the default GameBoard implementation.
     */
    public static final class GameBoardFactory {
        public static final GameBoardFactory INSTANCE = new GameBoardFactory();

        /**
         * Creates a BoardPresenter for the given activity, container, puzzle and saved game.
         */
        public final GameBoard createBoard(Activity activity, ViewGroup pourAnimationLayer, Puzzle puzzle, PausedGame savedGame) {
            return new BoardPresenter(activity, pourAnimationLayer, puzzle, savedGame);
        }
    }

    /**
     * Calls resume with a default argument: bit 2 of the mask resets levelSolved to false.
     */
    public static final class GameBoardDefaults {
        /**
         * Resumes only when o is null; otherwise it does nothing. The 0b10 bit forces levelSolved
         * to false, and other mask bits are ignored.
         */
        public static void pauseGame(GameBoard board, Context context, boolean levelSolved, int mask, Object o) {
            if (o == null) {
                if ((mask & 2) != 0) {
                    levelSolved = false;
                }
                board.resume(context, levelSolved);
            }
        }
    }
}

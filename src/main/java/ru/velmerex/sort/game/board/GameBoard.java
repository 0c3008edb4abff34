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

    HashSet<Integer> getLockedTubes();

    boolean isComplete();

    int getMoveCount();

    int getSelectedTube();

    boolean hasMoves();

    int getPuzzleNumber();

    String getNextPuzzleId();

    int findTubeAt(float x, float y);

    void selectTube(int index);

    boolean canAddTube();

    void addTube();

    void undoMove(Move move);

    void loadPuzzle(Puzzle puzzle);

    void lowerTube(int index, AnimationCallback callback);

    void animateMove(int sourceIndex, int destinationIndex, AnimationCallback callback);

    boolean isAnimating();

    void pauseGame(Context context, boolean isNewGame);

    void liftTube(int index);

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
     * Calls pauseGame with a default argument: bit 2 of the mask resets isNewGame to false.
     */
    public static final class GameBoardDefaults {
        /**
         * Pauses only when o is null; otherwise it does nothing. The 0b10 bit forces isNewGame
         * to false, and other mask bits are ignored.
         */
        public static void pauseGame(GameBoard board, Context context, boolean isNewGame, int mask, Object o) {
            if (o == null) {
                if ((mask & 2) != 0) {
                    isNewGame = false;
                }
                board.pauseGame(context, isNewGame);
            }
        }
    }
}

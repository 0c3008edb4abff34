/*
 * Runs a tube-sorting puzzle board on Android views: it decodes per-tube lists of integer color
 * codes into Tube objects, places them with BoardMetrics, and animates lifting, pouring, lowering,
 * undoing and adding tubes. A pour starts in animateMove, which pushes the moving colors into the
 * destination at once. The move animator then drives updatePourFrame, whose phase 1 pops the
 * source, records the Move and starts a return animator driven by updateTubeMoveFrame; that
 * animator finally unlocks the source and calls the caller's callback. The tubes, moves,
 * moveCount, lockedTubes, animating, generation and result fields are shared by the instance
 * methods, the static frame updaters and the listener classes. pauseGame and the constructor use
 * the same encoding, with -1 as an empty slot and 50 added to masked color codes.
 */
package ru.velmerex.sort.game.board;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.HashSet;

import ru.velmerex.sort.R;
import ru.velmerex.sort.core.BoardMetrics;
import ru.velmerex.sort.core.GameSaveStore;
import ru.velmerex.sort.core.PuzzleRepository;
import ru.velmerex.sort.core.SoundManager;
import ru.velmerex.sort.wat.model.Color;
import ru.velmerex.sort.wat.model.DifficultyLevel;
import ru.velmerex.sort.wat.model.FPoint;
import ru.velmerex.sort.wat.model.GameResult;
import ru.velmerex.sort.wat.model.Move;
import ru.velmerex.sort.wat.model.PausedGame;
import ru.velmerex.sort.wat.model.Puzzle;
import ru.velmerex.sort.wat.model.PuzzleDisplayData;
import ru.velmerex.sort.wat.model.SoundType;
import ru.velmerex.sort.wat.model.Tube;
import ru.velmerex.sort.wat.model.UserPuzzleData;

/**
 * The static frame updaters and the nested listener classes read and write these public fields
 * directly, not through getters, so renaming or narrowing a field affects those helpers too.
 */
public final class BoardPresenter implements GameBoard {
    /**
     * Holds the tube views and the HighlightView pour effect; its width and height feed
     * BoardMetrics.computeLayout.
     */
    public final ViewGroup boardView;

    public Puzzle puzzle;
    /**
     * Number of pours made. Every shown path that changes moves changes this by the same amount,
     * so it stays equal to moves.size().
     */
    public int moveCount;
    public int puzzleNumber;

    /**
     * Set once recordGameResult has counted the current result, so a finished game is stored only
     * once; loadPuzzle clears it.
     */
    public boolean resultReported;
    public GameResult result;
    /**
     * Draws the pour stream during a tilt; each resetBoardViews recreates it and adds it as the
     * board's first child.
     */
    public HighlightView pourEffectView;

    /**
     * Last inflated celebration view, kept so that createCelebrationView can remove it from the
     * foreground before inflating the next one.
     */
    public View celebrationView;
    public final ViewGroup foregroundView;
    public final Activity activity;
    /**
     * True while a lift or a board fade-in runs; findTubeAt returns -1 while it is set.
     */
    public boolean animating;
    public String nextPuzzleId;
    /**
     * Index of the selected tube, or -1 for none.
     */
    public int selectedTube;
    public ArrayList<Tube> tubes;
    /**
     * Pour history, newest last. undoMove reverses the last entry, and pauseGame saves the list
     * together with the board.
     */
    public ArrayList<Move> moves;
    /**
     * Bumped by loadPuzzle. Each fade-in listener holds the value it was started with and ignores
     * its callbacks once this has moved on, so an older fade cannot clear animating for a newer
     * board.
     */
    public int generation;
    /**
     * Indexes of tubes busy in a pour or a lowering, which findTubeAt refuses. animateMove adds
     * both tubes, phase 1 releases the destination, the return animation releases the source, and
     * ReturnTubeListener releases a lowered tube.
     */
    public HashSet<Integer> lockedTubes;


    public BoardPresenter(Activity activity, ViewGroup rootView, Puzzle puzzle, PausedGame pausedGame) {

        // -1 means that no tube is selected at the start.
        this.selectedTube = -1;
        this.lockedTubes = new HashSet<>();

        this.activity = activity;
        this.puzzle = puzzle;
        this.boardView = rootView.findViewById(R.id.boardView);
        this.foregroundView = rootView.findViewById(R.id.boardForgroundView);

        this.tubes = new ArrayList<>();
        this.moves = new ArrayList<>();

        // The first board fades in under generation 1; loadPuzzle counts up from here.
        generation = 1;
        result = GameResult.IN_PROCESS;

        ArrayList<ArrayList<Integer>> puzzleData = getPuzzle().getData();
        ArrayList<ArrayList<Integer>> pausedData = pausedGame != null ? pausedGame.getData() : null;
        // A null paused game, null data or an empty list all start from the puzzle's own data.
        // pauseGame with isNewGame saves empty lists, so a game saved that way resumes fresh.
        boolean startFresh = pausedData == null || pausedData.isEmpty();

        if (startFresh) {
            moves = new ArrayList<>();
        } else {
            // Resuming restores both the tube contents and the move history saved by pauseGame.
            puzzleData = pausedGame.getData();
            moves = pausedGame.getMoveHistory();
            moveCount = moves.size();
        }

        loadTubes(puzzleData);

        fadeInBoard(generation);
    }

    public final void loadTubes(ArrayList<ArrayList<Integer>> puzzleData) {
        // resetBoardViews removes the previous tube views, so loadTubes can run again for a new
        // puzzle.
        resetBoardViews();

        // Layout is computed from the tube count before any position is taken, because
        // computeTubePosition reads the sizes this sets.
        BoardMetrics.INSTANCE.computeLayout(
                activity,
                puzzleData.size(),
                boardView.getWidth(),
                boardView.getHeight()
        );

        this.tubes = new ArrayList<>();
        int tubeIndex = 0;
        // Counts across all tubes, so each decoded color gets an id distinct from every other one;
        // PourEndListener compares these ids.
        int colorId = 0;

        for (ArrayList<Integer> colorCodes : puzzleData) {
            ArrayList<Color> colors = new ArrayList<>();

            for (Integer code : colorCodes) {
                // -1 marks an empty slot and produces no Color, so a tube holds only its filled
                // slots.
                if (code != null && code == -1) continue;

                // Codes of 50 and above mark masked colors.
                Color color;
                if (code != null && code >= 50) {
                    // For example, code 53 becomes masked color code 3; pauseGame adds the 50 back
                    // when saving.
                    color = new Color(colorId, code - 50, true);
                } else {
                    color = new Color(colorId, code, false);
                }
                colorId++;
                colors.add(color);
            }

            Tube tube = new Tube(tubeIndex, colors);
            // computeTubePosition counts positions from 1, hence tubeIndex + 1.
            tube.setStartFPoint(computeTubePosition(tubeIndex + 1, puzzleData.size()));
            tube.addTubeWithView(inflateTubeView(), boardView);
            tubes.add(tube);
            tubeIndex++;
        }

        // Refreshes numbering and neighbor ids for the puzzle now held. getNextPuzzleId later
        // returns the next-puzzle id set here.
        PuzzleDisplayData displayData = PuzzleRepository.INSTANCE.getDisplayData(getPuzzle());
        setPuzzleNumber(displayData.getPuzzleNum());
        setTotalPuzzles(displayData.getTotalPuzzles());
        setNextPuzzleId(displayData.getNextPuzzleId());
        setPreviousPuzzleId(displayData.getPreviousPuzzleId());
    }

    /**
     * Fades the board from transparent to opaque over one second. The listener carries
     * currentGeneration, so only the fade for the board now shown toggles animating.
     */
    public final void fadeInBoard(int currentGeneration) {
        boardView.setAlpha(0f);
        boardView.animate()
                .alpha(1f)
                .setDuration(1000)
                .setListener(new FadeInListener(currentGeneration, this))
                .start();
    }

    /**
     * Inflated with attachToRoot false, so the view is not yet a child; addTubeWithView receives
     * boardView along with it.
     */
    public final ViewGroup inflateTubeView() {
        return (ViewGroup) activity.getLayoutInflater().inflate(R.layout.tube_view, boardView, false);
    }

    /**
     * Returns the top-left corner of the tube at a 1-based position among totalTubes, using the
     * sizes last computed by BoardMetrics.computeLayout. Up to five tubes share one row centred
     * vertically. From six tubes on there are two rows: the top one at columnHeight and the bottom
     * one a tube height plus spacing lower. With an odd count the top row takes the extra tube.
     */
    public final FPoint computeTubePosition(int position, int totalTubes) {
        BoardMetrics metrics = BoardMetrics.INSTANCE;
        double spacing;

        switch (totalTubes) {
            // For 2 to 4 tubes the row has equal gaps at both edges and between tubes: gap =
            // (width - n*tubeWidth)/(n+1) and x = gap*position + tubeWidth*(position-1). With
            // width 1000, tubeWidth 100 and 4 tubes the gap is 120, so the tubes start at 120,
            // 340, 560 and 780, and the last ends at 880, leaving 120.
            case 2:
                return new FPoint(
                        (float) ((metrics.getWidth() - metrics.getTubeWidth() * totalTubes) / (totalTubes + 1) * position + metrics.getTubeWidth() * (position - 1)),
                        (float) (metrics.getHeight() - metrics.getTubeHeight()) / 2.0F
                );
            case 3:
                return new FPoint(
                        (float) ((metrics.getWidth() - metrics.getTubeWidth() * totalTubes) / (totalTubes + 1) * position + metrics.getTubeWidth() * (position - 1)),
                        (float) (metrics.getHeight() - metrics.getTubeHeight()) / 2.0F
                );
            case 4:
                return new FPoint(
                        (float) ((metrics.getWidth() - metrics.getTubeWidth() * totalTubes) / (totalTubes + 1) * position + metrics.getTubeWidth() * (position - 1)),
                        (float) (metrics.getHeight() - metrics.getTubeHeight()) / 2.0F
                );
            // Five tubes run edge to edge inside smallPadding on each side, with the remaining
            // width split into four equal gaps. The first tube starts at smallPadding, and the
            // last ends at width minus smallPadding.
            case 5:
                return new FPoint(
                        metrics.getSmallPadding() + (float) (position - 1) * (float) (metrics.getTubeWidth() + (metrics.getWidth() - metrics.getTubeWidth() * totalTubes - metrics.getSmallPadding() * 2.0F) / 4.0),
                        (float) (metrics.getHeight() - metrics.getTubeHeight()) / 2.0F
                );
            // Six tubes split into two rows of three, each laid out like the one-row cases with
            // four equal gaps; positions 4 to 6 reuse the row formula with position - 3.
            case 6:
                if (position <= 3) {
                    return new FPoint(
                            (float) ((metrics.getWidth() - metrics.getTubeWidth() * 3.0) / 4.0 * position + metrics.getTubeWidth() * (position - 1)),
                            (float) metrics.getColumnHeight()
                    );
                }
                return new FPoint(
                        (float) ((metrics.getWidth() - metrics.getTubeWidth() * 3.0) / 4.0 * (position - 3) + metrics.getTubeWidth() * (position - 4)),
                        (float) (metrics.getColumnHeight() + metrics.getTubeHeight() + metrics.getSpacing())
                );
            // Seven tubes put four on the top row with five equal gaps, and three on the bottom
            // row with four.
            case 7:
                if (position <= 4) {
                    return new FPoint(
                            (float) ((metrics.getWidth() - metrics.getTubeWidth() * 4.0) / 5.0 * position + metrics.getTubeWidth() * (position - 1)),
                            (float) metrics.getColumnHeight()
                    );
                }
                return new FPoint(
                        (float) ((metrics.getWidth() - metrics.getTubeWidth() * 3.0) / 4.0 * (position - 4) + metrics.getTubeWidth() * (position - 5)),
                        (float) (metrics.getColumnHeight() + metrics.getTubeHeight() + metrics.getSpacing())
                );
            case 8:
                if (position <= 4) {
                    return new FPoint(
                            (float) ((metrics.getWidth() - metrics.getTubeWidth() * 4.0) / 5.0 * position + metrics.getTubeWidth() * (position - 1)),
                            (float) metrics.getColumnHeight()
                    );
                }
                return new FPoint(
                        (float) ((metrics.getWidth() - metrics.getTubeWidth() * 4.0) / 5.0 * (position - 4) + metrics.getTubeWidth() * (position - 5)),
                        (float) (metrics.getColumnHeight() + metrics.getTubeHeight() + metrics.getSpacing())
                );
            // From nine tubes on, the top row of an odd count uses the padded edge-to-edge spacing
            // of the five-tube case, while the shorter bottom row uses equal gaps that include
            // both edges.
            case 9:
                if (position <= 5) {
                    return new FPoint(
                            (float) (metrics.getSmallPadding() + (position - 1) * (metrics.getTubeWidth() + (metrics.getWidth() - metrics.getTubeWidth() * 5.0 - metrics.getSmallPadding() * 2.0F) / 4.0)),
                            (float) metrics.getColumnHeight()
                    );
                }
                return new FPoint(
                        (float) ((metrics.getWidth() - metrics.getTubeWidth() * 4.0) / 5.0 * (position - 5) + metrics.getTubeWidth() * (position - 6)),
                        (float) (metrics.getColumnHeight() + metrics.getTubeHeight() + metrics.getSpacing())
                );
            // Even counts from ten on compute one padded spacing and use it for both rows, so the
            // bottom row lines up under the top one.
            case 10:
                spacing = (metrics.getWidth() - metrics.getTubeWidth() * 5.0 - metrics.getSmallPadding() * 2.0F) / 4.0;
                if (position <= 5) {
                    return new FPoint(
                            (float) (metrics.getSmallPadding() + (position - 1) * (metrics.getTubeWidth() + spacing)),
                            (float) metrics.getColumnHeight()
                    );
                }
                return new FPoint(
                        (float) (metrics.getSmallPadding() + (position - 6) * (metrics.getTubeWidth() + spacing)),
                        (float) (metrics.getColumnHeight() + metrics.getTubeHeight() + metrics.getSpacing())
                );
            case 11:
                if (position <= 6) {
                    return new FPoint(
                            (float) (metrics.getSmallPadding() + (position - 1) * (metrics.getTubeWidth() + (metrics.getWidth() - metrics.getTubeWidth() * 6.0 - metrics.getSmallPadding() * 2.0F) / 5.0)),
                            (float) metrics.getColumnHeight()
                    );
                }
                return new FPoint(
                        (float) ((metrics.getWidth() - metrics.getTubeWidth() * 5.0) / 6.0 * (position - 6) + metrics.getTubeWidth() * (position - 7)),
                        (float) (metrics.getColumnHeight() + metrics.getTubeHeight() + metrics.getSpacing())
                );
            case 12:
                spacing = (metrics.getWidth() - metrics.getTubeWidth() * 6.0 - metrics.getSmallPadding() * 2.0F) / 5.0;
                if (position <= 6) {
                    return new FPoint(
                            (float) (metrics.getSmallPadding() + (position - 1) * (metrics.getTubeWidth() + spacing)),
                            (float) metrics.getColumnHeight()
                    );
                }
                return new FPoint(
                        (float) (metrics.getSmallPadding() + (position - 7) * (metrics.getTubeWidth() + spacing)),
                        (float) (metrics.getColumnHeight() + metrics.getTubeHeight() + metrics.getSpacing())
                );
            case 13:
                if (position <= 7) {
                    return new FPoint(
                            (float) (metrics.getSmallPadding() + (position - 1) * (metrics.getTubeWidth() + (metrics.getWidth() - metrics.getTubeWidth() * 7.0 - metrics.getSmallPadding() * 2.0F) / 6.0)),
                            (float) metrics.getColumnHeight()
                    );
                }
                return new FPoint(
                        (float) ((metrics.getWidth() - metrics.getTubeWidth() * 6.0) / 7.0 * (position - 7) + metrics.getTubeWidth() * (position - 8)),
                        (float) (metrics.getColumnHeight() + metrics.getTubeHeight() + metrics.getSpacing())
                );
            case 14:
                spacing = (metrics.getWidth() - metrics.getTubeWidth() * 7.0 - metrics.getSmallPadding() * 2.0F) / 6.0;
                if (position <= 7) {
                    return new FPoint(
                            (float) (metrics.getSmallPadding() + (position - 1) * (metrics.getTubeWidth() + spacing)),
                            (float) metrics.getColumnHeight()
                    );
                }
                return new FPoint(
                        (float) (metrics.getSmallPadding() + (position - 8) * (metrics.getTubeWidth() + spacing)),
                        (float) (metrics.getColumnHeight() + metrics.getTubeHeight() + metrics.getSpacing())
                );
            case 15:
                if (position <= 8) {
                    return new FPoint(
                            (float) (metrics.getSmallPadding() + (position - 1) * (metrics.getTubeWidth() + (metrics.getWidth() - metrics.getTubeWidth() * 8.0 - metrics.getSmallPadding() * 2.0F) / 7.0)),
                            (float) metrics.getColumnHeight()
                    );
                }
                return new FPoint(
                        (float) ((metrics.getWidth() - metrics.getTubeWidth() * 7.0) / 8.0 * (position - 8) + metrics.getTubeWidth() * (position - 9)),
                        (float) (metrics.getColumnHeight() + metrics.getTubeHeight() + metrics.getSpacing())
                );
            case 16:
                spacing = (metrics.getWidth() - metrics.getTubeWidth() * 8.0 - metrics.getSmallPadding() * 2.0F) / 7.0;
                if (position <= 8) {
                    return new FPoint(
                            (float) (metrics.getSmallPadding() + (position - 1) * (metrics.getTubeWidth() + spacing)),
                            (float) metrics.getColumnHeight()
                    );
                }
                return new FPoint(
                        (float) (metrics.getSmallPadding() + (position - 9) * (metrics.getTubeWidth() + spacing)),
                        (float) (metrics.getColumnHeight() + metrics.getTubeHeight() + metrics.getSpacing())
                );
            case 17:
                if (position <= 9) {
                    return new FPoint(
                            (float) (metrics.getSmallPadding() + (position - 1) * (metrics.getTubeWidth() + (metrics.getWidth() - metrics.getTubeWidth() * 9.0 - metrics.getSmallPadding() * 2.0F) / 8.0)),
                            (float) metrics.getColumnHeight()
                    );
                }
                return new FPoint(
                        (float) ((metrics.getWidth() - metrics.getTubeWidth() * 8.0) / 9.0 * (position - 9) + metrics.getTubeWidth() * (position - 10)),
                        (float) (metrics.getColumnHeight() + metrics.getTubeHeight() + metrics.getSpacing())
                );
            // Any count not listed, including 18 or more and counts below 2, puts positions 1 to 9
            // on the top row and every later position on the bottom row, all with the nine-tube
            // spacing.
            default:
                spacing = (metrics.getWidth() - metrics.getTubeWidth() * 9.0 - metrics.getSmallPadding() * 2.0F) / 8.0;
                if (position <= 9) {
                    return new FPoint(
                            (float) (metrics.getSmallPadding() + (position - 1) * (metrics.getTubeWidth() + spacing)),
                            (float) metrics.getColumnHeight()
                    );
                }
                return new FPoint(
                        (float) (metrics.getSmallPadding() + (position - 10) * (metrics.getTubeWidth() + spacing)),
                        (float) (metrics.getColumnHeight() + metrics.getTubeHeight() + metrics.getSpacing())
                );
        }
    }

    /**
     * Finds the first tube whose rest rectangle holds (x, y), widened by half of innerPadding on
     * the left and right, and returns -1 when none does. It uses the stored start points, not the
     * current view positions, so a lifted tube is still hit at its rest place.
     */
    public final int tubeIndexAt(float x, float y) {
        BoardMetrics metrics = BoardMetrics.INSTANCE;
        int index = 0;
        for (Tube tube : tubes) {
            FPoint startPoint = tube.getStartFPoint();
            boolean inRange = x >= (startPoint.getX() - metrics.getInnerPadding() / 2.0) && x <= startPoint.getX() + metrics.getTubeWidth() + metrics.getInnerPadding() / 2.0 && y >= startPoint.getY() && y <= startPoint.getY() + metrics.getTubeHeight();

            if (inRange) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * This field keeps only one celebration view, so the previous one is removed from the
     * foreground first. The new view is inflated unattached and returned for the caller to place.
     */
    public final View createCelebrationView() {
        if (celebrationView != null) {
            foregroundView.removeView(celebrationView);
        }
        celebrationView = activity.getLayoutInflater()
                .inflate(R.layout.tube_celebration, foregroundView, false);
        return celebrationView;
    }


    /**
     * Clears the pour highlight, empties the board and the foreground, then adds a fresh
     * HighlightView so that it sits beneath every tube view added after it.
     */
    public final void resetBoardViews() {
        if (pourEffectView != null) {
            pourEffectView.clearHighlight();
        }
        boardView.removeAllViews();
        pourEffectView = new HighlightView(activity);
        boardView.addView(pourEffectView);
        foregroundView.removeAllViews();
    }

    /**
     * Saves one of three states. For a new game it saves the current puzzle id with empty moves
     * and data, which the constructor treats as a fresh start. For a finished game it saves the
     * next puzzle's id with empty lists, or null when no next id is set. Otherwise it saves the
     * current puzzle id, the move history and each tube's encoded colors.
     */
    @Override
    public void pauseGame(Context context, boolean isNewGame) {
        if (isNewGame) {
            GameSaveStore.INSTANCE.saveGame(
                    context,
                    new PausedGame(getPuzzle().getId(), new ArrayList<>(), new ArrayList<>())
            );
        } else if (result.isGameFinished()) {
            // A null and an empty next id both clear the save.
            if (getNextPuzzleId() == null || getNextPuzzleId().length() == 0) {
                GameSaveStore.INSTANCE.saveGame(context, null);
            } else {
                GameSaveStore.INSTANCE.saveGame(
                        context,
                        new PausedGame(getNextPuzzleId(), new ArrayList<>(), new ArrayList<>())
                );
            }
        } else {
            ArrayList<ArrayList<Integer>> tubeColors = new ArrayList<>();

            for (Tube tube : tubes) {
                ArrayList<Integer> colors = new ArrayList<>();

                for (Color color : tube.getColors()) {
                    // Codes of -1 are dropped here, matching loadTubes, which skips them on load.
                    if (color.getCode() != -1) {
                        // Masked colors are stored with 50 added, so masked code 3 is saved as 53,
                        // and loadTubes decodes it back.
                        if (color.isMasked()) {
                            colors.add(color.getCode() + 50);
                        } else {
                            colors.add(color.getCode());
                        }
                    }
                }
                tubeColors.add(colors);
            }

            GameSaveStore.INSTANCE.saveGame(
                    context,
                    new PausedGame(getPuzzle().getId(), moves, tubeColors)
            );
        }
    }

    /**
     * Reverses a pour by popping the recorded number of colors off the destination and pushing
     * each one onto the source, then redrawing both tubes. It always drops the newest history
     * entry rather than looking up the given move, so the move passed must be getLastMove().
     */
    @Override
    public void undoMove(Move move) {
        Tube source = tubes.get(move.getFromTube());
        Tube dest = tubes.get(move.getToTube());

        for (int i = 0, count = move.getColorCount(); i < count; i++) {
            source.pushColorOnUndo(dest.popColor());
        }

        source.renderColors();
        dest.renderColors();
        // Count and history shrink together, keeping moveCount equal to moves.size().
        setMoveCount(getMoveCount() - 1);
        moves.remove(moves.size() - 1);
    }

    /**
     * Raises the tube to one segment height above its rest position; animating stays true until
     * ClearAnimatingListener clears it at the end. The duration scales with distance at 300 ms per
     * full tube height. If segmentHeight were a quarter of tubeHeight, a tube at rest would rise
     * in 75 ms, and a tube already raised gets a duration of 0.
     */
    @Override
    public void liftTube(int index) {
        setAnimating(true);
        Tube tube = tubes.get(index);
        BoardMetrics metrics = BoardMetrics.INSTANCE;
        double endY = tube.getStartFPoint().getY() - metrics.getSegmentHeight();
        double startY = tube.getTubeContainerView().getY();

        tube.getTubeContainerView()
                .animate()
                .y((float) endY)
                .setListener(new ClearAnimatingListener(this))
                .setInterpolator(new LinearInterpolator())
                .setDuration((long) (Math.abs((float) (endY - startY)) / metrics.getTubeHeight() * 300.0))
                .start();
    }

    /**
     * Newest history entry, or null when no pour has been made.
     */
    @Override
    public Move getLastMove() {
        if (moves.size() > 0) {
            return moves.get(moves.size() - 1);
        } else {
            return null;
        }
    }

    /**
     * Starts a new puzzle from its own data, discarding history, selection, locks and result. The
     * generation bump makes the pending fade listener of the previous board ignore its callbacks.
     */
    @Override
    public void loadPuzzle(Puzzle newPuzzle) {
        generation++;
        moves = new ArrayList<>();
        setMoveCount(0);
        setPuzzle(newPuzzle);
        setAnimating(false);
        selectTube(-1);
        setLockedTubes(new HashSet<>());
        result = GameResult.IN_PROCESS;
        // Lets recordGameResult store the new puzzle's result.
        resultReported = false;
        loadTubes(newPuzzle.getData());
        fadeInBoard(generation);
    }

    /**
     * Starts a pour of the largest run that fits. Both tubes are locked and the selection is
     * cleared at once. The moving colors are pushed into the destination before any frame is drawn
     * and removed from the source only in phase 1 of updatePourFrame, so during the animation they
     * exist in both tubes.
     */
    @Override
    public void animateMove(int sourceIndex, int destinationIndex, AnimationCallback onComplete) {
        getLockedTubes().add(sourceIndex);
        getLockedTubes().add(destinationIndex);
        selectTube(-1);
        Tube source = getTube(sourceIndex);
        Tube dest = getTube(destinationIndex);

        if (pourEffectView != null) {
            pourEffectView.bringToFront();
        }

        // Each bringToFront moves its view to the end of the board's children, so the source tube
        // ends on top, then the destination, then the pour effect.
        dest.getTubeContainerView().bringToFront();
        source.getTubeContainerView().bringToFront();

        // Lambdas can capture only effectively final locals, so the phase and the spawned flag
        // live in mutable holders shared by every frame of this pour.
        IntWrapper animationPhase = new IntWrapper();
        animationPhase.value = -1;

        BooleanWrapper effectSpawned = new BooleanWrapper();
        // The pour moves the source's top run of one color, capped by the destination's free
        // slots: a run of 3 poured into a tube with 2 free slots moves 2.
        int colorsToMove = Math.min(source.topHomogenousColorCount(), dest.emptyColorSpots());

        // Copies from the top downward; i = 0 is the source's top color at index size - 1.
        for (int i = 0; i < colorsToMove; i++) {
            int colorIndex = source.getColors().size() - i - 1;
            Color color = source.color(colorIndex);
            dest.pushColor(color);
        }

        BoardMetrics metrics = BoardMetrics.INSTANCE;
        // Both thresholds are rotation angles in degrees, used as they are by updatePourFrame.
        // They turn negative when the destination's centre x is less than tubeHeight, which also
        // flips the side the source moves to and its pivot. highThreshold is looked up by the
        // number of colors the source keeps after pouring, lowThreshold by its count less one.
        double highThreshold = dest.tubeCenterX() < metrics.getTubeHeight() ? -metrics.getHighThreshold(source.getColors().size() - colorsToMove) : metrics.getHighThreshold(source.getColors().size() - colorsToMove);
        double lowThreshold = dest.tubeCenterX() < metrics.getTubeHeight() ? -metrics.getLowThreshold(source.getColors().size() - 1) : metrics.getLowThreshold(source.getColors().size() - 1);

        float sourceStartX = source.getStartFPoint().getX();
        // Matches the height liftTube raises a tube to, so the pour starts from the lifted
        // position.
        double sourceLiftedY = source.getStartFPoint().getY() - metrics.getSegmentHeight();
        // With a negative tilt the source stops three quarters of a tube width to the right of the
        // destination, otherwise the same distance to its left.
        double targetX = highThreshold < 0.0D ? dest.getStartFPoint().getX() + metrics.getTubeWidth() * 3.0 / 4.0 : dest.getStartFPoint().getX() - metrics.getTubeWidth() * 3.0 / 4.0;
        double targetY = dest.getStartFPoint().getY() - metrics.getSegmentHeight() / 4.0;

        // The pour takes 500 ms to travel plus 400 ms per segment. With 2 segments that is 1300
        // ms, giving a thresholdRatio of about 0.385 and a pourRatio of about 0.615. The first 500
        // ms move the tube and tilt it to lowThreshold; the rest tilt it on to highThreshold while
        // pouring.
        long estimatedDuration = 500L + 400L * colorsToMove;
        double thresholdRatio = 500.0D / estimatedDuration;
        double pourRatio = 1.0D - thresholdRatio;
        ValueAnimator moveAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
        moveAnimator.setDuration(estimatedDuration);

        moveAnimator.addUpdateListener(animation -> updatePourFrame(
                animationPhase,
                thresholdRatio,
                source,
                targetX,
                sourceStartX,
                targetY,
                sourceLiftedY,
                lowThreshold,
                pourRatio,
                highThreshold,
                dest,
                colorsToMove,
                effectSpawned,
                this,
                sourceIndex,
                destinationIndex,
                moveAnimator,
                onComplete,
                animation
        ));

        // PourEndListener runs when this animator stops, including the cancel() issued from phase
        // 1.
        moveAnimator.addListener(new BoardPresenter.PourEndListener(source, dest, this));
        moveAnimator.start();
    }

    /**
     * Lowers a tube to its rest position and locks it until ReturnTubeListener unlocks it and runs
     * onComplete. The duration assumes a distance of one segment height, whatever the current y,
     * at 300 ms per tube height. animating is left unchanged here.
     */
    @Override
    public void lowerTube(int index, AnimationCallback onComplete) {
        getLockedTubes().add(index);
        Tube tube = tubes.get(index);
        float endY = tube.getStartFPoint().getY();
        BoardMetrics metrics = BoardMetrics.INSTANCE;
        double segmentHeight = metrics.getSegmentHeight();

        tube.getTubeContainerView()
                .animate()
                .y(endY)
                .setListener(new BoardPresenter.ReturnTubeListener(this, index, onComplete))
                .setInterpolator(new LinearInterpolator())
                .setDuration((long) (Math.abs((float) segmentHeight) / metrics.getTubeHeight() * 300.0))
                .start();
    }

    /**
     * Hit-tests a tap for the caller. It returns -1 while animating, once the game is no longer in
     * process, when no tube is hit, or when the hit tube is locked.
     */
    @Override
    public int findTubeAt(float x, float y) {
        if (!isAnimating() && result == GameResult.IN_PROCESS) {
            int tubeIndex = tubeIndexAt(x, y);
            // A miss gives -1, which is never in lockedTubes, so it passes through as -1.
            return getLockedTubes().contains(tubeIndex) ? -1 : tubeIndex;
        } else {
            return -1;
        }
    }

    @Override
    public GameResult getResult() {
        return result;
    }

    @Override
    public int getSelectedTube() {
        return selectedTube;
    }

    @Override
    public boolean canAddTube() {
        // True only while the tube count still equals the puzzle's, that is, before addTube has
        // added an extra empty tube.
        return getPuzzle().getData().size() == tubes.size();
    }

    @Override
    public String getNextPuzzleId() {
        // The id set by loadTubes.
        return nextPuzzleId;
    }

    @Override
    public HashSet<Integer> getLockedTubes() {
        return lockedTubes;
    }

    /**
     * The board is solved when every tube is either empty or full and of one color; a board of
     * empty tubes counts as solved.
     */
    public final boolean isSolved() {
        for (Tube tube : tubes) {
            if (tube.isNotEmpty() && (tube.isNotFull() || !tube.isHomogenous())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isComplete() {
        return isSolved();
    }

    /**
     * Stores a finished result once per puzzle. A win adds to the win count and keeps the lowest
     * move count, with 0 always replaced: a best of 12 and a win in 9 moves stores 9. A loss adds
     * to the lose count. On either result the next puzzle, if set, is unlocked, and the data is
     * marked for sync and saved.
     */
    public final void recordGameResult() {
        if (resultReported || !result.isGameFinished()) {
            return;
        }

        resultReported = true;
        PuzzleRepository repo = PuzzleRepository.INSTANCE;
        UserPuzzleData userData = repo.getUserData(getPuzzle().getId());

        if (result == GameResult.WON) {
            userData.setWinCount(userData.getWinCount() + 1);

            if (userData.getBestMoveRecord() == 0 || userData.getBestMoveRecord() > getMoveCount()) {
                userData.setBestMoveRecord(getMoveCount());
            }
        } else {
            userData.setLoseCount(userData.getLoseCount() + 1);
        }

        if (getNextPuzzleId() != null) {
            repo.setPuzzleUnlocked(getNextPuzzleId());
        }

        userData.setUpSyncPending(true);
        repo.saveUserPuzzleData(null, userData);
    }

    @Override
    public void selectTube(int index) {
        this.selectedTube = index;
    }

    @Override
    public DifficultyLevel getDifficulty() {
        return DifficultyLevel.Companion.valueOf(getPuzzle().getDifficultyLevelId());
    }


    /**
     * Fades the board out over 300 ms; AddTubeListener then rebuilds it with one more empty tube.
     */
    @Override
    public void addTube() {

        boardView
                .animate()
                .alpha(0)
                .setDuration(300)
                .setListener(new AddTubeListener(this))
                .start();
    }

    @Override
    public boolean hasMoves() {
        return moves.size() > 0;
    }

    @Override
    public int getTubeCount() {
        return tubes.size();
    }

    @Override
    public Tube getTube(int index) {
        return tubes.get(index);
    }

    @Override
    public int getPuzzleNumber() {
        return puzzleNumber;
    }

    @Override
    public boolean isAnimating() {
        return animating;
    }

    public final Activity getActivity() {
        return activity;
    }

    public Puzzle getPuzzle() {
        return puzzle;
    }

    public int getMoveCount() {
        return moveCount;
    }

    public final ArrayList<Tube> getTubes() {
        return tubes;
    }

    public void setLockedTubes(HashSet<Integer> hashSet) {
        lockedTubes = hashSet;
    }

    public final void setResult(GameResult gameResult) {
        result = gameResult;
    }

    public void setNextPuzzleId(String nextPuzzleId) {
        this.nextPuzzleId = nextPuzzleId;
    }

    public void setPreviousPuzzleId(String previousPuzzleId) {
    }

    public void setPuzzle(Puzzle puzzle) {
        this.puzzle = puzzle;
    }

    public void setPuzzleNumber(int puzzleNumber) {
        this.puzzleNumber = puzzleNumber;
    }

    public void setMoveCount(int moveCount) {
        this.moveCount = moveCount;
    }

    public void setTotalPuzzles(int totalPuzzles) {
    }

    public void setAnimating(boolean animating) {
        this.animating = animating;
    }

    public static final class FadeInListener implements Animator.AnimatorListener {
        public final int generation;
        public final BoardPresenter board;

        public FadeInListener(int generation, BoardPresenter board) {
            this.generation = generation;
            this.board = board;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            // Only the fade started for the current generation changes animating; a fade left over
            // from an earlier board is ignored.
            if (generation == board.generation) {
                board.setAnimating(true);
            }

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (generation == board.generation) {
                board.setAnimating(false);
            }

        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }

    public static final class AddTubeListener implements Animator.AnimatorListener {
        public final BoardPresenter board;

        public AddTubeListener(BoardPresenter board) {
            this.board = board;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // The board stays hidden while its views are rebuilt.
            board.boardView.setVisibility(View.INVISIBLE);
            board.resetBoardViews();
            // The new empty tube's id equals its index in the list, and the loop below takes
            // positions from ids, so ids must keep matching indices.
            board.getTubes().add(new Tube(board.getTubes().size(), new ArrayList<>()));
            // Layout is recomputed for the larger count before any position is taken.
            BoardMetrics.INSTANCE.computeLayout(
                    board.getActivity(),
                    board.getTubes().size(),
                    board.boardView.getWidth(),
                    board.boardView.getHeight()
            );

            // Every tube gets a new position and a freshly inflated view, because resetBoardViews
            // removed all the old ones.
            for (Tube tube : board.getTubes()) {
                tube.setStartFPoint(board.computeTubePosition(tube.getId() + 1, board.getTubes().size()));
                tube.addTubeWithView(board.inflateTubeView(), board.boardView);
            }

            board.boardView.setAlpha(0.0F);
            board.boardView.setVisibility(View.VISIBLE);
            // Setting a no-op listener replaces AddTubeListener on the view's property animator,
            // which keeps its listener between animations, so this rebuild does not run again when
            // the fade-in ends.
            board.boardView.animate()
                    .alpha(1.0F)
                    .setDuration(300L)
                    .setListener(new AddTubeListener.EmptyAnimatorListener())
                    .start();
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        public static final class EmptyAnimatorListener implements Animator.AnimatorListener {
            public EmptyAnimatorListener() {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        }
    }

    public static final class ReturnTubeListener implements Animator.AnimatorListener {
        public final BoardPresenter board;
        public final int index;
        public final AnimationCallback callback;

        public ReturnTubeListener(BoardPresenter board, int index, AnimationCallback callback) {
            this.board = board;
            this.index = index;
            this.callback = callback;
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Releases the lowered tube before the callback, so the caller can hit it again from
            // within onComplete.
            board.getLockedTubes().remove(index);
            callback.onComplete();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }

    /**
     * Tidies up after the move animator stops. It removes from the source any top colors whose id
     * matches the destination's top color, celebrates a destination just filled with one color,
     * and marks the game won when the board is solved.
     */
    public static final class PourEndListener implements Animator.AnimatorListener {
        public final Tube sourceTube;
        public final Tube targetTube;
        public final BoardPresenter board;

        public PourEndListener(Tube sourceTube, Tube targetTube, BoardPresenter board) {
            this.sourceTube = sourceTube;
            this.targetTube = targetTube;
            this.board = board;
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Ids are assigned per decoded color in loadTubes, so a match means the same color is
            // on top of both tubes. This pops such copies off the source and stops at the first
            // mismatch.
            while (sourceTube.isNotEmpty() && targetTube.isNotEmpty()) {
                Color topSourceColor = sourceTube.topColor();
                // A null top color on the source compares as id 0.
                int sourceColorId = topSourceColor != null ? topSourceColor.getId() : 0;
                Color topTargetColor = targetTube.topColor();

                if (topTargetColor != null && sourceColorId != topTargetColor.getId()) {
                    break;
                }
                sourceTube.popColor();
            }

            // Places a celebration sized to the tube over a destination that is now full and all
            // one color, and plays the fill sound.
            if (targetTube.isHomogenous() && targetTube.isFull()) {
                View celebrationView = board.createCelebrationView();
                BoardMetrics metrics = BoardMetrics.INSTANCE;
                targetTube.addCelebration(
                        celebrationView,
                        board.foregroundView,
                        metrics.getTubeWidth(),
                        metrics.getTubeHeight()
                );
                SoundManager.INSTANCE.playInBackground(board.getActivity(), SoundType.TUBE_FILL);
            }

            // The win is recorded here, right after the pour, not when the tube has returned.
            if (board.isSolved()) {
                board.setResult(GameResult.WON);
                board.recordGameResult();
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            // Runs the same id-matching pop as onAnimationEnd, without the celebration or the win
            // check.
            while (sourceTube.isNotEmpty() && targetTube.isNotEmpty()) {
                Color topSourceColor = sourceTube.topColor();
                int sourceColorId = topSourceColor != null ? topSourceColor.getId() : 0;
                Color topTargetColor = targetTube.topColor();

                if (topTargetColor == null) {
                    continue;
                }

                if (sourceColorId != topTargetColor.getId()) {
                    break;
                }
                sourceTube.popColor();
            }
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }

    // Phases: -1 tilting and pouring, 1 pour finished, 2 returning, 3 done.
    public static final void updatePourFrame(
            IntWrapper animationPhase,
            double phaseThreshold,
            Tube sourceTube,
            double sourceTargetX,
            float sourceStartX,
            double sourceTargetY,
            double sourceStartY,
            double lowThreshold,
            double pourRatio,
            double highThreshold,
            Tube destTube,
            int colorsToMove,
            BooleanWrapper effectSpawned,
            BoardPresenter board,
            int sourceIndex,
            int destinationIndex,
            ValueAnimator animator,
            AnimationCallback onComplete,
            ValueAnimator valueAnimator) {

        // Draws one frame of a pour. Phase -1 moves and tilts the source and fills the destination
        // gradually. On the frame with fraction 1 it becomes phase 1, which in the same call
        // commits the move and hands over to the return animation as phase 2. animator and
        // valueAnimator are the same move animator.
        BoardMetrics metrics = BoardMetrics.INSTANCE;

        if (animationPhase.value == -1) {
            double progressInPhase;
            double tiltAngle;
            // In the first part, up to phaseThreshold, the source slides from its lifted spot to
            // the target while tilting from 0 to lowThreshold. With a threshold of 0.385, fraction
            // 0.19 gives progress of about 0.49, so the tube is about halfway there and tilted
            // about half of lowThreshold.
            if (valueAnimator.getAnimatedFraction() <= phaseThreshold) {
                progressInPhase = valueAnimator.getAnimatedFraction() / phaseThreshold;
                sourceTube.getTubeContainerView().setX(
                        (float) (sourceTargetX - (sourceTargetX - sourceStartX) * (1.0 - progressInPhase))
                );
                sourceTube.getTubeContainerView().setY(
                        (float) (sourceTargetY - (sourceTargetY - sourceStartY) * (1.0 - progressInPhase))
                );
                tiltAngle = progressInPhase * lowThreshold;
            } else {
                sourceTube.getTubeContainerView().setX((float) sourceTargetX);
                sourceTube.getTubeContainerView().setY((float) sourceTargetY);
                progressInPhase = valueAnimator.getAnimatedFraction();
                // In the second part the tube rests at the target and tilts linearly from
                // lowThreshold to highThreshold. Because pourRatio is 1 - phaseThreshold, fraction
                // 1 gives exactly highThreshold.
                tiltAngle = lowThreshold + (progressInPhase - phaseThreshold) / pourRatio * (highThreshold - lowThreshold);
            }

            float rotationDeg = (float) tiltAngle;
            // Rotation pivots on the left edge for a negative tilt and on the right edge
            // otherwise.
            if (highThreshold < 0.0D) {
                sourceTube.getTubeContainerView().setPivotX(0.0F);
            } else {
                sourceTube.getTubeContainerView().setPivotX((float) metrics.getTubeWidth());
            }
            // The pivot moves down as the animation runs, reaching middleHeight at the end.
            sourceTube.getTubeContainerView().setPivotY(
                    (float) (valueAnimator.getAnimatedFraction() * metrics.getMiddleHeight())
            );
            sourceTube.getTubeContainerView().setRotation(rotationDeg);

            if (valueAnimator.getAnimatedFraction() <= phaseThreshold) {
                sourceTube.renderColorsWithWaveAnimation();
                // The colors already pushed into the destination are drawn with fraction 0 until
                // the pouring part begins.
                destTube.renderColorsWithFraction(0.0f, colorsToMove);
            } else {
                if (!effectSpawned.value) {
                    // On the first pouring frame only, this plays a drop sound picked by the
                    // number of colors moved, with three or more sharing one sound, and draws the
                    // highlight line.
                    switch (colorsToMove) {
                        case 1:
                            SoundManager.INSTANCE.playInBackground(board.activity, SoundType.WATER_DROP_ONE);
                            break;
                        case 2:
                            SoundManager.INSTANCE.playInBackground(board.activity, SoundType.WATER_DROP_TWO);
                            break;
                        case 3:
                            SoundManager.INSTANCE.playInBackground(board.activity, SoundType.WATER_DROP_THREE);
                            break;
                        default:
                            SoundManager.INSTANCE.playInBackground(board.activity, SoundType.WATER_DROP_THREE);
                            break;
                    }

                    // The stream runs vertically from the destination's top down to bottomHeight
                    // above its bottom. It sits a quarter of a tube width in from the left for a
                    // positive tilt, and three quarters in for a negative one.
                    double bottomY = destTube.getStartFPoint().getY()
                            + metrics.getTubeHeight()
                            - metrics.getBottomHeight();
                    double sparkX = highThreshold >= 0.0D
                            ? destTube.getStartFPoint().getX() + metrics.getTubeWidth() / 4.0
                            : destTube.getStartFPoint().getX() + metrics.getTubeWidth() * 3.0 / 4.0;

                    HighlightView spark = board.pourEffectView;
                    if (spark != null) {
                        // The source still holds the moving colors at this point, so its top color
                        // is the one being poured.
                        Color sparkColor = sourceTube.topColor();
                        spark.highlight(
                                sparkColor,
                                new FPoint((float) sparkX, destTube.getStartFPoint().getY()),
                                new FPoint((float) sparkX, (float) bottomY)
                        );
                    }
                    effectSpawned.value = true;
                }
                sourceTube.renderColorsWithWaveAnimation();
                // The ratio is 0 at lowThreshold and 1 at highThreshold, so the destination fills
                // in step with the tilt.
                double angleRatio = (Math.abs(rotationDeg) - Math.abs(lowThreshold))
                        / (Math.abs(highThreshold) - Math.abs(lowThreshold));
                destTube.renderColorsWithFractionAndWaveAnimation((float) angleRatio, colorsToMove);
            }

            // The phase check makes the commit below run only once, even if another frame at
            // fraction 1 arrives.
            if (valueAnimator.getAnimatedFraction() == 1.0F && animationPhase.value == -1) {
                animationPhase.value = 1;
            }
        }

        if (animationPhase.value == 1) {
            // The poured colors leave the source only now; the destination received them in
            // animateMove.
            for (int i = 0; i < colorsToMove; i++) {
                sourceTube.popColor();
            }
            animationPhase.value = 2;
            // Records the pour, keeping moveCount in step, and frees the destination; the source
            // stays locked until its return ends.
            board.moves.add(new Move(sourceIndex, destinationIndex, colorsToMove));
            board.setMoveCount(board.getMoveCount() + 1);
            board.getLockedTubes().remove(destinationIndex);
            destTube.renderColors();

            HighlightView spark = board.pourEffectView;
            if (spark != null) {
                spark.clearHighlight();
            }

            sourceTube.renderColorsWithWaveAnimation();
            // Calling cancel() on the running move animator stops further frames and also delivers
            // onAnimationCancel and onAnimationEnd to PourEndListener.
            animator.cancel();
            ValueAnimator returnAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
            // The return starts from the angle the pour left, captured before the return animator
            // starts. It begins after a 100 ms delay and lasts 400 ms.
            float startRotationDeg = sourceTube.getTubeContainerView().getRotation();
            returnAnimator.setDuration(400L);
            returnAnimator.addUpdateListener(animation -> updateTubeMoveFrame(
                    sourceTube,
                    startRotationDeg,
                    sourceStartX,
                    sourceTargetX,
                    sourceTargetY,
                    animationPhase,
                    board,
                    sourceIndex,
                    onComplete,
                    animation
            ));
            returnAnimator.setStartDelay(100L);
            returnAnimator.start();
        }
    }

    public static final void updateTubeMoveFrame(
            Tube sourceTube,
            float startRotationDeg,
            float sourceStartX,
            double sourceTargetX,
            double sourceTargetY,
            IntWrapper animationPhase,
            BoardPresenter board,
            int sourceIndex,
            AnimationCallback onComplete,
            ValueAnimator animation) {
        // Each frame scales the rotation down to 0 and moves the tube back from the pour target: x
        // to its start and y to its rest y, not the lifted one, so the return also lowers the
        // tube.
        float targetRotationDeg = (1.0F - animation.getAnimatedFraction()) * startRotationDeg;
        sourceTube.getTubeContainerView().setRotation(targetRotationDeg);
        sourceTube.getTubeContainerView().setX(
                (float) (sourceStartX + (sourceTargetX - sourceStartX) * (1.0F - animation.getAnimatedFraction()))
        );
        sourceTube.getTubeContainerView().setY(
                (float) (sourceTube.getStartFPoint().getY()
                        + (sourceTargetY - sourceTube.getStartFPoint().getY()) * (1.0F - animation.getAnimatedFraction()))
        );
        sourceTube.renderColorsWithWaveAnimation();
        // Only the frame at fraction 1 in phase 2 finishes the pour: it frees the source, redraws
        // it and runs the caller's callback once.
        if (animation.getAnimatedFraction() == 1.0F && animationPhase.value == 2) {
            animationPhase.value = 3;
            board.getLockedTubes().remove(sourceIndex);
            sourceTube.renderColors();
            onComplete.onComplete();
        }

    }

    /**
     * Clears animating when a liftTube animation ends.
     */
    public static final class ClearAnimatingListener implements Animator.AnimatorListener {
        public final BoardPresenter board;

        public ClearAnimatingListener(BoardPresenter board) {
            this.board = board;
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            board.setAnimating(false);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }
}

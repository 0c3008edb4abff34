/*
 * Runs one tube-sorting puzzle on screen. Creating the view inflates the layout, wires the buttons
 * and posts loadBoard, which waits until the board view has a height before building or reusing
 * the board presenter. Taps on the board go through handleTouch to select, pour or reselect tubes.
 * Undo and add-tube are paid from stored counts, or from a rewarded ad when the player is not
 * premium and the count is zero. When a pour finishes the puzzle, checkGameFinished starts the win
 * flow, which grants a first-win undo reward and picks the next screen through the onTabChanged
 * action codes. The board is reached through getPresenter() and only exists after loadBoard has
 * run.
 */
package ru.velmerex.sort;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.LinkedHashMap;
import java.util.Map;

import ru.velmerex.sort.core.Analytics;
import ru.velmerex.sort.core.EmptyMarker;
import ru.velmerex.sort.core.GameSaveStore;
import ru.velmerex.sort.core.PremiumManager;
import ru.velmerex.sort.core.PuzzleRepository;
import ru.velmerex.sort.core.RewardAdListener;
import ru.velmerex.sort.core.RewardPointsConfig;
import ru.velmerex.sort.core.RewardPointsManager;
import ru.velmerex.sort.core.SoundManager;
import ru.velmerex.sort.core.ViewUtils;
import ru.velmerex.sort.game.board.GameBoard;
import ru.velmerex.sort.wat.model.Callback;
import ru.velmerex.sort.wat.model.DifficultyLevel;
import ru.velmerex.sort.wat.model.GameResult;
import ru.velmerex.sort.wat.model.Move;
import ru.velmerex.sort.wat.model.PausedGame;
import ru.velmerex.sort.wat.model.Puzzle;
import ru.velmerex.sort.wat.model.SettingStatus;
import ru.velmerex.sort.wat.model.SettingType;
import ru.velmerex.sort.wat.model.SoundType;
import ru.velmerex.sort.wat.model.Tube;

public final class PuzzleGamePlayActivity extends DBFragment  {
 /**
  * Set in onCreateView from getActivity(). It stays null if the cast fails, and loadBoard then
  * skips its return-home fallback.
  */
 MainActivity mainActivity;
  /**
   * Exposes the two argument keys to callers that build this fragment's arguments.
   */
  public static final PuzzleGamePlayCompanion Companion = new PuzzleGamePlayCompanion(null);
    // 2 = undo reward, 1 = hint (add tube) reward
    public int rewardType = 2;
/**
 * Argument key read once in initFragment. The value can later be replaced by the paused game's id,
 * the repository's current puzzle or the next puzzle id.
 */
public static final String puzzleIdExtraKey = "EXTRA_PUZZLE_ID";
    /**
     * Boolean argument read on every loadBoard call. A saved game is restored only while it is
     * true and restoreGame is still true.
     */
    public static final String resumeGameExtraKey = "EXTRA_RESUME_GAME";
    View contentView;
    /**
     * Starts true so the first loadBoard builds a new board with setPresenter. Action 4 sets it to
     * false, so later loads call loadPuzzle on the existing presenter and skip the resume and hint
     * branches. Nothing in this class sets it back to true.
     */
    private  boolean restoreGame = true;
    /**
     * True while the first-game hint flag has not been stored. When it is true and the game is not
     * being resumed, loadBoard plays the repository's current puzzle instead of the argument's
     * puzzle.
     */
    private  boolean showHint ;

    /**
     * Identifies the puzzle to load. grantWinUndoReward reads it before showWinResult replaces it
     * with the next puzzle id.
     */
    private String puzzleId;

    /**
     * Counts wins within the current level. showWinResult compares it with the configured level
     * size and resets it to 0 when they are equal.
     */
    private  int levelProgress = 0;

    /**
     * Filled lazily by findCachedView and cleared in onDestroyView. A LinkedHashMap keeps the
     * insertion order, though lookups only use the key.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    @Nullable
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A failed cast is swallowed here, so mainActivity stays null and the fragment keeps
        // loading.
        try{
        mainActivity = (MainActivity)getActivity();
         }catch (Exception e){}
        contentView = inflater.inflate(R.layout.game_play, container, false);
        Analytics.INSTANCE.logScreenView("GamePlayScreen");
        resetState();
        setupViews();
        initFragment();
        setupListeners();
        final View popupView = findCachedView(R.id.popupView);
        // An empty click listener makes the popup clickable, so taps on it are consumed and do not
        // reach the board or the buttons under it.
        popupView.setOnClickListener(v -> {});
        // The 100 ms delay gives the layout a chance to measure the board. loadBoard still checks
        // the height and re-polls every 50 ms until it is above zero.
        findCachedView(R.id.boardView).postDelayed(this::loadBoard, 100);
        return contentView;
    }

    private final void initFragment() {

        // Each button first bounces its icon through ViewUtils, and the action runs in the
        // callback passed to it, after the animation.
        findCachedView(R.id.ivRestart).setOnClickListener(view -> onRestartClick(PuzzleGamePlayActivity.this, view));

        findCachedView(R.id.ivUndo_move).setOnClickListener(view -> onUndoClick(PuzzleGamePlayActivity.this, view));

        findCachedView(R.id.ivTubeAdd).setOnClickListener(view -> onTubeAddClick(PuzzleGamePlayActivity.this, view));
        findCachedView(R.id.ivSound).setOnClickListener(view -> onSoundClick(PuzzleGamePlayActivity.this, view));
        // handleTouch always returns true. Consuming ACTION_DOWN this way keeps the following
        // ACTION_UP coming to this listener.
        findCachedView(R.id.boardView).setOnTouchListener((view , event) -> {
            return handleTouch(event);
        });
        // With no arguments, puzzleId stays null, and loadBoard must fill it from a saved game or
        // the current puzzle, or show the error path.
        if (getArguments() != null) {
            puzzleId = getArguments().getString(puzzleIdExtraKey);
        }
        findCachedView(R.id.ivSound).setVisibility(View.GONE);

        findCachedView(R.id.ivUndo_diamond).setVisibility(View.GONE);
        findCachedView(R.id.ivHint_diamond).setVisibility(View.GONE);

        // The flag is stored as true by loadBoard after the first successful board load, so the
        // hint branch runs at most once per stored flag.
        showHint = !GameSaveStore.INSTANCE.getFlag(requireActivity(), "PREF_IS_FIRST_GAME_HINT_SHOWN");
        findCachedView(R.id.tvPuzzleName).setVisibility(View.GONE);

        findCachedView(R.id.tvdifficultyLevel).setVisibility(View.GONE);
    }



    private final void setupViews() {
    }

    private final void setupListeners() {
    }

    // First tap selects a tube, second tap pours into the target tube or changes the selection
    private final boolean handleTouch(MotionEvent event) {
    // Taps are ignored until loadBoard has set a presenter and after the puzzle is complete. The
    // method still returns true in both cases.
    if(getPresenter() != null && !getPresenter().isComplete()) {
        // Only ACTION_UP acts, so each tap is one selection step, whatever the finger does before
        // lifting.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // getSelectedTube() is the index of the selected tube, with -1 meaning nothing is
            // selected. This branch handles the first tap.
            if (getPresenter().getSelectedTube() == -1) {
                // findTubeAt is treated as returning -1 for a point outside every tube. Selecting
                // -1 simply keeps nothing selected.
                int tubeIndex = getPresenter().findTubeAt(event.getX(), event.getY());
                getPresenter().selectTube(tubeIndex);
                // A miss or an empty tube cannot be a pour source, so the selection is cleared
                // right away instead of lifting a tube.
                if (getPresenter().getSelectedTube() != -1 && getPresenter().getTube(getPresenter().getSelectedTube()).isNotEmpty()) {
                    getPresenter().liftTube(getPresenter().getSelectedTube());
                } else {
                    getPresenter().selectTube(-1);
                }
            } else
            {
                int tubeIndex = getPresenter().findTubeAt(event.getX(), event.getY());
                // A second tap outside every tube changes nothing: the lifted tube stays lifted
                // and selected.
                if (tubeIndex != -1) {
                    int selected = 0;
                    if (tubeIndex != getPresenter().getSelectedTube()) {
                        Tube tube = getPresenter().getTube(tubeIndex);
                        // An empty target always accepts the pour, with no color check.
                        // MoveCompleteCallback runs checkGameFinished when the animation ends.
                        if (tube.isEmpty()) {

                            selected = getPresenter().getSelectedTube();
                            getPresenter().animateMove(selected, tubeIndex, new MoveCompleteCallback(this));


                        } else if (tube.isNotFull()) {
                            // Despite its name, movingColor is the tapped target's top color, and
                            // topColor below is the selected source's top color. For example, a
                            // red source over a red target pours, while a red source over a blue
                            // target moves the selection.
                            int movingColor = tube.topColor().getCode();
                            selected = getPresenter().getSelectedTube();
                            int topColor = getPresenter().getTube(selected).topColor().getCode();
                            if (movingColor == topColor) {
                                selected = getPresenter().getSelectedTube();
                                // This is the only other place where a pour starts. Each pour
                                // passes MoveCompleteCallback, so the win check runs only after a
                                // pour animation.
                                getPresenter().animateMove(selected, tubeIndex, new MoveCompleteCallback(this));


                            } else {
                                // lowerTube runs on the old selection with a callback that does
                                // nothing. Then the tapped tube is selected and passed to
                                // liftTube.
                                selected = getPresenter().getSelectedTube();
                                getPresenter().lowerTube(selected, new NoOpMoveCallbackThree());
                                getPresenter().selectTube(tubeIndex);
                                selected = getPresenter().getSelectedTube();
                                getPresenter().liftTube(selected);
                            }
                        } else {
                            // A full target cannot take the pour, so the source is lowered and the
                            // tapped full tube becomes the lifted selection.
                            selected = getPresenter().getSelectedTube();
                            getPresenter().lowerTube(selected, new NoOpMoveCallbackThree());
                            getPresenter().selectTube(tubeIndex);
                            selected = getPresenter().getSelectedTube();
                            getPresenter().liftTube(selected);
                        }
                    } else {
                        // Tapping the already selected tube lowers it and clears the selection,
                        // which cancels the first tap.
                        selected = getPresenter().getSelectedTube();
                        getPresenter().lowerTube(selected, new NoOpMoveCallbackTwo());
                        getPresenter().selectTube(-1);
                    }
                }
            }
        }

    }
          // Returning true for every event keeps the board view receiving the whole gesture,
          // including the touches that the checks above ignore.
          return true;
    }

    /**
     * Restart only asks for confirmation. RestartCallback opens showResetDialog after the bounce,
     * and the reset happens in restartPuzzle.
     */
    public static final void onRestartClick(final PuzzleGamePlayActivity activity, View view) {
        Analytics.INSTANCE.logEvent("RestartIconClick", "GamePlayScreen", "RestartIconClick", "RestartIconClick");
        View restartView = activity.findCachedView(R.id.ivRestart);
        // findCachedView returns null for an id that is not in the layout, so the bounce and the
        // dialog are skipped in that case.
        if (restartView != null) {
           ViewUtils.INSTANCE.startBounceAnimation(restartView, activity.requireActivity(), new RestartCallback(activity));
        }
        }

    public static final void onUndoClick(final PuzzleGamePlayActivity activity , View view) {
        Analytics.INSTANCE.logEvent("UndoIconClick", "GamePlayScreen", "UndoIconClick", "UndoIconClick");
        View undoView = activity.findCachedView(R.id.ivUndo_move);
        if (undoView != null) {
      ViewUtils.INSTANCE.startBounceAnimation(undoView, activity.requireActivity(), new UndoCallback(activity));
        }
         }

    /**
     * Unlike restart and undo, there is no null check and no event logged before the bounce.
     */
    public static final void onTubeAddClick(final PuzzleGamePlayActivity activity, View view) {
           ViewUtils.INSTANCE.startBounceAnimation(activity.findCachedView(R.id.ivTubeAdd), activity.requireActivity(),new TubeAddCallback(activity));
        }

    public static final void onSoundClick(final PuzzleGamePlayActivity activity, View view) {
        ViewUtils.INSTANCE.startBounceAnimation(activity.findCachedView(R.id.ivSound), activity.requireActivity(), new SoundToggleCallback(activity));
    }

    public static final void onRestartPopupClose(PuzzleGamePlayActivity activity, View view) {
        Analytics.INSTANCE.logEvent("RestartPopupClose", "GamePlayScreen", "RestartPopupClose", "RestartPopupClose");
    }

    public static final void onBackPressPopupClose(PuzzleGamePlayActivity activity, View view) {
        Analytics.INSTANCE.logEvent("BackPressPopupClose", "GamePlayScreen", "BackPressPopupClose", "BackPressPopupClose");
    }

/**
 * The cast to MainActivity sits inside the try, so a host of another type is recorded to
 * Crashlytics instead of crashing.
 */
private void showErr(){
    try {
        if (getActivity() != null)
            ((MainActivity) getActivity()).showToastError("Error Load Game!");
    } catch (Exception e) {
        FirebaseCrashlytics.getInstance().recordException(e);
    }
}
    @Override
    public void findView() {

    }
    /**
     * For premium users the count labels are hidden but their texts are still refreshed from
     * RewardPointsManager.
     */
    private final void updateHintUndoCounts() {
        if (PremiumManager.INSTANCE.isPremium()) {
            findCachedView(R.id.tvUndo_count).setVisibility(View.GONE);
            findCachedView(R.id.tvHint_count).setVisibility(View.GONE);
        }
        RewardPointsManager rewardPointsManager = RewardPointsManager.INSTANCE;

        ((TextView)findCachedView(R.id.tvUndo_count)).setText(String.valueOf(rewardPointsManager.getUndoCount(requireActivity())));
        ((TextView)findCachedView(R.id.tvHint_count)).setText(String.valueOf(rewardPointsManager.getHintCount(requireActivity())));

    }

    /**
     * Leaving the view goes through action 5. A finished game switches tabs, and an unfinished one
     * is paused and logged as left in the middle.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The catch keeps teardown going when the board was never built, because getPresenter()
        // would be null before loadBoard has run.
        try {
            onTabChanged(5);
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // The cached views belong to the destroyed view; a recreated view is looked up afresh.
        viewCache.clear();
     }

    @Override
    public void onResume() {
        super.onResume();
        RewardPointsManager rewardPointsManager = RewardPointsManager.INSTANCE;
        if (rewardPointsManager.getUndoCount(requireActivity()) != 0) {
            rewardPointsManager.getHintCount(requireActivity());
        }
    }

    /**
     * Callers set rewardType before calling this, because grantRewardPoints reads it when the ad
     * pays out.
     */
    public final void startRewardVideo() {
         Analytics.INSTANCE.logEvent("RewardVideoStart", "GamePlayScreen", "RewardVideoStart", "RewardVideoStart");
         showRewardAd();
     }
    public final void grantRewardPoints() {
        // rewardType decides what the finished ad pays for. Type 2 adds the configured undo points
        // and then runs applyUndo, which spends one undo. Any other value adds hint points and
        // runs applyAddTube.
        if (rewardType == 2) {
            Analytics.INSTANCE.logEvent("UndoRewardPointsAdded", "GamePlayScreen", "UndoRewardPointsAdded", "UndoRewardPointsAdded");
             // The configured points are cast to int and then one is spent by applyUndo. For
             // example, with 3 undo points and a count of 0 the count rises to 3 and ends at 2
             // after the undo. If applyUndo's guard fails, it stays at 3.
             RewardPointsManager.INSTANCE.addUndos(requireActivity(), (int) RewardPointsConfig.INSTANCE.getUndoPoints());
            applyUndo();
        } else {
            Analytics.INSTANCE.logEvent("HintRewardPointsAdded", "GamePlayScreen", "HintRewardPointsAdded", "HintRewardPointsAdded");
            RewardPointsManager.INSTANCE.addHints(requireActivity(), (int) RewardPointsConfig.INSTANCE.getHintPoints());
             applyAddTube();
        }
        // Refreshes the labels again, after the branch, covering the case where applyUndo's guard
        // skipped its own refresh.
        updateHintUndoCounts();
    }
    public final void applyUndo() {
        // The last move is reversed only when the game is neither finished nor complete, the
        // board is at rest, and no tubes are locked. Otherwise nothing is spent.
        if (!getPresenter().getResult().isGameFinished() && !getPresenter().isAnimating() && !getPresenter().isComplete() && getPresenter().getLockedTubes().isEmpty()) {
            Move move = getPresenter().getLastMove();
            if (move != null) {
                 // Any selected tube is lowered first, with a no-op callback.
                 if (getPresenter().getSelectedTube() != -1) {
                    // The selection is cleared before undoMove, so no tube is left lifted while
                    // the board reverses the move.
                    getPresenter().lowerTube(getPresenter().getSelectedTube() , new NoOpMoveCallback());
                    getPresenter().selectTube(-1);
                } else {
                    getPresenter().selectTube(-1);
                }

                getPresenter().undoMove(move);
                // Spent only after a move was really reversed, and also called for premium users.
                RewardPointsManager.INSTANCE.useUndo( requireActivity());
                updateHintUndoCounts();
                 
            }
         }
    }
    public final void applyAddTube() {
        // The selection index is reset without calling lowerTube.
        if (getPresenter().getSelectedTube() != -1) {
            getPresenter().selectTube(-1);
        }
        // The add-tube controls are hidden after addTube(), so the button can trigger this once
        // per board. loadBoard shows them again only when canAddTube() is true.
        getPresenter().addTube();
        findCachedView(R.id.ivTubeAdd).setVisibility(View.GONE);
        findCachedView(R.id.tvAddTube).setVisibility(View.GONE);
        findCachedView(R.id.tvHint_count).setVisibility(View.GONE);
        // The stored tube-add resource is consumed here. The premium check and the zero-count
        // check are made earlier, in TubeAddCallback.
        RewardPointsManager.INSTANCE.consumeTubeAdd( requireActivity());
        updateHintUndoCounts();

    }


    /**
     * Cancel only dismisses the DBFragment popup and the dialog. OK restarts through restartPuzzle
     * before the dialog closes.
     */
    public void showResetDialog() {
         AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle(R.string.reset);
        builder.setMessage(R.string.reset_game);
        builder.setNegativeButton(R.string.cancel_text, (di  ,id) -> {
            DBFragment.dismissPopup(false, 1, null);
            di.dismiss();
        });
        builder.setPositiveButton(R.string.ok_text, (dialog, id) -> {
            restartPuzzle();
            dialog.dismiss();
        });
        builder.show();
     }
    public final void restartPuzzle() {
        DBFragment.dismissPopup(false, 1, null);
        // The game is paused with the flag true before routing away, so the board state is handed
        // to pauseGame first.
        getPresenter().pauseGame(requireActivity(), true);

        Analytics.INSTANCE.logEvent("PuzzleRestarted", "GamePlayScreen", DifficultyLevel.Companion.selectedLevel().description(), String.valueOf(getPresenter().getTubeCount()));
        // The first-result event is sent only while the flag is unset. The same flag is shared
        // with winning and leaving, so only the first of the three outcomes is reported.
        if (!Analytics.INSTANCE.hasSeenFlag(requireActivity(), "FIRSTTIME_SINGLEPLAYER_RESULT")) {
            Analytics.INSTANCE.logEvent("FirstPuzzleResult", "GamePlayScreen", DifficultyLevel.Companion.selectedLevel().description() + "_" + getPresenter().getTubeCount(), "Restarted");
            Analytics.INSTANCE.setFlag(requireActivity(), "FIRSTTIME_SINGLEPLAYER_RESULT", true);
        }
        // Action 3 switches to tab 4 through setCurrentTab.
        onTabChanged(3);

    }

    /**
     * Reached from the exit dialog and from action 5 in onTabChanged. It pauses the board, logs
     * the exit and switches to tab 1 through action 2.
     */
    public final void leaveGameInMiddle() {
        DBFragment.dismissPopup(false, 1, null);

       GameBoard.GameBoardDefaults.pauseGame(getPresenter(), requireActivity(), false, 2, null);

          // The difficulty here comes from the presenter, while the first-result event below uses
          // the selected level.
          Analytics.INSTANCE.logEvent("GameLeftInMiddle", "GamePlayScreen", getPresenter().getDifficulty().description(), String.valueOf(getPresenter().getTubeCount()));
        if (!Analytics.INSTANCE.hasSeenFlag(requireActivity(), "FIRSTTIME_SINGLEPLAYER_RESULT")) {
            Analytics.INSTANCE.logEvent("FirstPuzzleResult", "GamePlayScreen", DifficultyLevel.Companion.selectedLevel().description() + "_" + getPresenter().getTubeCount(), "GameLeftInMiddle");
            Analytics.INSTANCE.setFlag(requireActivity(), "FIRSTTIME_SINGLEPLAYER_RESULT", true);
        }
        onTabChanged(2);
     }
    /**
     * Returning true stops the host's default back handling. Leaving then happens only through the
     * exit dialog's OK button.
     */
    @Override
    public boolean isCheckBack() {
        showExitDialog();
        return true;
    }

    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle(R.string.exit_game);
        builder.setMessage(R.string.exxet_game);
        builder.setNegativeButton(R.string.cancel_text, (dialog, id) -> {
            DBFragment.dismissPopup(false, 1, null);
            dialog.dismiss();
        });
        builder.setPositiveButton(R.string.ok_text, (dialog, id) -> {
            leaveGameInMiddle();
            dialog.dismiss();
        });
        builder.show();
    }
    /**
     * The loader is inflated into popupView without being attached, then added and made visible.
     * isRewardPopupShown detects it through its progressReward view.
     */
    private void showRewardLoader() {
        LayoutInflater inflater = getLayoutInflater();

        ((FrameLayout)findCachedView(R.id.popupView)).addView(inflater.inflate(R.layout.reward_loader_view, (FrameLayout)findCachedView(R.id.popupView), false));
        findCachedView(R.id.popupView).setVisibility(View.VISIBLE);
    }
    private void showRewardAd() {
        AdLoading adManager = AdLoading.getInstance();
        // The lambda runs hidePopup and then grantRewardPoints, which pays out according to the
        // current rewardType.
        adManager.showAd(requireActivity(), () -> {
            DBFragment.hidePopup(false);
            Analytics.INSTANCE.logEvent("RewardVideoLoaderWatch", "RewardVideoLoaderWatch", "RewardVideoLoaderWatch", "RewardVideoLoaderWatch");
            grantRewardPoints();
        });
     }

       public final boolean isRewardPopupShown() {
        // Visibility alone is not enough, because the popup must also contain the loader's
        // progressReward view.
        return  findCachedView(R.id.popupView).getVisibility() == View.VISIBLE && findCachedView(R.id.popupView).findViewById(R.id.progressReward) != null;
    }
    public static final void showWinResult(PuzzleGamePlayActivity activity) {
        activity.findCachedView(R.id.congAnimView).setVisibility(View.GONE);

        // Replaced before routing so that action 4, which runs loadBoard with restoreGame false,
        // loads the next puzzle.
        activity.puzzleId = activity.getPresenter().getNextPuzzleId();
        Analytics.INSTANCE.logEvent("GamePuzzleWon", "GamePlayScreen", DifficultyLevel.Companion.selectedLevel().description(), DifficultyLevel.Companion.selectedLevel().description() + "_" + activity.getPresenter().getTubeCount());

        if (!Analytics.INSTANCE.hasSeenFlag(activity.requireActivity(), "FIRSTTIME_SINGLEPLAYER_RESULT")) {
            Analytics.INSTANCE.logEvent("FirstPuzzleResult", "GamePlayScreen", DifficultyLevel.Companion.selectedLevel().description() + "_" + activity.getPresenter().getTubeCount(), "GamePuzzleWon");
            Analytics.INSTANCE.setFlag(activity.requireActivity(), "FIRSTTIME_SINGLEPLAYER_RESULT", true);
        }

        // With no next difficulty level and no next puzzle, progress is not incremented. Reaching
        // the level size resets it and switches tab through action 2, and otherwise action 1 goes
        // home.
        if (activity.getPresenter().getDifficulty().nextLevel() == null && activity.puzzleId == null) {

            if(activity.levelProgress == RewardPointsConfig.INSTANCE.getLevelSize(DifficultyLevel.Companion.selectedLevel())){
                activity.levelProgress = 0;
                activity.onTabChanged(2);

            }else{
                activity.onTabChanged(1);

            }
        } else {
            // For example, with a level size of 3: progress 1 becomes 2 and action 4 loads the
            // next puzzle in place, while progress 3 resets to 0 and action 3 switches to tab 4.
            if(activity.levelProgress == RewardPointsConfig.INSTANCE.getLevelSize(DifficultyLevel.Companion.selectedLevel())){
                activity.levelProgress = 0;
                activity.onTabChanged(3);

            }else{
                activity.levelProgress = activity.levelProgress+1;
                activity.onTabChanged(4);
            }


         }
    }
      /**
       * The reward comes first because grantWinUndoReward reads puzzleId, which showWinResult then
       * overwrites with the next puzzle id.
       */
      private void onPuzzleWon() {
         grantWinUndoReward();
        showWinResult(this);
    }
    /**
     * On the first win of the current puzzle, adds the configured win reward to the undo count.
     */
    private void grantWinUndoReward() {

        // A win count of exactly 1 means this win is the puzzle's first. Later wins of the same
        // puzzle pay nothing.
        if (PuzzleRepository.INSTANCE.getUserData(puzzleId).getWinCount() == 1) {
            // Each of the four difficulties logs its own event but adds the same win points. Any
            // other difficulty, or a result other than WON, adds nothing.
            if(getPresenter().getDifficulty() == DifficultyLevel.EASY &&  getPresenter().getResult() == GameResult.WON){
                Analytics.INSTANCE.logEvent("EasyWinUndoRewardPointsAdded", "GamePlayScreen", "EasyWinUndoRewardPointsAdded", "EasyWinUndoRewardPointsAdded");

                addWinRewardPoints();

            }else if(getPresenter().getDifficulty() == DifficultyLevel.MEDIUM &&  getPresenter().getResult() == GameResult.WON){
                Analytics.INSTANCE.logEvent("MediumWinUndoRewardPointsAdded", "GamePlayScreen", "MediumWinUndoRewardPointsAdded", "MediumWinUndoRewardPointsAdded");

                addWinRewardPoints();

            }else if(getPresenter().getDifficulty() == DifficultyLevel.HARD &&  getPresenter().getResult() == GameResult.WON){
                Analytics.INSTANCE.logEvent("HardWinUndoRewardPointsAdded", "GamePlayScreen", "HardWinUndoRewardPointsAdded", "HardWinUndoRewardPointsAdded");

                addWinRewardPoints();

            }else if(getPresenter().getDifficulty() == DifficultyLevel.EXPERT &&  getPresenter().getResult() == GameResult.WON) {
                Analytics.INSTANCE.logEvent("ExpertWinUndoRewardPointsAdded", "GamePlayScreen", "ExpertWinUndoRewardPointsAdded", "ExpertWinUndoRewardPointsAdded");

                addWinRewardPoints();

            }
        }
    }
    /** Adds the configured win reward points to the undo count. */
    private void addWinRewardPoints() {
        RewardPointsManager rewardPointsManager = RewardPointsManager.INSTANCE;
        RewardPointsConfig rewardPointsConfig = RewardPointsConfig.INSTANCE;
        // The configured win reward is cast to int before it is added, so any fractional part is
        // dropped.
        rewardPointsManager.addUndos( requireActivity(),(int) rewardPointsConfig.getWinUndoPoints());
     }

    /**
     * Static wrappers that forward to the instance methods of the given fragment.
     */
    public static final void handlePuzzleWon(PuzzleGamePlayActivity activity) {
        activity.onPuzzleWon();
    }

    public static final void loadBoard(PuzzleGamePlayActivity activity) {
        activity.loadBoard();
    }

    public static final boolean onBoardTouch(PuzzleGamePlayActivity activity, View view, MotionEvent event) {
        return activity.handleTouch(event);
    }

    /**
     * Holds no state. Its accessors return the two static keys, and the EmptyMarker argument is
     * ignored.
     */
    public static final class PuzzleGamePlayCompanion {
        private PuzzleGamePlayCompanion() {
        }

        public PuzzleGamePlayCompanion(EmptyMarker marker) {
            this();
        }

        public final String getPuzzleIdKey() {
            return puzzleIdExtraKey;
        }

        public final String getResumeGameKey() {
            return resumeGameExtraKey;
        }
    }

    /**
     * Closes the popup when the ad is shown, dismissed or fails to load. Points are granted only
     * in onRewardEarned, according to the fragment's rewardType.
     */
    public static final class RewardVideoListener implements RewardAdListener {
        final   PuzzleGamePlayActivity activity;
        public RewardVideoListener(PuzzleGamePlayActivity activity){
            this.activity = activity;
        }
        @Override
        public void onAdShown() {
            DBFragment.hidePopup(false);
            Analytics.INSTANCE.logEvent("RewardVideoLoaderWatch", "RewardVideoLoaderWatch", "RewardVideoLoaderWatch", "RewardVideoLoaderWatch");

        }

        @Override
        public void onAdClicked() {
        }

        @Override
        public void onAdDismissed() {
            DBFragment.hidePopup(false);
        }

        @Override
        public void onAdFailedToLoad() {
            DBFragment.hidePopup(false);
        }

        @Override
        public void onRewardEarned() {
             activity.grantRewardPoints();
        }
    }



    /**
     * Runs after the add-tube bounce. For example, a non-premium user with 0 hints gets an ad with
     * rewardType 1, while one with 2 hints gets the tube right away.
     */
    public static final class TubeAddCallback implements Callback {
        final   PuzzleGamePlayActivity activity;
        public TubeAddCallback(PuzzleGamePlayActivity activity){
            this.activity = activity;
        }
        @Override
        public void call(Object... objects) {
            if (!PremiumManager.INSTANCE.isPremium() && RewardPointsManager.INSTANCE.getHintCount( activity.requireActivity()) <= 0) {
                activity.rewardType = 1;
                activity.startRewardVideo();
            } else {
                activity. applyAddTube();
            }
        }
    }

    public static final class RestartCallback implements Callback {
        final   PuzzleGamePlayActivity activity;
        public RestartCallback(PuzzleGamePlayActivity activity){
            this.activity = activity;
        }
        @Override
        public void call(Object... objects) {
            activity.showResetDialog();
        }
    }
    /**
     * Same rule for undo: a non-premium user with an undo count of 0 or less gets an ad with
     * rewardType 2, and everyone else gets applyUndo directly.
     */
    public static final class UndoCallback implements Callback {
        final   PuzzleGamePlayActivity activity;
        public UndoCallback(PuzzleGamePlayActivity activity){
            this.activity = activity;
        }
        @Override
        public void call(Object... objects) {
            if (!PremiumManager.INSTANCE.isPremium() && RewardPointsManager.INSTANCE.getUndoCount( activity.requireActivity()) <= 0) {
                activity.rewardType = 2;
                activity.startRewardVideo();
            } else {
                activity.applyUndo();
            }
        }
    }

    public static final class SoundToggleCallback implements Callback {
        final   PuzzleGamePlayActivity activity;
        public SoundToggleCallback(PuzzleGamePlayActivity activity){

            this.activity = activity;
        }
        @SuppressLint("UseCompatLoadingForDrawables")
        @Override
        public void call(Object... objects) {
            // Flips the stored sound setting and swaps the icon to match. The tick is played only
            // when sound is turned on.
            if (RewardPointsManager.INSTANCE.getSettingStatus(activity.requireActivity(), SettingType.SOUND) == SettingStatus.OFF) {
                RewardPointsManager.INSTANCE.setSetting(activity.requireActivity(), SettingType.SOUND, SettingStatus.ON);
                ((ImageView)activity.findCachedView(R.id.ivSound)).setImageDrawable(activity.requireActivity().getResources().getDrawable(R.drawable.sound_on));
                SoundManager.INSTANCE.playInBackground(activity.requireActivity(), SoundType.TICK);
            } else {
                RewardPointsManager.INSTANCE.setSetting(activity.requireActivity(), SettingType.SOUND, SettingStatus.OFF);
                ((ImageView)activity.findCachedView(R.id.ivSound)).setImageDrawable(activity.requireActivity().getResources().getDrawable(R.drawable.sound_off));
            }
         }
    }


    public static final class EmptyCallback implements Callback {
        final   PuzzleGamePlayActivity activity;
        public EmptyCallback(PuzzleGamePlayActivity activity){
            this.activity = activity;
        }
        @Override
        public void call(Object... objects) {
        }
    }

    /**
     * Passed only with pour animations, so the finish check follows each completed pour.
     */
    public static final class MoveCompleteCallback implements GameBoard.AnimationCallback {
        final   PuzzleGamePlayActivity activity;
        public MoveCompleteCallback(PuzzleGamePlayActivity activity){
            this.activity = activity;
        }
        @Override
        public void onComplete() {
             activity.checkGameFinished();
        }
    }
    /**
     * These three callbacks do nothing. They are handed to lowerTube and undo paths that need no
     * follow-up after their animation.
     */
    public static final class NoOpMoveCallback implements GameBoard.AnimationCallback {
         @Override
        public void onComplete() {
        }
    }
    public static final class NoOpMoveCallbackTwo implements GameBoard.AnimationCallback {
        @Override
        public void onComplete() {
        }
    }
    public static final class NoOpMoveCallbackThree implements GameBoard.AnimationCallback {
        @Override
        public void onComplete() {
        }
    }

    public static final class ResetDismissCallback implements Callback {
        final   PuzzleGamePlayActivity activity;
        public ResetDismissCallback(PuzzleGamePlayActivity activity){
            this.activity = activity;
        }
        @Override
        public void call(Object... objects) {
            DBFragment.dismissPopup(false, 1, null);
        }
    }

    /**
     * Repeats leaveGameInMiddle's steps, in the same order, from a callback.
     */
    public static final class LeaveGameCallback implements Callback {
        final   PuzzleGamePlayActivity activity;
        public LeaveGameCallback(PuzzleGamePlayActivity activity){
            this.activity = activity;
        }
        @Override
        public void call(Object... objects) {
            DBFragment.dismissPopup(false, 1, null);
            GameBoard.GameBoardDefaults.pauseGame(activity. getPresenter(), activity.requireActivity(), false, 2, null);

            Analytics.INSTANCE.logEvent("GameLeftInMiddle", "GamePlayScreen", activity.getPresenter().getDifficulty().description(), String.valueOf(activity.getPresenter().getTubeCount()));
            if (!Analytics.INSTANCE.hasSeenFlag(activity.requireActivity(), "FIRSTTIME_SINGLEPLAYER_RESULT")) {
                Analytics.INSTANCE.logEvent("FirstPuzzleResult", "GamePlayScreen", DifficultyLevel.Companion.selectedLevel().description() + "_" + activity.getPresenter().getTubeCount(), "GameLeftInMiddle");
                Analytics.INSTANCE.setFlag(activity.requireActivity(), "FIRSTTIME_SINGLEPLAYER_RESULT", true);
            }
            activity.onTabChanged(2);
        }
    }

    public static final class BackPressPopupCallback implements Callback {
        final   PuzzleGamePlayActivity activity;
        public BackPressPopupCallback(PuzzleGamePlayActivity activity){
            this.activity = activity;
        }
        @Override
        public void call(Object... objects) {
            DBFragment.dismissPopup(false, 1, null);
        }
    }

    public void checkGameFinished() {
        if (getPresenter().getResult().isGameFinished()) {
            // Handler() binds to the looper of the calling thread. The win flow starts 500 ms
            // after the finishing move's animation completes, unless the screen was left by then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // isAdded() stops the win flow if the fragment was detached during the 500 ms
                    // wait.
                    if (isAdded())
                        onPuzzleWon();
                }
            }, 500);
        }
    }

    /**
     * Misses are not cached, so a lookup that returned null is retried next time. contentView must
     * already be inflated.
     */
    public View findCachedView(int  viewId) {

        View view = viewCache.get(viewId);
        if (view != null) {
            return view;
        } else {
            // Searches only contentView, so ids outside this fragment's layout return null.
            view = contentView.findViewById(viewId);
            if (view != null) {
                viewCache.put(viewId, view);
            }
            return view;
        }
    }


    public void loadBoard() {
        // An unmeasured board has zero height, so loading is retried every 50 ms until the layout
        // gives it a size.
        if (findCachedView(R.id.boardView).getHeight() <= 0) {
             findCachedView(R.id.boardView).postDelayed(() -> loadBoard(PuzzleGamePlayActivity.this), 50);
            return;
        }
         boolean resumeFlag = getArguments() != null ? getArguments().getBoolean(Companion.getResumeGameKey(), false) : false;
        PausedGame pausedGame = null;
        // Resuming takes priority over the hint. Both are skipped after the first win advance,
        // because restoreGame is then false.
        if (restoreGame && resumeFlag) {
            pausedGame = GameSaveStore.INSTANCE.loadGame(requireActivity());
            if (pausedGame != null) {
                puzzleId = pausedGame.getPuzzleId();
            }
        } else if (restoreGame && showHint) {
            puzzleId = PuzzleRepository.INSTANCE.getCurrentPuzzleId();
        }
        // No puzzle can be chosen. The case is logged, a resumed save is cleared so it is not
        // tried again, an error is shown and the user is sent home.
        if (puzzleId == null) {
            if (pausedGame == null) {
                    Analytics.INSTANCE.logEvent("pausedGameNull", "pausedGameNull_" + resumeFlag, "pausedGameNull_" + resumeFlag, "pausedGameNull_" + resumeFlag);

            } else {
                Analytics.INSTANCE.logEvent("pausedGameNotNull", "pausedGameNotNull_" + true, "pausedGameNotNull_" + true, "pausedGameNotNull_" + true);

             }
            Analytics.INSTANCE.logEvent("GamePlayPuzzleIdNull", "GamePlayPuzzleIdNull_" + resumeFlag, "GamePlayPuzzleIdNull_" + resumeFlag, (pausedGame == null ? "pausedGameNull" : "pausedGameNotNull") + "_" + resumeFlag);
            if (resumeFlag) {
                GameSaveStore.INSTANCE.clearGame( requireActivity(), null);
            }
            showErr();
            try{
                if(mainActivity != null)
                    mainActivity.backToHome();
            }catch(Exception exception) {
                FirebaseCrashlytics.getInstance().recordException(exception);
                        ;}

            return;
        }
        Puzzle puzzle = PuzzleRepository.INSTANCE.getPuzzle(puzzleId);
        // An unknown id only shows the error and leaves the screen as it is, with no return home.
        if (puzzle == null) {
             showErr();
            return;
        }
        DifficultyLevel.Companion.setDisplayLevel(DifficultyLevel.Companion.valueOf(puzzle.getDifficultyLevelId()));
        if (restoreGame) {
            // createBoard receives the paused game, which is null unless a saved game was
            // restored, in which case the board starts from that state.
            setPresenter(GameBoard.FACTORY.createBoard( requireActivity(), ((ConstraintLayout)findCachedView(R.id.game_layout)), puzzle, pausedGame));

        } else {
           getPresenter().loadPuzzle(puzzle);

         }
        // The hint branch is closed in memory and in preferences, so a later load in this fragment
        // or a new one uses the argument's puzzle.
        showHint = false;
        GameSaveStore.INSTANCE.setFlag(requireActivity(), "PREF_IS_FIRST_GAME_HINT_SHOWN", true);


        // For example, a level name "Easy" and puzzle 12 give "Easy 12". The char ' ' is appended
        // as a space because the left side is already a String.
        String titleText = (getPresenter().getDifficulty().levelName()) + ' ' + ( getPresenter().getPuzzleNumber());
        try {
            // The title is set only when a MainActivity host is present, and a failed cast is
            // ignored.
            if(getActivity() != null)
                ((MainActivity) getActivity()).setActionBarTitle(titleText);
         } catch (Exception e) {}
        updateHintUndoCounts();
        // The add-tube button, its label and the count are shown only when the presenter can add a
        // tube.
        if (!getPresenter().canAddTube()) {
            findCachedView(R.id.ivTubeAdd).setVisibility(View.GONE);
            findCachedView(R.id.tvAddTube).setVisibility(View.GONE);
            findCachedView(R.id.tvHint_count).setVisibility(View.GONE);
            // The hint diamond is hidden here but is never made visible in the other branch.
            findCachedView(R.id.ivHint_diamond).setVisibility(View.GONE);

        } else {
            findCachedView(R.id.ivTubeAdd).setVisibility(View.VISIBLE);
            findCachedView(R.id.tvAddTube).setVisibility(View.VISIBLE);
            findCachedView(R.id.tvHint_count).setVisibility(View.VISIBLE);

        }
    }

    // 1: go home, 2/3: switch tab, 4: load the next puzzle, 5: leave the screen
    @Override
    public void onTabChanged(int action) {
        if(action == 1) {
             // Resources are released before going home.
             releaseResources();
           backToHome(requireActivity());
        } else if(action == 2)
        {
             setCurrentTab(1);

        } else if(action == 3) {
              setCurrentTab(4);
        } else if(action == 4) {
              // Clearing restoreGame makes loadBoard skip the resume and hint branches and reuse
              // the presenter with the puzzleId set by showWinResult.
              restoreGame = false;
            loadBoard();
         } else if(action == 5) {
            try{
             // Called from onDestroyView, this reads the board result. Errors, including a board
             // that was never built, are recorded and not rethrown.
             if (getPresenter().getResult().isGameFinished()) {
                onTabChanged(2);
            } else {
                leaveGameInMiddle();
            }
            }catch (Exception exception) {
                FirebaseCrashlytics.getInstance().recordException(exception);
                ;}

        }
    }
}

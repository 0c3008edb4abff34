/*
 * Fragment screen where the user picks one of four difficulty levels and sees that level's puzzles
 * in a four-column grid. onCreateView inflates the layout and wires up the four level buttons.
 * onResume and each button tap go through setDifficulty, which highlights the chosen button,
 * records the level and reloads the list. loadPuzzles fetches the puzzles and the user's results
 * from the repository, unlocks the first puzzle if needed and scrolls toward the furthest won
 * puzzle. Views are looked up through a per-view cache that onDestroyView empties.
 */
package ru.velmerex.sort;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import ru.velmerex.sort.core.Analytics;
import ru.velmerex.sort.core.PuzzleListAdapter;
import ru.velmerex.sort.core.PuzzleRepository;
import ru.velmerex.sort.wat.model.DifficultyLevel;
import ru.velmerex.sort.wat.model.Puzzle;
import ru.velmerex.sort.wat.model.UserPuzzleData;

public class DifficultySelectionActivity extends DBFragment implements View.OnClickListener {

    /**
     * Starts at the level returned by selectedLevel; setDifficulty replaces it.
     */
    private DifficultyLevel difficultyLevel = DifficultyLevel.Companion.selectedLevel();
    private PuzzleListAdapter puzzleAdapter;
    /**
     * Found views keyed by id; entries are valid only for the current contentView.
     */
    public Map<Integer,View> viewCache= new LinkedHashMap<Integer, View>();
 /**
  * Root view inflated by onCreateView; findViewByIdCached searches it.
  */
 View contentView;

    private final void loadPuzzles() {
        ArrayList<Puzzle> puzzles = PuzzleRepository.INSTANCE.getPuzzles(difficultyLevel);
        // Ids of the puzzles in list order, used to fetch the user's data for all of them in one
        // call.
        ArrayList<String> puzzleIds = new ArrayList<String>();

        Iterator<Puzzle> it = puzzles.iterator();
        while(it.hasNext()) {
            Puzzle puzzle = it.next();
            puzzleIds.add(puzzle.getId());
        }

        // A puzzle missing from this map is treated like one with zero wins.
        HashMap<String, UserPuzzleData> userData = PuzzleRepository.INSTANCE.getUserPuzzleData(puzzleIds);

        // Position of the furthest won puzzle, used as the scroll target; 0 means no scroll.
        int highestSolved = 0;
        int index = 0;

        for (Puzzle puzzle : puzzles) {
            int nextIndex = index + 1;
            // A locked first puzzle is unlocked both in memory and in the repository, so the unlock
            // persists across reloads.
            if (index == 0 && !puzzle.isPuzzleUnlocked()) {
                puzzle.setPuzzleUnlocked(true);
                PuzzleRepository.INSTANCE.setPuzzleUnlocked(puzzle.getId());
            }

            UserPuzzleData data = userData.get(puzzle.getId());

            // Example with five puzzles where puzzles 0 to 2 are won: highestSolved ends at 2. If
            // the last puzzle is won, index is bumped first, so winning all five gives 5. Winning
            // only puzzle 0 leaves 0, so there is no scroll.
            if (data != null && data.getWinCount() > 0) {
                if (index == puzzles.size() - 1) {
                    index = nextIndex;
                }
                highestSolved = index;
            }
            index = nextIndex;
        }

         // The adapter is rebuilt on every load with the current level and user data.
         puzzleAdapter = new PuzzleListAdapter(puzzles, difficultyLevel, userData, requireActivity());
        RecyclerView rcPuzzle = (RecyclerView) findViewByIdCached(R.id.rvPuzzles);

        rcPuzzle.setAdapter(puzzleAdapter);

        if (highestSolved > 0) {
            // Scrolls smoothly instead of jumping, and only when the grid has a layout manager,
            // which onCreateView sets.
            final RecyclerView.SmoothScroller scroller = new ScrollToPositionScroller(this);
            scroller.setTargetPosition(highestSolved);
            if ( rcPuzzle.getLayoutManager() != null) {
                (rcPuzzle.getLayoutManager()).startSmoothScroll(scroller);
            }
        }

    }
    /**
     * Smooth scroller built on the host activity's context; getTargetPosition simply returns the
     * target set before scrolling starts.
     */
    public static final class ScrollToPositionScroller extends LinearSmoothScroller {
        @Override
        public int getTargetPosition() {

            return super.getTargetPosition();
        }
        public ScrollToPositionScroller(DifficultySelectionActivity activity) {
            super(activity.requireActivity());
        }
    }
    @Override
    public void findView() {

    }

    @Override
    public void onTabChanged(int i) {

    }

    @Override
    public void onDestroyView() {
        // The cached views belong to the destroyed view; a recreated view is looked up afresh.
        viewCache.clear();
        super.onDestroyView();
    }

    private void setDifficulty(DifficultyLevel level) {
        this. difficultyLevel = level;
        // The level is also published through setDisplayLevel; every branch below then reloads the
        // puzzles.
        DifficultyLevel.Companion.setDisplayLevel(level);

        // Only the chosen button gets its selected background; easy and expert use their own
        // unselected drawables, while medium and hard share one.
        if (level == DifficultyLevel.EASY) {
            findViewByIdCached(R.id.tvEasy).setBackgroundResource(R.drawable.easy_bg_selected);
            findViewByIdCached(R.id.tvMedium).setBackgroundResource(R.drawable.difficulty_level_bg);
            findViewByIdCached(R.id.tvHard).setBackgroundResource(R.drawable.difficulty_level_bg);
            findViewByIdCached(R.id.tvExpert).setBackgroundResource(R.drawable.expert_bg);
            loadPuzzles();
        } else if (level == DifficultyLevel.MEDIUM) {
            findViewByIdCached(R.id.tvEasy).setBackgroundResource(R.drawable.easy_bg);
            findViewByIdCached(R.id.tvMedium).setBackgroundResource(R.drawable.difficulty_level_bg_selected);
            findViewByIdCached(R.id.tvHard).setBackgroundResource(R.drawable.difficulty_level_bg);
            findViewByIdCached(R.id.tvExpert).setBackgroundResource(R.drawable.expert_bg);
            loadPuzzles();
        } else if (level == DifficultyLevel.HARD) {
            findViewByIdCached(R.id.tvEasy).setBackgroundResource(R.drawable.easy_bg);
            findViewByIdCached(R.id.tvMedium).setBackgroundResource(R.drawable.difficulty_level_bg);
            findViewByIdCached(R.id.tvHard).setBackgroundResource(R.drawable.difficulty_level_bg_selected);
            findViewByIdCached(R.id.tvExpert).setBackgroundResource(R.drawable.expert_bg);
            loadPuzzles();
        } else {
            // Any level other than EASY, MEDIUM or HARD selects the expert button.
            findViewByIdCached(R.id.tvEasy).setBackgroundResource(R.drawable.easy_bg);
            findViewByIdCached(R.id.tvMedium).setBackgroundResource(R.drawable.difficulty_level_bg);
            findViewByIdCached(R.id.tvHard).setBackgroundResource(R.drawable.difficulty_level_bg);
            findViewByIdCached(R.id.tvExpert).setBackgroundResource(R.drawable.expert_bg_selected);
            loadPuzzles();
        }
    }


   /**
    * Only found views are cached, so a missed id is looked up again on the next call. contentView
    * must already be inflated, which onCreateView does before its first lookup.
    */
   public View findViewByIdCached(int viewId) {
       View cached = viewCache.get(viewId);
       if (cached != null) {
           return cached;
       } else {
           View found = contentView.findViewById(viewId);
           if (found == null) {
               return null;
           } else {
               viewCache.put(viewId, found);
               return found;
           }
       }


    }

    @Override
    public void onClick(@NonNull View view) {
            // Only the four level buttons have this listener, so the default branch handles the
            // expert button.
            switch (view.getId()) {
                case R.id.tvEasy:
                    // Tapping the level that is already chosen does nothing: no analytics event
                    // and no reload.
                    if (difficultyLevel != DifficultyLevel.EASY) {

                        Analytics.INSTANCE.logEvent(
                                "EasyLevelButtonClick",
                                "DifficultySelectionScreen",
                                "EasyLevelButtonClick",
                                "EasyLevelButtonClick");
                        setDifficulty(DifficultyLevel.EASY);
                    }
                    break;
                case R.id.tvMedium:
                    if (difficultyLevel !=DifficultyLevel.MEDIUM) {

                        Analytics.INSTANCE.logEvent(
                                "MediumLevelButtonClick",
                                "DifficultySelectionScreen",
                                "MediumLevelButtonClick",
                                "MediumLevelButtonClick");

                        setDifficulty(DifficultyLevel.MEDIUM);
                    }

                    break;
                case R.id.tvHard:
                    if (difficultyLevel != DifficultyLevel.HARD) {

                        Analytics.INSTANCE.logEvent(
                                "HardLevelButtonClick",
                                "DifficultySelectionScreen",
                                "HardLevelButtonClick",
                                "HardLevelButtonClick");
                        setDifficulty(DifficultyLevel.HARD);
                    }
                    break;

                default:
                    if (difficultyLevel != DifficultyLevel.EXPERT) {

                        Analytics.INSTANCE.logEvent(
                                "ExpertLevelButtonClick",
                                "DifficultySelectionScreen",
                                "ExpertLevelButtonClick",
                                "ExpertLevelButtonClick");
                        setDifficulty(DifficultyLevel.EXPERT);
                    }
                    break;
            }
        }



    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment.
     contentView=inflater.inflate(R.layout.activity_difficulty_selection, container, false);

        // A screen view is logged each time the view is created.
        Analytics.INSTANCE.logScreenView("DifficultySelectionScreen");

        // These first lookups also fill the view cache for this content view.
        RecyclerView rcPuzzle = (RecyclerView) findViewByIdCached(R.id.rvPuzzles);
        // Puzzles are shown four per row.
        GridLayoutManager gridLayoutManager =new GridLayoutManager(requireActivity(),4);

        rcPuzzle.setLayoutManager(gridLayoutManager);
        // setHasFixedSize tells RecyclerView that adapter changes do not change the grid's own
        // size.
        rcPuzzle.setHasFixedSize(true);

        findViewByIdCached(R.id.tvEasy).setOnClickListener(this);

        findViewByIdCached(R.id.tvMedium).setOnClickListener(this);
        findViewByIdCached(R.id.tvHard).setOnClickListener(this);
        findViewByIdCached(R.id.tvExpert).setOnClickListener(this);
return contentView;
    }







    @Override
    public void onResume() {

        super.onResume();
        // Re-applies the stored level so that the highlight and the list reflect progress made
        // while the screen was hidden.
        this.setDifficulty(this.difficultyLevel);
        this.loadPuzzles();
    }
}

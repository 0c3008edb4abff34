/*
 * Feeds a RecyclerView with one row per puzzle, styling each row from the user's saved results and
 * its lock state. onBindViewHolder looks up the puzzle's saved data by id and shows a win style
 * once the puzzle has been won. It then either locks the row or numbers it from 1 and attaches a
 * PuzzleClickListener. A click comes back through the static onPuzzleClicked, which logs an
 * analytics event and calls goPuzzleGamePlayActivity on the host with the puzzle id.
 */
package ru.velmerex.sort.core;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Map;

import ru.velmerex.sort.MainActivity;
import ru.velmerex.sort.R;
import ru.velmerex.sort.wat.model.DifficultyLevel;
import ru.velmerex.sort.wat.model.Puzzle;
import ru.velmerex.sort.wat.model.UserPuzzleData;

public final class PuzzleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row order follows this list; getItemCount and onBindViewHolder both index into it.
     */
    private final List<Puzzle> puzzles;
    private final DifficultyLevel difficulty;
    private final FragmentActivity activity;
    /**
     * Keyed by puzzle id; a missing entry is styled like a puzzle that was never won.
     */
    private final Map<String, UserPuzzleData> userData;

    public PuzzleListAdapter(List<Puzzle> puzzles, DifficultyLevel difficulty,
                             Map<String, UserPuzzleData> userData, FragmentActivity activity) {
        this.puzzles = puzzles;
        this.difficulty = difficulty;
        this.activity = activity;
        this.userData = userData;
        PuzzleImagePaths.INSTANCE.buildImageDirectory(ViewUtils.INSTANCE.getDensityBucket(activity));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.puzzle_row, parent, false);
        return new PuzzleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int index) {
        Puzzle puzzle = puzzles.get(index);
        // The cast relies on onCreateViewHolder creating only PuzzleViewHolder instances.
        PuzzleViewHolder vh = (PuzzleViewHolder) holder;

        UserPuzzleData data = userData.get(puzzle.getId());
        // Both branches set the background and the text colour, because recycled holders would
        // otherwise keep the previous row's style.
        if (data != null && data.getWinCount() > 0) {
            vh.getTitleView().setBackgroundResource(R.drawable.puzzle_bg_win);
            vh.getTitleView().setTextColor(Color.parseColor("#7f4913"));
        } else {
            vh.getTitleView().setBackgroundResource(R.drawable.puzzle_bg);
            vh.getTitleView().setTextColor(Color.parseColor("#6d6d7c"));
        }

        // Locked rows get the lock, an empty title and no click listener.
        if (!puzzle.isPuzzleUnlocked()) {
            vh.getLockIcon().setVisibility(View.VISIBLE);
            vh.getTitleView().setText("");
            vh.getCardView().setOnClickListener(null);
            return;
        }

        // The lock is hidden explicitly for the same recycling reason; index 0 shows the title 1.
        vh.getLockIcon().setVisibility(View.GONE);
        vh.getTitleView().setText(String.valueOf(index + 1));
        vh.getCardView().setOnClickListener(new PuzzleClickListener(this, index, puzzle));
    }

    public static final void onPuzzleClicked(PuzzleListAdapter adapter, int index, Puzzle puzzle, View view) {
        // For index 2 the event name is the difficulty's prefix followed by 3$.
        String eventName = adapter.difficulty.puzzlePrefix() + (index + 1) + "$";
        // After logging, the activity field is cast to MainActivity, so the adapter only works
        // inside that activity.
        Analytics.INSTANCE.logEvent("PuzzleClicked", "PuzzleList", "DifficultySelectionScreen", eventName);
        ((MainActivity) adapter.activity).goPuzzleGamePlayActivity(puzzle.getId());
    }

    @Override
    public int getItemCount() {
        return puzzles.size();
    }

    public static final class PuzzleViewHolder extends RecyclerView.ViewHolder {

        private final ImageView lockIcon;
        private final ConstraintLayout cardView;
        private final TextView titleView;

        public PuzzleViewHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.tv_title);
            this.lockIcon = itemView.findViewById(R.id.iv_Lock);
            this.cardView = itemView.findViewById(R.id.cv_puzzle);
        }

        public final ConstraintLayout getCardView() {
            return this.cardView;
        }

        public final ImageView getLockIcon() {
            return this.lockIcon;
        }

        public final TextView getTitleView() {
            return this.titleView;
        }
    }

}

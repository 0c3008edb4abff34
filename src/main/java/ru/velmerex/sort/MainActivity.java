/*
 * Hosts the whole game as fragments in one activity. On first start it adds the home fragment
 * under the tag HOME. Opening a puzzle hides home and adds a game fragment tagged GAME. Back
 * presses and the home request go to that game fragment when it is a DBFragment. The ad is loaded
 * at creation and shown before each puzzle opens, and the action bar title goes back to the app
 * name whenever the home fragment resumes.
 */
package ru.velmerex.sort;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import ru.velmerex.sort.core.FullscreenActivity;
import ru.velmerex.sort.core.GameSaveStore;
import ru.velmerex.sort.wat.model.PausedGame;

/**
 * The only activity: the home screen and each game are fragments in its content view.
 */
public class MainActivity extends FullscreenActivity {
    /**
     * Every lookup of the home or game fragment uses findFragmentByTag with these tags, so they
     * must match the tags used when the fragments are added.
     */
    private static final String HOME = "home";
    private static final String GAME = "game";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(visibility -> onSystemUiVisibilityChange(this, decorView, visibility));
        AdLoading.getInstance().loadAd(this);
        // Registered with recursive set to false, so only fragments held directly by this manager
        // trigger it; the app name is put back as title each time home resumes.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment fragment) {
                if (fragment instanceof DifficultySelectionActivity) {
                    setActionBarTitle(getString(R.string.app_name));
                }
            }
        }, false);
        // On recreation the fragment manager restores its fragments itself, so adding home again
        // here would stack a second home fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new DifficultySelectionActivity(), HOME)
                    .commit();
        }
    }

    /**
     * Opens the puzzle after the interstitial ad, resuming it when it is the paused game.
     */
    public void goPuzzleGamePlayActivity(String puzzleId) {
        // All of the work below runs in the callback given to open, so the game fragment is added
        // only once that callback is called.
        AdLoading.getInstance().open(() -> {
            PausedGame pausedGame = GameSaveStore.INSTANCE.loadGame(this);
            Bundle arguments = new Bundle();
            arguments.putString(PuzzleGamePlayActivity.Companion.getPuzzleIdKey(), puzzleId);
            // True only when a paused game exists and is for this same puzzle; for example, with
            // easy-2 paused, opening easy-3 starts it fresh.
            arguments.putBoolean(PuzzleGamePlayActivity.Companion.getResumeGameKey(),
                    pausedGame != null && puzzleId.equals(pausedGame.getPuzzleId()));
            arguments.putString("name_fragment", HOME);
            PuzzleGamePlayActivity game = new PuzzleGamePlayActivity();
            game.setArguments(arguments);
            FragmentManager fragmentManager = getSupportFragmentManager();
            // Home is hidden rather than removed, so it keeps its state under its tag; this step
            // needs the HOME fragment to exist.
            fragmentManager.beginTransaction()
                    .hide(fragmentManager.findFragmentByTag(HOME))
                    .add(android.R.id.content, game, GAME)
                    .commit();
        });
    }

    public void showToastError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    public void backToHome() {
        Fragment game = getSupportFragmentManager().findFragmentByTag(GAME);
        // Does nothing when no game fragment is present or it is not a DBFragment.
        if (game instanceof DBFragment) {
            ((DBFragment) game).backToHome(this);
        }
    }

    public void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    @Override
    public void onBackPressed() {
        // A shown game takes the back press itself (its exit dialog); on home, back leaves the app.
        Fragment game = getSupportFragmentManager().findFragmentByTag(GAME);
        if (!(game instanceof DBFragment && ((DBFragment) game).isCheckBack())) {
            super.onBackPressed();
        }
    }
}

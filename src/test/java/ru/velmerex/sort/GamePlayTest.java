/*
 * Robolectric tests of play itself: selecting and pouring between tubes, what a win records and
 * rewards, which puzzle follows a win, and the sounds of pours. Tube contents are lists with the
 * top segment last, as pour(0, 3) shows by taking the final 6 off tube 0.
 */
package ru.velmerex.sort;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

import ru.velmerex.sort.core.GameSaveStore;
import ru.velmerex.sort.core.PuzzleRepository;
import ru.velmerex.sort.core.RewardPointsManager;
import ru.velmerex.sort.core.SoundManager;
import ru.velmerex.sort.wat.model.SettingStatus;
import ru.velmerex.sort.wat.model.SettingType;
import ru.velmerex.sort.wat.model.UserPuzzleData;

@RunWith(RobolectricTestRunner.class)
public class GamePlayTest extends PlayerTestBase {

    @Test
    public void tapsLiftLowerAndPourTheTopRunAsFarAsThereIsRoom() {
        openPuzzle(0);
        assertEquals("Easy 1", title());
        assertEquals(asList(asList(6, 1, 1, 6), asList(5, 5, 6, 6), asList(1, 5, 5, 1), emptyList(), emptyList()), tubes());
        // An empty tube cannot be lifted, so nothing is selected.
        tapTube(3);
        assertEquals(-1, board().getSelectedTube());
        tapTube(0);
        assertEquals(0, board().getSelectedTube());
        // Records how long the lift animation takes, to compare with the lowering.
        long lift = board().getTube(0).getTubeContainerView().animate().getDuration();
        tapTube(0);
        assertEquals(-1, board().getSelectedTube());
        assertEquals("lowering takes as long as lifting", lift, board().getTube(0).getTubeContainerView().animate().getDuration());
        // Tube 1 is full with four segments, so tapping it after lifting tube 2 moves the
        // selection instead of pouring.
        tapTube(2);
        tapTube(1);
        assertEquals("a full target takes the selection", 1, board().getSelectedTube());
        tapTube(1);

        pour(0, 3);
        assertEquals(asList(6, 1, 1), tubes().get(0));
        assertEquals(asList(6), tubes().get(3));
        tapTube(3);
        tapTube(0);
        assertEquals("another top colour takes the selection", 0, board().getSelectedTube());
        tapTube(0);
        assertEquals(asList(6, 1, 1), tubes().get(0));

        // Traced: 1→3 moves both 6s onto the lone 6; 2→4 moves a 1 into the empty tube; 0→4 moves
        // the two 1s onto it; 1→2 moves only one of the two 5s, because tube 2 already holds three
        // segments.
        pour(1, 3);
        pour(2, 4);
        pour(0, 4);
        pour(1, 2);
        assertEquals(asList(5), tubes().get(1));
        assertEquals(asList(1, 5, 5, 5), tubes().get(2));
        // Five pours are counted, including the first one, 0→3.
        assertEquals(5, board().getMoveCount());
    }

    @Test
    public void aWinIsRecordedUnlocksAndRewardsOnceAndTheNextPuzzleLoads() {
        openPuzzle(0);
        // win() returns how many pours the win took, which must be the stored best record.
        int pours = win();
        UserPuzzleData result = PuzzleRepository.INSTANCE.getUserData("easy-1");
        assertEquals(1, result.getWinCount());
        assertEquals(pours, result.getBestMoveRecord());
        // 5 starting undos + 1 for the first win = 6.
        assertEquals(6, RewardPointsManager.INSTANCE.getUndoCount(activity));
        assertEquals("Easy 2", title());

        leaveGame();
        // Back home, cell 0 shows the win background and cell 1 shows its number, which a locked
        // cell leaves empty.
        assertEquals(R.drawable.puzzle_bg_win, shadowOf(cell(0).findViewById(R.id.tv_title).getBackground()).getCreatedFromResId());
        assertEquals("2", ((TextView) cell(1).findViewById(R.id.tv_title)).getText().toString());

        // A second win raises the win count but pays no further undo.
        openPuzzle(0);
        win();
        assertEquals(2, PuzzleRepository.INSTANCE.getUserData("easy-1").getWinCount());
        assertEquals("no second reward", 6, RewardPointsManager.INSTANCE.getUndoCount(activity));
    }

    @Test
    public void afterALevelsLastPuzzleTheNextLevelFollowsAndAfterTheLastLevelHome() {
        GameSaveStore.INSTANCE.setFlag(activity, "PREF_IS_FIRST_GAME_HINT_SHOWN", true);
        PuzzleRepository.INSTANCE.setPuzzleUnlocked("easy-5");
        PuzzleRepository.INSTANCE.setPuzzleUnlocked("expert-5");
        // Restarts so that the home grid is rebuilt with easy-5 and expert-5 unlocked.
        restartApp();
        openPuzzle(4);
        assertEquals("Easy 5", title());
        // Easy 5 is the last puzzle of its level, so the next one is Medium's first, which the win
        // also unlocks.
        win();
        assertEquals("Medium 1", title());
        assertTrue(PuzzleRepository.INSTANCE.getPuzzles(ru.velmerex.sort.wat.model.DifficultyLevel.MEDIUM).get(0).isPuzzleUnlocked());

        leaveGame();
        tap(R.id.tvExpert);
        openPuzzle(4);
        assertEquals("Expert 5", title());
        // After the last puzzle of the last level there is no next puzzle, so the game fragment
        // goes and home shows again with the app title.
        win();
        assertNull(game());
        assertFalse(activity.getSupportFragmentManager().findFragmentByTag("home").isHidden());
        assertEquals("Sort", title());
    }

    /**
     * Reads ShadowSoundPool's playedSounds field through reflection to count how many sounds have
     * played.
     */
    private int soundsPlayed() throws Exception {
        Field played = ShadowSoundPool.class.getDeclaredField("playedSounds");
        played.setAccessible(true);
        return ((List<?>) played.get(shadowOf(SoundManager.soundPool))).size();
    }

    /** Sounds play on a background thread: waits up to a second for the count to settle. */
    private int soundsAfter(Runnable action) throws Exception {
        int before = soundsPlayed();
        action.run();
        Thread.sleep(1000);
        return soundsPlayed() - before;
    }

    @Test
    public void poursAndFilledTubesPlayTheirSoundsWhileSoundIsOn() throws Exception {
        openPuzzle(0);
        assertEquals(1, soundsAfter(() -> pour(2, 4)));
        // Leaves tube 1 with two 5s, so the next pour of tube 2's two 5s fills it with four.
        pour(1, 3);
        assertEquals("a pour that fills a tube adds the fill sound", 2, soundsAfter(() -> pour(2, 1)));
        RewardPointsManager.INSTANCE.setSetting(activity, SettingType.SOUND, SettingStatus.OFF);
        // With sound OFF, even a legal pour of a 1 onto a 1 plays nothing.
        assertEquals(0, soundsAfter(() -> pour(4, 2)));
    }
}

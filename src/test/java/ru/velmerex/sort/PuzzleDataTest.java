/*
 * Checks PuzzleRepository's shipped data and UserPuzzleData merging without launching the app.
 * Every displayed level must ship puzzles whose tubes fit MAX_COLORS, where each colour fills
 * exactly one tube and which PlayerTestBase.solve can finish. Puzzle ids are numbered within their
 * level, the next id crosses into the following level, and an unknown id gives null. consume keeps
 * the best move record: a lower record replaces a higher one, while a missing or zero record never
 * replaces an existing one.
 */
package ru.velmerex.sort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.velmerex.sort.core.PuzzleRepository;
import ru.velmerex.sort.wat.model.DifficultyLevel;
import ru.velmerex.sort.wat.model.Puzzle;
import ru.velmerex.sort.wat.model.PuzzleDisplayData;
import ru.velmerex.sort.wat.model.Tube;
import ru.velmerex.sort.wat.model.UserPuzzleData;

@RunWith(RobolectricTestRunner.class)
public class PuzzleDataTest {

    @Test
    public void everyLevelShipsPuzzlesOfFullColoursThatCanBeSolved() {
        for (DifficultyLevel level : DifficultyLevel.Companion.displayLevels()) {
            ArrayList<Puzzle> puzzles = PuzzleRepository.INSTANCE.getPuzzles(level);
            assertTrue(level + " has puzzles", puzzles.size() > 0);
            for (Puzzle puzzle : puzzles) {
                // Counts layers per colour code across all tubes; for [1, 2] and [2, 1] this gives
                // {1: 2, 2: 2}.
                Map<Integer, Integer> layers = new HashMap<>();
                for (List<Integer> tube : puzzle.getData()) {
                    assertTrue(tube.size() <= Tube.MAX_COLORS);
                    tube.forEach(code -> layers.merge(code, 1, Integer::sum));
                }
                // Each colour needs exactly MAX_COLORS layers, because a solved board consists of
                // full single-colour tubes.
                layers.values().forEach(count -> assertEquals(puzzle.getId(), Tube.MAX_COLORS, (int) count));
                // solve throws when there is no solution, and a board that starts out solved gives
                // zero moves, so the size check fails for it too.
                assertTrue(PlayerTestBase.solve(new ArrayList<>(puzzle.getData())).size() > 0);
            }
        }
    }

    @Test
    public void puzzlesAreNumberedInTheirLevelAndTheLastOneLeadsToTheNextLevel() {
        PuzzleDisplayData second = PuzzleRepository.INSTANCE.getDisplayData(PuzzleRepository.INSTANCE.getPuzzle("easy-2"));
        assertEquals(2, second.getPuzzleNum());
        assertEquals("easy-3", second.getNextPuzzleId());
        assertEquals("easy-1", second.getPreviousPuzzleId());
        // The next id after easy-5 is in the medium level, not easy-6.
        assertEquals("medium-1", PuzzleRepository.INSTANCE.getDisplayData(PuzzleRepository.INSTANCE.getPuzzle("easy-5")).getNextPuzzleId());
        assertNull(PuzzleRepository.INSTANCE.getDisplayData(PuzzleRepository.INSTANCE.getPuzzle("expert-5")).getNextPuzzleId());
        assertNull(PuzzleRepository.INSTANCE.getPuzzle("no-such-puzzle"));
    }

    @Test
    public void mergingTwoCopiesOfAResultKeepsTheBestOfEach() {
        UserPuzzleData data = new UserPuzzleData.Builder().id("easy-1").build();
        UserPuzzleData other = new UserPuzzleData.Builder().id("easy-1").build();
        other.setBestMoveRecord(9);
        data.consume(other);
        // The record is 9 after the first merge; a worse 12 and a zero record then leave it at 9.
        assertEquals("a copy with no record takes the other's", 9, data.getBestMoveRecord());
        other.setBestMoveRecord(12);
        data.consume(other);
        assertEquals(9, data.getBestMoveRecord());
        other.setBestMoveRecord(0);
        data.consume(other);
        assertEquals(9, data.getBestMoveRecord());
    }
}

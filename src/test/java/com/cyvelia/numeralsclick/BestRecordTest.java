/*
 * Robolectric tests for the BestRecord screen, all checked through its toolbar and the text of its
 * list view. They cover the toolbar title and subtitle, fifteen zero ranks on a fresh start, a
 * time that PlayGame saved on pause appearing once BestRecord resumes, and a record file shorter
 * than fifteen doubles still rendering.
 */
package com.cyvelia.numeralsclick;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BestRecordTest {

    /**
     * Returns the ranked list as plain text, which is the only view the list checks compare.
     */
    static String list(BestRecord best) {
        return ((TextView) best.findViewById(R.id.bestRecordTVList)).getText().toString();
    }

    @Test
    public void startsWithItsToolbarAndFifteenEmptyRanks() {
        BestRecord best = Robolectric.buildActivity(BestRecord.class).setup().get();
        best.getSupportActionBar().setSubtitle("set through the action bar");
        Toolbar toolbar = best.findViewById(R.id.toolbar);
        assertEquals("Best Record", toolbar.getTitle().toString());
        assertEquals("set through the action bar", toolbar.getSubtitle().toString());
        StringBuilder expected = new StringBuilder();
        // Ranks 1 to 9 get two leading spaces so they line up with 10 to 15, and no newline
        // follows rank 15; an empty slot prints as 0, so rank 3 gives "  3. 0".
        for (int rank = 1; rank <= 15; rank++) expected.append(rank < 10 ? "  " : "").append(rank).append(". 0").append(rank < 15 ? "\n" : "");
        assertEquals(expected.toString(), list(best));
    }

    @Test
    public void showsOnResumeARoundThatPlayGameSaved() {
        // BestRecord is set up and then paused first, so that the later resume() has to re-read
        // the records PlayGame writes when it pauses.
        ActivityController<BestRecord> best = Robolectric.buildActivity(BestRecord.class).setup().pause();
        ActivityController<PlayGame> game = Robolectric.buildActivity(PlayGame.class).setup();
        PlayGameTest.playRound(game.get(), 12.3456);
        game.pause();
        String list = list(best.resume().get());
        // 12.3456 shows as 12.35, so the list rounds to two decimals; the 18 characters are
        // exactly the first two lines, 11 plus 7.
        assertEquals("  1. 12.35\n  2. 0\n", list.substring(0, 18));
        assertEquals(15, list.split("\n").length);
    }

    @Test
    public void aFileShorterThanFifteenDoublesDoesNotCrash() throws Exception {
        PlayGameTest.writeRecords(9.5, 11.0);
        BestRecord best = Robolectric.buildActivity(BestRecord.class).setup().get();
        // Only the two stored times are listed, with no zero ranks padded after them; 11.0 prints
        // as 11, so trailing zeros are dropped.
        assertEquals("  1. 9.5\n  2. 11", list(best));
    }
}

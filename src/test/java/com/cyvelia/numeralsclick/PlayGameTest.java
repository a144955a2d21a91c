/*
 * Robolectric tests for PlayGame, a 25-button board whose letters are clicked from A to Z against
 * a clock, and for the record file it writes. Static helpers find buttons by the resource names
 * playGameBtn1 to playGameBtn25, play a round, and read or write the record file as raw doubles;
 * BestRecordTest reuses them. Tests set game.fTime just before the last click so the finishing
 * time is fixed, and tick() lets the live clock run. Records reach the file only when the activity
 * pauses, so every save check pauses the controller first.
 */
package com.cyvelia.numeralsclick;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PlayGameTest {

    /**
     * Looks each button up by its resource name at run time, so numbers outside 1 to 25 find no
     * button.
     */
    static Button board(PlayGame game, int number) {
        return game.findViewById(game.getResources().getIdentifier("playGameBtn" + number, "id", game.getPackageName()));
    }

    /** The one visible board button that shows the letter, as a player would find it. */
    static Button visible(PlayGame game, String letter) {
        // Failing on a second match makes every lookup also prove that a letter shows at most once
        // among the visible buttons.
        Button found = null;
        for (int i = 1; i <= 25; i++) {
            Button b = board(game, i);
            if (b.getVisibility() == View.VISIBLE && b.getText().toString().equals(letter)) {
                assertEquals("one " + letter, null, found);
                found = b;
            }
        }
        assertNotNull(letter, found);
        return found;
    }

    static int visibleCount(PlayGame game) {
        int count = 0;
        // Hidden buttons are skipped, so after a win this counts only the message letters left on
        // the board.
        for (int i = 1; i <= 25; i++) if (board(game, i).getVisibility() == View.VISIBLE) count++;
        return count;
    }

    static String texts(PlayGame game) {
        StringBuilder s = new StringBuilder();
        // Hidden buttons are included and kept in board order, so string index 0 is playGameBtn1;
        // the substring checks on TOP and ONE rely on this.
        for (int i = 1; i <= 25; i++) s.append(board(game, i).getText());
        return s.toString();
    }

    static String sortedLetters(PlayGame game) {
        // Sorting removes the layout order, so a test can check which letters are on the board
        // wherever they sit.
        char[] letters = texts(game).toCharArray();
        Arrays.sort(letters);
        return new String(letters);
    }

    /** Clicks A to Y, then Z with the clock set to the given finishing time. */
    static void clickAToZ(PlayGame game, double time) {
        // visible() asserts that each letter is shown exactly once before it is clicked, so a
        // board that fails to reveal a later letter fails here.
        for (char c = 'A'; c <= 'Y'; c++) visible(game, String.valueOf(c)).performClick();
        // Setting fTime between the clicks on Y and Z fixes the recorded time without waiting on
        // the real clock; the Z click then ends the round with this value.
        game.fTime = time;
        visible(game, "Z").performClick();
    }

    static void playRound(PlayGame game, double time) {
        // Start must be pressed first, because clicks on the board before it do nothing.
        game.findViewById(R.id.playGameStartReset).performClick();
        clickAToZ(game, time);
    }

    static File recordFile() {
        Context app = RuntimeEnvironment.getApplication();
        // The file lives in the app's files directory under a name taken from a string resource.
        return new File(app.getFilesDir(), app.getString(R.string.file_name_record_list));
    }

    static void writeRecords(double... records) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(recordFile()))) {
            // DataOutputStream writes each double as 8 big-endian bytes, the layout readRecords
            // expects.
            for (double r : records) out.writeDouble(r);
        }
    }

    static double[] readRecords() throws IOException {
        // The array is sized from the file length at 8 bytes per double, so a short file yields
        // only the values it holds and a trailing partial value is ignored.
        double[] records = new double[(int) (recordFile().length() / 8)];
        try (DataInputStream in = new DataInputStream(new FileInputStream(recordFile()))) {
            for (int i = 0; i < records.length; i++) records[i] = in.readDouble();
        }
        return records;
    }

    static void tick() throws InterruptedException {
        // The 100 ms sleep lets time pass for the running clock, and idle() then runs whatever the
        // main looper has queued.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startsWithEachLetterAToYOnceAndTheClockAtZero() {
        PlayGame game = Robolectric.buildActivity(PlayGame.class).setup().get();
        assertEquals("ABCDEFGHIJKLMNOPQRSTUVWXY", sortedLetters(game));
        assertEquals("0", ((TextView) game.findViewById(R.id.playGameTvSecond)).getText().toString());
    }

    @Test
    public void playsARoundAndRestarts() throws Exception {
        ActivityController<PlayGame> controller = Robolectric.buildActivity(PlayGame.class).setup();
        PlayGame game = controller.get();
        TextView clock = game.findViewById(R.id.playGameTvSecond);
        Button startReset = game.findViewById(R.id.playGameStartReset);

        visible(game, "A").performClick();
        visible(game, "A"); // before Start a click does nothing

        startReset.performClick();
        // Start hides itself while a round is running.
        assertEquals(View.INVISIBLE, startReset.getVisibility());
        tick();
        assertNotEquals("0", clock.getText().toString());

        visible(game, "B").performClick();
        visible(game, "B"); // a wrong letter stays
        for (char c = 'A'; c <= 'Y'; c++) visible(game, String.valueOf(c)).performClick();
        // After A to Y only one button is left on view, the Z that the next line clicks.
        assertEquals(1, visibleCount(game));
        visible(game, "Z").performClick();
        assertEquals(9, visibleCount(game)); // TOP, ONE and WIN on an empty record list
        assertEquals("WIN", "" + board(game, 12).getText() + board(game, 13).getText() + board(game, 14).getText());
        assertEquals(View.VISIBLE, startReset.getVisibility());
        assertEquals("Restar", startReset.getText().toString());
        String stopped = clock.getText().toString();
        tick();
        // Once Z is clicked the clock text no longer changes.
        assertEquals(stopped, clock.getText().toString());

        double first = game.fTime;
        startReset.performClick();
        // Restart sets fTime back to 0 and refills all 25 buttons with A to Y.
        assertEquals(0, game.fTime, 0);
        assertEquals(25, visibleCount(game));
        assertEquals("ABCDEFGHIJKLMNOPQRSTUVWXY", sortedLetters(game));
        // Finishing one second slower puts this run at rank 2 behind the first, which
        // readRecords()[1] checks after pause saves the file.
        clickAToZ(game, first + 1);
        controller.pause();
        assertEquals(first + 1, readRecords()[1], 0);

        startReset.performClick();
        // A round is started and the activity is then destroyed mid-round; two ticks must leave
        // fTime unchanged, proving the timer stops with the screen.
        controller.stop().destroy();
        tick();
        double left = game.fTime;
        tick();
        assertEquals("no clock after the screen is gone", left, game.fTime, 0);
    }

    @Test
    public void ranksATimeBetweenRecordsAndSavesAllFifteenOnPause() throws IOException {
        // Fifteen values fill every rank; zeros mark empty slots, which rank after any real time.
        writeRecords(12.3, 15.0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        ActivityController<PlayGame> controller = Robolectric.buildActivity(PlayGame.class).setup();
        playRound(controller.get(), 14.2);
        assertEquals(3, visibleCount(controller.get())); // WIN alone, no TOP ONE
        controller.pause();
        // 14.2 goes between 12.3 and 15.0, the rest shift down one and the last zero drops, so the
        // file keeps exactly 15 doubles.
        assertArrayEquals(new double[] {12.3, 14.2, 15.0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, readRecords(), 0);
    }

    @Test
    public void aFileCutShortKeepsItsTimesAndIsSavedWhole() throws IOException {
        // Only two doubles are written; PlayGame must pad the missing thirteen ranks with 0 and
        // save all fifteen on pause even without a round played.
        writeRecords(12.3, 15.0);
        Robolectric.buildActivity(PlayGame.class).setup().pause();
        assertArrayEquals(new double[] {12.3, 15.0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, readRecords(), 0);
    }

    @Test
    public void aNewFirstPlaceShowsTopOneAndDropsTheFifteenth() throws IOException {
        // A full list from 10 to 24, which a time of 5.0 beats at every rank.
        writeRecords(10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24);
        ActivityController<PlayGame> controller = Robolectric.buildActivity(PlayGame.class).setup();
        playRound(controller.get(), 5.0);
        String texts = texts(controller.get());
        // TOP spans buttons 1 to 3 and ONE buttons 8 to 10.
        assertEquals("TOP", texts.substring(0, 3));
        assertEquals("ONE", texts.substring(7, 10));
        controller.pause();
        // 24, the fifteenth time, falls off so that the list stays at 15.
        assertArrayEquals(new double[] {5, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23}, readRecords(), 0);
    }
}

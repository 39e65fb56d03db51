package com.brinotro.euchrecardclassic;

import static com.brinotro.euchrecardclassic.TrickPlayTest.saved;
import static com.brinotro.euchrecardclassic.TrickPlayTest.table;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RoundEndTest {

    // South ordered up hearts and North and South took the first four tricks; South leads the last
    // with A♥, which takes it.
    private static Table lastTrick(int northSouthScore) throws InterruptedException {
        Table t = table(saved("Easy,10,ChoosingTrickCard,1,3,0,0,H,0,TH,1,0,0", "", "0,0,JH:0,2,JD:2,2,KH:2,0,QH:",
                "2," + northSouthScore + ",AH_", "0,0,9C_", "2,0,9S_", "0,0,9D_"));
        t.tap(t.game().cardDeck.CardFromCardID("AH"));
        t.idle(5000);
        return t;
    }



    // After the fifth trick the result panel shows the march (+2), and OK deals the next
    // round with the next dealer.
    @Test
    public void roundResultShowsPointsAndOkDealsNextRound() throws Exception {
        Table t = lastTrick(0);
        Game g = t.game();
        assertTrue(t.<Boolean>field("isRoundResultViewVisible"));
        assertEquals("Round 1", t.text(R.id.round_result_view_top_line));
        assertEquals("+2", t.text(R.id.round_result_view_roundscore_northsouth));
        assertEquals("+0", t.text(R.id.round_result_view_roundscore_eastwest));

        Button undo = t.field("undoButton");
        assertTrue(undo.isEnabled());
        t.click("OK");
        // Undo at the round result goes back a trick; once the next round is dealt it is gone.
        assertFalse(undo.isEnabled());
        t.idle(1000);
        assertEquals("2", t.text(R.id.scoreboard_score_northsouth));
        assertEquals(0, g.dealerIndex);
        assertEquals(2, g.roundNumber);
        for (Player p : g.players) {
            assertEquals(5, p.cards.size());
        }
    }

    // The march takes North-South from 9 to 11 of 10; OK ends the game with the game-over
    // panel, the win is counted, and the menu comes back.
    @Test
    public void reachingWinningScoreEndsGameAndCountsWin() throws Exception {
        Table t = lastTrick(9);
        t.click("OK");
        t.idle(1000);
        assertEquals(View.VISIBLE, t.activity.findViewById(R.id.game_over).getVisibility());
        assertEquals("You won!", t.text(R.id.game_over_view_top_line));
        assertEquals("vs the Easy Players", t.text(R.id.game_over_view_bottom_line));
        assertEquals("1", Table.setting("Stats_Easy_Wins"));
        assertEquals("0", Table.setting("Stats_Easy_Losses"));
        assertEquals("1", Table.setting("GamesPlayedUntilReviewRequest"));
        assertEquals("", Table.setting("CurrentGame"));

        t.idle(8000);
        assertTrue(t.<Boolean>field("isMainMenuVisible"));
        assertEquals(View.GONE, t.activity.findViewById(R.id.game_over).getVisibility());
    }

    // The other side: a game resumed at its last round result, East-West at the winning
    // score, ends as a loss against the Pro players.
    @Test
    public void eastWestReachingWinningScoreCountsLoss() throws Exception {
        Table t = table(saved("Pro,10,AcceptingRoundScores,1,3,0,0,H,1,TH,1,0,0", "",
                "0,1,JH:1,1,JD:1,1,KH:1,3,QH:3,3,AH:\n0_2,", "0,0,", "3,10,", "0,0,", "2,0,"));
        t.click("OK");
        t.idle(1000);
        assertEquals("You lost.", t.text(R.id.game_over_view_top_line));
        assertEquals("vs the Pro Players", t.text(R.id.game_over_view_bottom_line));
        assertEquals("1", Table.setting("Stats_Pro_Losses"));
        assertEquals("0", Table.setting("Stats_Pro_Wins"));
    }

    // Scoring: 1 for three or four tricks, 2 for all five, 4 for all five alone, 2 for a
    // euchre; South's order-ups, declarations and lone hands are counted for the statistics.
    @Test
    public void roundScoring() throws Exception {
        Table t = table(saved("Standard,10,AcceptingRoundScores,1,3,0,0,H,0,TH,1,0,0", "", "",
                "0,0,", "0,0,", "0,0,", "0,0,"));
        Game g = t.game();
        int[][] cases = {
            // declarer, seat sitting out (-1: none), ordered up, North-South tricks, points NS, EW
            {0, -1, 1, 3, 1, 0},
            {0, -1, 1, 5, 2, 0},
            {0, -1, 1, 2, 0, 2},
            {0, 2, 0, 5, 4, 0},
            {2, 0, 1, 4, 1, 0},
            {1, 3, 1, 0, 0, 4},
            {3, -1, 0, 3, 2, 0},
        };
        for (int[] c : cases) {
            g.declarerIndex = c[0];
            g.isGoingAlone = c[1] >= 0;
            g.goingAloneSkippedPlayerIndex = c[1];
            g.isOrderedUp = c[2] == 1;
            g.players.get(0).currentRoundTricksTaken = c[3];
            g.players.get(1).currentRoundTricksTaken = 5 - c[3];
            t.activity.FinishRound();
            assertArrayEquals(Arrays.toString(c), new int[] {c[4], c[5]}, g.roundScores.get(g.roundScores.size() - 1));
        }
        assertEquals(10, g.players.get(0).gameScore);
        assertEquals(6, g.players.get(1).gameScore);
        String[] counts = {"Order_Up_Count", "3", "Order_Up_AtLeast3", "2", "Order_Up_All5", "1",
                "Declare_Count", "1", "Declare_All5", "1", "GoAlone_Count", "1", "GoAlone_All5", "1"};
        for (int i = 0; i < counts.length; i += 2) {
            assertEquals(counts[i], counts[i + 1], Table.setting("Stats_Standard_" + counts[i]));
        }
    }

    // The game's end fades the player names out: a name faded out while it still fades in asks for no
    // more frames once it is hidden.
    @Test
    public void nameFadedOutWhileFadingInStopsRedrawing() {
        CardsCanvasText name = new CardsCanvasText("North", 100, 100, 20, 1000, 500);
        name.AnimateDisappear(1100, 500);
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        assertTrue(name.Draw(canvas, new Paint(), 1300));
        assertFalse(name.Draw(canvas, new Paint(), 1700));
    }
}

/*
 * Drives MainActivity from a stored Easy game that sits at its round-score prompt, and checks
 * three things around the end of a round: the scoreboard widening and narrowing on touch, the
 * review request after a set number of played games, and the interstitial ad shown between rounds.
 * Each step builds a game with roundScored, then taps views and runs the main looper for fixed
 * times so that animations and delayed steps finish. Settings written by one Table stay in the
 * settings database for the next Table in the same test, so later steps rely on counters stored by
 * earlier ones.
 */
package com.brinotro.euchrecardclassic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScoreboardAndReviewTest {

    /** Stores an Easy game whose round has just been scored (South's team took every trick) and starts it. */
    private static Table roundScored(int southScore, int eastWestScore, String... settings) {
        Game g = new Game(Skill.Easy, 10);
        // At this stage the resumed activity shows the round scores with an "OK" button, which the
        // tests click.
        g.stage = Stage.AcceptingRoundScores;
        g.roundNumber = 2;
        // Five results, each taken by player 0, so South's side took every trick of the round.
        for (int i = 0; i < 5; i++) {
            TrickResult r = new TrickResult();
            r.trickTaker = g.players.get(0);
            r.highestCard = g.cardDeck.CardFromCardID("AS");
            g.trickResults.add(r);
        }
        // Two rows in roundScores give the expanded scoreboard its two round columns.
        g.roundScores.add(new int[] {0, eastWestScore});
        g.roundScores.add(new int[] {southScore, 0});
        // With 10 passed to the constructor, a score of 10 here ends the game once "OK" is
        // clicked, while 2 or 4 lets play go on to round 3.
        g.players.get(0).gameScore = southScore;
        g.players.get(1).gameScore = eastWestScore;
        // Stores the setting pairs, then the game as CurrentGame, and starts a new activity that
        // resumes it.
        return Table.resume(g, settings);
    }


    // A touch on the scoreboard widens it with a column per round; another narrows it.
    @Test
    public void touchOnScoreboardExpandsAndContractsIt() {
        Table t = roundScored(2, 2);
        ScoreBoard scoreboard = t.activity.findViewById(R.id.scoreboard_view);
        int[] at = new int[2];
        scoreboard.getLocationInWindow(at);
        float dp = t.activity.getResources().getDisplayMetrics().density;
        int contracted = scoreboard.getWidth();
        // The contracted width is 154 dp, whatever the number of rounds.
        assertEquals((int) (154 * dp), contracted);

        // Touch 20 dp inside the scoreboard's top-left corner, in window coordinates.
        t.touch(at[0] + 20 * dp, at[1] + 20 * dp);
        t.idle(1000);
        assertTrue(scoreboard.IsExpanded);
        assertEquals(2, ((LinearLayout) t.activity.findViewById(R.id.scoreboard_round_scores_layout)).getChildCount());
        // Expanded width is 165 dp plus 56 dp per round column: with two rounds, 165 + 112 = 277
        // dp.
        assertEquals((int) (165 * dp + 2 * 56 * dp), scoreboard.getWidth());

        t.touch(at[0] + 20 * dp, at[1] + 20 * dp);
        t.idle(1000);
        assertFalse(scoreboard.IsExpanded);
        assertEquals(contracted, scoreboard.getWidth());
    }

    // The game that reaches the review threshold asks for a review; "rate" opens the store
    // page and no request follows; "no, thanks" stops the requests too.
    @Test
    public void reviewRequestAfterThresholdGames() {
        // South reaches 10, so this game ends; 9000 ms covers the end-of-game steps before the
        // main menu shows.
        Table t = roundScored(10, 4, "GamesPlayedUntilReviewRequest", "1");
        t.click("OK");
        t.idle(9000);
        assertEquals(View.VISIBLE, t.activity.findViewById(R.id.menu_main).getVisibility());
        // The counter stored as 1 is now 2, and no dialog shows at that count.
        assertEquals("2", Table.setting("GamesPlayedUntilReviewRequest"));
        assertEquals("1", Table.setting("Stats_Easy_Wins"));
        assertNull(ShadowDialog.getLatestDialog());

        // East-West reach 10: a loss for South still counts as a played game, and at a count of 3
        // the dialog shows.
        t = roundScored(4, 10);
        t.click("OK");
        t.idle(9000);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button is "rate", which starts a view intent for the app's store page.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        t.idle(100);
        Intent intent = shadowOf(t.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("market://details?id=" + t.activity.getPackageName()), intent.getData());

        // Clearing the latest dialog lets the later null check see only dialogs from the next
        // game.
        ShadowDialog.reset();
        t = roundScored(10, 0);
        t.click("OK");
        t.idle(9000);
        // The counter goes on to 4, yet after "rate" no dialog follows.
        assertEquals("4", Table.setting("GamesPlayedUntilReviewRequest"));
        assertNull(ShadowDialog.getLatestDialog());

        // A threshold of 3 is below the stored count of 4, so the dialog shows again.
        t = roundScored(10, 0, "GamesPlayedUntilReviewRequestThreshold", "3");
        t.click("OK");
        t.idle(9000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // After "no, thanks" no activity is started, and the stored threshold becomes -1.
        t.idle(100);
        assertNull(shadowOf(t.activity).getNextStartedActivity());
        assertEquals("-1", Table.setting("GamesPlayedUntilReviewRequestThreshold"));
    }

    // With ads on, the round's end shows the interstitial and its dismissal deals the next
    // round; a long press on the settings title turns ads off (the round goes on without one) and on.
    @Test
    public void adBetweenRoundsAndLongPressTogglesAds() {
        Table t = roundScored(2, 4);
        // The activity's ad object, read by reflection, is compared by identity below.
        Object ad = t.field("mInterstitialAd");
        assertNotNull(ad);
        t.click("OK");
        t.idle(3000);
        // A different object after the round shows that the ad was shown and replaced.
        assertNotSame(ad, t.field("mInterstitialAd"));
        assertEquals(3, t.game().roundNumber);

        t.click(R.id.menu_button);
        t.click(R.id.settingsButton);
        assertTrue(t.activity.findViewById(R.id.menu_settings_title).performLongClick());
        assertFalse(t.<Boolean>field("settingShowAds"));
        assertEquals("0", Table.setting("ShowAds"));
        // A red settings title marks ads as off.
        assertEquals(0xffff0000, ((ColorDrawable) t.activity.findViewById(R.id.menu_settings_title).getBackground()).getColor());

        // The new activity reads ShowAds "0" from storage, so no ad is shown and the object stays
        // the same.
        t = roundScored(2, 4);
        ad = t.field("mInterstitialAd");
        t.click("OK");
        t.idle(3000);
        assertSame(ad, t.field("mInterstitialAd"));
        assertEquals(3, t.game().roundNumber);

        t.activity.findViewById(R.id.menu_settings_title).performLongClick();
        assertTrue(t.<Boolean>field("settingShowAds"));
        assertEquals("1", Table.setting("ShowAds"));
    }
}

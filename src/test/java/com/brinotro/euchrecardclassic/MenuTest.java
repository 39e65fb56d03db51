/*
 * Drives MainActivity under Robolectric through the Table helper: it clicks views by id or by
 * label, advances the clock with idle, and reads activity fields by name to check what the menus
 * show. The statistics test writes its counts as settings with Table.store before the Table is
 * built, and after the reset it reads them back with Table.setting.
 */
package com.brinotro.euchrecardclassic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    // During a game the menu button brings the main menu up with its close X; X closes it.
    @Test
    public void menuButtonOpensMainMenuAndXClosesIt() {
        // A new Table shows the main menu first; Start a Game then Easy begins a round, and the
        // idle lets its opening steps run before the menu state is read.
        Table t = new Table();
        t.click(R.id.startAGameButton);
        t.click("Easy");
        t.idle(1000);
        assertFalse(t.<Boolean>field("isMainMenuVisible"));
        assertEquals(View.VISIBLE, t.activity.findViewById(R.id.menu_button).getVisibility());

        t.click(R.id.menu_button);
        assertTrue(t.<Boolean>field("isMainMenuVisible"));
        assertEquals(View.VISIBLE, t.activity.findViewById(R.id.menu_main).getVisibility());
        assertEquals(View.VISIBLE, t.activity.findViewById(R.id.menu_main_close_button).getVisibility());

        t.click(R.id.menu_main_close_button);
        assertFalse(t.<Boolean>field("isMainMenuVisible"));
        // Closing the menu leaves the menu button shown, so the menu can be opened again.
        assertTrue(t.<Boolean>field("isMenuButtonVisible"));
    }


    // The statistics card shows the stored counts and rates; Reset asks, then zeroes them.
    @Test
    public void statisticsShowStoredCountsAndResetAfterConfirm() {
        // Easy has 3 wins and 1 loss, and Pro has 0 and 4; Standard has no games stored, so its
        // cells stay empty rather than showing 0.
        String[][] stored = {
                {"Stats_Easy_Wins", "3"}, {"Stats_Easy_Losses", "1"},
                {"Stats_Pro_Wins", "0"}, {"Stats_Pro_Losses", "4"},
                {"Stats_Standard_Order_Up_Count", "4"}, {"Stats_Standard_Order_Up_AtLeast3", "3"},
                {"Stats_Standard_Order_Up_All5", "1"}, {"Stats_Pro_Declare_Count", "2"},
                {"Stats_Pro_Declare_AtLeast3", "1"}, {"Stats_Easy_GoAlone_Count", "1"},
                {"Stats_Easy_GoAlone_All5", "1"}};
        for (String[] s : stored) {
            Table.store(s[0], s[1]);
        }
        Table t = new Table();
        t.click(R.id.statisticsButton);
        assertEquals(View.VISIBLE, t.activity.findViewById(R.id.menu_statistics).getVisibility());

        assertEquals("4", t.text(R.id.stats_games_played_easy));
        assertEquals("", t.text(R.id.stats_games_played_standard));
        // Totals add across skills: 4 + 4 = 8 games and 3 wins, so the win rate is 3 of 8, or
        // 37.5%, shown rounded as 38%.
        assertEquals("8", t.text(R.id.stats_games_played_total));
        assertEquals("3", t.text(R.id.stats_wins_total));
        assertEquals("75%", t.text(R.id.stats_win_percent_easy));
        assertEquals("0%", t.text(R.id.stats_win_percent_pro));
        assertEquals("38%", t.text(R.id.stats_win_percent_total));
        // Each rate divides by its own count: 3 of 4 order-ups took three tricks (75%), 1 of 4
        // took all five (25%), and 1 of 2 declarations took three (50%).
        assertEquals("75%", t.text(R.id.stats_orderup_atleast3_standard));
        assertEquals("25%", t.text(R.id.stats_orderup_all5_total));
        assertEquals("50%", t.text(R.id.stats_declare_atleast3_pro));
        assertEquals("0%", t.text(R.id.stats_declare_all5_total));
        assertEquals("100%", t.text(R.id.stats_goalone_all5_easy));
        // The one lone hand took all five yet shows 0% for at least three, because that count is
        // kept apart and no value for it is stored.
        assertEquals("0%", t.text(R.id.stats_goalone_atleast3_total));

        t.click("Reset Statistics");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(t.activity.getString(android.R.string.yes), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // No leaves every count in place.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        t.idle(100);
        assertEquals("8", t.text(R.id.stats_games_played_total));

        t.click("Reset Statistics");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        t.idle(100);
        for (int id : new int[] {R.id.stats_games_played_total, R.id.stats_win_percent_easy,
                R.id.stats_orderup_atleast3_standard, R.id.stats_declare_atleast3_pro, R.id.stats_goalone_all5_easy}) {
            // After Yes every cell is empty again, as with no games played, and each stored key
            // reads 0.
            assertEquals("", t.text(id));
        }
        for (String[] s : stored) {
            assertEquals(s[0], "0", Table.setting(s[0]));
        }

        t.click("X");
        assertTrue(t.activity.findViewById(R.id.statisticsButton).isEnabled());
    }

    // The rules card opens from the main menu and its X closes it.
    @Test
    public void rulesCardOpensAndCloses() {
        Table t = new Table();
        t.click(R.id.rulesButton);
        assertEquals(View.VISIBLE, t.activity.findViewById(R.id.menu_rules).getVisibility());
        assertFalse(t.activity.findViewById(R.id.rulesButton).isEnabled());

        t.click("X");
        t.idle(1000);
        assertEquals(View.GONE, t.activity.findViewById(R.id.menu_rules).getVisibility());
        assertTrue(t.activity.findViewById(R.id.rulesButton).isEnabled());
    }
}

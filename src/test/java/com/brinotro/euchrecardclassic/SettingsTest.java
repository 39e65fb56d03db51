/*
 * Checks that each settings control sets its activity field and stored value at once, and that a
 * new MainActivity restores both the controls and the fields. Entry i of SWITCHES, SWITCH_KEYS,
 * SWITCH_FIELDS and SWITCHED describes one switch, and entry i of the five spinner arrays
 * describes one spinner, so their order and lengths must stay matched.
 */
package com.brinotro.euchrecardclassic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static final int[] SWITCHES = {R.id.settingShowHintButtonSwitch, R.id.settingShowUndoButtonSwitch,
            R.id.settingSortCardsLefToRightSwitch, R.id.settingStickTheDealerSwitch, R.id.settingGoUnderSwitch};
    private static final String[] SWITCH_KEYS = {"Hints", "Undo", "SortLeftToRight", "StickTheDealer", "GoUnder"};
    private static final String[] SWITCH_FIELDS = {"settingShowHintButton", "settingShowUndoButton",
            "settingSortCardsLeftToRight", "settingStickTheDealer", "settingGoUnder"};
    /**
     * Values after a single click from a fresh start: the first four switches start on and Go
     * Under starts off.
     */
    private static final boolean[] SWITCHED = {false, false, false, false, true};
    private static final int[] SPINNERS = {R.id.settingWinningScoreSpinner, R.id.settingPartnerStrategySpinner,
            R.id.settingOrderUpSpeedSpinner, R.id.settingTrickTakingSpeedSpinner, R.id.settingPreferredDifficultySpinner};
    private static final String[] SPINNER_KEYS = {"WinningScore", "PartnerStrategy", "OrderingUpSpeed", "TrickSpeed", "PreferredSkill"};
    private static final String[] SPINNER_FIELDS = {"winningScore", "settingPartnerStrategy",
            "settingOrderingUpSpeed", "settingTrickTakingSpeed", "settingPreferredDifficulty"};
    /**
     * Spinner positions; VALUES holds the field values they give, which differ only for the
     * winning score, where position 0 gives 5.
     */
    private static final int[] CHOSEN = {0, 2, 1, 2, 3};
    private static final int[] VALUES = {5, 2, 1, 2, 3};

    // Every switch, spinner, a board colour and a card back apply at once, are stored under
    // their keys, and are the same in a new MainActivity.
    @Test
    public void settingsApplyAtOnceAreStoredAndComeBack() {
        Table t = new Table();
        t.click(R.id.settingsButton);
        for (int i = 0; i < SWITCHES.length; i++) {
            t.click(SWITCHES[i]);
            assertEquals(SWITCH_FIELDS[i], SWITCHED[i], t.<Boolean>field(SWITCH_FIELDS[i]));
        }
        for (int i = 0; i < SPINNERS.length; i++) {
            ((Spinner) t.activity.findViewById(SPINNERS[i])).setSelection(CHOSEN[i]);
            // Running the looper lets the spinner's selection listener run before the field is
            // read.
            t.idle(100);
            assertEquals(SPINNER_FIELDS[i], VALUES[i], (int) t.<Integer>field(SPINNER_FIELDS[i]));
        }
        t.click(R.id.board_color_highlight_blue);
        t.click(R.id.card_color_red);
        assertBoardBlueAndCardsRed(t);

        for (int i = 0; i < SWITCHES.length; i++) {
            assertEquals(SWITCH_KEYS[i], SWITCHED[i] ? "1" : "0", Table.setting(SWITCH_KEYS[i]));
        }
        for (int i = 0; i < SPINNERS.length; i++) {
            assertEquals(SPINNER_KEYS[i], String.valueOf(VALUES[i]), Table.setting(SPINNER_KEYS[i]));
        }
        // The codes stored for the blue board and the red card back.
        assertEquals("4", Table.setting("BoardColor"));
        assertEquals("2", Table.setting("CardColor"));

        // The card-back bitmap is static; clearing it makes the new activity load its own, so the
        // check below cannot pass on the first activity's bitmap.
        CardView.cardBackBitmap = null;
        // A second activity reads the same settings database.
        Table again = new Table();
        for (int i = 0; i < SWITCHES.length; i++) {
            assertEquals(SWITCH_KEYS[i], SWITCHED[i], ((Checkable) again.activity.findViewById(SWITCHES[i])).isChecked());
            assertEquals(SWITCH_FIELDS[i], SWITCHED[i], again.<Boolean>field(SWITCH_FIELDS[i]));
        }
        for (int i = 0; i < SPINNERS.length; i++) {
            assertEquals(SPINNER_KEYS[i], CHOSEN[i], ((Spinner) again.activity.findViewById(SPINNERS[i])).getSelectedItemPosition());
            assertEquals(SPINNER_FIELDS[i], VALUES[i], (int) again.<Integer>field(SPINNER_FIELDS[i]));
        }
        assertBoardBlueAndCardsRed(again);

        // The preferred difficulty (Pro) skips the difficulty card; the game takes the winning score.
        again.click(R.id.startAGameButton);
        // Preferred difficulty value 3 is Pro, and the winning score of 5 comes from spinner
        // position 0.
        assertEquals(Skill.Pro, again.game().skill);
        assertEquals(5, again.game().winningScore);
    }

    private static void assertBoardBlueAndCardsRed(Table t) {
        ImageView board = t.activity.findViewById(R.id.board_background_image_view);
        assertEquals(R.drawable.board_blue, shadowOf(board.getDrawable()).getCreatedFromResId());
        // sameAs compares the bitmaps pixel by pixel against the decoded red card back.
        assertTrue(CardView.cardBackBitmap.sameAs(
                BitmapFactory.decodeResource(t.activity.getResources(), R.drawable.card_back_red)));
        assertFalse(isHighlighted(t, R.id.board_color_highlight_wood));
        assertTrue(isHighlighted(t, R.id.board_color_highlight_blue));
        assertFalse(isHighlighted(t, R.id.card_color_blue));
        assertTrue(isHighlighted(t, R.id.card_color_red));
    }

    private static boolean isHighlighted(Table t, int id) {
        // An option that is not highlighted has an opaque black background; any other colour
        // counts as highlighted.
        return ((ColorDrawable) t.activity.findViewById(id).getBackground()).getColor() != 0xff000000;
    }
}

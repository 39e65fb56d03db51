package com.brinotro.euchrecardclassic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NewGameTest {


    // Start a Game -> Standard starts a Standard game; during it, Start a Game -> Pro asks
    // to confirm first, and Yes starts a new Pro game.
    @Test
    public void startAGameAtTheChosenSkillAndConfirmARestart() {
        Table t = new Table();
        t.click(R.id.startAGameButton);
        t.click("Standard");
        Game first = t.game();
        assertEquals(Skill.Standard, first.skill);
        assertEquals("Standard", t.text(R.id.scoreboard_difficulty));

        // Within ten seconds the game waits on South, so no step of it is still pending.
        t.idle(10000);
        t.click(R.id.menu_button);
        t.click(R.id.startAGameButton);
        t.click("Pro");
        assertEquals(first, t.game());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        t.idle(100);
        assertNotSame(first, t.game());
        assertEquals(Skill.Pro, t.game().skill);
        assertEquals("Pro", t.text(R.id.scoreboard_difficulty));
    }

    // With a preferred difficulty set, Start a Game starts at once without the difficulty menu.
    @Test
    public void preferredDifficultySkipsTheChoice() {
        Table.store("PreferredSkill", "3");
        Table t = new Table();
        t.click(R.id.startAGameButton);
        assertEquals(Skill.Pro, t.game().skill);
        assertFalse(t.<Boolean>field("isMenuDifficultyVisible"));
    }

    // After the deal each seat holds five cards, three lie in the kitty, the up card is
    // set, the dealer chip is shown, and only South's cards are face up.
    @Test
    public void dealGivesFiveCardsASeat() {
        Table t = new Table();
        t.click(R.id.startAGameButton);
        t.click("Easy");
        // The deal's animation takes 1750 ms; the first bid comes after it.
        t.idle(1500);
        Game game = t.game();
        assertEquals(3, game.kittyCards.size());
        assertNotNull(game.upCard);
        CardsCanvas canvas = t.activity.findViewById(R.id.cards_canvas);
        // The chip asks the canvas for its own redraws while it slides to the dealer.
        assertSame(canvas, ReflectionHelpers.getField(ReflectionHelpers.getField(canvas, "dealerIndicator"), "ParentCardsCanvas"));
        java.util.HashMap<String, CardView> views = t.field("cardIDtoCardView");
        for (Player p : game.players) {
            assertEquals(5, p.cards.size());
            for (Card c : p.cards) {
                assertEquals(p.isHuman, (boolean) ReflectionHelpers.getField(views.get(c.CardID), "isFlipped"));
            }
        }
    }

    // After the deal, both east scores stand below the east name, and a dealer chip drawn before
    // its slide has moved it stands at its top-left, not at its centre.
    @Test
    public void eastScoresAndDealerChipStandInPlace() {
        Table t = new Table();
        t.click(R.id.startAGameButton);
        t.click("Easy");
        CardsCanvas canvas = t.activity.findViewById(R.id.cards_canvas);
        float nameY = ReflectionHelpers.<CardsCanvasText>getField(canvas, "PlayerNameEastTextView").Y;
        for (String score : new String[] {"PlayerScoreEastTextViewLeft", "PlayerScoreEastTextViewRight"}) {
            assertTrue(score, ReflectionHelpers.<CardsCanvasText>getField(canvas, score).Y > nameY);
        }

        float[] drawnAt = new float[9];
        new CardsCanvasDealerIndicator(t.activity, 45, 48, 100, 200).Draw(new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
                matrix.getValues(drawnAt);
            }
        }, new Paint(), 0);
        assertEquals(77.5f, drawnAt[Matrix.MTRANS_X], 0.01f);
        assertEquals(176f, drawnAt[Matrix.MTRANS_Y], 0.01f);
    }
}

package com.brinotro.euchrecardclassic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UndoRedoTest {

    // After South orders up and the game reaches South's lead, undo brings back the
    // order-up decision and redo the lead; each button is enabled only while it is shown.
    @Test
    public void undoReturnsToThePreviousDecisionAndRedoComesBack() {
        Game start = SaveRestoreTest.at(Stage.OrderingUp);
        Table table = Table.resume(start);
        Button undo = table.field("undoButton");
        Button redo = table.field("redoButton");
        assertFalse(undo.isEnabled());
        assertFalse(redo.isEnabled());

        table.click("Order It Up");
        table.idle(3000);
        Game played = new Game(table.game().CreateGameString());
        assertEquals(Stage.ChoosingTrickCard, played.stage);
        assertTrue(undo.isEnabled());

        table.click("Undo");
        table.idle(1000);
        SaveRestoreTest.assertSameTable(start, table.game());
        assertEquals(View.VISIBLE, table.activity.findViewById(R.id.select_orderup_view).getVisibility());
        assertEquals("Analyze", table.<Button>field("hintButton").getText().toString());
        assertFalse(undo.isEnabled());
        assertTrue(redo.isEnabled());

        table.click("Redo");
        table.idle(1000);
        SaveRestoreTest.assertSameTable(played, table.game());
        assertTrue(undo.isEnabled());
        assertFalse(redo.isEnabled());
    }

    // Undo and redo leave no button of the bidding prompt they leave behind: after Order It Up,
    // undo brings the prompt back with Go Under, and redo to South's lead takes Go Under away.
    @Test
    public void redoToTrickPlayLeavesNoGoUnderButton() {
        Table table = Table.resume(BiddingTest.deal(BiddingTest.DEAL, Stage.OrderingUp, 3), "GoUnder", "1");
        View goUnder = table.activity.findViewById(R.id.go_under_view);
        assertEquals(View.VISIBLE, goUnder.getVisibility());
        table.click("Order It Up");
        table.idle(3000);

        table.click("Undo");
        table.idle(1000);
        assertEquals(View.VISIBLE, goUnder.getVisibility());
        table.click("Redo");
        table.idle(1000);
        assertEquals(Stage.ChoosingTrickCard, table.game().stage);
        assertEquals(View.GONE, goUnder.getVisibility());
    }
}

package com.brinotro.euchrecardclassic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.Button;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // for the real width of a label's text
public class HintTest {

    private static HandSimulationChartData chart(Table table, int id) {
        return ReflectionHelpers.getField(table.activity.findViewById(id), "chartData");
    }

    /** The label fits on one line within the width that MainActivity sets for the button, less its padding. */
    private static void assertLabelFits(Button button) {
        float room = button.getLayoutParams().width - button.getPaddingLeft() - button.getPaddingRight();
        assertTrue(button.getText() + " is cut", button.getPaint().measureText(button.getText().toString()) <= room);
    }

    // While bidding, Analyze opens the panel whose charts fill from simulations of South's
    // hand, and X closes it; during trick play the hint bumps the card South may play.
    @Test
    public void analyzeWhileBiddingAndHintWhilePlaying() throws InterruptedException {
        Table table = Table.resume(SaveRestoreTest.at(Stage.OrderingUp));
        assertEquals("Analyze", table.<Button>field("hintButton").getText().toString());
        for (String button : new String[] {"undoButton", "redoButton", "hintButton"}) {
            assertLabelFits(table.field(button));
        }
        table.click("Analyze");
        RoundSimulationsView panel = table.activity.findViewById(R.id.round_simulations_view);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The simulations run on their own thread and post their results to the panel.
        ReflectionHelpers.<Thread>getField(panel, "simulationThread").join();
        table.idle(100);
        HandSimulationChartData orderUp = chart(table, R.id.simulation_view_orderup);
        assertEquals(1000, orderUp.simulationsCount);
        int hands = 0;
        for (int count : orderUp.trickCountHistogram) {
            hands += count;
        }
        assertEquals(1000, hands);
        assertEquals(1000, chart(table, R.id.simulation_view_go_hearts_alone).simulationsCount);
        // Drawn again at a new size, the chart's ring stays centred on its hole.
        View orderUpView = table.activity.findViewById(R.id.simulation_view_orderup);
        float[] centres = new float[4];
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
                centres[0] = oval.centerX();
                centres[1] = oval.centerY();
            }

            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                centres[2] = cx;
                centres[3] = cy;
            }
        };
        for (int size : new int[] {200, 300}) {
            orderUpView.layout(0, 0, size, size);
            orderUpView.draw(canvas);
        }
        assertEquals(centres[2], centres[0], 0.01f);
        assertEquals(centres[3], centres[1], 0.01f);
        // Spades, the up card's suit, cannot be named once it is turned down.
        assertEquals(View.GONE, table.activity.findViewById(R.id.simulation_view_spades).getVisibility());
        // A tap on X reaches it over the Menu button, which stays shown at the same corner.
        assertEquals(View.VISIBLE, table.activity.findViewById(R.id.menu_button).getVisibility());
        table.click("X");
        assertFalse(table.<Boolean>field("isMainMenuVisible"));
        assertFalse(table.<Boolean>field("isRoundSimulationsViewVisible"));

        table = Table.resume(SaveRestoreTest.at(Stage.ChoosingTrickCard));
        table.click("Hint");
        HashMap<String, CardView> views = table.field("cardIDtoCardView");
        for (Card card : table.game().players.get(0).cards) {
            boolean bumped = ReflectionHelpers.getField(views.get(card.CardID), "isBumping");
            assertEquals(card.CardID.equals("9H"), bumped);
        }
    }
}

package com.brinotro.euchrecardclassic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BiddingTest {

    // South, West, North and East hold five cards each, then the kitty and the up card (ace of hearts).
    static final String DEAL = "9C TC 9D TD AS  JC QC KC AC 9S  JD QD KD AD TS  JS QS KS 9H TH  JH QH KH AH";

    /** A round dealt from DEAL (or another deal), at the given stage with the given dealer. */
    static Game deal(String deal, Stage stage, int dealer) {
        Game game = new Game(Skill.Easy, 10);
        String[] ids = deal.trim().split("\\s+");
        for (int i = 0; i < 23; i++) {
            Card card = game.cardDeck.CardFromCardID(ids[i]);
            (i < 20 ? game.players.get(i / 5).cards : game.kittyCards).add(card);
        }
        game.upCard = game.cardDeck.CardFromCardID(ids[23]);
        game.stage = stage;
        game.dealerIndex = dealer;
        game.roundNumber = 1;
        return game;
    }


    private static int visibility(Table t, int id) {
        return t.activity.findViewById(id).getVisibility();
    }

    /** West's decision is made at once when it is asked (the computer players' work runs on the calling thread). */
    private static boolean westHasBid(Table t) {
        Player west = t.game().players.get(1);
        return west.orderUpDecisionIsPass || west.orderUpDecisionIsOrderUp;
    }

    // South orders the up card up; the dealer (East) picks it up, then discards back to five.
    @Test
    public void orderItUpGivesTheUpCardToTheDealer() {
        Table t = Table.resume(deal(DEAL, Stage.OrderingUp, 3));
        assertEquals(View.VISIBLE, visibility(t, R.id.select_orderup_view));

        t.click("Order It Up");
        Game game = t.game();
        assertEquals(View.GONE, visibility(t, R.id.select_orderup_view));
        assertTrue(game.isOrderedUp);
        assertEquals(0, game.declarerIndex);
        assertEquals(Suit.Heart, game.trumpSuit);
        assertEquals(6, game.players.get(3).cards.size());
        assertTrue(game.players.get(3).cards.contains(game.upCard));

        t.idle(3000);
        assertEquals(5, game.players.get(3).cards.size());
        assertEquals(Stage.ChoosingTrickCard, game.stage);
    }

    // Go It Alone sits the partner out, Pass hands the bid to West, and Go Under shows
    // only with the setting on and four nines or tens, and swaps the low cards for the kitty.
    @Test
    public void goAlonePassAndGoUnder() {
        Table t = Table.resume(deal(DEAL, Stage.OrderingUp, 3));
        assertEquals(View.GONE, visibility(t, R.id.go_under_view));
        t.click("Go It Alone");
        assertTrue(t.game().isGoingAlone);
        assertEquals(2, t.game().goingAloneSkippedPlayerIndex);
        assertEquals(0, t.game().declarerIndex);

        t = Table.resume(deal(DEAL, Stage.OrderingUp, 3));
        t.click("Pass");
        assertTrue(t.game().players.get(0).orderUpDecisionIsPass);
        assertFalse(t.game().isOrderedUp);
        assertTrue(westHasBid(t));

        String weakSouth = "JC QC KC AC 9S  9C TC 9D TD AS  JD QD KD AD TS  JS QS KS 9H TH  JH QH KH AH";
        t = Table.resume(deal(weakSouth, Stage.OrderingUp, 3), "GoUnder", "1");
        assertEquals(View.GONE, visibility(t, R.id.go_under_view));

        t = Table.resume(deal(DEAL, Stage.OrderingUp, 3), "GoUnder", "1");
        assertEquals(View.VISIBLE, visibility(t, R.id.go_under_view));
        t.click(R.id.go_under_view);
        Game game = t.game();
        assertTrue(game.players.get(0).orderUpDecisionIsGoUnder);
        assertEquals(5, game.players.get(0).cards.size());
        assertTrue(game.players.get(0).cards.containsAll(Arrays.asList(new Card("JH"), new Card("QH"), new Card("KH"))));
        assertEquals(3, game.kittyCards.size());
        assertTrue(game.kittyCards.containsAll(Arrays.asList(new Card("9C"), new Card("9D"))));
        assertFalse(westHasBid(t));
        t.idle(1100);
        assertTrue(westHasBid(t));
    }

    // When East orders up before South has bid and West deals, the play waits for
    // South's Continue; then the dealer discards back to five.
    @Test
    public void computerOrderUpWaitsForContinue() {
        String strongEast = "9C TC KC 9D TD  9S TS QS KS AS  QC AC QD KD AD  JH JD AH KH QH  JC JS 9H TH";
        Table t = Table.resume(deal(strongEast, Stage.OrderingUp, 1));
        t.click("Pass");
        t.idle(2000);
        Game game = t.game();
        assertEquals(3, game.declarerIndex);
        assertEquals(6, game.players.get(1).cards.size());
        assertEquals(View.VISIBLE, visibility(t, R.id.accept_orderup_view));
        t.idle(5000);
        assertEquals(Stage.OrderingUp, game.stage);

        t.click(R.id.accept_orderup_view);
        t.idle(3000);
        assertEquals(View.GONE, visibility(t, R.id.accept_orderup_view));
        assertEquals(5, game.players.get(1).cards.size());
        assertEquals(Stage.ChoosingTrickCard, game.stage);
    }

    // South deals, orders up, and taps one card: the hand is back to five without it.
    @Test
    public void dealerTapsACardToDiscard() {
        Table t = Table.resume(deal(DEAL, Stage.OrderingUp, 0));
        t.click("Order It Up");
        Player south = t.game().players.get(0);
        assertEquals(6, south.cards.size());

        t.idle(2000);
        assertEquals(Stage.ChoosingDiscard, t.game().stage);
        // Under Robolectric the canvas is not drawn, so the hand's views still stand stacked where
        // they were made; the picked-up card alone stands apart, where the up card lay.
        Card discard = t.game().upCard;
        t.tap(discard);
        assertEquals(5, south.cards.size());
        assertFalse(south.cards.contains(discard));
        // A second tap while the discard slides away discards nothing more.
        t.tap(discard);
        assertEquals(5, south.cards.size());
    }

    // South names a suit other than the turned-down one; it becomes trump and is shown.
    @Test
    public void choosingASuitSetsTrump() {
        Table t = Table.resume(deal(DEAL, Stage.ChoosingTrumpSuit, 3));
        assertTrue(t.<Boolean>field("selectTrumpViewIsVisible"));
        assertEquals(View.GONE, visibility(t, R.id.select_trump_heart_button));
        assertEquals(View.VISIBLE, visibility(t, R.id.choose_trump_pass_button_view));

        t.click(R.id.select_trump_spade_button);
        Game game = t.game();
        assertEquals(Suit.Spade, game.trumpSuit);
        assertEquals(0, game.declarerIndex);
        assertTrue(t.<Boolean>field("trumpIndicatorIsVisible"));
        t.idle(1000);
        assertEquals(Stage.ChoosingTrickCard, game.stage);
    }

    // Stick the dealer takes Pass from the dealer; without it, the dealer's pass after
    // three passes deals the next round.
    @Test
    public void stickTheDealerAndAllPassRedeal() {
        Table t = Table.resume(deal(DEAL, Stage.ChoosingTrumpSuit, 0));
        assertEquals(View.GONE, visibility(t, R.id.choose_trump_pass_button_view));

        Game passed = deal(DEAL, Stage.ChoosingTrumpSuit, 0);
        for (Player p : passed.players.subList(1, 4)) {
            p.orderUpDecisionIsPass = true;
            p.chooseTrumpDecisionIsPass = true;
        }
        t = Table.resume(passed, "StickTheDealer", "0");
        assertEquals(View.VISIBLE, visibility(t, R.id.choose_trump_pass_button_view));
        t.click(R.id.choose_trump_pass_button_view);
        t.idle(2000);
        Game game = t.game();
        assertEquals(2, game.roundNumber);
        assertEquals(1, game.dealerIndex);
        for (Player p : game.players) {
            assertEquals(5, p.cards.size());
            assertFalse(p.chooseTrumpDecisionIsPass);
        }
    }
}

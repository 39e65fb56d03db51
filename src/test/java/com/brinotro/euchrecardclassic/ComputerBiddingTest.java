package com.brinotro.euchrecardclassic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ComputerBiddingTest {

    // The computer players and Analyze rest on the simulations: South's J♥ J♦ 9♠ T♣ 9♣, with the 9♥
    // up and North dealing, takes three tricks in about 87% of deals once the bowers count as the
    // two highest trumps (under half when they play as a plain jack and a diamond).
    @Test
    public void simulationsCountTheBidderBowersAsTrump() {
        Game game = new Game(Skill.Pro, 10);
        game.dealerIndex = 2;
        Player south = game.players.get(0);
        for (String id : new String[] {"JH", "JD", "9S", "TC", "9C"}) {
            south.cards.add(game.cardDeck.CardFromCardID(id));
        }
        game.upCard = game.cardDeck.CardFromCardID("9H");

        RoundBidAnalysis analysis = GameSimulator.FindOrderUpBidForPlayer(game, south);
        assertTrue(analysis.orderUpProbabilityOfTakingAtLeastThree > 0.75f);
    }

    // A Pro computer player with a hand that cannot lose a trick names its suit alone in the trump
    // round, as it orders up alone in the first round.
    @Test
    public void proGoesAloneInTheTrumpRoundWithASureSweep() {
        Game game = new Game(Skill.Pro, 10);
        game.dealerIndex = 0;
        Player west = game.players.get(1);
        for (String id : new String[] {"JH", "JD", "AH", "KH", "QH"}) {
            west.cards.add(game.cardDeck.CardFromCardID(id));
        }
        game.upCard = game.cardDeck.CardFromCardID("9S");

        west.FindTrumpBidForGame(game, false, 1);
        assertFalse(west.chooseTrumpDecisionIsPass);
        assertTrue(west.chooseTrumpDecisionIsGoItAlone);
        assertEquals(Suit.Heart, west.chooseTrumpDecisionSuit);
    }
}

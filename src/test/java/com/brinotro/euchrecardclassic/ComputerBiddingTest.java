package com.brinotro.euchrecardclassic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ComputerBiddingTest {

    /** A Pro game with the given dealer and up card, where the given seat holds the given cards. */
    private static Game bidding(int dealer, String upCard, int seat, String... hand) {
        Game game = new Game(Skill.Pro, 10);
        game.dealerIndex = dealer;
        for (String id : hand) {
            game.players.get(seat).cards.add(game.cardDeck.CardFromCardID(id));
        }
        game.upCard = game.cardDeck.CardFromCardID(upCard);
        return game;
    }

    // The computer players and Analyze rest on the simulations: South's J♥ J♦ 9♠ T♣ 9♣, with the 9♥
    // up and North dealing, takes three tricks in about 87% of deals once the bowers count as the
    // two highest trumps (under half when they play as a plain jack and a diamond).
    @Test
    public void simulationsCountTheBidderBowersAsTrump() {
        Game game = bidding(2, "9H", 0, "JH", "JD", "9S", "TC", "9C");
        RoundBidAnalysis analysis = GameSimulator.FindOrderUpBidForPlayer(game, game.players.get(0));
        assertTrue(analysis.orderUpProbabilityOfTakingAtLeastThree > 0.75f);
    }

    // A Pro computer player with a hand that cannot lose a trick names its suit alone in the trump
    // round, as it orders up alone in the first round.
    @Test
    public void proGoesAloneInTheTrumpRoundWithASureSweep() {
        Game game = bidding(0, "9S", 1, "JH", "JD", "AH", "KH", "QH");
        Player west = game.players.get(1);
        west.FindTrumpBidForGame(game, false, 1);
        assertFalse(west.chooseTrumpDecisionIsPass);
        assertTrue(west.chooseTrumpDecisionIsGoItAlone);
        assertEquals(Suit.Heart, west.chooseTrumpDecisionSuit);
    }
}

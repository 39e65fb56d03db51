package com.brinotro.euchrecardclassic;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameSimulatorTest {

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
}

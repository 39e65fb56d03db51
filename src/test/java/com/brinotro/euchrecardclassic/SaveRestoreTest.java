/*
 * Builds a fixed deal at a chosen stage and checks that a game comes back with the same table and
 * the prompt that stage needs, whether the app saved it or it was handed to Table.resume. The at
 * method fills the hands, kitty and up card, then sets the fields each stage relies on.
 * assertSameTable compares the stage, each hand as a set, the game scores, the dealer, the up
 * card, trump and the cards on the table. The last test checks that the saved text, read back and
 * written again, is unchanged.
 */
package com.brinotro.euchrecardclassic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.HashMap;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SaveRestoreTest {

    /**
     * A fixed Easy deal, East dealing and South bidding first, arranged for the given stage. No
     * computer seat holds a spade, so none has a reason to bid on the 9 of spades.
     */
    static Game at(Stage stage) {
        Game game = new Game(Skill.Easy, 10);
        game.stage = stage;
        game.roundNumber = 1;
        game.dealerIndex = 3;
        // Trump is spades at every stage, even at OrderingUp, where spades is the up card's suit.
        game.trumpSuit = Suit.Spade;
        // Hands by seat are South, West, North, East, five cards each; with the kitty and the up
        // card that makes 24 distinct cards.
        String[] hands = {"JS AS KS 9H AD", "9C TC QC KC AC", "9D TD JD QD KD", "TH JH QH KH AH"};
        for (int seat = 0; seat < 4; seat++) {
            for (String id : hands[seat].split(" ")) {
                game.players.get(seat).cards.add(game.cardDeck.CardFromCardID(id));
            }
        }
        for (String id : new String[] {"JC", "TS", "QS"}) {
            game.kittyCards.add(game.cardDeck.CardFromCardID(id));
        }
        game.upCard = game.cardDeck.CardFromCardID("9S");
        switch (stage) {
            case ChoosingTrumpSuit:
                for (Player player : game.players) {
                    // All four seats have passed the up card, the dealer included, so the trump
                    // round is under way.
                    player.orderUpDecisionIsPass = true;
                }
                break;
            case ChoosingDiscard:
                // West ordered South, the dealer, to pick the 9 of spades up.
                game.dealerIndex = 0;
                // South, the dealer, now holds six cards and must tap one away.
                game.players.get(0).cards.add(game.upCard);
                game.isOrderedUp = true;
                game.declarerIndex = 1;
                break;
            case ChoosingTrickCard:
                // East led the ace of hearts; South must follow with the 9.
                game.dealerIndex = 2;
                game.isOrderedUp = true;
                game.leadIndex = 3;
                // Index 4 is East's fifth card, AH, which becomes the only card on the table; East
                // keeps four.
                game.trickCards.add(game.players.get(3).cards.remove(4));
                break;
            case AcceptingRoundScores:
                for (Player player : game.players) {
                    player.cards.clear();
                }
                for (int trick = 0; trick < 5; trick++) {
                    TrickResult result = new TrickResult();
                    // trick % 2 * 2 gives seat 0 for tricks 0, 2 and 4 and seat 2 for tricks 1 and
                    // 3, so North and South take all five.
                    result.trickTaker = game.players.get(trick % 2 * 2);
                    result.highestCard = game.cardDeck.CardFromCardID("AS");
                    game.trickResults.add(result);
                }
                // The round's points {1, 0} also go into South's game score, so the scoreboard
                // total matches the round list.
                game.roundScores.add(new int[] {1, 0});
                game.players.get(0).gameScore = 1;
                break;
            default:
                break;
        }
        return game;
    }


    static void assertSameTable(Game expected, Game actual) {
        assertEquals(expected.stage, actual.stage);
        for (int seat = 0; seat < 4; seat++) {
            // Hands compare as sets, so the order of cards within a hand does not matter.
            assertEquals(new HashSet<>(expected.players.get(seat).cards), new HashSet<>(actual.players.get(seat).cards));
            assertEquals(expected.players.get(seat).gameScore, actual.players.get(seat).gameScore);
        }
        assertEquals(expected.dealerIndex, actual.dealerIndex);
        assertEquals(expected.upCard, actual.upCard);
        assertEquals(expected.trumpSuit, actual.trumpSuit);
        // Cards on the table compare as lists, in the order they were played.
        assertEquals(expected.trickCards, actual.trickCards);
    }

    // The game the app saves when South is to lead comes back in a new MainActivity at the
    // same stage, with the same hands, dealer, up card, trump and scores.
    @Test
    public void gameSavedMidRoundComesBackInANewActivity() {
        Table first = Table.resume(at(Stage.OrderingUp));
        // South orders up, so East, the dealer, takes the 9 of spades and discards before play
        // begins.
        first.click("Order It Up");
        first.idle(3000);
        assertEquals(Stage.ChoosingTrickCard, first.game().stage);

        // A Table made without a game starts a fresh MainActivity, which reads the game that the
        // first one saved.
        Table second = new Table();
        assertSameTable(first.game(), second.game());
        HashMap<String, CardView> views = second.field("cardIDtoCardView");
        for (Card card : second.game().players.get(0).cards) {
            assertTrue(views.get(card.CardID).isTouchActive);
        }
    }

    // Each stage the saved game can be in resumes with that stage's prompt up.
    @Test
    public void savedGameResumesAtEachStage() {
        for (Stage stage : new Stage[] {Stage.OrderingUp, Stage.ChoosingTrumpSuit, Stage.ChoosingDiscard,
                Stage.ChoosingTrickCard, Stage.AcceptingRoundScores}) {
            Game saved = at(stage);
            Table table = Table.resume(saved);
            assertSameTable(saved, table.game());
            HashMap<String, CardView> views = table.field("cardIDtoCardView");
            switch (stage) {
                case OrderingUp:
                    assertEquals(View.VISIBLE, table.activity.findViewById(R.id.select_orderup_view).getVisibility());
                    break;
                case ChoosingTrumpSuit:
                    assertTrue(table.<Boolean>field("selectTrumpViewIsVisible"));
                    break;
                case ChoosingDiscard:
                    for (Card card : saved.players.get(0).cards) {
                        assertTrue(views.get(card.CardID).isTouchActive);
                    }
                    break;
                case ChoosingTrickCard:
                    for (Card card : saved.players.get(0).cards) {
                        // With hearts led, South's 9H is the only card that follows suit, so it
                        // alone accepts a touch.
                        assertEquals(card.CardID.equals("9H"), views.get(card.CardID).isTouchActive);
                    }
                    break;
                default:
                    assertTrue(table.<Boolean>field("isRoundResultViewVisible"));
                    break;
            }
            // The activity is paused, stopped and destroyed before the next stage is resumed.
            table.controller.pause().stop().destroy();
        }
    }

    // Every field the saved text carries is read back into the same field.
    @Test
    public void gameStringRoundTripsEveryField() {
        Game game = at(Stage.ChoosingTrickCard);
        game.skill = Skill.Standard;
        game.winningScore = 11;
        game.roundNumber = 4;
        game.dealerIndex = 1;
        game.leadIndex = 2;
        game.turnIndex = 3;
        game.trumpSuit = Suit.Heart;
        game.declarerIndex = 3;
        game.isGoingAlone = true;
        // Seat 1, across from East the declarer, sits out.
        game.goingAloneSkippedPlayerIndex = 1;
        Player east = game.players.get(3);
        east.orderUpDecisionIsOrderUp = true;
        east.orderUpDecisionIsGoItAlone = true;
        east.chooseTrumpDecisionIsGoItAlone = true;
        east.chooseTrumpDecisionSuit = Suit.Diamond;
        east.currentRoundTricksTaken = 2;
        east.gameScore = 5;
        // The flags are spread over different seats, so a mix-up between seats would change the
        // text.
        game.players.get(2).orderUpDecisionIsGoUnder = true;
        game.players.get(1).chooseTrumpDecisionIsPass = true;
        TrickResult result = new TrickResult();
        result.leadIndex = 2;
        result.trickTaker = game.players.get(3);
        result.highestCard = game.cardDeck.CardFromCardID("KD");
        game.trickResults.add(result);
        game.roundScores.add(new int[] {2, 0});
        game.roundScores.add(new int[] {0, 4});

        String text = game.CreateGameString();
        Game back = new Game(text);
        // Writing the read-back game again must give the same text, so any field that is lost or
        // read into the wrong place shows up as a difference.
        assertEquals(text, back.CreateGameString());
        // Card values are those of the saved trump: the jack of diamonds plays as a heart.
        assertEquals(Suit.Heart, back.cardDeck.CardFromCardID("JD").Suit);
    }
}

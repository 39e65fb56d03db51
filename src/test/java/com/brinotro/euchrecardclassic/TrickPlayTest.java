package com.brinotro.euchrecardclassic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrickPlayTest {

    /**
     * A saved game: the game line (skill, winning score, stage, round, dealer, lead, turn, trump,
     * declarer, up card, ordered up, alone, seat sitting out), trick cards, the seats South, West,
     * North, East (tricks, score, cards) and the trick results.
     */
    static String saved(String gameLine, String trick, String results, String... seats) {
        StringBuilder s = new StringBuilder(gameLine).append("\nTS_JS_QS_\n").append(trick).append('\n');
        String[] names = {"You", "Gertrude", "Dorothy", "Lise"};
        for (int i = 0; i < 4; i++) {
            s.append(names[i]).append(i == 0 ? ",1," : ",0,").append(gameLine.split(",")[0]).append(',').append(i)
                    .append(",0,0,0,0,0,0,C,").append(seats[i]).append('\n');
        }
        return s.append(results).append('\n').toString();
    }

    /** Starts MainActivity on the given saved game, with the cards drawn where they lie. */
    static Table table(String savedGame) throws InterruptedException {
        Table.store("CurrentGame", savedGame);
        Table t = new Table();
        // Card views take their places only when drawn, after their (wall-clock) animation time.
        Thread.sleep(20);
        t.activity.findViewById(R.id.cards_canvas).draw(new Canvas());
        return t;
    }

    // West goes alone in hearts and leads K♣, North plays A♣. South's left bower (J♦) does not
    // follow clubs and is refused; the 10♣ goes to the pile, the A♣ takes the trick of three and
    // East, the partner who sits out, plays no card.
    @Test
    public void tappedLegalCardIsPlayedAndHighestCardTakesTrick() throws Exception {
        Table t = table(saved("Easy,10,ChoosingTrickCard,1,0,1,0,H,1,KS,0,1,3", "KC_AC_", "",
                "0,0,TC_JD_AS_9S_QD_", "0,0,9H_TH_QH_KH_", "0,0,9D_TD_KD_AD_", "0,0,9C_QC_JC_AH_JH_"));
        Game g = t.game();
        Card leftBower = g.cardDeck.CardFromCardID("JD");
        Card ten = g.cardDeck.CardFromCardID("TC");

        t.tap(leftBower);
        assertTrue(g.players.get(0).cards.contains(leftBower));
        assertEquals(2, g.trickCards.size());

        t.tap(ten);
        assertFalse(g.players.get(0).cards.contains(ten));
        assertSame(ten, g.trickCards.get(2));

        t.idle(3000);
        assertEquals(PlayerPosition.North, g.trickResults.get(0).trickTaker.position);
        assertEquals(1, g.players.get(2).currentRoundTricksTaken);
        // North led the next trick, East was passed over, and South is to play.
        assertEquals(1, g.trickCards.size());
        assertEquals(0, g.turnIndex);
        assertEquals(5, g.players.get(3).cards.size());
    }

    private static Game trick(String trump, int lead, int skipped, String... cards) {
        Game g = new Game(Skill.Easy, 10);
        g.trumpSuit = Suit.InitializeSuit(trump);
        g.cardDeck.AssignCardValuesForTrumpSuit(g.trumpSuit);
        g.leadIndex = lead;
        g.isGoingAlone = skipped >= 0;
        g.goingAloneSkippedPlayerIndex = skipped;
        for (String id : cards) {
            g.trickCards.add(g.cardDeck.CardFromCardID(id));
        }
        return g;
    }

    private static int taker(Game g) {
        return g.GetTrickResult(new TrickResult()).trickTaker.position.IntValue();
    }

    // Trick rules: the highest card takes the trick (right bower, left bower, trump, led suit), the
    // left bower is trump and not its printed suit, and a sitting-out seat is skipped.
    @Test
    public void trickRules() {
        assertEquals(2, taker(trick("H", 0, -1, "AH", "KH", "JD", "QH")));   // left bower beats the ace
        assertEquals(1, taker(trick("H", 0, -1, "JD", "JH", "AH", "QH")));   // right bower beats the left
        assertEquals(1, taker(trick("H", 0, -1, "AD", "JD", "KD", "QD")));   // left bower trumps diamonds
        assertEquals(3, taker(trick("S", 0, -1, "9C", "AH", "QC", "KC")));   // off suit never wins
        assertEquals(1, taker(trick("S", 0, -1, "AC", "TS", "KC", "9S")));   // a lower trump does not
        // Lead West, North sits out: the cards are West's, East's and South's.
        assertEquals(0, taker(trick("S", 1, 2, "9C", "QC", "KC")));

        // South holds the left bower J♦ in hearts: it follows a heart lead and does not follow diamonds.
        Game g = trick("H", 1, -1, "9H");
        g.players.get(0).cards.addAll(Arrays.asList(g.cardDeck.CardFromCardID("JD"), g.cardDeck.CardFromCardID("AD")));
        ArrayList<Card> legal = new ArrayList<>();
        g.GetLegalCardsForCurrentPlayerTurn(legal);
        assertEquals(Arrays.asList(g.cardDeck.CardFromCardID("JD")), legal);
        g.trickCards.set(0, g.cardDeck.CardFromCardID("KD"));
        g.GetLegalCardsForCurrentPlayerTurn(legal);
        assertEquals(Arrays.asList(g.cardDeck.CardFromCardID("AD")), legal);

    }
}

/*
 * Holds the whole state of a four-seat euchre game and the rules that act on it: dealing each
 * round, following suit, going under, playing cards, deciding who takes a trick and checking for a
 * winner. Seats are indices 0 to 3 in players, and dealerIndex, leadIndex, turnIndex and
 * goingAloneSkippedPlayerIndex all refer to those indices. CreateGameString flattens every field
 * into newline-separated sections, which the string constructor reads back in the same order.
 * SaveGame stores that text under the CurrentGame setting. After loading, the deck's card values
 * are set to trump or no-trump ordering depending on the stage.
 */
package com.brinotro.euchrecardclassic;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

public class Game {

    /**
     * Starts a new game with a random dealer, and seats the human at index 0. The first deal
     * advances dealerIndex, so the first round's dealer is the seat after the one drawn here. The
     * chosen skill applies to seats 1 and 3, while seat 2 always plays at Pro.
     */
    public Game(Skill skill, int winningScore)
    {
        this.skill = skill;
        this.winningScore = winningScore;

        cardDeck = new CardDeck();
        kittyCards = new ArrayList<Card>(4);
        trickCards = new ArrayList<Card>(4);
        trickResults = new ArrayList<TrickResult>(5);
        roundScores = new ArrayList<int[]>();
        roundNumber = 0;
        Random rnd = new Random(System.currentTimeMillis());
        dealerIndex = rnd.nextInt(4);   // South, West, North, or East respectively depending on the result.
        declarerIndex = 0;
        stage = Stage.None;

        players = new ArrayList<Player>(4);
        players.add(new Player("You", true, Skill.Pro, PlayerPosition.South));
        switch (skill)
        {
            case Easy:
                players.add(new Player("Gertrude", false, skill, PlayerPosition.West));
                players.add(new Player("Dorothy", false, Skill.Pro, PlayerPosition.North));
                players.add(new Player("Lise", false, skill, PlayerPosition.East));
                break;
            case Standard:
                players.add(new Player("Barbara", false, skill, PlayerPosition.West));
                players.add(new Player("Marie", false, Skill.Pro, PlayerPosition.North));
                players.add(new Player("Vera", false, skill, PlayerPosition.East));
                break;
            case Pro:
            default:
                players.add(new Player("Ada", false, skill, PlayerPosition.West));
                players.add(new Player("Rosalind", false, Skill.Pro, PlayerPosition.North));
                players.add(new Player("Emilie", false, skill, PlayerPosition.East));
                break;
        }
    }

    public CardDeck cardDeck;
    public ArrayList<Card> kittyCards;

    /**
     * Card turned face up after the deal; it is null until dealt and is saved as an empty field
     * when absent.
     */
    public Card upCard;
    public Suit trumpSuit;

    public ArrayList<Card> trickCards;
    public ArrayList<TrickResult> trickResults;

    // Round values.
    public int roundNumber;

    public int dealerIndex;
    public int leadIndex;
    public int turnIndex;

    public int declarerIndex;
    public boolean isOrderedUp;
    public boolean isGoingAlone;
    /**
     * Seat that sits out a lone hand; PlayCard and GetTrickResult skip it only while isGoingAlone
     * is true.
     */
    public int goingAloneSkippedPlayerIndex;

    public Stage stage;

    // Configuration values.
    public Skill skill;
    public int winningScore;
    /**
     * Two-value score entries, saved as a_b pairs.
     */
    public ArrayList<int[]> roundScores;


    public ArrayList<Player> players;

    /**
     * Rebuilds a game from CreateGameString output. Section 0 holds the game fields, section 1 the
     * kitty, section 2 the trick cards, sections 3 to 6 the four players, section 7 the trick
     * results and section 8 the round scores. Sections 7 and 8 may be absent, but the first seven
     * must be present or the array indexing throws. Malformed numbers throw NumberFormatException.
     */
    public Game(String gameString)
    {
        String[] sections = gameString.split("\n");

        String[] gameParts = sections[0].split(",");

        skill = Skill.Initialize(gameParts[0]);
        winningScore = Integer.parseInt(gameParts[1]);
        stage = Stage.Initialize(gameParts[2]);

        roundNumber = Integer.parseInt(gameParts[3]);
        dealerIndex = Integer.parseInt(gameParts[4]);
        leadIndex = Integer.parseInt(gameParts[5]);
        turnIndex = Integer.parseInt(gameParts[6]);

        trumpSuit = Suit.InitializeSuit(gameParts[7]);

        declarerIndex = Integer.parseInt(gameParts[8]);

        isOrderedUp = Integer.parseInt(gameParts[10]) == 1;
        isGoingAlone = Integer.parseInt(gameParts[11]) == 1;
        goingAloneSkippedPlayerIndex = Integer.parseInt(gameParts[12]);

        cardDeck = new CardDeck();

        // An empty field 9 leaves upCard null, matching how CreateGameString writes a missing up
        // card.
        if (gameParts[9].length() > 0){
            upCard = cardDeck.CardFromCardID(gameParts[9]);
        }

        kittyCards = new ArrayList<Card>(4);

        if (sections[1].length() > 0) {

            // Cards are saved with a trailing underscore, and split drops the trailing empty
            // piece; the length check also skips any empty piece between separators.
            String[] kittyParts = sections[1].split("_");

            for (int i = 0; i < kittyParts.length; i++)
            {
                String part = kittyParts[i];

                if (part.length() > 0) {
                    Card card = cardDeck.CardFromCardID(part);
                    kittyCards.add(card);
                }
            }
        }

        trickCards = new ArrayList<Card>(4);

        if (sections[2].length() > 0) {

            String[] trickCardsParts = sections[2].split("_");

            for (int i = 0; i < trickCardsParts.length; i++) {
                String part = trickCardsParts[i];
                if (part.length() > 0) {
                    Card card = cardDeck.CardFromCardID(part);
                    trickCards.add(card);
                }
            }
        }

        players = new ArrayList<Player>(4);

        for (int i = 0; i < 4; i++)
        {
            // Players are read by section order, so the list order is the saved order.
            String[] playerParts = sections[3+i].split(",");

            String name = playerParts[0];
            boolean isHuman = Integer.parseInt(playerParts[1]) == 1;
            Skill skill = Skill.Initialize(playerParts[2]);
            PlayerPosition position = PlayerPosition.Initialize(Integer.parseInt(playerParts[3]));

            Player player = new Player(name, isHuman, skill, position);

            player.orderUpDecisionIsPass = Integer.parseInt(playerParts[4]) == 1;
            player.orderUpDecisionIsOrderUp = Integer.parseInt(playerParts[5]) == 1;
            player.orderUpDecisionIsGoItAlone = Integer.parseInt(playerParts[6]) == 1;
            player.orderUpDecisionIsGoUnder = Integer.parseInt(playerParts[7]) == 1;
            player.chooseTrumpDecisionIsPass = Integer.parseInt(playerParts[8]) == 1;
            player.chooseTrumpDecisionIsGoItAlone = Integer.parseInt(playerParts[9]) == 1;
            player.chooseTrumpDecisionSuit = Suit.InitializeSuit(playerParts[10]);

            player.currentRoundTricksTaken = Integer.parseInt(playerParts[11]);
            player.gameScore = Integer.parseInt(playerParts[12]);

            // A player with no cards is saved ending in a comma; split drops that trailing empty
            // field, leaving 13 parts, so the card field is optional.
            if (playerParts.length >= 14)
            {
                String[] playerCardParts = playerParts[13].split("_");

                for (int j = 0; j < playerCardParts.length; j++)
                {
                    String part = playerCardParts[j];

                    if (part.length() > 0) {
                        Card card = cardDeck.CardFromCardID(part);
                        player.cards.add(card);
                    }
                }
            }

            players.add(player);
        }

        trickResults = new ArrayList<TrickResult>(5);
        if (sections.length > 7)
        {
            String trickResultsString = sections[7];

            if (trickResultsString.length() > 0)
            {
                String[] trickResultsParts = trickResultsString.split(":");

                for (String resultsString: trickResultsParts)
                {
                    String[] parts = resultsString.split(",");

                    // Entries that do not have exactly three fields are skipped.
                    if (parts.length == 3)
                    {
                        TrickResult result = new TrickResult();
                        result.leadIndex = Integer.parseInt(parts[0]);
                        // The taker is saved as position.IntValue() and read back as a list index,
                        // so each player's position value must equal its seat index.
                        result.trickTaker = players.get(Integer.parseInt(parts[1]));
                        result.highestCard = cardDeck.CardFromCardID(parts[2]);

                        trickResults.add(result);
                    }
                }
            }
        }

        roundScores = new ArrayList<int[]>();
        if (sections.length > 8)
        {
            String roundScoresString = sections[8];

            if (roundScoresString.length() > 0)
            {
                String[] roundScoreGameParts = roundScoresString.split(",");
                for (int i = 0; i < roundScoreGameParts.length; i++)
                {
                    String p = roundScoreGameParts[i];

                    String[] scoreParts = p.split("_");
                    if (scoreParts.length == 2)
                    {
                        int[] scores = new int[2];

                        for (int n = 0; n < 2; n++)
                        {
                            scores[n] = Integer.parseInt(scoreParts[n]);
                        }

                        roundScores.add(scores);
                    }
                }
            }
        }


        // Only the stages where cards are discarded or compared in play use trump values; every
        // other stage uses no-trump values.
        if (stage == Stage.ChoosingTrickCard || stage == Stage.ChoosingDiscard)
        {
            cardDeck.AssignCardValuesForTrumpSuit(trumpSuit);
        }
        else
        {
            cardDeck.AssignCardValuesForNoTrump();
        }
    }

    /**
     * Opens the settings database, writes the full game string under CurrentGame, and closes the
     * database again on each save.
     */
    public void SaveGame(Context context)
    {
        String str = CreateGameString();

        SettingsDatabase settingsDatabase = new SettingsDatabase(context);
        settingsDatabase.open();
        settingsDatabase.putSetting("CurrentGame", str);
        settingsDatabase.close();
    }

    /**
     * Writes the format the string constructor reads. It starts with comma-separated game fields,
     * then kitty and trick cards each followed by an underscore, and one comma-separated row per
     * player with the cards last. Trick results follow as leadIndex,takerPosition,cardID entries,
     * each ended by a colon, then round scores as a_b pairs, each ended by a comma. Booleans are
     * written as 1 or 0.
     */
    public String CreateGameString()
    {
        StringBuilder builder = new StringBuilder();

        builder.append(skill.toString()).append(",");
        builder.append(winningScore).append(",");
        builder.append(stage.toString()).append(",");
        builder.append(roundNumber).append(",");
        builder.append(dealerIndex).append(",");
        builder.append(leadIndex).append(",");
        builder.append(turnIndex).append(",");
        // Suits are appended as objects, so a null suit is written as the text null, and that is
        // what Suit.InitializeSuit receives on reload.
        builder.append(trumpSuit).append(",");
        builder.append(declarerIndex).append(",");
        builder.append(upCard == null ? "" : upCard.CardID).append(",");
        builder.append(isOrderedUp ? "1" : "0").append(",");
        builder.append(isGoingAlone ? "1" : "0").append(",");
        builder.append(goingAloneSkippedPlayerIndex).append("\n");

        for (int i = 0; i < kittyCards.size(); i++)
        {
            Card card = kittyCards.get(i);
            builder.append(card.CardID).append("_");
        }
        builder.append("\n");

        for (int i = 0; i < trickCards.size(); i++)
        {
            Card card = trickCards.get(i);
            builder.append(card.CardID).append("_");
        }
        builder.append("\n");

        for(int i = 0; i < players.size(); i++)
        {
            Player player = players.get(i);

            builder.append(player.name).append(",");
            builder.append(player.isHuman ? 1: 0).append(",");
            builder.append(player.skill.toString()).append(",");
            builder.append(player.position.IntValue()).append(",");
            builder.append(player.orderUpDecisionIsPass ? 1: 0).append(",");
            builder.append(player.orderUpDecisionIsOrderUp ? 1: 0).append(",");
            builder.append(player.orderUpDecisionIsGoItAlone ? 1: 0).append(",");
            builder.append(player.orderUpDecisionIsGoUnder ? 1: 0).append(",");
            builder.append(player.chooseTrumpDecisionIsPass ? 1: 0).append(",");
            builder.append(player.chooseTrumpDecisionIsGoItAlone ? 1: 0).append(",");
            builder.append(player.chooseTrumpDecisionSuit).append(",");
            builder.append(player.currentRoundTricksTaken).append(",");
            builder.append(player.gameScore).append(",");

            for (int j = 0; j < player.cards.size(); j++)
            {
                Card card = player.cards.get(j);
                builder.append(card.CardID).append("_");
            }

            builder.append("\n");
        }

        for (int i = 0; i < trickResults.size(); i++)
        {
            TrickResult result = trickResults.get(i);
            builder.append(result.leadIndex).append(",");
            builder.append(result.trickTaker.position.IntValue()).append(",");
            builder.append(result.highestCard.CardID).append(":");
        }
        builder.append("\n");

        for (int i = 0 ; i < roundScores.size(); i++)
        {
            int[] scores = roundScores.get(i);
            builder.append(scores[0]).append("_").append(scores[1]).append(",");
        }
        builder.append("\n");


        return builder.toString();
    }

    // Deals five cards to each player, three cards to the kitty and turns up one card.
    public void DealCardsForRound(boolean sortLeftToRight)
    {
        // Moves the deal to the next seat and clears the previous round's trick results before
        // resetting the deck.
        roundNumber++;
        dealerIndex = (dealerIndex + 1) % 4;

        trickResults.clear();

        cardDeck.Reset();

        // Deal out 5 cards to each player.
        for (int j = 0; j < 5; j++)
        {
            // Cards go out one at a time around the table in five passes of four, 20 cards in all.
            for (int i = 0; i < 4; i++) {
                Card card = cardDeck.DrawCard();
                players.get(i).cards.add(card);
            }
        }

        // Deal three cards to the kitty.
        kittyCards.clear();

        for (int i = 0; i < 3; i++)
        {
            Card card = cardDeck.DrawCard();
            kittyCards.add(card);
        }

        isOrderedUp = false;
        isGoingAlone = false;
        // After 20 cards to players and 3 to the kitty, the 24th card drawn becomes the up card.
        upCard = cardDeck.DrawCard();


        // Finally, sort the 5 cards for the current player("You").
        if (sortLeftToRight)
        {
            // Groups cards by ascending suit IntValue and, within a suit, puts the higher Value
            // first.
            Collections.sort(players.get(0).cards, new Comparator<Card>() {
                @Override
                public int compare(Card o1, Card o2) {
                    if (o1.Suit != o2.Suit) {
                        return o1.Suit.IntValue() - o2.Suit.IntValue();
                    }

                    return o2.Value - o1.Value;
                }

            });
        }
        else
        {
            // Same suit grouping, but the lower Value comes first within a suit.
            Collections.sort(players.get(0).cards, new Comparator<Card>() {
                @Override
                public int compare(Card o1, Card o2) {
                    int a, b;
                    if (o1.Suit != o2.Suit) {
                        a = o1.Suit.IntValue();
                        b = o2.Suit.IntValue();
                    }
                    else
                    {
                        a = o1.Value;
                        b = o2.Value;
                    }
                    return a - b;
                }
            });
        }
    }

    /**
     * Fills results, cleared first, with the cards the seat at turnIndex may play: any card when
     * leading; otherwise only cards whose Suit equals the lead card's Suit, or the whole hand when
     * none match.
     */
    public void GetLegalCardsForCurrentPlayerTurn(ArrayList<Card> results)
    {
        results.clear();
        Player player = players.get(turnIndex % 4);

        if (player.cards.size() == 0)
        {
            throw new IllegalStateException("Player " + player.position + " had zero cards to choose from.");
        }

        // If we are first, we get to play anything.
        if (trickCards.size() == 0)
        {
            for (int i = 0; i < player.cards.size(); i++)
            {
                results.add(player.cards.get(i));
            }
        }
        else
        {
            Card leadCard = trickCards.get(0);

            // If we are not first, we have to follow suit if we have it.
            for (Card c: player.cards)
            {
                if (c.Suit == leadCard.Suit)
                {
                    results.add(c);
                }
            }
        }

        // If we have nothing found above that we can play(we don't
        // have the lead suit card), we add all of our cards.
        if (results.size() == 0)
        {
            for (Card c: player.cards)
            {
                results.add(c);
            }
        }
    }

    /**
     * Allowed only when isHuman is true, no other seat has chosen to go under, and at least four
     * cards are 9s or 10s. For example, 9,9,10,10,K qualifies, while 9,9,10,J,K does not.
     */
    public boolean CanPlayerGoUnder(Player player, boolean isHuman)
    {
        if (!isHuman)
            return false;

        for (Player p: players)
        {
            // The player's own earlier choice is skipped, so it does not block them.
            if (p.position == player.position)
                continue;

            if (p.orderUpDecisionIsGoUnder)
                return false;
        }

        int lowCardCount = 0;
        for (Card c: player.cards)
        {
            if (c.Number == 9 || c.Number == 10)
            {
                lowCardCount++;
            }
        }

        return lowCardCount >= 4;
    }


    /**
     * Takes up to three low cards, 9s first and then 10s, gives the player every kitty card, and
     * makes the removed cards the new kitty. For example, hand 9,9,10,10,A with a three-card kitty
     * leaves kitty 9,9,10, and the player holds 10,A plus the old kitty.
     */
    public void GoUnderForPlayer(Player player)
    {
        ArrayList<Card> swapCards = new ArrayList<Card>(3);

        for (int j = 0; j < player.cards.size(); j++)
        {
            Card lowCard = player.cards.get(j);
            if (lowCard.Number == 9)
            {
                swapCards.add(lowCard);
                player.cards.remove(j);
                // Steps back after each removal so the card that shifted into slot j is not
                // skipped.
                j--;
            }

            if (swapCards.size() == 3)
                break;
        }

        if (swapCards.size() < 3)
        {
            for (int j = 0; j < player.cards.size(); j++) {
                Card lowCard = player.cards.get(j);
                if (lowCard.Number == 10) {
                    swapCards.add(lowCard);
                    player.cards.remove(j);
                    j--;
                }

                if (swapCards.size() == 3)
                    break;
            }
        }

        player.cards.addAll(kittyCards);
        kittyCards.clear();
        kittyCards.addAll(swapCards);
    }


    public void PlayCard(Card card) {

        // Removes the card from the current seat's hand, adds it to the trick in play order, and
        // advances the turn, hopping over the sitting-out seat in a lone hand.
        players.get(turnIndex % 4).cards.remove(card);
        trickCards.add(card);
        turnIndex = (turnIndex + 1) % 4;

        if (isGoingAlone && turnIndex == goingAloneSkippedPlayerIndex) {
            turnIndex = ((turnIndex + 1) % 4);
        }
    }

    /**
     * Walks trickCards in play order and fills the passed-in tr; offset counts seats after
     * leadIndex and jumps once past the sitting-out seat. A card wins if it is higher in the same
     * suit as the current best, or is trump when the best is not, so off-suit non-trump cards
     * never win. With lead 0 and seat 2 sitting out, the cards at index 1 and 2 belong to seats 1
     * and 3.
     */
    public TrickResult GetTrickResult(TrickResult tr)
    {
        tr.highestCard = trickCards.get(0);
        tr.trickTaker = players.get(leadIndex);

        int offset = 1;
        for (int i = 1; i < trickCards.size(); i++)
        {
            if (isGoingAlone && goingAloneSkippedPlayerIndex == (leadIndex+offset) % 4) {
                offset++;
            }

            Card card = trickCards.get(i);

            // The card must be from the same suit as the lead, and a higher value than the previous,
            // or it is a higher suit.
            if ((card.Suit == tr.highestCard.Suit && card.Value > tr.highestCard.Value) ||
                    (card.Suit == trumpSuit && tr.highestCard.Suit != trumpSuit))
            {
                tr.highestCard = card;
                tr.trickTaker = players.get((leadIndex + offset) % 4);
            }

            offset++;
        }

        tr.leadIndex = leadIndex;
        return tr;
    }

    /**
     * Checks seat 0 first and returns the first of seats 0 and 1 whose gameScore has reached
     * winningScore, or null when neither has.
     */
    public Player TryToGetWinningPlayer()
    {
        Player player1 = players.get(0);
        Player player2 = players.get(1);

        if (player1.gameScore >= winningScore) {
            return player1;
        } else if (player2.gameScore >= winningScore) {

            return player2;
        }

        return null;
    }
}

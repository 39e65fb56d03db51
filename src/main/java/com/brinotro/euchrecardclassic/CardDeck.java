/*
 * A 24-card euchre deck, nine through ace in four suits with the ace stored as number 1. Cards are
 * dealt at random without replacement by marking them drawn rather than removing them from the
 * array. The trump methods rewrite each card's Value and playing Suit in place, so every holder of
 * a Card reference sees the change. cardsLeftInDeck must match the number of undrawn cards. Reset,
 * DrawCard, RemoveCardID and Restore each keep it in step, and Bookmark and Restore save and roll
 * back the drawn flags.
 */
package com.brinotro.euchrecardclassic;

import android.util.Log;

import java.util.Random;

public class CardDeck {	
	
	// Members
	private Random random;
	/**
	 * The same 24 Card objects for the whole life of the deck; drawing only flips their isDrawn
	 * flags.
	 */
	private Card[] cards;
	/**
	 * Number of cards whose isDrawn is false; DrawCard relies on this to bound its walk.
	 */
	private int cardsLeftInDeck;
	
	/**
	 * Snapshot of isDrawn by index, parallel to cards.
	 */
	private boolean [] bookmarkCardsDrawn;
			
	// Initialization methods
	public CardDeck() {
        random = new Random ();
        cards = new Card[24];
        cardsLeftInDeck = 0;
        int cardNumber;

        // Loop values 9 to 14 give six ranks, with 14 mapped to 1 because Card stores the ace as
        // 1. With four suits that fills indices 0 to 23 in the order 9C, 9D, 9H, 9S, TC and so on.
        for (int Loop = 9; Loop <= 14; Loop++) {
            if (Loop == 14)
                cardNumber = 1;
            else
                cardNumber = Loop;

            cards[cardsLeftInDeck] = new Card(Suit.Club, cardNumber);
            cardsLeftInDeck++;
            cards[cardsLeftInDeck] = new Card(Suit.Diamond, cardNumber);
            cardsLeftInDeck++;
            cards[cardsLeftInDeck] = new Card(Suit.Heart, cardNumber);
            cardsLeftInDeck++;
            cards[cardsLeftInDeck] = new Card(Suit.Spade, cardNumber);
            cardsLeftInDeck++;
        };

        // All false until Bookmark is called, so a Restore before any Bookmark makes every card
        // undrawn.
        bookmarkCardsDrawn = new boolean[24];

        // By default, everything is NO TRUMP
        AssignCardValuesForNoTrump();
	}
	
	/**
	 * Rewrites every card, drawn or not. Non-jacks return to their printed suit and base value,
	 * which undoes any earlier trump call. For hearts trump, JH gets 7, JD gets 6 with its Suit
	 * set to Heart, and JC and JS stay at 2.
	 */
	public void AssignCardValuesForTrumpSuit(Suit TrumpSuit) {
        for (Card currentCard : cards) {
            if (currentCard.Number == 11) {
                if (currentCard.PermanentSuit == TrumpSuit) {
                    // Right bower
                    currentCard.Value = 7;
                    currentCard.Suit = currentCard.PermanentSuit;
                }
                else if ((TrumpSuit == Suit.Heart || TrumpSuit == Suit.Diamond) && (currentCard.PermanentSuit == Suit.Heart || currentCard.PermanentSuit == Suit.Diamond)) {
                    // Left bower
                    currentCard.Value = 6;
                    currentCard.Suit = TrumpSuit;
                }
                else if ((TrumpSuit == Suit.Club || TrumpSuit == Suit.Spade) && (currentCard.PermanentSuit == Suit.Club || currentCard.PermanentSuit == Suit.Spade)) {
                    // Left bower
                    currentCard.Value = 6;
                    currentCard.Suit = TrumpSuit;
                }
                else {
                    // J
                    currentCard.Value = 2;
                    currentCard.Suit = currentCard.PermanentSuit;
                }
            }
            else {
                currentCard.Suit = currentCard.PermanentSuit;
                switch (currentCard.Number) {
                    case 1:
                        currentCard.Value = 5;
                        break;
                    case 13:
                        currentCard.Value = 4;
                        break;
                    case 12:
                        currentCard.Value = 3;
                        break;
                    case 10:
                        currentCard.Value = 1;
                        break;
                    case 9:
                        currentCard.Value = 0;
                        break;
                }
            }
        }
	}
	/**
	 * Puts every card, jacks included, back to its printed suit and base value from 0 for a nine
	 * to 5 for an ace.
	 */
	public void AssignCardValuesForNoTrump() {

        for (Card currentCard : cards) {
            currentCard.Suit = currentCard.PermanentSuit;
            switch (currentCard.Number) {
                case 1:
                    currentCard.Value = 5;
                    break;
                case 13:
                    currentCard.Value = 4;
                    break;
                case 12:
                    currentCard.Value = 3;
                    break;
                case 11:
                    currentCard.Value = 2;
                    break;
                case 10:
                    currentCard.Value = 1;
                    break;
                case 9:
                    currentCard.Value = 0;
                    break;
            }
        }
	}

	// Methods
	public void Reset() {
        // Just set back all the 'isDrawn' values:
        for (int Loop = 0; Loop < cards.length; Loop++)
            cards[Loop].isDrawn = false;

        // Every card is undrawn again, so the count returns to 24.
        cardsLeftInDeck = cards.length;
	}
	
	/**
	 * Picks r in [0, cardsLeftInDeck) and walks the array, counting undrawn cards until the count
	 * passes r, so it returns the (r+1)th undrawn card. Each remaining card therefore has the same
	 * chance. For example, with indices 0 and 1 drawn and r = 0, both are skipped, index 2 raises
	 * the count to 1, and cards[2] is returned.
	 */
	public Card DrawCard() {
        // Returns null on an empty deck; callers must handle that before using the card.
        if (cardsLeftInDeck == 0)
            return null;

        // Create a random number that is less than the number of cards which have not yet been drawn:
        int newRandom = random.nextInt(cardsLeftInDeck);
        int count;
        int iterator;

        // Now go through the deck, and pick an undrawn card - skipping as many as showed up before it.
        iterator = 0;
        count = 0;
        while (count <= newRandom) {
            if (cards[iterator].isDrawn == false)
                count++;
            iterator++;
        }
        // The walk advances the index once more after counting the chosen card, so the chosen card
        // sits one index back.
        cards[iterator - 1].isDrawn = true;
        cardsLeftInDeck--;

        // Send back the drawn card:
        return cards[iterator-1];
	}
	
	/**
	 * Linear lookup by ID that leaves the drawn flags alone; it returns the card even if it is
	 * already drawn, and null for an unknown ID.
	 */
	public Card CardFromCardID(String CardID) {
        for (int Loop = 0; Loop < cards.length; Loop++) {
            if (cards[Loop].CardID.equals(CardID) == true) {
                return cards[Loop];
            }
        }
        return null;
    }
	
	/**
	 * Marks the matching card drawn and decrements the count without checking isDrawn, so the
	 * caller should pass a card still in the deck to keep the count equal to the undrawn total.
	 */
	public Card RemoveCardID(String CardID) {
        for (int Loop = 0; Loop < cards.length; Loop++) {
            if (cards[Loop].CardID.equals(CardID) == true) {
                cards[Loop].isDrawn = true;
                cardsLeftInDeck--;
                return cards[Loop];
            }
        }

        // An unknown ID leaves the deck and count unchanged and returns null.
        Log.e("Euchre Card Classic", "Error removing cardID from deck.");
        return null;
    }

    // Bookmarking methods
    public void Bookmark() {

	    // Only the flags are saved; Restore recomputes the count from them.
	    for (int Loop = 0; Loop < cards.length; Loop++)
	        bookmarkCardsDrawn[Loop] = cards[Loop].isDrawn;
    }
    public void Restore() {
        // Now reset everything:
        cardsLeftInDeck = 0;

        for (int Loop = 0; Loop < cards.length; Loop++){
            cards[Loop].isDrawn = bookmarkCardsDrawn[Loop];

            if (cards[Loop].isDrawn == false)
                cardsLeftInDeck++;
        }
    }
}

package com.brinotro.euchrecardclassic;

/**
 * compareTo orders by Number alone, with Ace as 1 below 9. It ignores suit and Value, so cards of
 * the same rank but different suits compare as 0 even though equals says they differ.
 */
public class Card implements Comparable<Card>
{
	public String CardID;
	public int CardHashIndex;
	public boolean isDrawn;
	
	/*
	 * The suit the card currently plays as. The left bower takes on the trump suit.
	 */
	public Suit Suit;
	/*
	 * The suit printed on the card; it never changes.
	 */
	public Suit PermanentSuit;
	public int Number;
	/*
	 * A = 5
	 * K = 4
	 * Q = 3
	 * J = 2
	 * T = 1
	 * 9 = 0
	 * (RIGHT BOWER = 7)
	 * (LEFT BOWER = 6)
	 */
	public int Value;
	
	public Card(Suit NewSuit, int NewNumber)
	{
		Suit = NewSuit;
		PermanentSuit = NewSuit;
		Number = NewNumber;
		// A Number outside 1 and 9–13 leaves Value at its default of 0.
		switch (NewNumber)
		{
			case 1:
				Value = 5;
				break;
			case 13:
				Value = 4;
				break;
			case 12:
				Value = 3;
				break;
			case 11: // ACCOUNTED FOR DEPENDING ON THE TRUMP Suit
				Value = 2;
				break;
			case 10:
				Value = 1;
				break;
			case 9:
				Value = 0;
				break;
		}
		
		CardID = CreateCardID(NewSuit, NewNumber);
		// Numbers 1–13 give each suit its own 13-slot block. For example, IntValue 2 with a King
		// (13) gives 39.
		CardHashIndex = (PermanentSuit.IntValue() * 13) + Number;
		isDrawn = false;
	}
	public Card(String NewCardID)
	{
		// The first character is the rank (A, T, J, Q, K or one digit) and the rest is the suit.
		// Any other rank makes parseInt throw, and an empty ID throws on substring.
		String NumberString = NewCardID.substring(0,1);
		String SuitString = NewCardID.substring(1);
		
		if (NumberString.compareTo("A") == 0)
			this.Number = 1;
		else if (NumberString.compareTo("T") == 0)
			this.Number = 10;
		else if (NumberString.compareTo("J") == 0)
			this.Number = 11;
		else if (NumberString.compareTo("Q") == 0)
			this.Number = 12;
		else if (NumberString.compareTo("K") == 0)
			this.Number = 13;
		else
			this.Number = Integer.parseInt(NumberString);
		
		this.Suit = Suit.InitializeSuit(SuitString);
		PermanentSuit = this.Suit;
		switch (this.Number)
		{
			case 1:
				Value = 5;
				break;
			case 13:
				Value = 4;
				break;
			case 12:
				Value = 3;
				break;
			case 11: // ACCOUNTED FOR DEPENDING ON THE TRUMP Suit
				Value = 2;
				break;
			case 10:
				Value = 1;
				break;
			case 9:
				Value = 0;
				break;
		}
		
		CardID = CreateCardID(this.Suit, this.Number);
		CardHashIndex = (PermanentSuit.IntValue() * 13) + this.Number;
	}
	
    /**
     * @return Returns >0 if the object sent in as "obj" is LOWER THAN this object. 0 if they are equal. <0 if this object is lower than "obj".
     */
	@Override
	public int compareTo(Card obj) 
	{
		return Number - obj.Number;
	}	
	
	/*
	 * Methods
	 */
	public static String CreateCardID(Suit NewSuit, int NewNumber)
	{
		String CardID;
		
		// Build the card ID: rank letter or digit followed by the suit
		if (NewNumber == 1)
			CardID = "A" + NewSuit.toString();
		else if (NewNumber < 10)
			CardID = NewNumber + NewSuit.toString();
		else if (NewNumber == 10)
			CardID = "T" + NewSuit.toString();
		else if (NewNumber == 11)
			CardID = "J" + NewSuit.toString();
		else if (NewNumber == 12)
			CardID = "Q" + NewSuit.toString();
		else
			CardID = "K" + NewSuit.toString();
		
		return CardID;
	}
	@Override
	public String toString()
	{
		return CreateCardID(PermanentSuit, Number);
	}
	@Override
	public int hashCode() {
		// Uses only PermanentSuit and Number, matching equals, so a left bower still equals its
		// printed card.
		return (21 + PermanentSuit.hashCode())*7 + Number;
	}
	@Override
	public boolean equals(Object newObj) 
	{
		if (newObj instanceof Card == false)
		{
			return false;
		}
		if (newObj == this)
		{
			return true;
		}
		
		Card newCard = (Card)newObj;
		
		return this.PermanentSuit == newCard.PermanentSuit && this.Number == newCard.Number;
	}
}

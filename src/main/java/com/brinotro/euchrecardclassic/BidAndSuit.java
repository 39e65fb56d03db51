/*
 * Plain holder pairing an integer bid with a suit; it has no behavior.
 */
package com.brinotro.euchrecardclassic;

public class BidAndSuit
{
    public int bid;
    public Suit suit;
}

package com.brinotro.euchrecardclassic;

/**
 * Plain holder for the outcome of one trick. The caller fills in all fields.
 */
public class TrickResult {

    public int leadIndex;

    /**
     * The player who took the trick.
     */
    public Player trickTaker;

    /**
     * The winner card of the trick
     */
    public Card highestCard;
}

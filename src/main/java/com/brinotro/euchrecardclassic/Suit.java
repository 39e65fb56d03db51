package com.brinotro.euchrecardclassic;

/**
 * Card suit with two encodings. One is a one-letter code used by toString and
 * InitializeSuit(String). The other is an integer 0 to 3 used by InitializeSuit(int) and IntValue,
 * whose order differs from declaration order, so ordinal() does not match it.
 */
public enum Suit {

    Club("C"),
    Diamond("D"),
    Spade("S"),
    Heart("H");

    private String string;
    Suit(String string)
    {
        this.string = string;
    }

    /**
     * Case-sensitive: "h" is not Heart. Any string other than H, D or S, including "C", yields
     * Club.
     */
    public static Suit InitializeSuit(String suitIn)
    {
        if (suitIn.compareTo("H") == 0)
            return Heart;
        else if (suitIn.compareTo("D")==0)
            return Diamond;
        else if (suitIn.compareTo("S")==0)
            return Spade;
        else
            return Club;

    }
    /**
     * Any value outside 0 to 2, such as 3, -1 or 7, gives Spade.
     */
    public static Suit InitializeSuit(int suitIn)
    {

        switch (suitIn)
        {
            case 0:
                return Diamond;
            case 1:
                return Club;
            case 2:
                return Heart;
            default://case 3
                return Spade;

        }
    }

    /**
     * Inverse of InitializeSuit(int), so InitializeSuit(s.IntValue()) returns s for every suit.
     */
    public int IntValue()
    {
        switch (this)
        {
            case Diamond:
                return 0;
            case Club:
                return 1;
            case Heart:
                return 2;
            default://case spade
                return 3;
        }
    }

    @Override
    public String toString()
    {
        return string;
    }

}

package com.brinotro.euchrecardclassic;

/**
 * Phase of a hand. Its toString text is the same text Initialize matches, so a saved stage reads
 * back unchanged.
 */
public enum Stage {
    None("None"),
    OrderingUp("OrderingUp"),
    ChoosingTrumpSuit("ChoosingTrumpSuit"),
    ChoosingDiscard("ChoosingDiscard"),
    ChoosingTrickCard("ChoosingTrickCard"),
    AcceptingRoundScores("AcceptingRoundScores");
    private String string;

    Stage(String string)
    {
        this.string = string;
    }
    /**
     * Comparison ignores case, so "orderingup" gives OrderingUp. Any unrecognised string, "None"
     * included, falls back to None. A null argument throws a NullPointerException.
     */
    public static Stage Initialize (String stageString)
    {
        if (stageString.compareToIgnoreCase("OrderingUp") == 0)
            return OrderingUp;
        else if (stageString.compareToIgnoreCase("ChoosingTrumpSuit") == 0)
            return ChoosingTrumpSuit;
        else if (stageString.compareToIgnoreCase("ChoosingDiscard") == 0)
            return ChoosingDiscard;
        else if (stageString.compareToIgnoreCase("ChoosingTrickCard") == 0)
            return ChoosingTrickCard;
        else if (stageString.compareToIgnoreCase("AcceptingRoundScores") == 0)
            return AcceptingRoundScores;
        else
            return None;
    }
    @Override
    public String toString()
    {
        return string;
    }

}

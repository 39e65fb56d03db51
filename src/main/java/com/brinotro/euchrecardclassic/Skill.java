package com.brinotro.euchrecardclassic;

/**
 * Player skill level whose display text matches its constant name.
 */
public enum Skill {
    Easy("Easy"),
    Standard("Standard"),
    Pro("Pro");
    private String string;

    Skill(String string)
    {
        this.string = string;
    }

    /**
     * Matches names ignoring case. Any text other than Standard or Easy, unknown names included,
     * yields Pro. A null argument throws a NullPointerException.
     */
    public static Skill Initialize (String skillName)
    {
        if (skillName.compareToIgnoreCase("Standard") == 0)
            return Standard;
        else if (skillName.compareToIgnoreCase("Easy") == 0)
            return Easy;
        else
            return Pro;
    }
    @Override
    public String toString()
    {
        return string;
    }


}

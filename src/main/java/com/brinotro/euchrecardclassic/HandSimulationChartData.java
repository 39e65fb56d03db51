/*
 * Holds a simulation count, two trick probabilities and a trick-count histogram.
 */
package com.brinotro.euchrecardclassic;

public class HandSimulationChartData
{
    public int simulationsCount;
    float probabilityOfTakingAtLeastThree;
    float probabilityOfTakingAllTricks;
    /**
     * Six slots, one per count of tricks taken, zero through five.
     */
    public int[] trickCountHistogram = new int[6];
}

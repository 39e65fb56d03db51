/*
 * Holds one round's simulated bid results: a trick-count histogram, a run count and two
 * probabilities. There is one set for ordering up, one for going alone, and one per suit for
 * naming it trump with or without a partner.
 */
package com.brinotro.euchrecardclassic;

public class RoundBidAnalysis {
	public int[] orderUpTrickCountHistogram;
	public int orderUpSimulationsCount;
	float orderUpProbabilityOfTakingAtLeastThree, orderUpProbabilityOfTakingAllTricks;
	
	public int[] goItAloneTrickCountHistogram;
	int goItAloneSimulationsCount;
	float goItAloneProbabilityOfTakingAtLeastThree, goItAloneProbabilityOfTakingAllTricks;
	
	public int[][] chooseTrumpTrickCountHistograms;
	public int[] chooseTrumpSimulationsCount;
	public float[] chooseTrumpProbabilityOfTakingAtLeastThree, chooseTrumpProbabilityOfTakingAllTricks;
	
	public int[][] trumpAloneTrickCountHistograms;
	public int[] trumpAloneSimulationsCount;
	public float[] trumpAloneProbabilityOfTakingAtLeastThree, trumpAloneProbabilityOfTakingAllTricks;

	public RoundBidAnalysis() {
		// Each histogram has six slots, one for each count of 0 to 5 tricks taken.
		orderUpTrickCountHistogram = new int[6];
		goItAloneTrickCountHistogram = new int[6];
		
		// The per-suit arrays have four rows, indexed the way RoundSimulationsView reads them,
		// through Suit.IntValue().
		chooseTrumpTrickCountHistograms = new int[4][6];
		chooseTrumpSimulationsCount = new int[4];
		chooseTrumpProbabilityOfTakingAtLeastThree = new float[4];
		chooseTrumpProbabilityOfTakingAllTricks = new float[4];
		
		trumpAloneTrickCountHistograms = new int[4][6];
		trumpAloneSimulationsCount = new int[4];
		trumpAloneProbabilityOfTakingAtLeastThree = new float[4];
		trumpAloneProbabilityOfTakingAllTricks = new float[4];
	}
}

/*
 * Shows a scrollable panel of simulation charts for a bid decision. It holds order-up and go-alone
 * charts, plus a choose-trump chart and a choose-trump-alone chart for each suit. AnimateAppearFor
 * sets the titles, hides charts that don't apply, starts a GameSimulator background run and scales
 * the panel in. UpdateAllText spreads one RoundBidAnalysis across every chart and keeps it, so
 * onAnimationEnd can apply it again. AnimateDisappear interrupts the run and slides the panel
 * away, so it must follow AnimateAppearFor.
 */
package com.brinotro.euchrecardclassic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

public class RoundSimulationsView extends RelativeLayout {
	/**
	 * The last analysis passed to UpdateAllText; it is null until the first call.
	 */
	RoundBidAnalysis latestRoundBidAnalysisReceived;
	
	public float dipScalar;
	
	private HandSimulationChartView orderUpView, goItAloneView;
	/**
	 * Both suit arrays are indexed by Suit.IntValue(), the same index RoundBidAnalysis uses for
	 * its per-suit rows.
	 */
	private HandSimulationChartView[] chooseTrumpViews = new HandSimulationChartView[4];
	private HandSimulationChartView[] chooseTrumpAloneViews = new HandSimulationChartView[4];
	
	/**
	 * The thread returned by GameSimulator.AsyncFindBidForPlayer, kept so AnimateDisappear can
	 * interrupt it.
	 */
	private Thread simulationThread;
	
	public RoundSimulationsView(Context aContext) {
		super(aContext);
		Initialize(aContext);
	}

	public RoundSimulationsView(Context aContext, AttributeSet aAttrs) {
		super(aContext, aAttrs);
		Initialize(aContext);
	}
	
	public RoundSimulationsView(Context aContext, AttributeSet aAttrs, int aDefStyle) {
		super(aContext, aAttrs, aDefStyle);
		Initialize(aContext);
	}
	
	private void Initialize(Context aContext)
	{
		LayoutInflater inflater = (LayoutInflater) aContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with attachToRoot set to true adds the layout's views as children of this
		// view, which lets the findViewById calls below find them.
		inflater.inflate(R.layout.round_simulations_view, this, true);
		
		orderUpView = this.findViewById(R.id.simulation_view_orderup);
		goItAloneView = findViewById(R.id.simulation_view_go_alone);
		
		chooseTrumpViews[Suit.Heart.IntValue()] = findViewById(R.id.simulation_view_hearts);
		chooseTrumpViews[Suit.Spade.IntValue()] = findViewById(R.id.simulation_view_spades);
		chooseTrumpViews[Suit.Diamond.IntValue()] = findViewById(R.id.simulation_view_diamonds);
		chooseTrumpViews[Suit.Club.IntValue()] = findViewById(R.id.simulation_view_clubs);
		
		chooseTrumpAloneViews[Suit.Heart.IntValue()] = findViewById(R.id.simulation_view_go_hearts_alone);
		chooseTrumpAloneViews[Suit.Spade.IntValue()] = findViewById(R.id.simulation_view_spades_alone);
		chooseTrumpAloneViews[Suit.Diamond.IntValue()] = findViewById(R.id.simulation_view_go_diamonds_alone);
		chooseTrumpAloneViews[Suit.Club.IntValue()] = findViewById(R.id.simulation_view_clubs_alone);
	}

	public void AnimateAppearFor(Game aGame, Player aPlayerBeingRequestedFrom, float aDipScalar) {
		dipScalar = aDipScalar;
		
		orderUpView.InitializeChartTitle("Order It Up:", false, aDipScalar);
		goItAloneView.InitializeChartTitle("Go It Alone:", false, dipScalar);

		chooseTrumpViews[Suit.Heart.IntValue()].InitializeChartTitle("Hearts:", false, dipScalar);
		chooseTrumpViews[Suit.Spade.IntValue()].InitializeChartTitle("Spades:", false, dipScalar);
		chooseTrumpViews[Suit.Diamond.IntValue()].InitializeChartTitle("Diamonds:", false, dipScalar);
		chooseTrumpViews[Suit.Club.IntValue()].InitializeChartTitle("Clubs:", false, dipScalar);
		
		// The alone charts pass true, so their titles use the smaller font.
		chooseTrumpAloneViews[Suit.Heart.IntValue()].InitializeChartTitle("Hearts Alone:", true, dipScalar);
		chooseTrumpAloneViews[Suit.Spade.IntValue()].InitializeChartTitle("Spades Alone:", true, dipScalar);
		chooseTrumpAloneViews[Suit.Diamond.IntValue()].InitializeChartTitle("Diamonds Alone:", true, dipScalar);
		chooseTrumpAloneViews[Suit.Club.IntValue()].InitializeChartTitle("Clubs Alone:", true, dipScalar);
		
		// Any stage other than ChoosingTrumpSuit counts as the order-up round, and only then are
		// the order-up and go-alone charts shown.
		boolean isOrderUpRound = (aGame.stage == Stage.ChoosingTrumpSuit) ? false : true;

		if (isOrderUpRound) {
			orderUpView.setVisibility(View.VISIBLE);
			goItAloneView.setVisibility(View.VISIBLE);
		}
		else {
			orderUpView.setVisibility(View.GONE);
			goItAloneView.setVisibility(View.GONE);
		}
		
		// In both rounds the up card's suit gets no choose-trump charts, while the other three
		// suits are shown.
		for (int suitIndex = 0; suitIndex < 4; ++suitIndex) {
			if (suitIndex == aGame.upCard.Suit.IntValue()) {
				chooseTrumpViews[suitIndex].setVisibility(View.GONE);
				chooseTrumpAloneViews[suitIndex].setVisibility(View.GONE);
			}
			else {
				chooseTrumpViews[suitIndex].setVisibility(View.VISIBLE);
				chooseTrumpAloneViews[suitIndex].setVisibility(View.VISIBLE);
			}		
		}

		ScrollView s = findViewById(R.id.round_simulations_scroll_view);
		
		// Scrolls back to the top so each showing starts at the first chart.
		s.fullScroll(View.FOCUS_UP);
		
		// Started before the animation so the simulation runs while the panel scales in; the
		// thread is stored for AnimateDisappear.
		simulationThread = GameSimulator.AsyncFindBidForPlayer(aGame, 
															aPlayerBeingRequestedFrom,
															isOrderUpRound,
															true,
															this);

        AnimationSet animation = new AnimationSet(true);
        
        // Grows from zero to full size around the view's centre over 500 ms.
        ScaleAnimation scaleAnim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setDuration(500);
        animation.addAnimation(scaleAnim);
        
        // A translation of zero distance and zero duration, whose no-offset transform is kept
        // after it ends.
        TranslateAnimation translateAnim = new TranslateAnimation(0.0f, 0.0f, 0.0f, 0.0f);
        translateAnim.setDuration(0);
        translateAnim.setFillAfter(true);
        
        animation.addAnimation(translateAnim);
        
        startAnimation(animation);
        
        // Made visible just after the animation starts, so the first frame is drawn at scale zero.
        setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onAnimationEnd() {
		super.onAnimationEnd();
		
		if (latestRoundBidAnalysisReceived != null) {
			UpdateAllText(latestRoundBidAnalysisReceived);
		}
	}
	
	/**
	 * Each chart gets its own HandSimulationChartData, but the histogram arrays are shared with
	 * the analysis rather than copied. Writes to those arrays later therefore show on the next
	 * draw.
	 */
	public void UpdateAllText(RoundBidAnalysis aRoundBidAnalysis) {
		latestRoundBidAnalysisReceived = aRoundBidAnalysis;
		
		HandSimulationChartData orderUpData = new HandSimulationChartData();
		
		orderUpData.trickCountHistogram = latestRoundBidAnalysisReceived.orderUpTrickCountHistogram;
		orderUpData.simulationsCount = latestRoundBidAnalysisReceived.orderUpSimulationsCount;
		orderUpData.probabilityOfTakingAtLeastThree = latestRoundBidAnalysisReceived.orderUpProbabilityOfTakingAtLeastThree;
		orderUpData.probabilityOfTakingAllTricks = latestRoundBidAnalysisReceived.orderUpProbabilityOfTakingAllTricks;
		
		orderUpView.UpdateData(orderUpData);
		
		HandSimulationChartData goItAloneData = new HandSimulationChartData();
		
		goItAloneData.trickCountHistogram = latestRoundBidAnalysisReceived.goItAloneTrickCountHistogram;
		goItAloneData.simulationsCount = latestRoundBidAnalysisReceived.goItAloneSimulationsCount;
		goItAloneData.probabilityOfTakingAtLeastThree = latestRoundBidAnalysisReceived.goItAloneProbabilityOfTakingAtLeastThree;
		goItAloneData.probabilityOfTakingAllTricks = latestRoundBidAnalysisReceived.goItAloneProbabilityOfTakingAllTricks;
		
		goItAloneView.UpdateData(goItAloneData);
		
		// The loops cover all four suit indices, hidden charts included, so every chart holds
		// current data whatever its visibility.
		for (int suitIndex = 0; suitIndex < 4; ++suitIndex) {
			HandSimulationChartData chooseTrumpData = new HandSimulationChartData();
			
			chooseTrumpData.trickCountHistogram = latestRoundBidAnalysisReceived.chooseTrumpTrickCountHistograms[suitIndex];
			chooseTrumpData.simulationsCount = latestRoundBidAnalysisReceived.chooseTrumpSimulationsCount[suitIndex];
			chooseTrumpData.probabilityOfTakingAtLeastThree = latestRoundBidAnalysisReceived.chooseTrumpProbabilityOfTakingAtLeastThree[suitIndex];
			chooseTrumpData.probabilityOfTakingAllTricks = latestRoundBidAnalysisReceived.chooseTrumpProbabilityOfTakingAllTricks[suitIndex];
			
			chooseTrumpViews[suitIndex].UpdateData(chooseTrumpData);
		}

		for (int suitIndex = 0; suitIndex < 4; ++suitIndex) {
			HandSimulationChartData chooseTrumpData = new HandSimulationChartData();
			
			chooseTrumpData.trickCountHistogram = latestRoundBidAnalysisReceived.trumpAloneTrickCountHistograms[suitIndex];
			chooseTrumpData.simulationsCount = latestRoundBidAnalysisReceived.trumpAloneSimulationsCount[suitIndex];
			chooseTrumpData.probabilityOfTakingAtLeastThree = latestRoundBidAnalysisReceived.trumpAloneProbabilityOfTakingAtLeastThree[suitIndex];
			chooseTrumpData.probabilityOfTakingAllTricks = latestRoundBidAnalysisReceived.trumpAloneProbabilityOfTakingAllTricks[suitIndex];
			
			chooseTrumpAloneViews[suitIndex].UpdateData(chooseTrumpData);
		}
	}

	public void AnimateDisappear(float layoutHeight)
	{
		// Interrupts the thread started by AnimateAppearFor; simulationThread is null if that
		// method never ran.
		simulationThread.interrupt();
		
		// Slides the panel up by layoutHeight over 500 ms. The listener then sets it to GONE,
		// because the translation is not kept after it ends and the panel would otherwise show at
		// its laid-out place again.
		TranslateAnimation translateAnim = new TranslateAnimation(0.0f, 0.0f, 0.0f, -layoutHeight);
		translateAnim.setDuration(500);
		
		final RoundSimulationsView view = this;
		
		translateAnim.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.GONE);
			}
			public void onAnimationRepeat(Animation animation) {
			}
			public void onAnimationStart(Animation animation) {				
			}
		});
	    startAnimation(translateAnim);
	}
}

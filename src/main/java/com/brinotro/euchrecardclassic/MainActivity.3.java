package com.brinotro.euchrecardclassic;
import android.graphics.PointF;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class MainActivity extends AppCompatActivity {

    private Game game;

    private boolean isGameTitleVisible;
    private boolean isTablet = false;

    private float gameTitleSlideUpPosition;
    private float menuShadowOffset;
    /**
     * Menu timings below are in milliseconds. menuPressDownScale is the pressed size shared by the
     * push, pop and disappear animations.
     */
    private long menuPressDuration = 300;
    private float menuPressDownScale = 0.9f;
    private long menuCardAppearDuration = 400;
    private long menuCardAlphaDuration = 100;
    private long menuCardDisappearDuration = 400;
    private long menuCardDisappearAlphaDuration = 400;

    private HashMap<String, CardView> cardIDtoCardView = new HashMap<>();

    private int screenSizeWidth;
    private int screenSizeHeight;

    private ScoreBoard scoreboard;
    private CardsCanvas cardsCanvas;
    int currentBiddingPlayerIndex;

    private BidView bidViewEast;
    private BidView bidViewNorth;
    private BidView bidViewSouth;
    private BidView bidViewWest;

    private View selectOrderupView;

    private float dipScalar;

    private SettingsDatabase m_settingsDatabase;

    private int settingOrderingUpSpeed;

    private boolean settingShowAds;
    private boolean settingStickTheDealer;

    private InterstitialAd mInterstitialAd;

    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);

    /**
     * Flips the ads setting and stores it at once as "1" or "0" under "ShowAds". The database is
     * created on first use and opened and closed around the single write. The settings title turns
     * green when ads are on and red when off.
     */
    private void ToggleShowAds() {
        this.settingShowAds = !this.settingShowAds;
        if (this.m_settingsDatabase == null) {
            this.m_settingsDatabase = new SettingsDatabase(this);
        }
        this.m_settingsDatabase.open();
        this.m_settingsDatabase.putSetting("ShowAds", this.settingShowAds ? "1" : "0");
        this.m_settingsDatabase.close();
        View buttonShowAdsTitle = this.findViewById(R.id.menu_settings_title);
        buttonShowAdsTitle.setBackgroundColor(this.settingShowAds ? 0xff00ff00 : 0xffff0000);
    }

    /**
     * These are static, so every activity instance shares them. The trick-card restore reads them.
     */
    public static PointF trickDiscardLocationEast;
    public static PointF trickDiscardLocationNorth;
    public static PointF trickDiscardLocationWest;

    /**
     * Rebuilds the table from a saved game string and resumes play at the saved stage.
     * isAppResumedNotRotated is true after a resume and false after a rotation. Returns false,
     * showing the main menu and title, if the stage has no handler or if anything throws. A
     * missing card view or unset trick locations end the same way, through the catch.
     */
    private boolean LoadSavedGameState(String saveGameData, boolean isAppResumedNotRotated) {

        try {
            game = new Game(saveGameData);

            this.scoreboard.InitializeGame(this.game, this.dipScalar, this.cardsCanvas);
            this.scoreboard.SlideDown();
            this.scoreboard.setVisibility(View.VISIBLE);
            this.scoreboard.setAlpha(1.0f);

            if (isAppResumedNotRotated) {
                this.cardsCanvas.CreatePlayerInfoViews(this.game, this.dipScalar, this.screenSizeWidth, this.screenSizeHeight, this.isTablet);
            }

            if (this.game.stage == Stage.OrderingUp) {
                this.HideSelectTrumpView();
                this.HideTrumpSuitIndicator();
                this.cardsCanvas.ClearAllMessages();
                this.ResetUndoRedoButtonPositions(0);
                this.HideRoundResultView();

                this.cardsCanvas.ResetPlayerRoundScores(this.dipScalar);

                // Hands are laid out from index 3 down to 0. Only the hand at the South position
                // is turned face up, unshaded and made untouchable, so nothing can be played until
                // a prompt enables it. The test is on position, not index.
                for (int playerIndex = 3; playerIndex >= 0; --playerIndex) {
                    Player player = this.game.players.get(playerIndex);
                    if (player.position == PlayerPosition.South) {
                        for (Card card : player.cards) {
                            CardView cardView = this.cardIDtoCardView.get(card.CardID);
                            cardView.SetShaded(false);
                            cardView.isTouchActive = false;
                            cardView.FlipCardUp(false, 0);
                        }
                    }
                    this.AnimatePlayerHandCardsIntoPosition(player, false, 0);
                }

                this.cardsCanvas.ShowDealerIndicator(this, this.dipScalar, this.game.dealerIndex);
                this.PositionKittyCardsWithAnimation(false);
                this.bidViewSouth.Hide(0);
                // Indices 1, 2 and 3 map to the West, North and East bid views. South's view is
                // handled separately. The West default only covers the switch, which always
                // matches for 1 to 3.
                for (int playerIndex = 1; playerIndex < 4; ++playerIndex) {
                    Player player = this.game.players.get(playerIndex);
                    BidView bidView = this.bidViewWest;
                    switch (playerIndex) {
                        case 1:
                            bidView = this.bidViewWest;
                            break;
                        case 2:
                            bidView = this.bidViewNorth;
                            break;
                        case 3:
                            bidView = this.bidViewEast;
                            break;
                    }
                    // Players who already passed show their pass again. Everyone else has not bid
                    // yet, so their view stays hidden.
                    if (player.orderUpDecisionIsPass) {
                        bidView.IndicatePassed();
                    }
                    else {
                        bidView.Hide(0);
                    }
                }

                // Bidding restarts from player 0, not from the next player after the saved
                // position. currentBiddingPlayerIndex must agree with the player who is asked.
                Player player = this.game.players.get(0);
                this.currentBiddingPlayerIndex = 0;
                player.ChooseToOrderUp(this.game, this, this.settingOrderingUpSpeed);
            }
            else if (this.game.stage == Stage.ChoosingTrumpSuit) {
                this.selectOrderupView.setVisibility(View.GONE);
                this.HideSelectTrumpView();
                this.HideTrumpSuitIndicator();
                this.cardsCanvas.ClearAllMessages();
                this.ResetUndoRedoButtonPositions(0);
                this.HideRoundResultView();

                this.cardsCanvas.ResetPlayerRoundScores(this.dipScalar);

                for (int playerIndex = 3; playerIndex >= 0; --playerIndex) {
                    Player player = this.game.players.get(playerIndex);
                    if (player.position == PlayerPosition.South) {
                        for (Card card : player.cards) {
                            CardView cardView = this.cardIDtoCardView.get(card.CardID);
                            cardView.SetShaded(false);
                            cardView.isTouchActive = false;
                            cardView.FlipCardUp(false, 0);
                        }
                    }
                    this.AnimatePlayerHandCardsIntoPosition(player, false, 0);
                }

                this.cardsCanvas.ShowDealerIndicator(this, this.dipScalar, this.game.dealerIndex);
                // The kitty and up card animate out only after a rotation. After a resume they are
                // hidden at once.
                this.HideKittyCardsWithAnimation(!isAppResumedNotRotated);
                this.HideUpCardWithAnimation(!isAppResumedNotRotated);
                for (int playerIndex = 1; playerIndex < 4; ++playerIndex) {
                    Player player = this.game.players.get(playerIndex);
                    BidView bidView = this.bidViewWest;
                    switch (playerIndex) {
                        case 1:
                            bidView = this.bidViewWest;
                            break;
                        case 2:
                            bidView = this.bidViewNorth;
                            break;
                        case 3:
                            bidView = this.bidViewEast;
                            break;
                    }
                    if (player.chooseTrumpDecisionIsPass) {
                        bidView.IndicatePassed();
                    }
                    else {
                        bidView.Hide(0);
                    }
                }

                Player player = this.game.players.get(0);
                this.currentBiddingPlayerIndex = 0;
                player.ChooseTrump(this.game, this, this.settingOrderingUpSpeed, this.settingStickTheDealer);
            }
            else if (this.game.stage == Stage.ChoosingDiscard) {
                this.selectOrderupView.setVisibility(View.GONE);
                this.HideSelectTrumpView();
                this.cardsCanvas.ClearAllMessages();
                this.ResetUndoRedoButtonPositions(0);
                this.HideRoundResultView();

                this.cardsCanvas.ResetPlayerRoundScores(this.dipScalar);

                for (int playerIndex = 3; playerIndex >= 0; --playerIndex) {
                    Player player = this.game.players.get(playerIndex);
                    if (player.position == PlayerPosition.South) {
                        for (Card card : player.cards) {
                            CardView cardView = this.cardIDtoCardView.get(card.CardID);
                            cardView.SetShaded(false);
                            cardView.isTouchActive = false;
                            cardView.FlipCardUp(false, 0);
                        }
                    }
                    this.AnimatePlayerHandCardsIntoPosition(player, false, 0);
                }

                this.cardsCanvas.ShowDealerIndicator(this, this.dipScalar, this.game.dealerIndex);
                this.HideKittyCardsWithAnimation(!isAppResumedNotRotated);
                this.bidViewSouth.Hide(0);
                this.bidViewWest.Hide(0);
                this.bidViewNorth.Hide(0);
                this.bidViewEast.Hide(0);
                this.IndicateTrumpSuit(0);

                this.PromptPlayerToChooseDiscard();
            }
            else if (this.game.stage == Stage.ChoosingTrickCard) {
                this.selectOrderupView.setVisibility(View.GONE);
                this.HideSelectTrumpView();
                this.cardsCanvas.ClearAllMessages();
                this.ResetUndoRedoButtonPositions(0);
                this.HideRoundResultView();

                this.cardsCanvas.ResetPlayerRoundScores(this.dipScalar);

                // After a rotation every card starts hidden. Only the cards placed below are
                // unhidden here, so stale views from before the rotation are not left showing.
                if (!isAppResumedNotRotated) {
                    for (CardView cardView : this.cardIDtoCardView.values()) {
                        cardView.isHidden = true;
                    }
                }
                // One shared startTime and a 300 ms step stagger the trick and hand animations as
                // one sequence. After a resume the step is 0, so everything snaps into place.
                long delayOffsetStep = 300;
                long startTime = System.currentTimeMillis();

                if (isAppResumedNotRotated) {
                    delayOffsetStep = 0;
                }

                boolean animateTrickCards = !isAppResumedNotRotated;

                // Trick cards are walked from the most recent one backwards: East, then North, then West.
                int trickCardIndexOffset = 0;
                for (int trickCardsIndex = this.game.trickCards.size() - 1; trickCardsIndex >= 0; --trickCardsIndex) {
                    Card card = this.game.trickCards.get(trickCardsIndex);
                    CardView cardView = this.cardIDtoCardView.get(card.CardID);

                    cardView.isHidden = false;
                    cardView.Rotate(animateTrickCards, 0, startTime, delayOffsetStep);
                    cardView.FlipCardUp(animateTrickCards, startTime);

                    // When a player sits out, their seat gets no trick card, so the walk skips
                    // that seat. For example, if player 3 is skipped, the latest card goes to
                    // North (offset 1) and the one before it to West.
                    if (this.game.isGoingAlone) {
                        if ((trickCardIndexOffset == 0 && this.game.goingAloneSkippedPlayerIndex == 3) ||
                                (trickCardIndexOffset == 1 && this.game.goingAloneSkippedPlayerIndex == 2)) {
                            ++trickCardIndexOffset;
                        }
                    }

                    // These discard locations are static and must be set before this point.
                    // Otherwise the null access is caught below and the game falls back to the
                    // menu.
                    switch (trickCardIndexOffset) {
                        case 0:
                            cardView.AnimateTranslation(startTime, delayOffsetStep, trickDiscardLocationEast.x, trickDiscardLocationEast.y, new DecelerateInterpolator());
                            break;
                        case 1:
                            cardView.AnimateTranslation(startTime, delayOffsetStep, trickDiscardLocationNorth.x, trickDiscardLocationNorth.y, new DecelerateInterpolator());
                            break;
                        case 2:
                            cardView.AnimateTranslation(startTime, delayOffsetStep, trickDiscardLocationWest.x, trickDiscardLocationWest.y, new DecelerateInterpolator());
                            break;
                    }
                    ++trickCardIndexOffset;
                }

                for (int playerIndex = 3; playerIndex >= 0; --playerIndex) {
                    Player player = this.game.players.get(playerIndex);
                    if (player.position == PlayerPosition.South) {
                        for (Card card : player.cards) {
                            CardView cardView = this.cardIDtoCardView.get(card.CardID);
                            cardView.isTouchActive = false;
                            cardView.FlipCardUp(animateTrickCards, startTime);
                        }
                    }
                    this.AnimatePlayerHandCardsIntoPosition(player, animateTrickCards, delayOffsetStep);
                }

                this.cardsCanvas.ShowDealerIndicator(this, this.dipScalar, this.game.dealerIndex);
                this.HideKittyCardsWithAnimation(!isAppResumedNotRotated);
                this.bidViewSouth.Hide(0);
                this.bidViewWest.Hide(0);
                this.bidViewNorth.Hide(0);
                this.bidViewEast.Hide(0);
                this.IndicateTrumpSuit(0);

                this.PromptPlayerToPlayCard();
            }
            else if (this.game.stage == Stage.AcceptingRoundScores) {
                this.selectOrderupView.setVisibility(View.GONE);
                this.HideSelectTrumpView();
                this.HideTrumpSuitIndicator();
                this.cardsCanvas.ClearAllMessages();
                this.ResetUndoRedoButtonPositions(0);
                this.HideRoundResultView();

                this.cardsCanvas.ResetPlayerRoundScores(this.dipScalar);

                // At round scoring no card belongs on the table, so every card view is hidden
                // before the result view appears.
                for (CardView cardView : this.cardIDtoCardView.values()) {
                    cardView.isHidden = true;
                }

                this.cardsCanvas.ShowDealerIndicator(this, this.dipScalar, this.game.dealerIndex);
                this.HideKittyCardsWithAnimation(!isAppResumedNotRotated);
                this.bidViewSouth.Hide(0);
                this.bidViewWest.Hide(0);
                this.bidViewNorth.Hide(0);
                this.bidViewEast.Hide(0);

                this.ShowRoundResultView();
            }
            else {
                this.ShowMainMenu(false);
                this.ShowGameTitle();
                return false;
            }
        }
        catch (Exception e) {
            Log.e("Euchre Card Classic", e.toString());
            this.ShowMainMenu(false);
            this.ShowGameTitle();
            return false;
        }

        return true;
    }

    private void initializeMobileAdsSdk() {
        // getAndSet lets only the first caller through, even if two arrive together. Later calls
        // return without touching the SDK or requesting another ad.
        if (this.isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }

        // Initialize the Google Mobile Ads SDK (once per app lifecycle).
        MobileAds.initialize(
                this,
                new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {}
                });

        // The test device configuration is applied before the first ad request below, so that
        // request already uses it.
        MobileAds.setRequestConfiguration(
                new RequestConfiguration.Builder().setTestDeviceIds(Collections.singletonList("YOUR_TEST_DEVICE_ID")).build());

        this.requestNewInterstitial();
    }

    /**
     * Loads one interstitial into mInterstitialAd. The field stays null until a load succeeds and
     * is cleared again on dismiss and on any failure.
     */
    private void requestNewInterstitial() {

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(
                this, "YOUR_AD_UNIT_ID", adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        Log.i("ContentValues", "onAdLoaded");

                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                // Called when a click is recorded for an ad.
                                Log.d("ContentValues", "Ad was clicked.");
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when ad is dismissed.
                                // Set the ad reference to null so you don't show the ad a second time.
                                Log.d("ContentValues", "Ad dismissed fullscreen content.");
                                mInterstitialAd = null;

                                // After a dismissed ad, the next one is requested at once and the
                                // next round's deal starts. Dealing that round waits on this
                                // callback whenever an ad is shown.
                                MainActivity.this.requestNewInterstitial();

                                MainActivity.this.AnimateDealCardsForRound();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when ad fails to show.
                                Log.e("ContentValues", "Ad failed to show fullscreen content.");
                                // A failed show clears the ad but neither requests another nor
                                // deals. Whatever showed the ad has to carry on itself.
                                mInterstitialAd = null;
                            }

                            @Override
                            public void onAdImpression() {
                                // Called when an impression is recorded for an ad.
                                Log.d("ContentValues", "Ad recorded an impression.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when ad is shown.
                                Log.d("ContentValues", "Ad showed fullscreen content.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        Log.d("ContentValues", loadAdError.toString());
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * Guarded by isGameTitleVisible, so repeated calls do not restart the slide. It slides the
     * title from its layout spot to gameTitleSlideUpPosition. fillAfter keeps it there, since a
     * view animation does not move the view itself.
     */
    private void ShowGameTitle() {

        if (this.isGameTitleVisible) {
            return;
        }

        this.isGameTitleVisible = true;

        View launchTitleView = this.findViewById(R.id.launch_title);

        launchTitleView.setVisibility(View.VISIBLE);

        TranslateAnimation animationCardBack = new TranslateAnimation(0, 0, 0, this.gameTitleSlideUpPosition);
        animationCardBack.setDuration(this.menuCardAppearDuration);
        animationCardBack.setFillAfter(true);
        animationCardBack.setInterpolator(new AccelerateDecelerateInterpolator());
        launchTitleView.startAnimation(animationCardBack);
    }

    private void HideGameTitle() {
        if (!this.isGameTitleVisible) {
            return;
        }

        this.isGameTitleVisible = false;

        AnimationSet animationCardDisappear = new AnimationSet(false);

        // Moves up by half the screen height past the slid-up spot, using integer division. For
        // example, a height of 1920 lifts it by 960 more. The view is not set GONE afterwards, so
        // only the filled alpha of 0 keeps it unseen.
        TranslateAnimation animationCardDisappearHand = new TranslateAnimation(0, 0, this.gameTitleSlideUpPosition, this.gameTitleSlideUpPosition - this.screenSizeHeight / 2);
        animationCardDisappearHand.setDuration(400);
        animationCardDisappearHand.setFillAfter(true);
        animationCardDisappear.addAnimation(animationCardDisappearHand);

        AlphaAnimation animationCardDisappearAlpha = new AlphaAnimation(1.0f, 0);
        animationCardDisappearAlpha.setFillAfter(true);
        animationCardDisappearAlpha.setDuration(400);
        animationCardDisappear.addAnimation(animationCardDisappearAlpha);

        animationCardDisappear.setFillAfter(true);

        View launchTitleView = this.findViewById(R.id.launch_title);
        launchTitleView.startAnimation(animationCardDisappear);
    }

    /**
     * Scrolls every ScrollView under root back to the top, at any depth. It does not look inside a
     * ScrollView it finds, and root itself is not checked.
     */
    private static void ScrollUpAnyScrollViews(ViewGroup root) {
        for (int viewIndex = 0; viewIndex < root.getChildCount(); ++viewIndex) {
            View child = root.getChildAt(viewIndex);
            if (child instanceof ScrollView) {
                ((ScrollView)child).fullScroll(View.FOCUS_UP);
            }
            else if (child instanceof ViewGroup) {
                MainActivity.ScrollUpAnyScrollViews((ViewGroup)child);
            }
        }
    }

    /**
     * Brings a menu card up from below the screen with its shadow. menuCard must be a ViewGroup,
     * or the cast throws. The card and its children are re-enabled first, and its scroll views are
     * reset so the card always opens at the top.
     */
    private void animateMenuCardAppear(View menuCard, View menuShadow) {

        MainActivity.ScrollUpAnyScrollViews((ViewGroup)menuCard);

        MainActivity.setViewAndChildrenEnabled(menuCard, true);

        AnimationSet animationCardAppear = new AnimationSet(false);
        animationCardAppear.setFillAfter(true);

        // The shadow rises from the screen bottom and comes to rest offset by menuShadowOffset on
        // both axes. That offset is the raised look that pushDownMenuCard later removes.
        TranslateAnimation animationCardShadow = new TranslateAnimation(this.menuShadowOffset, this.menuShadowOffset, this.screenSizeHeight, this.menuShadowOffset);
        animationCardShadow.setDuration(this.menuCardAppearDuration);
        animationCardShadow.setFillAfter(true);
        animationCardAppear.addAnimation(animationCardShadow);

        // The fade lasts 100 ms against a 400 ms slide, so the card is opaque for most of its
        // travel.
        AlphaAnimation animationCardAppearAlpha = new AlphaAnimation(0, 1.0f);
        animationCardAppearAlpha.setFillAfter(true);
        animationCardAppearAlpha.setDuration(this.menuCardAlphaDuration);
        animationCardAppear.addAnimation(animationCardAppearAlpha);

        menuShadow.setVisibility(View.VISIBLE);
        menuShadow.startAnimation(animationCardAppear);

        AnimationSet animationCardBackAppear = new AnimationSet(false);
        animationCardBackAppear.setFillAfter(true);

        TranslateAnimation animationCardBack = new TranslateAnimation(0, 0, this.screenSizeHeight, 0);
        animationCardBack.setDuration(this.menuCardAppearDuration);
        animationCardBack.setInterpolator(new AccelerateDecelerateInterpolator());
        animationCardBack.setFillAfter(true);
        animationCardBackAppear.addAnimation(animationCardBack);

        AlphaAnimation animationCardBackAppearAlpha = new AlphaAnimation(0, 1.0f);
        animationCardBackAppearAlpha.setDuration(this.menuCardAlphaDuration);
        animationCardBackAppear.addAnimation(animationCardBackAppearAlpha);

        menuCard.setVisibility(View.VISIBLE);
        menuCard.startAnimation(animationCardBackAppear);
    }

    /**
     * Drops the card and shadow off the bottom and sets each to GONE when its animation ends.
     * panelIsScaled must be true if the card was left pushed down.
     */
    private void animateMenuCardDisappear(View menuCard, View menuShadow, boolean panelIsScaled) {

        AnimationSet animationCardDisappear = new AnimationSet(false);

        // The shadow keeps its x offset and starts its fall from the raised offset, so it stays
        // under the card as both leave.
        TranslateAnimation animationCardHand = new TranslateAnimation(this.menuShadowOffset, this.menuShadowOffset, this.menuShadowOffset, this.screenSizeHeight + this.menuShadowOffset);
        animationCardHand.setDuration(this.menuCardDisappearDuration);
        animationCardHand.setFillAfter(true);
        animationCardDisappear.addAnimation(animationCardHand);

        AlphaAnimation animationCardDisappearAlpha = new AlphaAnimation(1.0f, 0);
        animationCardDisappearAlpha.setFillAfter(true);
        animationCardDisappearAlpha.setDuration(this.menuCardDisappearAlphaDuration);
        animationCardDisappear.addAnimation(animationCardDisappearAlpha);

        animationCardDisappear.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                menuShadow.setVisibility(View.GONE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });

        // Starting a new animation replaces the filled scale left by pushDownMenuCard. This
        // zero-length scale fixed at menuPressDownScale keeps the pressed size, for example 0.9,
        // during the drop instead of jumping back to full size.
        if (panelIsScaled) {
            ScaleAnimation animationCardScaleUp = new ScaleAnimation(this.menuPressDownScale, this.menuPressDownScale, this.menuPressDownScale, this.menuPressDownScale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animationCardScaleUp.setDuration(0);
            animationCardScaleUp.setFillAfter(true);
            animationCardDisappear.addAnimation(animationCardScaleUp);
        }

        menuShadow.startAnimation(animationCardDisappear);

        AnimationSet animationCardBackDisappear = new AnimationSet(false);

        TranslateAnimation animationCardBack = new TranslateAnimation(0, 0, 0, this.screenSizeHeight);
        animationCardBack.setDuration(this.menuCardDisappearDuration);
        animationCardBack.setInterpolator(new AccelerateDecelerateInterpolator());
        animationCardBack.setFillAfter(true);
        animationCardBackDisappear.addAnimation(animationCardBack);

        AlphaAnimation animationCardBackDisappearAlpha = new AlphaAnimation(1.0f, 0);
        animationCardBackDisappearAlpha.setDuration(this.menuCardDisappearAlphaDuration);
        animationCardBackDisappear.addAnimation(animationCardBackDisappearAlpha);

        animationCardBackDisappear.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                menuCard.setVisibility(View.GONE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });

        if (panelIsScaled) {
            ScaleAnimation animationCardScaleUpBack = new ScaleAnimation(this.menuPressDownScale, this.menuPressDownScale, this.menuPressDownScale, this.menuPressDownScale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animationCardScaleUpBack.setDuration(0);
            animationCardScaleUpBack.setFillAfter(true);
            animationCardBackDisappear.addAnimation(animationCardScaleUpBack);
        }
        menuCard.startAnimation(animationCardBackDisappear);
    }

    /**
     * Shrinks the card and shadow to menuPressDownScale around their centres over 300 ms. The card
     * is disabled before the press finishes, so a second tap cannot act on it.
     */
    private void pushDownMenuCard(View menuCard, View menuShadow) {
        ScaleAnimation animationCardScaleDown = new ScaleAnimation(1.0f, this.menuPressDownScale, 1.0f, this.menuPressDownScale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animationCardScaleDown.setDuration(this.menuPressDuration);
        animationCardScaleDown.setFillAfter(true);
        menuCard.startAnimation(animationCardScaleDown);

        MainActivity.setViewAndChildrenEnabled(menuCard, false);

        AnimationSet animationCardPushDown = new AnimationSet(true);
        ScaleAnimation animationCardScaleDownShadow = new ScaleAnimation(1.0f, this.menuPressDownScale, 1.0f, this.menuPressDownScale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animationCardScaleDownShadow.setDuration(this.menuPressDuration);
        animationCardScaleDownShadow.setFillAfter(true);
        animationCardPushDown.addAnimation(animationCardScaleDownShadow);

        // The shadow slides from its raised offset to 0, sitting under the card so it reads as
        // pressed flat.
        TranslateAnimation animationCardPushDownShadow = new TranslateAnimation(this.menuShadowOffset, 0, this.menuShadowOffset, 0);
        animationCardPushDownShadow.setDuration(this.menuPressDuration);
        animationCardPushDownShadow.setFillAfter(true);
        animationCardPushDown.addAnimation(animationCardPushDownShadow);

        animationCardPushDown.setFillAfter(true);
        menuShadow.startAnimation(animationCardPushDown);
    }

    /**
     * Exact reverse of pushDownMenuCard. It scales back from the pressed size to 1, moves the
     * shadow back out to menuShadowOffset, and re-enables the card.
     */
    private void popUpMenuCard(View menuCard, View menuShadow) {
        ScaleAnimation animationCardScaleUp = new ScaleAnimation(this.menuPressDownScale, 1.0f, this.menuPressDownScale, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animationCardScaleUp.setDuration(this.menuPressDuration);
        animationCardScaleUp.setFillAfter(true);
        menuCard.startAnimation(animationCardScaleUp);

        MainActivity.setViewAndChildrenEnabled(menuCard, true);

        AnimationSet animationPopUpUpShadow = new AnimationSet(true);
        ScaleAnimation animationCardScaleUpShadow = new ScaleAnimation(this.menuPressDownScale, 1.0f, this.menuPressDownScale, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animationCardScaleUpShadow.setDuration(this.menuPressDuration);
        animationCardScaleUpShadow.setFillAfter(true);
        animationPopUpUpShadow.addAnimation(animationCardScaleUpShadow);

        TranslateAnimation animationCardPopUpShadow = new TranslateAnimation(0, this.menuShadowOffset, 0, this.menuShadowOffset);
        animationCardPopUpShadow.setDuration(this.menuPressDuration);
        animationCardPopUpShadow.setFillAfter(true);
        animationPopUpUpShadow.addAnimation(animationCardPopUpShadow);

        animationPopUpUpShadow.setFillAfter(true);
        menuShadow.startAnimation(animationPopUpUpShadow);
    }
}

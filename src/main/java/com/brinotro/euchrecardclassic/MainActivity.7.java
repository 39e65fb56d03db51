package com.brinotro.euchrecardclassic;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import java.util.HashMap;

// ----------------------------------------------------------------------------
// Class
// ----------------------------------------------------------------------------

public class MainActivity extends AppCompatActivity {

    // ----------------------------------------------------------------------------
    // Properties
    // ----------------------------------------------------------------------------

    private HashMap<String, CardView> cardIDtoCardView = new HashMap<String, CardView>();

    // ----------------------------------------------------------------------------
    // Data
    // ----------------------------------------------------------------------------

    private float dipScalar;
    /**
     * Screen size in pixels; it is combined with dip offsets scaled by dipScalar, e.g. 100 dip at
     * a dipScalar of 2 is 200 px.
     */
    private int screenSizeWidth;
    private int screenSizeHeight;

    private Game game;
    private CardsCanvas cardsCanvas;
    private View selectOrderupView;
    private View selectTrumpView;

    // ----------------------------------------------------------------------------
    // Settings
    // ----------------------------------------------------------------------------

    private int settingOrderingUpSpeed;

    private boolean settingShowHintButton;
    private boolean settingStickTheDealer;
    public boolean settingGoUnder;

    // ----------------------------------------------------------------------------
    // Handle prompt to order up
    // ----------------------------------------------------------------------------

    private View goUnderView;

    private BidView bidViewNorth;
    private BidView bidViewEast;
    private BidView bidViewSouth;
    private BidView bidViewWest;

    private View acceptOrderUpView;

    /**
     * Index into game.players of the player now bidding, kept in 0..3 by advancing modulo 4.
     */
    int currentBiddingPlayerIndex;

    /**
     * Set by ShowSelectTrumpView so that repeat calls do not restart the entrance animation.
     */
    private boolean selectTrumpViewIsVisible = false;

    // ----------------------------------------------------------------------------
    // Hand locations
    // ----------------------------------------------------------------------------

    public static PointF handLocationSouthLeft;
    public static PointF handLocationSouthRight;
    public static PointF handLocationEastLeft;
    public static PointF handLocationEastRight;
    public static PointF handLocationNorthLeft;
    public static PointF handLocationNorthRight;
    public static PointF handLocationWestLeft;
    public static PointF handLocationWestRight;

    // ----------------------------------------------------------------------------
    // Show Card/Hand Animations
    // ----------------------------------------------------------------------------

    @SuppressWarnings("SuspiciousNameCombination")
    private void HideUpCardWithAnimation(boolean animate)
    {
        // Move the up card off the table, beyond the dealer's hand
        float centerX = 0;
        float centerY = 0;
        // dealerIndex maps to seats as 0 South, 1 West, 2 North, 3 East. The target is the
        // midpoint of the dealer's hand pushed 100 dip further away from the table center. Any
        // other index leaves the target at (0, 0).
        if (game.dealerIndex == 0) {
            centerX = ((handLocationSouthLeft.x + handLocationSouthRight.x) * .5f);
            centerY = ((handLocationSouthLeft.y + handLocationSouthRight.y) * .5f) + 100 * dipScalar;
        }
        else if (game.dealerIndex == 1) {
            centerX = ((handLocationWestLeft.x + handLocationWestRight.x) * .5f - 100 * dipScalar);
            centerY = ((handLocationWestLeft.y + handLocationWestRight.y) * .5f);
        }
        else if (game.dealerIndex == 2) {
            centerX = ((handLocationNorthLeft.x + handLocationNorthRight.x) * .5f);
            centerY = ((handLocationNorthLeft.y + handLocationNorthRight.y) * .5f - 100 * dipScalar);
        }
        else if (game.dealerIndex == 3) {
            centerX = ((handLocationEastLeft.x + handLocationEastRight.x) * .5f + 100 * dipScalar);
            centerY = ((handLocationEastLeft.y + handLocationEastRight.y) * .5f);
        }

        long startTime = System.currentTimeMillis();
        long duration = 700;

        // Starts 650 ms from now, 150 ms after the kitty cards, and runs for 700 ms.
        startTime += 650;

        CardView cardView;
        cardView = cardIDtoCardView.get(game.upCard.CardID);
        cardView.isHidden = false;
        cardView.SetShaded(false);
        if (animate) {
            cardView.AnimateTranslation(startTime, duration, centerX, centerY, CardView.accelerateDecelerateInterpolator);
        }
        else {
            cardView.SetCenterPosition(centerX, centerY, true);
        }
    }

    private void HideKittyCardsWithAnimation(boolean animate)
    {
        // Move the kitty cards off the table, beyond the dealer's hand
        float centerX = 0;
        float centerY = 0;
        // Same dealer-to-seat mapping and 100 dip offset as HideUpCardWithAnimation; any other
        // dealerIndex leaves the target at (0, 0).
        if (game.dealerIndex == 0) {
            centerX = ((handLocationSouthLeft.x + handLocationSouthRight.x) * .5f);
            centerY = ((handLocationSouthLeft.y + handLocationSouthRight.y) * .5f) + 100 * dipScalar;
        }
        else if (game.dealerIndex == 1) {
            centerX = ((handLocationWestLeft.x + handLocationWestRight.x) * .5f - 100 * dipScalar);
            centerY = ((handLocationWestLeft.y + handLocationWestRight.y) * .5f);
        }
        else if (game.dealerIndex == 2) {
            centerX = ((handLocationNorthLeft.x + handLocationNorthRight.x) * .5f);
            centerY = ((handLocationNorthLeft.y + handLocationNorthRight.y) * .5f - 100 * dipScalar);
        }
        else if (game.dealerIndex == 3) {
            centerX = ((handLocationEastLeft.x + handLocationEastRight.x) * .5f + 100 * dipScalar);
            centerY = ((handLocationEastLeft.y + handLocationEastRight.y) * .5f);
        }

        long startTime = System.currentTimeMillis();
        long duration = 700;

        // Show and animate each kitty card, slightly staggered
        startTime += 500;
        CardView cardView;
        for (int cardIndex = 0; cardIndex < game.kittyCards.size(); cardIndex++) {
            cardView = cardIDtoCardView.get(game.kittyCards.get(cardIndex).CardID);
            cardView.isHidden = false;
            cardView.SetShaded(false);
            if (animate) {
                cardView.AnimateTranslation(startTime, duration, centerX, centerY, CardView.accelerateDecelerateInterpolator);
            }
            else {
                cardView.SetCenterPosition(centerX, centerY, true);
            }
            startTime += 50;
        }
    }

    private void OnFinishedAnimatingDealCardsForRound()
    {
        game.stage = Stage.OrderingUp;

        // Start ordering up
        currentBiddingPlayerIndex = (game.dealerIndex + 1) % 4;
        Player player = game.players.get(currentBiddingPlayerIndex);
        player.ChooseToOrderUp(game, this, settingOrderingUpSpeed);
        if (player.isHuman) {
            // The game is saved only when a human must act, so it resumes at that human's prompt.
            game.SaveGame(this);
            RememberLatestGameState();
        }
    }

    // ----------------------------------------------------------------------------
    // Prompt player ordering up UI
    // ----------------------------------------------------------------------------

    public void OnPlayerIsThinkingAboutBid(final Player player)
    {
        // Defaults to South, the same bubble the South case picks.
        BidView bidView = bidViewSouth;
        switch (player.position) {
            case East:
                bidView = bidViewEast;
                break;
            case North:
                bidView = bidViewNorth;
                break;
            case South:
                bidView = bidViewSouth;
                break;
            case West:
                bidView = bidViewWest;
                break;
        }

        bidView.IndicateIsThinking();
    }

    public void PromptPlayerToOrderUp()
    {
        // Show the 'order it up', 'go it alone', and 'pass' buttons
        selectOrderupView.setVisibility(View.VISIBLE);
        // players.get(0) is the human at South; the go-under button is shown only when the game
        // allows it for that hand.
        if (game.CanPlayerGoUnder(game.players.get(0), settingGoUnder)) {
            goUnderView.setVisibility(View.VISIBLE);
        }
        if (game.skill == Skill.Easy || settingShowHintButton) {
            ShowHintButton();
        }

    }

    public void orderItUpButtonClick(View v)
    {
        // Ignores taps once the prompt is hidden, e.g. a second tap after the first has already
        // recorded a decision.
        if (selectOrderupView.getVisibility() != View.VISIBLE) {
            return;
        }

        Player player = game.players.get(0); // the human player
        // All four decision flags are set on every click, so no flag from an earlier choice
        // carries into this one.
        player.orderUpDecisionIsPass = false;
        player.orderUpDecisionIsOrderUp = true;
        player.orderUpDecisionIsGoUnder = false;
        player.orderUpDecisionIsGoItAlone = false;
        OnPlayerFinishedChoosingToOrderUp(player);
    }

    public void goItAloneButtonClick(View v)
    {
        if (selectOrderupView.getVisibility() != View.VISIBLE) {
            return;
        }

        Player player = game.players.get(0);
        player.orderUpDecisionIsPass = false;
        player.orderUpDecisionIsOrderUp = true;
        player.orderUpDecisionIsGoUnder = false;
        player.orderUpDecisionIsGoItAlone = true;
        OnPlayerFinishedChoosingToOrderUp(player);
    }

    public void passOrderUpButtonClick(View v)
    {
        if (selectOrderupView.getVisibility() != View.VISIBLE) {
            return;
        }

        Player player = game.players.get(0);
        player.orderUpDecisionIsPass = true;
        player.orderUpDecisionIsOrderUp = false;
        player.orderUpDecisionIsGoUnder = false;
        player.orderUpDecisionIsGoItAlone = false;
        OnPlayerFinishedChoosingToOrderUp(player);
    }

    public void onGoUnderButtonClick(View v)
    {
        if (selectOrderupView.getVisibility() != View.VISIBLE) {
            return;
        }

        Player player = game.players.get(0);
        // Going under also counts as a pass, so it is included in the all-passed count in
        // OnPlayerFinishedChoosingToOrderUp.
        player.orderUpDecisionIsPass = true;
        player.orderUpDecisionIsOrderUp = false;
        player.orderUpDecisionIsGoUnder = true;
        player.orderUpDecisionIsGoItAlone = false;
        OnPlayerFinishedChoosingToOrderUp(player);
    }

    public void OnPlayerFinishedChoosingToOrderUp(Player player)
    {
        // Hide the "order it up" prompt UI
        if (player.position == PlayerPosition.South) {
            selectOrderupView.setVisibility(View.GONE);
            goUnderView.setVisibility(View.GONE);
            HideRoundSimulationsView();
            HideHintButton();
            HideUndoButton();
            HideRedoButton();
        }

        BidView bidView = bidViewEast;
        switch (player.position) {
            case East:
                bidView = bidViewEast;
                break;
            case North:
                bidView = bidViewNorth;
                break;
            case South:
                bidView = bidViewSouth;
                break;
            case West:
                bidView = bidViewWest;
                break;
        }

        // Player went under
        if (player.orderUpDecisionIsGoUnder) {
            bidView.IndicateGoUnder();
            bidView.Bump();

            game.GoUnderForPlayer(player);
            AnimatePlayerHandCardsIntoPosition(player, true, 1000);
            if (player.position == PlayerPosition.South) {
                CardView cardView;
                for (Card card : player.cards) {
                    cardView = cardIDtoCardView.get(card.CardID);
                    cardView.FlipCardUp(true, System.currentTimeMillis() + 800);
                }
            }
            // The kitty is repositioned after the hand has been exchanged by GoUnderForPlayer.
            PositionKittyCardsAfterGoUnder(true);

            // Test if all players passed, so that the orderedUp stage is complete
            int playersPassedCount = 0;
            for (int i = 0; i < game.players.size(); i++) {
                if (game.players.get(i).orderUpDecisionIsPass) {
                    playersPassedCount += 1;
                }
            }
            // Inside the anonymous Runnable, "this" is the Runnable, so the activity is captured
            // here for ChooseToOrderUp and SaveGame.
            final MainActivity context = this;
            // All four pass flags set means no one ordered up; after a one-second pause the round
            // moves to choosing trump.
            if (playersPassedCount >= 4) {
                // Wait a second, then all players passed
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        OnAllPlayersOrderedUpPassed();
                    }
                }, 1000);
            } else {
                currentBiddingPlayerIndex = (currentBiddingPlayerIndex + 1) % 4;
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // currentBiddingPlayerIndex is read when the delayed task runs, not when
                        // it is posted, so any change made during that second is seen here.
                        Player player = game.players.get(currentBiddingPlayerIndex);
                        player.ChooseToOrderUp(game, context, settingOrderingUpSpeed);
                        if (player.isHuman) {
                            game.SaveGame(context);
                            RememberLatestGameState();
                        }
                    }
                }, 1000);
            }
        }
        // Player passed
        else if (player.orderUpDecisionIsPass) {
            bidView.IndicatePassed();
            bidView.Bump();

            // Test if all players passed, so that the orderedUp stage is complete
            int playersPassedCount = 0;
            for (int i = 0; i < game.players.size(); i++) {
                if (game.players.get(i).orderUpDecisionIsPass) {
                    playersPassedCount += 1;
                }
            }
            if (playersPassedCount >= 4) {
                OnAllPlayersOrderedUpPassed();
            }
            // Otherwise the next player decides
            else {
                currentBiddingPlayerIndex = (currentBiddingPlayerIndex + 1) % 4;
                Player _player = game.players.get(currentBiddingPlayerIndex);

                _player.ChooseToOrderUp(game, this, settingOrderingUpSpeed);
                if (_player.isHuman) {
                    game.SaveGame(this);
                    RememberLatestGameState();
                }

            }
        }
        // Player accepted the up card
        else {
            game.isOrderedUp = true;
            // currentBiddingPlayerIndex is already kept in 0..3, so the modulo leaves it
            // unchanged.
            game.declarerIndex = currentBiddingPlayerIndex % 4;
            game.trumpSuit = game.upCard.Suit;
            game.cardDeck.AssignCardValuesForTrumpSuit(game.trumpSuit);

            if (player.orderUpDecisionIsGoItAlone) {
                game.isGoingAlone = true;
                // The partner of the player going alone sits out, e.g. a player at position 1
                // skips seat 3.
                game.goingAloneSkippedPlayerIndex = (player.position.IntValue() + 2) % 4; // the partner sits out
            }
            bidView.IndicatePickItUp(game.isGoingAlone);
            bidView.Bump();

            // The dealer takes the up card
            game.players.get(game.dealerIndex).cards.add(game.upCard);

            CardView upCardView = cardIDtoCardView.get(game.upCard.CardID);
            // The up card is raised now and lowered in continueOrderingUpAnimation, 300 ms after
            // that method starts.
            upCardView.RaiseCard(true, System.currentTimeMillis());
            // In these seatings the human confirms before the animation continues
            if ((game.dealerIndex == 1 && (player.position == PlayerPosition.North || player.position == PlayerPosition.East)) ||
                    (game.dealerIndex == 2 && player.position == PlayerPosition.East))
            {
                acceptOrderUpView.setVisibility(View.VISIBLE);
            }
            else {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        continueOrderingUpAnimation();
                    }
                }, 1000);
            }
        }
    }

    public void onAcceptOrderUpButtonClick(final View v)
    {
        // Ignores taps after the accept prompt has already been dismissed.
        if (acceptOrderUpView.getVisibility() != View.VISIBLE) {
            return;
        }

        acceptOrderUpView.setVisibility(View.GONE);
        continueOrderingUpAnimation();
    }

    public void continueOrderingUpAnimation()
    {
        IndicateTrumpSuit(0);

        // Move every player's hand into position
        for (int playerIndex = 0; playerIndex < 4; playerIndex++) {
            Player player = game.players.get(playerIndex);
            AnimatePlayerHandCardsIntoPosition(player, true, 1000);
        }
        CardView upCardView = cardIDtoCardView.get(game.upCard.CardID);
        upCardView.LowerCard(true, System.currentTimeMillis() + 300);
        for (Card kittyCard : game.kittyCards) {
            // Send all kitty cards way to the back, so that they fall away behind stuff in the center of the table
            CardView kittyCardView = cardIDtoCardView.get(kittyCard.CardID);
            // Kitty cards go to the back before they move, so they pass beneath the cards in the
            // center of the table.
            cardsCanvas.SendCardViewToBack(kittyCardView);
        }
        HideKittyCardsWithAnimation(true);

        // Fade out all status bubbles
        bidViewEast.Hide(0);
        bidViewWest.Hide(0);
        bidViewNorth.Hide(0);
        bidViewSouth.Hide(0);

        new Handler().postDelayed(new Runnable() {
            public void run() {
                // If the dealer's partner ordered up alone, the dealer sits out, so there is no
                // discard and trick taking starts at once. Otherwise the dealer, now holding the
                // up card, must discard.
                if (game.isGoingAlone == true && game.goingAloneSkippedPlayerIndex == game.dealerIndex) {
                    StartTrickTaking();
                }
                else {
                    StartDiscardRequest();
                }
            }
        }, 600);
    }

    // ----------------------------------------------------------------------------
    // Prompt player discard
    // ----------------------------------------------------------------------------

    public void StartDiscardRequest()
    {
        game.stage = Stage.ChoosingDiscard;
        Player player = game.players.get(game.dealerIndex);
        player.ChooseDiscard(game, this);
        if (player.isHuman) {
            game.SaveGame(this);
            RememberLatestGameState();
        }
    }

    // ----------------------------------------------------------------------------
    // Prompt player choose trump UI
    // ----------------------------------------------------------------------------

    public void PromptPlayerToChooseTrump()
    {
        if (game.skill == Skill.Easy || settingShowHintButton) {
            ShowHintButton();
        }
        // With stick the dealer on and the human dealing, the pass button is hidden so a suit must
        // be chosen.
        ShowSelectTrumpView(settingStickTheDealer && game.dealerIndex == 0);    
    }

    public void chooseTrumpPassClick(final View v)
    {
        // Returns early when HideSelectTrumpView returns false, so a pass is recorded only after
        // that call succeeds.
        if (HideSelectTrumpView() == false) {
            return;
        }

        Player player = game.players.get(0);
        player.chooseTrumpDecisionIsPass = true;
        player.chooseTrumpDecisionIsGoItAlone = false;

        OnPlayerFinishedChoosingTrump(player);
    }

    public void OnPlayerFinishedChoosingTrump(Player player)
    {
        if (player.position == PlayerPosition.South) {
            HideRoundSimulationsView();
            HideHintButton();
            HideUndoButton();
            HideRedoButton();
        }

        BidView bidView = bidViewEast;
        switch (player.position) {
            case East:
                bidView = bidViewEast;
                break;
            case North:
                bidView = bidViewNorth;
                break;
            case South:
                bidView = bidViewSouth;
                break;
            case West:
                bidView = bidViewWest;
                break;
        }

        if (player.chooseTrumpDecisionIsPass) {
            // Without stick the dealer, a pass by the dealer ends the bidding, so the bubble shows
            // a misdeal instead of a pass.
            if (settingStickTheDealer == false && player.position.IntValue() == game.dealerIndex) {
                bidView.IndicateMisdeal();
            } else {
                bidView.IndicatePassed();
            }
            bidView.Bump();

            // Test if all players passed, so that the chooseTrump stage is complete
            int playersPassedCount = 0;
            for (int i = 0; i < game.players.size(); i++) {
                if (game.players.get(i).chooseTrumpDecisionIsPass) {
                    playersPassedCount += 1;
                }
            }
            // All four passed on trump as well; OnAllPlayerChooseTrumpPassed handles the end of
            // bidding.
            if (playersPassedCount >= 4) {
                OnAllPlayerChooseTrumpPassed();
            } else {
                currentBiddingPlayerIndex = (currentBiddingPlayerIndex + 1) % 4;
                Player _player = game.players.get(currentBiddingPlayerIndex);

                _player.ChooseTrump(game, this, settingOrderingUpSpeed, settingStickTheDealer);
                if (_player.isHuman) {
                    game.SaveGame(this);
                    RememberLatestGameState();
                }
            }
        }
        else {
            if (player.chooseTrumpDecisionIsGoItAlone) {
                game.isGoingAlone = true;
                // The partner of the player going alone sits out, e.g. a player at position 3
                // skips seat 1.
                game.goingAloneSkippedPlayerIndex = (player.position.IntValue() + 2) % 4; // the partner sits out
            }
            // A suit chosen by South gets no bubble; the bubble of any other chooser shows the
            // suit and fades after 1000 ms.
            if (player.position != PlayerPosition.South) {
                bidView.IndicateChoseTrump(player.chooseTrumpDecisionSuit, player.chooseTrumpDecisionIsGoItAlone);
                bidView.Bump();
                bidView.Hide(1000);
            }
            // All other bubbles, and South's in every case, hide at once.
            if (bidView != bidViewWest) {
                bidViewWest.Hide(0);
            }
            if (bidView != bidViewEast) {
                bidViewEast.Hide(0);
            }
            if (bidView != bidViewNorth) {
                bidViewNorth.Hide(0);
            }
            bidViewSouth.Hide(0);
            // The declarer is the player whose turn it was, not necessarily the one passed in.
            game.declarerIndex = currentBiddingPlayerIndex;
            game.trumpSuit = player.chooseTrumpDecisionSuit;
            game.cardDeck.AssignCardValuesForTrumpSuit(game.trumpSuit);

            IndicateTrumpSuit(0);

            // Start trick taking, so that players may take tricks
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // After 800 ms the human's hand is laid out again, after the trump values have
                    // been assigned.
                    AnimatePlayerHandCardsIntoPosition(game.players.get(0), true, 400);
                    StartTrickTaking();
                }
            }, 800);
        }
    }

    // ----------------------------------------------------------------------------
    // Prompt player choose discard UI
    // ----------------------------------------------------------------------------

    public void PromptPlayerToChooseDiscard()
    {
        // Show instruction text
        float screenDensity = dipScalar;
        // The message is centered horizontally, 30 dip above the vertical middle, at 24 dip text
        // size.
        CardsCanvasText infoText = new CardsCanvasText("", screenSizeWidth * 0.5f, screenSizeHeight * 0.5f - screenDensity * 30, screenDensity * 24, System.currentTimeMillis(), 500);
        infoText.alignment = Paint.Align.CENTER;
        infoText.shadowOffset = dipScalar * 2;
        infoText.Text = "Tap a card to select your discard";
        cardsCanvas.AddMessage(infoText);

        if (settingShowHintButton || game.skill == Skill.Easy) {
            ShowHintButton();
        }

        // Mark all cards as "isTouchActive"
        for (Card card : game.players.get(0).cards) {
            CardView cardView = cardIDtoCardView.get(card.CardID);
            cardView.isTouchActive = true;
        }
    }

    public void OnPlayerFinishedChoosingDiscard(final Player aPlayer)
    {
        if (aPlayer.position == PlayerPosition.South) {
            cardsCanvas.ClearAllMessages();
            HideHintButton();
            HideUndoButton();
            HideRedoButton();
        }

        // The discard leaves the hand before the animation, so the hand relayout 400 ms later no
        // longer includes it.
        aPlayer.cards.remove(aPlayer.discardCard);
        CardView cardView = cardIDtoCardView.get(aPlayer.discardCard.CardID);

        // Slide the discard off the screen on the player's side
        long duration = 300;
        float centerX = 0;
        float centerY = 0;
        switch (aPlayer.position) {
            case East:
                centerX = screenSizeWidth + 100 * dipScalar;
                centerY = cardView.centerY;
                break;
            case North:
                centerX = cardView.centerX;
                centerY = -100 * dipScalar;
                break;
            case South:
                centerX = cardView.centerX;
                centerY = screenSizeHeight + 100 * dipScalar;
                break;
            case West:
                centerX = -100 * dipScalar;
                centerY = cardView.centerY;
                break;
        }
        cardView.AnimateTranslation(System.currentTimeMillis(), duration, centerX, centerY, CardView.accelerateInterpolator);

        // 400 ms is longer than the 300 ms slide, so the hand is laid out again only after the
        // discard is off screen.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                AnimatePlayerHandCardsIntoPosition(aPlayer, true, 300);
                StartTrickTaking();
            }
        }, 400);
    }

    // ----------------------------------------------------------------------------
    // Progression of game events methods
    // ----------------------------------------------------------------------------

    public void OnAllPlayersOrderedUpPassed()
    {
        // Make the kitty cards and up card disappear
        HideKittyCardsWithAnimation(true);
        HideUpCardWithAnimation(true);

        // Fade out all status bubbles
        bidViewSouth.Hide(game.dealerIndex == 0 ? 500 : 0);
        bidViewWest.Hide(game.dealerIndex == 1 ? 500 : 0);
        bidViewNorth.Hide(game.dealerIndex == 2 ? 500 : 0);
        bidViewEast.Hide(game.dealerIndex == 3 ? 500 : 0);

        // The 800 ms delay lets the kitty and up card start moving away before trump bidding
        // begins.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                StartChoosingTrump();
            }
        }, 800);
    }

    private void StartChoosingTrump()
    {
        // Start choosing trump
        game.stage = Stage.ChoosingTrumpSuit;
        // Trump bidding also starts with the player after the dealer.
        currentBiddingPlayerIndex = (game.dealerIndex + 1) % 4;
        Player player = game.players.get(currentBiddingPlayerIndex);

        player.ChooseTrump(game, this, settingOrderingUpSpeed, settingStickTheDealer);
        if (player.isHuman) {
            game.SaveGame(this);
            RememberLatestGameState();
        }
    }

    // ----------------------------------------------------------------------------
    // Misc
    // ----------------------------------------------------------------------------

    private void ShowSelectTrumpView(boolean mustChooseTrump)
    {
        // A second call while the view is up would restart the entrance animation, so it returns
        // at once.
        if (selectTrumpViewIsVisible) {
            return;
        }

        selectTrumpViewIsVisible = true;

        View choose_trump_pass_button_view = findViewById(R.id.choose_trump_pass_button_view);
        if (mustChooseTrump) {
            choose_trump_pass_button_view.setVisibility(View.GONE);
        }
        else {
            choose_trump_pass_button_view.setVisibility(View.VISIBLE);
        }
        // The up card's suit cannot be chosen again
        findViewById(R.id.select_trump_diamond_button).setVisibility(game.upCard.Suit == Suit.Diamond ? View.GONE : View.VISIBLE);
        findViewById(R.id.select_trump_spade_button).setVisibility(game.upCard.Suit == Suit.Spade ? View.GONE : View.VISIBLE);
        findViewById(R.id.select_trump_heart_button).setVisibility(game.upCard.Suit == Suit.Heart ? View.GONE : View.VISIBLE);
        findViewById(R.id.select_trump_club_button).setVisibility(game.upCard.Suit == Suit.Club ? View.GONE : View.VISIBLE);
        SwitchCompat goAloneSwitch = (SwitchCompat)findViewById(R.id.choose_trump_go_alone_switch);
        // The go-alone switch is cleared every time, so no earlier choice carries over.
        goAloneSwitch.setChecked(false);

        // The child animations share one interpolator. The set waits 500 ms, then over 500 ms
        // scales up from the view's center, fades in, and slides up from one screen height below.
        AnimationSet animationset = new AnimationSet(true);
        animationset.setStartOffset(500);
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, (float)screenSizeHeight, 0.0f);
        translateAnimation.setDuration(500);

        // Make this expand from center
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f,1.0f,0.0f,1.0f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        scaleAnimation.setDuration(500);
        animationset.addAnimation(scaleAnimation);

        // Make this fade in
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f,1.0f);
        alphaAnimation.setDuration(500);
        animationset.addAnimation(alphaAnimation);

        animationset.addAnimation(translateAnimation);
        selectTrumpView.startAnimation(animationset);
        // The view is made visible right after the animation starts, so the first frame drawn is
        // the animation's start state.
        selectTrumpView.setVisibility(View.VISIBLE);
    }

}

package com.brinotro.euchrecardclassic;

import android.graphics.PointF;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class MainActivity extends AppCompatActivity
{
    public static PointF PlayerNameNorthDefaultPosition;
    public static PointF PlayerNameEastDefaultPosition;
    public static PointF PlayerNameSouthDefaultPosition;
    public static PointF PlayerNameWestDefaultPosition;

    private CardView currentDraggedCardView; //the one we are currently moving with our finger

    private CardsCanvas cardsCanvas;
    private Game game;
    private int screenSizeWidth;
    private int screenSizeHeight;
    private float dipScalar;
    private ScoreBoard scoreboard;

    private View selectTrumpView;


    private boolean settingSortCardsLeftToRight;
    private boolean settingShowHintButton;
    private int settingTrickTakingSpeed;

    private HashMap<String, CardView> cardIDtoCardView = new HashMap<>();
    private boolean selectTrumpViewIsVisible = false;

    private ImageView trumpIndicatorImageView;
    private boolean trumpIndicatorIsVisible; //becomes true if visible on screen
    private View trumpIndicator;
    private BidView bidViewSouth;
    private BidView bidViewWest;
    private BidView bidViewNorth;
    private BidView bidViewEast;
    public static PointF handLocationSouthLeft; //for positioning player hand cards
    public static PointF handLocationSouthRight; //for positioning player hand cards
    public static PointF handLocationNorthLeft; //for positioning player hand cards
    public static PointF handLocationNorthRight; //for positioning player hand cards
    public static PointF handLocationEastLeft; //for positioning player hand cards
    public static PointF handLocationEastRight; //for positioning player hand cards
    public static PointF handLocationWestLeft; //for positioning player hand cards
    public static PointF handLocationWestRight; //for positioning player hand cards

    public static PointF trickDiscardLocationNorth;
    public static PointF trickDiscardLocationSouth;
    public static PointF trickDiscardLocationWest;
    public static PointF trickDiscardLocationEast;

    //Animates the select trump view away; returns false if it was not visible
    private boolean HideSelectTrumpView()
    {
        // The flag is cleared before the animation starts, so a second tap during the 500ms hide
        // returns false. Because of that, the trump choice is submitted only once.
        if (!this.selectTrumpViewIsVisible) return false;

        this.selectTrumpViewIsVisible = false;

        long duration = 500;

        // false means each child animation keeps its own interpolator. All three children share
        // the same 500ms duration.
        AnimationSet a = new AnimationSet(false);

        Animation b = new TranslateAnimation(0,0,0,this.screenSizeHeight);
        b.setDuration(duration);

        Animation c = new ScaleAnimation(1.0f,0.0f,1.0f,0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        c.setDuration(duration);
        a.addAnimation(c);

        Animation d2 = new AlphaAnimation(1f,0f);
        d2.setDuration(duration);
        a.addAnimation(d2);

        // Only the fade carries the listener. The view is set to GONE once the fade ends, so it
        // takes no further touches.
        d2.setAnimationListener( new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                selectTrumpView.setVisibility(View.GONE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        a.addAnimation(b);

        this.selectTrumpView.startAnimation(a);
        return true;
    }

    //Selects a trump of Diamond
    public void OnTrumpSelectDiamond(View v)
    {
        // This returns without recording a choice if the picker was already hidden, for example on
        // a double tap.
        if (!HideSelectTrumpView()) return;
        Player player = this.game.players.get(0);    //human
        player.chooseTrumpDecisionIsPass = false;
        player.chooseTrumpDecisionSuit = Suit.Diamond;
        player.chooseTrumpDecisionIsGoItAlone = ((SwitchCompat)findViewById(R.id.choose_trump_go_alone_switch)).isChecked();
        OnPlayerFinishedChoosingTrump(player);
    }

    //Selects a trump of Club
    public void OnTrumpSelectClub(View v)
    {
        if (!HideSelectTrumpView()) return;
        Player player = this.game.players.get(0);    //human
        player.chooseTrumpDecisionIsPass = false;
        player.chooseTrumpDecisionSuit = Suit.Club;
        player.chooseTrumpDecisionIsGoItAlone = ((SwitchCompat)findViewById(R.id.choose_trump_go_alone_switch)).isChecked();
        OnPlayerFinishedChoosingTrump(player);
    }

    //Selects a trump of Spade
    public void OnTrumpSelectSpade(View v)
    {
        if (!HideSelectTrumpView()) return;
        Player player = this.game.players.get(0);    //human
        player.chooseTrumpDecisionIsPass = false;
        player.chooseTrumpDecisionSuit = Suit.Spade;
        player.chooseTrumpDecisionIsGoItAlone = ((SwitchCompat)findViewById(R.id.choose_trump_go_alone_switch)).isChecked();
        OnPlayerFinishedChoosingTrump(player);
    }

    //Selects a trump of Heart
    public void OnTrumpSelectHeart(View v)
    {
        if (!HideSelectTrumpView()) return;
        Player player = this.game.players.get(0); //human
        player.chooseTrumpDecisionIsPass = false;
        player.chooseTrumpDecisionSuit = Suit.Heart;
        player.chooseTrumpDecisionIsGoItAlone = ((SwitchCompat)findViewById(R.id.choose_trump_go_alone_switch)).isChecked();
        OnPlayerFinishedChoosingTrump(player);
    }

    public void IndicateTrumpSuit(long delay)
    {
        //first, set the trump indicator image and position depending on who declared trump
        switch (this.game.trumpSuit)
        {
            case Heart: this.trumpIndicatorImageView.setImageResource(R.drawable.score_heart); break;
            case Spade: this.trumpIndicatorImageView.setImageResource(R.drawable.score_spade); break;
            case Diamond: this.trumpIndicatorImageView.setImageResource(R.drawable.score_diamond); break;
            case Club: this.trumpIndicatorImageView.setImageResource(R.drawable.score_club); break;
        }

        int destinationTranslateX = 0;
        int destinationTranslateY = 0;
        int x = 0;
        int y = 0;

        switch (this.game.declarerIndex)
        {
            case 0: //South declared trump
                destinationTranslateY = -(int)(this.dipScalar*(200));
                // When the declarer is also the dealer, the indicator sits further from the name:
                // 80dp instead of 30dp.
                x = (int)((game.dealerIndex == game.declarerIndex)
                        ? PlayerNameSouthDefaultPosition.x - 80*this.dipScalar
                        : PlayerNameSouthDefaultPosition.x - 30*this.dipScalar);
                // The start position is the final position minus the slide distance, so that after
                // the translation the indicator rests 65dp above South's name. For example, at
                // dipScalar 2, y = nameY - 130 + 400, and it then slides up 400px.
                y = (int)(PlayerNameSouthDefaultPosition.y - 65*this.dipScalar) - destinationTranslateY;
                break;

            case 1: //West declared trump
                destinationTranslateX = (int)(this.dipScalar*(100));
                // The indicator starts 100dp further left and slides right to end 30dp from the
                // left edge.
                x = (int)(30*this.dipScalar) - destinationTranslateX;
                y = (int)((game.dealerIndex == game.declarerIndex)
                        ? PlayerNameWestDefaultPosition.y - 65*this.dipScalar
                        : PlayerNameWestDefaultPosition.y + 5*this.dipScalar);
                break;

            case 2: //North declared trump
                destinationTranslateY = (int)(this.dipScalar*(100));
                x = (int)((game.dealerIndex == game.declarerIndex)
                        ? PlayerNameNorthDefaultPosition.x - 80*this.dipScalar
                        : PlayerNameNorthDefaultPosition.x - 30*this.dipScalar);
                y = (int)(25*this.dipScalar) - destinationTranslateY;
                break;

            default: //East declared trump
                destinationTranslateX = (int)(-this.dipScalar*(100));
                // The indicator starts 100dp further right and slides left to end 75dp in from the
                // right edge.
                x = (int)(this.screenSizeWidth-25*this.dipScalar - 50*this.dipScalar) - destinationTranslateX;
                y = (int)((game.dealerIndex == game.declarerIndex)
                        ? PlayerNameEastDefaultPosition.y - 65*this.dipScalar
                        : PlayerNameEastDefaultPosition.y + 5*this.dipScalar);
                break;
        }

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params2.leftMargin = x;
        params2.topMargin = y;

        this.trumpIndicator.setLayoutParams(params2);


        // The slide-in only plays when the indicator is not already showing. Otherwise only its
        // layout position is updated.
        if (!this.trumpIndicatorIsVisible)
        {

            // setFillAfter keeps the indicator at its translated end position after the animation
            // ends. The 10ms fade makes it appear at once, while the slide waits for the given
            // delay.
            AnimationSet set = new AnimationSet(true);
            set.setFillAfter(true);

            Animation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setFillAfter(true);
            animation.setDuration(10);
            set.addAnimation(animation);

            Animation animation2 = new TranslateAnimation(0,destinationTranslateX,0,destinationTranslateY);
            animation2.setFillAfter(true);
            animation2.setDuration(500);
            animation2.setStartOffset(delay);
            set.addAnimation(animation2);

            this.trumpIndicator.startAnimation(set);
        }

        this.trumpIndicator.setVisibility(View.VISIBLE);
        this.trumpIndicatorIsVisible = true;
    }

    public void HideTrumpSuitIndicator()
    {
        if (!this.trumpIndicatorIsVisible) return;

        this.trumpIndicatorIsVisible = false;

        // The view is left VISIBLE. The fill-after alpha of 0 is what keeps it hidden until
        // IndicateTrumpSuit animates it in again.
        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setFillAfter(true);
        animation.setDuration(500);
        this.trumpIndicator.startAnimation(animation);
    }

    //called when all 4 players pass on choosing the trump
    public void OnAllPlayerChooseTrumpPassed()
    {
        // The dealer's bid stays up 1000ms longer than the others.
        this.bidViewSouth.Hide(game.dealerIndex == 0 ? 1000 : 0);  //the dealer's bid stays up 1 sec longer
        this.bidViewWest.Hide(game.dealerIndex == 1 ? 1000 : 0);
        this.bidViewNorth.Hide(game.dealerIndex == 2 ? 1000 : 0);
        this.bidViewEast.Hide(game.dealerIndex == 3 ? 1000 : 0);

        new Handler().postDelayed(new Runnable()
        {
            public void run()
            {
                MainActivity.this.AnimateDealCardsForRound();
            }
        }, 1000 + 300);
    }

    private void AnimatePlayerHandCardsIntoPosition(Player player, boolean showhide, long animation_duration)
    {
        long currentTime = System.currentTimeMillis();

        // This only affects the player skipped by a go-alone bid. Their cards are moved off screen
        // instead of into a hand.
        int goingAloneOption = 0;  //0=none, 1=skip this player
        if (game.isGoingAlone)
        {
            if (game.goingAloneSkippedPlayerIndex == player.position.IntValue())
            {
                goingAloneOption = 1;
            }
        }


        switch (player.position) {

            case South:

                float spaceTakenByHandCards = handLocationSouthRight.x - handLocationSouthLeft.x;
                float spacePerCard = 0;

                if (player.cards.size() > 0)
                {
                    // This divides by size - 1. With a single card the float result is Infinity,
                    // which the cap below turns into a single centred card. With no cards the
                    // spacing stays 0 and the loop below does not run.
                    spacePerCard = spaceTakenByHandCards / (player.cards.size() - 1);
                }

                float currentHandX = handLocationSouthLeft.x;

                float maxSpacePerCard = 60* dipScalar;
                if (spacePerCard > maxSpacePerCard)
                {
                    // The spacing is capped at 60dp and the narrower hand is centred in the span.
                    // For example, a 600px span at dipScalar 2 holds 5 cards at 150px each, which
                    // is over the 120px cap, so the hand starts at left + (600 - 480) / 2, that is
                    // left + 60.
                    currentHandX = handLocationSouthLeft.x + (spaceTakenByHandCards - ((player.cards.size()-1)*maxSpacePerCard))*0.5f;
                    spacePerCard = maxSpacePerCard;
                }


                // This sorts player.cards in place, so the list order, the left-to-right screen
                // order and the z-order all match afterwards.
                if (this.settingSortCardsLeftToRight)
                {   //sort by suit (ascending), then by value (descending)
                    Collections.sort(player.cards, new Comparator<Card>() {
                        public int compare(Card f1, Card f2) {
                            if (f1.Suit_2 != f2.Suit_2)
                            {
                                return f1.Suit_2.IntValue() - f2.Suit_2.IntValue();
                            }

                            int f1_value = f1.Value;
                            int f2_value = f2.Value;

                            return f2_value - f1_value;
                        }
                    });
                }
                else
                {
                    //sort by suit (ascending), then by value (ascending)
                    Collections.sort(player.cards, new Comparator<Card>() {
                        public int compare(Card f1, Card f2) {

                            if (f1.Suit_2 != f2.Suit_2)
                            {
                                return f1.Suit_2.IntValue() - f2.Suit_2.IntValue();
                            }

                            return f1.Value - f2.Value;
                        }
                    });
                }


                long startCardAnimationTime = System.currentTimeMillis();

                float positionAlongHandX = 0;
                for(int i=0; i < player.cards.size(); i++) {

                    //Rotate the actual card to simulate the arcing hand
                    positionAlongHandX = (currentHandX - handLocationSouthLeft.x)  / spaceTakenByHandCards; //(0 to 1)


                    //find the point that the cards should lie on along the arc
                    float u = (handLocationSouthRight.x - handLocationSouthLeft.x)*3;
                    float h_ = (handLocationSouthRight.x - handLocationSouthLeft.x);
                    float f = h_*0.5f - positionAlongHandX*h_;
                    // f2 is how far a card at this point rises above the hand's end points, so the
                    // middle of the hand sits highest. For a 600px span, u is 1800 and the middle
                    // card rises 1800 - sqrt(1800² - 300²), about 25px, while the end cards rise
                    // 0.
                    float f2 = (float)(Math.sqrt(u*u - f*f) - Math.sqrt(u*u - (h_*0.5)*(h_*0.5)));

                    float theta = 0;
                    if (goingAloneOption == 0)
                    {
                        // The tilt follows the same circle of radius u. At the left end f is
                        // span/2, so with a 600px span the angle is asin(-1/6), about -9.6
                        // degrees, and the right end gets +9.6. A skipped going-alone hand stays
                        // flat.
                        theta = (float) (Math.asin(-f / u));
                    }

                    CardView cardView = this.cardIDtoCardView.get(player.cards.get(i).CardID);
                    cardView.isHidden = false;
                    cardView.Rotate(true, (float) (theta * 180 / 3.141592653589793), startCardAnimationTime, animation_duration);

                    // The loop runs left to right, so each card lands above its left neighbour.
                    this.cardsCanvas.BringCardViewToTop(cardView); //to the top of the z-order, so clicking touches the top card if they overlap


                    cardView.AnimateTranslation(startCardAnimationTime, animation_duration,
                            currentHandX, goingAloneOption == 1 ? this.screenSizeHeight + 100*this.dipScalar  : (handLocationSouthRight.y + handLocationSouthLeft.y)*0.5f - f2, CardView.accelerateDecelerateInterpolator);

                    currentHandX += spacePerCard;
                }

                break;

            case North:

                currentTime = System.currentTimeMillis();

                float cardSpacingX = 10*this.dipScalar;
                // The hand is centred between the two anchors with a fixed 10dp spacing. Each card
                // starts its animation 30ms after the previous one.
                currentHandX = (handLocationNorthRight.x + handLocationNorthLeft.x - ((player.cards.size()-1)*cardSpacingX)) * 0.5f;

                long delayWhileHandBeingTaken = 30;
                long delayWhileHandBeingTakenStart = 0;
                for(Card currentCard: player.cards) {
                    CardView cardView = this.cardIDtoCardView.get(currentCard.CardID);
                    cardView.isHidden = false;
                    cardView.FlipCardDown(true);

                    cardView.Rotate(true, 180, currentTime + delayWhileHandBeingTakenStart, animation_duration);
                    cardView.AnimateTranslation(currentTime + delayWhileHandBeingTakenStart, animation_duration,
                            currentHandX, goingAloneOption == 1 ? -100*this.dipScalar : (handLocationNorthRight.y + handLocationNorthLeft.y)*0.5f, CardView.accelerateDecelerateInterpolator);
                    delayWhileHandBeingTakenStart += delayWhileHandBeingTaken;

                    currentHandX += cardSpacingX;
                }

                // Sending the cards to the back from last to first leaves the whole hand behind
                // every other card, with the first card lowest.
                for(int i=player.cards.size()-1; i >= 0; i--) {
                    CardView cardView = this.cardIDtoCardView.get(player.cards.get(i).CardID);
                    this.cardsCanvas.SendCardViewToBack(cardView);
                }

                break;

            case East:

                currentTime = System.currentTimeMillis();

                spaceTakenByHandCards = handLocationEastRight.y - handLocationEastLeft.y;
                // Side hands divide by the card count, not count - 1, and run along y.
                // currentHandX holds a y coordinate here.
                spacePerCard = spaceTakenByHandCards / (player.cards.size());

                currentHandX = handLocationEastLeft.y;

                maxSpacePerCard = 10* dipScalar;
                if (spacePerCard > maxSpacePerCard)
                {
                    // Spacing is capped at 10dp, and the hand is centred along the edge.
                    currentHandX = handLocationEastLeft.y + (spaceTakenByHandCards - (player.cards.size()*maxSpacePerCard))*0.5f;
                    spacePerCard = maxSpacePerCard;
                }

                // A skipped going-alone player's hand moves 100dp past the right edge of the
                // screen.
                float locationAlongAxisof_ = goingAloneOption != 0 ? this.screenSizeWidth+100*this.dipScalar : (handLocationEastRight.x + handLocationEastLeft.x)*0.5f;
                delayWhileHandBeingTaken = 30;
                delayWhileHandBeingTakenStart = 0;



                for(int i=0; i < player.cards.size(); i++) {

                    Card currentCard = player.cards.get(i);
                    CardView cardView = this.cardIDtoCardView.get(currentCard.CardID);
                    cardView.isHidden = false;
                    cardView.FlipCardDown(true);

                    cardView.Rotate(true, 270, currentTime + delayWhileHandBeingTakenStart, animation_duration);
                    cardView.AnimateTranslation(currentTime + delayWhileHandBeingTakenStart,
                            animation_duration, locationAlongAxisof_, currentHandX, CardView.accelerateDecelerateInterpolator);

                    delayWhileHandBeingTakenStart += delayWhileHandBeingTaken;

                    currentHandX += spacePerCard;
                }

                for(int i=player.cards.size()-1; i >= 0; i--) {
                    CardView cardView = this.cardIDtoCardView.get(player.cards.get(i).CardID);
                    this.cardsCanvas.SendCardViewToBack(cardView);
                }

                break;

            case West:

                currentTime = System.currentTimeMillis();

                spaceTakenByHandCards = handLocationWestRight.y - handLocationWestLeft.y;
                spacePerCard = spaceTakenByHandCards / (player.cards.size());

                currentHandX = handLocationWestLeft.y;

                maxSpacePerCard = 10* dipScalar;
                if (spacePerCard > maxSpacePerCard)
                {
                    currentHandX = handLocationWestLeft.y + (spaceTakenByHandCards - (player.cards.size()*maxSpacePerCard))*0.5f;
                    spacePerCard = maxSpacePerCard;
                }

                // A skipped going-alone player's hand moves 100dp past the left edge of the
                // screen.
                locationAlongAxisof_ = goingAloneOption != 0 ? -100*this.dipScalar : (handLocationWestRight.x + handLocationWestLeft.x)*0.5f;
                delayWhileHandBeingTaken = 30;
                delayWhileHandBeingTakenStart = 0;


                for(int i=0; i < player.cards.size(); i++) {

                    Card currentCard = player.cards.get(i);
                    CardView cardView = this.cardIDtoCardView.get(currentCard.CardID);
                    cardView.isHidden = false;
                    cardView.FlipCardDown(true);

                    cardView.Rotate(true, 90, currentTime + delayWhileHandBeingTakenStart, animation_duration);
                    cardView.AnimateTranslation(currentTime + delayWhileHandBeingTakenStart,
                            animation_duration, locationAlongAxisof_, currentHandX, CardView.accelerateDecelerateInterpolator);

                    delayWhileHandBeingTakenStart += delayWhileHandBeingTaken;

                    currentHandX += spacePerCard;
                }

                for(int i=player.cards.size()-1; i >= 0; i--) {
                    CardView cardView = this.cardIDtoCardView.get(player.cards.get(i).CardID);
                    this.cardsCanvas.SendCardViewToBack(cardView);
                }

                break;
        }
    }


    private void StartTrickTaking()
    {
        this.game.stage = Stage.ChoosingTrickCard;
        this.game.trickCards.clear();

        // The player to the dealer's left leads.
        this.game.leadIndex = (this.game.dealerIndex + 1) % 4;

        this.scoreboard.UpdateScoreboard(true);


        //clean up going alone state if any
        if (this.game.isGoingAlone)
        {
            //Animate the skipped going alone player hand cards off screen
            Player player = this.game.players.get(this.game.goingAloneSkippedPlayerIndex);
            this.AnimatePlayerHandCardsIntoPosition(player, true, 500);

            //the skipped player cannot lead
            if (this.game.leadIndex == this.game.goingAloneSkippedPlayerIndex)
            {
                this.game.leadIndex++;
                this.game.leadIndex %= 4;
            }
        }


        this.game.turnIndex = this.game.leadIndex;


        Player player = this.game.players.get(this.game.turnIndex);
        player.ChoosePlayCard(this.game, this);

        if (player.isHuman)
        {
            // Stage is set again right before saving, so the saved game and the take-back snapshot
            // record the card-choosing stage.
            this.game.stage = Stage.ChoosingTrickCard;
            this.game.SaveGame(this);
            this.RememberLatestGameState(); //so player can do take-backs
        }
    }

    public void PromptPlayerToPlayCard()
    {
        float x = this.trickDiscardLocationSouth.x;
        float y = this.trickDiscardLocationSouth.y;
        float textSize = this.dipScalar*14;
        long msToDisplay = 2000;
        long startDelay = 300;
        long endDisplayTimeMs = System.currentTimeMillis() + msToDisplay;

        // The prompt is drawn 20dp below South's discard spot.
        y += 20*dipScalar;
        CardsCanvasText message = new CardsCanvasText("Drop a card here", x, y, textSize, endDisplayTimeMs, startDelay);
        this.cardsCanvas.AddMessage(message);

        //Only cards that can be legally played can be selected; illegal cards are "shaded out"
        Player player = this.game.players.get(0);
        ArrayList<Card> legalCards = new ArrayList<Card>();
        this.game.GetLegalCardsForCurrentPlayerTurn(legalCards);


        for(int i=0; i < player.cards.size(); i++) {
            Card card = player.cards.get(i);
            CardView cardView = this.cardIDtoCardView.get(card.CardID);

            boolean isLegalCard = false;
            for(int j=0; j < legalCards.size(); j++) {
                Card legalCard = legalCards.get(j);

                // Null entries in the legal list are skipped. A card that matches no legal entry
                // is shaded and cannot be touched.
                if (legalCard != null && legalCard.CardID == card.CardID)
                {
                    isLegalCard = true;
                    cardView.SetShaded(false);
                    cardView.isTouchActive = true;
                    break;
                }
            }

            if (!isLegalCard)
            {
                cardView.SetShaded(true);
                cardView.isTouchActive = false;
            }

        }

        //make sure the hint button is only shown if necessary
        if (this.game.skill == Skill.Easy || this.settingShowHintButton)
        {
            this.ShowHintButton();
        }

        this.game.stage = Stage.ChoosingTrickCard;
    }
    public void DropCardInTrickPile()
    {
        Player player = this.game.players.get(0);
        Card currentCard = null;

        for(int i=0; i < player.cards.size(); i++) {
            Card card = player.cards.get(i);

            // The dragged view must belong to a card in the human's hand. If none matches,
            // currentCard stays null.
            if (card.CardID.equals(this.currentDraggedCardView.cardID))
            {
                currentCard = card;
                break;
            }
        }
        this.HideHintButton();
        this.OnPlayerChosePlayCard(currentCard);
    }

    public void OnPlayerChosePlayCard(Card cardPlayed)
    {
        // Stage None is set first, so the game is out of the card-choosing stage while the played
        // card animates.
        this.game.stage = Stage.None;
        MainActivity.this.cardsCanvas.ClearAllMessages();

        long animationTime = 300;
        boolean isFlipping = true;
        // Speed setting 2 shortens the move to 100ms and skips the flip animation.
        if (this.settingTrickTakingSpeed == 2) //fast
        {
            animationTime = 100;
            isFlipping = false;
        }


        // The player is read before PlayCard, so the animation targets the seat that actually
        // played the card.
        Player player = this.game.players.get(this.game.turnIndex % 4);
        this.game.PlayCard(cardPlayed);

        CardView cardDroppedCardView = this.cardIDtoCardView.get(cardPlayed.CardID);
        switch (player.position)
        {
            case North:
                cardDroppedCardView.AnimateTranslation(System.currentTimeMillis(), animationTime, this.trickDiscardLocationNorth.x, this.trickDiscardLocationNorth.y, CardView.accelerateDecelerateInterpolator);
                cardDroppedCardView.Rotate(true,0, System.currentTimeMillis(), animationTime);
                cardDroppedCardView.FlipCardUp(isFlipping, System.currentTimeMillis());

                this.AnimatePlayerHandCardsIntoPosition(player, true, animationTime);
                break;
            case East:
                cardDroppedCardView.AnimateTranslation(System.currentTimeMillis(), animationTime, this.trickDiscardLocationEast.x, this.trickDiscardLocationEast.y, CardView.accelerateDecelerateInterpolator);
                cardDroppedCardView.Rotate(true, 0, System.currentTimeMillis(), animationTime);
                cardDroppedCardView.FlipCardUp(isFlipping, System.currentTimeMillis());

                this.AnimatePlayerHandCardsIntoPosition(player, true, animationTime);
                break;
            case West:
                cardDroppedCardView.AnimateTranslation(System.currentTimeMillis(), animationTime, this.trickDiscardLocationWest.x, this.trickDiscardLocationWest.y, CardView.accelerateDecelerateInterpolator);
                cardDroppedCardView.Rotate(true, 0, System.currentTimeMillis(), animationTime);
                cardDroppedCardView.FlipCardUp(isFlipping, System.currentTimeMillis());

                this.AnimatePlayerHandCardsIntoPosition(player, true, animationTime);
                break;
            case South:
                this.HideUndoButton();
                this.HideRedoButton();

                cardDroppedCardView.AnimateTranslation(System.currentTimeMillis(), animationTime, this.trickDiscardLocationSouth.x, this.trickDiscardLocationSouth.y, CardView.accelerateDecelerateInterpolator);
                cardDroppedCardView.Rotate(true, 0, System.currentTimeMillis(), animationTime);
                cardDroppedCardView.FlipCardUp(isFlipping, System.currentTimeMillis());

                // The remaining hand is re-laid out with one fewer card, using the same duration
                // as the played card's move.
                this.AnimatePlayerHandCardsIntoPosition(player, true, animationTime);
                //make all player cards no longer shaded for next turn
                for(int i=0; i < player.cards.size(); i++) {
                    Card card = player.cards.get(i);
                    CardView cardView = this.cardIDtoCardView.get(card.CardID);
                    cardView.SetShaded(false);
                    // Shading is cleared, but touch stays off. Only the next prompt re-enables the
                    // legal cards.
                    cardView.isTouchActive = false;
                }

                break;
            default:
                break;

        }

        // The next step runs 50ms after the played card's move animation ends.
        final long FINAL_ANIMATION_DELAY_BEFORE_NEXT_INTERVERAL = animationTime + 50;
        new Handler().postDelayed(new Runnable()
        {
            public void run()
            {
                MainActivity.this.OnFinishedAnimatingCardToTrickPile();
            }
        }, FINAL_ANIMATION_DELAY_BEFORE_NEXT_INTERVERAL);
    }
}

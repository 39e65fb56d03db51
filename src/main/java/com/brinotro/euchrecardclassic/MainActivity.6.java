package com.brinotro.euchrecardclassic;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.PointF;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends AppCompatActivity
{
  /**
   * Each seat has a left and right end point that bound where that hand's cards are laid out.
   */
  public static PointF handLocationSouthLeft;
  public static PointF handLocationSouthRight;
  public static PointF handLocationWestLeft;
  public static PointF handLocationWestRight;
  public static PointF handLocationNorthLeft;
  public static PointF handLocationNorthRight;
  public static PointF handLocationEastLeft;
  public static PointF handLocationEastRight;
  public static PointF kittyLocation;

  private boolean isTablet = false;

  private CardsCanvas cardsCanvas;

  private HashMap<String,CardView> cardIDtoCardView = new HashMap<>();

  private CardView currentDraggedCardView;
  private float currentDraggedCardViewOffsetX;
  private float currentDraggedCardViewOffsetY;

  private SettingsDatabase m_settingsDatabase;

  // Stores whether cards are ordered from left to right or by suit and value.
  private boolean settingSortCardsLeftToRight;

  private Skill desiredGameSkillLevel;

  private int screenSizeWidth;
  private int screenSizeHeight; // Screen size in pixels.
  private float dipScalar;  // Used to scale from device independent pixels to actual pixels.

  // These are used to determine when drags turn into taps to select tricks or discards.
  private float tapX;
  private float tapY;
  private long lastTouchDownTime;
  /**
   * Milliseconds from touch down to touch up under which a short move still counts as a tap.
   */
  private long tapDuration = 350;
  /**
   * This is a squared pixel distance. A touch that moves less than 25 px and lifts within
   * tapDuration ms counts as a tap, and comparing squares avoids a square root.
   */
  private float tapDistanceThreshSquared = 625;

  private ScoreBoard scoreboard;

  private Game game;

  private boolean isMainMenuVisible;
  private boolean isMenuDifficultyVisible;

  private View selectOrderupView;
  private View goUnderView;
  private View acceptOrderUpView;

  private BidView bidViewWest;
  private BidView bidViewNorth;
  private BidView bidViewEast;
  private BidView bidViewSouth;

  private boolean isRedoButtonVisible = false;
  private ArrayList<String> undoGameStates = new ArrayList<>();
  private ArrayList<String> redoGameStates = new ArrayList<>();

  private void OnRedoButtonPressed()
  {
    if (isRedoButtonVisible == false)
      return;

    if (redoGameStates.size() > 0)
    {
      String newGameRawData = redoGameStates.get(redoGameStates.size() - 1);
      // The newest redo state is removed and pushed onto the undo list, so repeated redos walk
      // forward one saved state at a time.
      redoGameStates.remove(redoGameStates.size() - 1);

      undoGameStates.add(newGameRawData);

      LoadSavedGameState(newGameRawData, false);

      SettingsDatabase settingsDatabase = new SettingsDatabase(this);
      settingsDatabase.open();
      // The restored state is stored as the current game, so it replaces whatever was saved
      // before.
      settingsDatabase.putSetting("CurrentGame", newGameRawData);
      settingsDatabase.close();

      if (redoGameStates.size() == 0)
        HideRedoButton();

      ShowUndoButton(0);
    }
  }

  private boolean HandleCardCanvasTouches(MotionEvent event)
  {
    // No touches are handled without a game or while the main menu is showing.
    if (game == null || isMainMenuVisible)
      return false;

    int action = event.getAction();
    // These locals shadow the tapX and tapY fields, which keep the touch-down point for the tap
    // test.
    float tapX = event.getX();
    float tapY = event.getY();


    // Any touches on the playground view make the expanded scoreboard contract.
    scoreboard.ContractView();


    if (action == MotionEvent.ACTION_DOWN)
    {
      CardView touchedCardView = cardsCanvas.GetTouchedActiveCardView(tapX, tapY);

      // Only cards touched while choosing a trick card or a discard start a drag.
      if (touchedCardView != null && (game.stage == Stage.ChoosingTrickCard || game.stage == Stage.ChoosingDiscard))
      {
        lastTouchDownTime = System.currentTimeMillis();
        this.tapX = tapX;
        this.tapY = tapY;
        // The offset from the card center keeps the grabbed spot under the finger while dragging.
        currentDraggedCardViewOffsetX = tapX - touchedCardView.centerX;
        currentDraggedCardViewOffsetY = tapY - touchedCardView.centerY;
        currentDraggedCardView = touchedCardView;
        touchedCardView.RaiseCard(true, System.currentTimeMillis());

        return true;
      }
      else
        return false;
    }
    else if (action == MotionEvent.ACTION_MOVE)
    {
      if (currentDraggedCardView != null)
      {
        currentDraggedCardView.SetCenterPosition(tapX - currentDraggedCardViewOffsetX, tapY - currentDraggedCardViewOffsetY);
      }
      // Move events return false even while a card is being dragged.
      return false;
    }
    else if (action == MotionEvent.ACTION_UP)
    {
      if (currentDraggedCardView != null)
      {
        long currentTime = System.currentTimeMillis();
        boolean isTap = false;
        if (currentTime - lastTouchDownTime < tapDuration)
        {
          float distXSquared = (this.tapX - tapX) * (this.tapX - tapX);
          float distYSquared = (this.tapY - tapY) * (this.tapY - tapY);

          if (distXSquared + distYSquared < tapDistanceThreshSquared)
            isTap = true;
        }

        // A tap delays lowering the card until its raise animation has finished.
        if (isTap)
          currentDraggedCardView.LowerCard(true, System.currentTimeMillis() + CardView.raiseAnimationDuration);
        else
          currentDraggedCardView.LowerCard(true, System.currentTimeMillis());

        switch (game.stage)
        {
          case ChoosingTrickCard:
            if (isTap)
              DropCardInTrickPile();
            else if (tapY < handLocationSouthRight.y - 60.0f * dipScalar)
              DropCardInTrickPile();
            else
              AnimatePlayerHandCardsIntoPosition(game.players.get(0), true, 300);
            break;

          case ChoosingDiscard:
            if (isTap)
            {
              // Determine which card was tapped, save that card as the player's discard card.
              Player player = game.players.get(0);
              Card chosenCard = null;
              for (int i = 0; i < player.cards.size(); ++i)
              {
                Card c = player.cards.get(i);
                // The dragged view's card ID picks which card in the hand was tapped.
                if (c.CardID.equals(currentDraggedCardView.cardID))
                {
                  chosenCard = c;
                  break;
                }
              }

              player.discardCard = chosenCard;
              player.cards.remove(chosenCard);
              OnPlayerFinishedChoosingDiscard(player);
            }
            else
            {
              AnimatePlayerHandCardsIntoPosition(game.players.get(0), true, 300);
            }
            break;
        }

        currentDraggedCardView = null;
        return true;
      }
      else
        return false;
    }

    return false;
  }

  // Creates views for the ace and the 9 through king of each suit.
  private void CreateAllCardViews()
  {
    cardIDtoCardView.clear();

    // Values 1 and 9 to 13 across four suits give 24 views. They are created above the screen at y
    // -500 and are not touchable until dealt.
    for (int value=1; value<14; ++value)
    {
      if (value <=1 || value >= 9)
      {
        {
          Suit currentSuit = Suit.Heart;
          String cardID = Card.CreateCardID(currentSuit, value);
          CardView cardView = new CardView(cardID, currentSuit, value, 0, -500);
          cardView.isTouchActive = false;
          cardsCanvas.AddCardView(cardView);
          cardIDtoCardView.put(cardID, cardView);
        }
        {
          Suit currentSuit = Suit.Club;
          String cardID = Card.CreateCardID(currentSuit, value);
          CardView cardView = new CardView(cardID, currentSuit, value, 0, -500);
          cardView.isTouchActive = false;
          cardsCanvas.AddCardView(cardView);
          cardIDtoCardView.put(cardID, cardView);
        }
        {
          Suit currentSuit = Suit.Diamond;
          String cardID = Card.CreateCardID(currentSuit, value);
          CardView cardView = new CardView(cardID, currentSuit, value, 0, -500);
          cardView.isTouchActive = false;
          cardsCanvas.AddCardView(cardView);
          cardIDtoCardView.put(cardID, cardView);
        }
        {
          Suit currentSuit = Suit.Spade;
          String cardID = Card.CreateCardID(currentSuit, value);
          CardView cardView = new CardView(cardID, currentSuit, value, 0, -500);
          cardView.isTouchActive = false;
          cardsCanvas.AddCardView(cardView);
          cardIDtoCardView.put(cardID, cardView);
        }
      }
    }
  }

  private void ConfirmRestartGame()
  {
    new AlertDialog.Builder(this).setTitle("Game in progress!").setMessage("You are already playing a game.  This will end the current game and start a new game.  Are you sure you want to do this?").setPositiveButton("Yes", new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface di, int i)
      {
        // desiredGameSkillLevel is set by the difficulty button handlers just before this dialog
        // opens. Cancel leaves the running game as it is.
        switch (desiredGameSkillLevel)
        {
          case Easy:
            StartAGameWithSkillLevel(Skill.Easy);
            break;

          case Standard:
            StartAGameWithSkillLevel(Skill.Standard);
            break;

          case Pro:
            StartAGameWithSkillLevel(Skill.Pro);
            break;
        }
      }
    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface dialog, int which)
      {
      }
    }).setIcon(R.mipmap.ic_launcher).show();
  }

  public void easyButtonClick(View view)
  {
    if (game != null)
    {
      desiredGameSkillLevel = Skill.Easy;
      ConfirmRestartGame();
    }
    else
      StartAGameWithSkillLevel(Skill.Easy);
  }

  public void standardButtonClick(View view)
  {
    if (game != null)
    {
      desiredGameSkillLevel = Skill.Standard;
      ConfirmRestartGame();
    }
    else
      StartAGameWithSkillLevel(Skill.Standard);
  }

  public void proButtonClick(View view)
  {
    if (game != null)
    {
      desiredGameSkillLevel = Skill.Pro;
      ConfirmRestartGame();
    }
    else
      StartAGameWithSkillLevel(Skill.Pro);
  }

  public void StartAGameWithSkillLevel(final Skill skillLevel)
  {
    HideMainMenu();

    if (isMenuDifficultyVisible)
    {
      animateMenuCardDisappear(findViewById(R.id.menu_difficulty), findViewById(R.id.menu_difficulty_shadow), false);
      isMenuDifficultyVisible = false;
    }

    HideGameTitle();

    if (m_settingsDatabase == null)
      m_settingsDatabase = new SettingsDatabase(this);

    m_settingsDatabase.open();
    // The saved game is cleared so the previous game's state is no longer stored as the current
    // game.
    m_settingsDatabase.putSetting("CurrentGame", "");
    // parseInt throws NumberFormatException if WinningScore is missing or not a number.
    int winningScore = Integer.parseInt(m_settingsDatabase.getSetting("WinningScore"));
    m_settingsDatabase.close();

    HideHintButton();
    HideUndoButton();
    HideRedoButton();
    HideAcceptTrickButton();

    cardsCanvas.ClearAllMessages();

    // Undo and redo states belong to the previous game and are dropped.
    undoGameStates.clear();
    redoGameStates.clear();

    selectOrderupView.setVisibility(View.GONE);
    goUnderView.setVisibility(View.GONE);
    acceptOrderUpView.setVisibility(View.GONE);

    bidViewWest.Hide(0);
    bidViewNorth.Hide(0);
    bidViewEast.Hide(0);
    bidViewSouth.Hide(0);


    HideSelectTrumpView();
    HideTrumpSuitIndicator();

    cardsCanvas.ClearAllMessages();
    HideAcceptTrickButton();
    HideRoundResultView();

    HideRoundSimulationsView();

    game = new Game(skillLevel, winningScore);
    scoreboard.InitializeGame(game, dipScalar, cardsCanvas);


    final Handler delayHandler = new Handler();
    // The scoreboard is revealed 50 ms later rather than at once.
    delayHandler.postDelayed(new Runnable()
    {
      @Override
      public void run()
      {
        scoreboard.SlideDown();
        scoreboard.setVisibility(View.VISIBLE);
        scoreboard.setAlpha(1.0f);
      }
    }, 50);

    cardsCanvas.CreatePlayerInfoViews(game, dipScalar, screenSizeWidth, screenSizeHeight, isTablet);

    AnimateDealCardsForRound();
  }

  public void AnimateDealCardsForRound()
  {
    HideTrumpSuitIndicator();

    // Make sure the same non trump card values are used for every round.
    game.cardDeck.AssignCardValuesForNoTrump();

    // Cards from last round are put back in the deck.
    game.trickCards.clear();

    // Bidding decisions and trick counts are per round, so they are reset before dealing.
    for (Player p : game.players)
    {
      p.cards.clear();
      p.orderUpDecisionIsPass = false;
      p.orderUpDecisionIsOrderUp = false;
      p.orderUpDecisionIsGoItAlone = false;
      p.orderUpDecisionIsGoUnder = false;
      p.chooseTrumpDecisionIsPass = false;
      p.chooseTrumpDecisionIsGoItAlone = false;
      p.currentRoundTricksTaken = 0;
    }

    // Reset player round scores.
    cardsCanvas.ResetPlayerRoundScores(dipScalar);

    // Deal cards into player hands so we know what cards were actually dealt.  The cards are animated, but we already know what player has what cards.
    game.DealCardsForRound(settingSortCardsLeftToRight);

    cardsCanvas.ShowDealerIndicator(this, dipScalar, game.dealerIndex);

    // Hide all the cards so that we can show them as they are dealt.
    for (CardView cardView : cardsCanvas.cardViews)
      cardView.isHidden = true;

    long nowTime = System.currentTimeMillis();
    long offsetTime = 0;

    // West cards are spaced at most 10 dip apart and centered in their area.
    {
      Player player = game.players.get(1);
      // West and east divide their span by the card count, not count minus one. Example with a 200
      // px span, 5 cards and dipScalar 2: 40 px exceeds the 20 px cap, so the cards sit 20 px
      // apart in a 100 px block starting 50 px below the left end.
      float cardSeparation = (handLocationWestRight.y - handLocationWestLeft.y)/(float)(player.cards.size());
      float startY = handLocationWestLeft.y;
      if (cardSeparation > 10 * dipScalar)
      {
        cardSeparation = 10 * dipScalar;
        float staggeredOverlapHeight = (float)player.cards.size() * cardSeparation;
        float unStaggeredOverlapHeight = (handLocationWestRight.y - handLocationWestLeft.y);
        startY = handLocationWestLeft.y + (unStaggeredOverlapHeight - staggeredOverlapHeight) * 0.5f;
      }

      float x = (handLocationWestRight.x + handLocationWestLeft.x) * 0.5f;
      float startX = -100.0f * dipScalar;
      float startY2 = handLocationWestLeft.y + (handLocationWestRight.y - handLocationWestLeft.y) * 0.5f;

      // West, north and east cards fly in face down and rotate to 90, 180 and 270 degrees. Each
      // card starts 50 ms after the previous one and travels for 300 ms.
      offsetTime = 0;
      for (int i = 0; i < player.cards.size(); ++i)
      {
        Card card = player.cards.get(i);

        long currentTime = nowTime + offsetTime;
        CardView cardView = cardIDtoCardView.get(card.CardID);
        cardView.isHidden = false;
        cardView.SetCenterPosition(startX, startY2, true);
        cardView.SetShaded(false);
        cardView.isTouchActive = false;
        cardView.Rotate(false, 0, 0, 0);
        cardView.FlipCardDown(false);
        cardView.LowerCard(false, 0);
        cardsCanvas.BringCardViewToTop(cardView);
        cardView.AnimateTranslation(currentTime, 300, x, startY, CardView.accelerateDecelerateInterpolator);
        cardView.Rotate(true, 90, currentTime, 300);
        offsetTime += 50;
        startY += cardSeparation;
      }
    }

    {
      Player player = game.players.get(2);

      float spacingPixels = 10 * dipScalar;
      // North cards are a fixed 10 dip apart, centered between the end points. For example, 5
      // cards span 40 dip.
      float totalPixelWidth = (player.cards.size() - 1) * spacingPixels;

      float xStart = (handLocationNorthLeft.x + handLocationNorthRight.x - totalPixelWidth) * 0.5f;
      float y = (handLocationNorthLeft.y + handLocationNorthRight.y) * 0.5f;
      float startX = handLocationNorthLeft.x + (handLocationNorthRight.x - handLocationNorthLeft.x) * 0.5f;
      float startY = -100 * dipScalar;
      offsetTime = 0;
      for (int i = 0; i < player.cards.size(); ++i)
      {
        Card card = player.cards.get(i);

        long currentTime = nowTime + offsetTime;
        CardView cardView = cardIDtoCardView.get(card.CardID);
        cardView.isHidden = false;
        cardView.SetCenterPosition(startX, startY, true);
        cardView.SetShaded(false);
        cardView.isTouchActive = false;
        cardView.Rotate(false, 0, 0, 0);
        cardView.FlipCardDown(false);
        cardView.LowerCard(false, 0);
        cardsCanvas.BringCardViewToTop(cardView);
        cardView.AnimateTranslation(currentTime, 300, xStart, y, CardView.accelerateDecelerateInterpolator);
        cardView.Rotate(true, 180, currentTime, 300);
        xStart += spacingPixels;
        offsetTime += 50;
      }
    }

    {
      Player player = game.players.get(3);
      float cardSeparation = (handLocationEastRight.y - handLocationEastLeft.y)/(float)(player.cards.size());
      float startY = handLocationEastLeft.y;
      if (cardSeparation > 10 * dipScalar)
      {
        cardSeparation = 10 * dipScalar;
        float staggeredOverlapHeight = (float)player.cards.size() * cardSeparation;
        float unStaggeredOverlapHeight = (handLocationEastRight.y - handLocationEastLeft.y);
        startY = handLocationEastLeft.y + (unStaggeredOverlapHeight - staggeredOverlapHeight) * 0.5f;
      }

      float x = (handLocationEastRight.x + handLocationEastLeft.x) * 0.5f;
      float startX = (float)screenSizeWidth + 100.0f * dipScalar;
      float startY2 = handLocationEastLeft.y + (handLocationEastRight.y - handLocationEastLeft.y) * 0.5f;

      offsetTime = 0;
      for (int i = 0; i < player.cards.size(); ++i)
      {
        Card card = player.cards.get(i);

        long currentTime = nowTime + offsetTime;
        CardView cardView = cardIDtoCardView.get(card.CardID);
        cardView.isHidden = false;
        cardView.SetCenterPosition(startX, startY2, true);
        cardView.SetShaded(false);
        cardView.isTouchActive = false;
        cardView.Rotate(false, 0, 0, 0);
        cardView.FlipCardDown(false);
        cardView.LowerCard(false, 0);
        cardsCanvas.BringCardViewToTop(cardView);
        cardView.AnimateTranslation(currentTime, 300, x, startY, CardView.accelerateDecelerateInterpolator);
        cardView.Rotate(true, 270, currentTime, 300);
        offsetTime += 50;
        startY += cardSeparation;
      }
    }

    {
      Player player = game.players.get(0);

      float startX = (handLocationSouthLeft.x + handLocationSouthRight.x) * 0.5f;
      float startY = (handLocationSouthLeft.y + handLocationSouthRight.y) * 0.5f + 100.0f * dipScalar;
      float handSpanX = (handLocationSouthRight.x - handLocationSouthLeft.x);
      float cardSeparation = 0;
      if (player.cards.size() > 0)
      {
        // With one card this divides by zero and, for a positive span, gives infinity. The 60 dip
        // cap below then turns that into a single centered card. With no cards the separation
        // stays 0.
        cardSeparation = handSpanX / (float) (player.cards.size() - 1);
      }

      float x = handLocationSouthLeft.x;
      if (cardSeparation > 60.0f*dipScalar)
      {
        cardSeparation = 60.0f*dipScalar;
        float totalCardSpanX = cardSeparation * (float) (player.cards.size() - 1);
        x = handLocationSouthLeft.x + (handSpanX - totalCardSpanX) * 0.5f;
      }


      offsetTime = 0;
      for (int i = 0; i < player.cards.size(); ++i)
      {
        float alphaX = (x - handLocationSouthLeft.x) / handSpanX;
        float deltaX = handSpanX * 0.5f - alphaX * handSpanX;
        float radiusOfCircle = 3 * handSpanX;
        // The hand lies on an arc of a circle whose radius is three times the hand's width. y is
        // the lift above the hand's end points: zero at both ends and largest in the middle. For a
        // 300 px span the radius is 900, so the middle card rises 900 - sqrt(900² - 150²), about
        // 12.6 px.
        float y = (float) Math.sqrt(radiusOfCircle * radiusOfCircle - deltaX * deltaX) - (float) Math.sqrt(radiusOfCircle*radiusOfCircle - (handSpanX*0.5f)*handSpanX*0.5f);
        // The tilt follows the arc. The left end card gets asin(-1/6), about -9.6 degrees, the
        // middle card 0 and the right end card about +9.6 degrees, whatever the span.
        float angleRadians = (float) Math.asin(-deltaX / radiusOfCircle);
        float angleDegrees = (float) (angleRadians * 180.0f / Math.PI);
        Card card = player.cards.get(i);

        long currentTime = nowTime + offsetTime;
        CardView cardView = cardIDtoCardView.get(card.CardID);
        cardView.isHidden = false;
        cardView.SetShaded(false);
        cardView.SetCenterPosition(startX, startY, true);
        cardView.Rotate(false, angleDegrees, 0, 0);
        cardView.FlipCardDown(false);
        cardView.LowerCard(false, 0);
        cardsCanvas.BringCardViewToTop(cardView);
        cardView.AnimateTranslation(currentTime, 300, x, (handLocationSouthRight.y + handLocationSouthLeft.y) * 0.5f - y, CardView.accelerateDecelerateInterpolator);
        // South cards flip face up only when their 300 ms flight ends.
        cardView.FlipCardUp(true, currentTime + 300);
        offsetTime += 50;
        x += cardSeparation;
      }
    }

    ResetUndoRedoButtonPositions(0);

    PositionKittyCardsWithAnimation(true);

    final Handler delayHandler = new Handler();
    // This fires 1500 ms after the last south card starts moving, because offsetTime here is the
    // south hand's. For example, 5 cards give 250 + 1500 = 1750 ms.
    delayHandler.postDelayed(new Runnable()
    {
      @Override
      public void run()
      {
        OnFinishedAnimatingDealCardsForRound();
      }
    }, offsetTime + 1500);
  }


  // Pass true to animate the cards into place. Pass false to just put the cards there.
  private void PositionKittyCardsWithAnimation(boolean useAnimation)
  {
    // The kitty cards and up-card start off screen next to the dealer.
    float x = 0.0f;
    float y = 0.0f;
    // The start point is 100 dip beyond the dealer's hand, toward that screen edge. A dealerIndex
    // outside 0 to 3 leaves it at 0,0.
    switch (game.dealerIndex)
    {
      case 0:
        x = (handLocationSouthLeft.x + handLocationSouthRight.x) * 0.5f;
        y = (handLocationSouthLeft.y + handLocationSouthRight.y) * 0.5f + 100.0f * dipScalar;
        break;
      case 1:
        x = (handLocationWestLeft.x + handLocationWestRight.x) * 0.5f - 100.0f * dipScalar;
        y = (handLocationWestLeft.y + handLocationWestRight.y) * 0.5f;
        break;
      case 2:
        x = (handLocationNorthLeft.x + handLocationNorthRight.x) * 0.5f;
        y = (handLocationNorthLeft.y + handLocationNorthRight.y) * 0.5f - 100.0f * dipScalar;
        break;
      case 3:
        x = (handLocationEastLeft.x + handLocationEastRight.x) * 0.5f + 100.0f * dipScalar;
        y = (handLocationEastLeft.y + handLocationEastRight.y) * 0.5f;
        break;
    }

    long nowTime = System.currentTimeMillis();
    // Kitty cards start 650 ms after dealing begins and follow each other 50 ms apart, with the
    // up-card last.
    long offsetTime = 650;
    for (int i = 0; i < game.kittyCards.size(); ++i)
    {
      long currentTime = nowTime + offsetTime;

      Card card = game.kittyCards.get(i);
      CardView cardView = cardIDtoCardView.get(card.CardID);
      cardView.isHidden = false;
      cardView.SetShaded(false);
      cardView.SetCenterPosition(x, y);
      cardView.Rotate(false, 0, 0, 0);
      cardView.FlipCardDown(false);
      cardView.LowerCard(false, 0);
      cardsCanvas.BringCardViewToTop(cardView);
      if (useAnimation)
      {
        cardView.AnimateTranslation(currentTime, 300, kittyLocation.x - 5.0f * dipScalar, kittyLocation.y, CardView.accelerateDecelerateInterpolator);
      }
      else
        cardView.SetCenterPosition(kittyLocation.x - 10.0f * dipScalar, kittyLocation.y, true);

      offsetTime += 50;
    }

    {
      // The up-card is brought to top after the kitty cards so it covers them, and it turns face
      // up only once it lands.
      long currentTime = nowTime + offsetTime;
      Card card = game.upCard;
      CardView cardView = cardIDtoCardView.get(card.CardID);
      cardView.isHidden = false;
      cardView.SetShaded(false);
      cardView.SetCenterPosition(x, y, true);
      cardView.Rotate(false, 0, 0, 0);
      cardView.FlipCardDown(false);
      cardView.LowerCard(false,0);
      cardsCanvas.BringCardViewToTop(cardView);
      if (useAnimation)
      {
        cardView.AnimateTranslation(currentTime, 300, kittyLocation.x, kittyLocation.y, CardView.accelerateDecelerateInterpolator);
        cardView.FlipCardUp(true, currentTime + 300);
      }
      else
      {
        cardView.SetCenterPosition(kittyLocation.x, kittyLocation.y, true);
        cardView.FlipCardUp(false, nowTime);
      }
    }
  }
  private void PositionKittyCardsAfterGoUnder(boolean useAnimation)
  {
    long nowTime = System.currentTimeMillis();
    long offsetTime = 650;
    for (int i = 0; i < game.kittyCards.size(); ++i)
    {
      long currentTime = nowTime + offsetTime;

      Card card = game.kittyCards.get(i);
      CardView cardView = cardIDtoCardView.get(card.CardID);
      cardView.isHidden = false;
      cardView.SetShaded(false);
      // These cards move from wherever they lie, not from the dealer's side. The up-card keeps its
      // place and is only redrawn on top.
      cardView.Rotate(useAnimation, 0, 0, 0);
      cardView.FlipCardDown(useAnimation);
      cardView.LowerCard(useAnimation, 0);
      cardsCanvas.BringCardViewToTop(cardView);

      if (useAnimation)
      {
        cardView.AnimateTranslation(currentTime, 300, kittyLocation.x - 5.0f * dipScalar, kittyLocation.y, CardView.accelerateDecelerateInterpolator);
      }
      else
        cardView.SetCenterPosition(kittyLocation.x - 10.0f * dipScalar, kittyLocation.y, true);

      offsetTime += 50;
    }

    {
      Card card = game.upCard;
      CardView cardView = cardIDtoCardView.get(card.CardID);
      cardsCanvas.BringCardViewToTop(cardView);
    }
  }


}

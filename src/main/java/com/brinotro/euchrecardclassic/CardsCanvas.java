/*
 * Draws the card table as one custom View: on-screen messages first, then the four player names,
 * their score texts, the dealer chip and finally the cards, in that stacking order. Each item's
 * Draw reports whether it is still animating; onDraw ORs those results and, while any is true,
 * posts animationRunnable after a short delay so the view redraws itself until everything settles.
 * Child items get a ParentCardsCanvas back-reference so they can invalidate this view when they
 * start an animation. CreatePlayerInfoViews must run before ResetPlayerRoundScores or
 * HidePlayerNamesAndRoundScores, which dereference the text fields it fills, and
 * ShowDealerIndicator must run before HideDealerIndicator.
 */
package com.brinotro.euchrecardclassic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class CardsCanvas extends View{

    private Paint paint;
    /**
     * Delay between animation frames: while anything reports it is still moving, onDraw reposts
     * animationRunnable after this many ms, giving about 1000 / 15 ≈ 66 redraws a second.
     */
    private long animationTimerPeriod = 15; //ms
    /**
     * List order is drawing order: index 0 is drawn first and so sits at the back, and the last
     * card is on top; GetTouchedActiveCardView walks the list backwards for the same reason.
     */
    public ArrayList<CardView> cardViews = new ArrayList<CardView>();
    /**
     * Drawn before everything else, so messages sit beneath names, scores, the dealer chip and
     * cards.
     */
    private ArrayList<CardsCanvasText> messages = new ArrayList<CardsCanvasText>();

    private CardsCanvasDealerIndicator dealerIndicator = null;

    public CardsCanvasText PlayerNameSouthTextView;
    private CardsCanvasText PlayerScoreSouthTextViewLeft;
    private CardsCanvasText PlayerScoreSouthTextViewRight;
    private PointF PlayerScoreSouthTextViewLeftDefaultPosition;

    public CardsCanvasText PlayerNameWestTextView;
    private CardsCanvasText PlayerScoreWestTextViewLeft;
    private CardsCanvasText PlayerScoreWestTextViewRight;
    private PointF PlayerScoreWestTextViewLeftDefaultPosition;

    public CardsCanvasText PlayerNameNorthTextView;
    private CardsCanvasText PlayerScoreNorthTextViewLeft;
    private CardsCanvasText PlayerScoreNorthTextViewRight;

    public CardsCanvasText PlayerNameEastTextView;
    private CardsCanvasText PlayerScoreEastTextViewLeft;
    private CardsCanvasText PlayerScoreEastTextViewRight;
    private PointF PlayerScoreEastTextViewRightDefaultPosition;

    /**
     * Rebuilt by CreatePlayerInfoViews; playerNames holds one text per seat and playerScores two
     * per seat, eight in all.
     */
    private ArrayList<CardsCanvasText> playerNames = new ArrayList<CardsCanvasText>(4);
    private ArrayList<CardsCanvasText> playerScores = new ArrayList<CardsCanvasText>(4);

    public boolean IsMainCanvas = false; //only the main canvas reports its animation state to IsAnimatingCards
    /**
     * Static, so every canvas instance sees the same value, but only the instance with
     * IsMainCanvas set writes it, once per onDraw.
     */
    public static boolean IsAnimatingCards = false;

    /**
     * Invalidating schedules another onDraw, which posts this runnable again while anything is
     * animating; together they form the redraw loop.
     */
    private Runnable animationRunnable = new Runnable() {
        @Override
        public void run() {
            invalidate();
        }
    };

    public CardsCanvas(Context context) {
        super(context);
        Initialize();
    }

    public CardsCanvas(Context context, AttributeSet attrs) {
        super(context, attrs);
        Initialize();
    }

    /**
     * Shared by both constructors. The single Paint is handed to every child's Draw, so a child
     * that changes its alpha must set it back, as the dealer indicator does.
     */
    private void Initialize() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Setting the back-reference lets the card invalidate this canvas; appending puts it on top of
     * all cards already present.
     */
    public void AddCardView(CardView v) {
        v.ParentCardsCanvas = this;
        this.cardViews.add(v);
    }

    /**
     * Builds one name text and two score texts per seat, in the order south, west, north, east,
     * from g.players indices 0 to 3. The lists are cleared first so repeated calls replace the
     * texts instead of stacking duplicates. Every text shares the same start time and a 500 ms
     * duration so they animate together, and score texts start with empty text.
     */
    public void CreatePlayerInfoViews(Game g, float scale, int team1Score, int team2Score, boolean closePlayerInfo) {

        long animTime = System.currentTimeMillis();

        // Sizes grow linearly with scale; for example scale 2 gives names 32, scores 52 and a
        // shadow offset of 4.
        float playerNameTextSize = 16.0f * scale;
        float playerScoreTextSize = 26.0f * scale;
        float shadowOffsetAmount = 2.0f * scale;

        playerNames.clear();
        playerScores.clear();

        //player south
        Player p = g.players.get(0);

        // The south score anchor sits half a name text size left of the name's centre, at the
        // name's height; with scale 1 that is 8 px left.
        PlayerScoreSouthTextViewLeftDefaultPosition = new PointF(MainActivity.PlayerNameSouthDefaultPosition.x - playerNameTextSize * 0.5f,
                MainActivity.PlayerNameSouthDefaultPosition.y);

        PlayerNameSouthTextView = new CardsCanvasText(p.name, MainActivity.PlayerNameSouthDefaultPosition.x, MainActivity.PlayerNameSouthDefaultPosition.y, playerNameTextSize, animTime, 500);
        PlayerNameSouthTextView.ParentCardsCanvas = this;
        PlayerNameSouthTextView.shadowOffset = shadowOffsetAmount;
        PlayerNameSouthTextView.alignment = Paint.Align.CENTER;
        playerNames.add(PlayerNameSouthTextView); //add player name text

                // The left score is right-aligned and the right score left-aligned, both anchored
                // at the same point, so their text meets at that point from either side.
                PlayerScoreSouthTextViewLeft = new CardsCanvasText("", PlayerScoreSouthTextViewLeftDefaultPosition.x,
                        PlayerScoreSouthTextViewLeftDefaultPosition.y, playerScoreTextSize, animTime, 500);
                PlayerScoreSouthTextViewLeft.ParentCardsCanvas = this;
                PlayerScoreSouthTextViewLeft.shadowOffset = shadowOffsetAmount;
                PlayerScoreSouthTextViewLeft.alignment = Paint.Align.RIGHT;
                playerScores.add(PlayerScoreSouthTextViewLeft); //add player score text

                PlayerScoreSouthTextViewRight = new CardsCanvasText("", PlayerScoreSouthTextViewLeftDefaultPosition.x, PlayerScoreSouthTextViewLeftDefaultPosition.y,
                        playerScoreTextSize, animTime, 500);
                PlayerScoreSouthTextViewRight.ParentCardsCanvas = this;
                PlayerScoreSouthTextViewRight.shadowOffset = shadowOffsetAmount;
                PlayerScoreSouthTextViewRight.alignment = Paint.Align.LEFT;
                playerScores.add(PlayerScoreSouthTextViewRight);


        //player west
        p = g.players.get(1);

        PlayerNameWestTextView = new CardsCanvasText(p.name, MainActivity.PlayerNameWestDefaultPosition.x, MainActivity.PlayerNameWestDefaultPosition.y, playerNameTextSize, animTime, 500);
        PlayerNameWestTextView.ParentCardsCanvas = this;
        PlayerNameWestTextView.shadowOffset = shadowOffsetAmount;
        PlayerNameWestTextView.alignment = Paint.Align.LEFT;
        playerNames.add(PlayerNameWestTextView); //add player name text

                // Added to Y to put the west, north and east score rows below their names, and to
                // X to separate the two west scores.
                float scoreHorizontalOffsetAmount = 30.0f * scale;

                PlayerScoreWestTextViewLeftDefaultPosition = new PointF(MainActivity.PlayerNameWestDefaultPosition.x, MainActivity.PlayerNameWestDefaultPosition.y + scoreHorizontalOffsetAmount);

                PlayerScoreWestTextViewLeft = new CardsCanvasText("", PlayerScoreWestTextViewLeftDefaultPosition.x, PlayerScoreWestTextViewLeftDefaultPosition.y, playerScoreTextSize, animTime, 500);
                PlayerScoreWestTextViewLeft.ParentCardsCanvas = this;
                PlayerScoreWestTextViewLeft.shadowOffset = shadowOffsetAmount;
                PlayerScoreWestTextViewLeft.alignment = Paint.Align.LEFT;
                playerScores.add(PlayerScoreWestTextViewLeft);

                // Both west scores are left-aligned; the second starts 30 * scale to the right of
                // the first, so with scale 1 they are 30 px apart.
                PlayerScoreWestTextViewRight = new CardsCanvasText("", PlayerScoreWestTextViewLeftDefaultPosition.x + scoreHorizontalOffsetAmount, PlayerScoreWestTextViewLeftDefaultPosition.y, playerScoreTextSize, animTime, 500);
                PlayerScoreWestTextViewRight.ParentCardsCanvas = this;
                PlayerScoreWestTextViewRight.shadowOffset = shadowOffsetAmount;
                PlayerScoreWestTextViewRight.alignment = Paint.Align.LEFT;
                playerScores.add(PlayerScoreWestTextViewRight);


        //player north
        p = g.players.get(2);

        PlayerNameNorthTextView = new CardsCanvasText(p.name, MainActivity.PlayerNameNorthDefaultPosition.x, MainActivity.PlayerNameNorthDefaultPosition.y, playerNameTextSize, animTime, 500);
        PlayerNameNorthTextView.ParentCardsCanvas = this;
        PlayerNameNorthTextView.shadowOffset = shadowOffsetAmount;
        PlayerNameNorthTextView.alignment = Paint.Align.CENTER;
        playerNames.add(PlayerNameNorthTextView); //add player name text

                // Like south, the two north scores share one anchor below the name and use
                // opposite alignments so they meet there.
                PlayerScoreNorthTextViewLeft = new CardsCanvasText("", PlayerNameNorthTextView.X, PlayerNameNorthTextView.Y + scoreHorizontalOffsetAmount, playerScoreTextSize, animTime, 500);
                PlayerScoreNorthTextViewLeft.ParentCardsCanvas = this;
                PlayerScoreNorthTextViewLeft.shadowOffset = shadowOffsetAmount;
                PlayerScoreNorthTextViewLeft.alignment = Paint.Align.RIGHT;
                playerScores.add(PlayerScoreNorthTextViewLeft);

                PlayerScoreNorthTextViewRight = new CardsCanvasText("", PlayerNameNorthTextView.X, PlayerNameNorthTextView.Y + scoreHorizontalOffsetAmount, playerScoreTextSize, animTime, 500);
                PlayerScoreNorthTextViewRight.ParentCardsCanvas = this;
                PlayerScoreNorthTextViewRight.shadowOffset = shadowOffsetAmount;
                PlayerScoreNorthTextViewRight.alignment = Paint.Align.LEFT;
                playerScores.add(PlayerScoreNorthTextViewRight);


        //player east
        p = g.players.get(3);

        PlayerNameEastTextView = new CardsCanvasText(p.name, MainActivity.PlayerNameEastDefaultPosition.x, MainActivity.PlayerNameEastDefaultPosition.y, playerNameTextSize, animTime, 500);
        PlayerNameEastTextView.ParentCardsCanvas = this;
        PlayerNameEastTextView.shadowOffset = shadowOffsetAmount;
        PlayerNameEastTextView.alignment = Paint.Align.RIGHT;
        playerNames.add(PlayerNameEastTextView); //add player name text

                // East mirrors west: the right score is right-aligned at the name's X, and the
                // left score is also right-aligned but 30 * scale further left, so both extend
                // leftwards from the right edge.
                PlayerScoreEastTextViewRightDefaultPosition = new PointF(PlayerNameEastTextView.X, PlayerNameEastTextView.Y + scoreHorizontalOffsetAmount);

                PlayerScoreEastTextViewRight = new CardsCanvasText("", PlayerScoreEastTextViewRightDefaultPosition.x, PlayerScoreEastTextViewRightDefaultPosition.y, playerScoreTextSize, animTime, 500);
                PlayerScoreEastTextViewRight.ParentCardsCanvas = this;
                PlayerScoreEastTextViewRight.shadowOffset = shadowOffsetAmount;
                PlayerScoreEastTextViewRight.alignment = Paint.Align.RIGHT;
                playerScores.add(PlayerScoreEastTextViewRight);

                PlayerScoreEastTextViewLeft = new CardsCanvasText("", MainActivity.PlayerNameEastDefaultPosition.x - scoreHorizontalOffsetAmount, PlayerScoreEastTextViewRightDefaultPosition.y, playerScoreTextSize, animTime, 500);
                PlayerScoreEastTextViewLeft.ParentCardsCanvas = this;
                PlayerScoreEastTextViewLeft.shadowOffset = shadowOffsetAmount;
                PlayerScoreEastTextViewLeft.alignment = Paint.Align.RIGHT;
                playerScores.add(PlayerScoreEastTextViewLeft);

        // Requests the first draw, which starts the animation loop for the new texts.
        invalidate();
    }

    /**
     * Blanks all eight score texts with one shared start time, then slides the south name to
     * wherever the south left score text currently sits over 500 ms.
     */
    public void ResetPlayerRoundScores(float scale){

        long animTime = System.currentTimeMillis();

        float scoreHorizontalOffsetAmount = 30.0f * scale;

        PlayerScoreSouthTextViewLeft.ChangeText("", PlayerScoreSouthTextViewLeft.TextSize, scoreHorizontalOffsetAmount, scale, animTime);
        PlayerScoreSouthTextViewRight.ChangeText("", PlayerScoreSouthTextViewRight.TextSize, scoreHorizontalOffsetAmount, scale, animTime);
        PlayerScoreWestTextViewLeft.ChangeText("", PlayerScoreWestTextViewLeft.TextSize, scoreHorizontalOffsetAmount, scale, animTime);
        PlayerScoreWestTextViewRight.ChangeText("", PlayerScoreWestTextViewRight.TextSize, scoreHorizontalOffsetAmount, scale, animTime);
        PlayerScoreNorthTextViewLeft.ChangeText("", PlayerScoreNorthTextViewLeft.TextSize, scoreHorizontalOffsetAmount, scale, animTime);
        PlayerScoreNorthTextViewRight.ChangeText("", PlayerScoreNorthTextViewRight.TextSize, scoreHorizontalOffsetAmount, scale, animTime);
        PlayerScoreEastTextViewLeft.ChangeText("", PlayerScoreEastTextViewLeft.TextSize, scoreHorizontalOffsetAmount, scale, animTime);
        PlayerScoreEastTextViewRight.ChangeText("", PlayerScoreEastTextViewRight.TextSize, scoreHorizontalOffsetAmount, scale, animTime);

        PlayerNameSouthTextView.AnimateTranslation(System.currentTimeMillis(), 500, PlayerScoreSouthTextViewLeft.X, PlayerScoreSouthTextViewLeft.Y);

        invalidate();

    }

    /**
     * Starts a 500 ms fade-out on all eight score texts and all four names, using one start time
     * so they fade in step.
     */
    public void HidePlayerNamesAndRoundScores(){

        long animTime = System.currentTimeMillis();

        PlayerScoreSouthTextViewLeft.AnimateDisappear(animTime, 500);
        PlayerScoreSouthTextViewRight.AnimateDisappear(animTime, 500);
        PlayerScoreWestTextViewLeft.AnimateDisappear(animTime, 500);
        PlayerScoreWestTextViewRight.AnimateDisappear(animTime, 500);
        PlayerScoreNorthTextViewLeft.AnimateDisappear(animTime, 500);
        PlayerScoreNorthTextViewRight.AnimateDisappear(animTime, 500);
        PlayerScoreEastTextViewLeft.AnimateDisappear(animTime, 500);
        PlayerScoreEastTextViewRight.AnimateDisappear(animTime, 500);

        PlayerNameSouthTextView.AnimateDisappear(animTime, 500);
        PlayerNameWestTextView.AnimateDisappear(animTime, 500);
        PlayerNameNorthTextView.AnimateDisappear(animTime, 500);
        PlayerNameEastTextView.AnimateDisappear(animTime, 500);

    }

    /**
     * Each seat gets a start point and an end point near its name: south slides up from 100 *
     * scale below, west slides in from -50 * scale at the left edge, north drops from 100 * scale
     * above, and east slides in from 100 * scale to the right. Any other seat value leaves all
     * four at 0. For example seat 2 with scale 1 and the north name at (x, y) ends at (x, y + 30)
     * and starts at (x, y - 70).
     */
    public void ShowDealerIndicator(Context context, float scale, int dealerSeat){

        float startX = 0f, startY = 0f, desiredX = 0f, desiredY = 0f;

        switch(dealerSeat){
            case 0:
                startX = MainActivity.PlayerNameSouthDefaultPosition.x - 10 * scale;
                desiredX = startX;
                desiredY = MainActivity.PlayerNameSouthDefaultPosition.y - 40 * scale;
                startY = desiredY + 100 * scale;
                break;
            case 1:
                startX = -50 * scale;
                desiredX = MainActivity.PlayerNameWestDefaultPosition.x + 20 * scale;
                desiredY = MainActivity.PlayerNameWestDefaultPosition.y + 30 * scale;
                startY = desiredY;
                break;
            case 2:
                startX = MainActivity.PlayerNameNorthDefaultPosition.x;
                desiredX = startX;
                desiredY = MainActivity.PlayerNameNorthDefaultPosition.y + 30 * scale;
                startY = desiredY - 100 * scale;
                break;
            case 3:
                desiredX = MainActivity.PlayerNameEastDefaultPosition.x - 20 * scale;
                startX = desiredX + 100 * scale;
                desiredY = MainActivity.PlayerNameEastDefaultPosition.y + 30 * scale;
                startY = desiredY;
                break;
        }

        // Created once, at the first start point; later calls reuse it and slide it from wherever
        // it currently is, because AnimateTranslation starts from the present position.
        if(dealerIndicator == null){
            dealerIndicator = new CardsCanvasDealerIndicator(context, scale * 45, scale * 48, startX, startY);
            dealerIndicator.ParentCardsCanvas = this;
        }
        // Appear makes the chip fully opaque at once, so only the slide is animated here, not a
        // fade.
        dealerIndicator.Appear();
        dealerIndicator.AnimateTranslation(System.currentTimeMillis(), 500, desiredX, desiredY);
    }

    /**
     * Requires a prior ShowDealerIndicator call, since dealerIndicator stays null until then.
     */
    public void HideDealerIndicator(){
        dealerIndicator.AnimateDisappear();
    }

    /**
     * A text already in the list is not added twice, but its isAppearing flag is set either way.
     */
    public void AddMessage(CardsCanvasText text) {
        if (messages.contains(text) == false) {
            this.messages.add(text);
        }
        text.isAppearing = true;
        invalidate();
    }

    public void RemoveMessage(CardsCanvasText text) {
        if (messages.contains(text)) {
            messages.remove(text);
            invalidate();
        }
    }

    public void ClearAllMessages() {
        this.messages.clear();
        invalidate();
    }

    /**
     * Removing and re-adding puts the card last, so it draws on top and is the first candidate for
     * touches; a card not yet in the list is simply added.
     */
    public void BringCardViewToTop(CardView cardView) {
        cardViews.remove(cardView);
        AddCardView(cardView);
    }

    /**
     * Index 0 is drawn first, so the card ends up behind all others; unlike AddCardView this does
     * not set ParentCardsCanvas.
     */
    public void SendCardViewToBack(CardView cardView) {
        cardViews.remove(cardView);
        cardViews.add(0, cardView);
    }

    /**
     * Returns the topmost card that is visible, touch-active and hit by the point, or null when
     * none qualifies.
     */
    public CardView GetTouchedActiveCardView(float touchX, float touchY) {
        // touch detection occurs from the top down, so it needs to be reversed
        for (int i = cardViews.size() - 1; i >= 0; i--) {
            CardView cardView = cardViews.get(i);
            if (!cardView.isHidden && cardView.isTouchActive && cardView.IsTouchHit(touchX, touchY))
                return cardView;
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean needsInvalidated = false;

        // Fills the canvas with fully transparent black.
        canvas.drawColor(0x00000000); //clear the screen

        // One timestamp for the whole frame keeps every text and the dealer chip at the same
        // animation time; cards are drawn without it.
        long drawingTime = System.currentTimeMillis();
        for(CardsCanvasText textView : messages) {
            needsInvalidated |= textView.Draw(canvas, paint, drawingTime);        }

        for(CardsCanvasText textView : playerNames) {
            needsInvalidated |= textView.Draw(canvas, paint, drawingTime);
        }

        for(CardsCanvasText textView : playerScores) {
            needsInvalidated |= textView.Draw(canvas, paint, drawingTime);
        }

        if(dealerIndicator != null){
            needsInvalidated |= dealerIndicator.Draw(canvas, paint, drawingTime);
        }

        // Hidden cards are skipped entirely, so they neither draw nor keep the animation loop
        // alive.
        for (int i = 0; i < cardViews.size(); i++) {
            CardView cardView = cardViews.get(i);
            if (!cardView.isHidden) {
                needsInvalidated |= cardView.Draw(canvas, paint);
            }
        }

        // Only the main canvas publishes its animation state, so other canvases cannot overwrite
        // the shared static flag.
        if(IsMainCanvas) {
            IsAnimatingCards = needsInvalidated;
        }

        // When every item reports it is done, nothing is posted and the redraw loop stops until
        // something invalidates the view again.
        if (needsInvalidated)
            postDelayed(animationRunnable, animationTimerPeriod);
    }
}

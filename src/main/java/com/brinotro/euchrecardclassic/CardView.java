/*
 * Represents one playing card that draws itself onto a canvas and animates its own movement, raise
 * and lower with a drop shadow, 3D flip, rotation, bump, highlight flash and shaded overlay. The
 * static InitializeCardImages loads the shared bitmaps and sizes, and it must run after Width and
 * Height are set and before any card is built. The public methods only record start times and
 * flags, then ask the owning canvas to redraw. All per-frame work happens in Draw, which reads the
 * clock, advances every active animation, paints the layers in a fixed order and reports whether
 * anything is still moving. compareTo orders cards by card number alone.
 */
package com.brinotro.euchrecardclassic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.ArrayList;

public class CardView implements Comparable<CardView> {
  
  /**
   * Shared face images indexed by (cardNumber - 1) + suit * 13. The array is rebuilt on every call
   * to InitializeCardImages.
   */
  private static Bitmap[] cardFrontBitmaps;
  /**
   * InitializeCardImages never assigns this. It must be set before any face-down or mid-flip card
   * is drawn.
   */
  public  static Bitmap cardBackBitmap;
  
  /**
   * Drawn under a card only while it is raised, raising or lowering. It is loaded once and then
   * reused.
   */
  private static Bitmap cardShadowBitmap;
  
  /**
   * These shared interpolators are used by Draw for the bump and for the last key frame. Callers
   * can also pass them to AnimateTranslation.
   */
  public static AccelerateDecelerateInterpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
  public static DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
  public static AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();

  private static float cardShadowUnscaledWidth;
  private static float cardShadowUnscaledHeight;
  
  /**
   * The distance in pixels that the shadow is pushed right and down at full raise. It is 20 dip,
   * recomputed on each InitializeCardImages call.
   */
  private static float cardShadowOffset;
  
  
  public boolean isFlipped = false;
  private boolean isFlippingUp = false;
  private boolean isFlippingDown = false;
  /**
   * Set when a flip starts, so that Draw lowers the card exactly once, shortly after the flip
   * passes its halfway point.
   */
  private boolean isFlippingAndNeedsToLower = false;
  private long flipAnimationStartTime;
  /**
   * Each card has its own Camera, so a flip tilts only this card. Draw saves and restores it
   * around each flipping frame.
   */
  private Camera camera = new Camera();
  /**
   * The flip lasts 500 ms. The face image swaps at 250 ms, when the card is edge-on.
   */
  private static long flipAnimationDuration = 500;
  
  public float unscaledWidth;
  public float unscaledHeight;
  public float loweredWidth;
  public float loweredHeight;
  /**
   * Maps bitmap pixels to on-screen size, as Width / unscaledWidth. For example, a 200 px wide
   * bitmap with Width 100 gives 0.5, and both axes use that same factor.
   */
  public float loweredScalar;
  /**
   * A raised card is drawn 20% larger than when lowered. With loweredScalar 0.5, the raised scale
   * is 0.6.
   */
  public float raisedScalar = 1.2f;
  /**
   * The scale actually applied by Draw. It moves between loweredScalar and loweredScalar *
   * raisedScalar as the raise and lower animations run.
   */
  private float currentRaisedScalar;
  private boolean isTranslating = false;
  public static long raiseAnimationDuration = 150;
  /**
   * Rebuilt from scratch each frame in Draw. It holds rotation, then flip, then scale, then
   * position, then bump.
   */
  private Matrix raiseCardMatrix = new Matrix();
  private float currentRotation;
  private float startingRotation;
  private float desiredRotation;
  private long rotationDuration;
  private long rotationAnimationStartTime;
  private boolean isRotating = false;
  private boolean isBumping = false;
  private long bumpAnimationStartTime;
  private static long bumpAnimationDuration = 800;
  /**
   * How far the card rises at the peak of a bump, in pixels (35 dip).
   */
  private static float bumpDistance;
  public boolean isHidden = false;
  private boolean isFlashing = false;
  private long flashAnimationStartTime;
  private static long flashAnimationDuration = 2000;
  private static long flashAnimationAppearDuration = 300;
  private static Bitmap flashBitmap; 
  private Matrix flashMatrix = new Matrix();
  /**
   * Sizes the highlight to 1.1 times the lowered card width. It is computed from Width only when
   * the flash bitmap is first loaded.
   */
  private static float flashSizeScalar;
  private static float flashWidth;
  private static float flashHeight;
  
  /**
   * The lowered card size in pixels, shared by all cards. It is read by SetCard and by the first
   * InitializeCardImages call.
   */
  public static float Width;
  public static float Height;
  public static float dipScalar;

  private static Bitmap cardShadedBitmap;
  private boolean isShaded;
  private long shadeAnimationStartTime;
  private boolean isAnimatingShade;
  private static long shadeAnimationDuration = 300;
  
  public boolean isTouchActive;
  /**
   * An axis-aligned box of the lowered size around the centre. It does not follow the raise scale,
   * rotation or bump.
   */
  private float touchRegionLeft, touchRegionRight, touchRegionTop, touchRegionBottom;
  
  /**
   * Requests a redraw from the owning canvas, if one is attached. Without this, a new animation
   * would not start until something else redrew the canvas.
   */
  private void SignalInvalidState()
  {
    if (ParentCardsCanvas != null)
      ParentCardsCanvas.invalidate();
  }
  
  public void SetCenterPosition(float centerX, float centerY)
  {
    SetCenterPosition(centerX, centerY, false);
  }
  
  /**
   * Pass true to stop a key-frame path so that the new position sticks. Otherwise the next Draw
   * would move the card back onto the path. This also overwrites desiredX and desiredY, so they
   * follow each intermediate point once Draw animates the card.
   */
  public void SetCenterPosition(float centerX, float centerY, boolean cancelKeyFrameTranslation)
  {
    if (cancelKeyFrameTranslation)
      isKeyFrameTranslating = false;
    this.centerX = centerX;
    this.centerY = centerY;
    desiredX = centerX;
    desiredY = centerY;
    // The touch box is rebuilt here, so any position change (direct or animated) keeps hit testing
    // in step with the drawn centre.
    touchRegionLeft = centerX - (loweredWidth * 0.5f);
    touchRegionRight = centerX + (loweredWidth * 0.5f);
    touchRegionTop = centerY - (loweredHeight * 0.5f);
    touchRegionBottom = centerY + (loweredHeight * 0.5f);
    SignalInvalidState();
  }
  
  /**
   * SetCard has to run first, because SetCenterPosition sizes the touch box from the loweredWidth
   * and loweredHeight that SetCard fills in.
   */
  public CardView(String cardID, Suit cardSuit, int cardNumber, float centerX, float centerY)
  {
    SetCard(cardID, cardSuit, cardNumber);
    SetCenterPosition(centerX, centerY);
    desiredX = centerX;
    desiredY = centerY;
  }
  
  /**
   * cardNumber must be 1 or 9 to 13, because only those face images are loaded. Any other value
   * finds a null bitmap and fails on getWidth. Resets the size to the current Width and Height and
   * drops any raise scale.
   */
  public void SetCard(String cardID, Suit cardSuit, int cardNumber)
  {
    this.cardID = cardID;
    this.cardSuit = cardSuit;
    this.cardNumber = cardNumber;
    // For example, the queen of hearts is (12 - 1) + 2 * 13 = 37.
    this.cardFrontBitmap = cardFrontBitmaps[(cardNumber - 1) + (cardSuit.IntValue() * 13)];
    this.unscaledWidth = (float)cardFrontBitmap.getWidth();
    this.unscaledHeight = (float)cardFrontBitmap.getHeight();
    this.loweredWidth = Width;
    this.loweredHeight = Height;
    this.loweredScalar = this.loweredWidth / unscaledWidth;
    this.currentRaisedScalar = loweredScalar;
    SignalInvalidState();
  }
  
  /**
   * The place the card is heading to. It is set to the end point by AnimateTranslation and
   * AnimateKeyFrames, and to the current point by SetCenterPosition.
   */
  public float desiredX;
  public float desiredY;
  
  /**
   * overallDipScalar converts dip to pixels. The shadow, highlight and disabled images are decoded
   * only on the first call, but the offsets and all card faces are recomputed every time.
   */
  public static void InitializeCardImages(Context context, float overallDipScalar)
  {
    cardShadowOffset = 20 * overallDipScalar;
    // Recomputed on every call, so a change of overallDipScalar takes effect for all cards on the
    // next frame.
    bumpDistance = 0.0f + (35 * overallDipScalar);
    if (cardShadowBitmap == null)
    {
      cardShadowBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.card_shadow);
      cardShadowUnscaledWidth = cardShadowBitmap.getWidth();
      cardShadowUnscaledHeight = cardShadowBitmap.getHeight();
    }
    if (cardShadedBitmap == null)
      cardShadedBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.card_disabled);
    if (flashBitmap == null)
    {
      flashBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.card_highlight);
      flashWidth = flashBitmap.getWidth();
      flashHeight = flashBitmap.getHeight();
      // This uses Width as it is on the first call, so Width must be set beforehand. Later calls
      // keep this value.
      flashSizeScalar = (Width * 1.1f) / flashWidth;
      
    }
    // All 52 slots are allocated, but only 24 are filled. Ranks 2 to 8 stay null.
    cardFrontBitmaps = new Bitmap[52];
    // suit index: 0 diamonds, 1 clubs, 2 hearts, 3 spades; only ace and 9 to king are loaded
    for (int i=1; i<=13; i++)
    {
      for (int j=0; j<4; j++)
      {
        switch (i)
        {
          case 1:
            switch (j)
            {
              case 0: cardFrontBitmaps[(i - 1) + (j * 13)] = BitmapFactory.decodeResource(context.getResources(), R.drawable.card_diamond_ace); break;
              case 1: cardFrontBitmaps[(i - 1) + (j * 13)] = BitmapFactory.decodeResource(context.getResources(), R.drawable.card_club_ace); break;
              case 2: cardFrontBitmaps[(i - 1) + (j * 13)] = BitmapFactory.decodeResource(context.getResources(), R.drawable.card_heart_ace); break;
              case 3: cardFrontBitmaps[(i - 1) + (j * 13)] = BitmapFactory.decodeResource(context.getResources(), R.drawable.card_spade_ace); break;
            }
            break;
          case 9:
            switch (j)
            {
              case 0: cardFrontBitmaps[(i - 1) + (j * 13)] = BitmapFactory.decodeResource(context.getResources(), R.drawable.card_diamond_9); break;
              case 1: cardFrontBitmaps[(i - 1) + (j * 13)] = BitmapFactory.decodeResource(context.getResources(), R.drawable.card_club_9); break;
              case 2: cardFrontBitmaps[(i - 1) + (j * 13)] = BitmapFactory.decodeResource(context.getResources(), R.drawable.card_heart_9); break;
              case 3: cardFrontBitmaps[(i - 1) + (j * 13)] = BitmapFactory.decodeResource(context.getResources(), R.drawable.card_spade_9); break;
            }
            break;
            case 10:
              switch (j)
              {
                case 0: cardFrontBitmaps[(i - 1) + (j * 13)] = BitmapFactory.decodeResource(context.getResources(), R.drawable.card_diamond_10); break;
                case 1: cardFrontBitmaps[(i - 1) + (j * 13)] = BitmapFactory.decodeResource(context.getResources(), R.drawable.card_club_10); break;
                case 2: cardFrontBitmaps[(i - 1) + (j * 13)] = BitmapFactory.decodeResource(context.getResources(), R.drawable.card_heart_10); break;
                case 3: cardFrontBitmaps[(i - 1) + (j * 13)] = BitmapFactory.decodeResource(context.getResources(), R.drawable.card_spade_10); break;
              }
              break;
            case 11: 
              switch (j)
              {
                case 0: cardFrontBitmaps[(i - 1) + (j * 13)] = BitmapFactory.decodeResource(context.getResources(), R.drawable.card_diamond_jack); break;
                case 1: cardFrontBitmaps[(i - 1) + (j * 13)] = BitmapFactory.decodeResource(context.getResources(), R.drawable.card_club_jack); break;
                case 2: cardFrontBitmaps[(i - 1) + (j * 13)] = BitmapFactory.decodeResource(context.getResources(), R.drawable.card_heart_jack); break;
                case 3: cardFrontBitmaps[(i - 1) + (j * 13)] = BitmapFactory.decodeResource(context.getResources(), R.drawable.card_spade_jack); break;
              }
              break;
            case 12: 
              switch (j)
              {
                case 0: cardFrontBitmaps[(i - 1) + (j * 13)] = BitmapFactory.decodeResource(context.getResources(), R.drawable.card_diamond_queen); break;
                case 1: cardFrontBitmaps[(i - 1) + (j * 13)] = BitmapFactory.decodeResource(context.getResources(), R.drawable.card_club_queen); break;
                case 2: cardFrontBitmaps[(i - 1) + (j * 13)] = BitmapFactory.decodeResource(context.getResources(), R.drawable.card_heart_queen); break;
                case 3: cardFrontBitmaps[(i - 1) + (j * 13)] = BitmapFactory.decodeResource(context.getResources(), R.drawable.card_spade_queen); break;
              }
              break;
            case 13: 
              switch (j)
              {
                case 0: cardFrontBitmaps[(i - 1) + (j * 13)] = BitmapFactory.decodeResource(context.getResources(), R.drawable.card_diamond_king); break;
                case 1: cardFrontBitmaps[(i - 1) + (j * 13)] = BitmapFactory.decodeResource(context.getResources(), R.drawable.card_club_king); break;
                case 2: cardFrontBitmaps[(i - 1) + (j * 13)] = BitmapFactory.decodeResource(context.getResources(), R.drawable.card_heart_king); break;
                case 3: cardFrontBitmaps[(i - 1) + (j * 13)] = BitmapFactory.decodeResource(context.getResources(), R.drawable.card_spade_king); break;
              }
              break;
        }
      }
    }
  }
  
  /**
   * The start point is taken from the card's position at call time. Between the call and
   * translationStartTime, Draw leaves the card where it is. A null interpolator gives linear
   * motion.
   */
  public void AnimateTranslation(long translationStartTime, long translationDuration, float endX, float endY, Interpolator interpolator)
  {
    translateStartX = centerX;
    translateStartY = centerY;
    translateEndX = endX;
    translateEndY = endY;
    desiredX = endX;
    desiredY = endY;
    translateStartTime = translationStartTime;
    translateDuration = translationDuration;
    translateInterpolator = interpolator;
    isTranslating = true;
    SignalInvalidState();
  }
  
  public float centerX, centerY;
  
  private float translateStartX, translateStartY, translateEndX, translateEndY;
  private Interpolator translateInterpolator;
  private long translateStartTime, translateDuration;
  
  private boolean isKeyFrameTranslating = false;
  private ArrayList<Long> keyFrameTranslationDurations;
  private ArrayList<Float> keyFramePositionsX;
  private ArrayList<Float> keyFramePositionsY;
  private float keyFrameTranslationStartX, keyFrameTranslationStartY;
  private long keyFrameTranslateStartTime;
  private boolean keyFrameTranslateRemoveWhenFinished;
  
  /**
   * Each index i pairs keyFrameDurations[i] with the target point xKeyFrames[i], yKeyFrames[i], so
   * the three lists must be the same length and not empty. startX and startY are the origin of the
   * first segment. The lists are kept, not copied, so they must not be changed during the
   * animation.
   */
  public void AnimateKeyFrames(long startTime, float startX, float startY, ArrayList<Long> keyFrameDurations, ArrayList<Float> xKeyFrames, ArrayList<Float> yKeyFrames, boolean removeWhenFinished)
  {
    keyFrameTranslateStartTime = startTime;
    keyFrameTranslationDurations = keyFrameDurations;
    keyFrameTranslationStartX = startX;;
    keyFrameTranslationStartY = startY;
    keyFramePositionsX = xKeyFrames;
    keyFramePositionsY = yKeyFrames;
    // The final key frame is recorded as the destination straight away, before any movement
    // happens.
    desiredX = xKeyFrames.get(xKeyFrames.size() - 1);
    desiredY = yKeyFrames.get(yKeyFrames.size() - 1);
    keyFrameTranslateRemoveWhenFinished = removeWhenFinished;
    isKeyFrameTranslating = true;
    SignalInvalidState();
  }
  
  
  public boolean isRaised = false;
  public boolean isRaising = false;
  public boolean isLowering = false;
  private long raiseAnimationStartTime;
  private long lowerAnimationStartTime;
  /**
   * Does nothing if the card is already raised. Without animation the card jumps to the full
   * raised scale. With animation, Draw grows it over raiseAnimationDuration (150 ms) from
   * animateRaiseStartTime.
   */
  public void RaiseCard(boolean animateRaise, long animateRaiseStartTime)
  {
    if (isRaised)
      return;
    if (animateRaise)
    {
      isRaising = true;
      raiseAnimationStartTime = animateRaiseStartTime;
    }
    else
    {
      isRaising = false;
      currentRaisedScalar = loweredScalar * raisedScalar;
    }
    isRaised = true;
    SignalInvalidState();
  }
  
  /**
   * Does nothing unless the card is raised. The immediate path also cancels an unfinished raise.
   * With animation, Draw shrinks the card and pulls its shadow back in over 150 ms.
   */
  public void LowerCard(boolean animateLower, long animateLowerStartTime)
  {
    if (!isRaised)
      return;

    if (animateLower)
    {
      isLowering = true;
      lowerAnimationStartTime = animateLowerStartTime;
    }
    else
    {
      isLowering = false;
      isRaising = false;
      currentRaisedScalar = loweredScalar;
    }
    isRaised = false;
    SignalInvalidState();
  }
  
  /**
   * Repeated calls with the same value are ignored, so a fade already in progress is not
   * restarted. The fade starts at the current clock time, not at a caller-supplied time.
   */
  public void SetShaded(boolean shade)
  {
    if (isShaded == shade)
      return;
    isShaded = shade;
    shadeAnimationStartTime = System.currentTimeMillis();
    isAnimatingShade = true;
    SignalInvalidState();
  }
  
  /**
   * Without animation, any rotation in progress is cancelled and the angle is set at once. With
   * animation, Draw moves linearly from the current angle to rotateDegrees.
   */
  public void Rotate(boolean animate, float rotateDegrees, long animateStartTime, long animationDuration)
  {
    if (animate)
    {
      startingRotation = currentRotation;
      desiredRotation = rotateDegrees;
      rotationDuration = animationDuration;
      rotationAnimationStartTime = animateStartTime;
      isRotating = true;
    }  
    else
    {
      isRotating = false;
      currentRotation = rotateDegrees;
    }
    SignalInvalidState();
  }

  /**
   * Does nothing if the card is already face up. An animated flip also raises the card, and Draw
   * later lowers it again. isFlipped changes at once, so state checks see the final face before
   * the animation ends.
   */
  public void FlipCardUp(boolean animateFlip, long animateFlipStartTime)
  {
    if (isFlipped)
      return;
    if (animateFlip)
    {
      isFlippingUp = true;
      isFlippingDown = false;
      flipAnimationStartTime = animateFlipStartTime;
      // This arms the single LowerCard call that Draw makes once progress passes 0.5.
      isFlippingAndNeedsToLower = true;
      RaiseCard(true, animateFlipStartTime);
    }
    else
    {
      isFlippingUp = false;
      isFlippingDown = false;
    }
    isFlipped = true;
    SignalInvalidState();
  }
  
  /**
   * The same as FlipCardUp, except that the animation always starts at the current clock time.
   */
  public void FlipCardDown(boolean animateFlip)
  {
    if (!isFlipped)
      return;
    if (animateFlip)
    {
      isFlippingUp = false;
      isFlippingDown = true;
      flipAnimationStartTime = System.currentTimeMillis();
      isFlippingAndNeedsToLower = true;
      RaiseCard(true, flipAnimationStartTime);
    }
    else
    {
      isFlippingUp = false;
      isFlippingDown = false;
    }
    isFlipped = false;
    SignalInvalidState();
  }
  
  /**
   * Edges count as hits. The box is the lowered card size centred on the current position, as set
   * by SetCenterPosition.
   */
  public boolean IsTouchHit(float x, float y)
  {
    if (x < touchRegionLeft)
      return false;
    if (x > touchRegionRight)
      return false;
    if (y < touchRegionTop)
      return false;
    if (y > touchRegionBottom)
      return false;
    return true;
  }
  
  /**
   * Restarting while a bump is running simply begins a new 800 ms rise and fall from startTime.
   */
  public void BumpCard(long startTime)
  {  
    bumpAnimationStartTime = startTime;
    isBumping = true;
    SignalInvalidState();
  }
  
  /**
   * Starts a 2000 ms highlight behind the card. It fades in during the first 300 ms and out during
   * the last 300 ms.
   */
  public void FlashCard(long startTime)
  {  
    flashAnimationStartTime = startTime;
    isFlashing = true;
    SignalInvalidState();
  }
  
  private Matrix shadowMatrix = new Matrix();
  
  /**
   * Called once per frame by the owning canvas. It advances each animation from
   * System.currentTimeMillis and paints, in order, the shadow, the highlight, the face or back,
   * and the shaded overlay. It returns true while any animation is still running, so the caller
   * knows to keep redrawing. paint should arrive at full alpha; every alpha change here is reset
   * to 255.
   */
  public boolean Draw(Canvas canvas, Paint paint)
  {
    if (isTranslating)
    {
      long currentTime = System.currentTimeMillis();
      // After the end time the card is snapped to the exact end point. Otherwise the last frame
      // would leave it at an interpolated point short of the target.
      if (currentTime > translateStartTime + translateDuration)
      {
        isTranslating = false;
        // at the end, set back to absolute position
        SetCenterPosition(translateEndX, translateEndY);
      }
      else if (currentTime > translateStartTime)
      {
        // For example, a 200 ms move observed 50 ms in gives a raw progress of 0.25 before the
        // interpolator is applied.
        float progress = (float)(currentTime - translateStartTime) / (float)translateDuration;
        if (translateInterpolator != null)
          progress = translateInterpolator.getInterpolation(progress);
        float midX = translateStartX + (progress * (translateEndX - translateStartX));
        float midY = translateStartY + (progress * (translateEndY - translateStartY));
        SetCenterPosition(midX,  midY);
      }
    }
    else if (isKeyFrameTranslating)
    {
      long currentTime = System.currentTimeMillis();
      boolean translateHandled = false;
      long frameStartTime = keyFrameTranslateStartTime;
      float frameStartX = keyFrameTranslationStartX;
      float frameStartY = keyFrameTranslationStartY;
      float frameEndX, frameEndY;
      long frameDuration, frameEndTime;
      
      // Before the start time nothing moves, and the card stays at its current position rather
      // than at startX and startY.
      if (currentTime > keyFrameTranslateStartTime)
      {
        // This walks the segments, carrying each finished segment's end time and point forward as
        // the next start. For example, with start 1000, durations [200, 300] and now 1350, segment
        // 0 ends at 1200, so segment 1 runs from 1200 with progress 150 / 300 = 0.5.
        for(int loop = 0; loop < keyFrameTranslationDurations.size(); loop++)
        {
          frameDuration = keyFrameTranslationDurations.get(loop);
          frameEndTime = frameStartTime + frameDuration;
          if (currentTime > frameEndTime)
          {
            frameStartTime = frameEndTime;
            frameStartX = keyFramePositionsX.get(loop);
            frameStartY = keyFramePositionsY.get(loop);
          }
          else
          {
            frameEndX = keyFramePositionsX.get(loop);
            frameEndY = keyFramePositionsY.get(loop);
            float progress = (float)(currentTime - frameStartTime) / (float) frameDuration;
            // Only the last segment eases out, and only when the card is meant to stay.
            // Intermediate segments are linear.
            if (loop == keyFrameTranslationDurations.size()-1)
            {
              if (!keyFrameTranslateRemoveWhenFinished)
                progress = decelerateInterpolator.getInterpolation(progress);
            }
            float midX = frameStartX + (progress * (frameEndX - frameStartX));
            float midY = frameStartY + (progress * (frameEndY - frameStartY));
            SetCenterPosition(midX, midY);
            translateHandled = true;
          }
          if (translateHandled)
            break;
        }
        // Every segment has finished, so the card lands exactly on the final key frame and the
        // key-frame mode ends.
        if (!translateHandled)
        {
          SetCenterPosition(keyFramePositionsX.get(keyFramePositionsX.size()-1), keyFramePositionsY.get(keyFramePositionsY.size()-1));
          isKeyFrameTranslating = false;
        }
      }
    }
    float progress = 0.0f;
    if (isFlippingUp || isFlippingDown)
    {
      long currentTime = System.currentTimeMillis();
      progress = (float)(currentTime - flipAnimationStartTime) / (float)flipAnimationDuration;
      // At halfway (250 ms) a lower is scheduled 100 ms later. With the 150 ms lower, the card is
      // back to its lowered size at about 500 ms, as the flip ends.
      if (isFlippingAndNeedsToLower)
      {
        if (progress > 0.5)
        {
          isFlippingAndNeedsToLower = false;
          LowerCard(true, currentTime + 100);
        }
      }
      if (progress > 1.0f)
        progress = 1.0f;
      else if (progress < 0.0f)
        progress = 0.0f;
      // This reduces to progress * 180 degrees. For example, progress 0.25 gives 45 degrees.
      double rotateDegrees = progress * Math.PI * 180 / Math.PI;
      // In the second half the angle runs from -90 back to 0, so the newly shown face comes in
      // unmirrored rather than passing through 90 to 180.
      if (progress >= 0.5f)
        rotateDegrees -= 180.0f;
      camera.save();
      // The Camera rotates about the origin. The pre and post translations around getMatrix below
      // move that pivot to the card's centre.
      camera.setLocation(0.0f, 0.0f, -7.0f);
      camera.rotateY((float)rotateDegrees);
    }
    // The rotation is linear with no interpolator. Before its start time it holds
    // startingRotation.
    if (isRotating)
    {
      long currentTime = System.currentTimeMillis();
      float rotateProgress = (float)(currentTime - rotationAnimationStartTime) / (float)rotationDuration;
      if (rotateProgress < 0.0f)
        rotateProgress = 0.0f;
      if (rotateProgress > 1.0f)
      {
        rotateProgress  = 1.0f;
        isRotating = false;
      }
      float totalRotation = desiredRotation - startingRotation;
      currentRotation = startingRotation + (totalRotation * rotateProgress);
    }
    float raiseAnimationProgress;
    float rotateX = (unscaledWidth * 0.5f);
    float rotateY = (unscaledHeight * 0.5f);
    boolean drawShadow = false;
    raiseCardMatrix.preRotate(currentRotation, rotateX, rotateY);
    if (isRaising)
    {
      long currentTime = System.currentTimeMillis();
      raiseAnimationProgress = (float)(currentTime - raiseAnimationStartTime) / (float)raiseAnimationDuration;
      if (raiseAnimationProgress >= 1.0f)
      {
        raiseAnimationProgress = 1.0f;
        isRaising = false;
      }
      if (raiseAnimationProgress < 0.0f)
        raiseAnimationProgress = 0.0f;
      // This interpolates from loweredScalar to loweredScalar * raisedScalar. For example, with
      // lowered 0.5 at progress 0.5, the result is 0.5 + 0.2 * 0.5 * 0.5 = 0.55.
      currentRaisedScalar = loweredScalar + ((raisedScalar - 1.0f) * loweredScalar * raiseAnimationProgress);
      drawShadow = true;
      shadowMatrix.reset();
      // While flipping, the shadow takes the same camera tilt as the card, so its outline matches
      // the card's narrowing width.
      if (isFlippingUp || isFlippingDown)
      {
        camera.getMatrix(shadowMatrix);
        shadowMatrix.preTranslate(-unscaledWidth * 0.5f, -unscaledHeight * 0.5f);
        shadowMatrix.postTranslate(unscaledWidth * 0.5f, unscaledHeight * 0.5f);
      }
      shadowMatrix.postScale(currentRaisedScalar, currentRaisedScalar, unscaledWidth * 0.5f, unscaledHeight * 0.5f);
      // The shadow slides out from under the card as it rises, reaching cardShadowOffset right and
      // down at full raise.
      shadowMatrix.postTranslate(centerX - (unscaledWidth * 0.5f) + (cardShadowOffset * raiseAnimationProgress), centerY - (unscaledHeight * 0.5f) + (cardShadowOffset * raiseAnimationProgress));
      shadowMatrix.preRotate(currentRotation, rotateX + (cardShadowOffset * raiseAnimationProgress), rotateY + (cardShadowOffset * raiseAnimationProgress));
    }
    else if (isLowering)
    {
      long currentTime = System.currentTimeMillis();
      raiseAnimationProgress = (float)(currentTime - lowerAnimationStartTime) / (float)raiseAnimationDuration;
      if (raiseAnimationProgress >= 1.0f)
      {
        raiseAnimationProgress = 1.0f;
        isLowering = false;
      }
      if (raiseAnimationProgress < 0.0f)
        raiseAnimationProgress = 0.0f;
      // This mirrors the raise, running from the raised scale back to loweredScalar as progress
      // goes from 0 to 1.
      currentRaisedScalar = loweredScalar + ((raisedScalar - 1.0f) * loweredScalar * (1.0f - raiseAnimationProgress));
      drawShadow = true;
      shadowMatrix.reset();
      if (isFlippingUp || isFlippingDown)
      {
        camera.getMatrix(shadowMatrix);
        shadowMatrix.preTranslate(-unscaledWidth * 0.5f, -unscaledHeight * 0.5f);
        shadowMatrix.postTranslate(unscaledWidth * 0.5f, unscaledHeight * 0.5f);
      }
      shadowMatrix.postScale(currentRaisedScalar, currentRaisedScalar, unscaledWidth * 0.5f, unscaledHeight * 0.5f);
      // The shadow is pulled back under the card as it lowers, at zero offset when fully down.
      shadowMatrix.postTranslate(centerX - (unscaledWidth * 0.5f) + (cardShadowOffset * (1.0f - raiseAnimationProgress)), centerY - (unscaledHeight * 0.5f) + (cardShadowOffset * (1.0f - raiseAnimationProgress)));
      shadowMatrix.preRotate(currentRotation, rotateX + (cardShadowOffset * (1.0f - raiseAnimationProgress)), rotateY + (cardShadowOffset * (1.0f - raiseAnimationProgress)));
    }
    else if (isRaised)
    {
      currentRaisedScalar = loweredScalar + ((raisedScalar - 1.0f) * loweredScalar);
      drawShadow = true;
      shadowMatrix.reset();
      if (isFlippingUp || isFlippingDown)
      {
        camera.getMatrix(shadowMatrix);
        shadowMatrix.preTranslate(-unscaledWidth * 0.5f, -unscaledHeight * 0.5f);
        shadowMatrix.postTranslate(unscaledWidth * 0.5f, unscaledHeight * 0.5f);
      }
      shadowMatrix.postScale(currentRaisedScalar, currentRaisedScalar, unscaledWidth * 0.5f, unscaledHeight * 0.5f);
      shadowMatrix.postTranslate(centerX - (unscaledWidth * 0.5f) + cardShadowOffset, centerY - (unscaledHeight * 0.5f) + cardShadowOffset);
      shadowMatrix.preRotate(currentRotation, rotateX + cardShadowOffset, rotateY + cardShadowOffset);
    }
    // The shadow is drawn before everything else, so the highlight and the card cover it.
    if (drawShadow)
      canvas.drawBitmap(cardShadowBitmap, shadowMatrix, paint);
      
    // Rebuilt from identity each frame, so nothing carries over from the previous frame's
    // transforms.
    raiseCardMatrix.reset();
    if (isFlippingUp || isFlippingDown)
    {
      camera.getMatrix(raiseCardMatrix);
      raiseCardMatrix.preTranslate(-unscaledWidth * 0.5f, -unscaledHeight * 0.5f);
      raiseCardMatrix.postTranslate(unscaledWidth * 0.5f, unscaledHeight * 0.5f);
    }
    // This scales about the bitmap's centre, then moves that centre to centerX and centerY. The
    // preRotate below is applied first, in bitmap space.
    raiseCardMatrix.postScale(currentRaisedScalar, currentRaisedScalar, unscaledWidth * 0.5f, unscaledHeight * 0.5f);
    raiseCardMatrix.postTranslate(centerX - (unscaledWidth * 0.5f), centerY - (unscaledHeight * 0.5f));
    raiseCardMatrix.preRotate(currentRotation, rotateX, rotateY);
    if (isFlippingUp || isFlippingDown)
    {
      camera.restore();
      // The flip is cleared only after this frame's matrix is built at progress 1, so the last
      // flipping frame draws the card flat.
      if (progress >= 1.0f)
      {
        isFlippingDown = false;
        isFlippingUp = false;
      }
    }
    
    // The bump is added only to the card matrix after the shadow is drawn, so the shadow stays put
    // while the card hops.
    if (isBumping)
    {
      long currentTime = System.currentTimeMillis();
      if (currentTime > bumpAnimationStartTime + bumpAnimationDuration)
        isBumping = false;
      else if (currentTime > bumpAnimationStartTime)
      {
        float bumpProgress = (float)(currentTime - bumpAnimationStartTime) / (float)bumpAnimationDuration;
        if (bumpProgress > 1.0f)
          bumpProgress = 1.0f;
        float bumpHeight;
        // The card rises over the first half and falls over the second. For example, progress 0.25
        // gives interpolation(0.5) = 0.5, which is half of bumpDistance.
        if (bumpProgress > 0.5)
          bumpHeight = (accelerateDecelerateInterpolator.getInterpolation(1.0f - (2 * (bumpProgress - 0.5f)))) * bumpDistance;
        else 
          bumpHeight = (accelerateDecelerateInterpolator.getInterpolation(2 * bumpProgress)) * bumpDistance;
        // A negative y moves the card up the screen.
        raiseCardMatrix.postTranslate(0.0f,  -bumpHeight);
      }
    }
    
    // The highlight is drawn before the card, so only the part wider than the card shows. Its
    // matrix ignores rotation, raise scale and bump.
    if (isFlashing)
    {
      flashMatrix.reset();
      // Scales about the bitmap centre, then centres it on the card.
      flashMatrix.postScale(flashSizeScalar, flashSizeScalar, flashWidth * 0.5f, flashHeight * 0.5f);
      flashMatrix.postTranslate(centerX - (flashWidth * 0.5f), centerY - (flashHeight * 0.5f));
      long currentTime = System.currentTimeMillis();
      if (currentTime > flashAnimationStartTime + flashAnimationDuration)
        isFlashing = false;
      else if (currentTime > flashAnimationStartTime)
      {
        float flashProgress = (float)(currentTime - flashAnimationStartTime) / (float)flashAnimationDuration;
        if (flashProgress > 1.0f)
          flashProgress = 1.0f;
        // 300 / 2000 = 0.15, the fraction of the flash spent fading at each end.
        float appearPercent = (float)flashAnimationAppearDuration / (float)flashAnimationDuration;
        if (flashProgress < appearPercent)
        {
          float alphaPercent = flashProgress / appearPercent;
          paint.setAlpha((int)(alphaPercent * 255.0f));
          canvas.drawBitmap(flashBitmap, flashMatrix, paint);
          paint.setAlpha(255);
        }
        else if (flashProgress > 1.0f - appearPercent)
        {
          // For example, at 1850 ms the progress is 0.925 and alpha is 0.075 / 0.15 = 0.5, which
          // is 127.
          float alphaPercent = (1.0f - flashProgress) / appearPercent;
          paint.setAlpha((int)(alphaPercent * 255.0f));
          canvas.drawBitmap(flashBitmap, flashMatrix, paint);
          paint.setAlpha(255);
        }
        else
          canvas.drawBitmap(flashBitmap, flashMatrix, paint);
      }
    }
    
    // The face swaps at progress 0.5, when the card is edge-on, which hides the change of image.
    if (isFlippingUp)
    {
      if (progress < 0.5)
        canvas.drawBitmap(cardBackBitmap, raiseCardMatrix, paint);
      else
        canvas.drawBitmap(cardFrontBitmap, raiseCardMatrix, paint);
    }
    else if (isFlippingDown)
    {
      if (progress >= 0.5)
        canvas.drawBitmap(cardBackBitmap, raiseCardMatrix, paint);
      else
        canvas.drawBitmap(cardFrontBitmap, raiseCardMatrix, paint);
    }
    else if (isFlipped)
      canvas.drawBitmap(cardFrontBitmap, raiseCardMatrix, paint);
    else
      canvas.drawBitmap(cardBackBitmap, raiseCardMatrix, paint);
    
    // The disabled image is drawn over the card with the card's own matrix. It fades in when
    // shading and fades out when unshading over 300 ms, and stays fully opaque while shaded.
    if (isAnimatingShade)
    {
      long currentTime = System.currentTimeMillis();
      float shadeProgress = (float)(currentTime - shadeAnimationStartTime) / (float)shadeAnimationDuration;
      if (shadeProgress >= 1.0f)
      {
        isAnimatingShade = false;
        shadeProgress = 1.0f;
      }
      if (shadeProgress < 0.0f)
        shadeProgress = 0.0f;
      if (isShaded)
        paint.setAlpha((int)(shadeProgress * 255.0f));
      else
        paint.setAlpha((int)((1.0f - shadeProgress) * 255.0f));
      canvas.drawBitmap(cardShadedBitmap, raiseCardMatrix, paint);
      paint.setAlpha(255);
    }
    else if (isShaded)
      canvas.drawBitmap(cardShadedBitmap, raiseCardMatrix, paint);

    
    // The non-short-circuit OR evaluates every flag. Any true value means another frame is needed.
    return isTranslating | isKeyFrameTranslating | isRotating | isRaising | isLowering | isFlippingUp | isFlippingDown | isBumping | isFlashing | isAnimatingShade;
  }

  public String cardID;
  public Suit cardSuit;
  private Bitmap cardFrontBitmap;
  public int cardNumber;
  /**
   * Stays null until the owner assigns it. SignalInvalidState skips the redraw request while it is
   * null.
   */
  public CardsCanvas ParentCardsCanvas;

  /**
   * Orders by rank number only, so cards of equal number in different suits compare as equal.
   * Numbers 1 to 13 keep the subtraction far from overflow.
   */
  @Override
  public int compareTo(CardView other)
  {
    return this.cardNumber - other.cardNumber;
  }
}

/*
 * Draws the dealer chip bitmap on a CardsCanvas and animates it with an alpha fade in or out and
 * an eased slide between positions. Callers pass centre points, which are converted to the
 * top-left X, Y used for drawing by subtracting half the size. Each Draw advances the fade and
 * slide from the clock, rebuilds the placement matrix, and returns true while any animation is
 * still running so the parent keeps redrawing. Starting an animation invalidates the parent canvas
 * through ParentCardsCanvas.
 */
package com.brinotro.euchrecardclassic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

public class CardsCanvasDealerIndicator {

    public Card card; //not used
    /**
     * Static, so the chip image is decoded once and shared by every indicator.
     */
    private static Bitmap image = null;
    public float X, Y; //top-left drawing position of the indicator
    private float viewWidth, viewHeight;
    public float DesiredX;
    public float DesiredY;
    public long AppearTime;
    public long AppearDuration = 500;
    public boolean isAppearing = false;
    public boolean isDisappearing = false;
    public CardsCanvas ParentCardsCanvas = null;

    private boolean isTranslating = false;
    private float translateStartX;
    private float translateEndX;
    private float translateStartY;
    private float translateEndY;
    private long translateStartTime;
    private long translateDuration;
    private Interpolator translateInterpolator = new AccelerateDecelerateInterpolator();

    private Matrix matrix = new Matrix();
    private float scalar;
    private int curAlpha = 0;

    /**
     * The position arguments are the chip's centre; with a 45 x 48 view centred at (100, 200) the
     * top-left becomes (77.5, 176).
     */
    public CardsCanvasDealerIndicator(Context context, float viewWidth, float viewHeight, float desiredX, float desiredY){
        this.X = desiredX - viewWidth * 0.5f;
        this.Y = desiredY - viewHeight * 0.5f;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;

        if(image == null){
            image = BitmapFactory.decodeResource(context.getResources(), R.drawable.dealer_chip);
        }
        // The scale comes from the width alone and is applied to both axes, keeping the image's
        // aspect ratio; a 90 px wide image in a 45 px view gives 0.5.
        scalar = viewWidth / image.getWidth();
        matrix.setScale(scalar, scalar);
        // Scale first, then translate, so the scaled image's top-left lands at X, Y.
        matrix.postTranslate(X, Y);
    }

    public void AnimateAppear(){
        // Returns early when the chip is not fully transparent, so the fade-in runs only from
        // alpha 0.
        if(curAlpha != 0) return; //already visible
        AppearTime = System.currentTimeMillis();
        isAppearing = true;
        SignalInvalidState();
    }

    public void Appear(){
        curAlpha = 255;
    }

    public void AnimateDisappear(){
        // Reuses AppearTime as the fade start, and ends a fade-in still running, since Draw handles
        // appearing first.
        AppearTime = System.currentTimeMillis();
        isAppearing = false;
        isDisappearing = true;
        SignalInvalidState();
    }

    /**
     * Slides from the current top-left to the centre point given, converted to a top-left;
     * DesiredX and DesiredY keep the centre form.
     */
    public void AnimateTranslation(long startTime, long duration, float desiredX, float desiredY){
        translateStartX = X;
        translateStartY = Y;
        translateEndX = desiredX - viewWidth * 0.5f;
        translateEndY = desiredY - viewHeight * 0.5f;
        DesiredX = desiredX;
        DesiredY = desiredY;
        translateStartTime = startTime;
        translateDuration = duration;
        isTranslating = true;
        SignalInvalidState();
    }

    private void SignalInvalidState(){
        if(ParentCardsCanvas != null){
            ParentCardsCanvas.invalidate(); //signal that we need to redraw the canvas for an animation
        }
    }

    public boolean Draw(Canvas canvas, Paint textPaint, long drawTime) {

        if(isTranslating){
            long curTime = System.currentTimeMillis();
            // On finishing, the chip snaps exactly to the end point; before the start time nothing
            // moves.
            if(curTime > translateStartTime + translateDuration){ //its time to end
                isTranslating = false;
                X = translateEndX;
                Y = translateEndY;
                matrix.reset();
                matrix.setScale(scalar, scalar);
                matrix.postTranslate(X, Y);
            }
            else if(curTime > translateStartTime){ //in range of animating

                // Linear progress from 0 to 1, eased by the interpolator; 250 ms into 500 gives
                // 0.5, which the accelerate-decelerate curve maps to 0.5 at its midpoint.
                float percent = (float)(curTime - translateStartTime) / (float)(translateDuration);

                if(translateInterpolator != null){
                    percent = translateInterpolator.getInterpolation(percent);
                }

                X = translateStartX + (translateEndX - translateStartX) * percent;
                Y = translateStartY + (translateEndY - translateStartY) * percent;
                matrix.reset();
                matrix.setScale(scalar, scalar);
                matrix.postTranslate(X, Y);
            }
        }

        // Appearing is checked first, so when both flags are set the fade-in runs;
        // AnimateDisappear clears isAppearing for that reason.
        if(isAppearing){
            if(drawTime > AppearTime + AppearDuration){
                isAppearing = false; //finished appearing
                curAlpha = 255;
            }
            else if(drawTime > AppearTime){
                // For example 250 ms into a 500 ms fade-in gives alpha 127.
                curAlpha = (int)((float)(drawTime - AppearTime) * 255f / (float)AppearDuration);
                //we are on a line ranging from time 0 to time AppearDuration with the y value mapped from [0-255]
            }
        }
        else if(isDisappearing){
            if(drawTime > AppearTime + AppearDuration){
                isDisappearing = false; //finished disappearing
                curAlpha = 0;
            }
            else if(drawTime > AppearTime){
                // For example 250 ms into a 500 ms fade-out gives (1 - 0.5) * 255, truncated to
                // 127.
                curAlpha = (int)((1.0f - (float)(drawTime - AppearTime) / (float)AppearDuration) * 255f);
                //we are on a line ranging from time 0 to time AppearDuration with the y value mapped from [255-0]
            }
        }

        textPaint.setAlpha(curAlpha);
        canvas.drawBitmap(image, matrix, textPaint);

        // The Paint is shared with items drawn after this one, so its alpha is restored to full.
        textPaint.setAlpha(255);

        return isAppearing || isDisappearing || isTranslating; //signal if we need to keep drawing
    }
}

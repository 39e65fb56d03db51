/*
 * Holds one piece of shadowed, possibly multi-line text drawn onto a CardsCanvas, with timed
 * animations for fading in, fading out, sliding to a new position and swapping its text.
 * AnimateTranslation, AnimateDisappear and ChangeText only record start times and targets and ask
 * the parent canvas to redraw. On each frame, Draw works out the current position, alpha and
 * vertical offset from the elapsed time and clears each animation flag once that animation ends.
 * Draw returns whether any animation is still running, so the caller knows whether to keep
 * requesting frames.
 */
package com.brinotro.euchrecardclassic;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.animation.Interpolator;

public class CardsCanvasText {

    /**
     * Starts in the appearing state: Draw fades the text from alpha 0 to 255 between appearTime
     * and appearTime + appearDuration, measured on the same clock as Draw's currentTime.
     */
    public CardsCanvasText(String text, float x, float y, float textSize, long appearTime, long appearDuration)
    {
        this.Text = text;
        this.X = x;
        this.Y = y;
        this.TextSize = textSize;
        this.AppearTime = appearTime;
        this.AppearDuration = appearDuration;
    }

    /**
     * Canvas to invalidate when an animation starts; while null, starting an animation only
     * changes state and requests no redraw.
     */
    public CardsCanvas ParentCardsCanvas;
    public String Text;
    public float X;
    public float Y;
    public float TextSize;
    /**
     * Pixels by which the black shadow copy is shifted right and down from the white text.
     */
    public float shadowOffset = 3;
    public Paint.Align alignment = Paint.Align.CENTER;

    /**
     * Stays true until the fade-in window has passed or a fade-out completes, which keeps Draw
     * returning true.
     */
    public boolean isAppearing = true;

    public long AppearTime;
    public long AppearDuration;

    private void SignalInvalidState()
    {
        if (ParentCardsCanvas != null)
        {
            ParentCardsCanvas.invalidate();
        }
    }

    private Interpolator translateInterpolator;
    private boolean isTranslating = false;
    private long translateStartTime;
    private long translateDuration;
    private float translateStartX;
    private float translateStartY;
    private float translateEndX;
    private float translateEndY;

    /**
     * Text-swap state: for the first half of changeTextDuration the old text slides down inside
     * changeTextClipRegion, then the new text and size take over and slide back up into place.
     */
    public boolean isChangingText;
    public long changeTextStartTime;
    public long changeTextDuration = 500;
    public RectF changeTextClipRegion;
    public String changeTextDesiredText;
    public float changeTextDesiredTextSize;

    public void ChangeText(String newText, float newFontSize, float newYTextOffset, float size, long currentTime)
    {
        // No swap is started when the text is unchanged, even if newFontSize differs.
        if (Text.equals(newText)) return;

        changeTextDesiredText = newText;
        changeTextDesiredTextSize = newFontSize;

        changeTextStartTime = currentTime;

        // The clip box is 100*size wide, centred on X, and runs from newYTextOffset above the
        // baseline to 2*size below it. For example, X=200, Y=300, size=2 and offset 40 give left
        // 100, top 260, right 300 and bottom 304, a height of 44 that sets how far the text
        // slides.
        changeTextClipRegion = new RectF(X-(50*size), Y-newYTextOffset, X+(50*size), Y+(2*size));
        isChangingText = true;
        SignalInvalidState();
    }

    /**
     * Slides from the current X,Y to newX,newY; startTime and duration are compared with
     * System.currentTimeMillis() in Draw. Calling this again mid-slide restarts the slide from
     * wherever the text is now.
     */
    public void AnimateTranslation(long startTime, long duration, float newX, float newY)
    {
        translateStartX = X;
        translateStartY = Y;
        translateEndX = newX;
        translateEndY = newY;
        translateStartTime = startTime;
        translateDuration = duration;
        isTranslating = true;

        SignalInvalidState();
    }

    public boolean isHidden;
    public boolean isDisappearing;
    public long DisappearStartTime;
    public long DisappearDuration;
    /**
     * When the fade completes, Draw sets isHidden, and alpha then stays 0 until isHidden is
     * cleared.
     */
    public void AnimateDisappear(long startTime, long duration)
    {
        DisappearStartTime = startTime;
        DisappearDuration = duration;
        isDisappearing = true;

        SignalInvalidState();
    }

    /**
     * Measures with a fresh Paint using the typeface and TextSize that Draw applies, leaving the
     * shared paint untouched.
     */
    public float GetTextWidth(String text)
    {
        Paint paint = new Paint();
        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextSize(TextSize);

        return paint.measureText(text);
    }

    /**
     * Applies this frame's animations, then draws the text twice, black shadow first and white on
     * top, with one row per newline-separated segment.
     */
    public boolean Draw(Canvas canvas, Paint paint, long currentTime)
    {
        if (isTranslating)
        {
            // Translation runs on the system clock rather than the passed-in time.
            long now = System.currentTimeMillis();
            // Once past the end, the text snaps exactly to the target so rounding never leaves it
            // short; before startTime the position is left unchanged.
            if (now > translateStartTime + translateDuration)
            {
                isTranslating = false;
                X = translateEndX;
                Y = translateEndY;
            }
            else if (now > translateStartTime)
            {
                // Linear progress from 0 to 1: 150 ms into a 600 ms slide gives 0.25, placing the
                // text a quarter of the way along.
                float valueRatio = ((float)(now - translateStartTime)) / translateDuration;
                if (translateInterpolator != null)
                {
                    valueRatio = translateInterpolator.getInterpolation(valueRatio);
                }

                X = translateStartX+((translateEndX-translateStartX)*valueRatio);
                Y = translateStartY+((translateEndY-translateStartY)*valueRatio);
            }
        }

        int desiredAlpha = 255;

        if (!isHidden)
        {
            if (isDisappearing)
            {
                // Disappearing overrides appearing; at or after the end the text becomes hidden
                // and both fade flags are cleared.
                if (currentTime >= DisappearStartTime + DisappearDuration)
                {
                    isDisappearing = false;
                    isHidden = true;
                    isAppearing = false;

                    desiredAlpha = 0;
                }
                else if (currentTime > DisappearStartTime)
                {
                    float timePassed = currentTime - DisappearStartTime;
                    float percentage = timePassed / DisappearDuration;
                    float remainingPercentage = 1 - percentage;

                    // For example, 300 ms into a 1200 ms fade gives percentage 0.25 and alpha
                    // (int)(255*0.75) = 191.
                    desiredAlpha = (int) (255*remainingPercentage);
                }
            }
            else
            {
                // After the window the alpha stays at 255; before AppearTime the text is fully
                // transparent.
                if (currentTime > AppearTime + AppearDuration)
                {
                    isAppearing = false;
                }
                else if (currentTime > AppearTime)
                {
                    float timePassed = currentTime - AppearTime;
                    float percentage = timePassed / AppearDuration;
                    // For example, 250 ms into a 500 ms fade-in gives alpha (int)127.5 = 127.
                    desiredAlpha = (int) (255*percentage);
                }
                else
                {
                    desiredAlpha = 0;
                }
            }
        }
        else
        {
            desiredAlpha = 0;
        }

        // Saved so that the clip applied during a text swap is undone by restore at the end.
        canvas.save();

        float changingTextYOffset = 0;

        if (isChangingText)
        {
            // Progress of the swap over changeTextDuration, which defaults to 500 ms.
            float percentage = (float)(currentTime - changeTextStartTime) / changeTextDuration;

            if (percentage < 0 )
            {
                changingTextYOffset = 0;
            }
            else if (percentage > 1)
            {
                isChangingText = false;
                changingTextYOffset = 0;

                Text = changeTextDesiredText;
                TextSize = changeTextDesiredTextSize;
            }
            else if (percentage < 0.5)
            {
                // The old text moves down until it is one full clip height lower at the midpoint;
                // with height 44 and percentage 0.25 the offset is 22.
                changingTextYOffset = changeTextClipRegion.height() * 2 * percentage;
            }
            else
            {
                float antiPercentage = 1 - percentage;// Puts it on the 0.5 - 0 scale instead of the 0.5 - 1 scale.
                // From the midpoint the new text is shown and rises from one clip height back to
                // 0; percentage 0.75 gives 44*2*0.25 = 22.
                changingTextYOffset = changeTextClipRegion.height() * 2 * antiPercentage;

                Text = changeTextDesiredText;
                TextSize = changeTextDesiredTextSize;
            }

            // Clipping hides whatever has slid out of the region, so the text appears to roll out
            // and back in.
            canvas.clipRect(changeTextClipRegion);
        }

        paint.setTypeface(Typeface.DEFAULT);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(alignment);
        paint.setTextSize(TextSize);

        // Draw a dark shadow behind the text.
        paint.setColor(0xff000000);
        // Alpha is set after setColor because setColor replaces alpha with the colour's own.
        paint.setAlpha(desiredAlpha);
        float y  = 0;
        for(String line: Text.split("\n"))
        {
            canvas.drawText(line, X + shadowOffset, Y + changingTextYOffset + y + shadowOffset, paint);
            // Each following row sits one font height (ascent plus descent) below the previous
            // baseline.
            y += -paint.ascent() + paint.descent();
        }

        paint.setColor(0xffffffff);
        paint.setAlpha(desiredAlpha);
        y = 0;
        for(String line: Text.split("\n"))
        {
            canvas.drawText(line, X, Y + changingTextYOffset + y, paint);
            y += -paint.ascent() + paint.descent();
        }

        // Restore the alpha of the shared paint.
        paint.setAlpha(255);

        canvas.restore();

        // Non-short-circuit OR of the four flags; true means another frame is needed.
        return isAppearing | isDisappearing | isChangingText | isTranslating;
    }
}

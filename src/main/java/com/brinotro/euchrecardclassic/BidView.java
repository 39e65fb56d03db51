/*
 * An overlay for one player's bid that shows either a spinner while that player is thinking or a
 * short text label for a pass, going under, a misdeal, picking it up or a chosen trump suit. Each
 * Indicate method sets the content, toggles the background and shadow against the progress bar,
 * then calls Show. Show fades the view in only when it is not already shown, so a later Indicate
 * call just swaps the content without fading again. Hide fades out after an optional delay. Bump
 * and Shake chain short animations through listeners. The child views are found by tag after the
 * layout is inflated.
 */
package com.brinotro.euchrecardclassic;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BidView extends RelativeLayout {

    /**
     * Logical shown state set by Show and Hide and used to skip a repeated fade; it starts false,
     * so the first Show always fades in.
     */
    boolean isVisible;
    View backgroundView;
    View shadowView;
    ProgressBar progressBar;
    TextView textView;

    public BidView(Context context) {
        super(context);
        Initialize(context);
    }
    public BidView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Initialize(context);
    }

    // CONSTRUCTION METHODS
    private void Initialize(Context NewContext) {
        LayoutInflater inflater = (LayoutInflater)NewContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Passing true attaches the inflated children to this view, which is why findViewWithTag
        // on this view can find them below.
        inflater.inflate(R.layout.bidview, this, true);

        isVisible = false;
        // The layout must carry these four tags; a missing tag leaves its field null, and the
        // Indicate methods would then throw on first use.
        backgroundView = findViewWithTag("bidview_background");
        shadowView = findViewWithTag("bidview_shadow");
        progressBar = findViewWithTag("bidview_progress");
        textView = findViewWithTag("bidview_text");
    }
    // ANIMATIONS
    public void Show() {
        if (isVisible)
            return;

        isVisible = true;

        // Create a fade-in animation:
        AlphaAnimation fadeAnimation = new AlphaAnimation(0f, 1f);
        fadeAnimation.setDuration(300);
        // fillAfter keeps the final alpha of 1 once the 300 ms fade ends.
        fadeAnimation.setFillAfter(true);
        startAnimation(fadeAnimation);

        // The fade starts from alpha 0, so making the view visible right after starting it does
        // not flash it at full opacity.
        setVisibility(View.VISIBLE);
    }
    public void Hide(long millisecondsToWait) {
        if (!isVisible)
            return;

        // The flag clears at once, even though the fade may be delayed. A Show call during the
        // wait starts its own fade-in, which replaces this pending animation.
        isVisible = false;

        // Create a fade-out animation:
        AlphaAnimation fadeAnimation = new AlphaAnimation(1f, 0f);
        fadeAnimation.setDuration(300);
        // Delays the fade; for example, Hide(1000) starts fading at 1 s and is fully transparent
        // at 1.3 s.
        fadeAnimation.setStartOffset(millisecondsToWait);
        // Visibility is never changed here, so after the fade the view stays VISIBLE but held at
        // alpha 0 by fillAfter.
        fadeAnimation.setFillAfter(true);
        startAnimation(fadeAnimation);
    }
    /**
     * Grows to 120% about the center over 150 ms, then the end listener shrinks it back over 200
     * ms, for 350 ms in all.
     */
    public void Bump() {
        // Create a bump animation:
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1.2f, 1f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(150);
        // Holds the 1.2 scale so the shrink, which starts from 1.2, follows on without a snap back
        // to normal size.
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // do nothing
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
                // do nothing
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // Shrink!
                ScaleAnimation shrinkAnimation = new ScaleAnimation(
                        1.2f, 1f, 1.2f, 1f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                shrinkAnimation.setDuration(200);
                shrinkAnimation.setFillAfter(true);
                // The outer instance is named explicitly because this code runs inside the
                // anonymous listener.
                BidView.this.startAnimation(shrinkAnimation);
            }
        });

        startAnimation(scaleAnimation);
    }
    /**
     * Three chained horizontal moves in pixels: 0 to 10 over 75 ms, 10 to -10 over 150 ms, then
     * -10 to 0 over 100 ms, for 325 ms in all. Each move is started from the previous one's
     * onAnimationEnd.
     */
    public void Shake() {
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setDuration(75);
        // fillAfter holds each offset so the next move starts where this one stopped.
        translateAnimation.setFillAfter(true);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // do nothing
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
                // do nothing
            }
            @Override
            public void onAnimationEnd(Animation animation) {

                TranslateAnimation translateAnimation = new TranslateAnimation(10, -10, 0, 0);
                translateAnimation.setDuration(150);
                translateAnimation.setFillAfter(true);
                translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // do nothing
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        // do nothing
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {

                        TranslateAnimation translateAnimation = new TranslateAnimation(-10, 0, 0, 0);
                        translateAnimation.setDuration(100);
                        translateAnimation.setFillAfter(true);
                        // The last move ends at offset 0, so the view comes to rest where it
                        // started.
                        BidView.this.startAnimation(translateAnimation);
                    }
                });
                BidView.this.startAnimation(translateAnimation);
            }
        });

        startAnimation(translateAnimation);
    }

    // GRAPHICAL STATE CHANGES
    public void IndicateIsThinking(){
        // The thinking state shows only the spinner; the text view's content and visibility are
        // left as they were.
        backgroundView.setVisibility(View.GONE);
        shadowView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        Show();
    }
    /**
     * Like the other text states, this shows the background and shadow, hides the spinner and then
     * calls Show.
     */
    public void IndicatePassed() {

        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        textView.setText("Pass");

        backgroundView.setVisibility(View.VISIBLE);
        shadowView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);

        Show();
    }
    public void IndicateGoUnder() {

        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        textView.setText("Go\nUnder");

        backgroundView.setVisibility(View.VISIBLE);
        shadowView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);

        Show();
    }
    public void IndicateMisdeal() {

        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        textView.setText("Misdeal");

        backgroundView.setVisibility(View.VISIBLE);
        shadowView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);

        Show();
    }
    public void IndicatePickItUp(boolean goingAlone) {

        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        // goingAlone only changes the label; the font size stays at 18dip either way.
        if (goingAlone)
            textView.setText("Going\nAlone!");
        else
            textView.setText("Pick\nIt Up!");

        backgroundView.setVisibility(View.VISIBLE);
        shadowView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);

        Show();
    }
    public void IndicateChoseTrump(Suit theSuit, boolean goingAlone) {
        // Switching on the enum throws if theSuit is null.
        switch (theSuit) {
            case Club:
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                if (goingAlone)
                    textView.setText("Clubs\nAlone!");
                else
                    textView.setText("Clubs");
                break;
            case Diamond:
                // Only Diamond drops to 12dip; the other three suit labels use 18dip.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                if (goingAlone)
                    textView.setText("Diamonds\nAlone!");
                else
                    textView.setText("Diamonds");
                break;
            case Heart:
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                if (goingAlone)
                    textView.setText("Hearts\nAlone!");
                else
                    textView.setText("Hearts");
                break;
            case Spade:
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                if (goingAlone)
                    textView.setText("Spades\nAlone!");
                else
                    textView.setText("Spades");
                break;
        }

        // Reverses IndicateIsThinking: background and shadow on, spinner off.
        backgroundView.setVisibility(View.VISIBLE);
        shadowView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);

        Show();
    }
}

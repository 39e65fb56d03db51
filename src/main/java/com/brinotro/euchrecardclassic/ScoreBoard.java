/*
 * Shows the running score for the two partnerships (names, numeric scores, fill bars and this
 * round's trick stars), and can widen to show one column per finished round. InitializeGame must
 * run after the view has layout params, because it stores the Game, the density scale and the
 * contracted width that later methods read; until then UpdateScoreboard and ExpandView return at
 * once. A tap on the contracted area toggles ExpandView and ContractView, which animate width,
 * height and background colour together and set isAnimatingExpansion so taps made during the
 * animation are refused. SlideUp and SlideDown move the board off and back on screen, and
 * expansion is blocked while it is up. UpdateScoreboardAfterRound counts the scores up from the
 * values last shown, then calls the activity back and redraws.
 */
package com.brinotro.euchrecardclassic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ScoreBoard extends RelativeLayout {


    /**
     * Density factor that turns the dip constants below into pixels; it stays zero until
     * InitializeGame sets it.
     */
    public float dipScalar;
    /**
     * Set true as soon as ExpandView starts and false as soon as ContractView starts, not when
     * their animations end.
     */
    public boolean IsExpanded;
    /**
     * Only SlideUp and SlideDown change this, and each returns early if it already has the wanted
     * value; while it is true, taps are ignored and ExpandView does nothing.
     */
    public boolean isSlidUp = false;
    /**
     * Set when an expand or contract animation starts and cleared in that animation's end
     * listener; the touch handler refuses taps while it is set.
     */
    private boolean isAnimatingExpansion;
    /**
     * Height in pixels that UpdateScoreboard last animated towards; ExpandView also takes it as
     * the height to return to on contract.
     */
    private int currentHeight;
    /**
     * Pixel heights that both resize animations interpolate between; ExpandView captures them so
     * ContractView returns to the same size.
     */
    private int currentExpandedHeight;
    private int currentContractedHeight;
    /**
     * Collapsed width in pixels (154 dip), and also the x limit for taps that toggle expansion.
     */
    private int contractedWidth;
    /**
     * Expanded width in pixels, computed in ExpandView from the number of rounds and capped at 400
     * dip.
     */
    private int expandedWidth;


    private Game game;

    /**
     * Whether the trick-star rows are shown; InitializeGame and UpdateScoreboard set it, and
     * ExpandView reads it to add 30 dip of height.
     */
    public boolean isTrickCountVisible = false;

    private View playerScoresFillNorthSouth;
    private View playerScoresFillEastWest;
    /**
     * Scores last written to the text fields; UpdateScoreboardAfterRound animates from these
     * towards the game's current scores.
     */
    private int curDisplayedScoreNorthSouth;
    private int curDisplayedScoreEastWest;
    private TextView playerScoreNorthSouth;
    private TextView playerScoreEastWest;

    /**
     * Five stars per list, where index i holds the view with id suffix _i; blue stars fill from
     * index 0 upward, red from index 4 downward, and the empty stars sit behind them as outlines.
     */
    private ArrayList<ImageView> starBlueImageViews = new ArrayList<ImageView>(5);
    private ArrayList<ImageView> starRedImageViews = new ArrayList<ImageView>(5);
    private ArrayList<ImageView> starEmptyImageViews = new ArrayList<ImageView>(5);


    private View cardsCanvas;


    public ScoreBoard(Context c) {
        super(c);
        Initialize(c);
    }

    /**
     * Used when the board is inflated from XML; both constructors build the same child views.
     */
    public ScoreBoard(Context c, AttributeSet attrs) {
        super(c, attrs);
        Initialize(c);
    }


    /**
     * Inflates the board's layout into this view and caches its child views; each star list is
     * filled in id order so that index i is star i.
     */
    private void Initialize(Context c) {
        LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.scoreboard, this, true);



        // A raw number here, because dipScalar is not known yet; the first UpdateScoreboard
        // animates the height from this value.
        currentHeight = 65;

        playerScoresFillNorthSouth = findViewById(R.id.scoreboard_fill_northsouth);
        playerScoresFillEastWest = findViewById(R.id.scoreboard_fill_eastwest);
        playerScoreNorthSouth = findViewById(R.id.scoreboard_score_northsouth);
        playerScoreEastWest = findViewById(R.id.scoreboard_score_eastwest);

        starBlueImageViews.add(findViewById(R.id.scoreboard_star_blue_0));
        starBlueImageViews.add(findViewById(R.id.scoreboard_star_blue_1));
        starBlueImageViews.add(findViewById(R.id.scoreboard_star_blue_2));
        starBlueImageViews.add(findViewById(R.id.scoreboard_star_blue_3));
        starBlueImageViews.add(findViewById(R.id.scoreboard_star_blue_4));

        starRedImageViews.add(findViewById(R.id.scoreboard_star_red_0));
        starRedImageViews.add(findViewById(R.id.scoreboard_star_red_1));
        starRedImageViews.add(findViewById(R.id.scoreboard_star_red_2));
        starRedImageViews.add(findViewById(R.id.scoreboard_star_red_3));
        starRedImageViews.add(findViewById(R.id.scoreboard_star_red_4));

        starEmptyImageViews.add(findViewById(R.id.scoreboard_star_empty_0));
        starEmptyImageViews.add(findViewById(R.id.scoreboard_star_empty_1));
        starEmptyImageViews.add(findViewById(R.id.scoreboard_star_empty_2));
        starEmptyImageViews.add(findViewById(R.id.scoreboard_star_empty_3));
        starEmptyImageViews.add(findViewById(R.id.scoreboard_star_empty_4));


        // Toggles expansion on a press inside the left contracted-width strip. It returns true
        // only when it consumed the press, so moves, releases and presses further right fall
        // through.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int action = event.getAction();
                float x = event.getX();

                if (!isSlidUp && action == MotionEvent.ACTION_DOWN) {
                    // contractedWidth is 0 until InitializeGame runs, so before then no press
                    // inside the view passes this test.
                    if (x < contractedWidth) {
                        // A press during an expand or contract animation is refused rather than
                        // queued.
                        if (isAnimatingExpansion == true) {
                            return false;
                        }
                        if (IsExpanded == true) {
                            ContractView();
                            return true;
                        }
                        else {
                            ExpandView();
                            return true;
                        }
                    }
                }

                return false;
            }
        });


    }

    /**
     * Writes getLayoutParams().width directly, so the view must already have layout params.
     * Example: with dipScalar 2, contractedWidth is 308 px.
     */
    public void InitializeGame(Game game, float dipScalar, View cardsCanvas) {
        this.game = game;
        this.dipScalar = dipScalar;
        this.cardsCanvas = cardsCanvas;
        this.contractedWidth = (int) (154 * dipScalar);
        this.getLayoutParams().width = contractedWidth;

        this.requestLayout();


        // Any other skill value leaves the difficulty text as the layout set it.
        switch (game.skill) {

            case Easy:
                TextView tv = findViewById(R.id.scoreboard_difficulty);
                tv.setText("Easy");
                break;
            case Standard:
                tv = findViewById(R.id.scoreboard_difficulty);
                tv.setText("Standard");
                break;
            case Pro:
                tv = findViewById(R.id.scoreboard_difficulty);
                tv.setText("Pro");
                break;
            default:
                break;
        }


        isTrickCountVisible = false;
        // Trick stars start visible only when the game is choosing a trick card or accepting round
        // scores; every other stage hides them.
        switch (game.stage) {
            case ChoosingTrickCard:
            case AcceptingRoundScores:
                isTrickCountVisible = true;
                break;
        }
        UpdateScoreboard(isTrickCountVisible);


    }

    public void ClearDifficultyText() {
        TextView tv = findViewById(R.id.scoreboard_difficulty);
        tv.setText("");
    }

    /**
     * Reverses SlideUp and also restores the contracted width. Because SlideUp keeps its end
     * offset with fillAfter, this animation starts from -110 dip and ends at 0.
     */
    public void SlideDown() {
        if (!isSlidUp) {
            return;
        }
        isSlidUp = false;
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        layoutParams.width = contractedWidth;
        this.requestLayout();


        TranslateAnimation slideAnimation = new TranslateAnimation(0, 0, -110 * dipScalar, 0);
        slideAnimation.setDuration(500);
        slideAnimation.setFillAfter(true);
        ScoreBoard.this.startAnimation(slideAnimation);


    }

    /**
     * Moves the board up by 110 dip and holds it there through fillAfter. When animated is false
     * the duration is 0, so it jumps, yet it still goes through an animation so the offset is
     * kept. isSlidUp is set before the movement starts.
     */
    public void SlideUp(boolean animated) {
        if (isSlidUp) {
            return;
        }
        isSlidUp = true;
        TranslateAnimation slideAnimation = new TranslateAnimation(0, 0, 0, -110 * dipScalar);
        slideAnimation.setDuration(animated ? 500 : 0);
        slideAnimation.setFillAfter(true);
        ScoreBoard.this.startAnimation(slideAnimation);




    }

    /**
     * Builds one ScoreboardRoundColumn per entry in game.roundScores and sizes the scroll area. It
     * then animates the background from translucent to black while width and height grow over 300
     * ms. It does nothing while slid up, already expanded, without a game, or before any round has
     * been scored.
     */
    public void ExpandView() {
        if (isSlidUp) {
            return;
        }
        if (IsExpanded) {
            return;
        }
        if (game == null) {
            return;
        }
        if (game.roundScores.size() == 0) {
            return;
        }
        IsExpanded = true;
        isAnimatingExpansion = true;
        // Raises the board above its siblings so the wider panel draws over them; ContractView
        // sends it back when it finishes.
        this.bringToFront();

        final Game curGame = game;
        ArrayList<Player> players = new ArrayList<>(4);
        players.addAll(curGame.players);

        // Let's sort the players by score. Descending.
        Collections.sort(players, new Comparator<Player>() {
            @Override
            public int compare(Player o1, Player o2) {
                return o2.gameScore - o1.gameScore;
            }
        });




        LinearLayout roundScoresLayout = findViewById(R.id.scoreboard_round_scores_layout);
        // Columns are rebuilt from scratch on every expand, so the column count always matches
        // roundScores.
        roundScoresLayout.removeAllViews();

        for (int i = 0; i < curGame.roundScores.size(); ++i) {
            ScoreboardRoundColumn roundColumnLayout = new ScoreboardRoundColumn(this.getContext());
            TextView roundTitle = roundColumnLayout.findViewById(R.id.scoreboard_round_column_title);
            roundTitle.setText(String.format("Round %d", i + 1));

            // Index 0 holds the north-south points and index 1 the east-west points. A positive
            // [0] shows a north-south column; any other value shows [1] for east-west. Example:
            // {0, 2} shows the east-west initials with "+2".
            int[] roundScore = curGame.roundScores.get(i);
            TextView roundName;
            TextView roundScoreText;
            if (roundScore[0] > 0) {
                // North South won the round
                roundName = roundColumnLayout.findViewById(R.id.scoreboard_round_column_name_northsouth);
                // The north-south label is "Y&" followed by player 2's initial; players 0 and 2
                // form north-south, as in UpdateScoreboard.
                roundName.setText(String.format("Y&%s", curGame.players.get(2).name.charAt(0)));
                roundName.setVisibility(View.VISIBLE);
                roundName = roundColumnLayout.findViewById(R.id.scoreboard_round_column_name_eastwest);
                roundName.setVisibility(View.GONE);

                roundScoreText = roundColumnLayout.findViewById(R.id.scoreboard_round_column_score);
                int actualScore = roundScore[0];
                // Positive points get an explicit "+"; zero and negative points print as they are.
                roundScoreText.setText(actualScore > 0 ? String.format("+%d", actualScore) : String.format("%d", actualScore));
            }
            else {
                roundName = roundColumnLayout.findViewById(R.id.scoreboard_round_column_name_eastwest);
                // The east-west label joins the initials of players 1 and 3.
                roundName.setText(String.format("%s&%s", curGame.players.get(1).name.charAt(0), curGame.players.get(3).name.charAt(0)));
                roundName.setVisibility(View.VISIBLE);
                roundName = roundColumnLayout.findViewById(R.id.scoreboard_round_column_name_northsouth);
                roundName.setVisibility(View.GONE);

                roundScoreText = roundColumnLayout.findViewById(R.id.scoreboard_round_column_score);
                int actualScore = roundScore[1];
                roundScoreText.setText(actualScore > 0 ? String.format("+%d", actualScore) : String.format("%d", actualScore));
            }
            roundScoresLayout.addView(roundColumnLayout);
        }

        // The width is 165 dip plus 56 dip per round, capped at 400 dip. Example: 3 rounds give
        // 333 dip, which fits; 5 rounds give 445 dip, which is capped to 400.
        int desiredExpandedWidth = (int) ((165 * dipScalar)  + (56 * curGame.roundScores.size() * dipScalar));
        if (desiredExpandedWidth > 400 * dipScalar) {
            expandedWidth = (int) (400 * dipScalar);
        }
        else {
            expandedWidth = desiredExpandedWidth;
        }

        final HorizontalScrollView roundScoresScrollView = findViewById(R.id.scoreboard_round_scores_scroll_view);
        // The scroll area takes the expanded width minus 155 dip left for the fixed score section.
        roundScoresScrollView.getLayoutParams().width = (int) (expandedWidth - 155 * dipScalar);


        // When the columns overflow the cap, scrolls to the right end so the latest rounds are
        // visible. The 150 ms delay lets the new columns be laid out first, and
        // HorizontalScrollView clamps the oversized x to its real scroll range.
        if (desiredExpandedWidth > expandedWidth) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable(){
                @Override
                public void run() {
                    roundScoresScrollView.scrollTo(expandedWidth, 0);
                }
            }, 150);

        }


        final ScoreBoard scoreboard = this;

        // The colour is set on the layout's existing GradientDrawable, so the change persists
        // after the animation.
        final GradientDrawable backgroundLayoutDrawable = (GradientDrawable) this.findViewById(R.id.scoreboard_background_layout).getBackground();
        // Alpha 76 of 255 is the translucent contracted colour; ContractView animates back to this
        // same value.
        int startColor = Color.argb(76, 0, 0, 0);
        int endColor = Color.BLACK;
        ValueAnimator colorize = ValueAnimator.ofObject(new ArgbEvaluator(), startColor, endColor);
        colorize.setDuration(300);
        colorize.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int intermediateColor = (Integer) animator.getAnimatedValue();
                backgroundLayoutDrawable.setColor(intermediateColor);
            }
        });
        colorize.start();




        // Expanded height in dip is 65, or 95 when trick stars show; UpdateScoreboard adds 1 px to
        // its own height, so the two differ by a pixel.
        float newHeight = 65;



        if (isTrickCountVisible) {
            newHeight += 30;
        }
        currentExpandedHeight = (int) (dipScalar * newHeight);
        // Remembers the height before expansion so ContractView can return to it.
        currentContractedHeight = currentHeight;


        // Progress runs 0 to 1 and sets width and height linearly on every frame; at 300 ms it
        // matches the colour animation, so both finish together.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                final float progress = (Float) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = scoreboard.getLayoutParams();
                layoutParams.width = (int) (contractedWidth + (expandedWidth - contractedWidth) * progress);


                layoutParams.height = (int) (currentContractedHeight + (currentExpandedHeight - currentContractedHeight) * progress);
                scoreboard.requestLayout();
            }
        });
        valueAnimator.setDuration(300);

        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleared only at the end, so taps during the 300 ms are refused.
                isAnimatingExpansion = false;

            }
        });


        valueAnimator.start();

    }


    /**
     * Mirrors ExpandView: progress runs from 1 to 0 over the widths and heights ExpandView stored,
     * and the colour fades back to translucent. The round columns stay in place until the next
     * expand rebuilds them.
     */
    public void ContractView() {
        if (!IsExpanded) {
            return;
        }
        IsExpanded = false;
        isAnimatingExpansion = true;

        final ScoreBoard scoreboard = this;
        final GradientDrawable backgroundLayoutDrawable = (GradientDrawable) this.findViewById(R.id.scoreboard_background_layout).getBackground();
        int startColor = Color.BLACK;
        int endColor = Color.argb(76, 0, 0, 0);
        ValueAnimator colorize = ValueAnimator.ofObject(new ArgbEvaluator(), startColor, endColor);
        colorize.setDuration(300);
        colorize.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int intermediateColor = (Integer) animator.getAnimatedValue();
                backgroundLayoutDrawable.setColor(intermediateColor);
            }
        });
        colorize.start();


        // Running from 1 to 0 reuses the same interpolation formula as expansion, so each frame's
        // size retraces the expansion path.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1, 0);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                final float progress = (Float) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = scoreboard.getLayoutParams();
                layoutParams.width = (int) (contractedWidth + (expandedWidth - contractedWidth) * progress);
                layoutParams.height = (int) (currentContractedHeight + (currentExpandedHeight - currentContractedHeight) * progress);

                scoreboard.requestLayout();
            }
        });
        valueAnimator.setDuration(300);

        valueAnimator.addListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            // Sends the board behind its siblings before taps are allowed again.
            sendViewToBack(scoreboard);
            isAnimatingExpansion = false;

        }
    });


        valueAnimator.start();

    }

    /**
     * Posts to the parent's queue, then moves the child at index 0 to the end childCount-1 times,
     * which puts whichever child was last (the topmost) at index 0. Example: [A, B, S] becomes [B,
     * S, A], then [S, A, B]. It moves the child that was on top, not necessarily the argument.
     */
    public static void sendViewToBack(final View child) {
        final ViewGroup parent = (ViewGroup)child.getParent();
        if (null != parent) {
            parent.post (new Runnable () {
                @Override public void run() {
                    int childIndex = parent.getChildCount () - 1;
                    for (int i = 0; i < childIndex; i++) {
                        parent.bringChildToFront(parent.getChildAt(0));
                    }
                }
            });
        }
    }






    /**
     * Redraws names, scores, fill bars and stars from the game at once, then animates only the
     * height; it does nothing without a game.
     */
    public void UpdateScoreboard(boolean displayTricks) {

        // return early if game is null
        if (game == null) {
            return;
        }

        isTrickCountVisible = displayTricks;

        TextView tv = findViewById(R.id.scoreboard_northsouth_name);
        tv.setText(String.format("%s & %s", game.players.get(0).name, game.players.get(2).name));

        tv = findViewById(R.id.scoreboard_eastwest_name);
        tv.setText(String.format("%s & %s", game.players.get(1).name, game.players.get(3).name));

        // Each team's score is read from one player: player 0 for north-south, player 1 for
        // east-west.
        curDisplayedScoreNorthSouth = game.players.get(0).gameScore;
        playerScoreNorthSouth.setText(String.format("%d", curDisplayedScoreNorthSouth));
        // The team's share of winningScore is clamped to [0, 1] and scales a 67.5 dip bar.
        // Example: 6 of 10 with dipScalar 2 gives 81 px.
        float scoreRatio = ((float)curDisplayedScoreNorthSouth) / game.winningScore;
        if (scoreRatio > 1) {
            scoreRatio = 1;
        }
        else if (scoreRatio < 0) {
            scoreRatio = 0;
        }

        playerScoresFillNorthSouth.getLayoutParams().width = (int) (67.5 * scoreRatio  * dipScalar);
        playerScoresFillNorthSouth.requestLayout();


        curDisplayedScoreEastWest = game.players.get(1).gameScore;
        playerScoreEastWest.setText(String.format("%d", curDisplayedScoreEastWest));
        scoreRatio = ((float)curDisplayedScoreEastWest) / game.winningScore;
        if (scoreRatio > 1) {
            scoreRatio = 1;
        }
        else if (scoreRatio < 0) {
            scoreRatio = 0;
        }

        playerScoresFillEastWest.getLayoutParams().width = (int) (67.5 * scoreRatio * dipScalar);
        playerScoresFillEastWest.requestLayout();


        // The height is 65 dip plus 1 px, with 30 dip more when stars show. Example: with
        // dipScalar 2 that is 131 px, or 191 px with stars.
        float newHeight = 65 * dipScalar + 1;
        float tricksHeightAddition = 30 * dipScalar;
        if (isTrickCountVisible) {
            newHeight += tricksHeightAddition;

            // Sums the tricks of both partners; the loops only cover five stars, so any count
            // above 5 shows all five.
            int tricksNorthSouth = game.players.get(0).currentRoundTricksTaken + game.players.get(2).currentRoundTricksTaken;
            for (int i = 0; i < 5; ++i) {
                if (i < tricksNorthSouth) {
                    starBlueImageViews.get(i).setVisibility(View.VISIBLE);
                }
                else {
                    starBlueImageViews.get(i).setVisibility(View.INVISIBLE);
                }
            }
            int tricksEastWest = game.players.get(1).currentRoundTricksTaken + game.players.get(3).currentRoundTricksTaken;
            for (int i = 0; i < 5; ++i) {
                if (i < tricksEastWest) {
                    // Red stars fill from the right: 2 tricks show red stars 4 and 3.
                    starRedImageViews.get(4-i).setVisibility(View.VISIBLE);
                }
                else {
                    starRedImageViews.get(4-i).setVisibility(View.INVISIBLE);
                }
            }

            // All five empty stars stay visible as outlines behind the filled ones.
            for (int i = 0; i < 5; ++i) {
                starEmptyImageViews.get(i).setVisibility(View.VISIBLE);
            }

        }
        else {

            // With tricks hidden, every star in all three rows is made invisible.
            for (int i = 0; i < 5; ++i) {
                starBlueImageViews.get(i).setVisibility(View.INVISIBLE);
                starRedImageViews.get(i).setVisibility(View.INVISIBLE);
            }

            for (int i = 0; i < 5; ++i) {
                starEmptyImageViews.get(i).setVisibility(View.INVISIBLE);
            }

        }



        final ScoreBoard scoreboard = this;


        // Animates from the last stored height. currentHeight is updated at once below, so a
        // second call starts from the new target rather than from a height partway through this
        // animation.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(currentHeight, (int) newHeight);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int animatedHeight = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams params = scoreboard.getLayoutParams();
                params.height = animatedHeight;
                scoreboard.requestLayout();
            }
        });
        valueAnimator.setDuration(300);
        valueAnimator.start();
        currentHeight = (int) newHeight;



    }

    /**
     * Counts each team's score from the value shown before to the game's current score, at 30 ms
     * per point, and moves the bar along with it. When alreadyMultipliedByTen is true the text
     * shows ten times the scores, while the bar fractions use the plain scores. After the longer
     * of the two animations ends, it posts a call to the activity followed by a redraw without
     * stars.
     */
    public void UpdateScoreboardAfterRound(final MainActivity mainActivity, final boolean alreadyMultipliedByTen) {


        int oldScoreNorthSouth = curDisplayedScoreNorthSouth;
        curDisplayedScoreNorthSouth = game.players.get(0).gameScore;
        // Example: going from 3 to 7 gives 120 ms; an unchanged score gives 0 ms.
        long northSouthDuration = 30 * Math.abs(oldScoreNorthSouth - curDisplayedScoreNorthSouth);
        float startPercent = ((float)oldScoreNorthSouth) / game.winningScore;
        if (startPercent < 0) {
            startPercent = 0;
        }
        else if (startPercent > 1) {
            startPercent = 1;
        }
        float endPercent = ((float)curDisplayedScoreNorthSouth) / game.winningScore;
        if (endPercent < 0) {
            endPercent = 0;
        }
        else if (endPercent > 1) {
            endPercent = 1;
        }
        final float finalStartPercent = startPercent;
        final float finalEndPercent = endPercent;
        // Both ends are multiplied by ten, or neither, so the text always starts and ends at
        // matching scales.
        ValueAnimator scoreAnimationNorthSouth = ValueAnimator.ofInt(alreadyMultipliedByTen ? oldScoreNorthSouth * 10 : oldScoreNorthSouth, alreadyMultipliedByTen ? curDisplayedScoreNorthSouth * 10 : curDisplayedScoreNorthSouth);
        scoreAnimationNorthSouth.setDuration(northSouthDuration);
        scoreAnimationNorthSouth.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {

                // The bar follows the animated fraction and the text the animated integer, so both
                // reach their end values together.
                float percent = valueAnimator.getAnimatedFraction();
                playerScoreNorthSouth.setText(String.format("%d", valueAnimator.getAnimatedValue()));

                ViewGroup.LayoutParams params = playerScoresFillNorthSouth.getLayoutParams();
                float preciseFraction = finalStartPercent + (finalEndPercent - finalStartPercent) * percent;
                params.width = (int) (preciseFraction * 67.5 * dipScalar);
                playerScoresFillNorthSouth.requestLayout();


            }
        });

        int oldScoreEastWest = curDisplayedScoreEastWest;
        curDisplayedScoreEastWest = game.players.get(1).gameScore;
        long eastWestDuration = 30 * Math.abs(oldScoreEastWest - curDisplayedScoreEastWest);
        startPercent = ((float)oldScoreEastWest) / game.winningScore;
        if (startPercent < 0) {
            startPercent = 0;
        }
        else if (startPercent > 1) {
            startPercent = 1;
        }
        endPercent = ((float)curDisplayedScoreEastWest) / game.winningScore;
        if (endPercent < 0) {
            endPercent = 0;
        }
        else if (endPercent > 1) {
            endPercent = 1;
        }
        final float finalStartPercent2 = startPercent;
        final float finalEndPercent2 = endPercent;
        ValueAnimator scoreAnimationEastWest = ValueAnimator.ofInt(alreadyMultipliedByTen ? oldScoreEastWest * 10 : oldScoreEastWest, alreadyMultipliedByTen ? curDisplayedScoreEastWest * 10 : curDisplayedScoreEastWest);
        scoreAnimationEastWest.setDuration(eastWestDuration);
        scoreAnimationEastWest.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {

                float percent= valueAnimator.getAnimatedFraction();
                playerScoreEastWest.setText(String.format("%d", valueAnimator.getAnimatedValue()));

                ViewGroup.LayoutParams params = playerScoresFillEastWest.getLayoutParams();
                float preciseFraction = finalStartPercent2 + (finalEndPercent2 - finalStartPercent2) * percent;
                params.width = (int) (preciseFraction * 67.5 * dipScalar);
                playerScoresFillEastWest.requestLayout();


            }
        });

        // The end listener goes on the longer animation so it fires after both have finished; on a
        // tie, north-south is used.
        ValueAnimator valueAnimator = eastWestDuration > northSouthDuration ? scoreAnimationEastWest : scoreAnimationNorthSouth;
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

                // Posting runs the callback on a later loop pass instead of inside the animator's
                // end callback.
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mainActivity.OnFinishedAnimatingUpdateGameScoreboard();
                        // Hiding the stars also rewrites the final text and bar widths from the
                        // game.
                        UpdateScoreboard(false);
                    }
                });
            }
        });

        scoreAnimationNorthSouth.start();
        scoreAnimationEastWest.start();


    }




}

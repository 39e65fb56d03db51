package com.brinotro.euchrecardclassic;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Runs trick play, round scoring, game over and the undo history, moving between stages through
 * animation callbacks.
 */
public class MainActivity extends AppCompatActivity 
{
    private View acceptTrickView;
    private HashMap<String, CardView> cardIDtoCardView = new HashMap<String, CardView>();
    private CardsCanvas cardsCanvas;
    private ScoreBoard scoreboard;
    private float dipScalar;
    private boolean isRoundResultViewVisible;
    private View roundResultView;
    private int screenSizeWidth;
    private int screenSizeHeight;
    private Game game;
    TrickResult currentTrickResult;
    private int settingTrickTakingSpeed;
    private InterstitialAd mInterstitialAd;
    private boolean settingShowAds;
    private GameOverView gameOverView;
    private SettingsDatabase m_settingsDatabase;
    private boolean settingShowUndoButton;
    private boolean isAcceptTrickViewVisible = false;
    public static PointF acceptTrickButtonPosition;
    /**
     * Serialized game strings, oldest first; each new state added empties the redo list.
     */
    private ArrayList<String> undoGameStates = new ArrayList<String>();
    private ArrayList<String> redoGameStates = new ArrayList<String>();


    //
    //================ TRICK TAKING
    //


    //
    // After a card reaches the trick pile, if the trick is complete we take it,
    // otherwise the next player plays a card.
    //

    public void OnFinishedAnimatingCardToTrickPile()
    {
        // With a lone hand one player is skipped, so a trick is complete at three cards instead of
        // four.
        if ( game.isGoingAlone && game.trickCards.size() == 3 ||
             !game.isGoingAlone && game.trickCards.size() == 4 )
        {
            TrickResult trickResult = game.GetTrickResult(new TrickResult());
            // This per-player count is what FinishRound sums by team to score the round.
            ++trickResult.trickTaker.currentRoundTricksTaken;
            // The trick winner leads the next trick.
            game.leadIndex = trickResult.trickTaker.position.IntValue();
            game.trickResults.add(trickResult);
            AnimateTrickResult(trickResult);
        }
        else
        {
            // turnIndex may run past 3 while a trick goes round, so it wraps onto the four seats.
            int playerPositionIndex = (game.turnIndex % 4);
            Player playerTurn = game.players.get(playerPositionIndex);
            playerTurn.ChoosePlayCard(game, this);
            if (playerTurn.isHuman) {
                game.stage = Stage.ChoosingTrickCard;
                game.SaveGame(this);
                RememberLatestGameState();
            }
        }
    }


    public void AnimateTrickResult( final TrickResult trickResult )
    {
        // highestCard may be null, in which case no card is flashed.
        if ( trickResult.highestCard != null )
            cardIDtoCardView.get(trickResult.highestCard.CardID).FlashCard(System.currentTimeMillis());

        int trickTakingSpeed = settingTrickTakingSpeed;
        boolean humanSkipped = game.isGoingAlone && game.goingAloneSkippedPlayerIndex == 0;

        currentTrickResult = trickResult;

        // Only an automatic speed with the human still in play advances on its own. With speed 0,
        // or when player 0 sits out a lone hand, every trick waits for the accept button.
        if (trickTakingSpeed != 0 && !humanSkipped)
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    ContinueAnimatingTrickResult();
                }
            }, 0);
        else
            ShowAcceptTrickButton(0);
    }


    private void ShowAcceptTrickButton( long startOffset )
    {
        // Repeated calls while the button is shown do nothing, so the fade-in never restarts.
        if (isAcceptTrickViewVisible)
            return;

        isAcceptTrickViewVisible = true;

        acceptTrickView = (View) findViewById(R.id.accept_trick_view);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // acceptTrickButtonPosition is static and must be assigned before the button is shown.
        layoutParams.leftMargin = (int)acceptTrickButtonPosition.x;
        layoutParams.topMargin = (int)acceptTrickButtonPosition.y;
        acceptTrickView.setLayoutParams(layoutParams);

        AlphaAnimation anim = new AlphaAnimation(0, 1);
        anim.setStartOffset(startOffset);
        anim.setDuration(300);
        acceptTrickView.startAnimation(anim);
        acceptTrickView.setVisibility(View.VISIBLE);
    }


    // Returns True if button had been showing
    private boolean HideAcceptTrickButton()
    {
        if (!isAcceptTrickViewVisible)
            return false;

        isAcceptTrickViewVisible = false;

        final View view = acceptTrickView;
        AlphaAnimation anim = new AlphaAnimation(1, 0);
        anim.setDuration(300);
        anim.setAnimationListener(new Animation.AnimationListener()
        {
            @Override public void onAnimationStart(Animation animation) {}
            @Override public void onAnimationRepeat(Animation animation) {}
            @Override public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }
        });
        acceptTrickView.startAnimation(anim);
        return true;
    }


    public void onAcceptTrickButtonClick( final View v )
    {
        // Only the first tap after the button appears continues, because the hide call clears the
        // visible flag. A second tap returns here and does not sweep the trick twice.
        if (!HideAcceptTrickButton())
            return;

        new Handler().postDelayed(new Runnable() {
            public void run() {
                ContinueAnimatingTrickResult();
            } }, 0);
    }


    public void ContinueAnimatingTrickResult()
    {
        cardsCanvas.ClearAllMessages();

        int trickTakingSpeed = settingTrickTakingSpeed;
        // A trick pile of more than four cards is swept with no pause.
        if (game.trickCards.size() > 4)
            trickTakingSpeed = 0;

        long startOffset;
        long duration;
        if (trickTakingSpeed != 0)
        {
            if (trickTakingSpeed == 1)
            {
                startOffset = 1000;
                duration = 1000;
            }
            else
            {
                startOffset = 1200;
                duration = 200;
            }
        }
        else
        {
            startOffset = 0;
            duration = 1000;
        }
        long time = System.currentTimeMillis();

        float translateX = 0;
        float translateY = 0;

        switch(currentTrickResult.trickTaker.position)
        {
            // Each target lies 100 dip past the screen edge on the taker's side, so the trick
            // leaves toward its winner.
            case North:
                translateX = screenSizeWidth * 0.5f;
                translateY = -100f * dipScalar;
                break;

            case East:
                translateX = screenSizeWidth + 100f * dipScalar;
                translateY = screenSizeHeight * 0.5f;
                break;

            case South:
                translateX = screenSizeWidth * 0.5f;
                translateY = screenSizeHeight + 100f * dipScalar;
                break;

            case West:
                translateX = -100f * dipScalar;
                translateY = screenSizeHeight * 0.5f;
                break;
        }

        for ( Card card : game.trickCards )
            cardIDtoCardView.get(card.CardID).AnimateTranslation(time + startOffset, duration, translateX, translateY, CardView.accelerateInterpolator);

        // The scoreboard changes as the cards start to move; the next step starts only after pause
        // plus move, for example 1000 + 1000 = 2000 ms at speed 1.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                scoreboard.UpdateScoreboard(true);
            } }, startOffset );

        new Handler().postDelayed(new Runnable() {
            public void run() {
                OnFinishedAnimatingTrickResult();
            } }, startOffset + duration);
    }


    //
    // Callback for when gathering trick cards animation is complete
    public void OnFinishedAnimatingTrickResult()
    {
        // A round has five tricks; before the fifth, the winner of the last trick starts the next
        // one.
        if (game.trickResults.size() != 5)
        {
            game.trickCards.clear();
            game.turnIndex = game.leadIndex;

            int playerPositionIndex = game.turnIndex;
            Player playerTurn = game.players.get(playerPositionIndex);
            playerTurn.ChoosePlayCard(game, this);
            if (playerTurn.isHuman)
            {
                game.stage = Stage.ChoosingTrickCard;
                RememberLatestGameState();
                game.SaveGame(this);
            }
        }
        else
        {
            FinishRound();
        }
    }


    public void FinishRound( )
    {
        int northSouthTms = game.players.get(0).currentRoundTricksTaken + game.players.get(2).currentRoundTricksTaken;
        int eastWestTms = game.players.get(1).currentRoundTricksTaken + game.players.get(3).currentRoundTricksTaken;
        int[] scores = new int[2];

        if (game.declarerIndex == 0 || game.declarerIndex == 2)
        {
            // The declaring side scores 1 for three or four tricks and 2 for all five, or 4 if it
            // took all five while the partner at index 2 sat out. The defenders score 2 for taking
            // three or more. For example, a declaring North-South with 5 tricks not alone gets 2,
            // and an East-West with 3 tricks gets 2.
            scores[0] = northSouthTms == 5 ? ((!game.isGoingAlone || game.goingAloneSkippedPlayerIndex != 0 && game.goingAloneSkippedPlayerIndex != 2) ? 2 : 4) : (northSouthTms >= 3 ? 1 : 0);
            scores[1] = eastWestTms  >= 3 ? 2 : 0;
        }
        else
        {
            scores[0] = northSouthTms >= 3 ? 2 : 0;
            // Mirror of the North-South rule with the partner pair 1 and 3 swapped in, so a lone
            // East-West sweep scores 4.
            scores[1] = eastWestTms == 5 ? ((!game.isGoingAlone || game.goingAloneSkippedPlayerIndex != 1 && game.goingAloneSkippedPlayerIndex != 3) ? 2 : 4) : (eastWestTms >= 3 ? 1 : 0);
        }

        // Team totals live on players 0 and 1 only; players 2 and 3 never receive gameScore here.
        game.players.get(0).gameScore += scores[0];
        game.players.get(1).gameScore += scores[1];
        game.roundScores.add(scores);

        // The database is opened once around all stat writes below, since IncrementStat expects it
        // open.
        if ( m_settingsDatabase == null )
            m_settingsDatabase = new SettingsDatabase(this);
        m_settingsDatabase.open();

        // Stats are kept only when player 0 declared, split by ordered-up versus declared and by
        // skill level.
        if ( game.isOrderedUp && game.declarerIndex == 0 )
        {
            IncrementStat(String.format("Stats_%s_Order_Up_Count", game.skill.toString()), 1);
            if ( northSouthTms >= 3 )
                IncrementStat(String.format("Stats_%s_Order_Up_AtLeast3", game.skill.toString()), 1);
            if ( northSouthTms == 5 )
                IncrementStat(String.format("Stats_%s_Order_Up_All5", game.skill.toString()), 1);
        }

        if ( !game.isOrderedUp && game.declarerIndex == 0 )
        {
            IncrementStat(String.format("Stats_%s_Declare_Count", game.skill.toString()), 1);
            if ( northSouthTms >= 3 )
                IncrementStat(String.format("Stats_%s_Declare_AtLeast3", game.skill.toString()), 1);
            if ( northSouthTms == 5 )
                IncrementStat(String.format("Stats_%s_Declare_All5", game.skill.toString()), 1);
        }

        if ( game.isGoingAlone && game.declarerIndex == 0 )
        {
            IncrementStat(String.format("Stats_%s_GoAlone_Count", game.skill.toString()), 1);
            if ( northSouthTms >= 3 )
                IncrementStat(String.format("Stats_%s_GoAlone_AtLeast3", game.skill.toString()), 1);
            if ( northSouthTms == 5 )
                IncrementStat(String.format("Stats_%s_GoAlone_All5", game.skill.toString()), 1);
        }

        m_settingsDatabase.close();

        // The stage is saved as AcceptingRoundScores before the result view appears, so a reloaded
        // game resumes at score acceptance.
        game.stage = Stage.AcceptingRoundScores;
        game.SaveGame(this);
        RememberLatestGameState();

        ShowRoundResultWithDelay(500);
    }


    public void ShowRoundResultWithDelay( long startOffset )
    {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // The trump indicator and round scores clear after the delay, while the result
                // view itself appears at once.
                HideTrumpSuitIndicator();
                cardsCanvas.ResetPlayerRoundScores(dipScalar);
            } }, startOffset );

        ShowRoundResultView();
    }

    private void ShowRoundResultView()
    {
        if (isRoundResultViewVisible)
            return;

        isRoundResultViewVisible = true;

        UpdateTextForRoundResultView();

        final View view = roundResultView;
        AnimationSet set = new AnimationSet(true);

        // Grows from zero to full size around the view's centre over 500 ms.
        ScaleAnimation animScale = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animScale.setDuration(500);
        set.addAnimation(animScale);

        TranslateAnimation animTranslate = new TranslateAnimation(0, 0, 0, 0);
        animTranslate.setDuration(0);
        animTranslate.setFillAfter(true);
        set.addAnimation(animTranslate);

        roundResultView.startAnimation(set);
        view.setVisibility(View.VISIBLE);
    }


    private void UpdateTextForRoundResultView()
    {
        if ( game == null || game.roundScores.size() < 1 )
            return;

        TextView titleView = (TextView)findViewById(R.id.round_result_view_top_line);
        titleView.setText(String.format("Round %d", game.roundScores.size()));

        TextView namesView = (TextView)findViewById(R.id.round_result_view_names_northsouth);
        if ( game.isGoingAlone && game.goingAloneSkippedPlayerIndex == 0 )
            namesView.setText(String.format("%s\n(Alone)", game.players.get(2).name));
        else if ( game.isGoingAlone && game.goingAloneSkippedPlayerIndex == 2 )
            namesView.setText(String.format("You\n(Alone)", game.players.get(2).name));
        else
            namesView.setText(String.format("You &\n%s", game.players.get(2).name));

        namesView = (TextView)findViewById(R.id.round_result_view_names_eastwest);
        if ( game.isGoingAlone && game.goingAloneSkippedPlayerIndex == 1 )
            namesView.setText(String.format("%s\n(Alone)", game.players.get(3).name));
        else if ( game.isGoingAlone && game.goingAloneSkippedPlayerIndex == 3 )
            namesView.setText(String.format("%s\n(Alone)", game.players.get(1).name));
        else
            namesView.setText(String.format("%s & %s", game.players.get(1).name, game.players.get(3).name));

        for ( int iTrick = 0; iTrick < 5; ++iTrick )
        {
            ImageView image_ns_card = null;
            ImageView image_ew_card = null;
            // Reads all five entries of trickResults; the guard above checks only roundScores, so
            // this must run after a full round.
            TrickResult trickResult = game.trickResults.get(iTrick);

            switch(iTrick)
            {
                case 0:
                    image_ns_card = (ImageView) findViewById(R.id.round_result_view_trick1_blue);
                    image_ew_card = (ImageView) findViewById(R.id.round_result_view_trick1_red);
                    break;
                case 1:
                    image_ns_card = (ImageView) findViewById(R.id.round_result_view_trick2_blue);
                    image_ew_card = (ImageView) findViewById(R.id.round_result_view_trick2_red);
                    break;
                case 2:
                    image_ns_card = (ImageView) findViewById(R.id.round_result_view_trick3_blue);
                    image_ew_card = (ImageView) findViewById(R.id.round_result_view_trick3_red);
                    break;
                case 3:
                    image_ns_card = (ImageView) findViewById(R.id.round_result_view_trick4_blue);
                    image_ew_card = (ImageView) findViewById(R.id.round_result_view_trick4_red);
                    break;
                default:
                    image_ns_card = (ImageView) findViewById(R.id.round_result_view_trick5_blue);
                    image_ew_card = (ImageView) findViewById(R.id.round_result_view_trick5_red);
                    break;
            }

            // A trick taken by North or South lights the blue marker, any other the red, and
            // exactly one of the pair stays visible.
            if (trickResult.trickTaker.position == PlayerPosition.South || trickResult.trickTaker.position == PlayerPosition.North)
            {
                image_ns_card.setVisibility(View.VISIBLE);
                image_ew_card.setVisibility(View.GONE);
            }
            else
            {
                image_ns_card.setVisibility(View.GONE);
                image_ew_card.setVisibility(View.VISIBLE);
            }
        }

        int[] lastRoundScore = game.roundScores.get(game.roundScores.size()-1);
        int nsScore = lastRoundScore[0];
        TextView nsScoreView = (TextView)findViewById(R.id.round_result_view_roundscore_northsouth);
        // Zero and positive scores get a plus sign, for example 0 shows as "+0" and 2 as "+2".
        if ( nsScore >= 0)
            nsScoreView.setText(String.format("+%d", nsScore));
        else
            nsScoreView.setText(String.format("%d", nsScore));
        int ewScore = lastRoundScore[1];
        TextView ewScoreView = (TextView)findViewById(R.id.round_result_view_roundscore_eastwest);
        if ( ewScore >= 0)
            ewScoreView.setText(String.format("+%d", ewScore));
        else
            ewScoreView.setText(String.format("%d", ewScore));
    }

    private boolean HideRoundResultView()
    {
        if (!isRoundResultViewVisible)
            return false;

        isRoundResultViewVisible = false;

        final View view = roundResultView;
        // Slides the view up by one full screen height over 500 ms before it is hidden.
        Animation anim = new TranslateAnimation(0, 0, 0, -screenSizeHeight);
        anim.setDuration(500);
        anim.setAnimationListener(new Animation.AnimationListener()
        {
            @Override public void onAnimationStart(Animation animation) {}
            @Override public void onAnimationRepeat(Animation animation) {}
            @Override public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }
        });
        roundResultView.startAnimation(anim);
        return true;
    }


    public void OnRoundResultViewAccepted( final View view )
    {
        // Only the first accept of a visible result continues, so a double tap cannot advance the
        // round twice.
        if (!HideRoundResultView())
            return;

        ContinueAfterRoundResultAccepted();
    }


    public void ContinueAfterRoundResultAccepted()
    {
        scoreboard.ContractView();
        scoreboard.UpdateScoreboardAfterRound(this, false);
    }


    public void OnFinishedAnimatingUpdateGameScoreboard()
    {
        Player winningPlayer = game.TryToGetWinningPlayer();
        if ( winningPlayer != null )
            OnGameOver(winningPlayer);
        else
        {
            // When an ad is shown this returns without dealing, so the next round is not started
            // here.
            if ( settingShowAds )
            {
                if ( mInterstitialAd != null )
                {
                    mInterstitialAd.show(this);
                    return;
                }
            }

            // Reached only when no ad was loaded; a new one is requested for next time and play
            // goes straight on.
            if ( settingShowAds )
            {
                Log.d(getString(R.string.app_name), "Ad wasn't ready: ");
                requestNewInterstitial();
            }

            AnimateDealCardsForRound();
        }
    }

    public void OnGameOver( Player winner )
    {
        m_settingsDatabase = new SettingsDatabase(this);
        m_settingsDatabase.open();

        IncrementStat("GamesPlayedUntilReviewRequest", 1);

        if ( winner.position == PlayerPosition.South )
            IncrementStat(String.format("Stats_%s_Wins", game.skill.toString()), 1);
        else
            IncrementStat(String.format("Stats_%s_Losses", game.skill.toString()), 1);

        // Clearing CurrentGame means no unfinished game is offered for resume after a win or loss.
        m_settingsDatabase.putSetting("CurrentGame", "");
        // Read after the increment above, so the count includes this game.
        int gamesPlayedUntilReviewRequest = Integer.parseInt(m_settingsDatabase.getSetting("GamesPlayedUntilReviewRequest"));
        m_settingsDatabase.close();

        HideHintButton();
        HideUndoButton();
        HideRedoButton();
        HideMenuButton();
        cardsCanvas.HideDealerIndicator();
        HideTrumpSuitIndicator();

        ShowGameOverView(winner, game.skill);

        cardsCanvas.HidePlayerNamesAndRoundScores();

        GameOverAnimations.Animate( gamesPlayedUntilReviewRequest, dipScalar, cardIDtoCardView, cardsCanvas, screenSizeWidth, screenSizeHeight, CardView.Width, CardView.Height );

        // Cleared last because the calls above still read game.skill and the view setup. Later
        // callbacks rely on the null checks in RememberLatestGameState and
        // UpdateTextForRoundResultView.
        game = null;
    }


    /**
     * Needs an open database and a setting holding a decimal integer; Integer.parseInt throws on
     * anything else.
     */
    private void IncrementStat( String settingName, int amount )
    {
        int value = Integer.parseInt(m_settingsDatabase.getSetting(settingName));
        value += amount;
        m_settingsDatabase.putSetting(settingName, String.format("%d", value));
    }

    private void ShowGameOverView( Player winner, Skill difficulty )
    {
        gameOverView.SetGameOverResult(winner, difficulty);

        // Timeline: scale in from 500 to 1500 ms, slide up from 6000 to 6500 ms, fade from 6600 to
        // 6700 ms. fillAfter holds the end state until the view is set to GONE at 8000 ms.
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(true);

        ScaleAnimation animScale = new ScaleAnimation(0f, 1f, 0f, 1f, 150*dipScalar, 50*dipScalar);
        animScale.setStartOffset(500);
        animScale.setDuration(1000);
        animScale.setInterpolator(new OvershootInterpolator());
        animScale.setFillAfter(true);
        set.addAnimation(animScale);

        TranslateAnimation animSlideUp = new TranslateAnimation(0, 0, 0, 0 - screenSizeHeight);
        animSlideUp.setDuration(500);
        animSlideUp.setStartOffset(6000);
        animSlideUp.setFillAfter(true);
        set.addAnimation(animSlideUp);

        AlphaAnimation anim = new AlphaAnimation(1, 0);
        anim.setStartOffset(6600);
        anim.setDuration(100);
        anim.setFillAfter(true);
        set.addAnimation(anim);

        gameOverView.startAnimation(set);
        gameOverView.setVisibility(View.VISIBLE);

        // At 7000 ms the scoreboard slides away, and 1000 ms later the title and main menu return.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                scoreboard.SlideUp(true);
                scoreboard.ClearDifficultyText();

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        ShowGameTitle();
                        ShowMainMenu(false);
                        gameOverView.setVisibility(View.GONE);

                        TryToShowReviewRequest();
                    }
                }, 1000);
            } }, 7000);
    }


    private void TryToShowReviewRequest()
    {
        if ( m_settingsDatabase == null )
            m_settingsDatabase = new SettingsDatabase(this);

        m_settingsDatabase.open();
        int gamesPlayed = Integer.parseInt(m_settingsDatabase.getSetting("GamesPlayedUntilReviewRequest"));
        int reviewThreshold = Integer.parseInt(m_settingsDatabase.getSetting("GamesPlayedUntilReviewRequestThreshold"));
        m_settingsDatabase.close();

        // A threshold of zero or below turns requests off; DoNotAskForReviewAnymore writes -1 for
        // that. Since the counter keeps rising, "Remind me later" leaves the request showing after
        // every later game.
        if ( reviewThreshold > 0 && gamesPlayed >= reviewThreshold )
            ShowRequestForReview();
    }


    private void ShowRequestForReview()
    {
        try
        {
            new AlertDialog.Builder(this)
                    .setTitle("Please Review")
                    .setMessage("Thanks for playing! If you are enjoying Euchre Card Classic please consider reviewing it in the app store.  I really appreciate your support!\n-Robin")
                    .setPositiveButton("Rate it now", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    DoNotAskForReviewAnymore();
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                                }
                            })
                    .setNegativeButton("No, thanks.", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    DoNotAskForReviewAnymore();
                                }
                            })
                    .setNeutralButton("Remind me later", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setOnCancelListener(new AlertDialog.OnCancelListener() {
                        public void onCancel(DialogInterface unused) {
                        }
                    })
                    .setIcon(R.mipmap.ic_launcher).show();
        }
        catch ( Exception e ) {}
    }


    private void DoNotAskForReviewAnymore()
    {
        if ( m_settingsDatabase == null )
            m_settingsDatabase = new SettingsDatabase(this);

        m_settingsDatabase.open();
        m_settingsDatabase.putSetting("GamesPlayedUntilReviewRequestThreshold", "-1");
        m_settingsDatabase.close();
    }



    //
    //================ UNDO
    //

    private void RememberLatestGameState()
    {
        if (game == null)
            return;

        String gameStr = game.CreateGameString();
        undoGameStates.add(gameStr);

        long delay = 0;
        // After a round the undo button appears 700 ms late so it does not show before the result
        // view.
        if ( game.stage == Stage.AcceptingRoundScores )
            delay = 700;

        // Needs at least two states so there is one to go back to, and shows only on Easy or when
        // the undo setting is on.
        if ( undoGameStates.size() > 1 && (game.skill == Skill.Easy || settingShowUndoButton) )
        {
            ShowUndoButton(delay);
        }

        // A freshly recorded state ends any redo history.
        redoGameStates.clear();
        HideRedoButton();
    }
}

package com.brinotro.euchrecardclassic;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

// Represents a human or computer player and holds its bidding, discard and scoring state.
public class Player {

    public ArrayList<Card> cards = new ArrayList<>(6);
    /**
     * One Random is shared by all players and used only for Standard skill's random plays.
     */
    private static Random random = new Random();
    public String name;
    public boolean isHuman;
    public PlayerPosition position;
    public Skill skill;
    public boolean orderUpDecisionIsPass;
    public boolean orderUpDecisionIsOrderUp;
    public boolean orderUpDecisionIsGoItAlone;
    public boolean orderUpDecisionIsGoUnder;
    public boolean chooseTrumpDecisionIsPass;
    public boolean chooseTrumpDecisionIsGoItAlone;
    public Suit chooseTrumpDecisionSuit;
    public Card discardCard;
    public int currentRoundTricksTaken;
    public int gameScore;
    /**
     * Set by ChooseToOrderUp, ChooseTrump and ChooseDiscard. ChoosePlayCard uses its own parameter
     * instead.
     */
    private MainActivity mainActivity;


    /**
     * Orders nulls last and the trump suit first. Within the trump group and within all other
     * cards together, cards are ordered by descending Value.
     */
    private static Comparator TrumpSpadeOrHighCard = new Comparator<Card>() {
        @Override
        public int compare(Card a, Card b) {
            if (a == null && b == null)
                return 0;
            else if (a == null)
                return 1;
            else if (b == null)
                return -1;

            // Spades come first, then cards by descending value
            if (a.Suit == Suit.Spade && b.Suit != Suit.Spade)
                return -1;
            else if (b.Suit == Suit.Spade && a.Suit != Suit.Spade)
                return 1;
            else
                return b.Value - a.Value;
        }
    };

    private static Comparator TrumpHeartsOrHighCard = new Comparator<Card>() {
        @Override
        public int compare(Card a, Card b) {
            if (a == null && b == null)
                return 0;
            else if (a == null)
                return 1;
            else if (b == null)
                return -1;

                // Hearts come first, then cards by descending value
            if (a.Suit == Suit.Heart && b.Suit != Suit.Heart)
                return -1;
            else if (b.Suit == Suit.Heart && a.Suit != Suit.Heart)
                return 1;
            else
                return b.Value - a.Value;
        }
    };
    private static Comparator TrumpClubsOrHighCard = new Comparator<Card>() {
        @Override
        public int compare(Card a, Card b) {
            if (a == null && b == null)
                return 0;
            else if (a == null)
                return 1;
            else if (b == null)
                return -1;

                // Clubs come first, then cards by descending value
            if (a.Suit == Suit.Club && b.Suit != Suit.Club)
                return -1;
            else if (b.Suit == Suit.Club && a.Suit != Suit.Club)
                return 1;
            else
                return b.Value - a.Value;
        }
    };
    private static Comparator TrumpDiamondsOrHighCard = new Comparator<Card>() {
        @Override
        public int compare(Card a, Card b) {
            if (a == null && b == null)
                return 0;
            else if (a == null)
                return 1;
            else if (b == null)
                return -1;

                // Diamonds come first, then cards by descending value
            if (a.Suit == Suit.Diamond && b.Suit != Suit.Diamond)
                return -1;
            else if (b.Suit == Suit.Diamond && a.Suit != Suit.Diamond)
                return 1;
            else
                return b.Value - a.Value;
        }
    };
    /**
     * Orders by ascending Value with nulls last; suit is ignored.
     */
    private static Comparator LowValueComparator = new Comparator<Card>() {
        @Override
        public int compare(Card a, Card b) {
            if (a == null && b == null)
                return 0;
            else if (a == null)
                return 1;
            else if (b == null)
                return -1;

            return a.Value - b.Value;
        }
    };

    public Player(String playerName, boolean playerIsHuman, Skill mySkill, PlayerPosition myPosition) {
        name = playerName;
        isHuman = playerIsHuman;
        skill = mySkill;
        position = myPosition;
        orderUpDecisionIsPass = false;
        orderUpDecisionIsOrderUp = false;
        orderUpDecisionIsGoItAlone = false;
        orderUpDecisionIsGoUnder = false;
        chooseTrumpDecisionIsPass = false;
        chooseTrumpDecisionIsGoItAlone = false;
        // Heart is a placeholder suit until a trump decision is made.
        chooseTrumpDecisionSuit = Suit.Heart;
        currentRoundTricksTaken = 0;
        gameScore = 0;
    }
    /**
     * A human is prompted to decide. A computer decides in the background and reports through
     * OnPlayerFinishedChoosingToOrderUp on the main thread.
     */
    public void ChooseToOrderUp(final Game aGame, final MainActivity mainActivity, final int bidRound)
    {
        // Assign parent activity so player can callback
        this.mainActivity = mainActivity;
        // Settings are read on the calling thread and captured as finals for the background task.
        final boolean goUnderSetting = mainActivity.settingGoUnder;
        final int partnerStrategy = this.mainActivity.settingPartnerStrategy;


        // Track time taken in case AI is computing too fast for player to read prompts, i.e. pretend like AI is thinking
        final long minimumWaitTime = (bidRound == 1) ? 0 : 500;

        // Start background task to find best move
        if(isHuman) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                public void run() {
                    mainActivity.PromptPlayerToOrderUp();
                }
            }, minimumWaitTime);
        }
        else {
            // Called on the calling thread before the background work starts, so the activity can
            // show the thinking state first.
            mainActivity.OnPlayerIsThinkingAboutBid(this);
            final Player aPlayer = this;
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    long startTime = System.currentTimeMillis();
                    // Runs off the main thread and writes the decision into this player's fields.
                    // The main-thread callback then reads those fields.
                    aPlayer.FindOrderUpForGame(aGame, goUnderSetting, partnerStrategy);
                    long timeElapsed = System.currentTimeMillis() - startTime;

                    // Pads the decision to the minimum wait. Example: in a later bid round, 200 ms
                    // of work posts the callback after 300 ms more. In round 1 the minimum is 0,
                    // so this branch is never taken.
                    if(timeElapsed < minimumWaitTime) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                mainActivity.OnPlayerFinishedChoosingToOrderUp(aPlayer);
                            }
                        }, minimumWaitTime - timeElapsed);
                    }
                    else {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            public void run() {
                                mainActivity.OnPlayerFinishedChoosingToOrderUp(aPlayer);
                            }
                        });
                    }
                }
            });
        }
    }
    /**
     * Writes the decision only into the orderUpDecision fields, and exactly one of pass or
     * order-up ends true. A skill outside the three cases leaves the fields from the previous
     * call.
     */
    public void FindOrderUpForGame(Game aGame, boolean goUnderSetting, int partnerStrategy) {

        // Check bidder is eligible to Go Under
        if(aGame.CanPlayerGoUnder(this, goUnderSetting)) {
            // Going under is recorded as a pass plus the go-under flag. The go-under flag is
            // cleared in the else branch, so every path through this method sets it.
            orderUpDecisionIsPass = true;
            orderUpDecisionIsOrderUp = false;
            orderUpDecisionIsGoItAlone = false;
            orderUpDecisionIsGoUnder = true;
        }
        else {
            orderUpDecisionIsGoUnder = false;
            // Find best move given current state of the game
            RoundBidAnalysis bidAnalysis = GameSimulator.FindOrderUpBidForPlayer(aGame, this);

            // React to the bid analysis to make our best bid decision
            switch (skill) {
                case Easy:
                    if (bidAnalysis.orderUpProbabilityOfTakingAtLeastThree > 0.8) {
                        orderUpDecisionIsPass = false;
                        orderUpDecisionIsOrderUp = true;
                        orderUpDecisionIsGoItAlone = false;
                    } else {
                        orderUpDecisionIsPass = true;
                        orderUpDecisionIsOrderUp = false;
                        orderUpDecisionIsGoItAlone = false;
                    }
                    break;
                case Standard:
                    // Go alone when it is likely to take at least three tricks and keeps at least half the chance of taking all tricks
                    if (bidAnalysis.goItAloneProbabilityOfTakingAtLeastThree > 0.8 && bidAnalysis.goItAloneProbabilityOfTakingAllTricks > 0.05 && 2 * bidAnalysis.goItAloneProbabilityOfTakingAllTricks >= bidAnalysis.orderUpProbabilityOfTakingAllTricks) {
                        orderUpDecisionIsPass = false;
                        orderUpDecisionIsOrderUp = true;
                        orderUpDecisionIsGoItAlone = true;
                    } else if (bidAnalysis.orderUpProbabilityOfTakingAtLeastThree > 0.7) {
                        orderUpDecisionIsPass = false;
                        orderUpDecisionIsOrderUp = true;
                        orderUpDecisionIsGoItAlone = false;
                    } else {
                        orderUpDecisionIsPass = true;
                        orderUpDecisionIsOrderUp = false;
                        orderUpDecisionIsGoItAlone = false;
                    }
                    break;
                case Pro:

                    float orderUpProbability = 0.7f;
                    float goItAloneProbability = 0.8f;
                    // The North player adjusts its thresholds according to the partner strategy setting
                    if (this.position == PlayerPosition.North) {
                        switch (partnerStrategy) {
                            case 0:
                                orderUpProbability = 0.8f;
                                goItAloneProbability = 0.9f;
                                break;
                            case 1:
                                // Use standard thresholds
                                break;
                            case 2:
                                orderUpProbability = 0.6f;
                                //use standard threshold for go alone
                                break;
                            default:
                                // Use standard thresholds
                                break;
                        }
                    }

                    // Go alone when it is likely to take at least three tricks and keeps at least half the chance of taking all tricks
                    if (bidAnalysis.goItAloneProbabilityOfTakingAtLeastThree > goItAloneProbability && bidAnalysis.goItAloneProbabilityOfTakingAllTricks > 0.05 && 2 * bidAnalysis.goItAloneProbabilityOfTakingAllTricks >= bidAnalysis.orderUpProbabilityOfTakingAllTricks) {
                        orderUpDecisionIsPass = false;
                        orderUpDecisionIsOrderUp = true;
                        orderUpDecisionIsGoItAlone = true;
                    } else if (bidAnalysis.orderUpProbabilityOfTakingAtLeastThree > orderUpProbability) {
                        orderUpDecisionIsPass = false;
                        orderUpDecisionIsOrderUp = true;
                        orderUpDecisionIsGoItAlone = false;
                    } else {
                        orderUpDecisionIsPass = true;
                        orderUpDecisionIsOrderUp = false;
                        orderUpDecisionIsGoItAlone = false;
                    }
                    break;
            }
        }
    }
    public void ChooseTrump(final Game aGame, final MainActivity mainActivity, final int bidRound, final boolean stickTheDealer) {
        // Assign parent activity so player can callback
        this.mainActivity = mainActivity;
        final int partnerStrategy = this.mainActivity.settingPartnerStrategy;

        // Track time taken in case AI is computing too fast for player to read prompts, i.e. pretend like AI is thinking
        final long minimumWaitTime = (bidRound == 1) ? 0 : 500;

        // Start background task to find best move
        if(isHuman) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                public void run() {
                    mainActivity.PromptPlayerToChooseTrump();
                }
            }, minimumWaitTime);
        }
        else {
            mainActivity.OnPlayerIsThinkingAboutBid(this);
            final Player aPlayer = this;
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    long startTime = System.currentTimeMillis();
                    aPlayer.FindTrumpBidForGame(aGame, stickTheDealer, partnerStrategy);
                    long timeElapsed = System.currentTimeMillis() - startTime;

                    // Uses the same padding as the order-up decision: 500 ms after bid round 1,
                    // none in round 1.
                    if(timeElapsed < minimumWaitTime) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                mainActivity.OnPlayerFinishedChoosingTrump(aPlayer);
                            }
                        }, minimumWaitTime - timeElapsed);
                    }
                    else {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            public void run() {
                                mainActivity.OnPlayerFinishedChoosingTrump(aPlayer);
                            }
                        });
                    }

                }
            });
        }
    }
    public void FindTrumpBidForGame(Game aGame, boolean stickTheDealer, int partnerStrategy) {

        // Find best move given current state of the game
        RoundBidAnalysis bidAnalysis = GameSimulator.FindTrumpBidForPlayer(aGame, this);

        // Find the suit choice with highest probability of taking three or more tricks
        Suit bestChooseTrumpSuit = Suit.Heart;
        Suit bestTrumpSuitAloneBid = Suit.Heart;
        float chooseTrumpHighestProbabilityOfTakingAtLeastThree = 0.0f;
        float trumpSuitAloneHighestProbabilityOfTakingAtLeastThree = 0.0f;
        float goItAloneHighestProbabilityOfTakingAllTricks = 0.0f;
        float chooseTrumpHighestProbabilityOfTakingAllTricks = 0.0f;
        // Strict greater-than keeps the lowest suit index on ties. If every probability is 0, both
        // suits stay Heart and every figure stays 0, so a stuck dealer then names Heart.
        for (int i = 0; i < 4; i++) {
            if (bidAnalysis.chooseTrumpProbabilityOfTakingAtLeastThree[i] > chooseTrumpHighestProbabilityOfTakingAtLeastThree) {
                chooseTrumpHighestProbabilityOfTakingAtLeastThree = bidAnalysis.chooseTrumpProbabilityOfTakingAtLeastThree[i];
                // The all-tricks figure comes from the suit that wins the at-least-three
                // comparison, not from the highest all-tricks figure over all suits. The go alone
                // rules below compare these paired values.
                chooseTrumpHighestProbabilityOfTakingAllTricks = bidAnalysis.chooseTrumpProbabilityOfTakingAllTricks[i];
                bestChooseTrumpSuit = Suit.InitializeSuit(i);
            }

            if (bidAnalysis.trumpAloneProbabilityOfTakingAtLeastThree[i] > trumpSuitAloneHighestProbabilityOfTakingAtLeastThree) {
                trumpSuitAloneHighestProbabilityOfTakingAtLeastThree = bidAnalysis.trumpAloneProbabilityOfTakingAtLeastThree[i];
                goItAloneHighestProbabilityOfTakingAllTricks = bidAnalysis.trumpAloneProbabilityOfTakingAllTricks[i];
                bestTrumpSuitAloneBid = Suit.InitializeSuit(i);
            }
        }

        // React to the bid analysis to make our best bid decision
        switch (skill) {
            // Easy players never set the go alone flag in either bidding round.
            case Easy:
                // Easy players never go alone; a stuck dealer must name the best suit
                if (stickTheDealer && aGame.dealerIndex == this.position.IntValue()) {
                    chooseTrumpDecisionIsPass = false;
                    chooseTrumpDecisionIsGoItAlone = false;
                    chooseTrumpDecisionSuit = bestChooseTrumpSuit;
                } else if (chooseTrumpHighestProbabilityOfTakingAtLeastThree > 0.8) {
                    chooseTrumpDecisionIsPass = false;
                    chooseTrumpDecisionIsGoItAlone = false;
                    chooseTrumpDecisionSuit = bestChooseTrumpSuit;
                } else {
                    // A pass still sets Heart so the suit field is never left from an earlier
                    // decision; it carries no meaning when passing.
                    chooseTrumpDecisionIsPass = true;
                    chooseTrumpDecisionIsGoItAlone = false;
                    chooseTrumpDecisionSuit = Suit.Heart;
                }
                break;
            case Standard:
                if (stickTheDealer && aGame.dealerIndex == this.position.IntValue()) {
                    chooseTrumpDecisionIsPass = false;
                    if (trumpSuitAloneHighestProbabilityOfTakingAtLeastThree > 0.8 && goItAloneHighestProbabilityOfTakingAllTricks > 0.05 && 2 * goItAloneHighestProbabilityOfTakingAllTricks >= chooseTrumpHighestProbabilityOfTakingAllTricks) {
                        chooseTrumpDecisionIsGoItAlone = true;
                        chooseTrumpDecisionSuit = bestTrumpSuitAloneBid;
                    } else {
                        chooseTrumpDecisionIsGoItAlone = false;
                        chooseTrumpDecisionSuit = bestChooseTrumpSuit;
                    }

                }
                // Go alone when it is likely to take at least three tricks and keeps at least half the chance of taking all tricks compared to playing with a partner
                else if (trumpSuitAloneHighestProbabilityOfTakingAtLeastThree > 0.8 && goItAloneHighestProbabilityOfTakingAllTricks > 0.05 && 2 * goItAloneHighestProbabilityOfTakingAllTricks >= chooseTrumpHighestProbabilityOfTakingAllTricks) {
                    chooseTrumpDecisionIsPass = false;
                    chooseTrumpDecisionIsGoItAlone = true;
                    chooseTrumpDecisionSuit = bestTrumpSuitAloneBid;
                } else if (chooseTrumpHighestProbabilityOfTakingAtLeastThree > 0.7) {
                    chooseTrumpDecisionIsPass = false;
                    chooseTrumpDecisionIsGoItAlone = false;
                    chooseTrumpDecisionSuit = bestChooseTrumpSuit;
                } else {
                    chooseTrumpDecisionIsPass = true;
                    chooseTrumpDecisionIsGoItAlone = false;
                    chooseTrumpDecisionSuit = Suit.Heart;
                }
                break;
            case Pro:
                float trumpProbability = 0.7f;
                float aloneProbability = 0.8f;
                // The North player adjusts its thresholds according to the partner strategy setting
                if (this.position == PlayerPosition.North) {
                    switch (partnerStrategy) {
                        case 0:
                            trumpProbability = 0.8f;
                            aloneProbability = 0.9f;
                            break;
                        case 1:
                            // Use standard thresholds
                            break;
                        case 2:
                            trumpProbability = 0.6f;
                            //use standard threshold for go alone
                            break;
                        default:
                            // Use standard thresholds
                            break;
                    }
                }

                // A stuck dealer must choose a suit; go alone only if the go alone thresholds are met
                if (stickTheDealer && aGame.dealerIndex == this.position.IntValue()) {
                    chooseTrumpDecisionIsPass = false;
                    if (trumpSuitAloneHighestProbabilityOfTakingAtLeastThree > aloneProbability && goItAloneHighestProbabilityOfTakingAllTricks > 0.05 && 2 * goItAloneHighestProbabilityOfTakingAllTricks >= chooseTrumpHighestProbabilityOfTakingAllTricks) {
                        chooseTrumpDecisionIsGoItAlone = true;
                        chooseTrumpDecisionSuit = bestTrumpSuitAloneBid;
                    } else {
                        chooseTrumpDecisionIsGoItAlone = false;
                        chooseTrumpDecisionSuit = bestChooseTrumpSuit;
                    }
                }
                // Go alone when it is likely to take at least three tricks and keeps at least half the chance of taking all tricks compared to playing with a partner
                else if (trumpSuitAloneHighestProbabilityOfTakingAtLeastThree > aloneProbability && goItAloneHighestProbabilityOfTakingAllTricks > 0.05 && 2 * goItAloneHighestProbabilityOfTakingAllTricks >= chooseTrumpHighestProbabilityOfTakingAllTricks) {
                    chooseTrumpDecisionIsPass = false;
                    chooseTrumpDecisionIsGoItAlone = true;
                    chooseTrumpDecisionSuit = bestTrumpSuitAloneBid;
                } else if (chooseTrumpHighestProbabilityOfTakingAtLeastThree > trumpProbability) {
                    chooseTrumpDecisionIsPass = false;
                    chooseTrumpDecisionIsGoItAlone = false;
                    chooseTrumpDecisionSuit = bestChooseTrumpSuit;
                } else {
                    chooseTrumpDecisionIsPass = true;
                    chooseTrumpDecisionIsGoItAlone = false;
                    chooseTrumpDecisionSuit = Suit.Heart;
                }
                break;
        }
    }
    /**
     * The discard uses a fixed 300 ms for both humans and computers, and does not report a
     * thinking state.
     */
    public void ChooseDiscard(final Game aGame, final MainActivity mainActivity) {
        // Assign parent activity so player can callback
        this.mainActivity = mainActivity;

        // Start background task to find best move
        if(isHuman) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                public void run() {
                    mainActivity.PromptPlayerToChooseDiscard();
                }
            }, 300);
        }
        else {
            final Player aPlayer = this;
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    long startTime = System.currentTimeMillis();
                    // discardCard is written on the background thread before the result is posted.
                    // The main thread then reads it in OnPlayerFinishedChoosingDiscard.
                    aPlayer.discardCard = aPlayer.FindBestDiscard(aGame);
                    long timeElapsed = System.currentTimeMillis() - startTime;

                    // Pads the computer's discard to at least 300 ms. Example: 120 ms of work
                    // waits 180 ms more.
                    if (timeElapsed < 300) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                mainActivity.OnPlayerFinishedChoosingDiscard(aPlayer);
                            }
                        }, 300 - timeElapsed);
                    } else {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            public void run() {
                                mainActivity.OnPlayerFinishedChoosingDiscard(aPlayer);
                            }
                        });
                    }
                }
            });
        }
    }
    /**
     * Returns a card from this hand without removing it. The hand must hold at least one card.
     */
    public Card FindBestDiscard(Game aGame) {
        // Discard a low card, preferring one that voids a non-trump suit
        // Collect non-trump suits held as a single card (other than a card numbered 1) as candidates to void
        ArrayList<Card> suitToEliminateCandidates = new ArrayList<Card>();
        for(int i = 0; i < 4; i++)
        {
            Suit aSuit = Suit.InitializeSuit(i);
            if(aSuit == aGame.trumpSuit)
                continue;

            int numSuitCards = 0;
            Card minSuitCard = null;
            for(Card aCard : cards) {
                if (aCard.Suit == aSuit) {
                    if (minSuitCard == null || aCard.Value < minSuitCard.Value)
                        minSuitCard = aCard;

                    numSuitCards++;
                }
            }

            // A suit qualifies only if exactly one card of it is held and that card is not
            // numbered 1. Discarding it leaves this hand void in that suit.
            if(numSuitCards == 1 && minSuitCard.Number != 1)
                suitToEliminateCandidates.add(minSuitCard);
        }

        if(suitToEliminateCandidates.size() > 0)
        {
            Card card = suitToEliminateCandidates.get(0);
            // Picks the candidate with the lowest Value; ties keep the candidate from the lowest
            // suit index.
            for(int i = 1; i < suitToEliminateCandidates.size(); i++)
            {
                Card aCard = suitToEliminateCandidates.get(i);
                if(aCard.Value < card.Value)
                    card = aCard;
            }
            return card;
        }

        // Otherwise discard the lowest non-trump card, or the lowest trump if all cards are trump
        Card discardCard = cards.get(0);
        for(Card aCard : cards) {
            // Any non-trump card replaces a trump pick, so trump is discarded only when the whole
            // hand is trump.
            if( discardCard.Suit == aGame.trumpSuit ) {
                if( aCard.Suit != aGame.trumpSuit || aCard.Value < discardCard.Value )
                    discardCard = aCard;
            }
            else {
                if( aCard.Suit != aGame.trumpSuit && aCard.Value < discardCard.Value )
                    discardCard = aCard;
            }
        }

        return discardCard;
    }
    public void ChoosePlayCard(final Game aGame, final MainActivity parentActivity) {

        // Start background task to find best move
        if(isHuman) {
            // A human is prompted directly on the calling thread, with none of the delay used for
            // bids and discards.
            parentActivity.PromptPlayerToPlayCard();
        }
        else {
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    // A fresh list is passed on every call, so the in-place sorting touches no
                    // shared state.
                    final Card playCard = Player.FindBestPlayingCard(aGame, skill, new ArrayList<Card>());
                    Handler handler = new Handler(Looper.getMainLooper());
                    // The result is posted to the main looper so the activity callback runs on the
                    // UI thread.
                    handler.post(new Runnable() {
                        public void run() {
                            parentActivity.OnPlayerChosePlayCard(playCard);
                        }
                    });
                }
            });
        }
    }
    /**
     * Picks the card to play for whoever's turn it is in aGame. The given list is filled with
     * legal moves and may be sorted in place; the hand itself is not changed.
     */
    public static Card FindBestPlayingCard(Game aGame, Skill aSkill, ArrayList<Card> legalMoves) {

        // This is the seat whose turn it is. Its position is used to skip its own hand and to
        // decide which seats are its partner.
        Player currentPlayer = aGame.players.get(aGame.turnIndex % 4);
        aGame.GetLegalCardsForCurrentPlayerTurn(legalMoves);

        switch(aSkill)
        {
            default:
                Log.e("Euchre Card Classic","Exception! Computer player did not find a best card to play");
                // Every branch that returns legalMoves.get(0) requires at least one legal move.
                return currentPlayer.cards.get(0);
            case Easy: {
                return legalMoves.get(0);
            }
            case Standard:
            case Pro: {
                // 1st. Fill the list with the legal moves for the current player
                aGame.GetLegalCardsForCurrentPlayerTurn(legalMoves);

                // 2nd. Add some randomness to make plays less predictable at standard skill level.
                if (Skill.Standard == aSkill && random.nextFloat() < 0.333) {
                    return legalMoves.get(random.nextInt(legalMoves.size()));
                }

                // 3rd. Determine best move among the legal moves
                if (aGame.trickCards.size() == 0) {
                    // Leading the trick: lead a non-trump card numbered 1 if there is one
                    for (Card card : legalMoves) {
                        // This returns before any sort, so the first such card in legal-move order
                        // wins. A card numbered 1 of the trump suit is never led by this rule.
                        if (card.Number == 1 && card.Suit != aGame.trumpSuit) {
                            return card;
                        }
                    }

                    // Sort trump first, then by descending value
                    switch (aGame.trumpSuit) {
                        case Heart:
                            Collections.sort(legalMoves, TrumpHeartsOrHighCard);
                            break;
                        case Spade:
                            Collections.sort(legalMoves, TrumpSpadeOrHighCard);
                            break;
                        case Diamond:
                            Collections.sort(legalMoves, TrumpDiamondsOrHighCard);
                            break;
                        case Club:
                            Collections.sort(legalMoves, TrumpClubsOrHighCard);
                            break;
                        default:
                            break;
                    }

                    // Lead the highest trump if no other hand and no kitty card holds a higher trump
                    Card highestCard = legalMoves.get(0);
                    if (highestCard.Suit == aGame.trumpSuit) {
                        boolean otherPlayersHaveMoreTrump = false;

                        // Loop to look for trump in other player's hand
                        for (int i = 0; i < 4; i++) {
                            if (i == currentPlayer.position.IntValue())
                            {
                                continue;
                            }

                            Player aPlayer = aGame.players.get(i);

                            // Look for trump in other player hand
                            for (Card aCard : aPlayer.cards) {

                                if (aCard.Suit == aGame.trumpSuit && aCard.Value > highestCard.Value) {
                                    otherPlayersHaveMoreTrump = true;
                                    break;
                                }
                            }

                            if (otherPlayersHaveMoreTrump) {
                                break;
                            }
                        }

                        // Look for trump in the kitty cards
                        for (Card aCard : aGame.kittyCards) {
                            if (aCard.Suit == aGame.trumpSuit && aCard.Value > highestCard.Value) {
                                otherPlayersHaveMoreTrump = true;
                                break;
                            }
                        }

                        // If no one else holds higher trump, then play highest trump
                        if (!otherPlayersHaveMoreTrump) {
                            return highestCard;
                        }
                    }

                    // Otherwise lead the last card in sort order
                    return legalMoves.get(legalMoves.size() - 1);
                } else {
                    // Cards have already been played in this trick
                    Card winnerCard = aGame.trickCards.get(0);
                    // The lead card starts as the trick winner; trickCards.get(0) is the card
                    // played from leadIndex.
                    Card myCard = legalMoves.get(0);

                    // Legal moves follow the lead suit
                    if (myCard.Suit == winnerCard.Suit) {
                        Collections.sort(legalMoves, LowValueComparator);

                        // Find winner of this trick
                        int trickWinnerIndex = aGame.leadIndex;
                        int playerAheadIndex = 1;
                        // Works out each trick card's seat as leadIndex plus an offset, stepping
                        // past the partner who sits out in a go alone hand. Example: with
                        // leadIndex 3 and skipped seat 0, the card at i = 1 would have offset 1
                        // (seat 0), so the offset becomes 2 and the card is credited to seat 1.
                        for (int i = 1; i < aGame.trickCards.size(); i++) {
                            // Skip the partner sitting out in a go alone hand
                            if (aGame.isGoingAlone && aGame.goingAloneSkippedPlayerIndex == (aGame.leadIndex + playerAheadIndex) % 4)
                                playerAheadIndex++;

                            Card aCard = aGame.trickCards.get(i);
                            // If current card is leading suit and has higher value or if suit is trump, then current card is winner
                            if ((aCard.Suit == winnerCard.Suit && aCard.Value > winnerCard.Value) || (aCard.Suit == aGame.trumpSuit && winnerCard.Suit != aGame.trumpSuit)) {
                                winnerCard = aCard;
                                trickWinnerIndex = (aGame.leadIndex + playerAheadIndex) % 4;
                            }
                            playerAheadIndex++;
                        }

                        // Check whether any legal card can beat the current winner
                        boolean cantWinTrick = true;
                        for (Card aCard : legalMoves) {
                            if ((aCard.Suit == winnerCard.Suit && aCard.Value > winnerCard.Value) || (aCard.Suit == aGame.trumpSuit && winnerCard.Suit != aGame.trumpSuit)) {
                                cantWinTrick = false;
                                break;
                            }
                        }

                        if (cantWinTrick) {
                            return legalMoves.get(0);
                        }

                        // If the partner is winning, play the lowest card, unless fewer than three cards are played and the winning card is trump, then play the highest
                        if (((currentPlayer.position == PlayerPosition.North || currentPlayer.position == PlayerPosition.South) && (trickWinnerIndex == PlayerPosition.North.IntValue() || trickWinnerIndex == PlayerPosition.South.IntValue())) || ((currentPlayer.position == PlayerPosition.East || currentPlayer.position == PlayerPosition.West) && (trickWinnerIndex == PlayerPosition.East.IntValue() || trickWinnerIndex == PlayerPosition.West.IntValue()))) {
                            // After the ascending sort the last card is the highest. So when the
                            // partner is winning with trump and the trick does not hold exactly
                            // three cards, this plays the highest card rather than the lowest.
                            if (aGame.trickCards.size() != 3 && winnerCard.Suit == aGame.trumpSuit) {
                                return legalMoves.get(legalMoves.size() - 1);
                            }
                            return legalMoves.get(0);
                        }

                        // If other players still play after this one, play the highest card, otherwise play the lowest card that wins

                        if ((aGame.isGoingAlone && aGame.trickCards.size() < 2) || (!aGame.isGoingAlone && aGame.trickCards.size() < 3))
                            return legalMoves.get(legalMoves.size() - 1);
                        else {
                            // Loop through your cards and play first one that wins, otherwise play lowest card
                            for (int i = 0; i < legalMoves.size(); i++) {
                                // Reaching this loop means some legal card beats the winner. These
                                // cards share the lead suit, and a trump winner on a non-trump
                                // lead would already have set cantWinTrick, so the winner is of
                                // the lead suit and comparing Value is enough. The ascending sort
                                // makes the first match the lowest winning card.
                                Card aCard = legalMoves.get(i);
                                if (aCard.Value > winnerCard.Value) {
                                    return aCard;
                                }
                            }
                            return legalMoves.get(0);
                        }
                    } else // Legal moves do not follow the lead suit
                    {
                        switch (aGame.trumpSuit) {
                            case Heart:
                                Collections.sort(legalMoves, TrumpHeartsOrHighCard);
                                break;
                            case Spade:
                                Collections.sort(legalMoves, TrumpSpadeOrHighCard);
                                break;
                            case Diamond:
                                Collections.sort(legalMoves, TrumpDiamondsOrHighCard);
                                break;
                            case Club:
                                Collections.sort(legalMoves, TrumpClubsOrHighCard);
                                break;
                        }

                        // Find winner of this trick
                        int trickWinnerIndex = aGame.leadIndex;
                        int playerAheadIndex = 1;
                        // Uses the same seat offset rule as the follow-suit branch: the
                        // sitting-out partner's seat is stepped past before each card is credited.
                        for (int i = 1; i < aGame.trickCards.size(); i++) {
                            // Skip the partner sitting out in a go alone hand
                            if (aGame.isGoingAlone && aGame.goingAloneSkippedPlayerIndex == (aGame.leadIndex + playerAheadIndex) % 4)
                                playerAheadIndex++;

                            Card aCard = aGame.trickCards.get(i);
                            // If current card is leading suit and has higher value or if suit is trump, then current card is winner
                            if ((aCard.Suit == winnerCard.Suit && aCard.Value > winnerCard.Value) || (aCard.Suit == aGame.trumpSuit && winnerCard.Suit != aGame.trumpSuit)) {
                                winnerCard = aCard;
                                trickWinnerIndex = (aGame.leadIndex + playerAheadIndex) % 4;
                            }
                            playerAheadIndex++;
                        }

                        // If the partner is winning the trick, play the last card in sort order
                        if (((currentPlayer.position == PlayerPosition.North || currentPlayer.position == PlayerPosition.South) && (trickWinnerIndex == PlayerPosition.North.IntValue() || trickWinnerIndex == PlayerPosition.South.IntValue())) || ((currentPlayer.position == PlayerPosition.East || currentPlayer.position == PlayerPosition.West) && (trickWinnerIndex == PlayerPosition.East.IntValue() || trickWinnerIndex == PlayerPosition.West.IntValue()))) {
                            return legalMoves.get(legalMoves.size() - 1);
                        }

                        // Try to play lowest card that can win
                        for (int i = legalMoves.size() - 1; i >= 0; i--) {
                            Card aCard = legalMoves.get(i);
                            if ((aCard.Suit == winnerCard.Suit && aCard.Value > winnerCard.Value) || (aCard.Suit == aGame.trumpSuit && winnerCard.Suit != aGame.trumpSuit)) {
                                return aCard;
                            }
                        }

                        // No card can win, so this throws the last card in sort order: the lowest
                        // non-trump, or the lowest trump if only trump is held.
                        return legalMoves.get(legalMoves.size() - 1);
                    }
                }
            }
        }
    }
}

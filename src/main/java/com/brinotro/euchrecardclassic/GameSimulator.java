package com.brinotro.euchrecardclassic;

import android.util.Log;

import java.util.ArrayList;

/**
 * Estimates a bid by simulation: the player's hand and the up card stay fixed, the other cards are
 * dealt at random, and every hand is played out with Skill.Pro choices in all four seats.
 */
public class GameSimulator 
{
    /**
     * Runs 1000 simulations per scenario on a new thread and returns that thread. Interruption is
     * checked only in the partnered order-up pass. Progress reaches the view through post().
     */
    public static Thread AsyncFindBidForPlayer(final Game game, final Player player, final boolean OrderUp, final boolean Trump, final RoundSimulationsView roundSimulationsView)
    {
        Thread t = new Thread(new Runnable() {
            public void run() {
                RunSimulations(game, player, OrderUp, Trump, 1000, roundSimulationsView);
            }
        });
        t.start();
        return t;
    }

    /**
     * Runs on the caller's thread with no view, and covers only the order-up scenarios, partnered
     * and alone.
     */
    public static RoundBidAnalysis FindOrderUpBidForPlayer(Game game, Player player)
    {
        return RunSimulations(game, player, true, false, 1000, null);
    }

    /**
     * Runs on the caller's thread with no view, and covers the three suits other than the up
     * card's, partnered and alone.
     */
    public static RoundBidAnalysis FindTrumpBidForPlayer(Game game, Player player)
    {
        return RunSimulations(game, player, false, true, 1000, null);
    }

    /**
     * OrderUp and Trump may both be true; the two blocks then run in turn over the same local game
     * and deck. Every result starts at zero, so a scenario that never runs reads as zero counts
     * and zero probabilities.
     */
    public static RoundBidAnalysis RunSimulations(final Game game, final Player player, final boolean OrderUp, final boolean Trump, int numSims, final RoundSimulationsView roundSimulationsView)
    {
        final RoundBidAnalysis roundBidAnalysis = new RoundBidAnalysis();
        roundBidAnalysis.orderUpSimulationsCount = 0;
        roundBidAnalysis.orderUpProbabilityOfTakingAtLeastThree = 0.0f;
        roundBidAnalysis.orderUpProbabilityOfTakingAllTricks = 0.0f;
        roundBidAnalysis.goItAloneSimulationsCount = 0;
        roundBidAnalysis.goItAloneProbabilityOfTakingAtLeastThree = 0.0f;
        roundBidAnalysis.goItAloneProbabilityOfTakingAllTricks = 0.0f;
        // Six slots because a hand has five tricks, so the declaring side takes 0 to 5.
        for (int n = 0; n < 6; n++)
        {
            roundBidAnalysis.orderUpTrickCountHistogram[n] = 0;
            roundBidAnalysis.goItAloneTrickCountHistogram[n] = 0;
        }
        // Per-suit arrays are indexed by the number passed to Suit.InitializeSuit. The up card's
        // suit is never simulated as trump, so its entries keep their zeros.
        for (int s = 0; s < 4; s++)
        {
            roundBidAnalysis.chooseTrumpSimulationsCount[s] = 0;
            roundBidAnalysis.chooseTrumpProbabilityOfTakingAtLeastThree[s] = 0.0f;
            roundBidAnalysis.chooseTrumpProbabilityOfTakingAllTricks[s] = 0.0f;
            for (int n = 0; n < 6; n++) roundBidAnalysis.chooseTrumpTrickCountHistograms[s][n] = 0;
            roundBidAnalysis.trumpAloneSimulationsCount[s] = 0;
            roundBidAnalysis.trumpAloneProbabilityOfTakingAtLeastThree[s] = 0.0f;
            roundBidAnalysis.trumpAloneProbabilityOfTakingAllTricks[s] = 0.0f;
            for (int n = 0; n < 6; n++) roundBidAnalysis.trumpAloneTrickCountHistograms[s][n] = 0;
        }

        try
        {
            // construct a local Game with the given Game's winning score
            Game agame = new Game(Skill.Standard, game.winningScore);

            // find and cache the player from our local game
            Player aplayer = agame.players.get(player.position.IntValue());

            // Scratch list handed to every FindBestPlayingCard call and reused for each card
            // played.
            ArrayList<Card> legalCards = new ArrayList<Card>(5);
            // Reused for every GetTrickResult call; only trickTaker is read from it.
            TrickResult trickResult = new TrickResult();

            // store what we know about our own hand, removing it from the deck
            ArrayList<Card> ownCards = new ArrayList<Card>(player.cards.size());
            // The player's own cards and the up card leave the deck before any dealing, so a
            // random deal never gives them to another seat.
            CardDeck carddeck = new CardDeck();
            for (int i = 0; i < player.cards.size(); i++)
            {
                Card card = player.cards.get(i);
                ownCards.add(carddeck.RemoveCardID(card.CardID));
            }

            // remove what we know is the up card from the deck
            agame.upCard = carddeck.RemoveCardID(game.upCard.CardID);

            // Every simulation calls Restore() to return here, so each deal starts from the same
            // deck with the known cards already out.
            carddeck.Bookmark();

            if (OrderUp)
            {
                // trump suit is the up card's suit, dealer and declarer are known.

                agame.dealerIndex = game.dealerIndex;// local player dealer/declarer status matches actual game
                // The declarer is always the simulating player's seat, whoever the dealer is.
                agame.declarerIndex = aplayer.position.IntValue();
                // This is the order-up bid, so trump is the up card's suit.
                agame.trumpSuit = agame.upCard.Suit;
                agame.isGoingAlone = false;

                // Run hands through given number of times
                carddeck.AssignCardValuesForTrumpSuit(agame.trumpSuit);

                // Make up as many hands as we are running simulations
                for (int k = 0; k < numSims; k++)
                {
                    // Thread.interrupted() also clears the flag. Returning here gives the counts
                    // gathered so far, with probabilities as the last progress update left them.
                    if (Thread.interrupted()) return roundBidAnalysis;

                    // The same local players serve every simulation, so hands and trick counts
                    // must be cleared first.
                    for (int i = 0; i < 4; i++)
                    {
                        Player p = agame.players.get(i);
                        p.currentRoundTricksTaken = 0;
                        p.cards.clear();
                    }
                    agame.trickCards.clear();
                    agame.kittyCards.clear();

                    // reset game data for this hand, lead on left of dealer
                    agame.leadIndex = (agame.dealerIndex + 1) % 4;
                    agame.turnIndex = agame.leadIndex;

                    // restore to our bookmark
                    carddeck.Restore();

                    // populate our cards from what we've taken out of the deck
                    for (Card ownCard : ownCards) aplayer.cards.add(ownCard);

                    // randomly populate all player hands from the cards remaining in the deck
                    for (int i = 0; i < 4; i++)
                    {
                        Player p = agame.players.get(i);
                        // aplayer already holds its own cards, so it draws only the shortfall. If
                        // the deck holds 24 cards, five own cards plus the up card leave 18: 15
                        // for the other three hands and 3 for the kitty.
                        while (p.cards.size() != 5)
                        {
                            Card drawnCard = carddeck.DrawCard();
                            p.cards.add(drawnCard);
                        }
                    }

                    // draw what's left into the kitty (3 cards)
                    for (int i = 0; i < 3; i++)
                    {
                        Card kittyCard = carddeck.DrawCard();
                        agame.kittyCards.add(kittyCard);
                    }

                    // dealer gets the up card
                    Player d = agame.players.get(agame.dealerIndex);
                    // The dealer may be the simulating player. Either way this hand reaches six
                    // cards here, and the discard brings it back to five.
                    d.cards.add(agame.upCard);

                    // dealer automates discard
                    Card cardToDiscard = d.FindBestDiscard(agame);
                    d.cards.remove(cardToDiscard);

                    // begin playing the hand, one trick at a time
                    while (aplayer.cards.size() > 0)
                    {
                        // clear out the cards from the last trick
                        agame.trickCards.clear();
                        // Four cards per partnered trick. The outer loop ends when the simulating
                        // player's hand is empty, which is after five tricks since every seat
                        // holds five.
                        while (agame.trickCards.size() < 4)
                        {
                            // have each player choose the card from their hand which will be the best play
                            Card bestcard = Player.FindBestPlayingCard(agame, Skill.Pro, legalCards);
                            agame.PlayCard(bestcard);
                        }

                        // add the winning trick-taker and enforce lead of trick winner
                        agame.GetTrickResult(trickResult);
                        trickResult.trickTaker.currentRoundTricksTaken++;
                        // The trick winner leads the next trick.
                        agame.leadIndex = trickResult.trickTaker.position.IntValue();
                        agame.turnIndex = agame.leadIndex;
                    }

                    // determine number of tricks taken by the declarer's team for the hand
                    int declaringSideTricks = aplayer.currentRoundTricksTaken + agame.players.get((aplayer.position.IntValue() + 2) % 4).currentRoundTricksTaken;

                    // insert results for this single hand into the simulation histogram
                    roundBidAnalysis.orderUpSimulationsCount++;
                    // This is the declaring side's total: the player's seat plus the
                    // partner two seats on, for example seat 1 and seat 3. It runs from 0 to 5, a
                    // valid histogram index.
                    roundBidAnalysis.orderUpTrickCountHistogram[declaringSideTricks]++;

                    // if the view is valid, then update our report every 10 hands after the first 100
                    if (roundSimulationsView != null && k > 100 && (k % 10) == 0)
                    {
                        // calculate probability of taking at least 3 tricks
                        int threeOrMore = 0;
                        // With k above 100 and a multiple of 10, progress posts at k = 110, 120,
                        // up to 990 when there are 1000 simulations.
                        for (int n = 3; n < 6; n++) threeOrMore += roundBidAnalysis.orderUpTrickCountHistogram[n];
                        // For example, 620 hands of three or more tricks out of 800 counted gives
                        // 0.775.
                        roundBidAnalysis.orderUpProbabilityOfTakingAtLeastThree = (float)threeOrMore / (float)roundBidAnalysis.orderUpSimulationsCount;
                        roundBidAnalysis.orderUpProbabilityOfTakingAllTricks = (float)roundBidAnalysis.orderUpTrickCountHistogram[5] / (float)roundBidAnalysis.orderUpSimulationsCount;

                        // update the view to reflect the new data
                        roundSimulationsView.post(new Runnable() {
                            public void run() {
                                // Runs on the view's thread and reads the shared analysis object
                                // as it stands then, which may already include later simulations.
                                roundSimulationsView.UpdateAllText(roundBidAnalysis);
                            }
                        });
                    }
                }

                // final update to report
                int threeOrMore = 0;
                for (int n = 3; n < 6; n++) threeOrMore += roundBidAnalysis.orderUpTrickCountHistogram[n];
                // With numSims of 0 the count stays 0, and float division then gives NaN instead
                // of throwing.
                roundBidAnalysis.orderUpProbabilityOfTakingAtLeastThree = (float)threeOrMore / (float)roundBidAnalysis.orderUpSimulationsCount;
                roundBidAnalysis.orderUpProbabilityOfTakingAllTricks = (float)roundBidAnalysis.orderUpTrickCountHistogram[5] / (float)roundBidAnalysis.orderUpSimulationsCount;
                if (roundSimulationsView != null)
                {
                    // update the view to reflect the final data
                    roundSimulationsView.post(new Runnable() {
                        public void run() {
                            roundSimulationsView.UpdateAllText(roundBidAnalysis);
                        }
                    });
                }

                // now do the same simulation but with declarer playing alone against two opponents
                {
                    // trump suit is the up card's suit, dealer and declarer are known.

                    agame.dealerIndex = game.dealerIndex;// local player dealer/declarer status matches actual game
                    agame.declarerIndex = aplayer.position.IntValue();
                    agame.trumpSuit = agame.upCard.Suit;
                    // The alone scenario reuses the same bookmark and known cards; only the
                    // partner is left out.
                    agame.isGoingAlone = true;
                    // The partner sits two seats on and plays no cards. For example, declarer 3
                    // leaves out seat 1.
                    agame.goingAloneSkippedPlayerIndex = (agame.declarerIndex + 2) % 4;

                    // Run hands through given number of times
                    carddeck.AssignCardValuesForTrumpSuit(agame.trumpSuit);

                    // Make up as many hands as we are running simulations
                    for (int k = 0; k < numSims; k++)
                    {
                        for (int i = 0; i < 4; i++)
                        {
                            Player p = agame.players.get(i);
                            p.currentRoundTricksTaken = 0;
                            p.cards.clear();
                        }
                        agame.kittyCards.clear();
                        agame.trickCards.clear();

                        // reset game data for this hand, lead on left of dealer, skipping the declarer's partner
                        agame.leadIndex = (agame.dealerIndex + 1) % 4;
                        // The left-out partner cannot lead. For example, dealer 0 and declarer 3
                        // put the lead on seat 1, the partner, so seat 2 leads instead.
                        if (agame.isGoingAlone && (agame.leadIndex == agame.goingAloneSkippedPlayerIndex)) agame.leadIndex = (agame.leadIndex + 1) % 4;
                        agame.turnIndex = agame.leadIndex;

                        // restore to our bookmark
                        carddeck.Restore();

                        // populate our cards from what we've taken out of the deck
                        for (Card ownCard : ownCards) aplayer.cards.add(ownCard);

                        // randomly populate all player hands from the cards remaining in the deck
                        for (int i = 0; i < 4; i++)
                        {
                            Player p = agame.players.get(i);
                            while (p.cards.size() != 5)
                            {
                                Card drawnCard = carddeck.DrawCard();
                                p.cards.add(drawnCard);
                            }
                        }

                        // draw what's left into the kitty (3 cards)
                        for (int i = 0; i < 3; i++)
                        {
                            Card kittyCard = carddeck.DrawCard();
                            agame.kittyCards.add(kittyCard);
                        }

                        // dealer gets the up card
                        Player d = agame.players.get(agame.dealerIndex);
                        d.cards.add(agame.upCard);

                        // dealer automates discard
                        Card cardToDiscard = d.FindBestDiscard(agame);
                        d.cards.remove(cardToDiscard);

                        // begin playing the hand, one trick at a time
                        while (aplayer.cards.size() > 0)
                        {
                            // clear out the cards from the last trick
                            agame.trickCards.clear();
                            // Three cards per trick, since the partner plays none.
                            while (agame.trickCards.size() < 3)
                            {
                                // have each player choose the card from their hand which will be the best play
                                Card bestcard = Player.FindBestPlayingCard(agame, Skill.Pro, legalCards);
                                agame.PlayCard(bestcard);
                            }

                            // add the winning trick-taker and enforce lead of trick winner
                            agame.GetTrickResult(trickResult);
                            trickResult.trickTaker.currentRoundTricksTaken++;
                            agame.leadIndex = trickResult.trickTaker.position.IntValue();
                            agame.turnIndex = agame.leadIndex;
                        }

                        // determine number of tricks taken by the declarer's team for the hand
                        int declaringSideTricks = aplayer.currentRoundTricksTaken + agame.players.get((aplayer.position.IntValue() + 2) % 4).currentRoundTricksTaken;

                        // insert results for this single hand into the simulation histogram
                        roundBidAnalysis.goItAloneSimulationsCount++;
                        roundBidAnalysis.goItAloneTrickCountHistogram[declaringSideTricks]++;

                        // if the view is valid, then update our report every 10 hands after the first 100
                        if (roundSimulationsView != null && k > 100 && (k % 10) == 0)
                        {
                            // calculate probability of taking at least 3 tricks
                            threeOrMore = 0;
                            for (int n = 3; n < 6; n++) threeOrMore += roundBidAnalysis.goItAloneTrickCountHistogram[n];
                            roundBidAnalysis.goItAloneProbabilityOfTakingAtLeastThree = (float)threeOrMore / (float)roundBidAnalysis.goItAloneSimulationsCount;
                            roundBidAnalysis.goItAloneProbabilityOfTakingAllTricks = (float)roundBidAnalysis.goItAloneTrickCountHistogram[5] / (float)roundBidAnalysis.goItAloneSimulationsCount;
                            // update the view to reflect the new data
                            roundSimulationsView.post(new Runnable() {
                                public void run() {
                                    roundSimulationsView.UpdateAllText(roundBidAnalysis);
                                }
                            });
                        }
                    }

                    // final update to report
                    threeOrMore = 0;
                    for (int n = 3; n < 6; n++) threeOrMore += roundBidAnalysis.goItAloneTrickCountHistogram[n];
                    roundBidAnalysis.goItAloneProbabilityOfTakingAtLeastThree = (float)threeOrMore / (float)roundBidAnalysis.goItAloneSimulationsCount;
                    roundBidAnalysis.goItAloneProbabilityOfTakingAllTricks = (float)roundBidAnalysis.goItAloneTrickCountHistogram[5] / (float)roundBidAnalysis.goItAloneSimulationsCount;
                    if (roundSimulationsView != null)
                    {
                        // update the view to reflect the final data
                        roundSimulationsView.post(new Runnable() {
                            public void run() {
                                roundSimulationsView.UpdateAllText(roundBidAnalysis);
                            }
                        });
                    }
                }
            }

            // When both flags are set, this block runs after the order-up block has finished.
            if (Trump)
            {
                for (int i = 0; i < 4; i++)
                {
                    // every suit other than the up card's suit gets simulated as trump
                    Suit s = Suit.InitializeSuit(i);
                    // Once the up card is turned down its suit cannot be named, so only the other
                    // three suits are tried.
                    if (s == game.upCard.Suit) continue;

                    // reset game data
                    agame.dealerIndex = game.dealerIndex;// local player dealer/declarer status matches actual game
                    agame.declarerIndex = aplayer.position.IntValue();
                    agame.trumpSuit = s;
                    // Card values depend on trump, so they are assigned again for each suit before
                    // any dealing for that suit.
                    agame.isGoingAlone = false;

                    // Run hands through given number of times
                    carddeck.AssignCardValuesForTrumpSuit(agame.trumpSuit);

                    // Make up as many hands as we are running simulations
                    for (int k = 0; k < numSims; k++)
                    {
                        for (int j = 0; j < 4; j++)
                        {
                            Player p = agame.players.get(j);
                            p.currentRoundTricksTaken = 0;
                            p.cards.clear();
                        }
                        agame.kittyCards.clear();
                        agame.trickCards.clear();

                        // No pickup here: the up card stays out of every hand and out of the
                        // kitty, and the dealer makes no discard.
                        agame.leadIndex = (agame.dealerIndex + 1) % 4;
                        agame.turnIndex = agame.leadIndex;

                        // restore to our bookmark
                        carddeck.Restore();

                        // populate our cards from what we've taken out of the deck
                        for (Card ownCard : ownCards) aplayer.cards.add(ownCard);

                        // randomly populate all player hands from the cards remaining in the deck
                        for (int j = 0; j < 4; j++)
                        {
                            Player p = agame.players.get(j);
                            while (p.cards.size() != 5)
                            {
                                Card drawnCard = carddeck.DrawCard();
                                p.cards.add(drawnCard);
                            }
                        }

                        // draw what's left into the kitty (3 cards)
                        for (int j = 0; j < 3; j++)
                        {
                            Card kittyCard = carddeck.DrawCard();
                            agame.kittyCards.add(kittyCard);
                        }

                        // begin playing the hand, one trick at a time
                        while (aplayer.cards.size() > 0)
                        {
                            // clear out the cards from the last trick
                            agame.trickCards.clear();
                            while (agame.trickCards.size() < 4)
                            {
                                // have each player choose the card from their hand which will be the best play
                                Card bestcard = Player.FindBestPlayingCard(agame, Skill.Pro, legalCards);
                                agame.PlayCard(bestcard);
                            }

                            // add the winning trick-taker and enforce lead of trick winner
                            agame.GetTrickResult(trickResult);
                            trickResult.trickTaker.currentRoundTricksTaken++;
                            agame.leadIndex = trickResult.trickTaker.position.IntValue();
                            agame.turnIndex = agame.leadIndex;
                        }

                        // determine number of tricks taken by the declarer's team for the hand
                        int declaringSideTricks = aplayer.currentRoundTricksTaken + agame.players.get((aplayer.position.IntValue() + 2) % 4).currentRoundTricksTaken;

                        // insert results for this single hand into the simulation histogram
                        roundBidAnalysis.chooseTrumpSimulationsCount[i]++;
                        // Indexed by i, the same number that produced the suit s.
                        roundBidAnalysis.chooseTrumpTrickCountHistograms[i][declaringSideTricks]++;

                        // calculate probability of taking at least 3 tricks
                        if (roundSimulationsView != null && k > 100 && (k % 10) == 0)
                        {
                            int threeOrMore = 0;
                            for (int n = 3; n < 6; n++) threeOrMore += roundBidAnalysis.chooseTrumpTrickCountHistograms[i][n];
                            roundBidAnalysis.chooseTrumpProbabilityOfTakingAtLeastThree[i] = (float)threeOrMore / (float)roundBidAnalysis.chooseTrumpSimulationsCount[i];
                            roundBidAnalysis.chooseTrumpProbabilityOfTakingAllTricks[i] = (float)roundBidAnalysis.chooseTrumpTrickCountHistograms[i][5] / (float)roundBidAnalysis.chooseTrumpSimulationsCount[i];
                            roundSimulationsView.post(new Runnable() {
                                public void run() {
                                    roundSimulationsView.UpdateAllText(roundBidAnalysis);
                                }
                            });
                        }
                    }

                    // calculate probability of taking at least 3 tricks
                    int threeOrMore = 0;
                    for (int n = 3; n < 6; n++) threeOrMore += roundBidAnalysis.chooseTrumpTrickCountHistograms[i][n];
                    roundBidAnalysis.chooseTrumpProbabilityOfTakingAtLeastThree[i] = (float)threeOrMore / (float)roundBidAnalysis.chooseTrumpSimulationsCount[i];
                    roundBidAnalysis.chooseTrumpProbabilityOfTakingAllTricks[i] = (float)roundBidAnalysis.chooseTrumpTrickCountHistograms[i][5] / (float)roundBidAnalysis.chooseTrumpSimulationsCount[i];
                    if (roundSimulationsView != null)
                    {
                        roundSimulationsView.post(new Runnable() {
                            public void run() {
                                roundSimulationsView.UpdateAllText(roundBidAnalysis);
                            }
                        });
                    }
                }

                // A second pass over the same three suits with the declarer playing alone.
                for (int i = 0; i < 4; i++)
                {
                    // every suit other than the up card's suit gets simulated as trump
                    Suit s = Suit.InitializeSuit(i);
                    if (s == game.upCard.Suit) continue;

                    // reset game data
                    agame.dealerIndex = game.dealerIndex;// local player dealer/declarer status matches actual game
                    agame.declarerIndex = aplayer.position.IntValue();
                    agame.trumpSuit = s;
                    agame.isGoingAlone = true;
                    // The partner two seats on is left out, as in the order-up alone pass.
                    agame.goingAloneSkippedPlayerIndex = (agame.declarerIndex + 2) % 4;

                    // Run hands through given number of times
                    carddeck.AssignCardValuesForTrumpSuit(agame.trumpSuit);

                    // Make up as many hands as we are running simulations
                    for (int k = 0; k < numSims; k++)
                    {
                        for (int j = 0; j < 4; j++)
                        {
                            Player p = agame.players.get(j);
                            p.currentRoundTricksTaken = 0;
                            p.cards.clear();
                        }
                        agame.kittyCards.clear();
                        agame.trickCards.clear();

                        agame.leadIndex = (agame.dealerIndex + 1) % 4;
                        // The partner left of the dealer cannot lead, so the lead moves one seat
                        // further.
                        if (agame.isGoingAlone && (agame.leadIndex == agame.goingAloneSkippedPlayerIndex)) agame.leadIndex = (agame.leadIndex + 1) % 4;
                        agame.turnIndex = agame.leadIndex;

                        // restore to our bookmark
                        carddeck.Restore();

                        // populate our cards from what we've taken out of the deck
                        for (Card ownCard : ownCards) aplayer.cards.add(ownCard);

                        // randomly populate all player hands from the cards remaining in the deck
                        for (int j = 0; j < 4; j++)
                        {
                            Player p = agame.players.get(j);
                            while (p.cards.size() != 5)
                            {
                                Card drawnCard = carddeck.DrawCard();
                                p.cards.add(drawnCard);
                            }
                        }

                        // draw what's left into the kitty (3 cards)
                        for (int j = 0; j < 3; j++)
                        {
                            Card kittyCard = carddeck.DrawCard();
                            agame.kittyCards.add(kittyCard);
                        }

                        // begin playing the hand, one trick at a time
                        while (aplayer.cards.size() > 0)
                        {
                            // clear out the cards from the last trick
                            agame.trickCards.clear();
                            while (agame.trickCards.size() < 3)	// 3 players in a loner
                            {
                                // have each player choose the card from their hand which will be the best play
                                Card bestcard = Player.FindBestPlayingCard(agame, Skill.Pro, legalCards);
                                agame.PlayCard(bestcard);
                            }

                            // add the winning trick-taker and enforce lead of trick winner
                            agame.GetTrickResult(trickResult);
                            trickResult.trickTaker.currentRoundTricksTaken++;
                            agame.leadIndex = trickResult.trickTaker.position.IntValue();
                            agame.turnIndex = agame.leadIndex;
                        }

                        // determine number of tricks taken by the declarer's team for the hand
                        int declaringSideTricks = aplayer.currentRoundTricksTaken + agame.players.get((aplayer.position.IntValue() + 2) % 4).currentRoundTricksTaken;

                        // insert results for this single hand into the simulation histogram
                        roundBidAnalysis.trumpAloneSimulationsCount[i]++;
                        roundBidAnalysis.trumpAloneTrickCountHistograms[i][declaringSideTricks]++;

                        // calculate probability of taking at least 3 tricks
                        if (roundSimulationsView != null && k > 100 && (k % 10) == 0)
                        {
                            int threeOrMore = 0;
                            for (int n = 3; n < 6; n++) threeOrMore += roundBidAnalysis.trumpAloneTrickCountHistograms[i][n];
                            roundBidAnalysis.trumpAloneProbabilityOfTakingAtLeastThree[i] = (float)threeOrMore / (float)roundBidAnalysis.trumpAloneSimulationsCount[i];
                            roundBidAnalysis.trumpAloneProbabilityOfTakingAllTricks[i] = (float)roundBidAnalysis.trumpAloneTrickCountHistograms[i][5] / (float)roundBidAnalysis.trumpAloneSimulationsCount[i];
                            roundSimulationsView.post(new Runnable() {
                                public void run() {
                                    roundSimulationsView.UpdateAllText(roundBidAnalysis);
                                }
                            });
                        }
                    }

                    // calculate probability of taking at least 3 tricks
                    int threeOrMore = 0;
                    for (int n = 3; n < 6; n++) threeOrMore += roundBidAnalysis.trumpAloneTrickCountHistograms[i][n];
                    roundBidAnalysis.trumpAloneProbabilityOfTakingAtLeastThree[i] = (float)threeOrMore / (float)roundBidAnalysis.trumpAloneSimulationsCount[i];
                    roundBidAnalysis.trumpAloneProbabilityOfTakingAllTricks[i] = (float)roundBidAnalysis.trumpAloneTrickCountHistograms[i][5] / (float)roundBidAnalysis.trumpAloneSimulationsCount[i];
                    if (roundSimulationsView != null)
                    {
                        roundSimulationsView.post(new Runnable() {
                            public void run() {
                                roundSimulationsView.UpdateAllText(roundBidAnalysis);
                            }
                        });
                    }
                }
            }

            // Last post, made once every requested scenario has finished.
            if (roundSimulationsView != null)
            {
                // update the view to reflect the final data
                roundSimulationsView.post(new Runnable() {
                    public void run() {
                        roundSimulationsView.UpdateAllText(roundBidAnalysis);
                    }
                });
            }
        }
        catch(Exception e)
        {
            // Any exception ends all remaining scenarios; the analysis keeps whatever was counted
            // before it.
            Log.e("Euchre Card Classic", e.toString());
        }

        return roundBidAnalysis;
    }
}

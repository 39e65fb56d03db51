/*
 * Builds the end-of-game card animations. Animate takes every card whose ID does not end in a 2 or
 * 3, unhides it, places it above the top edge, brings it to the top and flips it using one shared
 * timestamp. It then picks one of eight motion patterns from animationNumber modulo 8. Each
 * pattern precomputes a path for each card as parallel lists of millisecond keyframe times and x/y
 * centre positions, then passes them to AnimateKeyFrames with a start time that moves later for
 * each card. Physics patterns step velocity and position frame by frame with wall reflections,
 * spiral patterns sample points on a changing circle, and the bounce patterns chain four straight
 * legs through AddBounce, which returns the angle for the next call.
 */
package com.brinotro.euchrecardclassic;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Has only static methods and no fields, so nothing is kept between calls.
 */
public class GameOverAnimations {

    /**
     * scaleFactor multiplies the fixed pixel offsets, tableWidth and tableHeight place the walls,
     * and the physical card size sets how far inside the edges a card centre stops. A negative
     * animationNumber gives a negative remainder, which matches no case, so the cards are only
     * unhidden.
     */
    public static void Animate(int animationNumber, float scaleFactor, HashMap<String, CardView> cardViews,
                               CardsCanvas cardsCanvas, float tableWidth, float tableHeight,
                               float physCardWidth, float physCardHeight) {
        // One timestamp feeds every FlipCardUp call, so all flips share a start time; each pattern
        // reads the clock again for its own start times.
        final long time = System.currentTimeMillis();

        // Get only non-2/3 cards
        ArrayList<CardView> cardArray = new ArrayList<>(48);
        for (CardView cardView : cardViews.values()) {
            // getNumericValue returns 0-9 for digits and 10-35 for letters, so only IDs whose last
            // character is worth 2 or 3 are skipped; skipped cards keep their isHidden state and
            // are never moved.
            int index = Character.getNumericValue(cardView.cardID.charAt(cardView.cardID.length()-1));
            if (index != 2 && index != 3) {
                cardView.isHidden = false;
                cardArray.add(cardView);
            }
        }

        // Scratch variables shared by every case and reassigned inside whichever case runs.
        ArrayList<Long> times;
        ArrayList<Float> xVals;
        ArrayList<Float> yVals;
        long startTime;
        float xPosition;
        float yPosition;
        float yVelocity;
        float xVelocity;
        float stopY;

        switch (animationNumber % 8) {
            case 0: // Gravity fall from top, stop bouncing at end (y velocity loss, bounce from sides)
            {
                for (CardView cardView : cardArray) {
                    // The start centre is one card height plus 10*scale above the top edge and
                    // 75*scale left of centre, so every card begins off screen at the same point.
                    stopY = -physCardHeight - scaleFactor*10;
                    cardView.SetCenterPosition(tableWidth * 0.5f - scaleFactor*75, stopY);
                    cardsCanvas.BringCardViewToTop(cardView);
                    cardView.FlipCardUp(false, time);
                }

                // stopY is reused as the floor: the centre y at which a card's lower edge touches
                // the table bottom.
                stopY = tableHeight - physCardHeight*0.5f;

                // Cards wait 2 s, then start 100 ms apart because startTime grows after each card.
                startTime = System.currentTimeMillis() + 2000;
                for (CardView cardView : cardArray) {
                    cardView.RaiseCard(true, startTime);

                    // Velocity is in pixels per simulated frame and acceleration in pixels per
                    // frame per simulated second, so each 0.01 s frame adds 0.2 px/frame of
                    // downward speed; after 100 frames the card moves 20 px per frame.
                    float[] acceleration = new float[] {0, 20};
                    float[] velocity = new float[] {1, 0};
                    float[] newPosition = new float[] {cardView.desiredX, cardView.desiredY};

                    times = new ArrayList<>();
                    xVals = new ArrayList<>();
                    yVals = new ArrayList<>();
                    float time_sec;
                    float totalAnimationTime = 7; // seconds
                    final float framePeriod = 0.01f; // seconds
                    // Each simulated 0.01 s frame plays for 7 ms, so about 700 frames last roughly
                    // 4.9 s.
                    long frameTime = 7; // ms

                    // The position is recorded before it is advanced, so the first keyframe is the
                    // start position.
                    for (time_sec = 0; time_sec < totalAnimationTime; time_sec += framePeriod) {
                        times.add(frameTime);
                        xVals.add(newPosition[0]);
                        yVals.add(newPosition[1]);
                        xVelocity = velocity[0];
                        yVelocity = velocity[1];
                        xPosition = newPosition[0];
                        yPosition = newPosition[1];

                        newPosition[0] = xPosition + xVelocity;
                        newPosition[1] = yPosition + yVelocity;
                        velocity[0] = velocity[0] + acceleration[0] * framePeriod;
                        velocity[1] = velocity[1] + acceleration[1] * framePeriod;

                        // Bounce card off of sides or bottom
                        if (totalAnimationTime - time_sec >= 1) {
                            // The floor reflects only while at least one simulated second remains,
                            // so in the last second the card falls out through the bottom. A hit
                            // mirrors the overshoot about the floor and keeps 85% of the speed, so
                            // 10 px/frame down becomes 8.5 px/frame up.
                            if (newPosition[1] > stopY) {
                                velocity[1] = -0.85f * velocity[1];
                                newPosition[1] = 2 * stopY - newPosition[1];
                            }
                        }
                        // The side walls at 0 and tableWidth reflect with no speed loss for the
                        // whole run.
                        if (newPosition[0] < 0) {
                            newPosition[0] = -newPosition[0];
                            velocity[0] = -velocity[0];
                        } else if (newPosition[0] > tableWidth) {
                            newPosition[0] = 2*tableWidth - newPosition[0];
                            velocity[0] = -velocity[0];
                        }
                    }
                    cardView.AnimateKeyFrames(startTime, cardView.desiredX, cardView.desiredY, times, xVals, yVals, true);

                    startTime += 100;
                }
            }
            break;
            case 1: // Gravity fall from top, stop bouncing at end (y velocity loss, bounce from sides)
            {
                for (CardView cardView : cardArray) {
                    stopY = -physCardHeight - scaleFactor*10;
                    cardView.SetCenterPosition(tableWidth * 0.5f - scaleFactor*75, stopY);
                    cardsCanvas.BringCardViewToTop(cardView);
                    cardView.FlipCardUp(false, time);
                }

                // leftX is W/2 - 150*scale - half a card width, and rightX works out to W/2 +
                // 150*scale. topY is 60*scale plus half a card height above the table centre, so
                // falling cards can land on a ledge across the middle.
                float leftX = (tableWidth - 3*100*scaleFactor)*0.5f - 0.5f*physCardWidth;
                float rightX = 3*100*scaleFactor + leftX + 0.5f*physCardWidth;
                float topY = (tableHeight - 100*scaleFactor)*0.5f - 0.5f*physCardHeight - 10*scaleFactor;
                float bottomY = tableHeight - 0.5f*physCardHeight;

                startTime = System.currentTimeMillis() + 2000;
                // The stagger is kept as an offset from startTime so that the ledge test can turn
                // it into seconds.
                long startTimeIncrement = 0;
                for (CardView cardView : cardArray) {
                    cardView.RaiseCard(true, startTime + startTimeIncrement);

                    float[] acceleration = new float[] {0, 20};
                    float[] velocity = new float[] {1, 0};
                    float[] newPosition = new float[] {cardView.desiredX, cardView.desiredY};

                    times = new ArrayList<>();
                    xVals = new ArrayList<>();
                    yVals = new ArrayList<>();
                    float time_sec;
                    float totalAnimationTime = 9; // seconds
                    final float framePeriod = 0.01f; // seconds
                    // 9 ms per 0.01 s frame gives about 900 frames, roughly 8.1 s.
                    long frameTime = 9; // ms

                    for (time_sec = 0; time_sec < totalAnimationTime; time_sec += framePeriod) {
                        times.add(frameTime);
                        xVals.add(newPosition[0]);
                        yVals.add(newPosition[1]);
                        xVelocity = velocity[0];
                        yVelocity = velocity[1];
                        xPosition = newPosition[0];
                        yPosition = newPosition[1];

                        newPosition[0] = xPosition + xVelocity;
                        newPosition[1] = yPosition + yVelocity;
                        velocity[0] = velocity[0] + acceleration[0] * framePeriod;
                        velocity[1] = velocity[1] + acceleration[1] * framePeriod;

                        // Bounce card off of sides or bottom
                        if (totalAnimationTime - time_sec >= 1) {
                            // The floor test runs first and keeps 80% of the speed; the ledge is
                            // checked only when the floor was not hit.
                            if (newPosition[1] > bottomY) {
                                newPosition[1] = 2*bottomY - newPosition[1];
                                velocity[1] = -0.8f*velocity[1];
                            }
                            else if (((time_sec + startTimeIncrement/1000.f) < 4.4f) && (newPosition[0] > leftX) && (newPosition[0] < rightX) && (yPosition <= topY) && (newPosition[1] > topY)) {
                                // The ledge bounce needs the step to cross topY from above inside
                                // leftX..rightX, with the card's clock plus its stagger under 4.4
                                // s. For example, the card with a 900 ms offset can land on the
                                // ledge only until time_sec reaches 3.5, and after that it passes
                                // through to the floor.
                                velocity[1] = -0.8f*velocity[1];
                                newPosition[1] = topY - (newPosition[1] - topY);
                            }
                        }
                        if (newPosition[0] < 0) {
                            newPosition[0] = -newPosition[0];
                            velocity[0] = -velocity[0];
                        } else if (newPosition[0] > tableWidth) {
                            newPosition[0] = 2*tableWidth - newPosition[0];
                            velocity[0] = -velocity[0];
                        }
                    }
                    cardView.AnimateKeyFrames(startTime + startTimeIncrement, cardView.desiredX, cardView.desiredY, times, xVals, yVals, true);

                    startTimeIncrement += 100;
                }
            }
            break;
            case 2: // Flutter dive from top, fast
            {

                for (CardView cardView : cardArray) {
                    stopY = -physCardHeight - scaleFactor*10;
                    // Unlike case 0, the start x is the exact centre with no offset.
                    cardView.SetCenterPosition(tableWidth * 0.5f, stopY);
                    cardsCanvas.BringCardViewToTop(cardView);
                    cardView.FlipCardUp(false, time);
                }

                startTime = System.currentTimeMillis() + 2000;
                final float stopYPos = tableHeight*0.5f;
                final float stopXPos = tableWidth*0.5f;
                for (CardView cardView : cardArray) {
                    cardView.RaiseCard(false, startTime);

                    times = new ArrayList<>();
                    xVals = new ArrayList<>();
                    yVals = new ArrayList<>();

                    // The first keyframe moves the card in 300 ms to the centre column, with y
                    // increased by 25*scale.
                    times.add((long) 300);
                    xVals.add(stopXPos);
                    yVals.add(cardView.desiredY + 25*scaleFactor);

                    // The radius starts as the y distance from that point to the table centre.
                    float radius = stopYPos - (cardView.desiredY + 25*scaleFactor);
                    float newAngle;
                    float angle = 26.703537f; // radians

                    // newAngle falls by 0.2 from 26.703537 to just above zero: about 134 points of
                    // 50 ms each, roughly 6.7 s.
                    for (newAngle = angle; newAngle >= 0; newAngle -= 0.2f) {
                        times.add((long) 50);
                        // Each point sits at angle -newAngle around the table centre. After each
                        // point the radius is multiplied by 0.985, so after about 134 steps it is
                        // near 13% of its start and the card spirals inward.
                        double angle_rad = -newAngle;
                        xVals.add((float) (stopXPos + Math.cos(angle_rad) * radius));
                        yVals.add((float) (stopYPos + Math.sin(angle_rad) * radius));
                        // spiral inwards
                        radius = (float) (0.985 * radius);
                    }

                    cardView.AnimateKeyFrames(startTime, cardView.desiredX, cardView.desiredY, times, xVals, yVals, true);

                    startTime += 100;
                }
            }
            break;
            case 3: // Flutter dive from top, then bounce around a little
            {
                for (CardView cardView : cardArray) {
                    stopY = -physCardHeight - scaleFactor*10;
                    cardView.SetCenterPosition(tableWidth * 0.5f, stopY);
                    cardsCanvas.BringCardViewToTop(cardView);
                    cardView.FlipCardUp(false, time);
                }
                // Only a 1 s lead here, instead of 2 s.
                startTime = System.currentTimeMillis() + 1000;
                // The rest point is half a card height plus 10 px from the top; the 10 is not
                // scaled.
                final float stopYPos = physCardHeight*0.5f + 10;
                final float stopXPos = tableWidth*0.5f;
                // Bounce legs run at a constant 250*scale px per second.
                float maxVel = scaleFactor*250;
                // This start angle lies between π and 3π/2, so AddBounce sends the first leg
                // toward larger y and smaller x.
                float angle = 3.2415926f;

                for (CardView cardView : cardArray) {
                    // 1100 ms is the 300 ms approach plus the 800 ms hold below, so the card is
                    // raised as its first bounce leg begins.
                    cardView.RaiseCard(true, startTime + 1100);

                    times = new ArrayList<>();
                    xVals = new ArrayList<>();
                    yVals = new ArrayList<>();

                    times.add((long) 300);
                    xVals.add(stopXPos);
                    yVals.add(stopYPos);
                    // A second keyframe to the same point acts as an 800 ms pause.
                    times.add((long) 800);
                    xVals.add(stopXPos);
                    yVals.add(stopYPos);

                    ArrayList<Float> tempX = new ArrayList<>(4);
                    ArrayList<Float> tempY = new ArrayList<>(4);
                    ArrayList<Float> dist = new ArrayList<>(4);

                    yPosition = stopYPos;
                    xPosition = stopXPos;
                    float bounceAngle = angle;
                    // Four chained legs. Each AddBounce call starts from the previous end point
                    // and angle and appends one entry to tempX, tempY and dist, so index i reads
                    // the leg just added. Only the fourth leg (i == 3) ends beyond the edge.
                    for (int i = 0; i < 4; i++) {
                        bounceAngle = AddBounce(xPosition, yPosition, bounceAngle, (i == 3), scaleFactor, physCardWidth, physCardHeight,
                                tableWidth, tableHeight, tempX, tempY, dist);
                        xPosition = tempX.get(i);
                        yPosition = tempY.get(i);
                        // The leg time keeps the speed constant: a 500 px leg at scale 1 (250
                        // px/s) takes 2000 ms.
                        times.add((long) (1000 * dist.get(i) / maxVel));
                        xVals.add(xPosition);
                        yVals.add(yPosition);
                    }

                    cardView.AnimateKeyFrames(startTime, cardView.desiredX, cardView.desiredY, times, xVals, yVals, true);
                    startTime += 100;
                    // Each card leaves at an angle 0.0604 rad larger, which fans the paths out.
                    angle += 0.060415242f;
                }
            }

            break;
            case 4: // Cards drop in from the top left one after another, bounce, then fall off the bottom
            {
                stopY = -physCardHeight - scaleFactor*10;
                // All cards start stacked at x = 180*scale, above the top.
                float stopX = 180*scaleFactor;
                for (CardView cardView : cardArray) {
                    cardView.SetCenterPosition(stopX, stopY);
                    cardsCanvas.BringCardViewToTop(cardView);
                    cardView.FlipCardUp(false, time);
                }

                float floorY = tableHeight - physCardHeight*0.5f;

                startTime = System.currentTimeMillis() + 2000;
                // The hold is 620 ms for the first card and 10 ms shorter for each later one.
                // Because startTime moves 10 ms later per card, every hold ends at the same
                // instant: the first start + 300 + 620 ms.
                long animationTime = 620;
                final long animationTimeDec = 10; // ms per card
                final float framePeriod = 0.016f; // seconds
                // moveTimeLimit is the simulated time a card may move. It grows by 0.1 s per card,
                // so the first card takes one step and each later card bounces 0.1 s longer.
                float moveTimeLimit = 0.f;
                for (CardView cardView : cardArray) {
                    float[] acceleration = new float[] {0, 30};
                    // Horizontal speed is 1.92 px per frame, and gravity adds 30*0.016 = 0.48
                    // px/frame of downward speed each frame.
                    float[] velocity = new float[] {1.9200001f, 0};
                    float[] newPosition = new float[] {stopX, stopY};

                    times = new ArrayList<>();
                    xVals = new ArrayList<>();
                    yVals = new ArrayList<>();
                    float time_sec;
                    float totalAnimationTime = 7; // seconds

                    times.add((long) 300);
                    xVals.add(newPosition[0]);
                    yVals.add(newPosition[1]);

                    times.add(animationTime);
                    xVals.add(newPosition[0]);
                    yVals.add(newPosition[1]);

                    animationTime -= animationTimeDec;
                    // 11 ms per 0.016 s frame gives about 438 frames, roughly 4.8 s.
                    long frameTime = 11; // ms per frame

                    for (time_sec = 0; time_sec < totalAnimationTime; time_sec += framePeriod) {
                        times.add(frameTime);
                        xVals.add(newPosition[0]);
                        yVals.add(newPosition[1]);
                        xVelocity = velocity[0];
                        yVelocity = velocity[1];
                        xPosition = newPosition[0];
                        yPosition = newPosition[1];

                        // Past its limit a card stops, but frames are still recorded at its last
                        // position. Every card therefore emits the same number of frames, and all
                        // start falling at the same moment.
                        if (time_sec <= moveTimeLimit) {
                            newPosition[0] = xPosition + xVelocity;
                            newPosition[1] = yPosition + yVelocity;
                            velocity[0] = velocity[0] + acceleration[0] * framePeriod;
                            velocity[1] = velocity[1] + acceleration[1] * framePeriod;

                            // Bounce card off of sides or bottom
                            if (newPosition[1] > floorY) {
                                // A floor hit keeps 85% of the speed.
                                velocity[1] = -0.85f * velocity[1];
                                newPosition[1] = 2 * floorY - newPosition[1];
                            }
                            if (newPosition[0] < 0) {
                                newPosition[0] = -newPosition[0];
                                velocity[0] = -velocity[0];
                            } else if (newPosition[0] > tableWidth) {
                                newPosition[0] = 2*tableWidth - newPosition[0];
                                velocity[0] = -velocity[0];
                            }
                        }
                    }

                    // Let the card fall off the bottom of the table
                    float yVel = 0;
                    // The fall starts from rest at the final position with x fixed. It adds 11 ms
                    // frames until the centre is two card heights below the bottom, and no floor
                    // test runs here.
                    xPosition = newPosition[0];
                    yPosition = newPosition[1];
                    while ((yPosition - 2*physCardHeight) < tableHeight) {
                        yPosition = yPosition + yVel;
                        yVel = yVel + acceleration[1] * framePeriod;
                        times.add(frameTime);
                        xVals.add(xPosition);
                        yVals.add(yPosition);
                    }

                    cardView.AnimateKeyFrames(startTime, cardView.desiredX, cardView.desiredY, times, xVals, yVals, true);

                    // The stagger here is only 10 ms, balanced by the shorter hold. This pattern
                    // makes no RaiseCard call.
                    startTime += 10;
                    moveTimeLimit += 0.1f;
                }
            }
            break;
            case 5: // Spinning descent from top, slow
            {

                for (CardView cardView : cardArray) {
                    stopY = -physCardHeight - scaleFactor*10;
                    float stopX = tableWidth*0.5f;
                    cardView.SetCenterPosition(stopX, stopY);
                    cardsCanvas.BringCardViewToTop(cardView);
                    cardView.FlipCardUp(false, time);
                }

                startTime = System.currentTimeMillis() + 2000;
                // Cards first gather at the table centre, then spiral outward.
                final float stopYPos = tableHeight*0.5f;
                final float stopXPos = tableWidth*0.5f;
                for (CardView cardView : cardArray) {
                    cardView.RaiseCard(true, startTime);

                    times = new ArrayList<>();
                    xVals = new ArrayList<>();
                    yVals = new ArrayList<>();

                    times.add((long) 300);
                    xVals.add(stopXPos);
                    yVals.add(stopYPos);

                    // The outer radius is half the table width plus one card width.
                    float maxRadius = stopXPos + physCardWidth;
                    float newAngle;
                    float angle = 26.703537f; // radians

                    for (newAngle = angle; newAngle >= 0; newAngle -= 0.2f) {
                        times.add((long) 50);
                        // scale rises from 0 at the first point to about 0.996 at the last
                        // (newAngle about 0.1). The radius therefore widens in step with the angle
                        // turned, and the path ends near the right edge, roughly a card width past
                        // it.
                        float scale = 1 - newAngle/angle;
                        float radius = scale * maxRadius;
                        double angle_rad = -newAngle;
                        xVals.add((float) (stopXPos + Math.cos(angle_rad) * radius));
                        yVals.add((float) (stopYPos + Math.sin(angle_rad) * radius));
                    }

                    cardView.AnimateKeyFrames(startTime, cardView.desiredX, cardView.desiredY, times, xVals, yVals, true);

                    startTime += 100;
                }
            }
            break;
            case 6: // Bounce down from top, slow
            {
                for (CardView cardView : cardArray) {
                    stopY = -physCardHeight - scaleFactor*10;
                    cardView.SetCenterPosition(tableWidth * 0.5f, stopY);
                    cardsCanvas.BringCardViewToTop(cardView);
                    cardView.FlipCardUp(false, time);
                }

                startTime = System.currentTimeMillis() + 1000;
                // The same chained bounce as case 3, but the rest point is 100*scale from the top.
                final float stopYPos = 100*scaleFactor;
                final float stopXPos = tableWidth*0.5f;
                float maxVel = scaleFactor*250;
                float angle = 3.2415926f;

                for (CardView cardView : cardArray) {
                    cardView.RaiseCard(true, startTime + 1100);

                    times = new ArrayList<>();
                    xVals = new ArrayList<>();
                    yVals = new ArrayList<>();

                    times.add((long) 300);
                    xVals.add(stopXPos);
                    yVals.add(stopYPos);
                    times.add((long) 800);
                    xVals.add(stopXPos);
                    yVals.add(stopYPos);

                    ArrayList<Float> tempX = new ArrayList<>(4);
                    ArrayList<Float> tempY = new ArrayList<>(4);
                    ArrayList<Float> dist = new ArrayList<>(4);

                    yPosition = stopYPos;
                    xPosition = stopXPos;
                    float bounceAngle = angle;
                    for (int i = 0; i < 4; i++) {
                        bounceAngle = AddBounce(xPosition, yPosition, bounceAngle, (i == 3), scaleFactor, physCardWidth, physCardHeight,
                                tableWidth, tableHeight, tempX, tempY, dist);
                        xPosition = tempX.get(i);
                        yPosition = tempY.get(i);
                        times.add((long) (1000 * dist.get(i) / maxVel));
                        xVals.add(xPosition);
                        yVals.add(yPosition);
                    }

                    cardView.AnimateKeyFrames(startTime, cardView.desiredX, cardView.desiredY, times, xVals, yVals, true);
                    startTime += 100;
                    // A 0.3625 rad step per card pushes the angle past 2π after nine cards (3.2416
                    // + 9*0.3625 ≈ 6.50). AddBounce reduces that to about 0.22, so that card's
                    // first leg heads toward smaller y.
                    angle += 0.36249146f;
                }
            }
            break;
            case 7: // Gravity pulling right, cards start at top left (bounce from floor without loss, from sides with loss)
            {
                for (CardView cardView : cardArray) {
                    // Cards start 150*scale from the left, above the top.
                    float startX = 150*scaleFactor;
                    stopY = -physCardHeight - scaleFactor*10;
                    cardView.SetCenterPosition(startX, stopY);
                    cardsCanvas.BringCardViewToTop(cardView);
                    cardView.FlipCardUp(false, time);
                }

                stopY = tableHeight - physCardHeight*0.5f;

                startTime = System.currentTimeMillis() + 2000;
                for (CardView cardView : cardArray) {
                    cardView.RaiseCard(true, startTime);

                    // Gravity points along +x: each 0.016 s frame adds 0.32 px/frame of rightward
                    // speed, while the 1.76 px/frame vertical speed only changes sign at the
                    // floor.
                    float[] acceleration = new float[] {20, 0};
                    float[] velocity = new float[] {0, 1.7600001f};
                    float[] newPosition = new float[] {cardView.desiredX, cardView.desiredY};

                    times = new ArrayList<>();
                    xVals = new ArrayList<>();
                    yVals = new ArrayList<>();
                    float time_sec;
                    float totalAnimationTime = 7; // seconds
                    final float framePeriod = 0.016f; // seconds

                    // The cast truncates 11.2 to 11 ms, so about 438 frames play in roughly 4.8 s.
                    float frameTime = 11.2f;
                    for (time_sec = 0; time_sec < totalAnimationTime; time_sec += framePeriod) {
                        times.add((long) frameTime);
                        xVals.add(newPosition[0]);
                        yVals.add(newPosition[1]);
                        xVelocity = velocity[0];
                        yVelocity = velocity[1];
                        xPosition = newPosition[0];
                        yPosition = newPosition[1];

                        newPosition[0] = xPosition + xVelocity;
                        newPosition[1] = yPosition + yVelocity;
                        velocity[0] = velocity[0] + acceleration[0] * framePeriod;
                        velocity[1] = velocity[1] + acceleration[1] * framePeriod;

                        // Bounce card off of sides or bottom
                        if (totalAnimationTime - time_sec >= 1) {
                            // Floor hits flip the y speed with no loss, while side walls keep 85%
                            // of the x speed. Both tests stop in the last simulated second, so the
                            // card can leave the table.
                            if (newPosition[1] > stopY) {
                                newPosition[1] = 2*stopY - newPosition[1];
                                velocity[1] = -velocity[1];
                            }
                            if (newPosition[0] < 0) {
                                newPosition[0] = -newPosition[0];
                                velocity[0] = -0.85f*velocity[0];
                            } else if (newPosition[0] > tableWidth) {
                                newPosition[0] = 2*tableWidth - newPosition[0];
                                velocity[0] = -0.85f*velocity[0];
                            }
                        }
                    }
                    cardView.AnimateKeyFrames(startTime, cardView.desiredX, cardView.desiredY, times, xVals, yVals, true);

                    startTime += 100;
                }
            }
            break;
        }
    }
    /**
     * Computes one straight leg from (xIn, yIn) at angleIn to the first wall met; each wall is
     * half a card inside its table edge. A positive cosine means x increases, and a positive sine
     * means y decreases. The method appends the end point and leg length and returns the reflected
     * angle. With finalBounce the leg is one card height longer, and its end is pushed 80*scale
     * plus half a card beyond the wall, off the table.
     */
    private static float AddBounce(float xIn, float yIn, float angleIn,
                                  boolean finalBounce, float scaleFactor, float physCardWidth, float physCardHeight,
                                  float tableWidth, float tableHeight,
                                  ArrayList<Float> xVals, ArrayList<Float> yVals, ArrayList<Float> distVals) {
        float angle = angleIn;
        float dist = 0;
        float xPosition = xIn;
        float yPosition = yIn;

        float shiftX = 0;
        float shiftY = 0;

        // Only angles above 2π are reduced; callers such as case 6 keep adding to the angle.
        while (angle > 2 * Math.PI) {
            angle -= 2 * Math.PI;
        }
        float newAngle;
        if (angle < Math.PI / 2) { // going down and right
            // These are the path distances to the y = half-height wall and to the right wall, and
            // the smaller one is hit first. A zero sine or cosine gives an infinite distance for a
            // card away from that wall, so the other wall wins.
            dist = (float) ((yPosition - 0.5*physCardHeight)/ Math.sin(angle));
            float distX = (float) ((tableWidth - 0.5*physCardWidth - xPosition)/ Math.cos(angle));
            if (distX < dist) { // bounce off right
                dist = distX;
                if (finalBounce){
                    dist += physCardHeight;
                    shiftX = 80*scaleFactor + 0.5f*physCardWidth;
                }
                xPosition = tableWidth - 0.5f*physCardWidth + shiftX;
                yPosition = (float) (yPosition - dist*Math.sin(angle));
                // A vertical wall mirrors the x direction: π - a.
                newAngle = (float) Math.PI - angle;
            }
            else { // bounce off of bottom
                if (finalBounce) {
                    dist += physCardHeight;
                    shiftY = 80*scaleFactor + 0.5f*physCardHeight;
                }
                xPosition = (float) (xPosition + dist*Math.cos(angle));
                yPosition = physCardHeight*0.5f - shiftY;
                // A horizontal wall mirrors the y direction: 2π - a.
                newAngle = (float) (2 * Math.PI - angle);
            }
        }
        else if (angle < Math.PI) { // going down and left
            // newAngle first holds the reference angle π - a, so the sine and cosine are positive.
            // After a left-wall hit that value is the outgoing angle; after a bottom hit π is
            // added, giving 2π - a.
            newAngle = (float) Math.PI - angle;
            dist = (float) ((yPosition - 0.5*physCardHeight)/ Math.sin(newAngle));
            float distX = (float) ((xPosition - 0.5*physCardWidth)/ Math.cos(newAngle));
            if (distX < dist) { // bounce off left
                dist = distX;
                if (finalBounce) {
                    dist += physCardHeight;
                    shiftX = 80*scaleFactor + 0.5f*physCardWidth;
                }
                xPosition = physCardWidth*0.5f - shiftX;
                yPosition = (float) (yPosition - dist*Math.sin(newAngle));
            }
            else { // bounce off of bottom
                if (finalBounce) {
                    dist += physCardHeight;
                    shiftY = 80*scaleFactor + 0.5f*physCardHeight;
                }
                xPosition = (float) (xPosition - dist*Math.cos(newAngle));
                yPosition = physCardHeight*0.5f - shiftY;
                newAngle += (float) Math.PI;
            }
        }
        else if (angle < 3 * Math.PI / 2) { // going up and left
            // The reference angle is a - π. Because the test is negated, ties go to the top-wall
            // branch.
            newAngle = angle - (float) Math.PI;
            dist = (float) ((xPosition - 0.5*physCardWidth)/ Math.cos(newAngle));
            float distY = (float) ((tableHeight - yPosition - 0.5*physCardHeight)/ Math.sin(newAngle));
            if (!(dist < distY)) { // bounce off top
                dist = distY;
                if (finalBounce) {
                    dist += physCardHeight;
                    shiftY = 80*scaleFactor + 0.5f*physCardHeight;
                }
                yPosition = tableHeight - 0.5f*physCardHeight + shiftY;
                xPosition = (float) (xPosition - dist*Math.cos(newAngle));
                // π - ref equals 2π - a, which turns the path back toward smaller y.
                newAngle = (float) (Math.PI - newAngle);
            }
            else { // bounce off left
                if (finalBounce) {
                    dist += physCardHeight;
                    shiftX = 80*scaleFactor + 0.5f*physCardWidth;
                }
                xPosition = physCardWidth*0.5f - shiftX;
                yPosition = (float) (yPosition + dist*Math.sin(newAngle));
                // 2π - ref equals 3π - a, which heads toward larger y and larger x.
                newAngle = (float) (2 * Math.PI - newAngle);
            }
        }
        else { // going up and right
            // The reference angle is 2π - a. A top hit returns it unchanged, which heads toward
            // smaller y; a right-wall hit adds π, giving 3π - a.
            newAngle = (float) (2 * Math.PI - angle);
            dist = (float) ((tableWidth - xPosition - 0.5f*physCardWidth)/ Math.cos(newAngle));
            float distY = (float) ((tableHeight - yPosition - 0.5f*physCardHeight)/ Math.sin(newAngle));
            if (!(dist < distY)) { // bounce off top
                dist = distY;
                if (finalBounce) {
                    dist += physCardHeight;
                    shiftY = 80*scaleFactor + 0.5f*physCardHeight;
                }
                yPosition = tableHeight - 0.5f*physCardHeight + shiftY;
                xPosition = (float) (xPosition + dist*Math.cos(newAngle));
            }
            else { // bounce off right
                if (finalBounce) {
                    shiftX = 80*scaleFactor + 0.5f*physCardWidth;
                    dist += physCardHeight;
                }
                xPosition = tableWidth - 0.5f*physCardWidth + shiftX;
                yPosition = (float) (yPosition + dist*Math.sin(newAngle));
                newAngle += (float) Math.PI;
            }
        }

        // Exactly one entry per list is added per call. Callers index the lists by call count, so
        // the lists must start empty.
        xVals.add(xPosition);
        yVals.add(yPosition);
        distVals.add(dist);
        return newAngle;
    }
}

package com.brinotro.euchrecardclassic;

import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Main screen. It holds the settings panel handlers that apply and persist each option, the fading
 * menu, hint, undo and redo buttons, the round-simulation panel, and the undo and redo history of
 * serialized game states.
 */
public class MainActivity extends AppCompatActivity {

    private int settingBoardColor;
    private int settingCardColor;

    public boolean settingGoUnder;
    private boolean settingShowHintButton;
    private boolean settingShowUndoButton;
    private boolean settingSortCardsLeftToRight;
    private boolean settingStickTheDealer;

    private SettingsDatabase m_settingsDatabase;

    private CardsCanvas cardsCanvas;
    private Game game;
    /**
     * Multiplier from dp to pixels, for example 75 dp at 2.0 gives 150 px.
     */
    private float dipScalar;
    private HashMap<String, CardView> cardIDtoCardView = new HashMap<String, CardView>();
    /**
     * Board colour indices run 0 to 6, in the order of the cases below. The selected swatch's
     * frame turns translucent white and every other frame opaque black.
     */
    private void SetBoardColor(int BoardColor)
    {
        RelativeLayout woodIsSelected = (RelativeLayout)findViewById(R.id.board_color_highlight_wood);
        woodIsSelected.setBackgroundColor(BoardColor == 0 ?
                Color.argb(170, 255, 255, 255) : Color.argb(255, 0, 0, 0));

        RelativeLayout woodDarkIsSelected = (RelativeLayout) findViewById(R.id.board_color_highlight_wood_dark);
        woodDarkIsSelected.setBackgroundColor(BoardColor == 1 ?
                Color.argb(170, 255, 255, 255) : Color.argb(255, 0, 0, 0));

        RelativeLayout woodGrayIsSelected = (RelativeLayout) findViewById(R.id.board_color_highlight_wood_gray);
        woodGrayIsSelected.setBackgroundColor(BoardColor == 2 ?
                Color.argb(170, 255, 255, 255) : Color.argb(255, 0, 0, 0));

        RelativeLayout woodLightIsSelected = (RelativeLayout) findViewById(R.id.board_color_highlight_wood_light);
        woodLightIsSelected.setBackgroundColor(BoardColor == 3 ?
                Color.argb(170, 255, 255, 255) : Color.argb(255, 0, 0, 0));

        RelativeLayout felBlueIsSelected = (RelativeLayout)findViewById(R.id.board_color_highlight_blue);
        felBlueIsSelected.setBackgroundColor(BoardColor == 4 ?
                Color.argb(170, 255, 255, 255) : Color.argb(255, 0, 0, 0));

        RelativeLayout felGreenIsSelected = (RelativeLayout)findViewById(R.id.board_color_highlight_green);
        felGreenIsSelected.setBackgroundColor(BoardColor == 5 ?
                Color.argb(170, 255, 255, 255) : Color.argb(255, 0, 0, 0));

        RelativeLayout felRedIsSelected = (RelativeLayout)findViewById(R.id.board_color_highlight_red);
        felRedIsSelected.setBackgroundColor(BoardColor == 6 ?
                Color.argb(170, 255, 255, 255) : Color.argb(255, 0, 0, 0));

        ImageView board_background_image_view = (ImageView)findViewById(R.id.board_background_image_view);

        // A value outside 0 to 6 leaves the board image unchanged, but it is still stored in
        // settingBoardColor, and no swatch shows as selected.
        switch (BoardColor) {
            case 0: // wood_brown
                board_background_image_view.setImageResource(R.drawable.board_wood);
                break;
            case 1: // wood_dark
                board_background_image_view.setImageResource(R.drawable.board_wood_dark);
                break;
            case 2: // wood_gray
                board_background_image_view.setImageResource(R.drawable.board_wood_gray);
                break;
            case 3: // wood_light
                board_background_image_view.setImageResource(R.drawable.board_wood_light);
                break;
            case 4: // felt_blue
                board_background_image_view.setImageResource(R.drawable.board_blue);
                break;
            case 5: // felt_green
                board_background_image_view.setImageResource(R.drawable.board_green);
                break;
            case 6: // felt_red
                board_background_image_view.setImageResource(R.drawable.board_red);
                break;
        }

        // The value is only applied in memory here. Persisting is done by SaveBoardColor.
        settingBoardColor = BoardColor;
    }

    /**
     * The colour is stored as a decimal string, for example 4 is stored as "4".
     */
    private void SaveBoardColor(int BoardColor)
    {
        if (m_settingsDatabase == null)
        {
            m_settingsDatabase = new SettingsDatabase(this);
        }

        m_settingsDatabase.open();
        m_settingsDatabase.putSetting("BoardColor", String.format("%d", BoardColor));
        m_settingsDatabase.close();

    }

    public void settingsCardColorBlue(View view)
    {
        SetCardColor(0);
        SaveCardColor(0);
    }

    public void settingsCardColorGreen(View view)
    {
        SetCardColor(1);
        SaveCardColor(1);
    }

    public void settingsCardColorRed(View view)
    {
        SetCardColor(2);
        SaveCardColor(2);
    }

    /**
     * Card colour indices run 0 to 2, for blue, green and red, matching the settingsCardColor
     * handlers.
     */
    private void SetCardColor(int CardColor)
    {
        RelativeLayout blueIsSelected = (RelativeLayout)findViewById(R.id.card_color_blue);
        blueIsSelected.setBackgroundColor(CardColor == 0 ?
                Color.argb(170, 255, 255, 255) : Color.argb(255, 0, 0, 0));

        RelativeLayout greenIsSelected = (RelativeLayout)findViewById(R.id.card_color_green);
        greenIsSelected.setBackgroundColor(CardColor == 1 ?
                Color.argb(170, 255, 255, 255) : Color.argb(255, 0, 0, 0));

        RelativeLayout redIsSelected = (RelativeLayout)findViewById(R.id.card_color_red);
        redIsSelected.setBackgroundColor(CardColor == 2 ?
                Color.argb(170, 255, 255, 255) : Color.argb(255, 0, 0, 0));

        settingCardColor = CardColor;

        switch (CardColor) {
            case 0:
                // cardBackBitmap is static, so every CardView shares one back image. The new image
                // appears only when the views are redrawn.
                CardView.cardBackBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.card_back);
                break;
            case 1:
                CardView.cardBackBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.card_back_green);
                break;
            case 2:
                CardView.cardBackBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.card_back_red);
                break;
        }

        // cardsCanvas may not exist yet when the setting is applied early, so the redraw is
        // skipped in that case.
        if (cardsCanvas != null) {
            cardsCanvas.invalidate();
        }
    }

    private void SaveCardColor(int CardColor)
    {
        SettingsDatabase settingsDatabase = new SettingsDatabase(this);
        settingsDatabase.open();
        settingsDatabase.putSetting("CardColor", String.format("%d", CardColor));
        settingsDatabase.close();
    }

    public  void settingsShowHintsSwitchClicked(View view)
    {
        SwitchCompat showHintSwitch = (SwitchCompat)view;
        SaveShowHintsButtonSetting(showHintSwitch.isChecked());

        // The field must be updated before UpdateShowHintButton, which reads it to decide whether
        // to show the button.
        settingShowHintButton = showHintSwitch.isChecked();

        UpdateShowHintButton();
    }

    private void SetShowHintsButtonSetting(boolean show)
    {
        SwitchCompat showHintsSwitch = (SwitchCompat)findViewById(R.id.settingShowHintButtonSwitch);
        showHintsSwitch.setChecked(show);
    }

    private void SaveShowHintsButtonSetting(boolean show)
    {
        SettingsDatabase settingsDatabase = new SettingsDatabase(this);
        settingsDatabase.open();
        // Boolean settings are stored as "1" or "0".
        settingsDatabase.putSetting("Hints", show ? "1" : "0");
        settingsDatabase.close();
    }

    public  void settingsShowUndoButtonSwitchClicked(View view)
    {
        SwitchCompat showUndoButtonSwitch = (SwitchCompat)view;
        SaveShowUndoButtonSetting(showUndoButtonSwitch.isChecked());

        settingShowUndoButton = showUndoButtonSwitch.isChecked();
    }

    private void SetShowUndoButtonSetting(boolean show)
    {
        SwitchCompat showUndoButtonSwitch = (SwitchCompat)findViewById(R.id.settingShowUndoButtonSwitch);
        showUndoButtonSwitch.setChecked(show);
    }

    private void SaveShowUndoButtonSetting(boolean show)
    {
        SettingsDatabase settingsDatabase = new SettingsDatabase(this);
        settingsDatabase.open();
        settingsDatabase.putSetting("Undo", show ? "1" : "0");
        settingsDatabase.close();

    }

    public  void settingsSortCardsLeftToRightSwitchClicked(View view)
    {
        SwitchCompat sortCardsLeftToRightSwitch = (SwitchCompat)view;
        SaveSortCardsLeftToRightSetting(sortCardsLeftToRightSwitch.isChecked());

        settingSortCardsLeftToRight = sortCardsLeftToRightSwitch.isChecked();

        // Before a game exists there is no hand to re-sort. Otherwise player 0's hand is re-laid
        // in the new order over 500 ms.
        if (game != null) {
            AnimatePlayerHandCardsIntoPosition(game.players.get(0), true, 500);
        }
    }

    private void SetSortCardsLeftToRightSetting(boolean enabled)
    {
        SwitchCompat sortCardsLeftToRightSwitch = (SwitchCompat)findViewById(R.id.settingSortCardsLefToRightSwitch);
        sortCardsLeftToRightSwitch.setChecked(enabled);
    }

    private void SaveSortCardsLeftToRightSetting(boolean enabled)
    {
        SettingsDatabase settingsDatabase = new SettingsDatabase(this);
        settingsDatabase.open();
        settingsDatabase.putSetting("SortLeftToRight", enabled ? "1" : "0");
        settingsDatabase.close();
    }

    public  void settingsStickTheDealerSwitchClicked(View view)
    {
        SwitchCompat stickTheDealerSwitch = (SwitchCompat)view;
        SaveStickTheDealerSetting(stickTheDealerSwitch.isChecked());

        settingStickTheDealer = stickTheDealerSwitch.isChecked();
    }

    private void SetStickTheDealerSetting(boolean enabled)
    {
        SwitchCompat stickTheDealerSwitch = (SwitchCompat)findViewById(R.id.settingStickTheDealerSwitch);
        stickTheDealerSwitch.setChecked(enabled);
    }

    private void SaveStickTheDealerSetting(boolean enabled)
    {
        SettingsDatabase settingsDatabase = new SettingsDatabase(this);
        settingsDatabase.open();
        settingsDatabase.putSetting("StickTheDealer", enabled ? "1" : "0");
        settingsDatabase.close();
    }

    public  void settingsGoUnderSwitchClicked(View view)
    {
        SwitchCompat goUnderSwitch = (SwitchCompat)view;
        SaveGoUnderSetting(goUnderSwitch.isChecked());

        settingGoUnder = goUnderSwitch.isChecked();
    }

    private void SetGoUnderSetting(boolean enabled)
    {
        SwitchCompat goUnderSwitch = (SwitchCompat)findViewById(R.id.settingGoUnderSwitch);
        goUnderSwitch.setChecked(enabled);
    }

    private void SaveGoUnderSetting(boolean enabled)
    {
        SettingsDatabase settingsDatabase = new SettingsDatabase(this);
        settingsDatabase.open();
        settingsDatabase.putSetting("GoUnder", enabled ? "1" : "0");
        settingsDatabase.close();
    }

    private void SaveWinningScore(int winningScore)
    {
        SettingsDatabase settingsDatabase = new SettingsDatabase(this);
        settingsDatabase.open();
        settingsDatabase.putSetting("WinningScore", String.format("%d", winningScore));
        settingsDatabase.close();
    }

    private void SaveOrderingUpSpeed(int orderingUpSpeed)
    {
        SettingsDatabase settingsDatabase = new SettingsDatabase(this);
        settingsDatabase.open();
        settingsDatabase.putSetting("OrderingUpSpeed", String.format("%d", orderingUpSpeed));
        settingsDatabase.close();
    }

    private void SaveTrickTakingSpeed(int trickTakingSpeed)
    {
        SettingsDatabase settingsDatabase = new SettingsDatabase(this);
        settingsDatabase.open();
        settingsDatabase.putSetting("TrickSpeed", String.format("%d", trickTakingSpeed));
        settingsDatabase.close();
    }

    private void SavePartnerStrategy(int partnerStrategy)
    {
        SettingsDatabase settingsDatabase = new SettingsDatabase(this);
        settingsDatabase.open();
        settingsDatabase.putSetting("PartnerStrategy", String.format("%d", partnerStrategy));
        settingsDatabase.close();
    }

    private void SavePreferredDifficulty(int preferredDifficulty)
    {
        SettingsDatabase settingsDatabase = new SettingsDatabase(this);
        settingsDatabase.open();
        settingsDatabase.putSetting("PreferredSkill", String.format("%d", preferredDifficulty));
        settingsDatabase.close();
    }

    private boolean isMenuButtonVisible;

    private void ShowMenuButton()
    {
        // show the menu button

        isMenuButtonVisible = true;

        AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setDuration(350);
        fadeInAnimation.setFillAfter(true);

        final View menuButton = findViewById(R.id.menu_button);
        menuButton.setVisibility(View.VISIBLE);
        menuButton.startAnimation(fadeInAnimation);
    }

    private void HideMenuButton()
    {
        // hide the menu button, if any

        if (isMenuButtonVisible) {
            isMenuButtonVisible = false;

            final View menuButton = findViewById(R.id.menu_button);
            AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
            fadeOutAnimation.setDuration(350);

            // This fade has no fill-after, so the button would snap back to full alpha at the end.
            // Setting it to GONE when the animation ends keeps it hidden.
            fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    menuButton.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            menuButton.startAnimation(fadeOutAnimation);
        }
    }

    private boolean isHintButtonVisible = false;
    private Button hintButton;
    private boolean hintButtonIsAddedToView;
    public static PointF hintButtonPosition;
    RelativeLayout messagesCanvasBelowCards;
    private void ShowHintButton()
    {
        if (isHintButtonVisible) return;

        isHintButtonVisible = true;

        // The button is built once, lazily. hintButtonPosition and dipScalar must already be set
        // before the first show, because the layout is fixed here and not recomputed later.
        if (hintButton == null) {
            hintButton = new Button(getApplicationContext());
            hintButton.setBackgroundResource(R.drawable.clear_button);
            hintButton.setAllCaps(false);
            hintButton.setText("Hint");
            hintButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
            hintButton.setTextColor(Color.argb(200, 255, 255, 255));
            final float dipScalar = this.dipScalar;
            RelativeLayout.LayoutParams hintButtonLayoutParameters = new RelativeLayout.LayoutParams(
                    (int) (75.0f * dipScalar), (int) (40.0f * dipScalar));
            // hintButtonPosition is the button centre in pixels, so half the size is subtracted.
            // With dipScalar 2 the button is 150 by 80 px, and a centre x of 400 gives leftMargin
            // 400 - 75 = 325.
            hintButtonLayoutParameters.leftMargin = (int) (hintButtonPosition.x - (75.0f * dipScalar) * 0.5f);
            hintButtonLayoutParameters.topMargin = (int) (hintButtonPosition.y - (40.0f * dipScalar) * 0.5f);
            hintButton.setLayoutParams(hintButtonLayoutParameters);
            hintButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity.this.OnHintButtonPressed();
                }
            });
        }

        // The label is refreshed on every show, because the same button reads "Analyze" while
        // bidding and "Hint" during play.
        switch (game.stage) {
            case OrderingUp:
            case ChoosingTrumpSuit:
                hintButton.setText("Analyze");
                break;
            default:
                hintButton.setText("Hint");
                break;
        }

        AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setDuration(500);
        fadeInAnimation.setFillAfter(true);

        hintButton.setEnabled(true);
        hintButton.startAnimation(fadeInAnimation);

        // A view can have only one parent, and addView throws if the button is added a second
        // time, so the flag keeps it to a single add.
        if (!hintButtonIsAddedToView) {
            messagesCanvasBelowCards.addView(hintButton);
            hintButtonIsAddedToView = true;
        }
    }

    private void HideHintButton()
    {
        if (!isHintButtonVisible) return;

        isHintButtonVisible = false;

        AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.setDuration(300);
        // Fill-after holds the button at alpha 0, but it stays in the layout, so it is also
        // disabled to stop taps on the invisible button.
        fadeOutAnimation.setFillAfter(true);

        hintButton.setEnabled(false);
        hintButton.startAnimation(fadeOutAnimation);
    }

    public void UpdateShowHintButton()
    {
        if (game == null) return;

        // On Easy the hint button shows no matter what the setting says. Otherwise it follows
        // settingShowHintButton, and only in the three stages where a choice is being made.
        if (game.skill == Skill.Easy || settingShowHintButton) {
            switch (game.stage) {
                case OrderingUp:
                case ChoosingTrumpSuit:
                case ChoosingTrickCard:
                    ShowHintButton();
                    break;
                default:
                    HideHintButton();
                    break;
            }
        } else {
            HideHintButton();
        }
    }

    private void OnHintButtonPressed()
    {
        // This guard also blocks a press that arrives after the hide has begun but before the
        // fade-out ends.
        if (!isHintButtonVisible) return;

        BumpHint();
    }

    private void BumpHint()
    {
        // Stages not listed here do nothing. The ChoosingDiscard hint is reached only by calling
        // BumpHint directly, since UpdateShowHintButton hides the button in that stage.
        switch (game.stage) {
            case OrderingUp:
            case ChoosingTrumpSuit:
                ShowRoundSimulationsView(game);
                break;

            case ChoosingTrickCard: {
                // Find the best card to play
                ArrayList<Card> handCards = new ArrayList<Card>(5);
                // Hints always use Pro-level play, whatever the game's own skill setting. The
                // returned card's ID must be a key in cardIDtoCardView, or the lookup yields null.
                Card card = Player.FindBestPlayingCard(game, Skill.Pro, handCards);

                // bump the card in the UI

                CardView cardView = cardIDtoCardView.get(card.CardID);
                cardView.BumpCard(System.currentTimeMillis());
            }
                break;

            case ChoosingDiscard: {

                // Find the best card to discard.
                Card card = game.players.get(0).FindBestDiscard(game);

                // bump the card in the UI
                CardView cardView = cardIDtoCardView.get(card.CardID);
                cardView.BumpCard(System.currentTimeMillis());
            }
            break;
        }
    }

    private boolean isRoundSimulationsViewVisible;
    private RoundSimulationsView roundSimulationsView;
    private int screenSizeHeight;

    /**
     * The flag makes repeated Analyze taps a no-op while the panel is open.
     */
    private void ShowRoundSimulationsView(Game game)
    {
        if (isRoundSimulationsViewVisible) {
            return;
        }

        isRoundSimulationsViewVisible = true;

        final float dipScalar = this.dipScalar;
        // The panel's contents are prepared before the scale-in starts, so the first animated
        // frame already shows this game's data.
        roundSimulationsView.AnimateAppearFor(game, game.players.get(0), dipScalar);

        AnimationSet animationSet = new AnimationSet(true);

        // The panel grows from nothing to full size about its own centre over 500 ms.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f,              // X
                0.0f, 1.0f,                // Y
                Animation.RELATIVE_TO_SELF, 0.5f,   // Pivot X
                Animation.RELATIVE_TO_SELF, 0.5f    // Pivot Y
        );

        scaleAnimation.setDuration(500);
        animationSet.addAnimation(scaleAnimation);

        TranslateAnimation translateAnimation = new TranslateAnimation(
                0.0f,
                0.0f,
                0.0f,
                0.0f);
        translateAnimation.setDuration(0);
        translateAnimation.setFillAfter(true);

        animationSet.addAnimation(translateAnimation);

        roundSimulationsView.startAnimation(animationSet);
        roundSimulationsView.setVisibility(View.VISIBLE);
    }

    public void onRoundSimulationsCloseButtonClick(View view)
    {
        HideRoundSimulationsView();
    }

    private void HideRoundSimulationsView()
    {
        // The flag is cleared first, so further close clicks return early while the panel is
        // animating away.
        if (!isRoundSimulationsViewVisible) return;

        isRoundSimulationsViewVisible = false;

        roundSimulationsView.AnimateDisappear(screenSizeHeight);
    }

    private boolean isUndoButtonVisible = false;
    private boolean isRedoButtonVisible = false;

    private Button undoButton;
    private Button redoButton;

    public static PointF undoButtonPosition;
    public static float  undoRedoButtonSpacing;

    private float currentUndoButtonPositionX;
    private float currentUndoButtonPositionY;

    /**
     * Assumes undoButton has been created. Unlike the reposition methods, there is no null check
     * here.
     */
    private void ShowUndoButton(long startOffset)
    {
        if (isUndoButtonVisible) return;

        isUndoButtonVisible = true;

        AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        // The start offset delays only the fade. The button is enabled at once.
        fadeInAnimation.setStartOffset(startOffset);
        fadeInAnimation.setDuration(500);
        fadeInAnimation.setFillAfter(true);

        undoButton.setEnabled(true);
        undoButton.startAnimation(fadeInAnimation);
    }

    private void HideUndoButton()
    {
        if (!isUndoButtonVisible) return;

        isUndoButtonVisible = false;

        AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.setDuration(300);
        fadeOutAnimation.setFillAfter(true);

        undoButton.setEnabled(false);
        undoButton.startAnimation(fadeOutAnimation);
    }

    private void OnUndoButtonPressed()
    {
        if (!isUndoButtonVisible) return;

        // The last entry in undoGameStates is always the state now on screen, so at least two
        // entries are needed to step back. The popped current state goes onto the redo stack, and
        // the new last entry is loaded without being pushed again.
        if (undoGameStates.size() > 1) {
            // Move current game state to redo buffer and undo to previous state

            String currentGameState = undoGameStates.get(undoGameStates.size() - 1);
            undoGameStates.remove(undoGameStates.size() - 1);

            redoGameStates.add(currentGameState);

            String lastGameState = undoGameStates.get(undoGameStates.size() - 1);
            LoadSavedGameState(lastGameState, false);

            // Store the restored game state as the CurrentGame setting.

            SettingsDatabase database = new SettingsDatabase(this);
            database.open();
            database.putSetting("CurrentGame", lastGameState);
            database.close();

            ShowRedoButton(0);

            // Only the current state is left, so there is nothing further to undo and the button
            // fades out.
            if (undoGameStates.size() == 1) {
                HideUndoButton();
            }
        }
    }

    private void AdjustUndoRedoButtonPositions(float x, float y, long duration, long startDelay)
    {
        // Move the undo button, and the redo button to match

        if (undoButton != null) {
            // The undo margins are set straight to the point, so these positions are the button's
            // top-left corner, unlike hintButtonPosition, which is a centre.
            final PointF startPoint = new PointF(currentUndoButtonPositionX, currentUndoButtonPositionY);
            final PointF endPoint = new PointF(x, y);
            ValueAnimator valueAnimator = ValueAnimator.ofObject(new FloatEvaluator(), 0, 1);
            valueAnimator.setDuration(duration);
            valueAnimator.setStartDelay(startDelay);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    final float t = (Float) animation.getAnimatedValue();

                    RelativeLayout.LayoutParams pos = (RelativeLayout.LayoutParams) undoButton.getLayoutParams();
                    // Linear interpolation of the margins, for example start 100, end 300, t 0.25
                    // gives 100 + 200 * 0.25 = 150.
                    pos.leftMargin = (int) (startPoint.x + (endPoint.x - startPoint.x) * t);
                    pos.topMargin = (int) (startPoint.y + (endPoint.y - startPoint.y) * t);
                    undoButton.setLayoutParams(pos);

                    if (redoButton != null) {
                        RelativeLayout.LayoutParams pos2 = (RelativeLayout.LayoutParams) redoButton.getLayoutParams();
                        // The redo button keeps the same top and sits undoRedoButtonSpacing pixels
                        // to the right of the undo button for the whole move.
                        pos2.leftMargin = (int) (startPoint.x + (endPoint.x - startPoint.x) * t + undoRedoButtonSpacing);
                        pos2.topMargin = (int) (startPoint.y + (endPoint.y - startPoint.y) * t);
                        redoButton.setLayoutParams(pos2);
                    }
                }
            });
            valueAnimator.start();

            // The stored position jumps to the target at once, before the animation has run. A
            // second call made during the animation therefore starts from this target, not from
            // where the button is drawn, and the button snaps.
            currentUndoButtonPositionX = x;
            currentUndoButtonPositionY = y;
        }
    }

    private void ResetUndoRedoButtonPositions(long duration)
    {
        if (undoButton != null) {
            final PointF startPoint = new PointF(currentUndoButtonPositionX, currentUndoButtonPositionY);
            final PointF endPoint = new PointF(undoButtonPosition.x, undoButtonPosition.y);
            ValueAnimator valueAnimator = ValueAnimator.ofObject(new FloatEvaluator(), 0, 1);
            valueAnimator.setDuration(duration);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    final float t = (Float) animation.getAnimatedValue();

                    RelativeLayout.LayoutParams pos = (RelativeLayout.LayoutParams) undoButton.getLayoutParams();
                    pos.leftMargin = (int) (startPoint.x + (endPoint.x - startPoint.x) * t);
                    pos.topMargin = (int) (startPoint.y + (endPoint.y - startPoint.y) * t);
                    undoButton.setLayoutParams(pos);

                    if (redoButton != null) {
                        RelativeLayout.LayoutParams pos2 = (RelativeLayout.LayoutParams) redoButton.getLayoutParams();
                        pos2.leftMargin = (int) (startPoint.x + (endPoint.x - startPoint.x) * t + undoRedoButtonSpacing);
                        pos2.topMargin = (int) (startPoint.y + (endPoint.y - startPoint.y) * t);
                        redoButton.setLayoutParams(pos2);
                    }
                }
            });
            valueAnimator.start();

            // As in AdjustUndoRedoButtonPositions, the stored position becomes the home point
            // before the animation finishes.
            currentUndoButtonPositionX = undoButtonPosition.x;
            currentUndoButtonPositionY = undoButtonPosition.y;
        }
    }

    /**
     * The same rules as ShowUndoButton apply. The flag keeps a repeated call from restarting the
     * fade-in.
     */
    private void ShowRedoButton(long startOffset)
    {
        if (isRedoButtonVisible) return;

        isRedoButtonVisible = true;

        AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setStartOffset(startOffset);
        fadeInAnimation.setDuration(500);
        fadeInAnimation.setFillAfter(true);

        redoButton.setEnabled(true);
        redoButton.startAnimation(fadeInAnimation);
    }

    private void HideRedoButton()
    {
        if (!isRedoButtonVisible) return;

        isRedoButtonVisible = false;

        AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.setDuration(300);
        fadeOutAnimation.setFillAfter(true);

        redoButton.setEnabled(false);
        redoButton.startAnimation(fadeOutAnimation);
    }

    /**
     * Serialized game states, oldest first. The last element mirrors the live game, and
     * OnUndoButtonPressed never removes the bottom one.
     */
    private ArrayList<String> undoGameStates = new ArrayList<String>();
    private ArrayList<String> redoGameStates = new ArrayList<String>();
}

package com.brinotro.euchrecardclassic;

import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen activity. The board coordinates below are public static, so they are shared by every
 * instance and are recomputed and overwritten each time onCreate runs.
 */
public class MainActivity extends AppCompatActivity {

    private SettingsDatabase m_settingsDatabase;
    private float dipScalar;
    private boolean isTablet = false;
    private int screenSizeWidth;
    private int screenSizeHeight;
    private CardsCanvas cardsCanvas;
    public static PointF handLocationSouthLeft;
    public static PointF handLocationSouthRight;
    public static PointF handLocationNorthLeft;
    public static PointF handLocationNorthRight;
    public static PointF handLocationWestLeft;
    public static PointF handLocationWestRight;
    public static PointF handLocationEastLeft;
    public static PointF handLocationEastRight;
    public static PointF kittyLocation;
    public static PointF PlayerNameSouthDefaultPosition;
    public static PointF PlayerNameWestDefaultPosition;
    public static PointF PlayerNameNorthDefaultPosition;
    public static PointF PlayerNameEastDefaultPosition;
    public static PointF acceptTrickButtonPosition;
    public static PointF trickDiscardLocationSouth;
    public static PointF trickDiscardLocationWest;
    public static PointF trickDiscardLocationNorth;
    public static PointF trickDiscardLocationEast;
    private ScoreBoard scoreboard;
    private Button undoButton;
    public static PointF undoButtonPosition;
    private Button redoButton;
    public static PointF redoButtonPosition;
    private float currentUndoButtonPositionX;
    private float currentUndoButtonPositionY;
    private boolean isUndoButtonVisible = false;
    private boolean isRedoButtonVisible = false;
    private View roundResultView;
    public static PointF hintButtonPosition;
    private boolean settingShowAds;
    private boolean settingShowHintButton;
    private boolean settingShowUndoButton;
    private boolean settingSortCardsLeftToRight;
    private boolean settingStickTheDealer;
    public boolean settingGoUnder;

    private int winningScore;
    public int settingPartnerStrategy;
    private int settingOrderingUpSpeed;
    private int settingTrickTakingSpeed;
    private int settingPreferredDifficulty;
    private int settingBoardColor;
    private int settingCardColor;
    private View acceptTrickView;
    private View selectOrderupView;
    private View goUnderView;
    private View acceptOrderUpView;
    private View selectTrumpView;
    private View trumpIndicator;
    private ImageView trumpIndicatorImageView;
    private float gameTitleSlideUpPosition;
    private GameOverView gameOverView;
    private float menuShadowOffset;
    private RelativeLayout menuMainShadowView;
    private RelativeLayout menuChooseDifficultyShadowView;
    private BidView bidViewSouth;
    private BidView bidViewWest;
    private BidView bidViewNorth;
    private BidView bidViewEast;
    private Spinner WinningScoreSpinner;
    private Spinner PartnerStrategySpinner;
    private Spinner OrderingUpSpeedSpinner;
    private Spinner TrickTakingSpeedSpinner;
    private Spinner PreferredDifficultySpinner;
    private List<Integer> WinningScoreOptions;
    private RoundSimulationsView roundSimulationsView;
    RelativeLayout messagesCanvasBelowCards;
    public static float undoRedoButtonSpacing;

    // Startup: consent handling, loading saved settings, and laying out the board,
    // buttons and overlays from the screen metrics.
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(this)
                .build();

        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setConsentDebugSettings(debugSettings)
                .setTagForUnderAgeOfConsent(false)
                .build();

        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(this);
        // The update runs asynchronously. initializeMobileAdsSdk can be reached both from this
        // callback and from the check after it, so it may be called more than once.
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                () -> {
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(this, loadAndShowError -> {
                        // A failed form is only logged. canRequestAds is still checked afterwards,
                        // so consent given in an earlier session can still allow ads.
                        if (loadAndShowError != null) {
                            // Consent gathering failed.
                            Log.w("CardApp", String.format("%s: %s",
                                    loadAndShowError.getErrorCode(),
                                    loadAndShowError.getMessage()));
                        }

                        if (consentInformation.canRequestAds()) {
                            initializeMobileAdsSdk();
                        }

                    });
                },
                requestConsentError -> {
                    // A failed update is also only logged. The canRequestAds check below still
                    // runs either way.
                    Log.w("CardApp", String.format("%s: %s",
                            requestConsentError.getErrorCode(),
                            requestConsentError.getMessage()));
                });

        // Initialize the ads SDK in parallel with the consent request if ads can already be requested
        if (consentInformation.canRequestAds()) {
            initializeMobileAdsSdk();
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int statusBarHeight = getStatusBarHeight();
        // Height excludes the status bar before converting to dp. For example, a 1080 x 2340 px
        // screen at density 2.625 with a 63 px status bar gives (2340 - 63) / 2.625 = 867 dp high
        // and 1080 / 2.625 = 411 dp wide.
        int dpHeight = (int) (((float)displayMetrics.heightPixels - (float)statusBarHeight) / (float)displayMetrics.density);
        int dpWidth = (int) ((float)displayMetrics.widthPixels / (float)displayMetrics.density);
        // Using the smaller side makes the tablet test independent of orientation. In the example
        // above, min(411, 867) = 411, which is below 720, so it counts as a phone.
        isTablet = Math.min(dpWidth,dpHeight) >= 720;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getWindow().setBackgroundDrawable(null);
        // The database is opened here and closed after the last setting is read. Every getSetting
        // call must stay between open and close.
        if (m_settingsDatabase == null)
            m_settingsDatabase = new SettingsDatabase(this);
        m_settingsDatabase.open();

        String showAds = m_settingsDatabase.getSetting("ShowAds");
        // Only the exact string "1" turns a flag on. Any other stored value, including an empty
        // one, leaves it off.
        settingShowAds = (showAds.equals("1"));
        // Read now because the database is closed before this value is used at the end of
        // onCreate. A zero-length string means there is no saved game.
        String savedGameString = m_settingsDatabase.getSetting("CurrentGame");

        String hintsSetting = m_settingsDatabase.getSetting("Hints");
        settingShowHintButton = (hintsSetting.equals("1"));
        SetShowHintsButtonSetting(settingShowHintButton);

        String undoSetting = m_settingsDatabase.getSetting("Undo");
        settingShowUndoButton = (undoSetting.equals("1"));
        SetShowUndoButtonSetting(settingShowUndoButton);

        String sortSetting = m_settingsDatabase.getSetting("SortLeftToRight");
        settingSortCardsLeftToRight = (sortSetting.equals("1"));
        SetSortCardsLeftToRightSetting(settingSortCardsLeftToRight);

        String stickSetting = m_settingsDatabase.getSetting("StickTheDealer");
        settingStickTheDealer = (stickSetting.equals("1"));
        SetStickTheDealerSetting(settingStickTheDealer);

        String goUnderSetting = m_settingsDatabase.getSetting("GoUnder");
        settingGoUnder = (goUnderSetting.equals("1"));
        SetGoUnderSetting(settingGoUnder);

        // This list maps spinner positions to score values. The score is stored as a value, not a
        // position. A stored score that is not in this list makes indexOf return -1.
        WinningScoreOptions = new ArrayList<>();
        WinningScoreOptions.add(5);
        WinningScoreOptions.add(7);
        WinningScoreOptions.add(10);
        WinningScoreOptions.add(11);
        WinningScoreOptions.add(15);

        List<String> winningScoreOptions = new ArrayList<>();
        for (Integer winningScoreOption : WinningScoreOptions) {
            winningScoreOptions.add(String.valueOf(winningScoreOption));
        }

        ArrayAdapter<String> winningScoreAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, winningScoreOptions);
        winningScoreAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        WinningScoreSpinner = findViewById(R.id.settingWinningScoreSpinner);
        WinningScoreSpinner.setAdapter(winningScoreAdapter);
        String winningScoreRetrievedString = m_settingsDatabase.getSetting("WinningScore");
        // parseInt throws NumberFormatException if the stored text is not a whole number.
        winningScore = Integer.parseInt(winningScoreRetrievedString);
        WinningScoreSpinner.setSelection(WinningScoreOptions.indexOf(winningScore));
        WinningScoreSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Get the selected value
                int selectedFormat = WinningScoreOptions.get(WinningScoreSpinner.getSelectedItemPosition());
                // A spinner also reports its first selection after layout. This comparison stops
                // that restored value from being saved again.
                if (winningScore != selectedFormat) {
                    winningScore = selectedFormat;
                    SaveWinningScore(winningScore);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {}
        });

        List<String> partnerStrategyOptions = new ArrayList<>();
        partnerStrategyOptions.add("Cautious");
        partnerStrategyOptions.add("Standard");
        partnerStrategyOptions.add("Aggressive");

        ArrayAdapter<String> partnerStrategyAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, partnerStrategyOptions);
        partnerStrategyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        PartnerStrategySpinner = findViewById(R.id.settingPartnerStrategySpinner);
        PartnerStrategySpinner.setAdapter(partnerStrategyAdapter);
        String partnerStrategyRetrievedString = m_settingsDatabase.getSetting("PartnerStrategy");
        // Strategy is stored as the spinner position: 0 Cautious, 1 Standard, 2 Aggressive.
        // Reordering the options changes the meaning of saved values.
        settingPartnerStrategy = Integer.parseInt(partnerStrategyRetrievedString);
        PartnerStrategySpinner.setSelection(settingPartnerStrategy);
        PartnerStrategySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Get the selected position
                int selectedStrategy = PartnerStrategySpinner.getSelectedItemPosition();
                if (settingPartnerStrategy != selectedStrategy) {
                    settingPartnerStrategy = selectedStrategy;
                    SavePartnerStrategy(settingPartnerStrategy);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {}
        });

        List<String> orderingUpSpeedOptions = new ArrayList<>();
        orderingUpSpeedOptions.add("Normal");
        orderingUpSpeedOptions.add("Fast");

        ArrayAdapter<String> orderingUpSpeedAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, orderingUpSpeedOptions);
        orderingUpSpeedAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        OrderingUpSpeedSpinner = findViewById(R.id.settingOrderUpSpeedSpinner);
        OrderingUpSpeedSpinner.setAdapter(orderingUpSpeedAdapter);
        String orderingUpSpeedRetrievedString = m_settingsDatabase.getSetting("OrderingUpSpeed");
        // Stored as a position: 0 Normal, 1 Fast.
        settingOrderingUpSpeed = Integer.parseInt(orderingUpSpeedRetrievedString);
        OrderingUpSpeedSpinner.setSelection(settingOrderingUpSpeed);
        OrderingUpSpeedSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Get the selected position
                int selectedSpeed = OrderingUpSpeedSpinner.getSelectedItemPosition();
                if (settingOrderingUpSpeed != selectedSpeed) {
                    settingOrderingUpSpeed = selectedSpeed;
                    SaveOrderingUpSpeed(settingOrderingUpSpeed);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {}
        });

        List<String> trickTakingSpeedOptions = new ArrayList<>();
        trickTakingSpeedOptions.add("Slow");
        trickTakingSpeedOptions.add("Normal");
        trickTakingSpeedOptions.add("Fast");

        ArrayAdapter<String> trickTakingSpeedAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, trickTakingSpeedOptions);
        trickTakingSpeedAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        TrickTakingSpeedSpinner = findViewById(R.id.settingTrickTakingSpeedSpinner);
        TrickTakingSpeedSpinner.setAdapter(trickTakingSpeedAdapter);
        String trickTakingSpeedRetrievedString = m_settingsDatabase.getSetting("TrickSpeed");
        // Stored under the key "TrickSpeed" as a position: 0 Slow, 1 Normal, 2 Fast.
        settingTrickTakingSpeed = Integer.parseInt(trickTakingSpeedRetrievedString);
        TrickTakingSpeedSpinner.setSelection(settingTrickTakingSpeed);
        TrickTakingSpeedSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Get the selected position
                int selectedSpeed = TrickTakingSpeedSpinner.getSelectedItemPosition();
                if (settingTrickTakingSpeed != selectedSpeed) {
                    settingTrickTakingSpeed = selectedSpeed;
                    SaveTrickTakingSpeed(settingTrickTakingSpeed);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {}
        });

        List<String> preferredSkillOptions = new ArrayList<>();
        preferredSkillOptions.add("Prompt");
        preferredSkillOptions.add("Easy");
        preferredSkillOptions.add("Standard");
        preferredSkillOptions.add("Pro");

        ArrayAdapter<String> preferredSkillAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, preferredSkillOptions);
        preferredSkillAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        PreferredDifficultySpinner = findViewById(R.id.settingPreferredDifficultySpinner);
        PreferredDifficultySpinner.setAdapter(preferredSkillAdapter);
        String preferredSkillRetrievedString = m_settingsDatabase.getSetting("PreferredSkill");
        // Stored as a position: 0 Prompt, 1 Easy, 2 Standard, 3 Pro.
        settingPreferredDifficulty = Integer.parseInt(preferredSkillRetrievedString);
        PreferredDifficultySpinner.setSelection(settingPreferredDifficulty);
        PreferredDifficultySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Get the selected position
                int selectedPreferredSkill = PreferredDifficultySpinner.getSelectedItemPosition();
                if (settingPreferredDifficulty != selectedPreferredSkill) {
                    settingPreferredDifficulty = selectedPreferredSkill;
                    SavePreferredDifficulty(settingPreferredDifficulty);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {}
        });

        String boardColorRetrievedString = m_settingsDatabase.getSetting("BoardColor");
        settingBoardColor = Integer.parseInt(boardColorRetrievedString);
        // A board color of 0 skips SetBoardColor and keeps the layout's own background. The card
        // color is always applied.
        if (settingBoardColor != 0)
            SetBoardColor(settingBoardColor);

        String cardColorRetrievedString = m_settingsDatabase.getSetting("CardColor");
        settingCardColor = Integer.parseInt(cardColorRetrievedString);
        SetCardColor(settingCardColor);

        m_settingsDatabase.close();

        View settingsTitle = findViewById(R.id.menu_settings_title);
        // A long press on the settings title toggles ads. It returns true so the press is
        // consumed.
        settingsTitle.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ToggleShowAds();
                return true;
            }
        });

        // Get screen dimensions
        Display display = getWindowManager().getDefaultDisplay();
        screenSizeWidth = display.getWidth();
        // Subtracting the status bar keeps the layout height consistent with the dp height used
        // for the tablet test.
        screenSizeHeight = display.getHeight() - statusBarHeight;

        // Density must be set here, on both this field and CardView, before the card size and
        // every position below, because they all scale by it.
        CardView.dipScalar = dipScalar = getApplicationContext().getResources().getDisplayMetrics().density;
        // Cards are 114 x 159 dp at half scale. At density 2 that is 114 x 159 px.
        CardView.Width = 114f*dipScalar*0.5f;
        CardView.Height = 159f*dipScalar*0.5f;
        CardView.InitializeCardImages(getApplicationContext(),dipScalar);

        gameTitleSlideUpPosition = -195f*dipScalar;
        menuShadowOffset = 25f*dipScalar;
        // Tablets and phones use different hand and button spacing. The trick, kitty and button
        // offsets are computed the same way in both branches.
        if (isTablet) {
            handLocationSouthLeft = new PointF(100 * dipScalar, screenSizeHeight - 55 * dipScalar);
            handLocationSouthRight = new PointF(screenSizeWidth - 100 * dipScalar, screenSizeHeight - 55 * dipScalar);
            // The north hand spans 120 dp centered horizontally. With a 1200 px width at density
            // 2: left = 0.5 * (1200 - 240) = 480 and right = 720. The y of -20 dp sits above the
            // top edge.
            handLocationNorthLeft = new PointF(0.5f * (screenSizeWidth - 120 * dipScalar), -20 * dipScalar);
            handLocationNorthRight = new PointF(handLocationNorthLeft.x + 120 * dipScalar, -20 * dipScalar);
            // East and west hands sit 20 dp beyond the side edges. They span 120 dp, centered
            // vertically and moved 15 dp down.
            handLocationEastLeft = new PointF(screenSizeWidth + 20 * dipScalar, 0.5f * (screenSizeHeight - 120 * dipScalar) + 15 * dipScalar);
            handLocationEastRight = new PointF(screenSizeWidth + 20 * dipScalar, handLocationEastLeft.y + 120 * dipScalar);
            handLocationWestLeft = new PointF(-20 * dipScalar, 0.5f * (screenSizeHeight - 120 * dipScalar) + 15 * dipScalar);
            handLocationWestRight = new PointF(-20 * dipScalar, handLocationWestLeft.y + 120 * dipScalar);

            kittyLocation = new PointF(0.5f * screenSizeWidth, 0.5f * screenSizeHeight - 50 * dipScalar);

            hintButtonPosition = new PointF(handLocationSouthRight.x - 35 * dipScalar, handLocationSouthRight.y);
            // On tablets, undo lines up with the left end of the south hand, 20 dp above it.
            undoButtonPosition = new PointF(handLocationSouthLeft.x, handLocationSouthRight.y - 20*dipScalar);
            undoRedoButtonSpacing = 60 * dipScalar;
            redoButtonPosition = new PointF(undoButtonPosition.x + undoRedoButtonSpacing, undoButtonPosition.y);


            // Trick cards are grouped around 40% of the height. North and south are offset by 0.6
            // of a card height, and west and east by a card width plus 15 dp.
            trickDiscardLocationSouth = new PointF(0.5f * screenSizeWidth, 0.4f * screenSizeHeight + 0.6f*CardView.Height);
            trickDiscardLocationWest = new PointF(0.5f * screenSizeWidth - CardView.Width - 15 * dipScalar, 0.4f * screenSizeHeight);
            trickDiscardLocationNorth = new PointF(0.5f * screenSizeWidth, 0.4f * screenSizeHeight - 0.6f*CardView.Height);
            trickDiscardLocationEast = new PointF(0.5f * screenSizeWidth + CardView.Width + 15 * dipScalar, 0.4f * screenSizeHeight);
            acceptTrickButtonPosition = new PointF(trickDiscardLocationEast.x, trickDiscardLocationEast.y + 45 * dipScalar);

            PlayerNameSouthDefaultPosition = new PointF(0.5f * screenSizeWidth - 130 * dipScalar, handLocationSouthLeft.y - 97 * dipScalar);
        } else {
            handLocationSouthLeft = new PointF(50 * dipScalar, screenSizeHeight - 35 * dipScalar);
            handLocationSouthRight = new PointF(screenSizeWidth - 50 * dipScalar, screenSizeHeight - 35 * dipScalar);
            // On phones, the north hand is inset a fixed 250 dp from each side. On a screen
            // narrower than 500 dp, the left point falls to the right of the right point.
            handLocationNorthLeft = new PointF(250 * dipScalar, -20 * dipScalar);
            handLocationNorthRight = new PointF(screenSizeWidth - 250 * dipScalar, -20 * dipScalar);
            // Same as the tablet layout, but with a 60 dp vertical span.
            handLocationEastLeft = new PointF(screenSizeWidth + 20 * dipScalar, 0.5f * (screenSizeHeight - 60 * dipScalar) + 15 * dipScalar);
            handLocationEastRight = new PointF(screenSizeWidth + 20 * dipScalar, handLocationEastLeft.y + 60 * dipScalar);
            handLocationWestLeft = new PointF(-20 * dipScalar, 0.5f * (screenSizeHeight - 60 * dipScalar) + 15 * dipScalar);
            handLocationWestRight = new PointF(-20 * dipScalar, handLocationWestLeft.y + 60 * dipScalar);

            kittyLocation = new PointF(0.5f * screenSizeWidth, 0.5f * screenSizeHeight - 50 * dipScalar);

            hintButtonPosition = new PointF(handLocationSouthRight.x - 35 * dipScalar, handLocationSouthRight.y);
            // On phones, undo sits 300 dp left of the midpoint of the south hand.
            undoButtonPosition = new PointF(0.5f * (handLocationSouthLeft.x + handLocationSouthRight.x)-300 * dipScalar, handLocationSouthRight.y - 20*dipScalar);
            undoRedoButtonSpacing = 60 * dipScalar;
            redoButtonPosition = new PointF(undoButtonPosition.x + undoRedoButtonSpacing, undoButtonPosition.y);

            trickDiscardLocationSouth = new PointF(0.5f * screenSizeWidth, 0.4f * screenSizeHeight + 0.6f*CardView.Height);
            trickDiscardLocationWest = new PointF(0.5f * screenSizeWidth - CardView.Width - 15 * dipScalar, 0.4f * screenSizeHeight);
            trickDiscardLocationNorth = new PointF(0.5f * screenSizeWidth, 0.4f * screenSizeHeight - 0.6f*CardView.Height);
            trickDiscardLocationEast = new PointF(0.5f * screenSizeWidth + CardView.Width + 15 * dipScalar, 0.4f * screenSizeHeight);
            acceptTrickButtonPosition = new PointF(trickDiscardLocationEast.x, trickDiscardLocationEast.y + 45 * dipScalar);

            // The phone name sits 67 dp above the south hand; the tablet uses 97 dp.
            PlayerNameSouthDefaultPosition = new PointF(0.5f * screenSizeWidth - 130 * dipScalar, handLocationSouthLeft.y - 67 * dipScalar);
        }

        // Computed after the branch so they follow whichever hand positions were chosen.
        PlayerNameWestDefaultPosition = new PointF(32* dipScalar, handLocationWestLeft.y + 20 * dipScalar);
        PlayerNameEastDefaultPosition = new PointF(screenSizeWidth - 32* dipScalar, handLocationEastLeft.y + 20 * dipScalar);
        PlayerNameNorthDefaultPosition = new PointF(handLocationNorthRight.x + 70*dipScalar, 15* dipScalar);


        cardsCanvas = findViewById(R.id.cards_canvas);
        cardsCanvas.IsMainCanvas = true;

        cardsCanvas.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return HandleCardCanvasTouches(event);
            }
        });

        messagesCanvasBelowCards = findViewById(R.id.messages_canvas_below_cards);

        scoreboard = findViewById(R.id.scoreboard_view);
        scoreboard.dipScalar = dipScalar;
        // dipScalar is assigned before SlideUp so the scoreboard's movement is scaled.
        scoreboard.SlideUp(false);

        roundSimulationsView = findViewById(R.id.round_simulations_view);
        roundSimulationsView.dipScalar = dipScalar;

        // Create undo button from code
        undoButton = new Button(getApplicationContext());
        undoButton.setBackgroundResource(R.drawable.clear_button);
        undoButton.setAllCaps(false);
        undoButton.setText("Undo");
        undoButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18.0f);
        undoButton.setTextColor(Color.argb(200,255,255,255));
        // The width and height parameters are specified in pixels
        RelativeLayout.LayoutParams undoButtonParams = new RelativeLayout.LayoutParams((int)(55*dipScalar), (int)(40*dipScalar));
        // The current undo position starts at the default position and is kept separately from it.
        currentUndoButtonPositionX = undoButtonPosition.x;
        currentUndoButtonPositionY = undoButtonPosition.y;
        undoButtonParams.leftMargin = (int)currentUndoButtonPositionX;
        undoButtonParams.topMargin = (int)currentUndoButtonPositionY;
        // Set the layout parameters to the button
        undoButton.setLayoutParams(undoButtonParams);
        // Set an OnClickListener to handle button clicks
        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnUndoButtonPressed();
            }
        });
        // Create an invisible alpha animation with zero opacity
        AlphaAnimation invisibleAnimation = new AlphaAnimation(0.0f, 0.0f);
        invisibleAnimation.setDuration(0);  // Instantaneous
        invisibleAnimation.setFillAfter(true);  // Keep the animation state after it finishes
        // Set the initial invisibility of the buttons
        undoButton.setEnabled(false);
        undoButton.startAnimation(invisibleAnimation);
        isUndoButtonVisible = false;
        // Add the button to the RelativeLayout that contains other views
        messagesCanvasBelowCards.addView(undoButton);

        // Create redo button from code
        redoButton = new Button(getApplicationContext());
        redoButton.setBackgroundResource(R.drawable.clear_button);
        redoButton.setAllCaps(false);
        redoButton.setText("Redo");
        redoButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18.0f);
        redoButton.setTextColor(Color.argb(200,255,255,255));
        // The width and height parameters are specified in pixels
        RelativeLayout.LayoutParams redoButtonParams = new RelativeLayout.LayoutParams((int)(55*dipScalar), (int)(40*dipScalar));
        redoButtonParams.leftMargin = (int)redoButtonPosition.x;
        redoButtonParams.topMargin = (int)redoButtonPosition.y;
        // Set the layout parameters to the button
        redoButton.setLayoutParams(redoButtonParams);
        // Set an OnClickListener to handle button clicks
        redoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnRedoButtonPressed();
            }
        });
        // Redo starts hidden and disabled, the same way as undo.
        isRedoButtonVisible = false;

        // Create an invisible alpha animation with zero opacity
        AlphaAnimation invisibleAnimation0 = new AlphaAnimation(0.0f, 0.0f);
        invisibleAnimation0.setDuration(0);  // Instantaneous
        invisibleAnimation0.setFillAfter(true);  // Keep the animation state after it finishes
        // Set the initial invisibility of the buttons
        redoButton.setEnabled(false);
        redoButton.startAnimation(invisibleAnimation0);
        // Add the button to the RelativeLayout that contains other views
        messagesCanvasBelowCards.addView(redoButton);

        acceptTrickView = findViewById(R.id.accept_trick_view);
        RelativeLayout.LayoutParams acceptTrickParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Placed at the computed accept position, 45 dp below the east trick card.
        acceptTrickParams.leftMargin = (int)acceptTrickButtonPosition.x;
        acceptTrickParams.topMargin = (int)acceptTrickButtonPosition.y;
        acceptTrickView.setLayoutParams(acceptTrickParams);

        selectOrderupView = findViewById(R.id.select_orderup_view);

        goUnderView = findViewById(R.id.go_under_view);
        RelativeLayout.LayoutParams goUnderParams = new RelativeLayout.LayoutParams((int)(120*dipScalar), (int)(55*dipScalar));
        // The 120 dp wide go-under view starts 55 dp left of the south hand midpoint, 40 dp below
        // the south name.
        goUnderParams.leftMargin = (int)(0.5f*(handLocationSouthLeft.x + handLocationSouthRight.x) - 55*dipScalar);
        goUnderParams.topMargin = (int)(PlayerNameSouthDefaultPosition.y + 40*dipScalar);
        goUnderView.setLayoutParams(goUnderParams);

        acceptOrderUpView = findViewById(R.id.accept_orderup_view);
        RelativeLayout.LayoutParams acceptOrderUpParams = new RelativeLayout.LayoutParams((int)(120*dipScalar), (int)(55*dipScalar));
        // Placed 55 dp left of the kitty center and 60 dp below it.
        acceptOrderUpParams.leftMargin = (int)(kittyLocation.x - 55*dipScalar);
        acceptOrderUpParams.topMargin = (int)(kittyLocation.y + 60*dipScalar);
        acceptOrderUpView.setLayoutParams(acceptOrderUpParams);

        bidViewSouth = findViewById(R.id.bidview_south);
        // Each bid view is 70 x 60 dp and sits 70 dp above its player's name.
        RelativeLayout.LayoutParams bidParamsSouth = new RelativeLayout.LayoutParams((int)(70*dipScalar), (int)(60*dipScalar));
        bidParamsSouth.leftMargin = (int)(PlayerNameSouthDefaultPosition.x - 40*dipScalar);
        bidParamsSouth.topMargin = (int)(PlayerNameSouthDefaultPosition.y - 70*dipScalar);
        bidViewSouth.setLayoutParams(bidParamsSouth);


        bidViewWest = findViewById(R.id.bidview_west);
        RelativeLayout.LayoutParams bidParamsWest = new RelativeLayout.LayoutParams((int)(70*dipScalar), (int)(60*dipScalar));
        bidParamsWest.leftMargin = (int)(27*dipScalar);
        bidParamsWest.topMargin = (int)(PlayerNameWestDefaultPosition.y - 70*dipScalar);
        bidViewWest.setLayoutParams(bidParamsWest);

        bidViewNorth = findViewById(R.id.bidview_north);
        RelativeLayout.LayoutParams bidParamsNorth = new RelativeLayout.LayoutParams((int)(70*dipScalar), (int)(60*dipScalar));
        // The north bid view is moved 32.5 dp left of the north name position.
        bidParamsNorth.leftMargin = (int)(PlayerNameNorthDefaultPosition.x - 32.5*dipScalar);
        bidParamsNorth.topMargin = (int)(25*dipScalar);
        bidViewNorth.setLayoutParams(bidParamsNorth);

        bidViewEast = findViewById(R.id.bidview_east);
        RelativeLayout.LayoutParams bidParamsEast = new RelativeLayout.LayoutParams((int)(70*dipScalar), (int)(60*dipScalar));
        // The east bid view starts 92 dp from the right edge, so its 70 dp width ends 22 dp inside
        // it.
        bidParamsEast.leftMargin = (int)(screenSizeWidth - 37f*dipScalar - 55*dipScalar);
        bidParamsEast.topMargin = (int)(PlayerNameEastDefaultPosition.y - 70*dipScalar);
        bidViewEast.setLayoutParams(bidParamsEast);

        selectTrumpView = findViewById(R.id.select_trump_view);

        trumpIndicator = findViewById(R.id.trump_indicator);
        trumpIndicatorImageView = findViewById(R.id.trump_indicator_image);

        roundResultView = findViewById(R.id.round_result_view);

        gameOverView = findViewById(R.id.game_over);

        menuMainShadowView = findViewById(R.id.menu_main_shadow);
        View menuMainView = findViewById(R.id.menu_main);
        // The shadow is resized to the menu's current bounds on every layout pass and centered, so
        // it follows menu size changes.
        menuMainView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                RelativeLayout.LayoutParams mainMenuShadowParams = new RelativeLayout.LayoutParams(right-left, bottom-top);
                mainMenuShadowParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                menuMainShadowView.setLayoutParams(mainMenuShadowParams);
            }
        });

        menuChooseDifficultyShadowView = findViewById(R.id.menu_difficulty_shadow);
        View chooseDifficultyMenuView = findViewById(R.id.menu_difficulty);
        // Same shadow tracking for the difficulty menu.
        chooseDifficultyMenuView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                RelativeLayout.LayoutParams difficultyMenuShadowParams = new RelativeLayout.LayoutParams(right-left, bottom-top);
                difficultyMenuShadowParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                menuChooseDifficultyShadowView.setLayoutParams(difficultyMenuShadowParams);
            }
        });

        // Runs after every position and overlay is set up, and before any saved game is loaded.
        CreateAllCardViews();

        if (savedGameString.length()>0) {
            // If loading returns false, neither branch's display calls run here, so no menu button
            // or main menu is shown by this method.
            if(LoadSavedGameState(savedGameString,true)) {
                // The loaded game is recorded as the latest state right after a successful load.
                RememberLatestGameState();
                ShowMenuButton();
                HideGameTitle();
            }
        } else {
            ShowMainMenu(false);
            ShowGameTitle();
        }
    }
}

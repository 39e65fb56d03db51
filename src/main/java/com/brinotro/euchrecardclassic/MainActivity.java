/*
 * Runs the main screen of a four-player euchre game. onCreate reads every option from
 * SettingsDatabase, derives all board coordinates from the screen size and density, and builds the
 * undo, redo and hint buttons in code. It then either rebuilds a saved game through
 * LoadSavedGameState or shows the main menu. A round moves through the Stage values OrderingUp,
 * ChoosingTrumpSuit (when all four pass), ChoosingDiscard, ChoosingTrickCard and
 * AcceptingRoundScores; each step hands a Player the game and this activity, or shows buttons
 * whose handlers feed the same OnPlayerFinished methods, and Handler.postDelayed timers sized to
 * the card animations chain the next step. The activity owns the single Game, a map from card ID
 * to the CardView drawn on the CardsCanvas, and visibility flags that stop repeated clicks during
 * animations from acting twice. Whenever the human is to act, the game is saved and its serialized
 * string is pushed onto the undo stack, and undo or redo reloads one of those strings.
 */
package com.brinotro.euchrecardclassic;

import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Main screen activity. The board coordinates below are public static, so they are shared by every
 * instance and are recomputed and overwritten each time onCreate runs.
 *
 * This activity owns the current game and the stack of menu cards: main, difficulty, difficulty
 * info, statistics, rules and settings. The boolean fields track which card is on top so that
 * stray clicks during animations are ignored.
 *
 * Main screen. It holds the settings panel handlers that apply and persist each option, the fading
 * menu, hint, undo and redo buttons, the round-simulation panel, and the undo and redo history of
 * serialized game states.
 *
 * Runs trick play, round scoring, game over and the undo history, moving between stages through
 * animation callbacks.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Horizontal gap between the left edges of the undo and redo buttons, 60 dip on both layouts.
     * The position animators add it to the undo button's left margin so the two buttons move as
     * one pair.
     */
    public static float undoRedoButtonSpacing;
    /**
     * Center of the kitty pile and of the up card, 50 dip above the middle of the board. The
     * order-up confirmation button and the deal animation are placed relative to this point.
     */
    public static PointF kittyLocation;
    /**
     * Each hand is described by two end points, Left and Right, and cards are spread between them.
     * For South and North the two points differ in x. For West and East they share x and differ in
     * y, so the code for those seats reads the span from the y values.
     */
    public static PointF handLocationSouthLeft;
    public static PointF handLocationWestLeft;
    public static PointF handLocationNorthLeft;
    public static PointF handLocationEastLeft;
    public static PointF handLocationSouthRight;
    public static PointF handLocationWestRight;
    public static PointF handLocationNorthRight;
    public static PointF handLocationEastRight;
    /**
     * Where each seat's played card lands in the middle of the board. LoadSavedGameState reuses
     * these points to rebuild a trick in progress, and ContinueAnimatingTrickResult sweeps the
     * cards away from them.
     */
    public static PointF trickDiscardLocationSouth;
    public static PointF trickDiscardLocationWest;
    public static PointF trickDiscardLocationNorth;

    public static PointF trickDiscardLocationEast;
    /**
     * Anchor points of the player name labels. The bid bubbles, the go-under button and the trump
     * indicator are placed at fixed dip offsets from these points, so moving a name moves all of
     * them.
     */
    public static PointF PlayerNameEastDefaultPosition;
    public static PointF PlayerNameNorthDefaultPosition;
    public static PointF PlayerNameWestDefaultPosition;
    public static PointF PlayerNameSouthDefaultPosition;


    /**
     * True when the shorter screen side, with the status bar removed, is at least 720 dip. It
     * selects the wider tablet hand spans and button spots in onCreate and is passed to
     * CreatePlayerInfoViews.
     */
    private boolean isTablet = false;

    /**
     * Usable screen size in pixels. The height excludes the status bar, so every board coordinate
     * below is measured from just under it.
     */
    private int screenSizeHeight;
    private int screenSizeWidth;
    /**
     * Display density in pixels per dip. Every dip measure in this class is multiplied by it; for
     * example 60 dip becomes 180 px at density 3.
     */
    private float dipScalar;


    // Button anchors
    public static PointF undoButtonPosition;
    /**
     * Home position of the redo button, undoRedoButtonSpacing to the right of undoButtonPosition.
     * While the buttons move, the animators derive redo's live spot from the undo button's instead
     * of reading this point.
     */
    public static PointF redoButtonPosition;
    /**
     * Center of the hint button. ShowHintButton subtracts half of the button's 75 by 40 dip size
     * to get the layout margins.
     */
    public static PointF hintButtonPosition;
    /**
     * Top-left corner of the accept-trick view, 45 dip below East's trick card spot.
     */
    public static PointF acceptTrickButtonPosition;

    // Menu items
    private float menuShadowOffset;
    /**
     * Vertical offset of -195 dip where the title rests once ShowGameTitle has slid it up.
     * HideGameTitle starts its exit animation from this same offset, so the two values must agree.
     */
    private float gameTitleSlideUpPosition;
    /**
     * isMainMenuVisible blocks card-canvas touches and repeated ShowMainMenu calls.
     * isMainMenuPressedDown is true while another menu card covers the main one. While it is true,
     * the close X ignores clicks, and HideMainMenu keeps the card at its pressed scale while the
     * card leaves.
     */
    private boolean isMainMenuVisible;
    private boolean isMainMenuPressedDown;
    /**
     * Set while the difficulty card is up. Its close handler and StartAGameWithSkillLevel check
     * this flag, so the card is animated away only once.
     */
    private boolean isMenuDifficultyVisible;
    /**
     * Guard flags for the fade of the board's menu caret and the slide of the title. Each
     * animation starts only when the state really changes.
     */
    private boolean isMenuButtonVisible;
    private boolean isGameTitleVisible;
    /**
     * Shadow panels behind the main and difficulty cards. Layout listeners in onCreate resize each
     * one to its card after every layout pass.
     */
    private RelativeLayout menuMainShadowView;
    private RelativeLayout menuChooseDifficultyShadowView;
    /**
     * True while the difficulty explanation card lies over the difficulty card. Its close handler
     * ignores clicks when this is false.
     */
    private boolean isMenuDifficultiesExplainedVisible;
    /**
     * Menu timings in milliseconds: press and pop take 300, the appear slide 400 with a 100 ms
     * fade, and the disappear slide and fade 400 each. menuPressDownScale shrinks a covered card
     * to 90% about its center.
     */
    private long menuPressDuration = 300;
    private float menuPressDownScale = 0.9f;
    private long menuCardAppearDuration = 400;
    private long menuCardAlphaDuration = 100;
    private long menuCardDisappearDuration = 400;
    private long menuCardDisappearAlphaDuration = 400;


    /**
     * Skill chosen while a game is already running. It is kept in a field because the restart
     * confirmation dialog reads it later, only when Yes is tapped.
     */
    private Skill desiredGameSkillLevel;
    // Hand drawing members
    private HashMap<String, CardView> cardIDtoCardView = new HashMap<String, CardView>();
    /**
     * Touches shorter than 350 ms that also move less than the distance threshold count as taps
     * rather than drags.
     */
    private long tapDuration = 350; // in ms
    /**
     * The card under the finger since ACTION_DOWN, or null when no drag is active. ACTION_MOVE and
     * ACTION_UP do nothing without it.
     */
    private CardView currentDraggedCardView;
    /**
     * Finger position minus card center at touch-down. During a drag the card keeps the same point
     * under the finger instead of jumping to center on it.
     */
    private float currentDraggedCardViewOffsetX;
    private float currentDraggedCardViewOffsetY;
    /**
     * Touch-down position. At ACTION_UP it is compared with the release point to tell a tap from a
     * drag.
     */
    private float tapX;
    private float tapY;
    /**
     * Squared tap radius in raw pixels (25 px), kept squared so no square root is needed. A
     * release 15 px right and 15 px down gives 225 + 225 = 450, under 625, so it is a tap. A
     * release 20 and 20 away gives 800, so it is a drag.
     */
    private float tapDistanceThreshSquared = 25 * 25;
    /**
     * Wall-clock time of the last accepted touch-down, in ms, used for the 350 ms tap test.
     */
    private long lastTouchDownTime;

    // Hint Button members
    private boolean isHintButtonVisible = false;
    /**
     * Logical visibility of the hint, undo and redo buttons. The buttons stay in the layout and
     * only fade, so these flags are what the show and hide methods trust. They also stop the same
     * fade from starting twice.
     */
    private boolean isUndoButtonVisible = false;
    private boolean isRedoButtonVisible = false;

    // Current game state
    private Game game;
    /**
     * The game in progress, or null before the first game and after OnGameOver; touch handling and
     * hint updates return early while it is null. currentTrickResult holds the last completed
     * trick, stored by AnimateTrickResult, so that ContinueAnimatingTrickResult knows where to
     * sweep the cards, possibly later from the accept button.
     */
    TrickResult currentTrickResult;

    private Button passCardsButton;
    private ImageView passCardsButtonShadow;
    private boolean passCardsButtonIsAddedToView;
    private boolean passCardsButtonIsVisible;
    private boolean hintButtonIsAddedToView;
    /**
     * Created on first use by ShowHintButton and added to messagesCanvasBelowCards once, which
     * hintButtonIsAddedToView records.
     */
    private Button hintButton;
    private Button undoButton;
    private Button redoButton;
    private View acceptOrderUpView; // The accept trump menu view container
    /**
     * Go-under button, shown only when Game.CanPlayerGoUnder allows it for the human during
     * ordering up.
     */
    private View goUnderView;
    private View acceptTrickView;
    /**
     * Trump badge container and its suit image. IndicateTrumpSuit places the badge near the
     * declarer, and trumpIndicatorIsVisible guards its fade-in and fade-out.
     */
    private View trumpIndicator;
    private ImageView trumpIndicatorImageView;
    private boolean trumpIndicatorIsVisible;
    /**
     * Round summary card and its guard flag. The show and hide methods return early when nothing
     * changes, so double taps on its accept button do nothing.
     */
    private View roundResultView;
    private boolean isRoundResultViewVisible;
    /**
     * Bidding analysis panel, opened by the hint button while the human orders up or chooses
     * trump.
     */
    private RoundSimulationsView roundSimulationsView;
    private boolean isRoundSimulationsViewVisible;
    private GameOverView gameOverView;
    /**
     * Guard for the accept-trick view. HideAcceptTrickButton reports whether the view was showing,
     * so its click handler continues only once per trick.
     */
    private boolean isAcceptTrickViewVisible = false;
    /**
     * One status bubble per seat. It shows thinking, pass, order-up, trump choice, misdeal or
     * go-under.
     */
    private BidView bidViewNorth;
    private BidView bidViewEast;
    private BidView bidViewSouth;
    private BidView bidViewWest;

    /**
     * Guard for the trump choice panel. HideSelectTrumpView returns false when the panel is
     * already hidden, which makes every trump button ignore repeated taps.
     */
    private boolean selectTrumpViewIsVisible = false;

    private View selectOrderupView;
    private View selectTrumpView; // select trump menu view container

    // Settings
    private boolean settingSortCardsLeftToRight;
    /**
     * Cached settings, read from SettingsDatabase in onCreate and written back by each switch or
     * spinner handler. The integer settings are spinner positions or color indices, and game logic
     * reads these fields, not the database.
     */
    private boolean settingShowHintButton;
    private boolean settingShowUndoButton;
    public boolean settingGoUnder;
    private boolean settingStickTheDealer;
    /**
     * Partner strategy as a spinner position: 0 Cautious, 1 Standard, 2 Aggressive.
     */
    public int settingPartnerStrategy;
    /**
     * Card back 0 blue, 1 green, 2 red. Board 0 wood, 1 dark wood, 2 gray wood, 3 light wood, 4
     * blue, 5 green, 6 red.
     */
    private int settingCardColor;
    private int settingBoardColor;
    private int settingPreferredDifficulty;
    /**
     * Spinner positions. Trick speed: 0 Slow, 1 Normal, 2 Fast. Ordering-up speed: 0 Normal, 1
     * Fast. Preferred difficulty: 0 Prompt, 1 Easy, 2 Standard, 3 Pro.
     */
    private int settingTrickTakingSpeed;
    private int settingOrderingUpSpeed;

    /**
     * Serialized game strings. The last undo entry is the state now on the table, so an undo needs
     * at least two entries.
     */
    private ArrayList<String> undoGameStates = new ArrayList<String>();
    /**
     * States that were undone, most recent last. The list is cleared whenever a new state is
     * remembered, because a new move makes them unreachable.
     */
    private ArrayList<String> redoGameStates = new ArrayList<String>();


    /**
     * The spinner order matches the integer codes stored in the database. Each listener compares
     * the selected position with its cached field before saving.
     */
    private Spinner TrickTakingSpeedSpinner;
    private Spinner OrderingUpSpeedSpinner;
    private Spinner PreferredDifficultySpinner;
    private Spinner PartnerStrategySpinner;
    private Spinner WinningScoreSpinner;
    /**
     * Allowed winning scores in spinner order: 5, 7, 10, 11, 15.
     */
    private List<Integer> WinningScoreOptions;
    /**
     * Cached winning score. A new game reads the value from the database instead; the spinner
     * saves every change at once, so both hold the same number.
     */
    private int winningScore;
    private CardsCanvas cardsCanvas;


    /**
     * Layer beneath the cards that holds the undo, redo and hint buttons built in code.
     */
    RelativeLayout messagesCanvasBelowCards;

    /**
     * Where the undo button was last sent, in pixels. The animators set it to the target at once,
     * so a second move begins from the target, not from the spot shown mid-animation.
     */
    private float currentUndoButtonPositionX;
    private float currentUndoButtonPositionY;

    /**
     * The loaded interstitial. It is null until a load succeeds, and null again after the ad is
     * dismissed or fails to show.
     */
    private InterstitialAd mInterstitialAd;
    private ScoreBoard scoreboard;
    private SettingsDatabase m_settingsDatabase;
    private boolean settingShowAds;
    /**
     * Ensures the ads SDK setup runs once, even though onCreate can ask for it twice: from the
     * consent callback and directly.
     */
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);

    /**
     * Seat whose bid is being made: 0 South, 1 West, 2 North, 3 East. That seat becomes the
     * declarer when it orders up or names trump.
     */
    int currentBiddingPlayerIndex;


    /**
     * Looks up the platform's status bar height resource by name and returns it in pixels. It
     * returns 0 when the resource is absent, and the board height is then the full display height.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    // Startup: consent handling, loading saved settings, and laying out the board,
    // buttons and overlays from the screen metrics.
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Consent flow: ask for up-to-date consent information, then let the User Messaging
        // Platform show its form if one is required. The ads SDK starts only once canRequestAds()
        // is true. Errors on either step are only logged, so the game runs on either way.
        ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(this)
                .build();

        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setConsentDebugSettings(debugSettings)
                .setTagForUnderAgeOfConsent(false)
                .build();

        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(this);
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                () -> {
                    // Runs after the consent information has been updated. The form appears only
                    // when the platform says it is required, and this callback receives null when
                    // nothing went wrong.
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(this, loadAndShowError -> {
                        if (loadAndShowError != null) {
                            // Consent gathering failed.
                            Log.w("CardApp", String.format("%s: %s",
                                    loadAndShowError.getErrorCode(),
                                    loadAndShowError.getMessage()));
                        }

                        // Checked again here because the user's answer in the form decides whether
                        // ads may be requested.
                        if (consentInformation.canRequestAds()) {
                            initializeMobileAdsSdk();
                        }

                    });
                },
                requestConsentError -> {
                    Log.w("CardApp", String.format("%s: %s",
                            requestConsentError.getErrorCode(),
                            requestConsentError.getMessage()));
                });

        // Initialize the ads SDK in parallel with the consent request if ads can already be requested
        if (consentInformation.canRequestAds()) {
            // The later call from the consent callback is harmless, because initializeMobileAdsSdk
            // returns early after the first call.
            initializeMobileAdsSdk();
        }

        // Converts the display to dip to classify the device. A 1080 by 2280 px phone at density
        // 2.75 with a 66 px status bar gives 1080 / 2.75 = 392 by (2280 - 66) / 2.75 = 805 dip.
        // The shorter side, 392, is under 720, so the phone layout is used.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int statusBarHeight = getStatusBarHeight();
        int dpHeight = (int) (((float)displayMetrics.heightPixels - (float)statusBarHeight) / displayMetrics.density);
        int dpWidth = (int) ((float)displayMetrics.widthPixels / displayMetrics.density);
        isTablet = Math.min(dpWidth,dpHeight) >= 720;

        // The classification above only reads display metrics, so it can run before the superclass
        // setup. The content view must be set before any findViewById call below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Drops the window's background drawable, so only the layout's own views draw behind the
        // board.
        getWindow().setBackgroundDrawable(null);
        // The shared database object is created on first use and opened for the whole block of
        // settings reads. It is closed after the last read further down.
        if (m_settingsDatabase == null)
            m_settingsDatabase = new SettingsDatabase(this);
        m_settingsDatabase.open();

        // Boolean settings are stored as "1" or "0", and anything else reads as false. getSetting
        // must return a non-null string for each key, or equals throws here.
        String showAds = m_settingsDatabase.getSetting("ShowAds");
        settingShowAds = (showAds.equals("1"));
        // Read now while the database is open, but used only at the end of onCreate, after the
        // card views that the saved game refers to exist.
        String savedGameString = m_settingsDatabase.getSetting("CurrentGame");

        String hintsSetting = m_settingsDatabase.getSetting("Hints");
        settingShowHintButton = (hintsSetting.equals("1"));
        // Each Set...Setting call only moves its switch to the stored state. The cached boolean
        // beside it is what the game logic actually reads.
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

        // The spinner shows these values as strings, and the selected position maps back through
        // this list. The list order and the adapter order must stay the same.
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
        // The stored score must parse as an integer, or onCreate throws. indexOf turns the score
        // into a spinner position; for example 10 gives position 2.
        winningScore = Integer.parseInt(winningScoreRetrievedString);
        WinningScoreSpinner.setSelection(WinningScoreOptions.indexOf(winningScore));
        // The spinner also reports its initial selection. The inequality check keeps that first
        // callback from saving the value just loaded.
        WinningScoreSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Get the selected value
                int selectedScore = WinningScoreOptions.get(WinningScoreSpinner.getSelectedItemPosition());
                if (winningScore != selectedScore) {
                    winningScore = selectedScore;
                    SaveWinningScore(winningScore);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {}
        });

        // The position in this list is what gets stored, so reordering the labels would change the
        // meaning of saved values.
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
        // The stored integer is used directly as the spinner position, so it must lie between 0
        // and 2.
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

        // Ordering-up speed: 0 Normal, 1 Fast. The value is passed on every call to
        // Player.ChooseToOrderUp and Player.ChooseTrump.
        List<String> orderingUpSpeedOptions = new ArrayList<>();
        orderingUpSpeedOptions.add("Normal");
        orderingUpSpeedOptions.add("Fast");

        ArrayAdapter<String> orderingUpSpeedAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, orderingUpSpeedOptions);
        orderingUpSpeedAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        OrderingUpSpeedSpinner = findViewById(R.id.settingOrderUpSpeedSpinner);
        OrderingUpSpeedSpinner.setAdapter(orderingUpSpeedAdapter);
        String orderingUpSpeedRetrievedString = m_settingsDatabase.getSetting("OrderingUpSpeed");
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

        // Trick speed: 0 Slow waits for the accept-trick button after each trick, while 1 Normal
        // and 2 Fast sweep tricks on their own. Fast also shortens the card-play move to 100 ms
        // and drops the flip animation.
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

        // 0 Prompt shows the difficulty card when a game is started. Values 1 to 3 start at Easy,
        // Standard or Pro directly (see startGameButtonClick).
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

        // A stored 0 skips the call, so the board image and swatch highlights keep whatever the
        // layout starts with.
        String boardColorRetrievedString = m_settingsDatabase.getSetting("BoardColor");
        settingBoardColor = Integer.parseInt(boardColorRetrievedString);
        if (settingBoardColor != 0)
            SetBoardColor(settingBoardColor);

        // Always applied: it decodes the chosen card-back bitmap into CardView before any card is
        // drawn. cardsCanvas is still null at this point, so no redraw is requested.
        String cardColorRetrievedString = m_settingsDatabase.getSetting("CardColor");
        settingCardColor = Integer.parseInt(cardColorRetrievedString);
        SetCardColor(settingCardColor);

        // Every setting has now been read. Later writes reopen a database for each change.
        m_settingsDatabase.close();

        View settingsTitle = findViewById(R.id.menu_settings_title);
        // A long press on the settings title flips the ads setting, saves it, and colors the title
        // green for on or red for off.
        settingsTitle.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ToggleShowAds();
                return true;
            }
        });

        // Get screen dimensions
        Display display = getWindowManager().getDefaultDisplay();
        // Pixel sizes for the board layout. The height drops the status bar, matching the dip
        // height used for the tablet test.
        screenSizeWidth = display.getWidth();
        screenSizeHeight = display.getHeight() - statusBarHeight;

        // CardView keeps the density and card size in static fields shared by every card. A card
        // is 57 by 79.5 dip, for example 114 by 159 px at density 2. These must be set before the
        // coordinates below, which use CardView.Width and Height.
        CardView.dipScalar = dipScalar = getApplicationContext().getResources().getDisplayMetrics().density;
        CardView.Width = 114f*dipScalar*0.5f;
        CardView.Height = 159f*dipScalar*0.5f;
        CardView.InitializeCardImages(getApplicationContext(),dipScalar);

        // The title rests 195 dip above its layout spot, and menu shadows sit 25 dip right of and
        // below their card.
        gameTitleSlideUpPosition = -195f*dipScalar;
        menuShadowOffset = 25f*dipScalar;
        // Tablet layout. South's hand spans from 100 dip in from each side, 55 dip above the
        // bottom. North's hand spans 120 dip, centered, 20 dip above the top edge, so it is partly
        // off screen. East and West stand 20 dip past their edges with a 120 dip span centered 15
        // dip below the middle.
        if (isTablet) {
            handLocationSouthLeft = new PointF(100 * dipScalar, screenSizeHeight - 55 * dipScalar);
            handLocationSouthRight = new PointF(screenSizeWidth - 100 * dipScalar, screenSizeHeight - 55 * dipScalar);
            handLocationNorthLeft = new PointF(0.5f * (screenSizeWidth - 120 * dipScalar), -20 * dipScalar);
            handLocationNorthRight = new PointF(handLocationNorthLeft.x + 120 * dipScalar, -20 * dipScalar);
            handLocationEastLeft = new PointF(screenSizeWidth + 20 * dipScalar, 0.5f * (screenSizeHeight - 120 * dipScalar) + 15 * dipScalar);
            handLocationEastRight = new PointF(screenSizeWidth + 20 * dipScalar, handLocationEastLeft.y + 120 * dipScalar);
            handLocationWestLeft = new PointF(-20 * dipScalar, 0.5f * (screenSizeHeight - 120 * dipScalar) + 15 * dipScalar);
            handLocationWestRight = new PointF(-20 * dipScalar, handLocationWestLeft.y + 120 * dipScalar);

            kittyLocation = new PointF(0.5f * screenSizeWidth, 0.5f * screenSizeHeight - 50 * dipScalar);

            hintButtonPosition = new PointF(handLocationSouthRight.x - 35 * dipScalar, handLocationSouthRight.y);
            // On tablets the undo button starts at the x of South's left hand end, 20 dip above
            // the hand line. Redo follows 60 dip to its right.
            undoButtonPosition = new PointF(handLocationSouthLeft.x, handLocationSouthRight.y - 20*dipScalar);
            undoRedoButtonSpacing = 60 * dipScalar;
            redoButtonPosition = new PointF(undoButtonPosition.x + undoRedoButtonSpacing, undoButtonPosition.y);


            // Trick spots around a line at 40% of the height. South and North sit 0.6 card heights
            // below and above the line; West and East sit one card width plus 15 dip to each side.
            // With a 400 dip board and 79.5 dip cards, South lands at y 207.7 dip and North at
            // 112.3 dip.
            trickDiscardLocationSouth = new PointF(0.5f * screenSizeWidth, 0.4f * screenSizeHeight + 0.6f*CardView.Height);
            trickDiscardLocationWest = new PointF(0.5f * screenSizeWidth - CardView.Width - 15 * dipScalar, 0.4f * screenSizeHeight);
            trickDiscardLocationNorth = new PointF(0.5f * screenSizeWidth, 0.4f * screenSizeHeight - 0.6f*CardView.Height);
            trickDiscardLocationEast = new PointF(0.5f * screenSizeWidth + CardView.Width + 15 * dipScalar, 0.4f * screenSizeHeight);
            acceptTrickButtonPosition = new PointF(trickDiscardLocationEast.x, trickDiscardLocationEast.y + 45 * dipScalar);

            // South's name sits 130 dip left of center, 97 dip above the hand line on tablets and
            // 67 dip on phones.
            PlayerNameSouthDefaultPosition = new PointF(0.5f * screenSizeWidth - 130 * dipScalar, handLocationSouthLeft.y - 97 * dipScalar);
        } else {
            // Phone layout. East and West get narrower 60 dip spans. South's hand sits 50 dip in
            // from each side and 35 dip above the bottom. North's hand runs from 250 dip to 250
            // dip short of the right edge, for example from 250 to 550 dip on an 800 dip wide
            // screen.
            handLocationSouthLeft = new PointF(50 * dipScalar, screenSizeHeight - 35 * dipScalar);
            handLocationSouthRight = new PointF(screenSizeWidth - 50 * dipScalar, screenSizeHeight - 35 * dipScalar);
            handLocationNorthLeft = new PointF(250 * dipScalar, -20 * dipScalar);
            handLocationNorthRight = new PointF(screenSizeWidth - 250 * dipScalar, -20 * dipScalar);
            handLocationEastLeft = new PointF(screenSizeWidth + 20 * dipScalar, 0.5f * (screenSizeHeight - 60 * dipScalar) + 15 * dipScalar);
            handLocationEastRight = new PointF(screenSizeWidth + 20 * dipScalar, handLocationEastLeft.y + 60 * dipScalar);
            handLocationWestLeft = new PointF(-20 * dipScalar, 0.5f * (screenSizeHeight - 60 * dipScalar) + 15 * dipScalar);
            handLocationWestRight = new PointF(-20 * dipScalar, handLocationWestLeft.y + 60 * dipScalar);

            kittyLocation = new PointF(0.5f * screenSizeWidth, 0.5f * screenSizeHeight - 50 * dipScalar);

            hintButtonPosition = new PointF(handLocationSouthRight.x - 35 * dipScalar, handLocationSouthRight.y);
            // On phones the undo button sits 300 dip left of the hand's center, 20 dip above the
            // hand line.
            undoButtonPosition = new PointF(0.5f * (handLocationSouthLeft.x + handLocationSouthRight.x)-300 * dipScalar, handLocationSouthRight.y - 20*dipScalar);
            undoRedoButtonSpacing = 60 * dipScalar;
            redoButtonPosition = new PointF(undoButtonPosition.x + undoRedoButtonSpacing, undoButtonPosition.y);

            trickDiscardLocationSouth = new PointF(0.5f * screenSizeWidth, 0.4f * screenSizeHeight + 0.6f*CardView.Height);
            trickDiscardLocationWest = new PointF(0.5f * screenSizeWidth - CardView.Width - 15 * dipScalar, 0.4f * screenSizeHeight);
            trickDiscardLocationNorth = new PointF(0.5f * screenSizeWidth, 0.4f * screenSizeHeight - 0.6f*CardView.Height);
            trickDiscardLocationEast = new PointF(0.5f * screenSizeWidth + CardView.Width + 15 * dipScalar, 0.4f * screenSizeHeight);
            acceptTrickButtonPosition = new PointF(trickDiscardLocationEast.x, trickDiscardLocationEast.y + 45 * dipScalar);

            PlayerNameSouthDefaultPosition = new PointF(0.5f * screenSizeWidth - 130 * dipScalar, handLocationSouthLeft.y - 67 * dipScalar);
        }

        // West and East names sit 32 dip in from their edges and 20 dip below the start of their
        // hand span. North's name sits 70 dip right of its hand's right end and 15 dip from the
        // top.
        PlayerNameWestDefaultPosition = new PointF(32* dipScalar, handLocationWestLeft.y + 20 * dipScalar);
        PlayerNameEastDefaultPosition = new PointF(screenSizeWidth - 32* dipScalar, handLocationEastLeft.y + 20 * dipScalar);
        PlayerNameNorthDefaultPosition = new PointF(handLocationNorthRight.x + 70*dipScalar, 15* dipScalar);


        cardsCanvas = findViewById(R.id.cards_canvas);
        cardsCanvas.IsMainCanvas = true;

        // The listener's return value matters. Returning true for ACTION_DOWN is what lets the
        // canvas receive the move and release events of a drag, and HandleCardCanvasTouches
        // returns true only when a playable card was touched.
        cardsCanvas.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return HandleCardCanvasTouches(event);
            }
        });

        messagesCanvasBelowCards = findViewById(R.id.messages_canvas_below_cards);

        // The scoreboard and the simulations view take the density from here for their own sizing.
        scoreboard = findViewById(R.id.scoreboard_view);
        scoreboard.dipScalar = dipScalar;
        scoreboard.SlideUp(false);

        roundSimulationsView = findViewById(R.id.round_simulations_view);
        roundSimulationsView.dipScalar = dipScalar;

        // Create undo button from code
        undoButton = new Button(getApplicationContext());
        // The undo button is built in code with a transparent button background and added below
        // the cards. It starts invisible through a zero-length alpha animation held at 0, not
        // through View visibility, so later show and hide calls are pure fades.
        undoButton.setBackgroundResource(R.drawable.clear_button);
        undoButton.setAllCaps(false);
        undoButton.setText("Undo");
        undoButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18.0f);
        undoButton.setTextColor(Color.argb(200,255,255,255));
        // The width and height parameters are specified in pixels
        RelativeLayout.LayoutParams undoButtonParams = new RelativeLayout.LayoutParams((int)(55*dipScalar), (int)(40*dipScalar));
        // The tracked position starts at the home spot; the position animators move the button
        // from here.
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
        // A view at alpha 0 still takes touches, so the button is also disabled. ShowUndoButton
        // enables it again as it fades in.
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
        // Redo starts undoRedoButtonSpacing to the right of undo, and the position animators keep
        // that gap.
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
        isRedoButtonVisible = false;

        // Create an invisible alpha animation with zero opacity
        AlphaAnimation redoInvisibleAnimation = new AlphaAnimation(0.0f, 0.0f);
        redoInvisibleAnimation.setDuration(0);  // Instantaneous
        redoInvisibleAnimation.setFillAfter(true);  // Keep the animation state after it finishes
        // Set the initial invisibility of the buttons
        redoButton.setEnabled(false);
        redoButton.startAnimation(redoInvisibleAnimation);
        // Add the button to the RelativeLayout that contains other views
        messagesCanvasBelowCards.addView(redoButton);

        // The accept-trick view's corner is set here and again each time the view is shown.
        acceptTrickView = findViewById(R.id.accept_trick_view);
        RelativeLayout.LayoutParams acceptTrickParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        acceptTrickParams.leftMargin = (int)acceptTrickButtonPosition.x;
        acceptTrickParams.topMargin = (int)acceptTrickButtonPosition.y;
        acceptTrickView.setLayoutParams(acceptTrickParams);

        selectOrderupView = findViewById(R.id.select_orderup_view);

        goUnderView = findViewById(R.id.go_under_view);
        // Go-under button: 120 by 55 dip. Its left edge is 55 dip left of the hand's center and
        // its top 40 dip below South's name anchor.
        RelativeLayout.LayoutParams goUnderParams = new RelativeLayout.LayoutParams((int)(120*dipScalar), (int)(55*dipScalar));
        goUnderParams.leftMargin = (int)(0.5f*(handLocationSouthLeft.x + handLocationSouthRight.x) - 55*dipScalar);
        goUnderParams.topMargin = (int)(PlayerNameSouthDefaultPosition.y + 40*dipScalar);
        goUnderView.setLayoutParams(goUnderParams);

        acceptOrderUpView = findViewById(R.id.accept_orderup_view);
        // The order-up confirmation button sits under the kitty, its top 60 dip below the kitty
        // center.
        RelativeLayout.LayoutParams acceptOrderUpParams = new RelativeLayout.LayoutParams((int)(120*dipScalar), (int)(55*dipScalar));
        acceptOrderUpParams.leftMargin = (int)(kittyLocation.x - 55*dipScalar);
        acceptOrderUpParams.topMargin = (int)(kittyLocation.y + 60*dipScalar);
        acceptOrderUpView.setLayoutParams(acceptOrderUpParams);

        bidViewSouth = findViewById(R.id.bidview_south);
        // Bid bubbles are 70 by 60 dip, each placed from its player's name. South's sits 40 dip
        // left and 70 dip above, West's 27 dip from the left edge, North's 32.5 dip left of the
        // name and 25 dip from the top, and East's 92 dip from the right edge.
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
        bidParamsNorth.leftMargin = (int)(PlayerNameNorthDefaultPosition.x - 32.5*dipScalar);
        bidParamsNorth.topMargin = (int)(25*dipScalar);
        bidViewNorth.setLayoutParams(bidParamsNorth);

        bidViewEast = findViewById(R.id.bidview_east);
        RelativeLayout.LayoutParams bidParamsEast = new RelativeLayout.LayoutParams((int)(70*dipScalar), (int)(60*dipScalar));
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
        // The card's size depends on its content, so after every layout its shadow gets the same
        // width and height and is centered like the card. The shadow's visible offset comes only
        // from the menu animations.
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
        chooseDifficultyMenuView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                RelativeLayout.LayoutParams difficultyMenuShadowParams = new RelativeLayout.LayoutParams(right-left, bottom-top);
                difficultyMenuShadowParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                menuChooseDifficultyShadowView.setLayoutParams(difficultyMenuShadowParams);
            }
        });

        // Card views must exist before a saved game is rebuilt, because LoadSavedGameState looks
        // every card up in cardIDtoCardView.
        CreateAllCardViews();

        // A saved game string means the app is resuming. A successful rebuild becomes the first
        // undo entry and brings up the board's menu caret. An empty string leaves the main menu up
        // without its close X, and so does a failed load, which shows the menu itself.
        if (savedGameString.length()>0) {
            if(LoadSavedGameState(savedGameString,true)) {
                RememberLatestGameState();
                ShowMenuButton();
                HideGameTitle();
            }
        } else {
            ShowMainMenu(false);
            ShowGameTitle();
        }
    }

    /**
     * Toggled by a long press on the settings title. It flips the ads flag, stores it as 1 or 0,
     * and paints the title opaque green for on or opaque red for off, which is the only feedback.
     */
    private void ToggleShowAds() {
        this.settingShowAds = !this.settingShowAds;
        if (this.m_settingsDatabase == null) {
            this.m_settingsDatabase = new SettingsDatabase(this);
        }
        this.m_settingsDatabase.open();
        this.m_settingsDatabase.putSetting("ShowAds", this.settingShowAds ? "1" : "0");
        this.m_settingsDatabase.close();
        View buttonShowAdsTitle = this.findViewById(R.id.menu_settings_title);
        buttonShowAdsTitle.setBackgroundColor(this.settingShowAds ? 0xff00ff00 : 0xffff0000);
    }

    /**
     * Rebuilds the table from a serialized game. isAppResumedNotRotated is true from onCreate,
     * which builds the player info views and places cards without animation. It is false from undo
     * and redo, which animate cards from where they are. The stage picks which UI returns; states
     * are remembered only where the human acts (see the callers of RememberLatestGameState), so
     * each bidding branch hands the turn to player 0.
     */
    private boolean LoadSavedGameState(String saveGameData, boolean isAppResumedNotRotated) {

        // Any exception while parsing or rebuilding lands in the catch at the end, which logs it,
        // shows the main menu and returns false.
        try {
            game = new Game(saveGameData);
            // After an undo or redo the hint button may still be up with the label of the stage
            // left behind, so it is hidden and the prompt shows it again with this stage's label.
            // The same goes for the go-under and continue buttons of a bidding prompt.
            this.HideHintButton();
            // Leftover bidding buttons from the stage being left are hidden here. The prompt
            // reached at the end of each branch shows again whatever this stage needs.
            this.goUnderView.setVisibility(View.GONE);
            this.acceptOrderUpView.setVisibility(View.GONE);

            // The scoreboard is rebound to the new Game object, which replaces the old one, and is
            // shown slid down and fully opaque.
            this.scoreboard.InitializeGame(this.game, this.dipScalar, this.cardsCanvas);
            this.scoreboard.SlideDown();
            this.scoreboard.setVisibility(View.VISIBLE);
            this.scoreboard.setAlpha(1.0f);

            // Only a fresh launch needs the name labels and round-score views built. Undo and redo
            // keep the ones already on the board.
            if (isAppResumedNotRotated) {
                this.cardsCanvas.CreatePlayerInfoViews(this.game, this.dipScalar, this.screenSizeWidth, this.screenSizeHeight, this.isTablet);
            }

            // Ordering up: every hand is laid out at once with South face up, and the kitty and up
            // card return to the middle. Bubbles of seats that already passed are restored and the
            // others cleared, then bidding restarts at player 0.
            if (this.game.stage == Stage.OrderingUp) {
                this.HideSelectTrumpView();
                this.HideTrumpSuitIndicator();
                this.cardsCanvas.ClearAllMessages();
                this.ResetUndoRedoButtonPositions(0);
                this.HideRoundResultView();

                this.cardsCanvas.ResetPlayerRoundScores(this.dipScalar);

                // South's cards are reset before its hand is laid out: face up, unshaded and not
                // touchable. Touches are enabled only by the discard and play prompts. A duration
                // of 0 makes every card jump into place.
                for (int playerIndex = 3; playerIndex >= 0; --playerIndex) {
                    Player player = this.game.players.get(playerIndex);
                    if (player.position == PlayerPosition.South) {
                        for (Card card : player.cards) {
                            CardView cardView = this.cardIDtoCardView.get(card.CardID);
                            cardView.SetShaded(false);
                            cardView.isTouchActive = false;
                            cardView.FlipCardUp(false, 0);
                        }
                    }
                    this.AnimatePlayerHandCardsIntoPosition(player, false, 0);
                }

                this.cardsCanvas.ShowDealerIndicator(this, this.dipScalar, this.game.dealerIndex);
                this.PositionKittyCardsWithAnimation(false);
                this.bidViewSouth.Hide(0);
                // Seats 1 to 3 map to West, North and East. The initial West value only satisfies
                // Java's definite assignment rule before the switch.
                for (int playerIndex = 1; playerIndex < 4; ++playerIndex) {
                    Player player = this.game.players.get(playerIndex);
                    BidView bidView = this.bidViewWest;
                    switch (playerIndex) {
                        case 1:
                            bidView = this.bidViewWest;
                            break;
                        case 2:
                            bidView = this.bidViewNorth;
                            break;
                        case 3:
                            bidView = this.bidViewEast;
                            break;
                    }
                    if (player.orderUpDecisionIsPass) {
                        bidView.IndicatePassed();
                    }
                    else {
                        bidView.Hide(0);
                    }
                }

                // currentBiddingPlayerIndex must match the seat being asked, since the order-up
                // handler advances from it and makes it the declarer.
                Player player = this.game.players.get(0);
                this.currentBiddingPlayerIndex = 0;
                player.ChooseToOrderUp(this.game, this, this.settingOrderingUpSpeed);
            }
            else if (this.game.stage == Stage.ChoosingTrumpSuit) {
                this.selectOrderupView.setVisibility(View.GONE);
                this.HideSelectTrumpView();
                this.HideTrumpSuitIndicator();
                this.cardsCanvas.ClearAllMessages();
                this.ResetUndoRedoButtonPositions(0);
                this.HideRoundResultView();

                this.cardsCanvas.ResetPlayerRoundScores(this.dipScalar);

                for (int playerIndex = 3; playerIndex >= 0; --playerIndex) {
                    Player player = this.game.players.get(playerIndex);
                    if (player.position == PlayerPosition.South) {
                        for (Card card : player.cards) {
                            CardView cardView = this.cardIDtoCardView.get(card.CardID);
                            cardView.SetShaded(false);
                            cardView.isTouchActive = false;
                            cardView.FlipCardUp(false, 0);
                        }
                    }
                    this.AnimatePlayerHandCardsIntoPosition(player, false, 0);
                }

                this.cardsCanvas.ShowDealerIndicator(this, this.dipScalar, this.game.dealerIndex);
                this.HideKittyCardsWithAnimation(!isAppResumedNotRotated);
                this.HideUpCardWithAnimation(!isAppResumedNotRotated);
                for (int playerIndex = 1; playerIndex < 4; ++playerIndex) {
                    Player player = this.game.players.get(playerIndex);
                    BidView bidView = this.bidViewWest;
                    switch (playerIndex) {
                        case 1:
                            bidView = this.bidViewWest;
                            break;
                        case 2:
                            bidView = this.bidViewNorth;
                            break;
                        case 3:
                            bidView = this.bidViewEast;
                            break;
                    }
                    if (player.chooseTrumpDecisionIsPass) {
                        bidView.IndicatePassed();
                    }
                    else {
                        bidView.Hide(0);
                    }
                }

                Player player = this.game.players.get(0);
                this.currentBiddingPlayerIndex = 0;
                player.ChooseTrump(this.game, this, this.settingOrderingUpSpeed, this.settingStickTheDealer);
            }
            else if (this.game.stage == Stage.ChoosingDiscard) {
                this.selectOrderupView.setVisibility(View.GONE);
                this.HideSelectTrumpView();
                this.cardsCanvas.ClearAllMessages();
                this.ResetUndoRedoButtonPositions(0);
                this.HideRoundResultView();

                this.cardsCanvas.ResetPlayerRoundScores(this.dipScalar);

                for (int playerIndex = 3; playerIndex >= 0; --playerIndex) {
                    Player player = this.game.players.get(playerIndex);
                    if (player.position == PlayerPosition.South) {
                        for (Card card : player.cards) {
                            CardView cardView = this.cardIDtoCardView.get(card.CardID);
                            cardView.SetShaded(false);
                            cardView.isTouchActive = false;
                            cardView.FlipCardUp(false, 0);
                        }
                    }
                    this.AnimatePlayerHandCardsIntoPosition(player, false, 0);
                }

                this.cardsCanvas.ShowDealerIndicator(this, this.dipScalar, this.game.dealerIndex);
                this.HideKittyCardsWithAnimation(!isAppResumedNotRotated);
                this.bidViewSouth.Hide(0);
                this.bidViewWest.Hide(0);
                this.bidViewNorth.Hide(0);
                this.bidViewEast.Hide(0);
                this.IndicateTrumpSuit(0);

                this.PromptPlayerToChooseDiscard();
            }
            else if (this.game.stage == Stage.ChoosingTrickCard) {
                this.selectOrderupView.setVisibility(View.GONE);
                this.HideSelectTrumpView();
                this.cardsCanvas.ClearAllMessages();
                this.ResetUndoRedoButtonPositions(0);
                this.HideRoundResultView();

                this.cardsCanvas.ResetPlayerRoundScores(this.dipScalar);

                if (!isAppResumedNotRotated) {
                    for (CardView cardView : this.cardIDtoCardView.values()) {
                        cardView.isHidden = true;
                    }
                }
                // Length of the rebuild animations: 300 ms for undo and redo, and 0 on launch so
                // cards appear in place.
                long delayOffsetStep = 300;
                long startTime = System.currentTimeMillis();

                if (isAppResumedNotRotated) {
                    delayOffsetStep = 0;
                }

                boolean animateTrickCards = !isAppResumedNotRotated;

                // Trick cards are walked from the most recent one backwards: East, then North, then West.
                int trickCardIndexOffset = 0;
                for (int trickCardsIndex = this.game.trickCards.size() - 1; trickCardsIndex >= 0; --trickCardsIndex) {
                    Card card = this.game.trickCards.get(trickCardsIndex);
                    CardView cardView = this.cardIDtoCardView.get(card.CardID);

                    cardView.isHidden = false;
                    cardView.Rotate(animateTrickCards, 0, startTime, delayOffsetStep);
                    cardView.FlipCardUp(animateTrickCards, startTime);

                    // The human is the one to play, so the newest trick card belongs to East, the
                    // one before it to North, then West. In a lone hand the seat sitting out
                    // played nothing, so its slot is skipped. With North out, East's card takes
                    // offset 0, and the next card jumps from offset 1 to 2, West.
                    if (this.game.isGoingAlone) {
                        if ((trickCardIndexOffset == 0 && this.game.goingAloneSkippedPlayerIndex == 3) ||
                                (trickCardIndexOffset == 1 && this.game.goingAloneSkippedPlayerIndex == 2)) {
                            ++trickCardIndexOffset;
                        }
                    }

                    switch (trickCardIndexOffset) {
                        case 0:
                            cardView.AnimateTranslation(startTime, delayOffsetStep, trickDiscardLocationEast.x, trickDiscardLocationEast.y, new DecelerateInterpolator());
                            break;
                        case 1:
                            cardView.AnimateTranslation(startTime, delayOffsetStep, trickDiscardLocationNorth.x, trickDiscardLocationNorth.y, new DecelerateInterpolator());
                            break;
                        case 2:
                            cardView.AnimateTranslation(startTime, delayOffsetStep, trickDiscardLocationWest.x, trickDiscardLocationWest.y, new DecelerateInterpolator());
                            break;
                    }
                    ++trickCardIndexOffset;
                }

                // The hands return after the trick cards, South face up, with the same animation
                // length.
                for (int playerIndex = 3; playerIndex >= 0; --playerIndex) {
                    Player player = this.game.players.get(playerIndex);
                    if (player.position == PlayerPosition.South) {
                        for (Card card : player.cards) {
                            CardView cardView = this.cardIDtoCardView.get(card.CardID);
                            cardView.isTouchActive = false;
                            cardView.FlipCardUp(animateTrickCards, startTime);
                        }
                    }
                    this.AnimatePlayerHandCardsIntoPosition(player, animateTrickCards, delayOffsetStep);
                }

                this.cardsCanvas.ShowDealerIndicator(this, this.dipScalar, this.game.dealerIndex);
                this.HideKittyCardsWithAnimation(!isAppResumedNotRotated);
                this.bidViewSouth.Hide(0);
                this.bidViewWest.Hide(0);
                this.bidViewNorth.Hide(0);
                this.bidViewEast.Hide(0);
                this.IndicateTrumpSuit(0);

                this.PromptPlayerToPlayCard();
            }
            else if (this.game.stage == Stage.AcceptingRoundScores) {
                this.selectOrderupView.setVisibility(View.GONE);
                this.HideSelectTrumpView();
                this.HideTrumpSuitIndicator();
                this.cardsCanvas.ClearAllMessages();
                this.ResetUndoRedoButtonPositions(0);
                this.HideRoundResultView();

                this.cardsCanvas.ResetPlayerRoundScores(this.dipScalar);

                for (CardView cardView : this.cardIDtoCardView.values()) {
                    cardView.isHidden = true;
                }

                this.cardsCanvas.ShowDealerIndicator(this, this.dipScalar, this.game.dealerIndex);
                this.HideKittyCardsWithAnimation(!isAppResumedNotRotated);
                this.bidViewSouth.Hide(0);
                this.bidViewWest.Hide(0);
                this.bidViewNorth.Hide(0);
                this.bidViewEast.Hide(0);

                this.ShowRoundResultView();
            }
            else {
                // Any other stage cannot be resumed, so the menu comes back and the caller is told
                // the load failed.
                this.ShowMainMenu(false);
                this.ShowGameTitle();
                return false;
            }
        }
        catch (Exception e) {
            Log.e("Euchre Card Classic", e.toString());
            this.ShowMainMenu(false);
            this.ShowGameTitle();
            return false;
        }

        return true;
    }

    /**
     * Starts the ads SDK at most once per activity instance. getAndSet returns the previous value,
     * so only the first caller gets past this check. The first interstitial is requested right
     * after.
     */
    private void initializeMobileAdsSdk() {
        if (this.isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }

        // Initialize the Google Mobile Ads SDK (once per app lifecycle).
        MobileAds.initialize(
                this,
                new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {}
                });

        // The request configuration applies to ad requests made after it is set, including the
        // interstitial load below.
        MobileAds.setRequestConfiguration(
                new RequestConfiguration.Builder().setTestDeviceIds(Collections.singletonList("YOUR_TEST_DEVICE_ID")).build());

        this.requestNewInterstitial();
    }

    /**
     * Loads one interstitial. On success it is kept in mInterstitialAd, with callbacks that drop
     * it once it is dismissed or fails to show. On a load failure the field stays null, and
     * OnFinishedAnimatingUpdateGameScoreboard then deals at once and asks for another.
     */
    private void requestNewInterstitial() {

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(
                this, "YOUR_AD_UNIT_ID", adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        Log.i("ContentValues", "onAdLoaded");

                        // These callbacks run when OnFinishedAnimatingUpdateGameScoreboard shows
                        // the ad between rounds.
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                // Called when a click is recorded for an ad.
                                Log.d("ContentValues", "Ad was clicked.");
                            }

                            // Dismissal continues the game after an ad: the method that showed it
                            // returned without dealing. So a fresh ad is requested first, and then
                            // the next round is dealt here.
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when ad is dismissed.
                                // Set the ad reference to null so you don't show the ad a second time.
                                Log.d("ContentValues", "Ad dismissed fullscreen content.");
                                mInterstitialAd = null;

                                MainActivity.this.requestNewInterstitial();

                                MainActivity.this.AnimateDealCardsForRound();
                            }

                            // The reference is dropped so the same ad is not shown again; a new
                            // load starts after the next round's scoreboard update.
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when ad fails to show.
                                Log.e("ContentValues", "Ad failed to show fullscreen content.");
                                mInterstitialAd = null;
                            }

                            @Override
                            public void onAdImpression() {
                                // Called when an impression is recorded for an ad.
                                Log.d("ContentValues", "Ad recorded an impression.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when ad is shown.
                                Log.d("ContentValues", "Ad showed fullscreen content.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        Log.d("ContentValues", loadAdError.toString());
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * Slides the title up 195 dip from its layout spot over 400 ms. Fill-after holds it there, and
     * the flag keeps a second call from replaying the slide.
     */
    private void ShowGameTitle() {

        if (this.isGameTitleVisible) {
            return;
        }

        this.isGameTitleVisible = true;

        View launchTitleView = this.findViewById(R.id.launch_title);

        launchTitleView.setVisibility(View.VISIBLE);

        TranslateAnimation animationCardBack = new TranslateAnimation(0, 0, 0, this.gameTitleSlideUpPosition);
        animationCardBack.setDuration(this.menuCardAppearDuration);
        animationCardBack.setFillAfter(true);
        animationCardBack.setInterpolator(new AccelerateDecelerateInterpolator());
        launchTitleView.startAnimation(animationCardBack);
    }

    private void HideGameTitle() {
        if (!this.isGameTitleVisible) {
            return;
        }

        this.isGameTitleVisible = false;

        AnimationSet animationCardDisappear = new AnimationSet(false);

        // Continues from the resting offset upward by half the screen height while fading. For
        // example, on an 800 px board it moves from -195 dip to -195 dip minus 400 px. Both parts
        // hold their end state, so the title stays gone.
        TranslateAnimation animationCardDisappearHand = new TranslateAnimation(0, 0, this.gameTitleSlideUpPosition, this.gameTitleSlideUpPosition - this.screenSizeHeight / 2);
        animationCardDisappearHand.setDuration(400);
        animationCardDisappearHand.setFillAfter(true);
        animationCardDisappear.addAnimation(animationCardDisappearHand);

        AlphaAnimation animationCardDisappearAlpha = new AlphaAnimation(1.0f, 0);
        animationCardDisappearAlpha.setFillAfter(true);
        animationCardDisappearAlpha.setDuration(400);
        animationCardDisappear.addAnimation(animationCardDisappearAlpha);

        animationCardDisappear.setFillAfter(true);

        View launchTitleView = this.findViewById(R.id.launch_title);
        launchTitleView.startAnimation(animationCardDisappear);
    }

    /**
     * Depth-first walk that scrolls every ScrollView under root back to its top. It does not look
     * inside a ScrollView it has found, so a nested one keeps its scroll position.
     */
    private static void ScrollUpAnyScrollViews(ViewGroup root) {
        for (int viewIndex = 0; viewIndex < root.getChildCount(); ++viewIndex) {
            View child = root.getChildAt(viewIndex);
            if (child instanceof ScrollView) {
                ((ScrollView)child).fullScroll(View.FOCUS_UP);
            }
            else if (child instanceof ViewGroup) {
                MainActivity.ScrollUpAnyScrollViews((ViewGroup)child);
            }
        }
    }

    /**
     * Opens a menu card. The card is first scrolled to the top and re-enabled. It then slides up
     * from a screen height below while its shadow slides up to rest menuShadowOffset right of and
     * below it. Both fade in during the first 100 ms of the 400 ms slide.
     */
    private void animateMenuCardAppear(View menuCard, View menuShadow) {

        MainActivity.ScrollUpAnyScrollViews((ViewGroup)menuCard);

        MainActivity.setViewAndChildrenEnabled(menuCard, true);

        AnimationSet animationCardAppear = new AnimationSet(false);
        animationCardAppear.setFillAfter(true);

        TranslateAnimation animationCardShadow = new TranslateAnimation(this.menuShadowOffset, this.menuShadowOffset, this.screenSizeHeight, this.menuShadowOffset);
        animationCardShadow.setDuration(this.menuCardAppearDuration);
        animationCardShadow.setFillAfter(true);
        animationCardAppear.addAnimation(animationCardShadow);

        AlphaAnimation animationCardAppearAlpha = new AlphaAnimation(0, 1.0f);
        animationCardAppearAlpha.setFillAfter(true);
        animationCardAppearAlpha.setDuration(this.menuCardAlphaDuration);
        animationCardAppear.addAnimation(animationCardAppearAlpha);

        menuShadow.setVisibility(View.VISIBLE);
        menuShadow.startAnimation(animationCardAppear);

        AnimationSet animationCardBackAppear = new AnimationSet(false);
        animationCardBackAppear.setFillAfter(true);

        TranslateAnimation animationCardBack = new TranslateAnimation(0, 0, this.screenSizeHeight, 0);
        animationCardBack.setDuration(this.menuCardAppearDuration);
        animationCardBack.setInterpolator(new AccelerateDecelerateInterpolator());
        animationCardBack.setFillAfter(true);
        animationCardBackAppear.addAnimation(animationCardBack);

        AlphaAnimation animationCardBackAppearAlpha = new AlphaAnimation(0, 1.0f);
        animationCardBackAppearAlpha.setDuration(this.menuCardAlphaDuration);
        animationCardBackAppear.addAnimation(animationCardBackAppearAlpha);

        menuCard.setVisibility(View.VISIBLE);
        menuCard.startAnimation(animationCardBackAppear);
    }

    /**
     * Closes a menu card by sliding card and shadow a screen height down while fading; each
     * becomes GONE when its own animation ends. panelIsScaled adds a held 90% scale, so a
     * pushed-down card leaves at its pressed size; starting this animation replaces the scale that
     * the push-down was holding.
     */
    private void animateMenuCardDisappear(View menuCard, View menuShadow, boolean panelIsScaled) {

        AnimationSet animationCardDisappear = new AnimationSet(false);

        TranslateAnimation animationCardHand = new TranslateAnimation(this.menuShadowOffset, this.menuShadowOffset, this.menuShadowOffset, this.screenSizeHeight + this.menuShadowOffset);
        animationCardHand.setDuration(this.menuCardDisappearDuration);
        animationCardHand.setFillAfter(true);
        animationCardDisappear.addAnimation(animationCardHand);

        AlphaAnimation animationCardDisappearAlpha = new AlphaAnimation(1.0f, 0);
        animationCardDisappearAlpha.setFillAfter(true);
        animationCardDisappearAlpha.setDuration(this.menuCardDisappearAlphaDuration);
        animationCardDisappear.addAnimation(animationCardDisappearAlpha);

        animationCardDisappear.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                menuShadow.setVisibility(View.GONE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });

        if (panelIsScaled) {
            ScaleAnimation animationCardScaleUp = new ScaleAnimation(this.menuPressDownScale, this.menuPressDownScale, this.menuPressDownScale, this.menuPressDownScale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animationCardScaleUp.setDuration(0);
            animationCardScaleUp.setFillAfter(true);
            animationCardDisappear.addAnimation(animationCardScaleUp);
        }

        menuShadow.startAnimation(animationCardDisappear);

        AnimationSet animationCardBackDisappear = new AnimationSet(false);

        TranslateAnimation animationCardBack = new TranslateAnimation(0, 0, 0, this.screenSizeHeight);
        animationCardBack.setDuration(this.menuCardDisappearDuration);
        animationCardBack.setInterpolator(new AccelerateDecelerateInterpolator());
        animationCardBack.setFillAfter(true);
        animationCardBackDisappear.addAnimation(animationCardBack);

        AlphaAnimation animationCardBackDisappearAlpha = new AlphaAnimation(1.0f, 0);
        animationCardBackDisappearAlpha.setDuration(this.menuCardDisappearAlphaDuration);
        animationCardBackDisappear.addAnimation(animationCardBackDisappearAlpha);

        animationCardBackDisappear.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                menuCard.setVisibility(View.GONE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });

        if (panelIsScaled) {
            ScaleAnimation animationCardScaleUpBack = new ScaleAnimation(this.menuPressDownScale, this.menuPressDownScale, this.menuPressDownScale, this.menuPressDownScale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animationCardScaleUpBack.setDuration(0);
            animationCardScaleUpBack.setFillAfter(true);
            animationCardBackDisappear.addAnimation(animationCardScaleUpBack);
        }
        menuCard.startAnimation(animationCardBackDisappear);
    }

    /**
     * Makes a card look pressed under a new card. Card and shadow shrink to 90% about their
     * centers over 300 ms while the shadow slides from its offset to directly under the card. The
     * card and all its children are disabled, so it ignores clicks.
     */
    private void pushDownMenuCard(View menuCard, View menuShadow) {
        ScaleAnimation animationCardScaleDown = new ScaleAnimation(1.0f, this.menuPressDownScale, 1.0f, this.menuPressDownScale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animationCardScaleDown.setDuration(this.menuPressDuration);
        animationCardScaleDown.setFillAfter(true);
        menuCard.startAnimation(animationCardScaleDown);

        MainActivity.setViewAndChildrenEnabled(menuCard, false);

        // AnimationSet(true) makes the scale and slide share one interpolator, so they finish
        // together.
        AnimationSet animationCardPushDown = new AnimationSet(true);
        ScaleAnimation animationCardScaleDownShadow = new ScaleAnimation(1.0f, this.menuPressDownScale, 1.0f, this.menuPressDownScale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animationCardScaleDownShadow.setDuration(this.menuPressDuration);
        animationCardScaleDownShadow.setFillAfter(true);
        animationCardPushDown.addAnimation(animationCardScaleDownShadow);

        TranslateAnimation animationCardPushDownShadow = new TranslateAnimation(this.menuShadowOffset, 0, this.menuShadowOffset, 0);
        animationCardPushDownShadow.setDuration(this.menuPressDuration);
        animationCardPushDownShadow.setFillAfter(true);
        animationCardPushDown.addAnimation(animationCardPushDownShadow);

        animationCardPushDown.setFillAfter(true);
        menuShadow.startAnimation(animationCardPushDown);
    }

    /**
     * Reverse of pushDownMenuCard: the card grows back to full size, the shadow returns to its
     * offset, and the card's controls are enabled again.
     */
    private void popUpMenuCard(View menuCard, View menuShadow) {
        ScaleAnimation animationCardScaleUp = new ScaleAnimation(this.menuPressDownScale, 1.0f, this.menuPressDownScale, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animationCardScaleUp.setDuration(this.menuPressDuration);
        animationCardScaleUp.setFillAfter(true);
        menuCard.startAnimation(animationCardScaleUp);

        MainActivity.setViewAndChildrenEnabled(menuCard, true);

        AnimationSet animationPopUpShadow = new AnimationSet(true);
        ScaleAnimation animationCardScaleUpShadow = new ScaleAnimation(this.menuPressDownScale, 1.0f, this.menuPressDownScale, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animationCardScaleUpShadow.setDuration(this.menuPressDuration);
        animationCardScaleUpShadow.setFillAfter(true);
        animationPopUpShadow.addAnimation(animationCardScaleUpShadow);

        TranslateAnimation animationCardPopUpShadow = new TranslateAnimation(0, this.menuShadowOffset, 0, this.menuShadowOffset);
        animationCardPopUpShadow.setDuration(this.menuPressDuration);
        animationCardPopUpShadow.setFillAfter(true);
        animationPopUpShadow.addAnimation(animationCardPopUpShadow);

        animationPopUpShadow.setFillAfter(true);
        menuShadow.startAnimation(animationPopUpShadow);
    }

    // Enables or disables a view and, for a view group, all of its children
    private static void setViewAndChildrenEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup vGroup = (ViewGroup) view;
            for (int i = 0; i < vGroup.getChildCount(); i++) {
                setViewAndChildrenEnabled(vGroup.getChildAt(i), enabled);
            }
        }
    }

    // Triggered by a click on the little caret button on the game board for the menu
    public void menuButtonClick(View view) {
        // Scoreboard, if it is showing, should be animated away
        scoreboard.ContractView();

        // We also want to hide the little caret button
        HideMenuButton();

        // Show the main menu card
        ShowMainMenu(true);
    }
    private void ShowMainMenu(boolean showCloseX) {
        // We don't have to/can't do any of this if the menu is already visible
        if (isMainMenuVisible) return;

        // Mark that we're showing the menu now
        isMainMenuVisible = true;

        // There is a caret button on the game board that should be hidden
        HideMenuButton();

        // Show the close X only when asked to
        View v = findViewById(R.id.menu_main_close_button);
        if (showCloseX) {
            v.setVisibility(View.VISIBLE);
        } else {
            v.setVisibility(View.GONE);
        }

        // Enable the buttons on the menu in case they got turned off
        SetMainMenuButtonsEnabled(true);

        // The card and its shadow are animated at the same time
        View shadow = findViewById(R.id.menu_main_shadow);
        View card = findViewById(R.id.menu_main);

        // We need to mark that the main menu isn't being pushed down
        isMainMenuPressedDown = false;

        // Show the cards
        animateMenuCardAppear(card, shadow);
    }

    // User has clicked the X to close the main menu and resume the game
    public void menuMainCloseButtonClick(View view) {
        // Ignore the close button when the menu is "pushed down"
        if (isMainMenuPressedDown)
            return;

        // Hide the menu now
        HideMainMenu();
    }

    // Hides the main menu that showed up on the screen
    private void HideMainMenu() {
        // If it isn't showing then there is nothing to do here on top of it
        if (!isMainMenuVisible) return;

        // We are hiding the main menu now so mark off that it isn't visible
        isMainMenuVisible = false;

        // Disable the main menu buttons while we animate them away
        SetMainMenuButtonsEnabled(false);

        // The card and its shadow to animate away
        View shadow = findViewById(R.id.menu_main_shadow);
        View card = findViewById(R.id.menu_main);

        // If the menu card was "pushed down" (like when the difficulty is showing) then we need to do
        // a different animated transition instead
        animateMenuCardDisappear(card, shadow, isMainMenuPressedDown);

        // We always need to show the little game menu caret button when this card is closed
        ShowMenuButton();
    }

    // Turns on/off the buttons on the menu card - this is so we can stop the card itself from also
    // being clicked while we animate the menu cards away
    private void SetMainMenuButtonsEnabled(boolean enabled) {
        // These four buttons are switched one by one. The card as a whole is disabled and enabled
        // by setViewAndChildrenEnabled in the push and pop animations.
        findViewById(R.id.startAGameButton).setEnabled(enabled);
        findViewById(R.id.statisticsButton).setEnabled(enabled);
        findViewById(R.id.rulesButton).setEnabled(enabled);
        findViewById(R.id.settingsButton).setEnabled(enabled);
    }

    // The user selected to start a new game from the main menu
    public void startGameButtonClick(View view) {
        // If the preference for a computer difficulty was set, don't show the menu - just use that difficulty
        if (settingPreferredDifficulty >= 1) {
            // Translate the difficulty from the integer number saved in preferences into the Game enum equivalent
            Skill difficulty = Skill.Easy;
            switch (settingPreferredDifficulty) {
                case 2:
                    difficulty = Skill.Standard;
                    break;
                case 3:
                    difficulty = Skill.Pro;
                    break;
            }

            // Create a new game
            if (game != null) {
                // With a game running, the choice waits in desiredGameSkillLevel for the
                // confirmation dialog. Otherwise the game starts at once.
                desiredGameSkillLevel = difficulty;
                ConfirmRestartGame();
            } else
                StartAGameWithSkillLevel(difficulty);

            // We're done with this event
            return;
        }

        // Buttons on the main menu should be disabled while we're animating away or to
        // the other menu card
        SetMainMenuButtonsEnabled(false);

        // Animate the main menu being pushed down while the difficulty menu step comes up
        // to its place
        View card = findViewById(R.id.menu_main);
        View shadow = findViewById(R.id.menu_main_shadow);

        // We really don't want the main menu cards to be able to be clicked while they animate away
        isMainMenuPressedDown = true;
        pushDownMenuCard(card, shadow);

        // Animate the new menu in
        animateMenuCardAppear(findViewById(R.id.menu_difficulty), findViewById(R.id.menu_difficulty_shadow));

        // Mark the difficulty menu as visible - this is needed to allow the "close" button to work
        isMenuDifficultyVisible = true;
    }

    // The user has pressed the little info button on the difficulty menu card to learn more about
    // what the levels mean
    public void menuChooseDifficultyInfoButtonClick(View view) {
        // An info card comes over the difficulty card
        pushDownMenuCard(findViewById(R.id.menu_difficulty), findViewById(R.id.menu_difficulty_shadow));
        // Stacks a third card: the difficulty card is pushed down under the explanation, while the
        // main card stays pushed down beneath both.
        animateMenuCardAppear(findViewById(R.id.menu_difficulties_explained), findViewById(R.id.menu_difficulties_explained_shadow));

        // The explanations menu is now visible on top
        isMenuDifficultiesExplainedVisible = true;
    }

    // The user pressed the statistics button on the main menu
    public void statisticsButtonClick(View view) {
        // Disable, animate, and show the menu item
        SetMainMenuButtonsEnabled(false);
        View menuMainCard = findViewById(R.id.menu_main);
        View menuMainShadow = findViewById(R.id.menu_main_shadow);
        isMainMenuPressedDown = true;
        pushDownMenuCard(menuMainCard, menuMainShadow);

        // Update the statistics items on the screen
        UpdateStatisticsMenu();

        // Show the menu card
        animateMenuCardAppear(findViewById(R.id.menu_statistics), findViewById(R.id.menu_statistics_shadow));
    }
    /**
     * Fills the statistics card from counters stored as integer strings. Every key must exist and
     * parse, or parseInt throws. Each cell stays blank while its denominator is 0, so no division
     * by zero happens.
     */
    private void UpdateStatisticsMenu() {
        // We will need the settings database
        SettingsDatabase db = new SettingsDatabase(this);
        db.open();

        // Retrieve the number of games played/won and percent won for each of the difficulty levels (Easy, Standard, Pro)
        int easyWins = Integer.parseInt(db.getSetting("Stats_Easy_Wins"));
        int easyLosses = Integer.parseInt(db.getSetting("Stats_Easy_Losses"));
        int easyGames = easyWins + easyLosses;
        int standardWins = Integer.parseInt(db.getSetting("Stats_Standard_Wins"));
        int standardLosses = Integer.parseInt(db.getSetting("Stats_Standard_Losses"));
        int standardGames = standardWins + standardLosses;
        int proWins = Integer.parseInt(db.getSetting("Stats_Pro_Wins"));
        int proLosses = Integer.parseInt(db.getSetting("Stats_Pro_Losses"));
        int proGames = proWins + proLosses;

        // Update, or hide with a blank value if it is too early to know, the stats on the screen
        TextView tv = findViewById(R.id.stats_games_played_easy);
        tv.setText(easyGames > 0 ? String.valueOf(easyGames) : "");
        tv = findViewById(R.id.stats_games_played_standard);
        tv.setText(standardGames > 0 ? String.valueOf(standardGames) : "");
        tv = findViewById(R.id.stats_games_played_pro);
        tv.setText(proGames > 0 ? String.valueOf(proGames) : "");
        tv = findViewById(R.id.stats_games_played_total);
        tv.setText(easyGames + standardGames + proGames > 0 ? String.valueOf(easyGames + standardGames + proGames) : "");
        tv = findViewById(R.id.stats_wins_easy);
        tv.setText(easyGames > 0 ? String.valueOf(easyWins) : "");
        tv = findViewById(R.id.stats_wins_standard);
        tv.setText(standardGames > 0 ? String.valueOf(standardWins) : "");
        tv = findViewById(R.id.stats_wins_pro);
        tv.setText(proGames > 0 ? String.valueOf(proWins) : "");
        tv = findViewById(R.id.stats_wins_total);
        tv.setText(easyGames + standardGames + proGames > 0 ? String.valueOf(easyWins + standardWins + proWins) : "");
        tv = findViewById(R.id.stats_win_percent_easy);
        // Percentages are rounded to whole numbers by %.0f: 2 wins in 3 games gives 66.67, shown
        // as 67%.
        tv.setText(easyGames > 0 ? String.format("%.0f%%", ((float) easyWins) * 100 / easyGames) : "");
        tv = findViewById(R.id.stats_win_percent_standard);
        tv.setText(standardGames > 0 ? String.format("%.0f%%", ((float) standardWins) * 100 / standardGames) : "");
        tv = findViewById(R.id.stats_win_percent_pro);
        tv.setText(proGames > 0 ? String.format("%.0f%%", ((float) proWins) * 100 / proGames) : "");
        tv = findViewById(R.id.stats_win_percent_total);
        tv.setText(easyGames + standardGames + proGames > 0 ? String.format("%.0f%%", ((float) (easyWins + standardWins + proWins)) * 100 / (easyGames + standardGames + proGames)) : "");

        // Percentages of how often an order up got at least 3 tricks and how often it got all 5
        int easyOrderUpCount = Integer.parseInt(db.getSetting("Stats_Easy_Order_Up_Count")); // how many times trump was ordered up
        int easyOrderUpAtLeast3Tricks = Integer.parseInt(db.getSetting("Stats_Easy_Order_Up_AtLeast3")); // how many of times when we ordered up did we get at least 3 tricks
        int easyOrderUpAll5Tricks = Integer.parseInt(db.getSetting("Stats_Easy_Order_Up_All5")); // how many of times when we ordered up did we get all 5 tricks
        int stdOrderUpCount = Integer.parseInt(db.getSetting("Stats_Standard_Order_Up_Count")); // how many times trump was ordered up
        int stdOrderUpAtLeast3Tricks = Integer.parseInt(db.getSetting("Stats_Standard_Order_Up_AtLeast3")); // how many of times when we ordered up did we get at least 3 tricks
        int stdOrderUpAll5Tricks = Integer.parseInt(db.getSetting("Stats_Standard_Order_Up_All5")); // how many of times when we ordered up did we get all 5 tricks
        int proOrderUpCount = Integer.parseInt(db.getSetting("Stats_Pro_Order_Up_Count")); // how many times trump was ordered up
        int proOrderUpAtLeast3Tricks = Integer.parseInt(db.getSetting("Stats_Pro_Order_Up_AtLeast3")); // how many of times when we ordered up did we get at least 3 tricks
        int proOrderUpAll5Tricks = Integer.parseInt(db.getSetting("Stats_Pro_Order_Up_All5")); // how many of times when we ordered up did we get all 5 tricks
        // Totals are pooled counts, not an average of the three percentages. Easy 1 of 1 and Pro 1
        // of 3 give 2 of 4, shown as 50%, where averaging 100% and 33% would give 67%.
        float orderUpTotal = easyOrderUpCount+stdOrderUpCount+proOrderUpCount;
        float orderUpAtLeast3 = orderUpTotal > 0 ? ((float) (easyOrderUpAtLeast3Tricks + stdOrderUpAtLeast3Tricks + proOrderUpAtLeast3Tricks)) / orderUpTotal : 0;
        float orderUpAll5 = orderUpTotal > 0 ? ((float) (easyOrderUpAll5Tricks + stdOrderUpAll5Tricks + proOrderUpAll5Tricks)) / orderUpTotal : 0;

        // Update, or hide with blank text if it is too early to know, the Order Up percentages on the screen
        tv = findViewById(R.id.stats_orderup_atleast3_easy);
        tv.setText(easyOrderUpCount > 0 ? String.format("%.0f%%", ((float) easyOrderUpAtLeast3Tricks) * 100 / easyOrderUpCount) : "");
        tv = findViewById(R.id.stats_orderup_atleast3_standard);
        tv.setText(stdOrderUpCount > 0 ? String.format("%.0f%%", ((float) stdOrderUpAtLeast3Tricks) * 100 / stdOrderUpCount) : "");
        tv = findViewById(R.id.stats_orderup_atleast3_pro);
        tv.setText(proOrderUpCount > 0 ? String.format("%.0f%%", ((float) proOrderUpAtLeast3Tricks) * 100 / proOrderUpCount) : "");
        tv = findViewById(R.id.stats_orderup_atleast3_total);
        tv.setText(orderUpTotal > 0 ? String.format("%.0f%%", orderUpAtLeast3 * 100) : "");
        tv = findViewById(R.id.stats_orderup_all5_easy);
        tv.setText(easyOrderUpCount > 0 ? String.format("%.0f%%", ((float) easyOrderUpAll5Tricks) * 100 / easyOrderUpCount) : "");
        tv = findViewById(R.id.stats_orderup_all5_standard);
        tv.setText(stdOrderUpCount > 0 ? String.format("%.0f%%", ((float) stdOrderUpAll5Tricks) * 100 / stdOrderUpCount) : "");
        tv = findViewById(R.id.stats_orderup_all5_pro);
        tv.setText(proOrderUpCount > 0 ? String.format("%.0f%%", ((float) proOrderUpAll5Tricks) * 100 / proOrderUpCount) : "");
        tv = findViewById(R.id.stats_orderup_all5_total);
        tv.setText(orderUpTotal > 0 ? String.format("%.0f%%", orderUpAll5 * 100) : "");


        // Percentages of how often declaring trump got at least 3 tricks and how often it got all 5
        int easyDeclareCount = Integer.parseInt(db.getSetting("Stats_Easy_Declare_Count")); // how many times trump was declared
        int easyDeclareAtLeast3Tricks = Integer.parseInt(db.getSetting("Stats_Easy_Declare_AtLeast3")); // how many times when the computer declared did we get at least 3 tricks
        int easyDeclareAll5Tricks = Integer.parseInt(db.getSetting("Stats_Easy_Declare_All5")); // how many times when the computer declared did we get all 5 tricks
        int stdDeclareCount = Integer.parseInt(db.getSetting("Stats_Standard_Declare_Count")); // how many times trump was declared
        int stdDeclareAtLeast3Tricks = Integer.parseInt(db.getSetting("Stats_Standard_Declare_AtLeast3")); // how many times when the computer declared did we get at least 3 tricks
        int stdDeclareAll5Tricks = Integer.parseInt(db.getSetting("Stats_Standard_Declare_All5")); // how many times when the computer declared did we get all 5 tricks
        int proDeclareCount = Integer.parseInt(db.getSetting("Stats_Pro_Declare_Count")); // how many times trump was declared
        int proDeclareAtLeast3Tricks = Integer.parseInt(db.getSetting("Stats_Pro_Declare_AtLeast3")); // how many times when the computer declared did we get at least 3 tricks
        int proDeclareAll5Tricks = Integer.parseInt(db.getSetting("Stats_Pro_Declare_All5")); // how many times when the computer declared did we get all 5 tricks
        // Declare counts cover rounds South declared without an order-up; FinishRound records
        // them.
        float declareTotal = easyDeclareCount+stdDeclareCount+proDeclareCount;
        float declareAtLeast3 = declareTotal > 0 ? ((float) (easyDeclareAtLeast3Tricks + stdDeclareAtLeast3Tricks + proDeclareAtLeast3Tricks)) / declareTotal : 0;
        float declareAll5 = declareTotal > 0 ? ((float) (easyDeclareAll5Tricks + stdDeclareAll5Tricks + proDeclareAll5Tricks)) / declareTotal : 0;

        // Update, or hide with blank text if it is too early to know, the Declare percentages on the screen
        tv = findViewById(R.id.stats_declare_atleast3_easy);
        tv.setText(easyDeclareCount > 0 ? String.format("%.0f%%", ((float) easyDeclareAtLeast3Tricks) * 100 / easyDeclareCount) : "");
        tv = findViewById(R.id.stats_declare_atleast3_standard);
        tv.setText(stdDeclareCount > 0 ? String.format("%.0f%%", ((float) stdDeclareAtLeast3Tricks) * 100 / stdDeclareCount) : "");
        tv = findViewById(R.id.stats_declare_atleast3_pro);
        tv.setText(proDeclareCount > 0 ? String.format("%.0f%%", ((float) proDeclareAtLeast3Tricks) * 100 / proDeclareCount) : "");
        tv = findViewById(R.id.stats_declare_atleast3_total);
        tv.setText(declareTotal > 0 ? String.format("%.0f%%", declareAtLeast3 * 100) : "");
        tv = findViewById(R.id.stats_declare_all5_easy);
        tv.setText(easyDeclareCount > 0 ? String.format("%.0f%%", ((float) easyDeclareAll5Tricks) * 100 / easyDeclareCount) : "");
        tv = findViewById(R.id.stats_declare_all5_standard);
        tv.setText(stdDeclareCount > 0 ? String.format("%.0f%%", ((float) stdDeclareAll5Tricks) * 100 / stdDeclareCount) : "");
        tv = findViewById(R.id.stats_declare_all5_pro);
        tv.setText(proDeclareCount > 0 ? String.format("%.0f%%", ((float) proDeclareAll5Tricks) * 100 / proDeclareCount) : "");
        tv = findViewById(R.id.stats_declare_all5_total);
        tv.setText(declareTotal > 0 ? String.format("%.0f%%", declareAll5 * 100) : "");



        // Percentages of how often going alone got at least 3 tricks and how often it got all 5
        int easyGoAloneCount = Integer.parseInt(db.getSetting("Stats_Easy_GoAlone_Count")); // how many times the computer went alone
        int easyGoAloneAtLeast3Tricks = Integer.parseInt(db.getSetting("Stats_Easy_GoAlone_AtLeast3")); // how many times when the computer went alone did we get at least 3 tricks
        int easyGoAloneAll5Tricks = Integer.parseInt(db.getSetting("Stats_Easy_GoAlone_All5")); // how many times when the computer went alone did we get all 5 tricks
        int stdGoAloneCount = Integer.parseInt(db.getSetting("Stats_Standard_GoAlone_Count")); // how many times the computer went alone
        int stdGoAloneAtLeast3Tricks = Integer.parseInt(db.getSetting("Stats_Standard_GoAlone_AtLeast3")); // how many times when the computer went alone did we get at least 3 tricks
        int stdGoAloneAll5Tricks = Integer.parseInt(db.getSetting("Stats_Standard_GoAlone_All5")); // how many times when the computer went alone did we get all 5 tricks
        int proGoAloneCount = Integer.parseInt(db.getSetting("Stats_Pro_GoAlone_Count")); // how many times the computer went alone
        int proGoAloneAtLeast3Tricks = Integer.parseInt(db.getSetting("Stats_Pro_GoAlone_AtLeast3")); // how many times when the computer went alone did we get at least 3 tricks
        int proGoAloneAll5Tricks = Integer.parseInt(db.getSetting("Stats_Pro_GoAlone_All5")); // how many times when the computer went alone did we get all 5 tricks
        // Going-alone counts include every round South declared alone, whether by ordering up or
        // naming trump. Those rounds also count in one of the two tables above.
        float goAloneTotal = easyGoAloneCount+stdGoAloneCount+proGoAloneCount;
        float goAloneAtLeast3 = goAloneTotal > 0 ? ((float) (easyGoAloneAtLeast3Tricks + stdGoAloneAtLeast3Tricks + proGoAloneAtLeast3Tricks)) / goAloneTotal : 0;
        float goAloneAll5 = goAloneTotal > 0 ? ((float) (easyGoAloneAll5Tricks + stdGoAloneAll5Tricks + proGoAloneAll5Tricks)) / goAloneTotal : 0;

        // Update, or hide with blank text if it is too early to know, the Go Alone percentages on the screen
        tv = findViewById(R.id.stats_goalone_atleast3_easy);
        tv.setText(easyGoAloneCount > 0 ? String.format("%.0f%%", ((float) easyGoAloneAtLeast3Tricks) * 100 / easyGoAloneCount) : "");
        tv = findViewById(R.id.stats_goalone_atleast3_standard);
        tv.setText(stdGoAloneCount > 0 ? String.format("%.0f%%", ((float) stdGoAloneAtLeast3Tricks) * 100 / stdGoAloneCount) : "");
        tv = findViewById(R.id.stats_goalone_atleast3_pro);
        tv.setText(proGoAloneCount > 0 ? String.format("%.0f%%", ((float) proGoAloneAtLeast3Tricks) * 100 / proGoAloneCount) : "");
        tv = findViewById(R.id.stats_goalone_atleast3_total);
        tv.setText(goAloneTotal > 0 ? String.format("%.0f%%", goAloneAtLeast3 * 100) : "");
        tv = findViewById(R.id.stats_goalone_all5_easy);
        tv.setText(easyGoAloneCount > 0 ? String.format("%.0f%%", ((float) easyGoAloneAll5Tricks) * 100 / easyGoAloneCount) : "");
        tv = findViewById(R.id.stats_goalone_all5_standard);
        tv.setText(stdGoAloneCount > 0 ? String.format("%.0f%%", ((float) stdGoAloneAll5Tricks) * 100 / stdGoAloneCount) : "");
        tv = findViewById(R.id.stats_goalone_all5_pro);
        tv.setText(proGoAloneCount > 0 ? String.format("%.0f%%", ((float) proGoAloneAll5Tricks) * 100 / proGoAloneCount) : "");
        tv = findViewById(R.id.stats_goalone_all5_total);
        tv.setText(goAloneTotal > 0 ? String.format("%.0f%%", goAloneAll5 * 100) : "");

        // Close the database
        db.close();
    }
    // Triggered when the user has asked to reset the statistics
    public void OnResetStatisticsButtonPressed(View view) {
        // Confirm that they want to reset stats
        new AlertDialog.Builder(MainActivity.this)
                .setTitle("Reset Statistics")
                .setMessage("Are you sure you want to reset stats?  This can not be undone.")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ContinueResetStatistics();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setIcon(R.mipmap.ic_launcher).show();
    }
    /**
     * Writes 0 to every counter in this list and redraws the statistics card. The games-played
     * counter for the rating prompt is not in the list and keeps counting.
     */
    public void ContinueResetStatistics() {
        // Create list of the statistics we want to replace/clear out
        ArrayList<String> settings = new ArrayList();
        settings.add("Stats_Easy_Wins");
        settings.add("Stats_Easy_Losses");
        settings.add("Stats_Standard_Wins");
        settings.add("Stats_Standard_Losses");
        settings.add("Stats_Easy_Wins");
        settings.add("Stats_Easy_Losses");
        settings.add("Stats_Standard_Wins");
        settings.add("Stats_Standard_Losses");
        settings.add("Stats_Pro_Wins");
        settings.add("Stats_Pro_Losses");
        settings.add("Stats_Easy_Order_Up_Count");
        settings.add("Stats_Easy_Order_Up_AtLeast3");
        settings.add("Stats_Easy_Order_Up_All5");
        settings.add("Stats_Standard_Order_Up_Count");
        settings.add("Stats_Standard_Order_Up_AtLeast3");
        settings.add("Stats_Standard_Order_Up_All5");
        settings.add("Stats_Pro_Order_Up_Count");
        settings.add("Stats_Pro_Order_Up_AtLeast3");
        settings.add("Stats_Pro_Order_Up_All5");
        settings.add("Stats_Easy_Declare_Count");
        settings.add("Stats_Easy_Declare_AtLeast3");
        settings.add("Stats_Easy_Declare_All5");
        settings.add("Stats_Standard_Declare_Count");
        settings.add("Stats_Standard_Declare_AtLeast3");
        settings.add("Stats_Standard_Declare_All5");
        settings.add("Stats_Pro_Declare_Count");
        settings.add("Stats_Pro_Declare_AtLeast3");
        settings.add("Stats_Pro_Declare_All5");
        settings.add("Stats_Easy_GoAlone_Count");
        settings.add("Stats_Easy_GoAlone_AtLeast3");
        settings.add("Stats_Easy_GoAlone_All5");
        settings.add("Stats_Standard_GoAlone_Count");
        settings.add("Stats_Standard_GoAlone_AtLeast3");
        settings.add("Stats_Standard_GoAlone_All5");
        settings.add("Stats_Pro_GoAlone_Count");
        settings.add("Stats_Pro_GoAlone_AtLeast3");
        settings.add("Stats_Pro_GoAlone_All5");
        // Update the database zeroing each of these out
        SettingsDatabase db = new SettingsDatabase(this);
        db.open();
        // All writes go through one open connection, which is closed after the loop.
        for (String setting: settings)
            db.putSetting(setting, "0");
        db.close();

        // Now update the Statistics menu on the screen to reflect none of the games counting any more
        UpdateStatisticsMenu();
    }

    // Triggered when the user clicks the Settings Button on the Main Menu
    public void settingsButtonClick(View view) {
        // Buttons on the main menu should be disabled while we're animating
        SetMainMenuButtonsEnabled(false);

        // Animate the main menu being pushed down while the settings menu step comes up
        // to its place
        View card = findViewById(R.id.menu_main);
        View shadow = findViewById(R.id.menu_main_shadow);

        // We really don't want the main menu cards to be able to be clicked while they animate away
        isMainMenuPressedDown = true;
        pushDownMenuCard(card, shadow);

        // Animate the new menu in
        animateMenuCardAppear(findViewById(R.id.menu_settings), findViewById(R.id.menu_settings_shadow));
    }

    // The user pressed the Rules of Euchre button on the Main Menu
    public void rulesButtonClick(View view) {
        // Buttons on the main menu should be disabled while we're animating
        SetMainMenuButtonsEnabled(false);

        // Animate the main menu being pushed down while the rules menu step comes up
        // to its place
        isMainMenuPressedDown = true;
        pushDownMenuCard(findViewById(R.id.menu_main), findViewById(R.id.menu_main_shadow));

        // Show the rules card
        animateMenuCardAppear(findViewById(R.id.menu_rules), findViewById(R.id.menu_rules_shadow));
    }

    // Triggered when the User clicks the X button to close the Choose Difficulty card
    public void menuChooseDifficultyCloseButtonClick(View view) {
        // They pressed Start a Game but then cancelled before actually starting a game
        // That just means we remove this choose difficulty menu card
        if (!isMenuDifficultyVisible) return;

        // Hide the choose difficulty menu card
        animateMenuCardDisappear(findViewById(R.id.menu_difficulty), findViewById(R.id.menu_difficulty_shadow), false);
        isMenuDifficultyVisible = false;

        // The main menu can now be clicked again
        SetMainMenuButtonsEnabled(true);

        // The buttons on the main menu can also be clicked again
        View v = findViewById(R.id.menu_main);
        View v2 = findViewById(R.id.menu_main_shadow);
        // The main menu should no longer be "pushed down"
        isMainMenuPressedDown = false;
        popUpMenuCard(v, v2);
    }

    // Triggered when the user closes the view that defines what the Computer Difficulty Levels correspond to
    public void menuComputerDifficultyLevelsExplainedCloseButtonClick(View view) {
        // The explanation menu card can only be closed when this condition is true
        if (!isMenuDifficultiesExplainedVisible) return;

        // Animate it out of view
        animateMenuCardDisappear(findViewById(R.id.menu_difficulties_explained), findViewById(R.id.menu_difficulties_explained_shadow), false);

        // The explanation card is no longer visible
        isMenuDifficultiesExplainedVisible = false;

        // Show the choice to select a difficulty level
        popUpMenuCard(findViewById(R.id.menu_difficulty), findViewById(R.id.menu_difficulty_shadow));
    }

    // Triggered when the user closes the statistics card view
    public void statisticsCloseButtonClick(View view) {
        // Close the card
        animateMenuCardDisappear(findViewById(R.id.menu_statistics), findViewById(R.id.menu_statistics_shadow), false);

        // Enable the main menu buttons again
        SetMainMenuButtonsEnabled(true);

        // The buttons on the main menu can also be clicked again
        View v = findViewById(R.id.menu_main);
        View v2 = findViewById(R.id.menu_main_shadow);
        // The main menu should no longer be "pushed down"
        isMainMenuPressedDown = false;
        popUpMenuCard(v, v2);
    }

    // Triggered when the user closes the rules card view
    public void rulesCloseButtonClick(View view) {
        // Close the rules card
        animateMenuCardDisappear(findViewById(R.id.menu_rules), findViewById(R.id.menu_rules_shadow), false);

        // Enable the main menu buttons again
        SetMainMenuButtonsEnabled(true);

        // The buttons on the main menu can also be clicked again
        View v = findViewById(R.id.menu_main);
        View v2 = findViewById(R.id.menu_main_shadow);
        // The main menu should no longer be "pushed down"
        isMainMenuPressedDown = false;
        popUpMenuCard(v, v2);
    }

    // Triggered when the user closes the settings card view
    public void settingsCloseButtonClick(View view) {
        // Close the settings card
        animateMenuCardDisappear(findViewById(R.id.menu_settings), findViewById(R.id.menu_settings_shadow), false);

        // Enable the main menu buttons again
        SetMainMenuButtonsEnabled(true);

        // The buttons on the main menu can also be clicked again
        View v = findViewById(R.id.menu_main);
        View v2 = findViewById(R.id.menu_main_shadow);
        // The main menu should no longer be "pushed down"
        isMainMenuPressedDown = false;
        popUpMenuCard(v, v2);
    }

    // Triggered when the User selects the Wood Board Color
    public void settingsBoardColorWoodClick(View view) {
        // 0=wood, 1=wood dark, 2=wood gray, 3=wood light, 4=blue, 5=green, 6=red
        SetBoardColor(0);
        // Each board swatch applies the look first, then stores the index, so the choice is
        // restored on the next launch.
        SaveBoardColor(0);
    }

    // Triggered when the User selects the Dark Wood Board Color
    public void settingsBoardColorWoodDarkClick(View view) {
        // 0=wood, 1=wood dark, 2=wood gray, 3=wood light, 4=blue, 5=green, 6=red
        SetBoardColor(1);
        SaveBoardColor(1);
    }

    // Triggered when the User selects the Wood Gray Board Color
    public void settingsBoardColorWoodGrayClick(View view) {
        // 0=wood, 1=wood dark, 2=wood gray, 3=wood light, 4=blue, 5=green, 6=red
        SetBoardColor(2);
        SaveBoardColor(2);
    }

    // Triggered when the User selects the Wood Light Board Color
    public void settingsBoardColorWoodLightClick(View view) {
        // 0=wood, 1=wood dark, 2=wood gray, 3=wood light, 4=blue, 5=green, 6=red
        SetBoardColor(3);
        SaveBoardColor(3);
    }

    // Triggered when the User selects the Blue Board Color
    public void settingsBoardColorBlueClick(View view) {
        // 0=wood, 1=wood dark, 2=wood gray, 3=wood light, 4=blue, 5=green, 6=red
        SetBoardColor(4);
        SaveBoardColor(4);
    }

    // Triggered when the User selects the green Board Color
    public void settingsBoardColorGreenClick(View view) {
        // 0=wood, 1=wood dark, 2=wood gray, 3=wood light, 4=blue, 5=green, 6=red
        SetBoardColor(5);
        SaveBoardColor(5);
    }

    // Triggered when the User selects the Red Board Color
    public void settingsBoardColorRedClick(View view) {
        // 0=wood, 1=wood dark, 2=wood gray, 3=wood light, 4=blue, 5=green, 6=red
        SetBoardColor(6);
        SaveBoardColor(6);
    }
    /**
     * Highlights the chosen swatch in translucent white (alpha 170), paints all the others opaque
     * black, then swaps the board image. An index outside 0 to 6 leaves the image unchanged and no
     * swatch highlighted, but it is still cached.
     */
    private void SetBoardColor(int BoardColor)
    {
        RelativeLayout woodIsSelected = findViewById(R.id.board_color_highlight_wood);
        woodIsSelected.setBackgroundColor(BoardColor == 0 ?
                Color.argb(170, 255, 255, 255) : Color.argb(255, 0, 0, 0));

        RelativeLayout woodDarkIsSelected = findViewById(R.id.board_color_highlight_wood_dark);
        woodDarkIsSelected.setBackgroundColor(BoardColor == 1 ?
                Color.argb(170, 255, 255, 255) : Color.argb(255, 0, 0, 0));

        RelativeLayout woodGrayIsSelected = findViewById(R.id.board_color_highlight_wood_gray);
        woodGrayIsSelected.setBackgroundColor(BoardColor == 2 ?
                Color.argb(170, 255, 255, 255) : Color.argb(255, 0, 0, 0));

        RelativeLayout woodLightIsSelected = findViewById(R.id.board_color_highlight_wood_light);
        woodLightIsSelected.setBackgroundColor(BoardColor == 3 ?
                Color.argb(170, 255, 255, 255) : Color.argb(255, 0, 0, 0));

        RelativeLayout feltBlueIsSelected = findViewById(R.id.board_color_highlight_blue);
        feltBlueIsSelected.setBackgroundColor(BoardColor == 4 ?
                Color.argb(170, 255, 255, 255) : Color.argb(255, 0, 0, 0));

        RelativeLayout feltGreenIsSelected = findViewById(R.id.board_color_highlight_green);
        feltGreenIsSelected.setBackgroundColor(BoardColor == 5 ?
                Color.argb(170, 255, 255, 255) : Color.argb(255, 0, 0, 0));

        RelativeLayout feltRedIsSelected = findViewById(R.id.board_color_highlight_red);
        feltRedIsSelected.setBackgroundColor(BoardColor == 6 ?
                Color.argb(170, 255, 255, 255) : Color.argb(255, 0, 0, 0));

        ImageView board_background_image_view = findViewById(R.id.board_background_image_view);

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

        settingBoardColor = BoardColor;
    }

    /**
     * Uses the shared database field, creating it on first use. Open and close bracket the single
     * write.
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
     * Highlights the selected back and decodes its bitmap into CardView's static cardBackBitmap,
     * which every card view shares. It then asks the canvas to redraw, so face-down cards change
     * at once. An index outside 0 to 2 keeps the previous bitmap.
     */
    private void SetCardColor(int CardColor)
    {
        RelativeLayout blueIsSelected = findViewById(R.id.card_color_blue);
        blueIsSelected.setBackgroundColor(CardColor == 0 ?
                Color.argb(170, 255, 255, 255) : Color.argb(255, 0, 0, 0));

        RelativeLayout greenIsSelected = findViewById(R.id.card_color_green);
        greenIsSelected.setBackgroundColor(CardColor == 1 ?
                Color.argb(170, 255, 255, 255) : Color.argb(255, 0, 0, 0));

        RelativeLayout redIsSelected = findViewById(R.id.card_color_red);
        redIsSelected.setBackgroundColor(CardColor == 2 ?
                Color.argb(170, 255, 255, 255) : Color.argb(255, 0, 0, 0));

        settingCardColor = CardColor;

        switch (CardColor) {
            case 0:
                CardView.cardBackBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.card_back);
                break;
            case 1:
                CardView.cardBackBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.card_back_green);
                break;
            case 2:
                CardView.cardBackBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.card_back_red);
                break;
        }

        if (cardsCanvas != null) {
            cardsCanvas.invalidate();
        }
    }

    /**
     * Each of these save helpers opens its own short-lived database object and writes one key.
     */
    private void SaveCardColor(int CardColor)
    {
        SettingsDatabase settingsDatabase = new SettingsDatabase(this);
        settingsDatabase.open();
        settingsDatabase.putSetting("CardColor", String.format("%d", CardColor));
        settingsDatabase.close();
    }

    /**
     * Saves first, then updates the cache and applies it at once: UpdateShowHintButton shows or
     * hides the hint button for the current stage. Easy games show the hint button whatever this
     * switch says.
     */
    public  void settingsShowHintsSwitchClicked(View view)
    {
        SwitchCompat showHintSwitch = (SwitchCompat)view;
        SaveShowHintsButtonSetting(showHintSwitch.isChecked());

        settingShowHintButton = showHintSwitch.isChecked();

        UpdateShowHintButton();
    }

    private void SetShowHintsButtonSetting(boolean show)
    {
        SwitchCompat showHintsSwitch = findViewById(R.id.settingShowHintButtonSwitch);
        showHintsSwitch.setChecked(show);
    }

    private void SaveShowHintsButtonSetting(boolean show)
    {
        SettingsDatabase settingsDatabase = new SettingsDatabase(this);
        settingsDatabase.open();
        settingsDatabase.putSetting("Hints", show ? "1" : "0");
        settingsDatabase.close();
    }

    /**
     * Only the cached flag changes. The undo button follows it the next time a state is
     * remembered.
     */
    public  void settingsShowUndoButtonSwitchClicked(View view)
    {
        SwitchCompat showUndoButtonSwitch = (SwitchCompat)view;
        SaveShowUndoButtonSetting(showUndoButtonSwitch.isChecked());

        settingShowUndoButton = showUndoButtonSwitch.isChecked();
    }

    private void SetShowUndoButtonSetting(boolean show)
    {
        SwitchCompat showUndoButtonSwitch = findViewById(R.id.settingShowUndoButtonSwitch);
        showUndoButtonSwitch.setChecked(show);
    }

    private void SaveShowUndoButtonSetting(boolean show)
    {
        SettingsDatabase settingsDatabase = new SettingsDatabase(this);
        settingsDatabase.open();
        settingsDatabase.putSetting("Undo", show ? "1" : "0");
        settingsDatabase.close();

    }

    /**
     * When a game exists, the human's hand is laid out again over 500 ms, which re-sorts it in the
     * new order.
     */
    public  void settingsSortCardsLeftToRightSwitchClicked(View view)
    {
        SwitchCompat sortCardsLeftToRightSwitch = (SwitchCompat)view;
        SaveSortCardsLeftToRightSetting(sortCardsLeftToRightSwitch.isChecked());

        settingSortCardsLeftToRight = sortCardsLeftToRightSwitch.isChecked();

        if (game != null) {
            AnimatePlayerHandCardsIntoPosition(game.players.get(0), true, 500);
        }
    }

    private void SetSortCardsLeftToRightSetting(boolean enabled)
    {
        SwitchCompat sortCardsLeftToRightSwitch = findViewById(R.id.settingSortCardsLefToRightSwitch);
        sortCardsLeftToRightSwitch.setChecked(enabled);
    }

    private void SaveSortCardsLeftToRightSetting(boolean enabled)
    {
        SettingsDatabase settingsDatabase = new SettingsDatabase(this);
        settingsDatabase.open();
        settingsDatabase.putSetting("SortLeftToRight", enabled ? "1" : "0");
        settingsDatabase.close();
    }

    /**
     * Read by the trump-choice calls and by the misdeal check in OnPlayerFinishedChoosingTrump, so
     * a change takes effect at the next bid.
     */
    public  void settingsStickTheDealerSwitchClicked(View view)
    {
        SwitchCompat stickTheDealerSwitch = (SwitchCompat)view;
        SaveStickTheDealerSetting(stickTheDealerSwitch.isChecked());

        settingStickTheDealer = stickTheDealerSwitch.isChecked();
    }

    private void SetStickTheDealerSetting(boolean enabled)
    {
        SwitchCompat stickTheDealerSwitch = findViewById(R.id.settingStickTheDealerSwitch);
        stickTheDealerSwitch.setChecked(enabled);
    }

    private void SaveStickTheDealerSetting(boolean enabled)
    {
        SettingsDatabase settingsDatabase = new SettingsDatabase(this);
        settingsDatabase.open();
        settingsDatabase.putSetting("StickTheDealer", enabled ? "1" : "0");
        settingsDatabase.close();
    }

    /**
     * Read by PromptPlayerToOrderUp through Game.CanPlayerGoUnder each time the human is asked to
     * order up.
     */
    public  void settingsGoUnderSwitchClicked(View view)
    {
        SwitchCompat goUnderSwitch = (SwitchCompat)view;
        SaveGoUnderSetting(goUnderSwitch.isChecked());

        settingGoUnder = goUnderSwitch.isChecked();
    }

    private void SetGoUnderSetting(boolean enabled)
    {
        SwitchCompat goUnderSwitch = findViewById(R.id.settingGoUnderSwitch);
        goUnderSwitch.setChecked(enabled);
    }

    private void SaveGoUnderSetting(boolean enabled)
    {
        SettingsDatabase settingsDatabase = new SettingsDatabase(this);
        settingsDatabase.open();
        settingsDatabase.putSetting("GoUnder", enabled ? "1" : "0");
        settingsDatabase.close();
    }

    /**
     * Numeric settings are stored as decimal strings, so onCreate can parse them back with
     * Integer.parseInt.
     */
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

    /**
     * Fades in the board's menu caret over 350 ms. There is no guard here, so each call restarts
     * the fade even when the caret is already showing.
     */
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

            // The caret becomes GONE only when the fade ends, so it still takes taps during those
            // 350 ms.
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
    /**
     * Builds the hint button on first use, 75 by 40 dip and centered on hintButtonPosition. It
     * then relabels the button for the stage and fades it in over 500 ms. During ordering up and
     * trump choice it reads Analyze and opens the bidding simulations; in other stages it reads
     * Hint and bumps a suggested card.
     */
    private void ShowHintButton()
    {
        if (isHintButtonVisible) return;

        isHintButtonVisible = true;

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

        // The view is added once and afterwards only faded, so later calls reuse it.
        if (!hintButtonIsAddedToView) {
            messagesCanvasBelowCards.addView(hintButton);
            hintButtonIsAddedToView = true;
        }
    }

    /**
     * The flag is set only by ShowHintButton, after the button exists, so hintButton is not null
     * past this check.
     */
    private void HideHintButton()
    {
        if (!isHintButtonVisible) return;

        isHintButtonVisible = false;

        AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.setDuration(300);
        fadeOutAnimation.setFillAfter(true);

        hintButton.setEnabled(false);
        hintButton.startAnimation(fadeOutAnimation);
    }

    /**
     * Decides the hint button for the current stage. It is shown during ordering up, trump choice
     * and trick play when the game is Easy or the setting is on, and hidden in every other case,
     * including the discard stage.
     */
    public void UpdateShowHintButton()
    {
        if (game == null) return;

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

    /**
     * Ignores clicks that arrive while the button is logically hidden.
     */
    private void OnHintButtonPressed()
    {
        if (!isHintButtonVisible) return;

        BumpHint();
    }

    /**
     * Acts on the current stage. Bidding stages open the simulations panel. Trick play asks
     * Player.FindBestPlayingCard at Pro skill, whatever the game's level, and bumps that card. The
     * discard stage bumps the card FindBestDiscard picks for South. Other stages do nothing.
     */
    private void BumpHint()
    {
        switch (game.stage) {
            case OrderingUp:
            case ChoosingTrumpSuit:
                ShowRoundSimulationsView(game);
                break;

            case ChoosingTrickCard: {
                // Find the best card to play
                ArrayList<Card> handCards = new ArrayList<Card>(5);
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

    /**
     * Opens the simulations panel for South's hand, growing it from its center over 500 ms. The
     * flag keeps a second press from restarting it.
     */
    private void ShowRoundSimulationsView(Game game)
    {
        if (isRoundSimulationsViewVisible) {
            return;
        }

        isRoundSimulationsViewVisible = true;

        final float dipScalar = this.dipScalar;
        roundSimulationsView.AnimateAppearFor(game, game.players.get(0), dipScalar);

        AnimationSet animationSet = new AnimationSet(true);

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

    /**
     * Moves the panel away by the screen height. The flag makes repeated close calls do nothing.
     */
    private void HideRoundSimulationsView()
    {
        if (!isRoundSimulationsViewVisible) return;

        isRoundSimulationsViewVisible = false;

        roundSimulationsView.AnimateDisappear(screenSizeHeight);
    }

    /**
     * Fades the undo button in over 500 ms after startOffset ms. The button is enabled at once,
     * before the delayed fade starts.
     */
    private void ShowUndoButton(long startOffset)
    {
        if (isUndoButtonVisible) return;

        isUndoButtonVisible = true;

        AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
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

    /**
     * Undo moves the current state onto the redo stack and reloads the one beneath it. With undo
     * [A, B, C], the stacks become [A, B] and redo [C], and B is loaded. The undo button hides
     * once only A is left, since A is then the current state with nothing below it.
     */
    private void OnUndoButtonPressed()
    {
        if (!isUndoButtonVisible) return;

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

            if (undoGameStates.size() == 1) {
                HideUndoButton();
            }
        }
    }

    /**
     * Moves the undo button from its last target to (x, y) with a ValueAnimator running from 0 to
     * 1. At t = 0.5, moving from (100, 500) to (300, 500), its left margin is 200 and redo's is
     * 200 plus the spacing. startDelay postpones the move, but the target is recorded at once.
     */
    private void AdjustUndoRedoButtonPositions(float x, float y, long duration, long startDelay)
    {
        // Move the undo button, and the redo button to match

        if (undoButton != null) {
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

            currentUndoButtonPositionX = x;
            currentUndoButtonPositionY = y;
        }
    }

    /**
     * Same interpolation back to the home position. With duration 0, which every caller here
     * passes, the buttons jump there.
     */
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

            currentUndoButtonPositionX = undoButtonPosition.x;
            currentUndoButtonPositionY = undoButtonPosition.y;
        }
    }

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
   * Redo takes the newest undone state, pushes it back as current and reloads it. For example,
   * undo [A, B] with redo [C] becomes [A, B, C] with redo empty, and C is loaded. The redo button
   * hides when nothing is left to redo.
   */
  private void OnRedoButtonPressed()
  {
    if (isRedoButtonVisible == false)
      return;

    if (redoGameStates.size() > 0)
    {
      String newGameRawData = redoGameStates.get(redoGameStates.size() - 1);
      redoGameStates.remove(redoGameStates.size() - 1);

      undoGameStates.add(newGameRawData);

      // The reload goes straight to LoadSavedGameState, not through RememberLatestGameState, which
      // would clear the redo stack.
      LoadSavedGameState(newGameRawData, false);

      SettingsDatabase settingsDatabase = new SettingsDatabase(this);
      settingsDatabase.open();
      settingsDatabase.putSetting("CurrentGame", newGameRawData);
      settingsDatabase.close();

      if (redoGameStates.size() == 0)
        HideRedoButton();

      ShowUndoButton(0);
    }
  }

  /**
   * Drag and tap handling for South's cards. Touch-down claims the gesture only on an active card
   * during trick play or discard; the card is raised and then follows the finger. On release, a
   * quick, short touch counts as a tap. Nothing is handled without a game or while the main menu
   * is up.
   */
  private boolean HandleCardCanvasTouches(MotionEvent event)
  {
    if (game == null || isMainMenuVisible)
      return false;

    // Pointer-down events of a second finger carry index bits, so they match none of the branches
    // below.
    int action = event.getAction();
    // These locals shadow the fields of the same name. this.tapX and this.tapY keep the touch-down
    // point for the tap test.
    float tapX = event.getX();
    float tapY = event.getY();


    // Any touches on the playground view make the expanded scoreboard contract.
    scoreboard.ContractView();


    if (action == MotionEvent.ACTION_DOWN)
    {
      // The canvas picks among active cards only. The discard and play prompts make only South's
      // discardable or legal cards active.
      CardView touchedCardView = cardsCanvas.GetTouchedActiveCardView(tapX, tapY);

      // Only cards touched while choosing a trick card or a discard start a drag.
      if (touchedCardView != null && (game.stage == Stage.ChoosingTrickCard || game.stage == Stage.ChoosingDiscard))
      {
        lastTouchDownTime = System.currentTimeMillis();
        this.tapX = tapX;
        this.tapY = tapY;
        currentDraggedCardViewOffsetX = tapX - touchedCardView.centerX;
        currentDraggedCardViewOffsetY = tapY - touchedCardView.centerY;
        currentDraggedCardView = touchedCardView;
        touchedCardView.RaiseCard(true, System.currentTimeMillis());

        // Returning true claims the gesture, so this listener also receives the move and release
        // events.
        return true;
      }
      else
        return false;
    }
    else if (action == MotionEvent.ACTION_MOVE)
    {
      // The card center is placed so the grab offset stays the same throughout the drag.
      if (currentDraggedCardView != null)
      {
        currentDraggedCardView.SetCenterPosition(tapX - currentDraggedCardViewOffsetX, tapY - currentDraggedCardViewOffsetY);
      }
      return false;
    }
    else if (action == MotionEvent.ACTION_UP)
    {
      if (currentDraggedCardView != null)
      {
        long currentTime = System.currentTimeMillis();
        boolean isTap = false;
        // A tap needs both conditions, under 350 ms and under 25 px of movement. A slow press in
        // place, or a quick flick, counts as a drag.
        if (currentTime - lastTouchDownTime < tapDuration)
        {
          float distXSquared = (this.tapX - tapX) * (this.tapX - tapX);
          float distYSquared = (this.tapY - tapY) * (this.tapY - tapY);

          if (distXSquared + distYSquared < tapDistanceThreshSquared)
            isTap = true;
        }

        // A tap delays lowering the card until its raise animation has finished.
        if (isTap)
          currentDraggedCardView.LowerCard(true, System.currentTimeMillis() + CardView.raiseAnimationDuration);
        else
          currentDraggedCardView.LowerCard(true, System.currentTimeMillis());

        // Trick play: a tap plays the card, and so does a drag released more than 60 dip above the
        // hand line. A release lower down sends the hand back into place over 300 ms.
        switch (game.stage)
        {
          case ChoosingTrickCard:
            if (isTap)
              DropCardInTrickPile();
            else if (tapY < handLocationSouthRight.y - 60.0f * dipScalar)
              DropCardInTrickPile();
            else
              AnimatePlayerHandCardsIntoPosition(game.players.get(0), true, 300);
            break;

          // Discard: only a tap chooses, and any drag returns the hand. The tapped card is found
          // by ID, stored as the discard and taken out of the hand before the discard handler
          // runs.
          case ChoosingDiscard:
            if (isTap)
            {
              // Determine which card was tapped, save that card as the player's discard card.
              Player player = game.players.get(0);
              Card chosenCard = null;
              for (int i = 0; i < player.cards.size(); ++i)
              {
                Card c = player.cards.get(i);
                if (c.CardID.equals(currentDraggedCardView.cardID))
                {
                  chosenCard = c;
                  break;
                }
              }

              player.discardCard = chosenCard;
              player.cards.remove(chosenCard);
              OnPlayerFinishedChoosingDiscard(player);
            }
            else
            {
              AnimatePlayerHandCardsIntoPosition(game.players.get(0), true, 300);
            }
            break;
        }

        // Clearing the drag ends the gesture, so stray move events before the next touch-down do
        // nothing.
        currentDraggedCardView = null;
        return true;
      }
      else
        return false;
    }

    return false;
  }

  // Creates views for the ace and the 9 through king of each suit.
  private void CreateAllCardViews()
  {
    // Builds the 24 cards: ace and 9 through king in four suits. Values 1 and 9 to 13 pass the
    // test, and 2 to 8 do not. Each card starts 500 px above the top, untouchable, is handed to
    // the canvas for drawing and is registered in the map under its ID. The map is cleared first.
    cardIDtoCardView.clear();

    for (int value=1; value<14; ++value)
    {
      if (value <=1 || value >= 9)
      {
        {
          Suit currentSuit = Suit.Heart;
          String cardID = Card.CreateCardID(currentSuit, value);
          CardView cardView = new CardView(cardID, currentSuit, value, 0, -500);
          cardView.isTouchActive = false;
          cardsCanvas.AddCardView(cardView);
          cardIDtoCardView.put(cardID, cardView);
        }
        {
          Suit currentSuit = Suit.Club;
          String cardID = Card.CreateCardID(currentSuit, value);
          CardView cardView = new CardView(cardID, currentSuit, value, 0, -500);
          cardView.isTouchActive = false;
          cardsCanvas.AddCardView(cardView);
          cardIDtoCardView.put(cardID, cardView);
        }
        {
          Suit currentSuit = Suit.Diamond;
          String cardID = Card.CreateCardID(currentSuit, value);
          CardView cardView = new CardView(cardID, currentSuit, value, 0, -500);
          cardView.isTouchActive = false;
          cardsCanvas.AddCardView(cardView);
          cardIDtoCardView.put(cardID, cardView);
        }
        {
          Suit currentSuit = Suit.Spade;
          String cardID = Card.CreateCardID(currentSuit, value);
          CardView cardView = new CardView(cardID, currentSuit, value, 0, -500);
          cardView.isTouchActive = false;
          cardsCanvas.AddCardView(cardView);
          cardIDtoCardView.put(cardID, cardView);
        }
      }
    }
  }

  /**
   * Asks before replacing a running game. Yes starts a new game at desiredGameSkillLevel; Cancel
   * leaves everything as it was.
   */
  private void ConfirmRestartGame()
  {
    new AlertDialog.Builder(this).setTitle("Game in progress!").setMessage("You are already playing a game.  This will end the current game and start a new game.  Are you sure you want to do this?").setPositiveButton("Yes", new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface di, int i)
      {
        switch (desiredGameSkillLevel)
        {
          case Easy:
            StartAGameWithSkillLevel(Skill.Easy);
            break;

          case Standard:
            StartAGameWithSkillLevel(Skill.Standard);
            break;

          case Pro:
            StartAGameWithSkillLevel(Skill.Pro);
            break;
        }
      }
    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface dialog, int which)
      {
      }
    }).setIcon(R.mipmap.ic_launcher).show();
  }

  /**
   * Each difficulty button starts at once when no game exists. Otherwise it stores its level and
   * asks through ConfirmRestartGame.
   */
  public void easyButtonClick(View view)
  {
    if (game != null)
    {
      desiredGameSkillLevel = Skill.Easy;
      ConfirmRestartGame();
    }
    else
      StartAGameWithSkillLevel(Skill.Easy);
  }

  public void standardButtonClick(View view)
  {
    if (game != null)
    {
      desiredGameSkillLevel = Skill.Standard;
      ConfirmRestartGame();
    }
    else
      StartAGameWithSkillLevel(Skill.Standard);
  }

  public void proButtonClick(View view)
  {
    if (game != null)
    {
      desiredGameSkillLevel = Skill.Pro;
      ConfirmRestartGame();
    }
    else
      StartAGameWithSkillLevel(Skill.Pro);
  }

  /**
   * Clears whatever is on screen and starts a new game. Menus and title leave, the saved game and
   * both history stacks are cleared, and every prompt and overlay is hidden. A fresh Game is then
   * built with the stored winning score, and the first round is dealt.
   */
  public void StartAGameWithSkillLevel(final Skill skillLevel)
  {
    HideMainMenu();

    if (isMenuDifficultyVisible)
    {
      animateMenuCardDisappear(findViewById(R.id.menu_difficulty), findViewById(R.id.menu_difficulty_shadow), false);
      isMenuDifficultyVisible = false;
    }

    HideGameTitle();

    if (m_settingsDatabase == null)
      m_settingsDatabase = new SettingsDatabase(this);

    m_settingsDatabase.open();
    // The saved game is cleared first, so a relaunch before the first remembered state opens the
    // menu instead of the replaced game.
    m_settingsDatabase.putSetting("CurrentGame", "");
    // The winning score is read from the database. The spinner saves every change at once, so this
    // matches the cached field.
    int winningScore = Integer.parseInt(m_settingsDatabase.getSetting("WinningScore"));
    m_settingsDatabase.close();

    HideHintButton();
    HideUndoButton();
    HideRedoButton();
    HideAcceptTrickButton();

    cardsCanvas.ClearAllMessages();

    undoGameStates.clear();
    redoGameStates.clear();

    selectOrderupView.setVisibility(View.GONE);
    goUnderView.setVisibility(View.GONE);
    acceptOrderUpView.setVisibility(View.GONE);

    bidViewWest.Hide(0);
    bidViewNorth.Hide(0);
    bidViewEast.Hide(0);
    bidViewSouth.Hide(0);


    HideSelectTrumpView();
    HideTrumpSuitIndicator();

    cardsCanvas.ClearAllMessages();
    HideAcceptTrickButton();
    HideRoundResultView();

    HideRoundSimulationsView();

    game = new Game(skillLevel, winningScore);
    scoreboard.InitializeGame(game, dipScalar, cardsCanvas);


    // The scoreboard slides down 50 ms later, after it has been bound to the new game.
    final Handler delayHandler = new Handler();
    delayHandler.postDelayed(new Runnable()
    {
      @Override
      public void run()
      {
        scoreboard.SlideDown();
        scoreboard.setVisibility(View.VISIBLE);
        scoreboard.setAlpha(1.0f);
      }
    }, 50);

    cardsCanvas.CreatePlayerInfoViews(game, dipScalar, screenSizeWidth, screenSizeHeight, isTablet);

    AnimateDealCardsForRound();
  }

  /**
   * Deals a round. Every player's bidding flags and trick count are reset, and Game deals the
   * cards. Each hand flies in from beyond its edge in 300 ms moves staggered by 50 ms: West, North
   * and East face down, South fanning on an arc and turning face up as each card lands. The kitty
   * and up card follow, and ordering up starts afterwards.
   */
  public void AnimateDealCardsForRound()
  {
    HideTrumpSuitIndicator();

    // Make sure the same non trump card values are used for every round.
    game.cardDeck.AssignCardValuesForNoTrump();

    // Cards from last round are put back in the deck.
    game.trickCards.clear();

    for (Player p : game.players)
    {
      p.cards.clear();
      p.orderUpDecisionIsPass = false;
      p.orderUpDecisionIsOrderUp = false;
      p.orderUpDecisionIsGoItAlone = false;
      p.orderUpDecisionIsGoUnder = false;
      p.chooseTrumpDecisionIsPass = false;
      p.chooseTrumpDecisionIsGoItAlone = false;
      p.currentRoundTricksTaken = 0;
    }

    // Reset player round scores.
    cardsCanvas.ResetPlayerRoundScores(dipScalar);

    // Deal cards into player hands so we know what cards were actually dealt.  The cards are animated, but we already know what player has what cards.
    game.DealCardsForRound(settingSortCardsLeftToRight);

    cardsCanvas.ShowDealerIndicator(this, dipScalar, game.dealerIndex);

    // Hide all the cards so that we can show them as they are dealt.
    for (CardView cardView : cardsCanvas.cardViews)
      cardView.isHidden = true;

    // nowTime is the shared start. Each hand restarts its own 50 ms stagger at 0, so the four
    // hands deal in parallel.
    long nowTime = System.currentTimeMillis();
    long offsetTime = 0;

    // West cards are spaced at most 10 dip apart and centered in their area.
    {
      Player player = game.players.get(1);
      // Example on a phone: a 60 dip span with 5 cards gives 12 dip, capped to 10. The stack
      // covers 50 dip and starts (60 - 50) / 2 = 5 dip below the top of the span.
      float cardSeparation = (handLocationWestRight.y - handLocationWestLeft.y)/(float)(player.cards.size());
      float startY = handLocationWestLeft.y;
      if (cardSeparation > 10 * dipScalar)
      {
        cardSeparation = 10 * dipScalar;
        float staggeredOverlapHeight = (float)player.cards.size() * cardSeparation;
        float unStaggeredOverlapHeight = (handLocationWestRight.y - handLocationWestLeft.y);
        startY = handLocationWestLeft.y + (unStaggeredOverlapHeight - staggeredOverlapHeight) * 0.5f;
      }

      float x = (handLocationWestRight.x + handLocationWestLeft.x) * 0.5f;
      // Each West card starts 100 dip past the left edge at the middle of the span, flies to its
      // slot and turns to 90 degrees.
      float startX = -100.0f * dipScalar;
      float startY2 = handLocationWestLeft.y + (handLocationWestRight.y - handLocationWestLeft.y) * 0.5f;

      offsetTime = 0;
      for (int i = 0; i < player.cards.size(); ++i)
      {
        Card card = player.cards.get(i);

        long currentTime = nowTime + offsetTime;
        CardView cardView = cardIDtoCardView.get(card.CardID);
        cardView.isHidden = false;
        cardView.SetCenterPosition(startX, startY2, true);
        cardView.SetShaded(false);
        cardView.isTouchActive = false;
        cardView.Rotate(false, 0, 0, 0);
        cardView.FlipCardDown(false);
        cardView.LowerCard(false, 0);
        cardsCanvas.BringCardViewToTop(cardView);
        cardView.AnimateTranslation(currentTime, 300, x, startY, CardView.accelerateDecelerateInterpolator);
        cardView.Rotate(true, 90, currentTime, 300);
        offsetTime += 50;
        startY += cardSeparation;
      }
    }

    {
      Player player = game.players.get(2);

      // North uses a fixed 10 dip step centered on its span. Five cards cover 40 dip, so the first
      // lands 20 dip left of center. Cards enter from 100 dip above the top and turn to 180
      // degrees.
      float spacingPixels = 10 * dipScalar;
      float totalPixelWidth = (player.cards.size() - 1) * spacingPixels;

      float xStart = (handLocationNorthLeft.x + handLocationNorthRight.x - totalPixelWidth) * 0.5f;
      float y = (handLocationNorthLeft.y + handLocationNorthRight.y) * 0.5f;
      float startX = handLocationNorthLeft.x + (handLocationNorthRight.x - handLocationNorthLeft.x) * 0.5f;
      float startY = -100 * dipScalar;
      offsetTime = 0;
      for (int i = 0; i < player.cards.size(); ++i)
      {
        Card card = player.cards.get(i);

        long currentTime = nowTime + offsetTime;
        CardView cardView = cardIDtoCardView.get(card.CardID);
        cardView.isHidden = false;
        cardView.SetCenterPosition(startX, startY, true);
        cardView.SetShaded(false);
        cardView.isTouchActive = false;
        cardView.Rotate(false, 0, 0, 0);
        cardView.FlipCardDown(false);
        cardView.LowerCard(false, 0);
        cardsCanvas.BringCardViewToTop(cardView);
        cardView.AnimateTranslation(currentTime, 300, xStart, y, CardView.accelerateDecelerateInterpolator);
        cardView.Rotate(true, 180, currentTime, 300);
        xStart += spacingPixels;
        offsetTime += 50;
      }
    }

    {
      Player player = game.players.get(3);
      // East mirrors West: cards come from 100 dip past the right edge and turn to 270 degrees.
      float cardSeparation = (handLocationEastRight.y - handLocationEastLeft.y)/(float)(player.cards.size());
      float startY = handLocationEastLeft.y;
      if (cardSeparation > 10 * dipScalar)
      {
        cardSeparation = 10 * dipScalar;
        float staggeredOverlapHeight = (float)player.cards.size() * cardSeparation;
        float unStaggeredOverlapHeight = (handLocationEastRight.y - handLocationEastLeft.y);
        startY = handLocationEastLeft.y + (unStaggeredOverlapHeight - staggeredOverlapHeight) * 0.5f;
      }

      float x = (handLocationEastRight.x + handLocationEastLeft.x) * 0.5f;
      float startX = (float)screenSizeWidth + 100.0f * dipScalar;
      float startY2 = handLocationEastLeft.y + (handLocationEastRight.y - handLocationEastLeft.y) * 0.5f;

      offsetTime = 0;
      for (int i = 0; i < player.cards.size(); ++i)
      {
        Card card = player.cards.get(i);

        long currentTime = nowTime + offsetTime;
        CardView cardView = cardIDtoCardView.get(card.CardID);
        cardView.isHidden = false;
        cardView.SetCenterPosition(startX, startY2, true);
        cardView.SetShaded(false);
        cardView.isTouchActive = false;
        cardView.Rotate(false, 0, 0, 0);
        cardView.FlipCardDown(false);
        cardView.LowerCard(false, 0);
        cardsCanvas.BringCardViewToTop(cardView);
        cardView.AnimateTranslation(currentTime, 300, x, startY, CardView.accelerateDecelerateInterpolator);
        cardView.Rotate(true, 270, currentTime, 300);
        offsetTime += 50;
        startY += cardSeparation;
      }
    }

    {
      Player player = game.players.get(0);

      // South's cards start 100 dip below the hand's center and spread at span / (n - 1), capped
      // at 60 dip and centered. With a 700 dip span and 5 cards, 175 is capped to 60; the fan
      // covers 240 dip and starts (700 - 240) / 2 = 230 dip in from the left end.
      float startX = (handLocationSouthLeft.x + handLocationSouthRight.x) * 0.5f;
      float startY = (handLocationSouthLeft.y + handLocationSouthRight.y) * 0.5f + 100.0f * dipScalar;
      float handSpanX = (handLocationSouthRight.x - handLocationSouthLeft.x);
      float cardSeparation = 0;
      // With one card, the float division by zero gives infinity; the cap turns it into 60 dip,
      // and the fan has zero width centered on the hand. With no cards the separation stays 0 and
      // the loop does nothing.
      if (player.cards.size() > 0)
      {
        cardSeparation = handSpanX / (float) (player.cards.size() - 1);
      }

      float x = handLocationSouthLeft.x;
      if (cardSeparation > 60.0f*dipScalar)
      {
        cardSeparation = 60.0f*dipScalar;
        float totalCardSpanX = cardSeparation * (float) (player.cards.size() - 1);
        x = handLocationSouthLeft.x + (handSpanX - totalCardSpanX) * 0.5f;
      }


      offsetTime = 0;
      for (int i = 0; i < player.cards.size(); ++i)
      {
        // Each card sits on a circle whose radius is 3 times the span. alphaX is its 0 to 1 place
        // along the hand. The rise y is zero at both ends and largest in the middle, and the tilt
        // is asin(-deltaX / radius), set at once before the card moves.
        float alphaX = (x - handLocationSouthLeft.x) / handSpanX;
        float deltaX = handSpanX * 0.5f - alphaX * handSpanX;
        float radiusOfCircle = 3 * handSpanX;
        float y = (float) Math.sqrt(radiusOfCircle * radiusOfCircle - deltaX * deltaX) - (float) Math.sqrt(radiusOfCircle*radiusOfCircle - (handSpanX*0.5f)*handSpanX*0.5f);
        float angleRadians = (float) Math.asin(-deltaX / radiusOfCircle);
        float angleDegrees = (float) (angleRadians * 180.0f / Math.PI);
        Card card = player.cards.get(i);

        long currentTime = nowTime + offsetTime;
        CardView cardView = cardIDtoCardView.get(card.CardID);
        cardView.isHidden = false;
        cardView.SetShaded(false);
        cardView.SetCenterPosition(startX, startY, true);
        cardView.Rotate(false, angleDegrees, 0, 0);
        cardView.FlipCardDown(false);
        cardView.LowerCard(false, 0);
        cardsCanvas.BringCardViewToTop(cardView);
        cardView.AnimateTranslation(currentTime, 300, x, (handLocationSouthRight.y + handLocationSouthLeft.y) * 0.5f - y, CardView.accelerateDecelerateInterpolator);
        cardView.FlipCardUp(true, currentTime + 300);
        offsetTime += 50;
        x += cardSeparation;
      }
    }

    // The undo and redo buttons go back to their home spots instantly for the new round.
    ResetUndoRedoButtonPositions(0);

    PositionKittyCardsWithAnimation(true);

    // offsetTime now holds South's stagger, 5 × 50 = 250 ms for five cards, so ordering up starts
    // 1750 ms after the deal began.
    final Handler delayHandler = new Handler();
    delayHandler.postDelayed(new Runnable()
    {
      @Override
      public void run()
      {
        OnFinishedAnimatingDealCardsForRound();
      }
    }, offsetTime + 1500);
  }


  // Pass true to animate the cards into place. Pass false to just put the cards there.
  private void PositionKittyCardsWithAnimation(boolean useAnimation)
  {
    // The kitty cards and up-card start off screen next to the dealer.
    float x = 0.0f;
    // The kitty and up card start from the dealer's off-table point, 100 dip beyond the middle of
    // the dealer's hand on the side away from the board. Dealer indices 0 to 3 are South, West,
    // North and East; any other value leaves the point at (0, 0).
    float y = 0.0f;
    switch (game.dealerIndex)
    {
      case 0:
        x = (handLocationSouthLeft.x + handLocationSouthRight.x) * 0.5f;
        y = (handLocationSouthLeft.y + handLocationSouthRight.y) * 0.5f + 100.0f * dipScalar;
        break;
      case 1:
        x = (handLocationWestLeft.x + handLocationWestRight.x) * 0.5f - 100.0f * dipScalar;
        y = (handLocationWestLeft.y + handLocationWestRight.y) * 0.5f;
        break;
      case 2:
        x = (handLocationNorthLeft.x + handLocationNorthRight.x) * 0.5f;
        y = (handLocationNorthLeft.y + handLocationNorthRight.y) * 0.5f - 100.0f * dipScalar;
        break;
      case 3:
        x = (handLocationEastLeft.x + handLocationEastRight.x) * 0.5f + 100.0f * dipScalar;
        y = (handLocationEastLeft.y + handLocationEastRight.y) * 0.5f;
        break;
    }

    // Kitty cards start 650 ms after now, 50 ms apart, so they follow the hands. The up card goes
    // last and is brought to the top, so it covers the kitty. Animated kitty cards stop 5 dip left
    // of the kitty center and placed ones 10 dip left, so the up card sits slightly offset on the
    // pile.
    long nowTime = System.currentTimeMillis();
    long offsetTime = 650;
    for (int i = 0; i < game.kittyCards.size(); ++i)
    {
      long currentTime = nowTime + offsetTime;

      Card card = game.kittyCards.get(i);
      CardView cardView = cardIDtoCardView.get(card.CardID);
      cardView.isHidden = false;
      cardView.SetShaded(false);
      cardView.SetCenterPosition(x, y);
      cardView.Rotate(false, 0, 0, 0);
      cardView.FlipCardDown(false);
      cardView.LowerCard(false, 0);
      cardsCanvas.BringCardViewToTop(cardView);
      if (useAnimation)
      {
        cardView.AnimateTranslation(currentTime, 300, kittyLocation.x - 5.0f * dipScalar, kittyLocation.y, CardView.accelerateDecelerateInterpolator);
      }
      else
        cardView.SetCenterPosition(kittyLocation.x - 10.0f * dipScalar, kittyLocation.y, true);

      offsetTime += 50;
    }

    {
      long currentTime = nowTime + offsetTime;
      // The up card arrives on the kitty center and turns face up only when its 300 ms move ends.
      // Without animation it is placed and turned at once.
      Card card = game.upCard;
      CardView cardView = cardIDtoCardView.get(card.CardID);
      cardView.isHidden = false;
      cardView.SetShaded(false);
      cardView.SetCenterPosition(x, y, true);
      cardView.Rotate(false, 0, 0, 0);
      cardView.FlipCardDown(false);
      cardView.LowerCard(false,0);
      cardsCanvas.BringCardViewToTop(cardView);
      if (useAnimation)
      {
        cardView.AnimateTranslation(currentTime, 300, kittyLocation.x, kittyLocation.y, CardView.accelerateDecelerateInterpolator);
        cardView.FlipCardUp(true, currentTime + 300);
      }
      else
      {
        cardView.SetCenterPosition(kittyLocation.x, kittyLocation.y, true);
        cardView.FlipCardUp(false, nowTime);
      }
    }
  }
  /**
   * After a go-under, the kitty cards turn face down and move back to the middle, animated from
   * wherever they are. The up card is only raised to the top of the pile, not moved.
   */
  private void PositionKittyCardsAfterGoUnder(boolean useAnimation)
  {
    long nowTime = System.currentTimeMillis();
    long offsetTime = 650;
    for (int i = 0; i < game.kittyCards.size(); ++i)
    {
      long currentTime = nowTime + offsetTime;

      Card card = game.kittyCards.get(i);
      CardView cardView = cardIDtoCardView.get(card.CardID);
      cardView.isHidden = false;
      cardView.SetShaded(false);
      cardView.Rotate(useAnimation, 0, 0, 0);
      cardView.FlipCardDown(useAnimation);
      cardView.LowerCard(useAnimation, 0);
      cardsCanvas.BringCardViewToTop(cardView);

      if (useAnimation)
      {
        cardView.AnimateTranslation(currentTime, 300, kittyLocation.x - 5.0f * dipScalar, kittyLocation.y, CardView.accelerateDecelerateInterpolator);
      }
      else
        cardView.SetCenterPosition(kittyLocation.x - 10.0f * dipScalar, kittyLocation.y, true);

      offsetTime += 50;
    }

    {
      Card card = game.upCard;
      CardView cardView = cardIDtoCardView.get(card.CardID);
      cardsCanvas.BringCardViewToTop(cardView);
    }
  }

    // ----------------------------------------------------------------------------
    // Show Card/Hand Animations
    // ----------------------------------------------------------------------------

    @SuppressWarnings("SuspiciousNameCombination")
    private void HideUpCardWithAnimation(boolean animate)
    {
        // Move the up card off the table, beyond the dealer's hand
        float centerX = 0;
        // The target is the off-table point beyond the dealer's hand, the same one used at the
        // deal. The move starts 650 ms from now and lasts 700 ms.
        float centerY = 0;
        if (game.dealerIndex == 0) {
            centerX = ((handLocationSouthLeft.x + handLocationSouthRight.x) * .5f);
            centerY = ((handLocationSouthLeft.y + handLocationSouthRight.y) * .5f) + 100 * dipScalar;
        }
        else if (game.dealerIndex == 1) {
            centerX = ((handLocationWestLeft.x + handLocationWestRight.x) * .5f - 100 * dipScalar);
            centerY = ((handLocationWestLeft.y + handLocationWestRight.y) * .5f);
        }
        else if (game.dealerIndex == 2) {
            centerX = ((handLocationNorthLeft.x + handLocationNorthRight.x) * .5f);
            centerY = ((handLocationNorthLeft.y + handLocationNorthRight.y) * .5f - 100 * dipScalar);
        }
        else if (game.dealerIndex == 3) {
            centerX = ((handLocationEastLeft.x + handLocationEastRight.x) * .5f + 100 * dipScalar);
            centerY = ((handLocationEastLeft.y + handLocationEastRight.y) * .5f);
        }

        long startTime = System.currentTimeMillis();
        long duration = 700;

        startTime += 650;

        CardView cardView;
        cardView = cardIDtoCardView.get(game.upCard.CardID);
        cardView.isHidden = false;
        cardView.SetShaded(false);
        // Without animation the card jumps straight there. A fresh launch that resumes in the
        // trump round uses this.
        if (animate) {
            cardView.AnimateTranslation(startTime, duration, centerX, centerY, CardView.accelerateDecelerateInterpolator);
        }
        else {
            cardView.SetCenterPosition(centerX, centerY, true);
        }
    }

    private void HideKittyCardsWithAnimation(boolean animate)
    {
        // Move the kitty cards off the table, beyond the dealer's hand
        float centerX = 0;
        // Same off-table target as the up card. The kitty leaves 500 ms from now, each card 50 ms
        // after the one before, over 700 ms.
        float centerY = 0;
        if (game.dealerIndex == 0) {
            centerX = ((handLocationSouthLeft.x + handLocationSouthRight.x) * .5f);
            centerY = ((handLocationSouthLeft.y + handLocationSouthRight.y) * .5f) + 100 * dipScalar;
        }
        else if (game.dealerIndex == 1) {
            centerX = ((handLocationWestLeft.x + handLocationWestRight.x) * .5f - 100 * dipScalar);
            centerY = ((handLocationWestLeft.y + handLocationWestRight.y) * .5f);
        }
        else if (game.dealerIndex == 2) {
            centerX = ((handLocationNorthLeft.x + handLocationNorthRight.x) * .5f);
            centerY = ((handLocationNorthLeft.y + handLocationNorthRight.y) * .5f - 100 * dipScalar);
        }
        else if (game.dealerIndex == 3) {
            centerX = ((handLocationEastLeft.x + handLocationEastRight.x) * .5f + 100 * dipScalar);
            centerY = ((handLocationEastLeft.y + handLocationEastRight.y) * .5f);
        }

        long startTime = System.currentTimeMillis();
        long duration = 700;

        // Show and animate each kitty card, slightly staggered
        startTime += 500;
        CardView cardView;
        for (int cardIndex = 0; cardIndex < game.kittyCards.size(); cardIndex++) {
            cardView = cardIDtoCardView.get(game.kittyCards.get(cardIndex).CardID);
            cardView.isHidden = false;
            cardView.SetShaded(false);
            if (animate) {
                cardView.AnimateTranslation(startTime, duration, centerX, centerY, CardView.accelerateDecelerateInterpolator);
            }
            else {
                cardView.SetCenterPosition(centerX, centerY, true);
            }
            startTime += 50;
        }
    }

    /**
     * Dealing is done, so bidding starts with the seat left of the dealer, (dealer + 1) mod 4; for
     * example dealer East (3) gives South (0). The state is saved and remembered only when that
     * seat is the human, so every undo entry is a point where the human acts.
     */
    private void OnFinishedAnimatingDealCardsForRound()
    {
        game.stage = Stage.OrderingUp;

        // Start ordering up
        currentBiddingPlayerIndex = (game.dealerIndex + 1) % 4;
        Player player = game.players.get(currentBiddingPlayerIndex);
        player.ChooseToOrderUp(game, this, settingOrderingUpSpeed);
        if (player.isHuman) {
            game.SaveGame(this);
            RememberLatestGameState();
        }
    }

    // ----------------------------------------------------------------------------
    // Prompt player ordering up UI
    // ----------------------------------------------------------------------------

    public void OnPlayerIsThinkingAboutBid(final Player player)
    {
        // Shows the thinking state in the bubble of the seat now bidding.
        BidView bidView = bidViewSouth;
        switch (player.position) {
            case East:
                bidView = bidViewEast;
                break;
            case North:
                bidView = bidViewNorth;
                break;
            case South:
                bidView = bidViewSouth;
                break;
            case West:
                bidView = bidViewWest;
                break;
        }

        bidView.IndicateIsThinking();
    }

    /**
     * Opens the human's order-up choices. The go-under button appears only when
     * Game.CanPlayerGoUnder allows it under the current setting, and Easy games or the hint
     * setting add the Analyze button.
     */
    public void PromptPlayerToOrderUp()
    {
        // Show the 'order it up', 'go it alone', and 'pass' buttons
        selectOrderupView.setVisibility(View.VISIBLE);
        if (game.CanPlayerGoUnder(game.players.get(0), settingGoUnder)) {
            goUnderView.setVisibility(View.VISIBLE);
        }
        if (game.skill == Skill.Easy || settingShowHintButton) {
            ShowHintButton();
        }

    }

    public void orderItUpButtonClick(View v)
    {
        // Ignores clicks once the prompt is gone, so a double tap cannot submit two decisions.
        if (selectOrderupView.getVisibility() != View.VISIBLE) {
            return;
        }

        Player player = game.players.get(0); // the human player
        player.orderUpDecisionIsPass = false;
        player.orderUpDecisionIsOrderUp = true;
        player.orderUpDecisionIsGoUnder = false;
        player.orderUpDecisionIsGoItAlone = false;
        OnPlayerFinishedChoosingToOrderUp(player);
    }

    /**
     * Going alone is an order-up with one extra flag. The partner's seat is worked out when the
     * decision is applied.
     */
    public void goItAloneButtonClick(View v)
    {
        if (selectOrderupView.getVisibility() != View.VISIBLE) {
            return;
        }

        Player player = game.players.get(0);
        player.orderUpDecisionIsPass = false;
        player.orderUpDecisionIsOrderUp = true;
        player.orderUpDecisionIsGoUnder = false;
        player.orderUpDecisionIsGoItAlone = true;
        OnPlayerFinishedChoosingToOrderUp(player);
    }

    public void passOrderUpButtonClick(View v)
    {
        if (selectOrderupView.getVisibility() != View.VISIBLE) {
            return;
        }

        Player player = game.players.get(0);
        player.orderUpDecisionIsPass = true;
        player.orderUpDecisionIsOrderUp = false;
        player.orderUpDecisionIsGoUnder = false;
        player.orderUpDecisionIsGoItAlone = false;
        OnPlayerFinishedChoosingToOrderUp(player);
    }

    /**
     * Going under counts as a pass plus the go-under flag, so it is tallied with the passes.
     */
    public void onGoUnderButtonClick(View v)
    {
        if (selectOrderupView.getVisibility() != View.VISIBLE) {
            return;
        }

        Player player = game.players.get(0);
        player.orderUpDecisionIsPass = true;
        player.orderUpDecisionIsOrderUp = false;
        player.orderUpDecisionIsGoUnder = true;
        player.orderUpDecisionIsGoItAlone = false;
        OnPlayerFinishedChoosingToOrderUp(player);
    }

    /**
     * Applies one order-up decision from a button or a computer player. Go-under and pass both
     * count the passes among all four players: four passes start the trump round, and otherwise
     * the next seat is asked, with a 1 s wait after a go-under while its cards move. An order-up
     * fixes declarer and trump, gives the dealer the up card, and continues after 1 s or after the
     * human confirms.
     */
    public void OnPlayerFinishedChoosingToOrderUp(Player player)
    {
        // Hide the "order it up" prompt UI
        if (player.position == PlayerPosition.South) {
            selectOrderupView.setVisibility(View.GONE);
            goUnderView.setVisibility(View.GONE);
            HideRoundSimulationsView();
            HideHintButton();
            HideUndoButton();
            HideRedoButton();
        }

        BidView bidView = bidViewEast;
        switch (player.position) {
            case East:
                bidView = bidViewEast;
                break;
            case North:
                bidView = bidViewNorth;
                break;
            case South:
                bidView = bidViewSouth;
                break;
            case West:
                bidView = bidViewWest;
                break;
        }

        // Player went under
        if (player.orderUpDecisionIsGoUnder) {
            bidView.IndicateGoUnder();
            bidView.Bump();

            // The hand is laid out over 1 s after Game.GoUnderForPlayer. South's cards turn face
            // up 800 ms in, and the kitty turns down and gathers again in the middle.
            game.GoUnderForPlayer(player);
            AnimatePlayerHandCardsIntoPosition(player, true, 1000);
            if (player.position == PlayerPosition.South) {
                CardView cardView;
                for (Card card : player.cards) {
                    cardView = cardIDtoCardView.get(card.CardID);
                    cardView.FlipCardUp(true, System.currentTimeMillis() + 800);
                }
            }
            PositionKittyCardsAfterGoUnder(true);

            // Test if all players passed, so that the orderedUp stage is complete
            int playersPassedCount = 0;
            for (int i = 0; i < game.players.size(); i++) {
                if (game.players.get(i).orderUpDecisionIsPass) {
                    playersPassedCount += 1;
                }
            }
            // The runnables below need the activity; it is captured here because inside them this
            // refers to the runnable.
            final MainActivity context = this;
            if (playersPassedCount >= 4) {
                // Wait a second, then all players passed
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        OnAllPlayersOrderedUpPassed();
                    }
                }, 1000);
            } else {
                // Seats advance through indices 0 to 3 and wrap around: 3 + 1 gives 0.
                currentBiddingPlayerIndex = (currentBiddingPlayerIndex + 1) % 4;
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Player player = game.players.get(currentBiddingPlayerIndex);
                        player.ChooseToOrderUp(game, context, settingOrderingUpSpeed);
                        if (player.isHuman) {
                            game.SaveGame(context);
                            RememberLatestGameState();
                        }
                    }
                }, 1000);
            }
        }
        // Player passed
        else if (player.orderUpDecisionIsPass) {
            bidView.IndicatePassed();
            bidView.Bump();

            // Test if all players passed, so that the orderedUp stage is complete
            int playersPassedCount = 0;
            for (int i = 0; i < game.players.size(); i++) {
                if (game.players.get(i).orderUpDecisionIsPass) {
                    playersPassedCount += 1;
                }
            }
            if (playersPassedCount >= 4) {
                OnAllPlayersOrderedUpPassed();
            }
            // Otherwise the next player decides
            else {
                currentBiddingPlayerIndex = (currentBiddingPlayerIndex + 1) % 4;
                Player nextPlayer = game.players.get(currentBiddingPlayerIndex);

                nextPlayer.ChooseToOrderUp(game, this, settingOrderingUpSpeed);
                if (nextPlayer.isHuman) {
                    game.SaveGame(this);
                    RememberLatestGameState();
                }

            }
        }
        // Player accepted the up card
        else {
            // Ordering up makes the current bidder the declarer and the up card's suit trump, and
            // revalues every card for that suit.
            game.isOrderedUp = true;
            game.declarerIndex = currentBiddingPlayerIndex % 4;
            game.trumpSuit = game.upCard.Suit;
            game.cardDeck.AssignCardValuesForTrumpSuit(game.trumpSuit);

            // Going alone benches the partner two seats on: South (0) benches North (2), and West
            // (1) benches East (3).
            if (player.orderUpDecisionIsGoItAlone) {
                game.isGoingAlone = true;
                game.goingAloneSkippedPlayerIndex = (player.position.IntValue() + 2) % 4; // the partner sits out
            }
            bidView.IndicatePickItUp(game.isGoingAlone);
            bidView.Bump();

            // The dealer takes the up card
            game.players.get(game.dealerIndex).cards.add(game.upCard);

            // The up card is lifted while it is taken. continueOrderingUpAnimation lowers it again
            // 300 ms into the hand moves.
            CardView upCardView = cardIDtoCardView.get(game.upCard.CardID);
            upCardView.RaiseCard(true, System.currentTimeMillis());
            // In these seatings the human confirms before the animation continues
            if ((game.dealerIndex == 1 && (player.position == PlayerPosition.North || player.position == PlayerPosition.East)) ||
                    (game.dealerIndex == 2 && player.position == PlayerPosition.East))
            {
                // The confirmation button waits under the kitty; tapping it runs the same
                // continuation the 1 s timer runs in the other seatings.
                acceptOrderUpView.setVisibility(View.VISIBLE);
            }
            else {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        continueOrderingUpAnimation();
                    }
                }, 1000);
            }
        }
    }

    public void onAcceptOrderUpButtonClick(final View v)
    {
        if (acceptOrderUpView.getVisibility() != View.VISIBLE) {
            return;
        }

        acceptOrderUpView.setVisibility(View.GONE);
        continueOrderingUpAnimation();
    }

    /**
     * Finishes an order-up on screen. The trump badge appears, all hands are laid out over 1 s
     * including the dealer's new card, the kitty goes behind the board's other cards and slides to
     * the dealer's side, and the bubbles clear. After 600 ms the dealer discards, unless the
     * dealer is the partner sitting out a lone hand; then play starts directly.
     */
    public void continueOrderingUpAnimation()
    {
        IndicateTrumpSuit(0);

        // Move every player's hand into position
        for (int playerIndex = 0; playerIndex < 4; playerIndex++) {
            Player player = game.players.get(playerIndex);
            AnimatePlayerHandCardsIntoPosition(player, true, 1000);
        }
        CardView upCardView = cardIDtoCardView.get(game.upCard.CardID);
        upCardView.LowerCard(true, System.currentTimeMillis() + 300);
        for (Card kittyCard : game.kittyCards) {
            // Send all kitty cards way to the back, so that they fall away behind stuff in the center of the table
            CardView kittyCardView = cardIDtoCardView.get(kittyCard.CardID);
            cardsCanvas.SendCardViewToBack(kittyCardView);
        }
        HideKittyCardsWithAnimation(true);

        // Fade out all status bubbles
        bidViewEast.Hide(0);
        bidViewWest.Hide(0);
        bidViewNorth.Hide(0);
        bidViewSouth.Hide(0);

        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (game.isGoingAlone == true && game.goingAloneSkippedPlayerIndex == game.dealerIndex) {
                    StartTrickTaking();
                }
                else {
                    StartDiscardRequest();
                }
            }
        }, 600);
    }

    // ----------------------------------------------------------------------------
    // Prompt player discard
    // ----------------------------------------------------------------------------

    public void StartDiscardRequest()
    {
        // The dealer, now holding the up card, chooses a discard. The state is remembered only
        // when the dealer is the human.
        game.stage = Stage.ChoosingDiscard;
        Player player = game.players.get(game.dealerIndex);
        player.ChooseDiscard(game, this);
        if (player.isHuman) {
            game.SaveGame(this);
            RememberLatestGameState();
        }
    }

    // ----------------------------------------------------------------------------
    // Prompt player choose trump UI
    // ----------------------------------------------------------------------------

    public void PromptPlayerToChooseTrump()
    {
        // The Pass button is hidden when stick-the-dealer is on and the human deals, so the human
        // must name a suit.
        if (game.skill == Skill.Easy || settingShowHintButton) {
            ShowHintButton();
        }
        ShowSelectTrumpView(settingStickTheDealer && game.dealerIndex == 0);    
    }

    public void chooseTrumpPassClick(final View v)
    {
        // HideSelectTrumpView returns false when the panel is already closing, which discards a
        // repeat tap.
        if (HideSelectTrumpView() == false) {
            return;
        }

        Player player = game.players.get(0);
        player.chooseTrumpDecisionIsPass = true;
        player.chooseTrumpDecisionIsGoItAlone = false;

        OnPlayerFinishedChoosingTrump(player);
    }

    /**
     * Applies one trump-round decision. A pass shows Misdeal when the dealer passes without
     * stick-the-dealer, and Passed otherwise; four passes deal a new round, fewer ask the next
     * seat. A suit choice sets declarer, trump and card values, clears the bubbles, shows the
     * badge and starts trick play after 800 ms. This path has no discard.
     */
    public void OnPlayerFinishedChoosingTrump(Player player)
    {
        if (player.position == PlayerPosition.South) {
            HideRoundSimulationsView();
            HideHintButton();
            HideUndoButton();
            HideRedoButton();
        }

        BidView bidView = bidViewEast;
        switch (player.position) {
            case East:
                bidView = bidViewEast;
                break;
            case North:
                bidView = bidViewNorth;
                break;
            case South:
                bidView = bidViewSouth;
                break;
            case West:
                bidView = bidViewWest;
                break;
        }

        if (player.chooseTrumpDecisionIsPass) {
            if (settingStickTheDealer == false && player.position.IntValue() == game.dealerIndex) {
                bidView.IndicateMisdeal();
            } else {
                bidView.IndicatePassed();
            }
            bidView.Bump();

            // Test if all players passed, so that the chooseTrump stage is complete
            int playersPassedCount = 0;
            for (int i = 0; i < game.players.size(); i++) {
                if (game.players.get(i).chooseTrumpDecisionIsPass) {
                    playersPassedCount += 1;
                }
            }
            if (playersPassedCount >= 4) {
                OnAllPlayerChooseTrumpPassed();
            } else {
                currentBiddingPlayerIndex = (currentBiddingPlayerIndex + 1) % 4;
                Player nextPlayer = game.players.get(currentBiddingPlayerIndex);

                nextPlayer.ChooseTrump(game, this, settingOrderingUpSpeed, settingStickTheDealer);
                if (nextPlayer.isHuman) {
                    game.SaveGame(this);
                    RememberLatestGameState();
                }
            }
        }
        else {
            if (player.chooseTrumpDecisionIsGoItAlone) {
                game.isGoingAlone = true;
                game.goingAloneSkippedPlayerIndex = (player.position.IntValue() + 2) % 4; // the partner sits out
            }
            // Only computer seats get a bubble naming the suit, which fades after 1 s. South's
            // bubble is hidden along with the rest.
            if (player.position != PlayerPosition.South) {
                bidView.IndicateChoseTrump(player.chooseTrumpDecisionSuit, player.chooseTrumpDecisionIsGoItAlone);
                bidView.Bump();
                bidView.Hide(1000);
            }
            if (bidView != bidViewWest) {
                bidViewWest.Hide(0);
            }
            if (bidView != bidViewEast) {
                bidViewEast.Hide(0);
            }
            if (bidView != bidViewNorth) {
                bidViewNorth.Hide(0);
            }
            bidViewSouth.Hide(0);
            // The current bidder becomes the declarer. Unlike ordering up, isOrderedUp is not set
            // here, which is how FinishRound files South's result under Declare rather than Order
            // Up.
            game.declarerIndex = currentBiddingPlayerIndex;
            game.trumpSuit = player.chooseTrumpDecisionSuit;
            game.cardDeck.AssignCardValuesForTrumpSuit(game.trumpSuit);

            IndicateTrumpSuit(0);

            // Start trick taking, so that players may take tricks
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // South's hand is laid out again after AssignCardValuesForTrumpSuit, so its
                    // sort uses the card values as they now stand.
                    AnimatePlayerHandCardsIntoPosition(game.players.get(0), true, 400);
                    StartTrickTaking();
                }
            }, 800);
        }
    }

    // ----------------------------------------------------------------------------
    // Prompt player choose discard UI
    // ----------------------------------------------------------------------------

    public void PromptPlayerToChooseDiscard()
    {
        // Show instruction text
        float screenDensity = dipScalar;
        // The instruction text sits 30 dip above the board's center in 24 dip type and fades in
        // over 500 ms. Every card in South's hand is then made active, since any card may be
        // discarded.
        CardsCanvasText infoText = new CardsCanvasText("", screenSizeWidth * 0.5f, screenSizeHeight * 0.5f - screenDensity * 30, screenDensity * 24, System.currentTimeMillis(), 500);
        infoText.alignment = Paint.Align.CENTER;
        infoText.shadowOffset = dipScalar * 2;
        infoText.Text = "Tap a card to select your discard";
        cardsCanvas.AddMessage(infoText);

        if (settingShowHintButton || game.skill == Skill.Easy) {
            ShowHintButton();
        }

        // Mark all cards as "isTouchActive"
        for (Card card : game.players.get(0).cards) {
            CardView cardView = cardIDtoCardView.get(card.CardID);
            cardView.isTouchActive = true;
        }
    }

    /**
     * Removes the discard from the hand and slides it 100 dip past the player's own screen edge
     * over 300 ms. After 400 ms the hand is laid out again and trick play starts.
     */
    public void OnPlayerFinishedChoosingDiscard(final Player aPlayer)
    {
        // Out of the discard stage while the discard animates, so a second tap discards nothing.
        game.stage = Stage.None;
        if (aPlayer.position == PlayerPosition.South) {
            cardsCanvas.ClearAllMessages();
            HideHintButton();
            HideUndoButton();
            HideRedoButton();
        }

        // Removing a card that is no longer in the list leaves the list unchanged.
        aPlayer.cards.remove(aPlayer.discardCard);
        CardView cardView = cardIDtoCardView.get(aPlayer.discardCard.CardID);

        // Slide the discard off the screen on the player's side
        long duration = 300;
        float centerX = 0;
        float centerY = 0;
        switch (aPlayer.position) {
            case East:
                centerX = screenSizeWidth + 100 * dipScalar;
                centerY = cardView.centerY;
                break;
            case North:
                centerX = cardView.centerX;
                centerY = -100 * dipScalar;
                break;
            case South:
                centerX = cardView.centerX;
                centerY = screenSizeHeight + 100 * dipScalar;
                break;
            case West:
                centerX = -100 * dipScalar;
                centerY = cardView.centerY;
                break;
        }
        cardView.AnimateTranslation(System.currentTimeMillis(), duration, centerX, centerY, CardView.accelerateInterpolator);

        new Handler().postDelayed(new Runnable() {
            public void run() {
                AnimatePlayerHandCardsIntoPosition(aPlayer, true, 300);
                StartTrickTaking();
            }
        }, 400);
    }

    // ----------------------------------------------------------------------------
    // Progression of game events methods
    // ----------------------------------------------------------------------------

    public void OnAllPlayersOrderedUpPassed()
    {
        // Make the kitty cards and up card disappear
        HideKittyCardsWithAnimation(true);
        // Everyone passed the up card: kitty and up card slide off beside the dealer, and the
        // dealer's bubble lingers 500 ms longer than the others. The trump round starts after 800
        // ms.
        HideUpCardWithAnimation(true);

        // Fade out all status bubbles
        bidViewSouth.Hide(game.dealerIndex == 0 ? 500 : 0);
        bidViewWest.Hide(game.dealerIndex == 1 ? 500 : 0);
        bidViewNorth.Hide(game.dealerIndex == 2 ? 500 : 0);
        bidViewEast.Hide(game.dealerIndex == 3 ? 500 : 0);

        new Handler().postDelayed(new Runnable() {
            public void run() {
                StartChoosingTrump();
            }
        }, 800);
    }

    /**
     * Like ordering up, the trump round starts with the seat left of the dealer.
     */
    private void StartChoosingTrump()
    {
        // Start choosing trump
        game.stage = Stage.ChoosingTrumpSuit;
        currentBiddingPlayerIndex = (game.dealerIndex + 1) % 4;
        Player player = game.players.get(currentBiddingPlayerIndex);

        player.ChooseTrump(game, this, settingOrderingUpSpeed, settingStickTheDealer);
        if (player.isHuman) {
            game.SaveGame(this);
            RememberLatestGameState();
        }
    }

    // ----------------------------------------------------------------------------
    // Misc
    // ----------------------------------------------------------------------------

    private void ShowSelectTrumpView(boolean mustChooseTrump)
    {
        // Opens the trump panel after a 500 ms delay; over 500 ms it grows from its center, fades
        // in and rises from the bottom. The go-alone switch is reset each time, and
        // mustChooseTrump hides Pass.
        if (selectTrumpViewIsVisible) {
            return;
        }

        selectTrumpViewIsVisible = true;

        View choose_trump_pass_button_view = findViewById(R.id.choose_trump_pass_button_view);
        if (mustChooseTrump) {
            choose_trump_pass_button_view.setVisibility(View.GONE);
        }
        else {
            choose_trump_pass_button_view.setVisibility(View.VISIBLE);
        }
        // The up card's suit cannot be chosen again
        findViewById(R.id.select_trump_diamond_button).setVisibility(game.upCard.Suit == Suit.Diamond ? View.GONE : View.VISIBLE);
        findViewById(R.id.select_trump_spade_button).setVisibility(game.upCard.Suit == Suit.Spade ? View.GONE : View.VISIBLE);
        findViewById(R.id.select_trump_heart_button).setVisibility(game.upCard.Suit == Suit.Heart ? View.GONE : View.VISIBLE);
        findViewById(R.id.select_trump_club_button).setVisibility(game.upCard.Suit == Suit.Club ? View.GONE : View.VISIBLE);
        SwitchCompat goAloneSwitch = findViewById(R.id.choose_trump_go_alone_switch);
        goAloneSwitch.setChecked(false);

        // AnimationSet(true) makes all three parts share one interpolator, and the start offset
        // applies to each of them.
        AnimationSet animationset = new AnimationSet(true);
        animationset.setStartOffset(500);
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, (float)screenSizeHeight, 0.0f);
        translateAnimation.setDuration(500);

        // Make this expand from center
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f,1.0f,0.0f,1.0f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        scaleAnimation.setDuration(500);
        animationset.addAnimation(scaleAnimation);

        // Make this fade in
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f,1.0f);
        alphaAnimation.setDuration(500);
        animationset.addAnimation(alphaAnimation);

        animationset.addAnimation(translateAnimation);
        selectTrumpView.startAnimation(animationset);
        selectTrumpView.setVisibility(View.VISIBLE);
    }

    //Animates the select trump view away; returns false if it was not visible
    private boolean HideSelectTrumpView()
    {
        // The flag flips before the animation starts, so a second call during the 500 ms exit
        // returns false. The panel becomes GONE when the alpha animation ends.
        if (!this.selectTrumpViewIsVisible) return false;

        this.selectTrumpViewIsVisible = false;

        long duration = 500;

        AnimationSet animationSet = new AnimationSet(false);

        Animation translateAnimation = new TranslateAnimation(0,0,0,this.screenSizeHeight);
        translateAnimation.setDuration(duration);

        Animation scaleAnimation = new ScaleAnimation(1.0f,0.0f,1.0f,0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(duration);
        animationSet.addAnimation(scaleAnimation);

        Animation alphaAnimation = new AlphaAnimation(1f,0f);
        alphaAnimation.setDuration(duration);
        animationSet.addAnimation(alphaAnimation);

        alphaAnimation.setAnimationListener( new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                selectTrumpView.setVisibility(View.GONE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        animationSet.addAnimation(translateAnimation);

        this.selectTrumpView.startAnimation(animationSet);
        return true;
    }

    //Selects a trump of Diamond
    public void OnTrumpSelectDiamond(View v)
    {
        if (!HideSelectTrumpView()) return;
        Player player = this.game.players.get(0);    //human
        player.chooseTrumpDecisionIsPass = false;
        player.chooseTrumpDecisionSuit = Suit.Diamond;
        // The go-alone switch is read at the moment the suit is chosen.
        player.chooseTrumpDecisionIsGoItAlone = ((SwitchCompat)findViewById(R.id.choose_trump_go_alone_switch)).isChecked();
        OnPlayerFinishedChoosingTrump(player);
    }

    //Selects a trump of Club
    public void OnTrumpSelectClub(View v)
    {
        if (!HideSelectTrumpView()) return;
        Player player = this.game.players.get(0);    //human
        player.chooseTrumpDecisionIsPass = false;
        player.chooseTrumpDecisionSuit = Suit.Club;
        player.chooseTrumpDecisionIsGoItAlone = ((SwitchCompat)findViewById(R.id.choose_trump_go_alone_switch)).isChecked();
        OnPlayerFinishedChoosingTrump(player);
    }

    //Selects a trump of Spade
    public void OnTrumpSelectSpade(View v)
    {
        if (!HideSelectTrumpView()) return;
        Player player = this.game.players.get(0);    //human
        player.chooseTrumpDecisionIsPass = false;
        player.chooseTrumpDecisionSuit = Suit.Spade;
        player.chooseTrumpDecisionIsGoItAlone = ((SwitchCompat)findViewById(R.id.choose_trump_go_alone_switch)).isChecked();
        OnPlayerFinishedChoosingTrump(player);
    }

    //Selects a trump of Heart
    public void OnTrumpSelectHeart(View v)
    {
        if (!HideSelectTrumpView()) return;
        Player player = this.game.players.get(0); //human
        player.chooseTrumpDecisionIsPass = false;
        player.chooseTrumpDecisionSuit = Suit.Heart;
        player.chooseTrumpDecisionIsGoItAlone = ((SwitchCompat)findViewById(R.id.choose_trump_go_alone_switch)).isChecked();
        OnPlayerFinishedChoosingTrump(player);
    }

    /**
     * Shows the trump badge beside the declarer's name. The badge's layout spot is its final spot
     * minus a slide, and the 500 ms slide ends next to the declarer. South's badge slides 200 dip
     * up, so its layout y is 65 dip above the name plus 200 dip. When the declarer also deals, the
     * badge sits 50 dip further left for South and North, or 70 dip higher for West and East.
     */
    public void IndicateTrumpSuit(long delay)
    {
        //first, set the trump indicator image and position depending on who declared trump
        switch (this.game.trumpSuit)
        {
            case Heart: this.trumpIndicatorImageView.setImageResource(R.drawable.score_heart); break;
            case Spade: this.trumpIndicatorImageView.setImageResource(R.drawable.score_spade); break;
            case Diamond: this.trumpIndicatorImageView.setImageResource(R.drawable.score_diamond); break;
            case Club: this.trumpIndicatorImageView.setImageResource(R.drawable.score_club); break;
        }

        int destinationTranslateX = 0;
        int destinationTranslateY = 0;
        int x = 0;
        int y = 0;

        switch (this.game.declarerIndex)
        {
            case 0: //South declared trump
                destinationTranslateY = -(int)(this.dipScalar*(200));
                x = (int)((game.dealerIndex == game.declarerIndex)
                        ? PlayerNameSouthDefaultPosition.x - 80*this.dipScalar
                        : PlayerNameSouthDefaultPosition.x - 30*this.dipScalar);
                y = (int)(PlayerNameSouthDefaultPosition.y - 65*this.dipScalar) - destinationTranslateY;
                break;

            case 1: //West declared trump
                destinationTranslateX = (int)(this.dipScalar*(100));
                x = (int)(30*this.dipScalar) - destinationTranslateX;
                y = (int)((game.dealerIndex == game.declarerIndex)
                        ? PlayerNameWestDefaultPosition.y - 65*this.dipScalar
                        : PlayerNameWestDefaultPosition.y + 5*this.dipScalar);
                break;

            case 2: //North declared trump
                destinationTranslateY = (int)(this.dipScalar*(100));
                x = (int)((game.dealerIndex == game.declarerIndex)
                        ? PlayerNameNorthDefaultPosition.x - 80*this.dipScalar
                        : PlayerNameNorthDefaultPosition.x - 30*this.dipScalar);
                y = (int)(25*this.dipScalar) - destinationTranslateY;
                break;

            default: //East declared trump
                destinationTranslateX = (int)(-this.dipScalar*(100));
                x = (int)(this.screenSizeWidth-25*this.dipScalar - 50*this.dipScalar) - destinationTranslateX;
                y = (int)((game.dealerIndex == game.declarerIndex)
                        ? PlayerNameEastDefaultPosition.y - 65*this.dipScalar
                        : PlayerNameEastDefaultPosition.y + 5*this.dipScalar);
                break;
        }

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params2.leftMargin = x;
        params2.topMargin = y;

        this.trumpIndicator.setLayoutParams(params2);


        // Only a hidden badge gets the fade and slide. An already visible badge gets only the new
        // layout parameters.
        if (!this.trumpIndicatorIsVisible)
        {

            AnimationSet set = new AnimationSet(true);
            set.setFillAfter(true);

            Animation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setFillAfter(true);
            animation.setDuration(10);
            set.addAnimation(animation);

            Animation animation2 = new TranslateAnimation(0,destinationTranslateX,0,destinationTranslateY);
            animation2.setFillAfter(true);
            animation2.setDuration(500);
            // delay holds the slide back; every caller here passes 0.
            animation2.setStartOffset(delay);
            set.addAnimation(animation2);

            this.trumpIndicator.startAnimation(set);
        }

        this.trumpIndicator.setVisibility(View.VISIBLE);
        this.trumpIndicatorIsVisible = true;
    }

    /**
     * Fades the badge out and holds it at alpha 0. The view stays VISIBLE, so the flag, not the
     * visibility, tells whether the badge shows.
     */
    public void HideTrumpSuitIndicator()
    {
        if (!this.trumpIndicatorIsVisible) return;

        this.trumpIndicatorIsVisible = false;

        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setFillAfter(true);
        animation.setDuration(500);
        this.trumpIndicator.startAnimation(animation);
    }

    //called when all 4 players pass on choosing the trump
    public void OnAllPlayerChooseTrumpPassed()
    {
        this.bidViewSouth.Hide(game.dealerIndex == 0 ? 1000 : 0);  //the dealer's bid stays up 1 sec longer
        this.bidViewWest.Hide(game.dealerIndex == 1 ? 1000 : 0);
        this.bidViewNorth.Hide(game.dealerIndex == 2 ? 1000 : 0);
        this.bidViewEast.Hide(game.dealerIndex == 3 ? 1000 : 0);

        // The round is dealt again 1.3 s later, after the dealer's bubble has faded.
        new Handler().postDelayed(new Runnable()
        {
            public void run()
            {
                MainActivity.this.AnimateDealCardsForRound();
            }
        }, 1000 + 300);
    }

    /**
     * Lays out one player's hand from its current cards over animation_duration ms; a duration of
     * 0 makes the cards jump. South is sorted and fanned on an arc without changing which way its
     * cards face. North, East and West are turned face down, spaced at most 10 dip apart and
     * staggered 30 ms per card. A player sitting out a lone hand has its cards sent just beyond
     * its own edge.
     */
    private void AnimatePlayerHandCardsIntoPosition(Player player, boolean showhide, long animation_duration)
    {
        long currentTime = System.currentTimeMillis();

        int goingAloneOption = 0;  //0=none, 1=skip this player
        if (game.isGoingAlone)
        {
            if (game.goingAloneSkippedPlayerIndex == player.position.IntValue())
            {
                goingAloneOption = 1;
            }
        }


        switch (player.position) {

            case South:

                // Spacing is span / (n - 1), capped at 60 dip and centered. A 700 dip span with 3
                // cards gives 350, capped to 60, so the 120 dip fan starts 290 dip in from the
                // left end. With one card the float division gives infinity, which the cap turns
                // into a single centered card.
                float spaceTakenByHandCards = handLocationSouthRight.x - handLocationSouthLeft.x;
                float spacePerCard = 0;

                if (player.cards.size() > 0)
                {
                    spacePerCard = spaceTakenByHandCards / (player.cards.size() - 1);
                }

                float currentHandX = handLocationSouthLeft.x;

                float maxSpacePerCard = 60* dipScalar;
                if (spacePerCard > maxSpacePerCard)
                {
                    currentHandX = handLocationSouthLeft.x + (spaceTakenByHandCards - ((player.cards.size()-1)*maxSpacePerCard))*0.5f;
                    spacePerCard = maxSpacePerCard;
                }


                if (this.settingSortCardsLeftToRight)
                {   //sort by suit (ascending), then by value (descending)
                    // The sort reorders player.cards itself, so the hand's list order follows the
                    // setting as well as its drawing. Suits compare by IntValue, lowest first.
                    Collections.sort(player.cards, new Comparator<Card>() {
                        public int compare(Card f1, Card f2) {
                            if (f1.Suit != f2.Suit)
                            {
                                return f1.Suit.IntValue() - f2.Suit.IntValue();
                            }

                            return f2.Value - f1.Value;
                        }
                    });
                }
                else
                {
                    //sort by suit (ascending), then by value (ascending)
                    Collections.sort(player.cards, new Comparator<Card>() {
                        public int compare(Card f1, Card f2) {

                            if (f1.Suit != f2.Suit)
                            {
                                return f1.Suit.IntValue() - f2.Suit.IntValue();
                            }

                            return f1.Value - f2.Value;
                        }
                    });
                }


                long startCardAnimationTime = System.currentTimeMillis();

                float positionAlongHandX = 0;
                for(int i=0; i < player.cards.size(); i++) {

                    //Rotate the actual card to simulate the arcing hand
                    positionAlongHandX = (currentHandX - handLocationSouthLeft.x)  / spaceTakenByHandCards; //(0 to 1)


                    //find the point that the cards should lie on along the arc
                    float radiusOfCircle = (handLocationSouthRight.x - handLocationSouthLeft.x)*3;
                    float handSpanX = (handLocationSouthRight.x - handLocationSouthLeft.x);
                    float deltaX = handSpanX*0.5f - positionAlongHandX*handSpanX;
                    // arcLiftY is how far a card at this point rises above the hand's end points, so the
                    // middle of the hand sits highest. For a 600px span, radiusOfCircle is 1800 and the middle
                    // card rises 1800 - sqrt(1800² - 300²), about 25px, while the end cards rise
                    // 0.
                    float arcLiftY = (float)(Math.sqrt(radiusOfCircle*radiusOfCircle - deltaX*deltaX) - Math.sqrt(radiusOfCircle*radiusOfCircle - (handSpanX*0.5)*(handSpanX*0.5)));

                    float theta = 0;
                    if (goingAloneOption == 0)
                    {
                        // The tilt follows the same circle. At the left end deltaX is
                        // span/2, so with a 600px span the angle is asin(-1/6), about -9.6
                        // degrees, and the right end gets +9.6. A skipped going-alone hand stays
                        // flat.
                        theta = (float) (Math.asin(-deltaX / radiusOfCircle));
                    }

                    CardView cardView = this.cardIDtoCardView.get(player.cards.get(i).CardID);
                    cardView.isHidden = false;
                    cardView.Rotate(true, (float) (theta * 180 / Math.PI), startCardAnimationTime, animation_duration);

                    this.cardsCanvas.BringCardViewToTop(cardView); //to the top of the z-order, so clicking touches the top card if they overlap


                    // A South sitting out drops to 100 dip below the bottom edge. Otherwise the
                    // card's y is the hand line minus its arc lift.
                    cardView.AnimateTranslation(startCardAnimationTime, animation_duration,
                            currentHandX, goingAloneOption == 1 ? this.screenSizeHeight + 100*this.dipScalar  : (handLocationSouthRight.y + handLocationSouthLeft.y)*0.5f - arcLiftY, CardView.accelerateDecelerateInterpolator);

                    currentHandX += spacePerCard;
                }

                break;

            case North:

                // North uses a fixed 10 dip step centered on its span, cards face down at 180
                // degrees, each starting 30 ms after the one before. A North sitting out goes 100
                // dip above the top.
                currentTime = System.currentTimeMillis();

                float cardSpacingX = 10*this.dipScalar;
                currentHandX = (handLocationNorthRight.x + handLocationNorthLeft.x - ((player.cards.size()-1)*cardSpacingX)) * 0.5f;

                long delayWhileHandBeingTaken = 30;
                long delayWhileHandBeingTakenStart = 0;
                for(Card currentCard: player.cards) {
                    CardView cardView = this.cardIDtoCardView.get(currentCard.CardID);
                    cardView.isHidden = false;
                    cardView.FlipCardDown(true);

                    cardView.Rotate(true, 180, currentTime + delayWhileHandBeingTakenStart, animation_duration);
                    cardView.AnimateTranslation(currentTime + delayWhileHandBeingTakenStart, animation_duration,
                            currentHandX, goingAloneOption == 1 ? -100*this.dipScalar : (handLocationNorthRight.y + handLocationNorthLeft.y)*0.5f, CardView.accelerateDecelerateInterpolator);
                    delayWhileHandBeingTakenStart += delayWhileHandBeingTaken;

                    currentHandX += cardSpacingX;
                }

                // Sending cards to the back from last to first leaves the first card at the bottom
                // and the last on top of its hand, with the whole hand behind every other card.
                for(int i=player.cards.size()-1; i >= 0; i--) {
                    CardView cardView = this.cardIDtoCardView.get(player.cards.get(i).CardID);
                    this.cardsCanvas.SendCardViewToBack(cardView);
                }

                break;

            case East:

                // East lays its cards down a column at x handX, turned to 270 degrees; here
                // currentHandX carries the y coordinate. The step is span / n, capped at 10 dip
                // and centered: a 60 dip span with 5 cards gives 12, capped to 10, with the first
                // card 5 dip down.
                currentTime = System.currentTimeMillis();

                spaceTakenByHandCards = handLocationEastRight.y - handLocationEastLeft.y;
                spacePerCard = spaceTakenByHandCards / (player.cards.size());

                currentHandX = handLocationEastLeft.y;

                maxSpacePerCard = 10* dipScalar;
                if (spacePerCard > maxSpacePerCard)
                {
                    currentHandX = handLocationEastLeft.y + (spaceTakenByHandCards - (player.cards.size()*maxSpacePerCard))*0.5f;
                    spacePerCard = maxSpacePerCard;
                }

                float handX = goingAloneOption != 0 ? this.screenSizeWidth+100*this.dipScalar : (handLocationEastRight.x + handLocationEastLeft.x)*0.5f;
                delayWhileHandBeingTaken = 30;
                delayWhileHandBeingTakenStart = 0;



                for(int i=0; i < player.cards.size(); i++) {

                    Card currentCard = player.cards.get(i);
                    CardView cardView = this.cardIDtoCardView.get(currentCard.CardID);
                    cardView.isHidden = false;
                    cardView.FlipCardDown(true);

                    cardView.Rotate(true, 270, currentTime + delayWhileHandBeingTakenStart, animation_duration);
                    cardView.AnimateTranslation(currentTime + delayWhileHandBeingTakenStart,
                            animation_duration, handX, currentHandX, CardView.accelerateDecelerateInterpolator);

                    delayWhileHandBeingTakenStart += delayWhileHandBeingTaken;

                    currentHandX += spacePerCard;
                }

                for(int i=player.cards.size()-1; i >= 0; i--) {
                    CardView cardView = this.cardIDtoCardView.get(player.cards.get(i).CardID);
                    this.cardsCanvas.SendCardViewToBack(cardView);
                }

                break;

            // West mirrors East at 90 degrees, and goes 100 dip past the left edge when sitting
            // out.
            case West:

                currentTime = System.currentTimeMillis();

                spaceTakenByHandCards = handLocationWestRight.y - handLocationWestLeft.y;
                spacePerCard = spaceTakenByHandCards / (player.cards.size());

                currentHandX = handLocationWestLeft.y;

                maxSpacePerCard = 10* dipScalar;
                if (spacePerCard > maxSpacePerCard)
                {
                    currentHandX = handLocationWestLeft.y + (spaceTakenByHandCards - (player.cards.size()*maxSpacePerCard))*0.5f;
                    spacePerCard = maxSpacePerCard;
                }

                handX = goingAloneOption != 0 ? -100*this.dipScalar : (handLocationWestRight.x + handLocationWestLeft.x)*0.5f;
                delayWhileHandBeingTaken = 30;
                delayWhileHandBeingTakenStart = 0;


                for(int i=0; i < player.cards.size(); i++) {

                    Card currentCard = player.cards.get(i);
                    CardView cardView = this.cardIDtoCardView.get(currentCard.CardID);
                    cardView.isHidden = false;
                    cardView.FlipCardDown(true);

                    cardView.Rotate(true, 90, currentTime + delayWhileHandBeingTakenStart, animation_duration);
                    cardView.AnimateTranslation(currentTime + delayWhileHandBeingTakenStart,
                            animation_duration, handX, currentHandX, CardView.accelerateDecelerateInterpolator);

                    delayWhileHandBeingTakenStart += delayWhileHandBeingTaken;

                    currentHandX += spacePerCard;
                }

                for(int i=player.cards.size()-1; i >= 0; i--) {
                    CardView cardView = this.cardIDtoCardView.get(player.cards.get(i).CardID);
                    this.cardsCanvas.SendCardViewToBack(cardView);
                }

                break;
        }
    }


    /**
     * Starts trick play. The lead goes to the seat left of the dealer, or one seat further when
     * that seat sits out a lone hand: dealer East with North alone benches South, so West leads.
     * The hand sitting out is sent off screen first.
     */
    private void StartTrickTaking()
    {
        this.game.stage = Stage.ChoosingTrickCard;
        this.game.trickCards.clear();

        this.game.leadIndex = (this.game.dealerIndex + 1) % 4;

        this.scoreboard.UpdateScoreboard(true);


        //clean up going alone state if any
        if (this.game.isGoingAlone)
        {
            //Animate the skipped going alone player hand cards off screen
            Player player = this.game.players.get(this.game.goingAloneSkippedPlayerIndex);
            this.AnimatePlayerHandCardsIntoPosition(player, true, 500);

            //the skipped player cannot lead
            if (this.game.leadIndex == this.game.goingAloneSkippedPlayerIndex)
            {
                this.game.leadIndex++;
                this.game.leadIndex %= 4;
            }
        }


        this.game.turnIndex = this.game.leadIndex;


        Player player = this.game.players.get(this.game.turnIndex);
        player.ChoosePlayCard(this.game, this);

        if (player.isHuman)
        {
            // The stage is set again before saving, so the saved and remembered state always
            // records trick play.
            this.game.stage = Stage.ChoosingTrickCard;
            this.game.SaveGame(this);
            this.RememberLatestGameState(); //so player can do take-backs
        }
    }

    /**
     * Prompts South to play. A "Drop a card here" label, 20 dip below South's trick spot, fades in
     * 2 s from now. Legal cards become active and unshaded; the rest are shaded and inert.
     */
    public void PromptPlayerToPlayCard()
    {
        float x = this.trickDiscardLocationSouth.x;
        float y = this.trickDiscardLocationSouth.y;
        float textSize = this.dipScalar*14;
        long appearDelay = 2000;
        long appearDuration = 300;
        long appearTime = System.currentTimeMillis() + appearDelay;

        y += 20*dipScalar;
        CardsCanvasText message = new CardsCanvasText("Drop a card here", x, y, textSize, appearTime, appearDuration);
        this.cardsCanvas.AddMessage(message);

        //Only cards that can be legally played can be selected; illegal cards are "shaded out"
        Player player = this.game.players.get(0);
        ArrayList<Card> legalCards = new ArrayList<Card>();
        this.game.GetLegalCardsForCurrentPlayerTurn(legalCards);


        for(int i=0; i < player.cards.size(); i++) {
            Card card = player.cards.get(i);
            CardView cardView = this.cardIDtoCardView.get(card.CardID);

            boolean isLegalCard = false;
            for(int j=0; j < legalCards.size(); j++) {
                Card legalCard = legalCards.get(j);

                if (legalCard != null && legalCard.CardID == card.CardID)
                {
                    isLegalCard = true;
                    cardView.SetShaded(false);
                    cardView.isTouchActive = true;
                    break;
                }
            }

            if (!isLegalCard)
            {
                cardView.SetShaded(true);
                cardView.isTouchActive = false;
            }

        }

        //make sure the hint button is only shown if necessary
        if (this.game.skill == Skill.Easy || this.settingShowHintButton)
        {
            this.ShowHintButton();
        }

        this.game.stage = Stage.ChoosingTrickCard;
    }
    /**
     * Plays the card under the drag. The lookup by ID needs currentDraggedCardView still set, and
     * the touch handler clears it only after this call returns.
     */
    public void DropCardInTrickPile()
    {
        Player player = this.game.players.get(0);
        Card currentCard = null;

        for(int i=0; i < player.cards.size(); i++) {
            Card card = player.cards.get(i);

            if (card.CardID.equals(this.currentDraggedCardView.cardID))
            {
                currentCard = card;
                break;
            }
        }
        this.HideHintButton();
        this.OnPlayerChosePlayCard(currentCard);
    }

    /**
     * Moves a played card from any seat to that seat's trick spot, upright and face up, and lays
     * out the hand again. stage is set to None first, so South's touch-down handler ignores the
     * board until the next prompt. Fast speed shortens the move to 100 ms and turns the card
     * without a flip animation. 50 ms after the move ends, OnFinishedAnimatingCardToTrickPile
     * runs.
     */
    public void OnPlayerChosePlayCard(Card cardPlayed)
    {
        this.game.stage = Stage.None;
        MainActivity.this.cardsCanvas.ClearAllMessages();

        long animationTime = 300;
        boolean isFlipping = true;
        if (this.settingTrickTakingSpeed == 2) //fast
        {
            animationTime = 100;
            isFlipping = false;
        }


        Player player = this.game.players.get(this.game.turnIndex % 4);
        this.game.PlayCard(cardPlayed);

        CardView cardDroppedCardView = this.cardIDtoCardView.get(cardPlayed.CardID);
        switch (player.position)
        {
            case North:
                cardDroppedCardView.AnimateTranslation(System.currentTimeMillis(), animationTime, this.trickDiscardLocationNorth.x, this.trickDiscardLocationNorth.y, CardView.accelerateDecelerateInterpolator);
                cardDroppedCardView.Rotate(true,0, System.currentTimeMillis(), animationTime);
                cardDroppedCardView.FlipCardUp(isFlipping, System.currentTimeMillis());

                this.AnimatePlayerHandCardsIntoPosition(player, true, animationTime);
                break;
            case East:
                cardDroppedCardView.AnimateTranslation(System.currentTimeMillis(), animationTime, this.trickDiscardLocationEast.x, this.trickDiscardLocationEast.y, CardView.accelerateDecelerateInterpolator);
                cardDroppedCardView.Rotate(true, 0, System.currentTimeMillis(), animationTime);
                cardDroppedCardView.FlipCardUp(isFlipping, System.currentTimeMillis());

                this.AnimatePlayerHandCardsIntoPosition(player, true, animationTime);
                break;
            case West:
                cardDroppedCardView.AnimateTranslation(System.currentTimeMillis(), animationTime, this.trickDiscardLocationWest.x, this.trickDiscardLocationWest.y, CardView.accelerateDecelerateInterpolator);
                cardDroppedCardView.Rotate(true, 0, System.currentTimeMillis(), animationTime);
                cardDroppedCardView.FlipCardUp(isFlipping, System.currentTimeMillis());

                this.AnimatePlayerHandCardsIntoPosition(player, true, animationTime);
                break;
            case South:
                // South's undo and redo buttons leave once a card is played; the next remembered
                // state brings undo back.
                this.HideUndoButton();
                this.HideRedoButton();

                cardDroppedCardView.AnimateTranslation(System.currentTimeMillis(), animationTime, this.trickDiscardLocationSouth.x, this.trickDiscardLocationSouth.y, CardView.accelerateDecelerateInterpolator);
                cardDroppedCardView.Rotate(true, 0, System.currentTimeMillis(), animationTime);
                cardDroppedCardView.FlipCardUp(isFlipping, System.currentTimeMillis());

                this.AnimatePlayerHandCardsIntoPosition(player, true, animationTime);
                //make all player cards no longer shaded for next turn
                for(int i=0; i < player.cards.size(); i++) {
                    Card card = player.cards.get(i);
                    CardView cardView = this.cardIDtoCardView.get(card.CardID);
                    cardView.SetShaded(false);
                    cardView.isTouchActive = false;
                }

                break;
            default:
                break;

        }

        final long FINAL_ANIMATION_DELAY_BEFORE_NEXT_INTERVAL = animationTime + 50;
        new Handler().postDelayed(new Runnable()
        {
            public void run()
            {
                MainActivity.this.OnFinishedAnimatingCardToTrickPile();
            }
        }, FINAL_ANIMATION_DELAY_BEFORE_NEXT_INTERVAL);
    }


    //
    //================ TRICK TAKING
    //


    //
    // After a card reaches the trick pile, if the trick is complete we take it,
    // otherwise the next player plays a card.
    //

    public void OnFinishedAnimatingCardToTrickPile()
    {
        // A trick is complete at three cards in a lone hand and at four otherwise. The taker's
        // trick count goes up, the taker leads next, and the result is stored for the round
        // summary.
        if ( game.isGoingAlone && game.trickCards.size() == 3 ||
             !game.isGoingAlone && game.trickCards.size() == 4 )
        {
            TrickResult trickResult = game.GetTrickResult(new TrickResult());
            ++trickResult.trickTaker.currentRoundTricksTaken;
            game.leadIndex = trickResult.trickTaker.position.IntValue();
            game.trickResults.add(trickResult);
            AnimateTrickResult(trickResult);
        }
        else
        {
            // Otherwise the seat at turnIndex plays next, with turnIndex taken mod 4 before
            // indexing.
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


    /**
     * The winning card flashes. Normal and Fast sweep the trick on their own. Slow, or any trick
     * while South sits out North's lone hand, waits for the accept button.
     */
    public void AnimateTrickResult( final TrickResult trickResult )
    {
        if ( trickResult.highestCard != null )
            cardIDtoCardView.get(trickResult.highestCard.CardID).FlashCard(System.currentTimeMillis());

        int trickTakingSpeed = settingTrickTakingSpeed;
        boolean humanSkipped = game.isGoingAlone && game.goingAloneSkippedPlayerIndex == 0;

        currentTrickResult = trickResult;

        if (trickTakingSpeed != 0 && !humanSkipped)
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    ContinueAnimatingTrickResult();
                }
            }, 0);
        else
            ShowAcceptTrickButton(0);
    }


    /**
     * Places the accept-trick view 45 dip below East's trick spot and fades it in over 300 ms. The
     * flag keeps it from fading in twice.
     */
    private void ShowAcceptTrickButton( long startOffset )
    {
        if (isAcceptTrickViewVisible)
            return;

        isAcceptTrickViewVisible = true;

        acceptTrickView = findViewById(R.id.accept_trick_view);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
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

        // The view becomes GONE only after its 300 ms fade.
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


    /**
     * Only the click that actually hides the button continues, so a double tap sweeps the trick
     * once. Posting with a 0 delay runs the sweep after this click handler returns.
     */
    public void onAcceptTrickButtonClick( final View v )
    {
        if (!HideAcceptTrickButton())
            return;

        new Handler().postDelayed(new Runnable() {
            public void run() {
                ContinueAnimatingTrickResult();
            } }, 0);
    }


    /**
     * Sweeps the trick cards to 100 dip past the taker's edge. Normal waits 1 s, then moves for 1
     * s; Fast waits 1.2 s, then moves in 0.2 s; Slow, reached after the accept click, moves at
     * once over 1 s. The scoreboard updates as the move starts, and the next step runs when the
     * move ends, for example 2000 ms later at Normal.
     */
    public void ContinueAnimatingTrickResult()
    {
        cardsCanvas.ClearAllMessages();

        int trickTakingSpeed = settingTrickTakingSpeed;
        // A pile of more than four trick cards is swept with Slow timing.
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
        // A round has five tricks. Before the fifth, the pile is cleared and the last taker,
        // already stored as leadIndex, plays first.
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


    /**
     * Scores the round for North-South (players 0 and 2) and East-West (players 1 and 3). The
     * declaring team scores 1 for three or four tricks, 2 for all five, or 4 for all five when a
     * member of that team went alone. The defenders score 2 for three or more. For example, South
     * alone takes 5 and North-South get 4; North declares and East-West take 3, so East-West get 2
     * and North-South 0.
     */
    public void FinishRound( )
    {
        int northSouthTricks = game.players.get(0).currentRoundTricksTaken + game.players.get(2).currentRoundTricksTaken;
        int eastWestTricks = game.players.get(1).currentRoundTricksTaken + game.players.get(3).currentRoundTricksTaken;
        int[] scores = new int[2];

        if (game.declarerIndex == 0 || game.declarerIndex == 2)
        {
            scores[0] = northSouthTricks == 5 ? ((!game.isGoingAlone || game.goingAloneSkippedPlayerIndex != 0 && game.goingAloneSkippedPlayerIndex != 2) ? 2 : 4) : (northSouthTricks >= 3 ? 1 : 0);
            scores[1] = eastWestTricks  >= 3 ? 2 : 0;
        }
        else
        {
            scores[0] = northSouthTricks >= 3 ? 2 : 0;
            scores[1] = eastWestTricks == 5 ? ((!game.isGoingAlone || game.goingAloneSkippedPlayerIndex != 1 && game.goingAloneSkippedPlayerIndex != 3) ? 2 : 4) : (eastWestTricks >= 3 ? 1 : 0);
        }

        // Team totals accumulate on players 0 and 1, and each [north-south, east-west] pair is
        // kept in roundScores for the round summary.
        game.players.get(0).gameScore += scores[0];
        game.players.get(1).gameScore += scores[1];
        game.roundScores.add(scores);

        if ( m_settingsDatabase == null )
            m_settingsDatabase = new SettingsDatabase(this);
        m_settingsDatabase.open();

        // Statistics count only rounds South declared, as an order-up or a declaration without
        // one, plus going alone. Keys are built from skill.toString(), so they match the
        // statistics card only while it yields Easy, Standard or Pro.
        if ( game.isOrderedUp && game.declarerIndex == 0 )
        {
            IncrementStat(String.format("Stats_%s_Order_Up_Count", game.skill.toString()), 1);
            if ( northSouthTricks >= 3 )
                IncrementStat(String.format("Stats_%s_Order_Up_AtLeast3", game.skill.toString()), 1);
            if ( northSouthTricks == 5 )
                IncrementStat(String.format("Stats_%s_Order_Up_All5", game.skill.toString()), 1);
        }

        if ( !game.isOrderedUp && game.declarerIndex == 0 )
        {
            IncrementStat(String.format("Stats_%s_Declare_Count", game.skill.toString()), 1);
            if ( northSouthTricks >= 3 )
                IncrementStat(String.format("Stats_%s_Declare_AtLeast3", game.skill.toString()), 1);
            if ( northSouthTricks == 5 )
                IncrementStat(String.format("Stats_%s_Declare_All5", game.skill.toString()), 1);
        }

        if ( game.isGoingAlone && game.declarerIndex == 0 )
        {
            IncrementStat(String.format("Stats_%s_GoAlone_Count", game.skill.toString()), 1);
            if ( northSouthTricks >= 3 )
                IncrementStat(String.format("Stats_%s_GoAlone_AtLeast3", game.skill.toString()), 1);
            if ( northSouthTricks == 5 )
                IncrementStat(String.format("Stats_%s_GoAlone_All5", game.skill.toString()), 1);
        }

        m_settingsDatabase.close();

        // The round-score stage is saved and remembered, so a relaunch or an undo returns to the
        // summary.
        game.stage = Stage.AcceptingRoundScores;
        game.SaveGame(this);
        RememberLatestGameState();

        ShowRoundResultWithDelay(500);
    }


    public void ShowRoundResultWithDelay( long startOffset )
    {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // After the delay the trump indicator and round scores clear, and the result
                // view appears.
                HideTrumpSuitIndicator();
                cardsCanvas.ResetPlayerRoundScores(dipScalar);
                ShowRoundResultView();
            } }, startOffset );
    }

    /**
     * Fills the summary and grows it from its center over 500 ms. The flag blocks a second show.
     */
    private void ShowRoundResultView()
    {
        if (isRoundResultViewVisible)
            return;

        isRoundResultViewVisible = true;

        UpdateTextForRoundResultView();

        final View view = roundResultView;
        AnimationSet set = new AnimationSet(true);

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


    /**
     * Fills the summary card: Round N, where N is the number of rounds scored so far; team names
     * that mark a lone player; one marker per trick for the team that took it; and the round
     * score, with a plus sign for zero or more. It reads five trick results, so the round must be
     * finished.
     */
    private void UpdateTextForRoundResultView()
    {
        if ( game == null || game.roundScores.size() < 1 )
            return;

        TextView titleView = findViewById(R.id.round_result_view_top_line);
        titleView.setText(String.format("Round %d", game.roundScores.size()));

        TextView namesView = findViewById(R.id.round_result_view_names_northsouth);
        // goingAloneSkippedPlayerIndex is the seat sitting out, so 0 means North played alone and
        // 2 means South did.
        if ( game.isGoingAlone && game.goingAloneSkippedPlayerIndex == 0 )
            namesView.setText(String.format("%s\n(Alone)", game.players.get(2).name));
        else if ( game.isGoingAlone && game.goingAloneSkippedPlayerIndex == 2 )
            namesView.setText(String.format("You\n(Alone)", game.players.get(2).name));
        else
            namesView.setText(String.format("You &\n%s", game.players.get(2).name));

        namesView = findViewById(R.id.round_result_view_names_eastwest);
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
            TrickResult trickResult = game.trickResults.get(iTrick);

            switch(iTrick)
            {
                case 0:
                    image_ns_card = findViewById(R.id.round_result_view_trick1_blue);
                    image_ew_card = findViewById(R.id.round_result_view_trick1_red);
                    break;
                case 1:
                    image_ns_card = findViewById(R.id.round_result_view_trick2_blue);
                    image_ew_card = findViewById(R.id.round_result_view_trick2_red);
                    break;
                case 2:
                    image_ns_card = findViewById(R.id.round_result_view_trick3_blue);
                    image_ew_card = findViewById(R.id.round_result_view_trick3_red);
                    break;
                case 3:
                    image_ns_card = findViewById(R.id.round_result_view_trick4_blue);
                    image_ew_card = findViewById(R.id.round_result_view_trick4_red);
                    break;
                default:
                    image_ns_card = findViewById(R.id.round_result_view_trick5_blue);
                    image_ew_card = findViewById(R.id.round_result_view_trick5_red);
                    break;
            }

            // Each trick shows one marker: the blue one when North or South took it, the red one
            // otherwise.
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
        TextView nsScoreView = findViewById(R.id.round_result_view_roundscore_northsouth);
        if ( nsScore >= 0)
            nsScoreView.setText(String.format("+%d", nsScore));
        else
            nsScoreView.setText(String.format("%d", nsScore));
        int ewScore = lastRoundScore[1];
        TextView ewScoreView = findViewById(R.id.round_result_view_roundscore_eastwest);
        if ( ewScore >= 0)
            ewScoreView.setText(String.format("+%d", ewScore));
        else
            ewScoreView.setText(String.format("%d", ewScore));
    }

    /**
     * Slides the summary up a screen height over 500 ms and hides it at the end. Returns false
     * when it was not showing.
     */
    private boolean HideRoundResultView()
    {
        if (!isRoundResultViewVisible)
            return false;

        isRoundResultViewVisible = false;

        final View view = roundResultView;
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
        if (!HideRoundResultView())
            return;

        // The next round starts, so the undo history no longer matches the table.
        HideUndoButton();
        HideRedoButton();
        ContinueAfterRoundResultAccepted();
    }


    /**
     * Collapses the scoreboard and hands it this round's result to show.
     */
    public void ContinueAfterRoundResultAccepted()
    {
        scoreboard.ContractView();
        scoreboard.UpdateScoreboardAfterRound(this, false);
    }


    /**
     * A winner ends the game. Otherwise, with ads on and an ad loaded, the ad is shown and the
     * round is dealt from its dismissal callback. With no ad loaded, a new load starts and the
     * round is dealt at once.
     */
    public void OnFinishedAnimatingUpdateGameScoreboard()
    {
        Player winningPlayer = game.TryToGetWinningPlayer();
        if ( winningPlayer != null )
            OnGameOver(winningPlayer);
        else
        {
            if ( settingShowAds )
            {
                if ( mInterstitialAd != null )
                {
                    mInterstitialAd.show(this);
                    return;
                }
            }

            if ( settingShowAds )
            {
                Log.d(getString(R.string.app_name), "Ad wasn't ready: ");
                requestNewInterstitial();
            }

            AnimateDealCardsForRound();
        }
    }

    /**
     * Ends the game. It adds one to the games-played counter and to South's win or loss count for
     * this skill, and clears the saved game. It then hides the board controls, runs the game-over
     * view and card animations, and sets game to null so touches and hint updates stop.
     */
    public void OnGameOver( Player winner )
    {
        // A new database object replaces the shared field and stays open for the IncrementStat
        // calls, which need it open.
        m_settingsDatabase = new SettingsDatabase(this);
        m_settingsDatabase.open();

        IncrementStat("GamesPlayedUntilReviewRequest", 1);

        if ( winner.position == PlayerPosition.South )
            IncrementStat(String.format("Stats_%s_Wins", game.skill.toString()), 1);
        else
            IncrementStat(String.format("Stats_%s_Losses", game.skill.toString()), 1);

        m_settingsDatabase.putSetting("CurrentGame", "");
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

        game = null;
    }


    /**
     * Adds amount to an integer setting. The shared database must already be open, and the key
     * must hold a number.
     */
    private void IncrementStat( String settingName, int amount )
    {
        int value = Integer.parseInt(m_settingsDatabase.getSetting(settingName));
        value += amount;
        m_settingsDatabase.putSetting(settingName, String.format("%d", value));
    }

    /**
     * Game-over timeline from now. The view grows with an overshoot from 500 to 1500 ms about a
     * point 150 dip right and 50 dip down, slides up a screen height at 6000 ms and fades at 6600
     * ms. At 7000 ms the scoreboard slides up, and at 8000 ms the title and main menu return and
     * the rating prompt may appear.
     */
    private void ShowGameOverView( Player winner, Skill difficulty )
    {
        gameOverView.SetGameOverResult(winner, difficulty);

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


    /**
     * Shows the rating prompt once the games-played counter reaches the stored threshold. A
     * threshold of 0 or less turns the prompt off; that is what is written once the user rates or
     * declines.
     */
    private void TryToShowReviewRequest()
    {
        if ( m_settingsDatabase == null )
            m_settingsDatabase = new SettingsDatabase(this);

        m_settingsDatabase.open();
        int gamesPlayed = Integer.parseInt(m_settingsDatabase.getSetting("GamesPlayedUntilReviewRequest"));
        int reviewThreshold = Integer.parseInt(m_settingsDatabase.getSetting("GamesPlayedUntilReviewRequestThreshold"));
        m_settingsDatabase.close();

        if ( reviewThreshold > 0 && gamesPlayed >= reviewThreshold )
            ShowRequestForReview();
    }


    /**
     * Rate it now and No, thanks both turn the prompt off, and Rate it now also opens the store
     * page for this package. Remind me later and cancel change nothing, so the prompt returns
     * after each later game while the counter stays at or above the threshold. Exceptions while
     * building or showing the dialog are swallowed.
     */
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


    /**
     * Stores -1 as the threshold, which the check above treats as off.
     */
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
        // Pushes the current game's string as the newest undo entry. The undo button appears when
        // there is an earlier state to go back to and the game is Easy or the setting is on, 700
        // ms late at the round summary. Any redo history is dropped, because a new state branches
        // off from here.
        if (game == null)
            return;

        undoGameStates.add(game.CreateGameString());

        long delay = 0;
        if ( game.stage == Stage.AcceptingRoundScores )
            delay = 700;

        if ( undoGameStates.size() > 1 && (game.skill == Skill.Easy || settingShowUndoButton) )
        {
            ShowUndoButton(delay);
        }

        redoGameStates.clear();
        HideRedoButton();
    }
}

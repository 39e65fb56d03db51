package com.brinotro.euchrecardclassic;
import android.graphics.PointF;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class MainActivity extends AppCompatActivity {

    public static float undoRedoButtonSpacing;
    /**
     * Layout anchors are static, so they belong to the class and not to one activity instance.
     * They stay null until something assigns them.
     */
    public static PointF kittyLocation;
    public static PointF handLocationSouthLeft;
    public static PointF handLocationWestLeft;
    public static PointF handLocationNorthLeft;
    public static PointF handLocationEastLeft;
    public static PointF handLocationSouthRight;
    public static PointF handLocationWestRight;
    public static PointF handLocationNorthRight;
    public static PointF handLocationEastRight;
    public static PointF trickDiscardLocationSouth;
    public static PointF trickDiscardLocationWest;
    public static PointF trickDiscardLocationNorth;
    public static PointF trickDiscardLocationEast;
    public static PointF PlayerNameEastDefaultPosition;
    public static PointF PlayerNameNorthDefaultPosition;
    public static PointF PlayerNameWestDefaultPosition;
    public static PointF PlayerNameSouthDefaultPosition;


    private boolean isTablet = false;

    private int screenSizeHeight;
    private int screenSizeWidth;
    private float dipScalar;


    // Button anchors
    public static PointF undoButtonPosition;
    public static PointF redoButtonPosition;
    public static PointF hintButtonPosition;
    public static PointF acceptTrickButtonPosition;

    // Menu items
    private float menuShadowOffset;
    private float gameTitleSlideUpPosition;
    private boolean isMainMenuVisible;
    private boolean isMainMenuPressedDown;
    private boolean isMenuDifficultyVisible;
    private boolean isMenuButtonVisible;
    private boolean isGameTitleVisible;
    private RelativeLayout menuMainShadowView;
    private RelativeLayout menuChooseDifficultyShadowView;
    private boolean isMenuDifficultiesExplainedVisible;
    private long menuPressDuration = 300;
    /**
     * Scale factor applied while a menu item is pressed, so 0.9f shows it at 90% of its size.
     */
    private float menuPressDownScale = 0.9f;
    private long menuCardAppearDuration = 400;
    private long menuCardAlphaDuration = 100;
    private long menuCardDisappearDuration = 400;
    private long menuCardDisappearAlphaDuration = 400;


    private Skill desiredGameSkillLevel;
    // Hand drawing members
    private HashMap<String, CardView> cardIDtoCardView = new HashMap<String, CardView>();   // quick lookup for cards given their ID

    // Dragging/clicking variables
    private long tapDuration = 350; // in ms
    private CardView currentDraggedCardView;
    private float currentDraggedCardViewOffsetX;
    private float currentDraggedCardViewOffsetY;
    private float tapX;
    private float tapY;
    /**
     * Holds 25 squared, which is 625. It can be compared against a squared distance, such as dx*dx
     * + dy*dy, so no square root is needed.
     */
    private float tapDistanceThreshSquared = 25 * 25;
    private long lastTouchDownTime;

    // Hint Button members
    private boolean isHintButtonVisible = false;
    private boolean isUndoButtonVisible = false;
    private boolean isRedoButtonVisible = false;

    // Current game state
    private Game game;
    TrickResult currentTrickResult;

    private Button passCardsButton;
    private ImageView passCardsButtonShadow;
    private boolean passCardsButtonIsAddedToView;
    private boolean passCardsButtonIsVisible;
    private boolean hintButtonIsAddedToView;
    private Button hintButton;
    private Button undoButton;
    private Button redoButton;
    private View acceptOrderUpView; // The accept trump menu view container
    private View goUnderView;
    private View acceptTrickView;
    private View trumpIndicator;
    private ImageView trumpIndicatorImageView;
    private boolean trumpIndicatorIsVisible;
    private View roundResultView;
    private boolean isRoundResultViewVisible;
    private RoundSimulationsView roundSimulationsView;
    private boolean isRoundSimulationsViewVisible;
    private GameOverView gameOverView;
    private boolean isAcceptTrickViewVisible = false;
    private BidView bidViewNorth;
    private BidView bidViewEast;
    private BidView bidViewSouth;
    private BidView bidViewWest;
    private boolean selectTrumpViewIsVisible = false;

    private View selectOrderupView;
    private View selectTrumpView; // select trump menu view container

    // Settings
    private boolean settingSortCardsLeftToRight;
    private boolean settingShowHintButton;
    private boolean settingShowUndoButton;
    public boolean settingGoUnder;
    private boolean settingStickTheDealer;
    public int settingPartnerStrategy;
    private int settingCardColor;
    private int settingBoardColor;
    private int settingPreferredDifficulty;
    private int settingTrickTakingSpeed;
    private int settingOrderingUpSpeed;

    /**
     * Each saved game state is stored as a String. Undo and redo keep separate lists.
     */
    private ArrayList<String> undoGameStates = new ArrayList<String>();
    private ArrayList<String> redoGameStates = new ArrayList<String>();


    private Spinner TrickTakingSpeedSpinner;
    private Spinner OrderingUpSpeedSpinner;
    private Spinner PreferredDifficultySpinner;
    private Spinner PartnerStrategySpinner;
    private Spinner WinningScoreSpinner;
    private List<Integer> WinningScoreOptions;
    private int winningScore;
    private CardsCanvas cardsCanvas;


    RelativeLayout messagesCanvasBelowCards;

    private float currentUndoButtonPositionX;
    private float currentUndoButtonPositionY;

    private InterstitialAd mInterstitialAd;
    private ScoreBoard scoreboard;
    private SettingsDatabase m_settingsDatabase;
    private boolean settingShowAds;
    /**
     * AtomicBoolean lets a single atomic check-and-set tell whether ads initialization was already
     * requested, even across threads. It starts as false.
     */
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);
    int currentBiddingPlayerIndex;


    /**
     * Looks up the platform's status bar height by resource name, so no compile-time constant is
     * needed. Returns 0 when the platform defines no such dimension.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        // getIdentifier returns 0 when the name is not found, so only a positive id is passed on;
        // otherwise the result stays at 0.
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}

package com.brinotro.euchrecardclassic;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * This activity owns the current game and the stack of menu cards: main, difficulty, difficulty
 * info, statistics, rules and settings. The boolean fields track which card is on top so that
 * stray clicks during animations are ignored.
 */
public class MainActivity extends AppCompatActivity {

    // Holds onto the current game object if there is one
    private Game game;

    // The skill level to start a new game with once the restart has been confirmed
    private Skill desiredGameSkillLevel;

    // The ScoreBoard object, responsible for showing scoreboard and other notifications
    private ScoreBoard scoreboard;

    // Enables or disables a view and, for a view group, all of its children
    private static void setViewAndChildrenEnabled(View view, boolean enabled) {
        // The view itself is switched before its children, and a plain View just stops here.
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup vGroup = (ViewGroup) view;
            for (int i = 0; i < vGroup.getChildCount(); i++) {
                // The recursion reaches groups nested at any depth, so every descendant ends up
                // with the same enabled state.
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

    // Whether or not the main menu is showing (opened on top of the screen)
    private boolean isMainMenuVisible;
    /**
     * This does nothing if the menu is already showing, so repeated calls do not replay the appear
     * animation. Pass false to hide the close X, which leaves only the menu buttons as a way out.
     */
    private void ShowMainMenu(boolean showCloseX) {
        // We don't have to/can't do any of this if the menu is already visible
        if (isMainMenuVisible) return;

        // Mark that we're showing the menu now
        isMainMenuVisible = true;

        // There is a caret button on the game board that should be hidden
        HideMenuButton();

        // Show the close X only when asked to
        View v = findViewById(R.id.menu_main_close_button);
        // View.GONE also removes the X from the layout, not just from sight, so the header lays
        // out without its space.
        if (showCloseX) {
            v.setVisibility(View.VISIBLE);
        } else {
            v.setVisibility(View.GONE);
        }

        // Enable the buttons on the menu in case they got turned off
        SetMainMenuButtonsEnabled(true);

        // The card and its shadow are animated at the same time
        View shadow = findViewById(R.id.menu_main_shadow);
        // The card and its shadow are always looked up and animated as a pair so they stay
        // aligned.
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
        // The disappear animation reads isMainMenuPressedDown, and the flag is not reset here.
        // ShowMainMenu clears it the next time the menu opens.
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
        // Only these four buttons are disabled. The close X is not, so it relies on
        // isMainMenuPressedDown to ignore clicks while another card sits on top.
        findViewById(R.id.startAGameButton).setEnabled(enabled);
        findViewById(R.id.statisticsButton).setEnabled(enabled);
        findViewById(R.id.rulesButton).setEnabled(enabled);
        findViewById(R.id.settingsButton).setEnabled(enabled);
    }

    // The preferred computer difficulty level from the settings (below 1 means none is set)
    private int settingPreferredDifficulty;

    // Is the difficulty menu visible or not? It sits on top of the main menu
    private boolean isMenuDifficultyVisible;

    // Whether the main menu card is "pushed down" beneath another menu card
    private boolean isMainMenuPressedDown;

    // The user selected to start a new game from the main menu
    public void startGameButtonClick(View view) {
        // If the preference for a computer difficulty was set, don't show the menu - just use that difficulty
        if (settingPreferredDifficulty >= 1) {
            // Translate the difficulty from the integer number saved in preferences into the Game enum equivalent
            Skill difficulty = Skill.Easy;
            // The setting maps 1 to Easy through the default above, 2 to Standard and 3 to Pro.
            // Any other value of 1 or more also ends up as Easy.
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
                // A game is in progress, so the level is kept in desiredGameSkillLevel and
                // ConfirmRestartGame is left to act on it rather than starting straight away.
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
        // The shadow moves with the card so the pushed-down card still looks layered under the
        // difficulty card.
        View shadow = findViewById(R.id.menu_main_shadow);

        // We really don't want the main menu cards to be able to be clicked while they animate away
        isMainMenuPressedDown = true;
        // The flag is set before the push-down animation starts, so a tap on the main menu's close
        // X during or after the animation is ignored.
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
        // The info card stacks on the difficulty card, which is pushed down underneath it. Its own
        // close handler pops the difficulty card back up.
        animateMenuCardAppear(findViewById(R.id.menu_difficulties_explained), findViewById(R.id.menu_difficulties_explained_shadow));

        // The explanations menu is now visible on top
        isMenuDifficultiesExplainedVisible = true;
    }

    // The user pressed the statistics button on the main menu
    public void statisticsButtonClick(View view) {
        // Disable, animate, and show the menu item
        SetMainMenuButtonsEnabled(false);
        // The main card and its shadow are pushed down together, just as they appear and disappear
        // together elsewhere.
        View menuMainCard = findViewById(R.id.menu_main);
        View menuMainShadow = findViewById(R.id.menu_main_shadow);
        isMainMenuPressedDown = true;
        // The flag is set together with the push-down so the main menu's close X stays inert while
        // statistics is on top.
        pushDownMenuCard(menuMainCard, menuMainShadow);

        // Update the statistics items on the screen
        UpdateStatisticsMenu();

        // Show the menu card
        animateMenuCardAppear(findViewById(R.id.menu_statistics), findViewById(R.id.menu_statistics_shadow));
    }
    private void UpdateStatisticsMenu() {
        // We will need the settings database
        SettingsDatabase db = new SettingsDatabase(this);
        // The database has to be open before the first getSetting call below, and it stays open
        // until every counter has been read.
        db.open();

        // Retrieve the number of games played/won and percent won for each of the difficulty levels (Easy, Standard, Pro)
        int easyWins = Integer.parseInt(db.getSetting("Stats_Easy_Wins"));
        int easyLosses = Integer.parseInt(db.getSetting("Stats_Easy_Losses"));
        // Games played is derived rather than stored, so wins and losses are the only per-level
        // counters. For example, 5 wins and 3 losses gives 8.
        int easyGames = easyWins + easyLosses;
        int standardWins = Integer.parseInt(db.getSetting("Stats_Standard_Wins"));
        int standardLosses = Integer.parseInt(db.getSetting("Stats_Standard_Losses"));
        int standardGames = standardWins + standardLosses;
        int proWins = Integer.parseInt(db.getSetting("Stats_Pro_Wins"));
        int proLosses = Integer.parseInt(db.getSetting("Stats_Pro_Losses"));
        int proGames = proWins + proLosses;

        // Update, or hide with a blank value if it is too early to know, the stats on the screen
        TextView tv = findViewById(R.id.stats_games_played_easy);
        // A level with no games shows blank text instead of "0". Every other cell in that level's
        // column uses the same games > 0 test.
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
        // Casting to float before multiplying by 100 keeps the fraction. Integer math would give 2
        // * 100 / 3 = 66, while this gives 66.67, and "%.0f" rounds half up to "67%". The games >
        // 0 test rules out division by zero.
        tv.setText(easyGames > 0 ? String.format("%.0f%%", ((float) easyWins) * 100 / easyGames) : "");
        tv = findViewById(R.id.stats_win_percent_standard);
        tv.setText(standardGames > 0 ? String.format("%.0f%%", ((float) standardWins) * 100 / standardGames) : "");
        tv = findViewById(R.id.stats_win_percent_pro);
        tv.setText(proGames > 0 ? String.format("%.0f%%", ((float) proWins) * 100 / proGames) : "");
        tv = findViewById(R.id.stats_win_percent_total);
        // The total percentage comes from the pooled counts, not the average of the three level
        // percentages. For example, Easy 1 of 1 and Pro 0 of 3 shows 1 / 4 = 25%, not 50%.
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
        // The three int counts are added as ints and then widened to float, so the ratios below
        // divide in floating point.
        float orderUpTotal = easyOrderUpCount+stdOrderUpCount+proOrderUpCount;
        // This is a fraction from 0 to 1 that is multiplied by 100 only when formatted. The 0
        // fallback is never displayed, because the total text is left blank when orderUpTotal is
        // 0.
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
        // When there are no order-ups at all, the total is blank rather than "0%".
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
        // Declares are totalled the same way as order-ups: the three counts are summed before
        // dividing.
        float declareTotal = easyDeclareCount+stdDeclareCount+proDeclareCount;
        float declareAtLeast3 = declareTotal > 0 ? ((float) (easyDeclareAtLeast3Tricks + stdDeclareAtLeast3Tricks + proDeclareAtLeast3Tricks)) / declareTotal : 0;
        float declareAll5 = declareTotal > 0 ? ((float) (easyDeclareAll5Tricks + stdDeclareAll5Tricks + proDeclareAll5Tricks)) / declareTotal : 0;

        // Update, or hide with blank text if it is too early to know, the Declare percentages on the screen
        tv = findViewById(R.id.stats_declare_atleast3_easy);
        // A level's cell stays blank until that level has at least one declare, which avoids
        // dividing by zero.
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
        // Going alone is pooled across levels in the same way. The all-5 rate also divides by the
        // total going-alone count.
        float goAloneTotal = easyGoAloneCount+stdGoAloneCount+proGoAloneCount;
        float goAloneAtLeast3 = goAloneTotal > 0 ? ((float) (easyGoAloneAtLeast3Tricks + stdGoAloneAtLeast3Tricks + proGoAloneAtLeast3Tricks)) / goAloneTotal : 0;
        float goAloneAll5 = goAloneTotal > 0 ? ((float) (easyGoAloneAll5Tricks + stdGoAloneAll5Tricks + proGoAloneAll5Tricks)) / goAloneTotal : 0;

        // Update, or hide with blank text if it is too early to know, the Go Alone percentages on the screen
        tv = findViewById(R.id.stats_goalone_atleast3_easy);
        // This has the same blank-until-counted rule as the other per-level percentages.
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
                    // Only the positive button resets anything. The reset runs after the user
                    // confirms, not when the dialog is built.
                    public void onClick(DialogInterface dialog, int which) {
                        ContinueResetStatistics();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    // This is deliberately empty. The dialog dismisses itself on a button click,
                    // so "no" just leaves the stats untouched.
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setIcon(R.mipmap.ic_launcher).show();
    }
    /**
     * Writes "0" to each stats key so that UpdateStatisticsMenu parses zero for it and blanks the
     * matching cells. A key that is read there but not listed here would keep its old count.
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
        // The same card and shadow pair is pushed down here as for the difficulty and statistics
        // cards.
        View shadow = findViewById(R.id.menu_main_shadow);

        // We really don't want the main menu cards to be able to be clicked while they animate away
        isMainMenuPressedDown = true;
        // Setting the pressed-down flag first keeps the main menu's close X from dismissing it
        // while settings is open.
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
        // The flag is cleared right away, so a second tap on the X during the disappear animation
        // returns early at the guard above.
        isMenuDifficultyVisible = false;

        // The main menu can now be clicked again
        SetMainMenuButtonsEnabled(true);

        // The buttons on the main menu can also be clicked again
        View v = findViewById(R.id.menu_main);
        View v2 = findViewById(R.id.menu_main_shadow);
        // The main menu should no longer be "pushed down"
        isMainMenuPressedDown = false;
        // popUpMenuCard runs after the pressed-down flag is cleared, so the main menu's close X
        // works as soon as the card is back.
        popUpMenuCard(v, v2);
    }

    // Mark whether or not the difficulty explanation cards are currently visible
    private boolean isMenuDifficultiesExplainedVisible;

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
        // The main menu comes back up only after the statistics card starts leaving and the flag
        // is cleared.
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
        // The rules card closes the same way as statistics and settings: animate out, re-enable
        // the buttons, clear the flag, then pop the main card up.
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
        // After this the main menu is interactive again and the close X is honoured.
        popUpMenuCard(v, v2);
    }

    // Triggered when the User selects the Wood Board Color
    public void settingsBoardColorWoodClick(View view) {
        // 0=wood, 1=wood dark, 2=wood gray, 3=wood light, 4=blue, 5=green, 6=red
        SetBoardColor(0);
        // The color is applied to the board first and then persisted, and both calls must get the
        // same index. A new color needs its own index passed to both.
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
        // Red is index 6, the last one in the list, so SetBoardColor and SaveBoardColor must both
        // accept values up to 6.
        SaveBoardColor(6);
    }
}

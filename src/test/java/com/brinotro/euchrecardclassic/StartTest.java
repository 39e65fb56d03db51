/*
 * Starts MainActivity with no stored game and checks that the title and main menu show, with the
 * menu's close button hidden and its four buttons enabled.
 */
package com.brinotro.euchrecardclassic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    // A fresh start shows the game title and the main menu with its four buttons enabled.
    @Test
    public void freshStartShowsTitleAndMainMenu() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work posted during startup before the views are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.launch_title).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.menu_main).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.menu_main_close_button).getVisibility());
        for (int id : new int[] {R.id.startAGameButton, R.id.statisticsButton, R.id.rulesButton, R.id.settingsButton}) {
            assertTrue(activity.findViewById(id).isEnabled());
        }
    }
}

/*
 * Robolectric tests of the path between the home screen and ChangeMenu: launching the app, opening
 * the menu, and saving a choice so the home screen shows it. The save button's effect is captured
 * as the intent it starts, and MainActivity is then built from that intent to read its set label.
 */
package com.selleza.blackbutler2048puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static String setInUse(Activity main) {
        return ((TextView) main.findViewById(R.id.setInUse)).getText().toString();
    }

    /**
     * Clicks save and returns the intent it started, or null if it started none.
     */
    private static Intent save(ChangeMenu menu) {
        menu.findViewById(R.id.saveBtn).performClick();
        return shadowOf(menu).getNextStartedActivity();
    }

    // The app's start: the launcher entry of the manifest, then the set menu from its button.
    @Test
    public void startsFromLauncherAndOpensSetMenu() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Resolves the start activity from the manifest's launcher entry rather than naming
        // MainActivity, so the test fails if the launcher points elsewhere.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> start =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity main = Robolectric.buildActivity(start, launch).setup().get();
        // With empty preferences the set in use is 1.
        assertEquals("Set 1", setInUse(main));

        main.findViewById(R.id.changeSetBtn).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        ChangeMenu menu = Robolectric.buildActivity(ChangeMenu.class, open).setup().get();
        assertEquals(5, ((ListView) menu.findViewById(R.id.lv)).getAdapter().getCount());
    }

    @Test
    public void saveMakesChosenSetTheOneInUse() {
        Context app = RuntimeEnvironment.getApplication();
        // Unlocks set 3 so that choosing position 2 is accepted.
        app.getSharedPreferences("PrefName", Context.MODE_PRIVATE).edit().putInt("thirdCondition", 1).apply();
        ChangeMenu menu = Robolectric.setupActivity(ChangeMenu.class);
        ChangeMenuTest.choose(menu, 2);

        Intent back = save(menu);
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // Compared with equals, so no flag besides CLEAR_TOP may be set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags());
        // Default true, so this passes only if save wrote false.
        assertFalse(menu.shared.getBoolean("Clicked", true));
        assertEquals("Set 3", setInUse(Robolectric.buildActivity(MainActivity.class, back).setup().get()));
    }

    @Test
    public void saveWithNoNewChoiceKeepsSetInUse() {
        // A set already stored, with no new choice made, must survive the save.
        new PrefManager(RuntimeEnvironment.getApplication()).setNumberOfSet("2");
        Intent back = save(Robolectric.setupActivity(ChangeMenu.class));
        assertEquals("Set 2", setInUse(Robolectric.buildActivity(MainActivity.class, back).setup().get()));
    }
}

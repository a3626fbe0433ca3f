/*
 * Robolectric tests of ChangeMenu, the list of five sets a player chooses from, unlocks or buys.
 * Unlock state is staged by writing integer condition keys into the "PrefName" preferences before
 * the activity starts. Each test then reads rows straight from the list's adapter, clicks or taps
 * them, and checks the toasts, preference keys and started intents that result. Purchases go
 * through the billing stub, which always answers unpaid, so the paid path is driven by calling the
 * activity's purchase listener directly. The tests assume each one starts with empty preferences.
 */
package com.selleza.blackbutler2048puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selleza.blackbutler2048puzzle.util.IabHelper;
import com.selleza.blackbutler2048puzzle.util.IabResult;
import com.selleza.blackbutler2048puzzle.util.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangeMenuTest {

    /**
     * Toast expected when an unbought set's button is pressed (positions 3 and 4); the purchase
     * itself starts from a tap on the row.
     */
    private static final String BUY_HINT = "Please click on the set image in order to purchase the set";

    /**
     * The preferences file that ChangeMenu reads its unlock keys from and writes "TheNumber" and
     * "Clicked" to.
     */
    private final SharedPreferences prefs =
            RuntimeEnvironment.getApplication().getSharedPreferences("PrefName", Context.MODE_PRIVATE);

    /**
     * Marks each named condition as met by storing 1; apply() updates the in-memory values at
     * once, so an activity created on the next line already sees them.
     */
    private void unlock(String... conditions) {
        SharedPreferences.Editor editor = prefs.edit();
        for (String condition : conditions) {
            editor.putInt(condition, 1);
        }
        editor.apply();
    }

    /**
     * Asks the adapter for a fresh row with no recycled view, so any position can be inspected
     * whether or not the list has laid it out as a child.
     */
    private static View row(ChangeMenu menu, int position) {
        ListView list = menu.findViewById(R.id.lv);
        return list.getAdapter().getView(position, null, list);
    }

    private static String button(ChangeMenu menu, int position) {
        return ((Button) row(menu, position).findViewById(R.id.setBtn)).getText().toString();
    }

    /**
     * Package-visible so MainActivityTest can choose a set the same way.
     */
    static void choose(ChangeMenu menu, int position) {
        row(menu, position).findViewById(R.id.setBtn).performClick();
    }

    @Test
    public void listShowsFiveSetsLabelledByState() {
        unlock("thirdCondition", "fifthCondition");
        ChangeMenu menu = Robolectric.setupActivity(ChangeMenu.class);
        String[] instructions = menu.getResources().getStringArray(R.array.Instructions);
        // With third and fifth unlocked: position 0 is always usable, 1 stays locked, 2 and 4 are
        // unlocked, and 3 reads "Buy" because fourthCondition is absent.
        String[] labels = {"Set", "Locked", "Set", "Buy", "Set"};
        assertEquals(5, ((ListView) menu.findViewById(R.id.lv)).getAdapter().getCount());
        for (int i = 0; i < 5; i++) {
            View row = row(menu, i);
            // Compares drawable resource ids, so each row must show exactly the image at the same
            // index of menu.images.
            assertEquals(menu.images[i], shadowOf(((ImageView) row.findViewById(R.id.listItemImage))
                    .getDrawable()).getCreatedFromResId());
            assertEquals(instructions[i], ((TextView) row.findViewById(R.id.unlockInstructions)).getText());
            assertEquals(labels[i], button(menu, i));
        }
    }

    @Test
    public void lockedOrUnboughtSetsAreNotChosen() {
        ChangeMenu menu = Robolectric.setupActivity(ChangeMenu.class);
        // With no conditions stored, sets 2 and 3 are locked while 4 and 5 are for sale; neither
        // kind may record a choice or set Clicked.
        for (int position : new int[] {1, 2}) {
            choose(menu, position);
            assertEquals("Set is Locked", ShadowToast.getTextOfLatestToast());
        }
        for (int position : new int[] {3, 4}) {
            choose(menu, position);
            assertEquals(BUY_HINT, ShadowToast.getTextOfLatestToast());
        }
        assertFalse(prefs.contains("TheNumber"));
        assertFalse(prefs.getBoolean("Clicked", false));
    }

    @Test
    public void firstAndUnlockedSetsRecordTheirOwnNumber() {
        unlock("secondCondition", "thirdCondition", "fourthCondition", "fifthCondition");
        ChangeMenu menu = Robolectric.setupActivity(ChangeMenu.class);
        for (int position = 0; position < 5; position++) {
            choose(menu, position);
            // Position p records p + 1 as a string, e.g. position 2 stores "3".
            String number = String.valueOf(position + 1);
            assertEquals(number, prefs.getString("TheNumber", null));
            assertEquals("Set " + number + " selected please press the save button",
                    ShadowToast.getTextOfLatestToast());
        }
        // Clicked stays true after the last choice, marking a selection not yet saved.
        assertTrue(prefs.getBoolean("Clicked", false));
    }

    @Test
    public void tappingUnboughtSetAnswersUnpaid() {
        ChangeMenu menu = Robolectric.setupActivity(ChangeMenu.class);
        ListView list = menu.findViewById(R.id.lv);
        for (int position : new int[] {3, 4}) {
            // Uses laid-out children and real touch events because the purchase begins from a tap
            // on the row, not from its button.
            View row = list.getChildAt(position);
            float x = row.getLeft() + row.getWidth() / 2f;
            float y = row.getTop() + row.getHeight() / 2f;
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
            // Runs the posted click so this tap reaches ChangeMenu before the next row is tapped.
            shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        }
        assertTrue(prefs.getBoolean("4thClicked", false) && prefs.getBoolean("5thClicked", false));
        // True only if ChangeMenu launched a purchase with request code 10001, since the stub
        // matches against the code it was last given.
        assertTrue(menu.mHelper.handleActivityResult(10001, 0, null));
        // After the unpaid answer neither set unlocks, the row still offers Buy, and the menu does
        // not restart.
        assertEquals(0, prefs.getInt("fourthCondition", 0));
        assertEquals(0, prefs.getInt("fifthCondition", 0));
        assertEquals("Buy", button(menu, 3));
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void paidPurchaseUnlocksItsSetAndReloadsMenu() {
        ChangeMenu menu = Robolectric.setupActivity(ChangeMenu.class);
        // The stub never reports payment, so a successful result and a purchase carrying SET4 are
        // handed to the listener directly.
        menu.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(0, "OK"), new Purchase(ChangeMenu.SET4));
        assertEquals("Purchase Complete!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, prefs.getInt("fourthCondition", 0));
        assertEquals(0, prefs.getInt("fifthCondition", 0));
        // A paid purchase finishes the menu and starts a new ChangeMenu, so the new unlock shows
        // only after that reload.
        assertTrue(menu.isFinishing());
        Intent refresh = shadowOf(menu).getNextStartedActivity();
        assertEquals(ChangeMenu.class.getName(), refresh.getComponent().getClassName());
        // Built from the refresh intent so its rows read the updated preferences: position 3 now
        // reads Set, position 4 still Buy.
        ChangeMenu reloaded = Robolectric.buildActivity(ChangeMenu.class, refresh).setup().get();
        assertEquals("Set", button(reloaded, 3));
        assertEquals("Buy", button(reloaded, 4));

        // A second purchase on the reloaded menu unlocks only its own set.
        reloaded.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(0, "OK"), new Purchase(ChangeMenu.SET5));
        assertEquals(1, prefs.getInt("fifthCondition", 0));
    }

    @Test
    public void backIsHeldUntilChoiceIsSaved() {
        ChangeMenu menu = Robolectric.setupActivity(ChangeMenu.class);
        choose(menu, 0);
        // After a choice, back is refused with a toast until the save button is pressed.
        menu.onBackPressed();
        assertEquals("Please press the save button", ShadowToast.getTextOfLatestToast());
        assertFalse(menu.isFinishing());

        menu.findViewById(R.id.saveBtn).performClick();
        menu.onBackPressed();
        assertTrue(menu.isFinishing());
    }

    /**
     * Replaces the stub's behaviour to record which request code was forwarded and whether dispose
     * ran.
     */
    private static class RecordingHelper extends IabHelper {
        int handledRequest;
        boolean disposed;

        RecordingHelper(Context context) {
            super(context, "");
        }

        @Override
        public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
            handledRequest = requestCode;
            return true;
        }

        @Override
        public void dispose() {
            disposed = true;
        }
    }

    @Test
    public void billingHelperGetsResultsAndIsReleased() {
        ActivityController<ChangeMenu> controller = Robolectric.buildActivity(ChangeMenu.class).setup();
        ChangeMenu menu = controller.get();
        RecordingHelper helper = new RecordingHelper(menu);
        // Swapped in after setup, so results go to this helper rather than the one the activity
        // created.
        menu.mHelper = helper;
        menu.onActivityResult(10001, 0, null);
        assertEquals(10001, helper.handledRequest);

        // Destroying the activity must dispose the helper and then clear mHelper.
        controller.destroy();
        assertTrue(helper.disposed);
        assertNull(menu.mHelper);
    }
}

/*
 * Shows the five sets in a list, labels each row's button by its stored unlock state, and sells
 * sets 4 and 5 through IabHelper. Tapping row 3 or 4 while its condition is 0 starts a purchase.
 * onActivityResult passes the result to the helper, which calls mPurchaseFinishedListener; that
 * listener writes the condition flag to "PrefName" and restarts the activity so the rows are
 * rebuilt. ChangeAdapter's buttons stage a choice in "TheNumber", and the save button copies it
 * into PrefManager and returns to MainActivity. While a staged choice is unsaved, the back button
 * is blocked.
 */
package com.selleza.blackbutler2048puzzle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.selleza.blackbutler2048puzzle.util.IabHelper;
import com.selleza.blackbutler2048puzzle.util.IabResult;
import com.selleza.blackbutler2048puzzle.util.Purchase;

public class ChangeMenu extends Activity {



    private static final String TAG = "Billing";

    /**
     * Refreshed from the "Clicked" preference on each back press; ChangeAdapter sets that
     * preference and the save button clears it.
     */
    boolean Clicked = false;

    String first;
    String second;
    String third;
    String fourth;
    String fifth;

    String[] Instructions;
    /**
     * The order must match the Instructions string array and the buttonTitles built in onCreate,
     * because ChangeAdapter indexes all three by row position.
     */
    int[] images = {
            R.drawable.first,
            R.drawable.a1,
            R.drawable.d1,
            R.drawable.b1,
            R.drawable.c1

    };

    public IabHelper mHelper;

    /**
     * These SKUs are compared with purchase.getSku() in the listener to decide which condition
     * flag to set.
     */
    static final String SET4 = "com.selleza.blackbutler2048.set4";
    static final String SET5 = "com.selleza.blackbutler2048.set5";

    /**
     * Assigned in onCreate and again in the purchase listener; onBackPressed relies on onCreate
     * having assigned it first.
     */
    SharedPreferences shared;

    //listener that handles the purchase result
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener =
            new IabHelper.OnIabPurchaseFinishedListener ( ) {
                @Override
                public void onIabPurchaseFinished(IabResult result, Purchase purchase) { //after completing it executes this code
                    // Runs after IabHelper handles the activity result. Every branch that changes
                    // a flag restarts this activity with CLEAR_TOP and no animation, because
                    // onCreate is where the button titles and the flags the adapter captures are
                    // read.
                    shared = getSharedPreferences ( "PrefName", Context.MODE_PRIVATE );
                    SharedPreferences.Editor editor = shared.edit ();
                    boolean set4 = shared.getBoolean("Set4Purchased", false);
                    boolean set5 = shared.getBoolean("Set5Purchased", false);

                    // On failure the purchase object is not read. Instead, the stored
                    // Set4Purchased and Set5Purchased flags are checked, and for each one that is
                    // true the matching condition is set and the activity restarts.
                    if (result.isFailure()) { //first check if purchase failed
                        if (set4) {
                            editor.putInt ( "fourthCondition", 1 );
                            editor.apply ( );

                            Intent refresh = new Intent ( ChangeMenu.this, ChangeMenu.class );
                            refresh.addFlags ( Intent.FLAG_ACTIVITY_NO_ANIMATION );
                            refresh.addFlags ( Intent.FLAG_ACTIVITY_CLEAR_TOP );
                            startActivity ( refresh );
                            finish ( );
                        }
                        if (set5) {
                            editor.putInt ( "fifthCondition", 1 );
                            editor.apply ( );

                            Intent refresh = new Intent ( ChangeMenu.this, ChangeMenu.class );
                            refresh.addFlags ( Intent.FLAG_ACTIVITY_NO_ANIMATION );
                            refresh.addFlags ( Intent.FLAG_ACTIVITY_CLEAR_TOP );
                            startActivity ( refresh );
                            finish ( );
                        }
                    } //if failed
                    else if (purchase.getSku().equals(SET4)) {


                        Toast.makeText ( ChangeMenu.this, "Purchase Complete!", Toast.LENGTH_SHORT ).show ();

                        editor.putInt ( "fourthCondition", 1 );
                        editor.apply ( );

                        Intent refresh = new Intent ( ChangeMenu.this, ChangeMenu.class );
                        refresh.addFlags ( Intent.FLAG_ACTIVITY_NO_ANIMATION );
                        refresh.addFlags ( Intent.FLAG_ACTIVITY_CLEAR_TOP );
                        startActivity ( refresh );
                        finish ( );

                    } //if the purchase was successful
                    else if (purchase.getSku().equals(SET5)) {

                        Toast.makeText ( ChangeMenu.this, "Purchase Complete!", Toast.LENGTH_SHORT ).show ();

                        editor.putInt ( "fifthCondition", 1 );
                        editor.apply ( );

                        Intent refresh = new Intent ( ChangeMenu.this, ChangeMenu.class );
                        refresh.addFlags ( Intent.FLAG_ACTIVITY_NO_ANIMATION );
                        refresh.addFlags ( Intent.FLAG_ACTIVITY_CLEAR_TOP );
                        startActivity ( refresh );
                        finish ( );

                    } //repeat
                }
            };

    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature ( Window.FEATURE_NO_TITLE );
        setContentView(R.layout.change_menu);

        //load the stored data
        shared = getSharedPreferences("PrefName", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = shared.edit();
        // 0 is the default for a key that was never written, so a fresh install shows sets 2 and 3
        // locked and sets 4 and 5 for sale.
        int secondCond = shared.getInt("secondCondition", 0);
        int thirdCond = shared.getInt("thirdCondition", 0);
        int fourthCond = shared.getInt("fourthCondition", 0);
        int fifthCond = shared.getInt("fifthCondition", 0);

        //get the resources from strings.xml
        Resources res = getResources();
        Instructions = res.getStringArray(R.array.Instructions);
        first = res.getString ( R.string.setBtn );

        //use the given data to determine what to show on the button
        if (secondCond == 0) {
            second = res.getString ( R.string.lockedBtn );
        } else if (secondCond == 1){
            second = res.getString ( R.string.setBtn );
        }
        if (thirdCond == 0) {
            third = res.getString ( R.string.lockedBtn );
        } else if (thirdCond == 1){
            third = res.getString ( R.string.setBtn );
        }
        if (fourthCond == 0) {
            fourth = res.getString ( R.string.buyBtn );
        } else if (fourthCond == 1){
            fourth = res.getString ( R.string.setBtn );
        }
        if (fifthCond == 0) {
            fifth = res.getString ( R.string.buyBtn );
        } else if (fifthCond == 1) {
            fifth = res.getString ( R.string.setBtn );
        }

        //assign created values to string array
        String[] buttonTitles = {
                first, second, third, fourth, fifth
        };

        //creation of the save button
        final Button saveBtn = findViewById(R.id.saveBtn);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PrefManager prefManager = new PrefManager ( ChangeMenu.this ); //store the chosen set as the one in use
                // If no set was staged, the current number is written back unchanged; for example,
                // with "TheNumber" = "3" in PrefName, the "2048App" value becomes "3".
                prefManager.setNumberOfSet ( shared.getString ( "TheNumber", prefManager.getNumberOfSet ( ) ) );
                Intent i = new Intent ( ChangeMenu.this, MainActivity.class ); //creation of the intent
                // CLEAR_TOP finishes the activities above an existing MainActivity instead of
                // stacking another copy of it.
                i.setFlags ( Intent.FLAG_ACTIVITY_CLEAR_TOP ); //clear the activities above the main activity
                ChangeMenu.this.startActivity ( i ); //return to the main activity
                // Clearing Clicked after saving lets onBackPressed leave normally again. This
                // editor is shared with the item listener, so any put it left pending is also
                // written here.
                editor.putBoolean("Clicked", false);
                editor.apply ();
                Log.d ( "Button", "Saved" );
            }
        });

        //String to check the licence for the billing
        String base64EncodedPublicKey = res.getString ( R.string.licenseKey );
        mHelper = new IabHelper (this, base64EncodedPublicKey);
        // The setup callback only logs the outcome; nothing else in this class waits on it.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() { //when billing setup is done it passes to this method
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {

                    Log.d(TAG, "In-app Billing setup failed: " + result);
                } else {
                    Log.d(TAG, "In-app Billing is set up OK");
                }
            }
        });

        //select list view
        list = findViewById(R.id.lv); //find listView from Id


        ChangeAdapter dataAdapter = new ChangeAdapter(this, Instructions, buttonTitles, images); //create adapter
        list.setAdapter(dataAdapter); //assign custom adapter
        // Item clicks, which are separate from the row button, start a purchase for rows 3 and 4
        // only while the condition read in onCreate is 0; other rows are ignored.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {

                    case 3:
                        // When the set is already owned, this put is not applied here and stays
                        // pending on the shared editor until its next apply.
                        editor.putBoolean("4thClicked", true);
                        if (fourthCond == 0) {
                            onBuyClick();
                            editor.apply();
                        }
                        break;
                    case 4:
                        editor.putBoolean("5thClicked", true);
                        if (fifthCond == 0) {
                            onBuyClick2();
                            editor.apply();
                        }
                        break;
                }
            }
        });
    }


    /**
     * Both purchase launches use request code 10001 and the same listener; the listener tells them
     * apart by SKU, not by request code.
     */
    public void onBuyClick() {
        //activate purchase method

        mHelper.launchPurchaseFlow(this, SET4, 10001, //launch purchase flow
                mPurchaseFinishedListener, "mypurchasetoken"); //developer payload

    }

    //repeat for set 5
    public void onBuyClick2() {
        //activate purchase method

        mHelper.launchPurchaseFlow(this, SET5, 10001, //launch purchase flow
                mPurchaseFinishedListener, "mypurchasetoken"); //developer payload

    }

    @Override //let the billing helper handle the purchase result first
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results that the helper does not claim fall through to the default handling.
        if ( !mHelper.handleActivityResult ( requestCode, resultCode, data ) ) {
            super.onActivityResult ( requestCode, resultCode, data );
        }

    }

    //show notification to force users to click save
    @Override
    public void onBackPressed() {
        // Read from preferences rather than from the field, because ChangeAdapter writes the flag
        // directly to preferences.
        Clicked = shared.getBoolean("Clicked", false) ;
        if (Clicked) {
            Toast.makeText(this, "Please press the save button", Toast.LENGTH_SHORT).show();
        } else {
            super.onBackPressed();
        }
    }

    //pause the application
    @Override
    protected void onPause() {
        super.onPause();

    }

    //release the billing helper
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check skips dispose when mHelper is already null.
        if (mHelper != null){
            mHelper.dispose();
        }
        mHelper = null;
    }
}

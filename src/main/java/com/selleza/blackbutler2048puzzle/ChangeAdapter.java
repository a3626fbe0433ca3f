/*
 * Builds each row of the set-selection list from three parallel arrays (instructions, button
 * titles, images), all indexed by row position. Inflated rows are reused through a view holder
 * kept in the row's tag. Each row's button reads the unlock flags from the "PrefName" preferences.
 * When the set at that position is available, the button stores it under "TheNumber" and sets
 * "Clicked", which ChangeMenu reads to know a choice is waiting to be saved. Locked rows only show
 * a toast. The choice takes effect only after ChangeMenu's save button copies "TheNumber" into
 * PrefManager.
 */
package com.selleza.blackbutler2048puzzle;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * ArrayAdapter takes the row count from Instructions, so images and ButtonTitles must have at
 * least as many entries, or getView fails with an index error.
 */
class ChangeAdapter extends ArrayAdapter<String> {

    Context context;
    int images[];
    String[] titleArray;
    String[] buttonTitles;

    ChangeAdapter (Context c, String[] Instructions, String[] ButtonTitles, int imgs[]) {
        // The layout and text id satisfy ArrayAdapter's constructor, but the overridden getView
        // below does all of the binding itself.
        super(c, R.layout.listview_item, R.id.unlockInstructions, Instructions);
        this.context = c;
        this.images = imgs;
        this.titleArray = Instructions;
        this.buttonTitles = ButtonTitles;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        MyViewHolder holder;
        // A null convertView means there is no row to recycle, so a new row is inflated and its
        // holder is cached in the tag; otherwise the cached holder is reused and the child lookups
        // are skipped.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.listview_item, parent, false);
            holder = new MyViewHolder(row);
            row.setTag(holder);
        } else {
            holder = (MyViewHolder) row.getTag();
        }

        //load stored objects
        final SharedPreferences shared = context.getSharedPreferences("PrefName", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = shared.edit();

        //unlock states of the sets (0 = locked / not bought)
        final int SecondCondition = shared.getInt("secondCondition", 0);
        final int ThirdCondition = shared.getInt("thirdCondition", 0);
        final int FourthCondition = shared.getInt("fourthCondition", 0);
        final int FifthCondition = shared.getInt("fifthCondition", 0);


        //create button and assign it an action for certain situations
        Button changeSet = row.findViewById(R.id.setBtn);
        // Each bind attaches a new listener that replaces the old one, so a recycled row's button
        // acts for its current position.
        changeSet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                //conditional statement to set certain values if the user selects said value
                switch (position) {
                    case 0:
                        Log.d("NOTHING", "Case 1 called");
                        editor.putBoolean("Clicked", true);
                        editor.putString("TheNumber", "1");
                        editor.apply();
                        Toast.makeText(context, "Set 1 selected please press the save button", Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        if ( SecondCondition == 0 ) {
                            Toast.makeText ( context, "Set is Locked", Toast.LENGTH_SHORT ).show ();
                        } else {
                            editor.putBoolean("Clicked", true);
                            editor.putString("TheNumber", "2");
                            editor.apply();
                            Toast.makeText (context, "Set 2 selected please press the save button", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 2:
                        if ( ThirdCondition == 0 ) {
                            Toast.makeText ( context, "Set is Locked", Toast.LENGTH_SHORT ).show ( );
                        } else {
                            editor.putBoolean("Clicked", true);
                            editor.putString("TheNumber", "3");
                            editor.apply();
                            Toast.makeText (context, "Set 3 selected please press the save button", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 3:
                        // The flag is put before the branch and applied in both branches, so it is
                        // stored whether or not the set has been bought.
                        editor.putBoolean("4thClicked", true);
                        if ( FourthCondition == 0 ) {
                            Toast.makeText ( context, "Please click on the set image in order to purchase the set", Toast.LENGTH_LONG ).show ( );
                            editor.apply();
                        } else {
                            editor.putBoolean("Clicked", true);
                            editor.putString("TheNumber", "4");
                            editor.apply();
                            Toast.makeText (context, "Set 4 selected please press the save button", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 4:
                        editor.putBoolean("5thClicked", true);
                        if ( FifthCondition == 0 ) {
                            Toast.makeText ( context, "Please click on the set image in order to purchase the set", Toast.LENGTH_LONG ).show ();
                            editor.apply();
                        } else {
                            editor.putBoolean("Clicked", true);
                            editor.putString("TheNumber", "5");
                            editor.apply();
                            Toast.makeText (context, "Set 5 selected please press the save button", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }

            }
        });

        // The row's look comes only from the arrays; the unlock state reaches the row only through
        // the button text that ChangeMenu prepares in buttonTitles.
        holder.myImage.setImageResource(images[position]);
        holder.myText.setText(titleArray[position]);
        holder.myButton.setText(buttonTitles[position]);

        return row;
    }

    /**
     * Caches the row's three child views; myButton has the same id as the button the click
     * listener is attached to.
     */
    class MyViewHolder {
        ImageView myImage;
        TextView myText;
        Button myButton;
        MyViewHolder(View v) {
            myImage = v.findViewById(R.id.listItemImage);
            myText = v.findViewById(R.id.unlockInstructions);
            myButton = v.findViewById(R.id.setBtn);
        }
    }
}

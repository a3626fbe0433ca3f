/*
 * Home screen that shows the set in use, read from PrefManager in onCreate, and opens ChangeMenu
 * from its button.
 */
package com.selleza.blackbutler2048puzzle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //show the set in use
        TextView setInUse = findViewById(R.id.setInUse);
        setInUse.setText("Set " + new PrefManager(this).getNumberOfSet());

        //open the set menu
        Button changeSetBtn = findViewById(R.id.changeSetBtn);
        changeSetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This activity is not finished, so it stays beneath the menu; the menu's save
                // button comes back here with a CLEAR_TOP intent.
                startActivity(new Intent(MainActivity.this, ChangeMenu.class));
            }
        });
    }
}

/*
 * Sets the help layout and applies the app's regular and bold typefaces to the header, body text
 * and Done button, then waits for Done to close the screen.
 */
package com.meltania.carrygoapp;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Help screen opened from the drawer: how to hire a vehicle, with a button back to the app.
 */
public class HelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        // Both typefaces come from asset font files whose paths are stored in string resources;
        // the header and the button get the bold one.
        Typeface typeFace = Typeface.createFromAsset(getAssets(), getString(R.string.type_face));
        Typeface typeFaceBold = Typeface.createFromAsset(getAssets(), getString(R.string.type_face_bold));
        ((TextView) findViewById(R.id.tvHelpHeader)).setTypeface(typeFaceBold);
        ((TextView) findViewById(R.id.tvHelp)).setTypeface(typeFace);

        Button btnDone = (Button) findViewById(R.id.btnDone);
        btnDone.setTypeface(typeFaceBold);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing returns to whichever activity sits below this one on the back stack.
                finish();
            }
        });
    }
}

/*
 * Inflates activity_main and gives two buttons click listeners that each start one activity by an
 * explicit Intent: clapButton opens NoiseAlert and timeButton opens SoundSettings, with no state
 * kept between clicks.
 */
package bramevia.smart_flashlight_onclap.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import bramevia.smart_flashlight_onclap.NoiseAlert;
import bramevia.smart_flashlight_onclap.R;
import bramevia.smart_flashlight_onclap.SoundSettings;

/**
 * Main screen: opens the clap flashlight or the time-window settings.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Both ids must exist in activity_main; findViewById returns null for a missing id, and
        // the chained setOnClickListener call would then throw a NullPointerException.
        findViewById(R.id.clapButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, NoiseAlert.class));
            }
        });
        findViewById(R.id.timeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SoundSettings.class));
            }
        });
    }
}

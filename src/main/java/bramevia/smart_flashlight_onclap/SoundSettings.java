package bramevia.smart_flashlight_onclap;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Sets the from/to window in which MyService toggles the torch on claps. Times are saved in
 * "hh:mm aa" form, the form the services parse.
 */
public class SoundSettings extends AppCompatActivity {

    private static final String PREFS = "SETTINGS";
    /**
     * Raised when a time is saved; each service reloads the times in onStart and clears it.
     */
    public static boolean time;
    SharedPreferences settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sound_settings);
        settings = getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        setUpTimeButton((Button) findViewById(R.id.fromTime), "speech", "From Time");
        setUpTimeButton((Button) findViewById(R.id.toTime), "speech1", "To Time");
    }

    private void setUpTimeButton(final Button button, final String key, String unset) {
        button.setText(settings.getString(key, unset));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar now = Calendar.getInstance();
                new TimePickerDialog(SoundSettings.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        saveTime(button, key, hourOfDay, minute);
                    }
                }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), false).show();
            }
        });
    }

    private void saveTime(Button button, String key, int hourOfDay, int minute) {
        Calendar picked = Calendar.getInstance();
        picked.set(Calendar.HOUR_OF_DAY, hourOfDay);
        picked.set(Calendar.MINUTE, minute);
        String text = new SimpleDateFormat("hh:mm aa").format(picked.getTime());
        settings.edit().putString(key, text).commit();
        button.setText(text);
        time = true;
        // Servicemain takes the new window on, as at boot.
        startService(new Intent(this, Servicemain.class));
    }
}

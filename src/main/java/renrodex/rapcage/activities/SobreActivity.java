/*
 * Shows the about screen: onCreate only calls the superclass and inflates activity_sobre, with no
 * state or listeners.
 */
package renrodex.rapcage.activities;

import android.app.Activity;
import android.os.Bundle;

import renrodex.rapcage.R;

/**
 * About screen, opened from the lobby menu.
 */
public class SobreActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sobre);
    }
}

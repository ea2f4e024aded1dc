package renrodex.rapcage;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import renrodex.rapcage.activities.FacebookLoginActivity;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FacebookLoginActivityTest {

    @Before
    public void setUp() {
        Host.setUp();
    }

    @Test
    public void firstRunShowsTheTermsAndHidesTheSignInButtons() {
        FacebookLoginActivity activity = Robolectric.buildActivity(FacebookLoginActivity.class).setup().get();
        Host.idle();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.webView).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.checkBox).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnContinuar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.sign_in_button).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.login_button).getVisibility());
    }
}

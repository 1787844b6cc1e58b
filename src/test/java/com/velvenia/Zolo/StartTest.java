/*
 * Checks which screen the manifest's launcher activity ends on, depending on whether a session is
 * stored. Without a session it stays on the welcome screen, with the phone field and join button
 * shown. After signIn it finishes itself and starts MainActivity.
 */
package com.velvenia.Zolo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.velvenia.Zolo.activities.main.MainActivity;
import com.velvenia.Zolo.activities.main.welcome.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The app starts as Android starts it: the manifest's launcher activity. */
public class StartTest extends AppTest {

    /**
     * Resolves and builds the launcher the way the home screen would, so the test does not
     * hard-code which activity class that is.
     */
    @SuppressWarnings("unchecked")
    private Activity launch() throws Exception {
        Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    @Test
    public void launcherShowsTheWelcomeScreenWithoutSession() throws Exception {
        Activity activity = launch();
        assertTrue(activity instanceof WelcomeActivity);
        assertTrue(activity.findViewById(R.id.phoneNumber).isShown());
        assertTrue(activity.findViewById(R.id.btnJoin).isShown());
    }

    @Test
    public void launcherGoesOnToTheMainScreenWithStoredSession() throws Exception {
        // signIn comes from AppTest; it stores a session for this number and name before launch,
        // which is what makes the launcher forward.
        signIn("+15550001", "alice");
        Activity activity = launch();
        assertTrue(activity.isFinishing());
        // Robolectric does not start the next activity; the intent is only recorded on the shadow,
        // so the check reads its component class.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}

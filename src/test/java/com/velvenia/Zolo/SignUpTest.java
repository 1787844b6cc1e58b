/*
 * Robolectric tests walk through sign-up: the launcher starts WelcomeActivity, a phone number is
 * joined against the test `server`, and the code arrives as an SMS_RECEIVED broadcast of PDUs.
 * Robolectric only records service starts, so after each SMS `runStartedServices` runs the
 * recorded starts itself. Tests then check the saved preferences, toasts, snackbars, the next
 * started activity and the server's users. Country picking, network failures, wrong codes, account
 * deletion and the final name step are covered as well. The static helpers are package-visible so
 * other tests can reuse them.
 */
package com.velvenia.Zolo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velvenia.Zolo.activities.main.MainActivity;
import com.velvenia.Zolo.activities.main.PreMainActivity;
import com.velvenia.Zolo.activities.main.welcome.CompleteRegistrationActivity;
import com.velvenia.Zolo.activities.main.welcome.CountryActivity;
import com.velvenia.Zolo.activities.main.welcome.WelcomeActivity;
import com.velvenia.Zolo.api.apiServices.AuthService;
import com.velvenia.Zolo.app.EndPoints;
import com.velvenia.Zolo.helpers.PreferenceManager;
import com.velvenia.Zolo.services.MainService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

/** Issue 4: sign-up from the launcher, the country picker, the SMS code as Android delivers it, complete registration. */
public class SignUpTest extends AppTest {

    /** Starts the services the app asked for, as Android would (IntentServices handle the intent on their own thread). */
    @SuppressWarnings("unchecked")
    static List<Service> runStartedServices() throws Exception {
        // Drains Robolectric's queue of started services. Each one is created from the class named
        // in its intent's component and given one start command (flags 0, start id 1), and the
        // built services are returned.
        List<Service> started = new ArrayList<>();
        Intent intent;
        while ((intent = app().getNextStartedService()) != null)
            started.add(Robolectric.buildService((Class<? extends Service>) Class.forName(intent.getComponent().getClassName()), intent).create().startCommand(0, 1).get());
        return started;
    }

    static ShadowApplication app() {
        return shadowOf((Application) context());
    }

    /** The stand-in server's user with this phone number. */
    static StandInServer.User user(String phone) {
        // Only ids 1 to 99 are scanned; null is returned when no user there has that phone.
        for (int id = 1; id < 100; id++)
            if (server.user(id) != null && phone.equals(server.user(id).phone))
                return server.user(id);
        return null;
    }

    /** A received SMS as the phone's radio gives it: 3GPP SMS-DELIVER PDUs (UCS-2 text), a part each, sent as SMS_RECEIVED. */
    static void receiveSms(String... parts) throws Exception {
        // Builds one PDU per part, each with the same fixed header followed by its own body.
        byte[][] pdus = new byte[parts.length][];
        for (int i = 0; i < parts.length; i++) {
            ByteArrayOutputStream pdu = new ByteArrayOutputStream();
            pdu.write(new byte[]{0, 0x04, 11, (byte) 0x91, 0x51, 0x55, 0x55, 0x00, 0x00, (byte) 0xF0, 0, 0x08, 0x52, 0x10, 0x10, 0x21, 0x43, 0x65, 0});
            // UCS-2 text is written as UTF-16BE, two bytes per character; for example "Code:
            // 000000" (12 characters) gives 24 bytes.
            byte[] body = parts[i].getBytes(StandardCharsets.UTF_16BE);
            // The single length byte is the body's byte count, and `write(int)` keeps only its low
            // 8 bits, so a part must stay under 128 characters.
            pdu.write(body.length);
            pdu.write(body);
            pdus[i] = pdu.toByteArray();
        }
        app().grantPermissions(Manifest.permission.BROADCAST_SMS);
        // The "pdus" and "format" extras are the ones the platform puts on SMS_RECEIVED.
        context().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", pdus).putExtra("format", "3gpp"));
        // Idling lets the receiver handle the broadcast; any service it started is then run.
        idle();
        runStartedServices();
    }

    private static WelcomeActivity launch() {
        // The package's launcher intent gives WelcomeActivity the same intent as a start from the
        // home screen.
        Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        return Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
    }

    private static WelcomeActivity join(String phone) {
        WelcomeActivity welcome = launch();
        ((EditText) welcome.findViewById(R.id.phoneNumber)).setText(phone);
        welcome.findViewById(R.id.btnJoin).performClick();
        // A pending token in preferences shows that the server has answered the join.
        waitFor(() -> PreferenceManager.getPendingToken(welcome) != null);
        return welcome;
    }

    /**
     * Each call consumes one recorded activity start and returns its class name, or null when none
     * is left.
     */
    private static String nextStarted() {
        Intent next = app().getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static String snackbar(Activity activity) {
        // Idling first lets a just-shown snackbar be added to the view tree; null is returned when
        // none is there.
        idle();
        TextView text = activity.findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void welcomeJoinsWithPhoneAndCountryAndResends() {
        WelcomeActivity welcome = join("+15550100");
        assertEquals("A verification code was sent to +15550100", ShadowToast.getTextOfLatestToast());
        // The pending token saved on the device must be the one the server issued for this number.
        assertEquals(user("+15550100").pendingToken, PreferenceManager.getPendingToken(welcome));
        assertEquals("+15550100", PreferenceManager.getPhone(welcome));
        String first = server.smsCodeFor("+15550100");
        welcome.findViewById(R.id.btnResend).performClick();
        // A resend makes the server issue a new code, so the wait ends when the code differs from
        // the first one.
        waitFor(() -> !first.equals(server.smsCodeFor("+15550100")));
        assertTrue(server.requests().contains("POST auth/resend"));
    }

    @Test
    public void welcomeShowsServerAndNetworkErrors() {
        WelcomeActivity welcome = launch();
        ((EditText) welcome.findViewById(R.id.phoneNumber)).setText("+15550999");
        String url = EndPoints.BASE_URL;
        // BASE_URL is static and shared, so it is restored in `finally` even if the wait fails;
        // otherwise later tests would lose the server.
        EndPoints.BASE_URL = "http://127.0.0.1:1/myapp/"; // no server there
        try {
            welcome.findViewById(R.id.btnJoin).performClick();
            waitFor(() -> welcome.getString(R.string.please_check_internet_connection).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            EndPoints.BASE_URL = url;
        }
        // A failed join stores no pending token.
        assertNull(PreferenceManager.getPendingToken(welcome));
        WelcomeActivity again = launch();
        ((EditText) again.findViewById(R.id.phoneNumber)).setText("+15550999");
        // Resend for a number the server has no account for must show the server's error as a
        // toast.
        again.findViewById(R.id.btnResend).performClick();
        waitFor(() -> "No account for this number".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void countryPickerFiltersHighlightsScrollsAndReturnsTheChoice() {
        WelcomeActivity welcome = launch();
        welcome.findViewById(R.id.countryName).performClick();
        Intent pick = shadowOf(welcome).getNextStartedActivityForResult().intent;
        CountryActivity picker = Robolectric.buildActivity(CountryActivity.class, pick).setup().get();
        RecyclerView list = picker.findViewById(R.id.countriesList);
        int all = list.getAdapter().getItemCount();
        ViewGroup scroller = picker.findViewById(R.id.fastScroller);
        // A touch-down one pixel above the bottom of the fast scroller jumps to the end of the
        // list, where the bubble should show "Z".
        scroller.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, scroller.getHeight() - 1, 0));
        boolean bubbleZ = false;
        for (int i = 0; i < scroller.getChildCount(); i++)
            bubbleZ |= scroller.getChildAt(i) instanceof TextView && ((TextView) scroller.getChildAt(i)).getText().toString().equals("Z")
                    && scroller.getChildAt(i).getVisibility() == View.VISIBLE;
        assertTrue("bubble shows the letter of the last country", bubbleZ);

        ((EditText) picker.findViewById(R.id.searchInput)).setText("germ");
        idle();
        assertTrue(list.getAdapter().getItemCount() < all);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View row = list.getChildAt(0);
        TextView name = row.findViewById(R.id.countryName);
        assertEquals("Germany", name.getText().toString());
        Spanned spanned = (Spanned) name.getText();
        // The first style span on the name is expected to cover characters 0 to 4, the four
        // letters matching the search "germ".
        StyleSpan bold = spanned.getSpans(0, spanned.length(), StyleSpan.class)[0];
        assertEquals(0, spanned.getSpanStart(bold));
        assertEquals(4, spanned.getSpanEnd(bold));

        row.performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The picker's result is handed to the welcome screen by hand; the test checks that it
        // fills in the country name.
        shadowOf(welcome).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("Germany", ((TextView) welcome.findViewById(R.id.countryName)).getText().toString());
        ((EditText) welcome.findViewById(R.id.phoneNumber)).setText("+4915550101");
        welcome.findViewById(R.id.btnJoin).performClick();
        waitFor(() -> server.smsCodeFor("+4915550101") != null);
        // The server records the chosen country's code with the new user.
        assertEquals("DE", user("+4915550101").country);
    }

    @Test
    public void smsCodeVerifiesANewUserClosesWelcomeAndOpensCompleteRegistration() throws Exception {
        WelcomeActivity welcome = join("+15550102");
        receiveSms("Hi: ok", server.smsFor("+15550102")); // a first part with too little after its colon
        waitFor(welcome::isFinishing);
        int id = user("+15550102").id;
        assertEquals(id, PreferenceManager.getUserId(welcome));
        assertEquals(server.tokenOf(id), PreferenceManager.getToken(welcome));
        assertEquals(CompleteRegistrationActivity.class.getName(), nextStarted());
        // Launching again finishes the welcome screen at once and opens the name step again.
        assertTrue(launch().isFinishing()); // the user left before giving a name: the next start asks for it again
        assertEquals(CompleteRegistrationActivity.class.getName(), nextStarted());
    }

    @Test
    public void smsCodeOfARegisteredUserOpensPreMain() throws Exception {
        int id = server.addUser("+15550103", "bob");
        WelcomeActivity welcome = join("+15550103");
        receiveSms(server.smsFor("+15550103"));
        waitFor(welcome::isFinishing);
        assertEquals(id, PreferenceManager.getUserId(welcome));
        // A number the server already has a user for goes to PreMainActivity instead of the name
        // step.
        assertEquals(PreMainActivity.class.getName(), nextStarted());
    }

    @Test
    public void wrongOrMissingSmsCodeLeavesTheUserOnWelcomeWithAMessage() throws Exception {
        WelcomeActivity welcome = join("+15550104");
        receiveSms("Hello, no code here");
        // An SMS without a code starts no service.
        assertNull(app().peekNextStartedService());
        String code = server.smsCodeFor("+15550104");
        // The first digit is changed so the code is always wrong: '9' becomes '1', anything else
        // becomes '9'; for example "123456" is sent as "923456".
        receiveSms("Your verification code: " + (code.charAt(0) == '9' ? '1' : '9') + code.substring(1));
        waitFor(() -> "Wrong code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(welcome.isFinishing());
        // A wrong code saves no token and opens no screen.
        assertNull(PreferenceManager.getToken(welcome));
        assertNull(nextStarted());
        String url = EndPoints.BASE_URL;
        EndPoints.BASE_URL = "http://127.0.0.1:1/myapp/"; // the server can't be reached
        try {
            // The right code with an unreachable server must give the connection toast.
            receiveSms(server.smsFor("+15550104"));
            waitFor(() -> welcome.getString(R.string.please_check_internet_connection).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            EndPoints.BASE_URL = url;
        }
    }

    @Test
    public void smsCodeOfASignedInUserConfirmsAccountDeletion() throws Exception {
        int id = signIn("+15550105", "dan");
        boolean[] closed = {false};
        // The deletion screen is told to close through a local broadcast named after the package
        // plus "closeDeleteAccountActivity"; the flag records that it was sent.
        LocalBroadcastManager.getInstance(context()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                closed[0] = true;
            }
        }, new IntentFilter(context().getPackageName() + "closeDeleteAccountActivity"));
        // A code is requested for the signed-in user's number, and the answer is ignored.
        new AuthService(context(), null).resend("+15550105").subscribe(r -> { });
        waitFor(() -> server.smsCodeFor("+15550105") != null);
        receiveSms("Code: 000000");
        waitFor(() -> "Wrong code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(closed[0]);
        receiveSms(server.smsFor("+15550105"));
        // The right code closes the deletion flow and removes the user from the server.
        waitFor(() -> closed[0]);
        assertNull(server.user(id));
    }

    @Test
    public void completeRegistrationWithoutNameShowsFieldRequired() {
        // Signing in without a name leaves the name field empty, so completing must show "field
        // required" and keep the screen open.
        signIn("+15550107", null);
        CompleteRegistrationActivity screen = Robolectric.buildActivity(CompleteRegistrationActivity.class).setup().get();
        screen.findViewById(R.id.btnComplete).performClick();
        waitFor(() -> screen.getString(R.string.field_required).equals(snackbar(screen)));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void completeRegistrationStoresTheNameStartsTheServiceAndOpensMain() {
        int id = signIn("+15550106", null);
        CompleteRegistrationActivity screen = Robolectric.buildActivity(CompleteRegistrationActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.username)).setText("erin");
        screen.findViewById(R.id.btnComplete).performClick();
        waitFor(screen::isFinishing);
        // Completing stores the name on the server, shows the update snackbar, starts MainService
        // and then opens MainActivity.
        assertEquals("erin", server.user(id).username);
        assertEquals("Your name is updated", snackbar(screen));
        assertEquals(MainService.class.getName(), app().getNextStartedService().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), nextStarted());
    }
}

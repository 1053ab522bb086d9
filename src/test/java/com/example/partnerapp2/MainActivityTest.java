/*
 * Tests the sign-in screen against registered partners. signIn types into both fields and clicks
 * the button, and prefs opens the same store MainActivity writes to. Separate tests cover a good
 * sign-in that reaches Dashboard, the rejected paths that store nothing, and the register link.
 * Checks on a network reply poll with await, while the empty-field toast is checked at once.
 */
package com.example.partnerapp2;

import static com.example.partnerapp2.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Sign in; this is also the app's start here: MainActivity against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The click returns before any reply, so callers that expect a network result must await it
     * afterwards.
     */
    private static void signIn(MainActivity activity, String username, String password) {
        ((EditText) activity.findViewById(R.id.editTextUsername)).setText(username);
        ((EditText) activity.findViewById(R.id.etPassword)).setText(password);
        activity.findViewById(R.id.btnLogin).performClick();
    }

    private static SharedPreferences prefs(MainActivity activity) {
        // The file name and mode match MainActivity's, so both see the same values.
        return activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    }

    @Test
    public void partnerSignsInAndReachesTheDashboard() throws Exception {
        Map<String, String> partner = StandIn.registerPartner("Ana", "ana.signin", "secret1");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        signIn(activity, "ana.signin", "secret1");
        // partnerID is written only on a successful sign-in, so its presence marks that the reply
        // was handled.
        await(() -> prefs(activity).contains("partnerID"));

        // The stored ID must equal the one registration returned.
        assertEquals(Integer.parseInt(partner.get("PartnerID")), prefs(activity).getInt("partnerID", -1));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Dashboard.class.getName(), started.getComponent().getClassName());
        // Robolectric records the started intent but does not launch it, so the test builds
        // Dashboard from it.
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class, started).setup().get();
        TextView firstName = dashboard.findViewById(R.id.textViewDashFirstName);
        await(() -> firstName.getText().length() > 0);
        assertEquals("Ana", firstName.getText().toString());
    }

    @Test
    public void wrongPasswordOrEmptyFieldGivesAMessageAndStoresNothing() throws Exception {
        StandIn.registerPartner("Ben", "ben.signin", "right");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        signIn(activity, "ben.signin", "");
        // The empty-field check runs inside the click handler, so the toast exists as soon as
        // performClick returns.
        assertEquals("Please enter your username and password", ShadowToast.getTextOfLatestToast());

        signIn(activity, "ben.signin", "wrong");
        // This message comes from the callback, so it has to be awaited.
        await(() -> "Wrong username or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(prefs(activity).contains("partnerID"));
        // No activity was started at all, since the previous case returned before sending
        // anything.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void registerLinkOpensRegistration() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opening registration needs no network, so no waiting is needed.
        activity.findViewById(R.id.registerLink).performClick();
        assertEquals(RegisterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}

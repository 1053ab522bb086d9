/*
 * Robolectric tests that run Dashboard against the PartnerServer behind StandIn. Each test
 * registers a partner and records commissions and payments through StandIn.api(). It signs in by
 * writing partnerID straight into "MyPrefs", builds the activity, and polls with await until the
 * asynchronous reply has changed the views. One test checks the formatted figures and tab titles.
 * The other creates and destroys each picture-loading screen before its reply, then lets the
 * pending replies run with StandIn.settle.
 */
package com.example.partnerapp2;

import static com.example.partnerapp2.StandIn.await;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

import partnerserver.PartnerServer;

/** The dashboard's figures come from the stand-in, and its three lists are tabs. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * commit writes synchronously, so the ID is stored before the caller builds any activity. The
     * other test classes sign in through this method too.
     */
    static void signedIn(int partnerID) {
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
                .edit().putInt("partnerID", partnerID).commit();
    }

    private static String text(Dashboard dashboard, int id) {
        // This is used both in assertions and as await's polling condition.
        return ((TextView) dashboard.findViewById(id)).getText().toString();
    }

    @Test
    public void showsThePartnersNamesTotalsAndThreeTabs() throws Exception {
        Map<String, String> partner = StandIn.registerPartner("Carla", "carla.dash", "pw");
        int partnerID = Integer.parseInt(partner.get("PartnerID"));
        // This records 1500.0 for agent 2. The next line takes the newest entry in the server's
        // commissions list as that commission.
        StandIn.api().getPayment(1500.0, 2, partnerID).execute();
        PartnerServer.Commission commission = StandIn.server().commissions.get(StandIn.server().commissions.size() - 1);
        // Paying 500 of the 1500 leaves 1000, which the assertions below expect as "1,000.00",
        // "500.00" and "1,500.00".
        StandIn.api().insertPayment(500.0, "GCash", commission.id, partnerID).execute();
        signedIn(partnerID);

        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        // The first name is set only in Dashboard's onResponse, so a non-empty value means every
        // field has been filled.
        await(() -> text(dashboard, R.id.textViewDashFirstName).length() > 0);

        assertEquals("Carla", text(dashboard, R.id.textViewDashFirstName));
        assertEquals("Reyes", text(dashboard, R.id.textViewDashLastName));
        assertEquals("1,000.00", text(dashboard, R.id.textViewBalance));
        assertEquals("500.00", text(dashboard, R.id.textViewDashPaidCommission));
        assertEquals("1,500.00", text(dashboard, R.id.textViewDashTotalCommission));
        TabLayout tabs = dashboard.findViewById(R.id.tabLayout);
        // Three tabs, titled from TAB_TITLES in page order.
        assertEquals(3, tabs.getTabCount());
        assertEquals("Paid", tabs.getTabAt(0).getText().toString());
        assertEquals("Not Paid", tabs.getTabAt(1).getText().toString());
        assertEquals("Incomplete", tabs.getTabAt(2).getText().toString());
    }

    /** Each screen that loads a picture with its reply, closed before the reply comes. */
    @Test
    public void screensClosedBeforeTheirReplyComesLoadNoPicture() throws Exception {
        int partnerID = Integer.parseInt(StandIn.registerPartner("Mae", "mae.gone", "pw").get("PartnerID"));
        // The newest payment is read from the server's list on the next line to give
        // TransactionDetails its ID.
        PartnerServer.Commission commission = PayBalanceTest.commissionWithPayment(partnerID, 300.0, 100.0);
        List<PartnerServer.Payment> payments = StandIn.server().payments;
        signedIn(partnerID);

        // TransactionDetails and BalancePaymentTransaction get their IDs as String extras, while
        // ScanResult and SummaryActivity get ints.
        List<ActivityController<?>> screens = List.of(Robolectric.buildActivity(Dashboard.class),
                Robolectric.buildActivity(TransactionDetails.class, new Intent()
                        .putExtra("SELECTED_PAYMENTID", String.valueOf(payments.get(payments.size() - 1).id))),
                Robolectric.buildActivity(BalancePaymentTransaction.class, new Intent()
                        .putExtra("SELECTED_COMMISSIONID", String.valueOf(commission.id))),
                Robolectric.buildActivity(ScanResult.class, new Intent().putExtra("number", 2)),
                Robolectric.buildActivity(SummaryActivity.class, new Intent().putExtra("agentid", 2)));
        for (ActivityController<?> screen : screens) {
            // create() sends each screen's request, and destroy() follows at once, so
            // isDestroyed() is already true when the reply is handled.
            screen.create().destroy();
        }
        // The test has no assertion: it passes as long as handling the late replies throws
        // nothing.
        StandIn.settle();
    }
}

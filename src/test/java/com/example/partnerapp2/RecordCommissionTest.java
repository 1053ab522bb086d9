/*
 * Tests the commission flow, which runs from the Dashboard's QR button through ScanResult and
 * SummaryActivity back to the Dashboard. scan answers the scanner request with a made-up result
 * and returns what the Dashboard starts next. scanResultForAgent chains sign-in, the Dashboard, a
 * scan and the ScanResult screen. The first test checks the summary's amounts and date, the stored
 * commission and the Dashboard total. The others check the toasts for bad amounts, an unknown
 * agent and a refused confirmation, and that a cancelled or non-numeric scan starts nothing.
 */
package com.example.partnerapp2;

import static com.example.partnerapp2.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import partnerserver.PartnerServer;

/** Scanning an agent's QR code on the Dashboard, entering an amount and confirming. */
@RunWith(RobolectricTestRunner.class)
public class RecordCommissionTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Presses btn_qr and feeds the scanner's answer back; returns what the Dashboard then starts. */
    private static Intent scan(Dashboard dashboard, int resultCode, String contents) {
        dashboard.findViewById(R.id.btn_qr).performClick();
        // The scanner is taken from the for-result list, which receiveResult needs to deliver the
        // answer.
        Intent request = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        // The scanner intent also sits in the plain started list. Dropping it makes the read at
        // the end return only what the result leads to, or null.
        StandIn.dropStartedActivities(dashboard);
        // The scanned text travels in the SCAN_RESULT extra. For a cancelled scan it is null.
        shadowOf(dashboard).receiveResult(request, resultCode, new Intent().putExtra("SCAN_RESULT", contents));
        return shadowOf(dashboard).getNextStartedActivity();
    }

    private static ScanResult scanResultForAgent(int partnerID, String agentID) throws Exception {
        DashboardTest.signedIn(partnerID);
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        Intent opened = scan(dashboard, Activity.RESULT_OK, agentID);
        assertEquals(ScanResult.class.getName(), opened.getComponent().getClassName());
        ScanResult scanResult = Robolectric.buildActivity(ScanResult.class, opened).setup().get();
        // ScanResult loads the agent over the network, so the test waits for the name before
        // reading any field.
        await(() -> text(scanResult, R.id.tvAgentName).length() > 0);
        return scanResult;
    }

    @Test
    public void scannedAgentGetsTheCommissionOfTheAmount() throws Exception {
        PartnerServer server = StandIn.server();
        int partnerID = Integer.parseInt(StandIn.registerPartner("Eva", "eva.scan", "pw").get("PartnerID"));
        ScanResult scanResult = scanResultForAgent(partnerID, "2");
        assertEquals("Maria Santos", text(scanResult, R.id.tvAgentName));
        assertEquals("Agent: 2", text(scanResult, R.id.tvAgentIDResult));

        ((EditText) scanResult.findViewById(R.id.etPaymentAmountResult)).setText("1000");
        scanResult.findViewById(R.id.btnAddCommission).performClick();
        Intent summaryIntent = shadowOf(scanResult).getNextStartedActivity();
        SummaryActivity summary = Robolectric.buildActivity(SummaryActivity.class, summaryIntent).setup().get();
        // The amount is 1,000 and the expected commission is 50.00, that is 5 percent of it.
        assertEquals("1,000.00", text(summary, R.id.etTotalPaymentSummary));
        assertEquals("50.00", text(summary, R.id.etTotalCommissionSummary));
        // The expected date is today in yyyy-MM-dd, formatted with the default locale, as the
        // screen is expected to show it.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()),
                text(summary, R.id.etCommissionDate));

        // The size taken before confirming marks the position of the commission that the confirm
        // should add.
        int before = server.commissions.size();
        summary.findViewById(R.id.btnConfirmCommission).performClick();
        await(() -> shadowOf(summary).peekNextStartedActivity() != null);
        Intent dashboardIntent = shadowOf(summary).getNextStartedActivity();
        assertEquals(Dashboard.class.getName(), dashboardIntent.getComponent().getClassName());
        await(() -> server.commissions.size() > before);
        PartnerServer.Commission commission = server.commissions.get(before);
        // The stored amount is the 50 commission, not the 1,000 that was typed.
        assertEquals(50.0, commission.amount, 0);
        assertEquals(2, commission.agentID);
        assertEquals(partnerID, commission.partnerID);
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class, dashboardIntent).setup().get();
        // The Dashboard rebuilt from the returned intent loads its totals, so the test waits for
        // 50.00 rather than reading at once.
        await(() -> text(dashboard, R.id.textViewDashTotalCommission).equals("50.00"));
    }

    @Test
    public void emptyZeroOrNoNumberAmountOrUnknownAgentStaysOnScanResult() throws Exception {
        int partnerID = Integer.parseInt(StandIn.registerPartner("Finn", "finn.scan", "pw").get("PartnerID"));
        ScanResult scanResult = scanResultForAgent(partnerID, "1");

        // The amount field is still empty for this first press.
        scanResult.findViewById(R.id.btnAddCommission).performClick();
        assertEquals("Please enter a payment amount", ShadowToast.getTextOfLatestToast());
        for (String amount : new String[] {"0", "."}) {
            ((EditText) scanResult.findViewById(R.id.etPaymentAmountResult)).setText(amount);
            scanResult.findViewById(R.id.btnAddCommission).performClick();
            assertEquals("Payment amount cannot be zero", ShadowToast.getTextOfLatestToast());
        }
        // None of the three refused presses may start SummaryActivity.
        assertNull(shadowOf(scanResult).getNextStartedActivity());

        ShadowToast.reset();
        // ScanResult is built directly with 99 as an int extra under "number". The server holds no
        // agent with that ID, so loading shows a toast.
        ScanResult unknown = Robolectric.buildActivity(ScanResult.class, new Intent().putExtra("number", 99)).setup().get();
        // The load failure's toast is awaited before typing, so that the add press below is judged
        // after the lookup has failed.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        ((EditText) unknown.findViewById(R.id.etPaymentAmountResult)).setText("100");
        unknown.findViewById(R.id.btnAddCommission).performClick();
        assertEquals("Agent not found", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(unknown).getNextStartedActivity());
    }

    @Test
    public void refusedCommissionStaysOnTheSummary() throws Exception {
        StandIn.server();
        // The summary gets the amount as a double and agent 99, for whom the server refuses a
        // commission with Not Found.
        Intent intent = new Intent().putExtra("paymentAmountValue", 100.0).putExtra("agentid", 99);
        SummaryActivity summary = Robolectric.buildActivity(SummaryActivity.class, intent).setup().get();
        // Opening already shows a toast. It is cleared so that the wait at the confirm sees only
        // that reply.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        ShadowToast.reset();

        summary.findViewById(R.id.btnConfirmCommission).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Error: Not Found", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(summary).getNextStartedActivity());
        // The confirm button must be enabled again after the refusal.
        assertTrue(summary.findViewById(R.id.btnConfirmCommission).isEnabled());
    }

    @Test
    public void cancelledScanOrTextThatIsNoNumberOpensNothing() throws Exception {
        // No partner is signed in here. Both scans are expected to start nothing, whether the scan
        // is cancelled or its text is no number.
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        assertNull(scan(dashboard, Activity.RESULT_CANCELED, null));
        assertNull(scan(dashboard, Activity.RESULT_OK, "https://not-an-agent.example"));
    }
}

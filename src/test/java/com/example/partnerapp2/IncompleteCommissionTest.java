/*
 * Drives PaymentTransaction through both of its outcomes against the PartnerServer behind StandIn.
 * One test reaches it the way a user does, from the Incomplete tab's first row, cancels the
 * commission, and checks that Dashboard is opened and the server's records change. The other
 * builds it straight from an intent, pays 40 of 100, and checks which list the commission then
 * appears in. Both wait with await for the asynchronous calls, then check the outcome by querying
 * StandIn.api() directly.
 */
package com.example.partnerapp2;

import static com.example.partnerapp2.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import partnerserver.PartnerServer;

/** An incomplete commission is paid or cancelled from PaymentTransaction. */
@RunWith(RobolectricTestRunner.class)
public class IncompleteCommissionTest {

    @Test
    public void cancelledCommissionLeavesTheListAndTheTotals() throws Exception {
        int partnerID = Integer.parseInt(StandIn.registerPartner("Ivy", "ivy.cancel", "pw").get("PartnerID"));
        // With nothing paid, this 75.00 commission is expected to appear in the Incomplete list.
        PartnerServer.Commission commission = PayBalanceTest.commissionWithPayment(partnerID, 75.0, 0);
        DashboardTest.signedIn(partnerID);
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();

        // Page 2 is the Incomplete tab in TAB_TITLES order.
        RecyclerView.ViewHolder row = PayBalanceTest.firstRow(dashboard, 2, R.id.incompleteTransactionRecyclerView);
        assertEquals("75.00", ((TextView) row.itemView.findViewById(R.id.tvUnpaidBalance)).getText().toString());
        assertEquals("Ref. No.: " + commission.transactionNumber,
                ((TextView) row.itemView.findViewById(R.id.txtUnpaidReferenceNumber)).getText().toString());
        row.itemView.performClick();
        // getNextStartedActivity consumes the intent the row click recorded. Building the form
        // from it carries over the row's extras.
        Intent opened = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(PaymentTransaction.class.getName(), opened.getComponent().getClassName());
        PaymentTransaction form = Robolectric.buildActivity(PaymentTransaction.class, opened).setup().get();
        // The balance field is filled by the parent's load, so this waits until the form shows the
        // commission.
        await(() -> PayBalanceTest.text(form, R.id.etTotalBalancePaymentTrans).equals("75.00"));

        form.findViewById(R.id.btnCancelTrans).performClick();
        // peekNextStartedActivity does not consume the intent, so the next line can still take it.
        await(() -> shadowOf(form).peekNextStartedActivity() != null);
        assertEquals(Dashboard.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        // This reads the server's own record rather than asking through the API.
        assertTrue(commission.cancelled);
        assertTrue(StandIn.api().getIncompleteTransactions(partnerID).execute().body().isEmpty());
        // After cancelling, the commission counts toward no total, so the total drops from 75 to
        // 0.
        assertEquals(0.0, StandIn.api().getDashboardInfo(partnerID).execute().body().get(0).getTotalCommission(), 0);
    }

    @Test
    public void payingPartOfOneMovesItToNotPaid() throws Exception {
        PartnerServer server = StandIn.server();
        int partnerID = Integer.parseInt(StandIn.registerPartner("Jon", "jon.part", "pw").get("PartnerID"));
        PartnerServer.Commission commission = PayBalanceTest.commissionWithPayment(partnerID, 100.0, 0);
        DashboardTest.signedIn(partnerID);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentTransaction.class)
                .putExtra("SELECTED_COMMISSIONID", String.valueOf(commission.id));
        // Built from a hand-made intent, the screen skips the Dashboard tab entirely.
        PaymentTransaction form = Robolectric.buildActivity(PaymentTransaction.class, intent).setup().get();
        await(() -> PayBalanceTest.text(form, R.id.etTotalBalancePaymentTrans).equals("100.00"));

        PayBalanceTest.fillPayment(form, 0, "40");
        // The payment count before the click lets the wait below tell when the new payment has
        // been stored.
        int before = server.payments.size();
        form.findViewById(R.id.btnPayTrans).performClick();
        await(() -> server.payments.size() > before);

        assertTrue(StandIn.api().getIncompleteTransactions(partnerID).execute().body().isEmpty());
        // Paying 40 of 100 leaves 60, and the commission moves from the Incomplete list to the Not
        // Paid list.
        assertEquals(60.0, StandIn.api().getUnpaidTransactions(partnerID).execute().body().get(0).getBalance(), 0);
    }
}

/*
 * Drives the pay-balance flow under Robolectric against the server that StandIn starts. A
 * commission with a first payment is set up through the app's own ApiService, so that a balance is
 * left on it. The Dashboard's unpaid tab then shows that balance, and its row opens
 * BalancePaymentTransaction. fillPayment picks a sending option, answers the proof dialog with a
 * gallery image and types an amount before the pay button is pressed. Both tests share the
 * server's lists with every other test, so they note list sizes before acting and read the new
 * records from those positions.
 */
package com.example.partnerapp2;

import static com.example.partnerapp2.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import partnerserver.PartnerServer;

/** Paying part of a balance from the Not paid tab, with a proof-of-payment image. */
@RunWith(RobolectricTestRunner.class)
public class PayBalanceTest {

    /** Records a commission for agent 2 and a first payment on it; returns the commission. */
    static PartnerServer.Commission commissionWithPayment(int partnerID, double amount, double paid) throws Exception {
        // The same server is returned on each call until StandIn.stop(), so its lists also hold
        // earlier tests' partners, commissions and payments.
        PartnerServer server = StandIn.server();
        StandIn.api().getPayment(amount, 2, partnerID).execute();
        // The new commission is taken as the last element of the list. This holds only while no
        // other request records a commission between the call above and this read.
        PartnerServer.Commission commission = server.commissions.get(server.commissions.size() - 1);
        // With paid at 0 no payment is made, so the commission is left with no payment at all.
        if (paid > 0) {
            StandIn.api().insertPayment(paid, "Cash", commission.id, partnerID).execute();
        }
        return commission;
    }

    /** Selects a tab of a new Dashboard and returns the first row of its list, once shown. */
    static RecyclerView.ViewHolder firstRow(Dashboard dashboard, int tab, int list) throws Exception {
        ((TabLayout) dashboard.findViewById(R.id.tabLayout)).getTabAt(tab).select();
        // The fragment behind the tab is not there at once, so the wait covers both findViewById
        // finding the list and the list getting its adapter. StandIn.await idles the main looper
        // between checks.
        await(() -> dashboard.findViewById(list) != null
                && ((RecyclerView) dashboard.findViewById(list)).getAdapter() != null);
        // The fragments reveal their list 3 s after it arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The list is looked up again after the 3 s idle so that the view that is used is the one
        // on screen now.
        RecyclerView recyclerView = dashboard.findViewById(list);
        // Rows get view holders only after a layout pass on the main looper, so position 0 can
        // stay null for a while after the adapter is set.
        await(() -> recyclerView.findViewHolderForAdapterPosition(0) != null);
        return recyclerView.findViewHolderForAdapterPosition(0);
    }

    /** Chooses a sending option, a gallery image as proof, and an amount on the pay form. */
    static void fillPayment(BalancePaymentTransaction form, int option, String amount) throws Exception {
        // The dropdown popup is never opened. Instead its listener is called directly with a
        // ListView that shares the field's adapter, so that position option resolves to the same
        // item that a tap would.
        AutoCompleteTextView options = form.findViewById(R.id.dpSendingOptions);
        ListView popupList = new ListView(form);
        popupList.setAdapter(options.getAdapter());
        options.getOnItemClickListener().onItemClick(popupList, null, option, option);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        form.findViewById(R.id.btnProofOfPayment).performClick();
        // Item 1 of the dialog is the choice that is answered below with a content URI, as with
        // the gallery slot in RegisterActivityTest.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The request intent must come from the started-for-result list so that receiveResult can
        // route the reply to the form's onActivityResult.
        Intent request = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(request, Activity.RESULT_OK,
                new Intent().setData(StandIn.galleryImage(form, "certificate.png")));
        // The picker's intent also sits in the started list. Clearing it lets the tests read the
        // pay button's navigation as the next started activity.
        StandIn.dropStartedActivities(form);
        ((EditText) form.findViewById(R.id.etPaymentAmountTrans)).setText(amount);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void paysPartOfABalanceOfAThousandWithAReceipt() throws Exception {
        PartnerServer server = StandIn.server();
        int partnerID = Integer.parseInt(StandIn.registerPartner("Gil", "gil.pay", "pw").get("PartnerID"));
        // A 1500 commission minus 500 already paid leaves the 1,000 that the row and the form are
        // expected to show, formatted with grouping and two decimals.
        PartnerServer.Commission commission = commissionWithPayment(partnerID, 1500.0, 500.0);
        DashboardTest.signedIn(partnerID);
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();

        RecyclerView.ViewHolder row = firstRow(dashboard, 1, R.id.unpaidTransactionRecyclerView);
        assertEquals("1,000.00", ((TextView) row.itemView.findViewById(R.id.tvUnpaidBalance)).getText().toString());
        row.itemView.performClick();
        // Robolectric only records the intent, so the form is built by hand from it, extras
        // included.
        Intent opened = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(BalancePaymentTransaction.class.getName(), opened.getComponent().getClassName());
        BalancePaymentTransaction form = Robolectric.buildActivity(BalancePaymentTransaction.class, opened).setup().get();
        // The form fills its balance from a network reply, so the test waits for non-empty text
        // before comparing it.
        await(() -> text(form, R.id.etTotalBalancePaymentTrans).length() > 0);
        assertEquals("1,000.00", text(form, R.id.etTotalBalancePaymentTrans));

        fillPayment(form, 1, "400");
        // The size is taken after the setup payment, so index before is the payment that this
        // press creates.
        int before = server.payments.size();
        form.findViewById(R.id.btnPayTrans).performClick();
        // peekNextStartedActivity leaves the intent in place for the get call on the next line.
        await(() -> shadowOf(form).peekNextStartedActivity() != null);
        assertEquals(Dashboard.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        // The receipt is uploaded in a request after the payment insert, so the payment can exist
        // with no receipt yet. The wait needs both.
        await(() -> server.payments.size() > before && server.payments.get(before).receipt != null);

        PartnerServer.Payment payment = server.payments.get(before);
        assertEquals(400.0, payment.amount, 0);
        // The stored method is the text of dropdown_items at index 1, the same index chosen in
        // fillPayment.
        assertEquals(form.getResources().getStringArray(R.array.dropdown_items)[1], payment.method);
        assertEquals(commission.id, payment.commissionID);
        assertNotNull(server.photos.get("Receipt/" + payment.receipt));
        // 1500 minus 500 minus 400 leaves 600, read back from the server rather than from the
        // screen.
        assertEquals(600.0, StandIn.api().getCommissionInfo(commission.id).execute().body().get(0).getBalance(), 0);
    }

    @Test
    public void emptyZeroNoNumberOrTooLargeAmountOrRefusedPaymentStaysOnTheForm() throws Exception {
        PartnerServer server = StandIn.server();
        int partnerID = Integer.parseInt(StandIn.registerPartner("Hal", "hal.pay", "pw").get("PartnerID"));
        PartnerServer.Commission commission = commissionWithPayment(partnerID, 1500.0, 500.0);
        DashboardTest.signedIn(partnerID);
        // The form is opened directly with the commission ID as a string extra, which skips the
        // Dashboard.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BalancePaymentTransaction.class)
                .putExtra("SELECTED_COMMISSIONID", String.valueOf(commission.id));
        BalancePaymentTransaction form = Robolectric.buildActivity(BalancePaymentTransaction.class, intent).setup().get();
        await(() -> text(form, R.id.etTotalBalancePaymentTrans).length() > 0);
        fillPayment(form, 0, "");
        int before = server.payments.size();

        // "." is expected to count as zero, and 1000.01 is one cent over the 1,000 balance.
        String[][] cases = {{"", "Please fill all fields"}, {"0", "Payment amount cannot be zero"},
                {".", "Payment amount cannot be zero"}, {"1000.01", "Payment amount cannot exceed balance"}};
        for (String[] amountAndMessage : cases) {
            ((EditText) form.findViewById(R.id.etPaymentAmountTrans)).setText(amountAndMessage[0]);
            form.findViewById(R.id.btnPayTrans).performClick();
            // Each toast is read straight after the click with no wait, so these checks expect
            // validation to run before any request is made.
            assertEquals(amountAndMessage[1], ShadowToast.getTextOfLatestToast());
        }
        // The looper is idled so that any request the presses might have queued would have run
        // before the count is compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, server.payments.size());

        // Once the commission is cancelled the server no longer finds it, so an amount of 100,
        // within the balance, is refused with a Not Found reply.
        StandIn.api().cancelPayment(commission.id).execute();
        // Without the reset the last validation toast would satisfy the wait at once.
        ShadowToast.reset();
        ((EditText) form.findViewById(R.id.etPaymentAmountTrans)).setText("100");
        form.findViewById(R.id.btnPayTrans).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Data Failure: Not Found", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());
        // After the refusal the form must stay open, with the pay button usable for another try.
        assertTrue(form.findViewById(R.id.btnPayTrans).isEnabled());
    }
}

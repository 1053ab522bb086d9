/*
 * Covers the Paid tab end to end. payWithReceipt records a payment and uploads its receipt through
 * StandIn.api(), and the tests then open the row and its TransactionDetails and compare each
 * field. Further tests check how TransactionAdapter chooses a row's reference text and that the
 * list reloads after 20 seconds of looper time. A last test checks that fragments removed before a
 * failing call do no harm once the server is stopped.
 */
package com.example.partnerapp2;

import static com.example.partnerapp2.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.partnerapp2.model.PaidTransaction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import partnerserver.PartnerServer;

/** The Paid tab and a payment's details, and the lists' own refresh. */
@RunWith(RobolectricTestRunner.class)
public class PaidPaymentsTest {

    /** Pays 400 by GCash on a new commission for agent 2, with certificate.png as the receipt. */
    private static int payWithReceipt(int partnerID) throws Exception {
        // A 1000.0 commission with nothing yet paid on it.
        PartnerServer.Commission commission = PayBalanceTest.commissionWithPayment(partnerID, 1000.0, 0);
        // The payment ID from insertPayment's reply names the receipt upload and is returned to
        // the caller.
        int paymentID = StandIn.api().insertPayment(400.0, "GCash", commission.id, partnerID).execute().body().getPaymentID();
        // The relative path resolves only when the tests run from the module's root directory.
        byte[] receipt = Files.readAllBytes(Path.of("src/main/res/drawable/certificate.png"));
        // A multipart request with the payment ID as a text part and the PNG bytes as the "image"
        // part, named image.png.
        StandIn.api().uploadReceipt(RequestBody.create(MediaType.parse("text/plain"), String.valueOf(paymentID)),
                MultipartBody.Part.createFormData("image", "image.png",
                        RequestBody.create(MediaType.parse("image/png"), receipt))).execute();
        return paymentID;
    }

    private static String text(RecyclerView.ViewHolder row, int id) {
        return ((TextView) row.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void paymentShowsInThePaidTabAndOpensItsDetails() throws Exception {
        int partnerID = Integer.parseInt(StandIn.registerPartner("Kim", "kim.paid", "pw").get("PartnerID"));
        payWithReceipt(partnerID);
        DashboardTest.signedIn(partnerID);
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();

        // Page 0 is the Paid tab in TAB_TITLES order.
        RecyclerView.ViewHolder row = PayBalanceTest.firstRow(dashboard, 0, R.id.paidTransactionRecyclerView);
        assertEquals("Maria Santos", text(row, R.id.Name));
        assertEquals("Agent ID: 2", text(row, R.id.Business));
        assertEquals("400.00", text(row, R.id.textViewCommissionAmount));
        assertEquals("Processing", text(row, R.id.ReferenceNumber));
        row.itemView.performClick();
        Intent opened = shadowOf(dashboard).getNextStartedActivity();
        // The details screen is built from the intent the row click recorded, so it gets that
        // payment's ID.
        TransactionDetails details = Robolectric.buildActivity(TransactionDetails.class, opened).setup().get();
        await(() -> PayBalanceTest.text(details, R.id.txt_TransInfoPartnerName).length() > 0);

        assertEquals("Maria Santos", PayBalanceTest.text(details, R.id.txt_TransInfoPartnerName));
        assertEquals("Agent ID: 2", PayBalanceTest.text(details, R.id.txt_TransInfoPartnerID));
        assertEquals("400.00", PayBalanceTest.text(details, R.id.et_TransInfoPaymentAmount));
        // The payment was made during the test, so the expected date is today in the pattern "MMMM
        // d, yyyy" for the default locale.
        assertEquals(new SimpleDateFormat("MMMM d, yyyy").format(new Date()),
                PayBalanceTest.text(details, R.id.et_TransInfoPaymentDate));
        assertEquals("GCash", PayBalanceTest.text(details, R.id.et_TransInfoPaymentMethod));
        // The receipt, green, replaces the orange placeholder once it has been fetched.
        ImageView receipt = details.findViewById(R.id.imgView_TransInfo_ProofOfPayment);
        // The check polls the top-left pixel until it matches rgb(76, 175, 80).
        await(() -> ((BitmapDrawable) receipt.getDrawable()).getBitmap().getPixel(0, 0) == Color.rgb(76, 175, 80));
    }

    @Test
    public void rowShowsInvalidProcessingOrTheReferenceNumber() {
        // Each case is status, IsValid, reference number and expected text. IsValid 0 gives
        // "Invalid" even for "Pending", and "Confirmed" with a reference gives "Ref. No. RN-77",
        // with no colon, unlike the Incomplete row's "Ref. No.: ".
        Object[][] cases = {{"Pending", 0, null, "Invalid"}, {"Pending", 1, null, "Processing"},
                {"Confirmed", 1, "RN-77", "Ref. No. RN-77"}};
        for (Object[] statusValidReferenceAndText : cases) {
            PaidTransaction payment = new PaidTransaction();
            payment.setPaymentStatus((String) statusValidReferenceAndText[0]);
            payment.setIsValid((Integer) statusValidReferenceAndText[1]);
            payment.setReferenceNumber((String) statusValidReferenceAndText[2]);
            // Each case gets its own adapter over a one-item list, so position 0 is always that
            // payment.
            TransactionAdapter adapter = new TransactionAdapter(RuntimeEnvironment.getApplication(), List.of(payment));
            // A bare FrameLayout serves as the parent, so no RecyclerView or fragment is needed to
            // bind a row.
            TransactionAdapter.TransactionViewHolder row =
                    adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
            adapter.onBindViewHolder(row, 0);
            assertEquals(statusValidReferenceAndText[3], text(row, R.id.ReferenceNumber));
        }
    }

    @Test
    public void listShowsANewPaymentAfterTwentySecondsWithoutASwipe() throws Exception {
        int partnerID = Integer.parseInt(StandIn.registerPartner("Lea", "lea.fresh", "pw").get("PartnerID"));
        DashboardTest.signedIn(partnerID);
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        RecyclerView list = dashboard.findViewById(R.id.paidTransactionRecyclerView);
        // The adapter is attached after the first load, and a new partner's list starts empty.
        await(() -> list.getAdapter() != null);
        assertEquals(0, list.getAdapter().getItemCount());

        // The payment is added only after the list has loaded, so the first load cannot show it.
        payWithReceipt(partnerID);
        // idleFor moves the main looper's clock on by 20 seconds and runs every task due by then,
        // so a refresh posted with that delay runs without any swipe.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        await(() -> list.getAdapter().getItemCount() == 1);
    }

    /** The three lists, each closed before its call to a stopped server fails. */
    @Test
    public void listsClosedBeforeTheirCallFailsShowNoMessage() throws Exception {
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        // Stopping the server makes each list's call fail.
        StandIn.stop();
        try {
            for (Fragment list : new Fragment[] {new PaidFragment(), new NotPaidFragment(), new IncompleteFragment()}) {
                // commitNow runs each add and each remove synchronously, and the null tag adds the
                // fragment without a container. Each list is gone before its call fails.
                dashboard.getSupportFragmentManager().beginTransaction().add(list, null).commitNow();
                dashboard.getSupportFragmentManager().beginTransaction().remove(list).commitNow();
            }
            // The test has no assertion: it fails only if a late failure callback throws.
            StandIn.settle();
        } finally {
            // This call sits in finally, so it runs even when the loop or settle throws.
            StandIn.server();
        }
    }
}

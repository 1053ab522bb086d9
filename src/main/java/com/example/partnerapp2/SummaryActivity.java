/*
 * Shows a commission summary for the agent and amount handed over by ScanResult, and records the
 * commission with the server when confirmed. onCreate fills the amount, the 5% commission, the
 * agent name and ID and today's date straight from the intent extras, while a separate
 * asynchronous lookup by agent ID only fetches the profile photo. Confirming posts the commission,
 * the agent ID and the partner ID kept in shared preferences, and opens Dashboard only on a
 * successful reply. The loading animation field and the overlay are shared by the callbacks of
 * both calls.
 */
package com.example.partnerapp2;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.example.partnerapp2.apiservice.ApiConfig;
import com.example.partnerapp2.apiservice.ApiService;
import com.example.partnerapp2.model.PaymentResponse;
import com.example.partnerapp2.model.ScanResultInformation;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SummaryActivity extends AppCompatActivity {

    /**
     * Kept as a field so the callbacks of both the photo lookup and the commission post can stop
     * it.
     */
    private LottieAnimationView lottieAnimationView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_summary);

        EditText totalPayment = findViewById(R.id.etTotalPaymentSummary);
        EditText totalCommission = findViewById(R.id.etTotalCommissionSummary);
        EditText date = findViewById(R.id.etCommissionDate);
        TextView agentName = findViewById(R.id.tvAgentNameSummary);
        TextView agentID = findViewById(R.id.tvAgentIDSummary);
        Button confirm = findViewById(R.id.btnConfirmCommission);
        ImageView agentImage = findViewById(R.id.imgView_sAgentImage);

        // Today's date, as a four-digit year, two-digit month and two-digit day joined by hyphens,
        // fills the date field; it is shown only and is not sent with the commission.
        Date currentDate = new Date();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String dateString = dateFormat.format(currentDate);

        lottieAnimationView = findViewById(R.id.transLoadingAnimationView);
        RelativeLayout loadingOverlay = findViewById(R.id.transLoadingOverlay);

        // Shown before the photo lookup is queued, and hidden again by each of that lookup's
        // callbacks.
        loadingOverlay.setVisibility(View.VISIBLE);
        lottieAnimationView.setVisibility(View.VISIBLE);
        lottieAnimationView.playAnimation();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Missing extras fall back to 0.0, an empty name and agent 0; with no extras at all,
            // no field is filled and the confirm button gets no listener.
            double paymentAmountValue = extras.getDouble("paymentAmountValue", 0.0);
            String name = extras.getString("name", "");
            int agentIdValue = extras.getInt("agentid", 0);

            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);

            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            httpClient.addInterceptor(logging);

            Retrofit retrofit = new Retrofit.Builder().baseUrl(ApiConfig.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(httpClient.build())
                    .build();


            ApiService apiService = retrofit.create(ApiService.class);

            // This lookup serves only the photo; the name shown comes from the extras, not from
            // this reply.
            Call<List<ScanResultInformation>> call = apiService.getScanResult(agentIdValue);

            call.enqueue(new Callback<List<ScanResultInformation>>() {
                @Override
                public void onResponse(Call<List<ScanResultInformation>> call, Response<List<ScanResultInformation>> response) {
                    // Glide can't load into a screen that was closed before the reply came.
                    if (isDestroyed()) {
                        return;
                    }
                    // A non-2xx status shows the server's error text, or "null" if reading it
                    // throws, and leaves the placeholder in place.
                    if (!response.isSuccessful()) {
                        String errorBody = null;
                        try {
                            errorBody = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        loadingOverlay.setVisibility(View.GONE);
                        lottieAnimationView.cancelAnimation();
                        lottieAnimationView.setVisibility(View.GONE);
                        Toast.makeText(SummaryActivity.this, "Error: " + errorBody, Toast.LENGTH_LONG).show();
                        return;
                    }

                    List<ScanResultInformation> transactions = response.body();
                    // Only the first entry of the returned list is used. An empty list, for an
                    // unknown agent, leaves the placeholder.
                    if (transactions != null && !transactions.isEmpty()) {
                        ScanResultInformation transaction = transactions.get(0);

                        String imageName = String.valueOf(transaction.getProfilePicture());
                        // Same URL scheme as ScanResult: base URL, a fixed folder and the file
                        // name from the reply, with a null name falling back to the placeholder.
                        String imageUrl = ApiConfig.BASE_URL + "public/photos/ProfilePicture/" + imageName;

                        Glide.with(SummaryActivity.this)
                                .load(imageUrl)
                                .placeholder(R.drawable.profile_placeholder)
                                .error(R.drawable.profile_placeholder)
                                .into(agentImage);
                    }


                    loadingOverlay.setVisibility(View.GONE);
                    lottieAnimationView.cancelAnimation();
                    lottieAnimationView.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<List<ScanResultInformation>> call, Throwable t) {

                    loadingOverlay.setVisibility(View.GONE);
                    lottieAnimationView.cancelAnimation();
                    lottieAnimationView.setVisibility(View.GONE);
                    Log.e("RetrofitError", "Error during API call", t);
                    Toast.makeText(SummaryActivity.this, "Error: " + t.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
            
            // The commission is always 5% of the amount. Example: 2000 gives 100, and in a locale
            // with comma grouping the fields read "2,000.00" and "100.00".
            double commission = 0.05 * paymentAmountValue;

            // These fields are set right after the lookup is queued, so they show before its reply
            // arrives.
            totalPayment.setText(String.format(Locale.getDefault(), "%,.2f", paymentAmountValue));
            totalCommission.setText(String.format(Locale.getDefault(), "%,.2f", commission));
            agentName.setText(name);
            agentID.setText("Agent ID: " + agentIdValue);
            date.setText(dateString);

            // The listener captures commission and agentIdValue as computed once in onCreate, so
            // every tap posts the same values.
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // One commission a tap: the button is enabled again only if it was not recorded.
                    confirm.setEnabled(false);
                    // A separate client and Retrofit instance are built on each tap, apart from
                    // the one used for the photo lookup.
                    HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
                    logging.setLevel(HttpLoggingInterceptor.Level.BODY);

                    OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
                    httpClient.addInterceptor(logging);

                    Retrofit retrofit = new Retrofit.Builder().baseUrl(ApiConfig.BASE_URL)
                            .addConverterFactory(GsonConverterFactory.create())
                            .client(httpClient.build())
                            .build();

                    // Retrieve partnerID from SharedPreferences
                    int partnerID = getSharedPreferences("MyPrefs", MODE_PRIVATE)
                            .getInt("partnerID", -1);

                    // A partner ID that was never stored arrives as -1 and is sent as such.
                    ApiService apiService = retrofit.create(ApiService.class);

                    // The server receives the commission, not the payment amount, together with
                    // the agent and partner IDs.
                    Call<PaymentResponse> call = apiService.getPayment(commission,agentIdValue,partnerID);

                    call.enqueue(new Callback<PaymentResponse>() {
                        @Override
                        public void onResponse(Call<PaymentResponse> call, Response<PaymentResponse> response) {
                            // Any reply first hides the overlay and stops the animation, whatever
                            // its status.
                            loadingOverlay.setVisibility(View.GONE);
                            lottieAnimationView.cancelAnimation();
                            lottieAnimationView.setVisibility(View.GONE);

                            // Dashboard opens only once the commission is recorded.
                            if (response.isSuccessful()) {
                                Intent intent = new Intent(SummaryActivity.this, Dashboard.class);
                                startActivity(intent);
                            } else {
                                // On a non-2xx status the button is enabled again so the user can
                                // retry, and the toast shows the HTTP reason phrase.
                                confirm.setEnabled(true);
                                Toast.makeText(SummaryActivity.this, "Error: " + response.message(), Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<PaymentResponse> call, Throwable t) {

                            loadingOverlay.setVisibility(View.GONE);
                            lottieAnimationView.cancelAnimation();
                            lottieAnimationView.setVisibility(View.GONE);
                            confirm.setEnabled(true);
                            Toast.makeText(SummaryActivity.this, "Error: " + t.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            });
        }
    }
}

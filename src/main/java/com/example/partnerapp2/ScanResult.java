/*
 * Looks up one agent by the number passed in the starting intent and shows that agent's name, ID
 * and profile photo, then turns a typed payment amount into a hand-off to SummaryActivity.
 * onCreate shows the loading overlay, queues an asynchronous Retrofit call and wires the buttons,
 * and the reply callback later fills the name and ID labels and hides the overlay on each outcome.
 * The commission button reads the agent ID back from the ID label, so it can only go on after a
 * successful lookup has filled that label. The back button starts Dashboard.
 */
package com.example.partnerapp2;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.example.partnerapp2.apiservice.ApiConfig;
import com.example.partnerapp2.apiservice.ApiService;
import com.example.partnerapp2.model.ScanResultInformation;

import java.io.IOException;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ScanResult extends AppCompatActivity {

    /**
     * Both labels are fields because the reply callback writes them and the commission button
     * reads them back later.
     */
    TextView agentName,agentIDResult;
    /**
     * Shared with the callbacks, which stop the animation on success, error status and failure
     * alike.
     */
    private LottieAnimationView lottieAnimationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_result);

        agentName = findViewById(R.id.tvAgentName);
        agentIDResult = findViewById(R.id.tvAgentIDResult);
        Button addCommission = findViewById(R.id.btnAddCommission);
        EditText paymentAmountResult = findViewById(R.id.etPaymentAmountResult);

        lottieAnimationView = findViewById(R.id.scLoadingAnimationView);
        RelativeLayout loadingOverlay = findViewById(R.id.scLoadingOverlay);

        // The overlay is shown before the request is sent, and each branch of the reply and the
        // failure path hides it again.
        loadingOverlay.setVisibility(View.VISIBLE);
        lottieAnimationView.setVisibility(View.VISIBLE);
        lottieAnimationView.playAnimation();


        ImageView agentImage = findViewById(R.id.imgView_srAgentImage);

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            // A missing "number" extra is sent to the server as -1.
            int number = extras.getInt("number", -1);

            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            // BODY level writes the full request and response bodies to the log.
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);

            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            httpClient.addInterceptor(logging);

            // A new client and Retrofit instance are built on each onCreate, and Gson turns the
            // JSON reply into a list of ScanResultInformation.
            Retrofit retrofit = new Retrofit.Builder().baseUrl(ApiConfig.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(httpClient.build())
                    .build();

            ApiService apiService = retrofit.create(ApiService.class);

            Call<List<ScanResultInformation>> call = apiService.getScanResult(number);

            // enqueue runs the request off the main thread and delivers onResponse or onFailure
            // back on it, so the callbacks can touch the views directly.
            call.enqueue(new Callback<List<ScanResultInformation>>() {
                @Override
                public void onResponse(Call<List<ScanResultInformation>> call, Response<List<ScanResultInformation>> response) {
                    // Glide can't load into a screen that was closed before the reply came.
                    if (isDestroyed()) {
                        return;
                    }
                    // A non-2xx status lands here rather than in onFailure; the server's error
                    // text, or "null" if reading it throws, is shown in the toast.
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
                        Toast.makeText(ScanResult.this, "Error: " + errorBody, Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        Toast.makeText(ScanResult.this, "Response Success", Toast.LENGTH_SHORT).show();
                    }

                    List<ScanResultInformation> transactions = response.body();
                    // Only the first entry of the returned list is displayed. An empty list, for
                    // an unknown agent, leaves the labels empty.
                    if (transactions == null || transactions.isEmpty()) {
                        loadingOverlay.setVisibility(View.GONE);
                        lottieAnimationView.cancelAnimation();
                        lottieAnimationView.setVisibility(View.GONE);
                        return;
                    }
                    ScanResultInformation transaction = transactions.get(0);

                    // String.valueOf turns a null name into the text "null" instead of throwing.
                    agentName.setText(String.valueOf(transaction.getPartnerName()));
                    // The "Agent: " prefix written here must match the one the commission button
                    // strips, or the ID can no longer be parsed back.
                    agentIDResult.setText("Agent: " + transaction.getAgentID());

                    String imageName = String.valueOf(transaction.getProfilePicture());
                    // The photo URL is the base URL plus a fixed folder and the file name from the
                    // reply; a null file name gives a path ending in "null", which fails to load
                    // and shows the placeholder.
                    String imageUrl = ApiConfig.BASE_URL + "public/photos/ProfilePicture/" + imageName;

                    Glide.with(ScanResult.this)
                            .load(imageUrl)
                            .placeholder(R.drawable.profile_placeholder)
                            .error(R.drawable.profile_placeholder)
                            .into(agentImage);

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
                    Toast.makeText(ScanResult.this, "Error: " + t.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        }

        addCommission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String paymentAmountStr = paymentAmountResult.getText().toString();

                // Empty text asks for an amount. Otherwise "0", "0.00" or an unparsable entry all
                // end as zero and are refused, while any other value, negative ones included, goes
                // on; for example "250.5" parses to 250.5 and is passed as a double extra.
                if (!paymentAmountStr.isEmpty()) {
                    double paymentAmountValue = 0;
                    try {
                        paymentAmountValue = Double.parseDouble(paymentAmountStr);
                    } catch (NumberFormatException e) {
                        // A lone "." or "-" is no number, and is refused as a zero amount.
                    }

                    if (paymentAmountValue == 0) {
                        Toast.makeText(getApplicationContext(), "Payment amount cannot be zero", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(ScanResult.this, SummaryActivity.class);

                        String name = agentName.getText().toString();
                        // The agent ID is read back from the label, not from the response, so it
                        // is whatever the label shows at the moment of the tap. After a failed
                        // lookup the label holds no ID.
                        String agentIDStr = agentIDResult.getText().toString().replace("Agent: ", "");
                        // Example: a label reading "Agent: 42" becomes "42" and then 42, while an
                        // empty label becomes "" and stops here with "Agent not found".
                        int agentid;
                        try {
                            agentid = Integer.parseInt(agentIDStr);
                        } catch (NumberFormatException e) {
                            Toast.makeText(getApplicationContext(), "Agent not found", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // These three keys are the ones SummaryActivity reads from its extras.
                        intent.putExtra("paymentAmountValue", paymentAmountValue);
                        intent.putExtra("name", name);
                        intent.putExtra("agentid", agentid);

                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please enter a payment amount", Toast.LENGTH_SHORT).show();
                }
            }
        });
        ImageButton back = findViewById(R.id.btn_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new Dashboard is started on top, and this screen is not finished.
                Intent intent = new Intent(ScanResult.this, Dashboard.class);
                startActivity(intent);
            }
        });

    }
}

/*
 * Shows one paid transaction's details. onCreate shows a loading overlay, reads the payment ID
 * extra set by TransactionAdapter, and builds a Retrofit client that logs HTTP traffic. It then
 * asynchronously requests the transaction information list for that ID. On a successful reply the
 * callback fills the name, agent ID, amount, date, payment method and two Glide images from the
 * first list element. Each callback path that reaches the views hides the overlay, and the back
 * button starts Dashboard.
 */
package com.example.partnerapp2;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import com.example.partnerapp2.model.TransactionInformation;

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

public class TransactionDetails extends AppCompatActivity {
    /**
     * Only this view is a field; the other views are locals that the anonymous Callback can still
     * use because they are effectively final.
     */
    private LottieAnimationView lottieAnimationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_details);

        TextView name = findViewById(R.id.txt_TransInfoPartnerName);
        TextView agentID = findViewById(R.id.txt_TransInfoPartnerID);
        TextView paymentAmount = findViewById(R.id.et_TransInfoPaymentAmount);
        TextView paymentDate = findViewById(R.id.et_TransInfoPaymentDate);
        TextView paymentMethod = findViewById(R.id.et_TransInfoPaymentMethod);
        ImageView partnerImage = findViewById(R.id.imgView_PartnerImage);
        ImageView proofOfPayment = findViewById(R.id.imgView_TransInfo_ProofOfPayment);
        lottieAnimationView = findViewById(R.id.transLoadingAnimationView);
        RelativeLayout loadingOverlay = findViewById(R.id.transLoadingOverlay);
        // The overlay is shown before the request starts so the empty fields stay covered until a
        // callback hides it.
        loadingOverlay.setVisibility(View.VISIBLE);
        lottieAnimationView.setVisibility(View.VISIBLE);
        lottieAnimationView.playAnimation();

        // Set by TransactionAdapter.onClick as the String form of the payment ID.
        String selectedPaymentID = getIntent().getStringExtra("SELECTED_PAYMENTID");
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // BODY level writes headers and complete request and response bodies to logcat for every
        // call made through this client.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(logging);

        // Create a Retrofit instance with the logging OkHttpClient
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiConfig.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build())
                .build();

        // parseInt throws NumberFormatException if the extra is absent or not a decimal integer,
        // so the screen fails before any request is sent.
        int paymentID = Integer.parseInt(selectedPaymentID);
        ApiService apiService = retrofit.create(ApiService.class);
        Call<List<TransactionInformation>> call = apiService.getTransactionInformation(paymentID);

        // enqueue runs the request off the main thread, and on Android Retrofit delivers
        // onResponse and onFailure on the main thread, so the callbacks can touch views directly.
        call.enqueue(new Callback<List<TransactionInformation>>() {
            @Override
            public void onResponse(Call<List<TransactionInformation>> call, Response<List<TransactionInformation>> response) {
                // Glide can't load into a screen that was closed before the reply came.
                if (isDestroyed()) {
                    return;
                }
                if (response.isSuccessful()) {
                    // The reply is a list, but only its first element is shown; an empty list
                    // makes get(0) throw.
                    TransactionInformation transaction = response.body().get(0);


                    name.setText(transaction.getAgentFirstname() + " " + transaction.getAgentLastname());
                    agentID.setText("Agent ID: " + transaction.getAgentID());
                    double paymentAmountValue =  transaction.getAmount();
                    // Uses the same pattern as the list rows, so an amount reads the same here as
                    // in the adapter.
                    paymentAmount.setText(String.format(Locale.getDefault(), "%,.2f", paymentAmountValue));

                    //date
                    Date paymentDateValue = transaction.getPaymentDate();
                    // Full month name, unpadded day and four-digit year, using the device's
                    // default locale for the month name.
                    SimpleDateFormat sdf = new SimpleDateFormat("MMMM d, yyyy");
                    String formattedDate = sdf.format(paymentDateValue);
                    paymentDate.setText(formattedDate);

                    paymentMethod.setText(transaction.getPaymentMethod());

                    String imageName = String.valueOf(transaction.getProfilePicture());
                    // Built the same way as in TransactionAdapter, so a row and its details screen
                    // request the same picture.
                    String imageUrl = ApiConfig.BASE_URL + "public/photos/ProfilePicture/" + imageName;
                    Glide.with(TransactionDetails.this)
                            .load(imageUrl)
                            .placeholder(R.drawable.profile_placeholder) // Placeholder image while loading
                            .error(R.drawable.profile_placeholder) // Error image if loading fails
                            .into(partnerImage);

                    //for proof of payment
                    String receiptImage = String.valueOf(transaction.getReceipt());
                    // Receipts come from a separate Receipt folder and use a different drawable
                    // for loading and failure.
                    String imageReceiptUrl = ApiConfig.BASE_URL + "public/photos/Receipt/" + receiptImage;
                    Glide.with(TransactionDetails.this)
                            .load(imageReceiptUrl)
                            .placeholder(R.drawable.mayorspermit) // Placeholder image while loading
                            .error(R.drawable.mayorspermit) // Error image if loading fails
                            .into(proofOfPayment);

                    // Hidden only after every field is set and both image loads are started; Glide
                    // keeps loading the images after the overlay is gone.
                    loadingOverlay.setVisibility(View.GONE);
                    lottieAnimationView.cancelAnimation();
                    lottieAnimationView.setVisibility(View.GONE);

                }else {
                    // Hide the loading overlay so the error is not hidden behind it
                    loadingOverlay.setVisibility(View.GONE);
                    lottieAnimationView.cancelAnimation();
                    lottieAnimationView.setVisibility(View.GONE);
                    // Stays null if reading fails, in which case the toast reads "Error: null".
                    String errorBody = null;
                    try {
                        // string() reads and consumes the error body, so it can be read only once
                        // per response.
                        errorBody = response.errorBody().string(); // Get the error body
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Show the error toast
                    Toast.makeText(TransactionDetails.this, "Error: " + errorBody, Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFailure(Call<List<TransactionInformation>> call, Throwable t) {
                // Retrofit calls onFailure for network errors and for exceptions raised while
                // building the request or converting the reply, so the overlay must be hidden here
                // too.
                loadingOverlay.setVisibility(View.GONE);
                lottieAnimationView.cancelAnimation();
                lottieAnimationView.setVisibility(View.GONE);
                // Handle failure
                Log.e("RetrofitError", "Error during API call", t);
                // getMessage can return null, which would show as "Error: null".
                Toast.makeText(TransactionDetails.this, "Error: " + t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

        ImageButton back = findViewById(R.id.btn_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No finish() is called and no flags are set, so this screen stays on the back
                // stack under the new Dashboard.
                Intent intent = new Intent(TransactionDetails.this, Dashboard.class);
                startActivity(intent);

            }
        });

    }
}

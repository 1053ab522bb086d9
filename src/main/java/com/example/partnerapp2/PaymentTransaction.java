/*
 * Reuses BalancePaymentTransaction's onCreate whole and swaps in a larger layout through the
 * setContentView override, so the parent's pay form and btnCancelTrans share one screen. After the
 * parent's setup, it reads the commission ID from the "SELECTED_COMMISSIONID" string extra and
 * wires btnCancelTrans to ApiService.cancelPayment for that ID. A 2xx reply returns to Dashboard,
 * and any other outcome shows a toast and stays.
 */
package com.example.partnerapp2;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.example.partnerapp2.apiservice.ApiConfig;
import com.example.partnerapp2.apiservice.ApiService;
import com.example.partnerapp2.model.CancelResponse;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * An incomplete commission, opened from the Incomplete tab: BalancePaymentTransaction's pay form,
 * whose layout this screen extends with btnCancelTrans, which cancels the commission.
 */
public class PaymentTransaction extends BalancePaymentTransaction {

    /**
     * BalancePaymentTransaction sets its own layout; this one includes it and adds the button.
     */
    @Override
    public void setContentView(int layoutResID) {
        // The layoutResID passed in is ignored, so whatever layout the parent asks for, this one
        // is used. The call must go through super, because calling this.setContentView would
        // recurse endlessly.
        super.setContentView(R.layout.activity_payment_transaction);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent's onCreate sets the content view through the override above, so
        // btnCancelTrans exists by the time findViewById runs below.
        super.onCreate(savedInstanceState);

        // The extra is a String of digits, for example "17" becomes 17. It is parsed once here and
        // captured by the click lambda, so every click cancels the same commission.
        int commissionID = Integer.parseInt(getIntent().getStringExtra("SELECTED_COMMISSIONID"));

        findViewById(R.id.btnCancelTrans).setOnClickListener(v -> {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);

            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            httpClient.addInterceptor(logging);

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ApiConfig.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(httpClient.build())
                    .build();

            ApiService apiService = retrofit.create(ApiService.class);
            Call<List<CancelResponse>> call = apiService.cancelPayment(commissionID);
            call.enqueue(new Callback<List<CancelResponse>>() {
                @Override
                public void onResponse(Call<List<CancelResponse>> call, Response<List<CancelResponse>> response) {
                    // Only the HTTP status is checked. The list in the body is never read.
                    if (response.isSuccessful()) {
                        Toast.makeText(PaymentTransaction.this, "Commission cancelled", Toast.LENGTH_SHORT).show();
                        // The new Dashboard fetches its figures again in its own onCreate, so the
                        // cancelled commission's effect shows on arrival.
                        startActivity(new Intent(PaymentTransaction.this, Dashboard.class));
                    } else {
                        // response.message() is the HTTP status line's reason phrase, not anything
                        // from the body.
                        Toast.makeText(PaymentTransaction.this, "Error: " + response.message(), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<List<CancelResponse>> call, Throwable t) {
                    Log.e("RetrofitError", "Error during API call", t);
                    Toast.makeText(PaymentTransaction.this, "Error: " + t.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        });
    }
}

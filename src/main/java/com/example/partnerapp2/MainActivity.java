/*
 * Signs a partner in. The login button's handler checks that both fields are filled, then sends
 * them through ApiService.getLogin on a Retrofit client built for that click. The asynchronous
 * reply is a list that decides the path. A non-empty list saves the first entry's partner ID and
 * replaces this screen with Dashboard. Anything else shows a message and leaves the form as it
 * was. The register link only opens RegisterActivity.
 */
package com.example.partnerapp2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.partnerapp2.apiservice.ApiConfig;
import com.example.partnerapp2.apiservice.ApiService;
import com.example.partnerapp2.model.Login;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Sign-in screen, the launcher. A matching username and password stores the partner's ID as
 * "partnerID" in "MyPrefs", which every other screen reads, and opens the Dashboard.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        EditText etUsername = findViewById(R.id.editTextUsername);
        EditText etPassword = findViewById(R.id.etPassword);
        Button btnLogin = findViewById(R.id.btnLogin);
        TextView registerLink = findViewById(R.id.registerLink);

        // The link passes no data, so RegisterActivity starts with an empty intent.
        registerLink.setOnClickListener(v -> startActivity(new Intent(MainActivity.this, RegisterActivity.class)));

        btnLogin.setOnClickListener(v -> {
            // Both texts are sent as typed, without trimming. TextUtils.isEmpty is true only for
            // null or length zero, so a single space passes the check below.
            String username = etUsername.getText().toString();
            String password = etPassword.getText().toString();

            // The check runs before any client is built, so an empty field never reaches the
            // network.
            if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                Toast.makeText(MainActivity.this, "Please enter your username and password", Toast.LENGTH_SHORT).show();
                return;
            }

            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            // Level.BASIC logs each request's method and URL and the reply's code and size, but
            // not headers or bodies.
            logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            httpClient.addInterceptor(logging);

            // Each click builds its own client and sends its own request. Two quick clicks mean
            // two calls, each with its own callback.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ApiConfig.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(httpClient.build())
                    .build();

            ApiService apiService = retrofit.create(ApiService.class);
            Call<List<Login>> call = apiService.getLogin(username, password);
            call.enqueue(new Callback<List<Login>>() {
                @Override
                public void onResponse(Call<List<Login>> call, Response<List<Login>> response) {
                    // An empty list means no partner has that username and password.
                    if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
                        // apply updates the in-memory preferences at once and writes to disk in
                        // the background. This lets Dashboard, started on the next line, read the
                        // new ID from the same store.
                        getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit()
                                .putInt("partnerID", response.body().get(0).getPartnerID())
                                .apply();
                        startActivity(new Intent(MainActivity.this, Dashboard.class));
                        // finish takes sign-in off the back stack, so Back from Dashboard does not
                        // return to this form.
                        finish();
                    } else {
                        // A non-2xx status, a null body and an empty list all get this one
                        // message.
                        Toast.makeText(MainActivity.this, "Wrong username or password", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<List<Login>> call, Throwable t) {
                    Log.e("RetrofitError", "Error during API call", t);
                    // Network and conversion errors show the throwable's own message instead of
                    // the wrong-credentials text.
                    Toast.makeText(MainActivity.this, "Error: " + t.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        });
    }
}

/*
 * Builds the signed-in partner's home screen. onCreate wires a ViewPager of three list fragments
 * to a TabLayout and a QR scan button, then sends one asynchronous dashboard request keyed by the
 * partnerID that MainActivity stored in "MyPrefs". The Retrofit callback runs later on the main
 * thread. It fills the name and total TextViews that the lambda captured as final locals, and it
 * loads the profile picture with Glide. A scan comes back through onActivityResult, which turns
 * the scanned text into an int agent ID and opens ScanResult with it.
 */
package com.example.partnerapp2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.example.partnerapp2.apiservice.ApiConfig;
import com.example.partnerapp2.apiservice.ApiService;
import com.example.partnerapp2.model.DashboardInfo;
import com.google.android.material.tabs.TabLayout;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.List;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Home screen of the signed-in partner: name, picture and totals, the three lists as tabs, and
 * the QR scan that starts recording a commission.
 */
public class Dashboard extends AppCompatActivity {

    /**
     * The array's length sets the page count, and its order must match getItem's switch: index 0
     * is Paid, 1 is Not Paid, and any other index is Incomplete.
     */
    private static final String[] TAB_TITLES = {"Paid", "Not Paid", "Incomplete"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        TextView firstName = findViewById(R.id.textViewDashFirstName);
        TextView lastName = findViewById(R.id.textViewDashLastName);
        TextView balance = findViewById(R.id.textViewBalance);
        TextView totalPayment = findViewById(R.id.textViewDashPaidCommission);
        TextView totalCommission = findViewById(R.id.textViewDashTotalCommission);
        ImageView profilePicture = findViewById(R.id.imgViewProfile);

        ViewPager viewPager = findViewById(R.id.viewpager);
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the visible page and holds its
        // neighbours at STARTED. getItem is called only when the fragment manager holds no
        // fragment for a position, so each call returns a new instance.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new PaidFragment();
                    case 1:
                        return new NotPaidFragment();
                    // The default branch covers position 2. With getCount returning 3, no higher
                    // position is ever asked for.
                    default:
                        return new IncompleteFragment();
                }
            }

            @Override
            public int getCount() {
                return TAB_TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TAB_TITLES[position];
            }
        });
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        // setupWithViewPager builds one tab per page from getPageTitle, so the tab labels are
        // exactly the TAB_TITLES entries.
        tabLayout.setupWithViewPager(viewPager);

        // The scanner's answer comes back through onActivityResult.
        findViewById(R.id.btn_qr).setOnClickListener(v -> new IntentIntegrator(Dashboard.this).initiateScan());

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // Level.BODY sends the headers and bodies of each request and reply to Logcat.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(logging);

        // A new OkHttpClient and Retrofit are built on each onCreate. Retrofit.Builder.baseUrl
        // throws unless the URL ends in a slash.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiConfig.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build())
                .build();

        // Without a stored ID this is -1, and the request is still sent with it. Whatever the
        // server replies for -1 goes through the checks in onResponse.
        int partnerID = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getInt("partnerID", -1);

        ApiService apiService = retrofit.create(ApiService.class);
        // The reply is a list, and only its first entry is ever shown.
        Call<List<DashboardInfo>> call = apiService.getDashboardInfo(partnerID);
        call.enqueue(new Callback<List<DashboardInfo>>() {
            @Override
            public void onResponse(Call<List<DashboardInfo>> call, Response<List<DashboardInfo>> response) {
                // Glide can't load into a screen that was closed before the reply came.
                if (isDestroyed()) {
                    return;
                }
                // A non-2xx status, a missing body and an empty list all take this one branch.
                if (!response.isSuccessful() || response.body() == null || response.body().isEmpty()) {
                    Toast.makeText(Dashboard.this, "Error: no dashboard for this partner", Toast.LENGTH_LONG).show();
                    return;
                }
                DashboardInfo info = response.body().get(0);

                firstName.setText(info.getPartnerFirstName());
                lastName.setText(info.getPartnerLastName());
                // "%,.2f" groups thousands and rounds to two decimals in the device locale, so
                // 1000.0 becomes "1,000.00" and 500.0 becomes "500.00" under an English locale.
                balance.setText(String.format(Locale.getDefault(), "%,.2f", info.getBalance()));
                totalPayment.setText(String.format(Locale.getDefault(), "%,.2f", info.getTotalPayment()));
                totalCommission.setText(String.format(Locale.getDefault(), "%,.2f", info.getTotalCommission()));

                // The server's picture file name is appended to BASE_URL. If the load fails,
                // error() falls back to the same placeholder that shows while loading.
                String imageUrl = ApiConfig.BASE_URL + "public/photos/ProfilePicture/" + info.getProfilePicture();
                Glide.with(Dashboard.this)
                        .load(imageUrl)
                        .placeholder(R.drawable.profile_placeholder)
                        .error(R.drawable.profile_placeholder)
                        .into(profilePicture);
            }

            @Override
            public void onFailure(Call<List<DashboardInfo>> call, Throwable t) {
                Log.e("RetrofitError", "Error during API call", t);
                Toast.makeText(Dashboard.this, "Error: " + t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * An agent's QR code holds the agent's ID. A cancelled scan, or a text that is no number,
     * opens nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // parseActivityResult returns null for a request code that isn't the scanner's, so other
        // results stop here. getContents is null when the scan is cancelled.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result == null || result.getContents() == null) {
            return;
        }
        try {
            // trim drops whitespace around the scanned text, so " 42\n" gives 42. Text such as
            // "A42", or a number outside int range, throws and ends in the catch.
            int agentID = Integer.parseInt(result.getContents().trim());
            Intent intent = new Intent(Dashboard.this, ScanResult.class);
            // The ID is stored as an int under "number", the same key and type the tests use when
            // they open ScanResult directly.
            intent.putExtra("number", agentID);
            startActivity(intent);
        } catch (NumberFormatException e) {
            Toast.makeText(Dashboard.this, "Not an agent's QR code", Toast.LENGTH_SHORT).show();
        }
    }
}

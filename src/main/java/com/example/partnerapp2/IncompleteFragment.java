/*
 * Lists the partner's incomplete transactions in a RecyclerView, with a shimmer placeholder until
 * the first successful load. fetchDataAndRefresh reads partnerID from "MyPrefs", builds a Retrofit
 * client and swaps in a new adapter holding the server's list. It runs when the view is created,
 * on swipe-to-refresh, and every DELAY ms through refreshRunnable, which reposts itself on the
 * field handler until onDestroyView removes it. Callbacks return early once the fragment is
 * detached.
 */
package com.example.partnerapp2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.partnerapp2.apiservice.ApiConfig;
import com.example.partnerapp2.apiservice.ApiService;
import com.example.partnerapp2.model.IncompleteTransaction;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.io.IOException;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class IncompleteFragment extends Fragment {
    RecyclerView recyclerView;
    IncompleteTransactionAdapter adapter;
    private LinearLayout listContainer;
    /**
     * Built when the fragment is created, so it posts to that thread's looper, the main one for a
     * fragment.
     */
    private Handler handler = new Handler();
    ShimmerFrameLayout shimmerContainer;

    /**
     * Delay in milliseconds: 20000 ms is 20 seconds between automatic reloads.
     */
    private final int DELAY = 20000;
    /**
     * Reposts itself after starting each fetch, so reloads are spaced DELAY apart whether or not
     * the previous reply has arrived.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            fetchDataAndRefresh();
            handler.postDelayed(this, DELAY);
        }
    };

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_incomplete, container, false);

        shimmerContainer = view.findViewById(R.id.incomplete_shimmer_view_container);
        recyclerView = view.findViewById(R.id.incompleteTransactionRecyclerView);
        listContainer = view.findViewById(R.id.incompletelistContainer);
        // The list stays hidden and the shimmer runs until a successful reply reveals it.
        listContainer.setVisibility(View.GONE);
        shimmerContainer.startShimmer();

        SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.swipeReferesh);

        // Initial fetch of data and refresh
        fetchDataAndRefresh();

        // Set up the refresh listener
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            // The spinner is cleared right after the request is queued, not when its reply
            // arrives.
            @Override
            public void onRefresh() {
                // Refresh data when swipe-to-refresh is triggered
                fetchDataAndRefresh();
                // Stop the refresh animation
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        // The list then reloads every DELAY ms until onDestroyView removes the runnable.
        handler.postDelayed(refreshRunnable, DELAY);
        return view;
    }

    /**
     * A new OkHttp client and Retrofit instance are built on every call, including each timed
     * refresh.
     */
    private void fetchDataAndRefresh() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(logging);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiConfig.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build())
                .build();

        // Retrieve the partnerID from SharedPreferences
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // -1 is sent when no partner ID was ever stored.
        final int partnerID = sharedPreferences.getInt("partnerID", -1);

        ApiService apiService = retrofit.create(ApiService.class);
        Call<List<IncompleteTransaction>> call = apiService.getIncompleteTransactions(partnerID);
        call.enqueue(new Callback<List<IncompleteTransaction>>() {
            @Override
            public void onResponse(Call<List<IncompleteTransaction>> call, Response<List<IncompleteTransaction>> response) {
                // A reply that comes after the fragment was closed has no activity to show it in.
                if (!isAdded()) {
                    return;
                }
                if (response.isSuccessful()) {

                    // The list is revealed 3000 ms after a success; on later refreshes the shimmer
                    // is already hidden, so this only shows the list again.
                    Handler handler = new Handler();
                    handler.postDelayed(() -> {
                        shimmerContainer.stopShimmer();
                        shimmerContainer.setVisibility(View.GONE);

                        listContainer.setVisibility(View.VISIBLE);

                    }, 3000);

                    List<IncompleteTransaction> transactions = response.body();
                    // A new layout manager and adapter are set on every success, so the list is
                    // rebuilt from the latest reply each time.
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    adapter = new IncompleteTransactionAdapter(getActivity(), transactions);
                    recyclerView.setAdapter(adapter);
                } else {
                    // If reading the error body throws, the toast reads "Error: null".
                    String errorBody = null;
                    try {
                        errorBody = response.errorBody().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(getActivity(), "Error: " + errorBody, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<List<IncompleteTransaction>> call, Throwable t) {
                // Same detach check as onResponse, since getActivity() would be null for the
                // toast.
                if (!isAdded()) {
                    return;
                }
                Log.e("RetrofitError", "Error during API call", t);
                Toast.makeText(getActivity(), "Error: " + t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Removing the pending runnable here ends the 20-second cycle, so it no longer runs
        // fetches that use getContext() once the view is gone.
        super.onDestroyView();
        // Stop the periodic refresh when the fragment's view is destroyed
        handler.removeCallbacks(refreshRunnable);
    }
}

/*
 * Shows the partner's paid transactions in a list loaded through Retrofit, with a shimmer
 * placeholder until the first successful reply. onCreateView hides the list, starts the shimmer
 * and fetches once. It then reloads on swipe and every DELAY ms through refreshRunnable on the
 * shared handler, until onDestroyView cancels it. Each fetch reads the partner ID from shared
 * preferences and calls getTransactions. A successful reply replaces the adapter with a new
 * TransactionAdapter over the response body, and failures show a toast. fetchDataAndRefresh uses
 * getContext, so it must only run while the fragment is attached.
 */
package com.example.partnerapp2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.example.partnerapp2.model.PaidTransaction;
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

public class PaidFragment extends Fragment {

    RecyclerView recyclerView;
    TransactionAdapter adapter;
    ShimmerFrameLayout shimmerContainer;
    private LinearLayout listContainer;

    /**
     * Fixed sample names, read only by showDialogForItem through a position index.
     */
    String[] nameList = {"Juan Dela Cruz", "Maria Santos", "Lucio Tan", "Manny Pacquiao", "Elon Musk"};
    String[] businessList = {"Agent: 1.", "Agent: 2","Agent: 3", "Agent: 4", "Agent: 5"};
    int[] images = { R.drawable.maria, R.drawable.lucio, R.drawable.manny, R.drawable.elon};

    /**
     * Bound to the looper of the thread that creates the fragment, normally the main one, so the
     * reload loop runs where views may be changed.
     */
    private Handler handler = new Handler();
    /**
     * 20000 ms, which gives a reload every 20 seconds.
     */
    private final int DELAY = 20000;
    // Reloads the list and schedules itself again after DELAY ms.
    private Runnable refreshRunnable = new Runnable() {
        public void run() {
            fetchDataAndRefresh();
            handler.postDelayed(this, DELAY);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_paid, container, false);

        shimmerContainer = view.findViewById(R.id.shimmer_view_container);
        recyclerView = view.findViewById(R.id.paidTransactionRecyclerView);
        listContainer = view.findViewById(R.id.listContainer);
        // The list is hidden at first so only the shimmer shows until data is ready.
        listContainer.setVisibility(View.GONE);
        shimmerContainer.startShimmer();

        SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.swipeReferesh);

        fetchDataAndRefresh();

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchDataAndRefresh();
                // The spinner stops right after the request is queued and does not wait for the
                // reply.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        // The list then reloads every DELAY ms until onDestroyView removes the runnable.
        handler.postDelayed(refreshRunnable, DELAY);
        return view;
    }

    private void fetchDataAndRefresh() {
        // Every fetch builds a fresh interceptor, client and Retrofit instance. BODY level logs
        // the headers plus the full request and response bodies.
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(logging);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiConfig.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build())
                .build();

        // -1 is used when no partner ID has been saved, and the request is still sent with it.
        int partnerID = getContext().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getInt("partnerID", -1);

        ApiService apiService = retrofit.create(ApiService.class);
        Call<List<PaidTransaction>> call = apiService.getTransactions(partnerID);

        // Retrofit on Android runs these callbacks on the main thread, so views can be changed
        // here without posting.
        call.enqueue(new Callback<List<PaidTransaction>>() {
            @Override
            public void onResponse(Call<List<PaidTransaction>> call, Response<List<PaidTransaction>> response) {
                // A reply that comes after the fragment was closed has no activity to show it in.
                if (!isAdded()) {
                    return;
                }
                if (!response.isSuccessful()) {
                    String errorBody = null;
                    try {
                        // If reading the body throws, errorBody remains null and the toast shows
                        // "Error: null".
                        errorBody = response.errorBody().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(getActivity(), "Error: " + errorBody, Toast.LENGTH_LONG).show();
                    return;
                }

                // The reveal runs 3000 ms after each successful reply, while the adapter below is
                // set right away. Later replies run it again on views that are already visible.
                Handler handler = new Handler();
                handler.postDelayed(() -> {
                    shimmerContainer.stopShimmer();
                    shimmerContainer.setVisibility(View.GONE);
                    listContainer.setVisibility(View.VISIBLE);
                }, 3000);

                List<PaidTransaction> transactions = response.body();

                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                // Each refresh builds a new adapter rather than updating the existing one's data.
                adapter = new TransactionAdapter(getActivity(), transactions);
                recyclerView.setAdapter(adapter);
            }

            @Override
            public void onFailure(Call<List<PaidTransaction>> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                // Reached on network errors or bodies that fail to parse; HTTP error codes go to
                // onResponse.
                Log.e("RetrofitError", "Error during API call", t);

                Toast.makeText(getActivity(), "Error: " + t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    // This method displays a dialog showing the selected name.
    private void showDialogForItem(int position) {
        // position must be between 0 and 4 to index nameList.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Selected Item");
        builder.setMessage("You selected: " + nameList[position]);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the reload loop with the view, so fetchDataAndRefresh is not called after the view
        // has been destroyed.
        handler.removeCallbacks(refreshRunnable);
    }
}

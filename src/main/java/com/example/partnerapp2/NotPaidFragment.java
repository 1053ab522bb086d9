/*
 * Shows the partner's unpaid transactions in a list loaded through Retrofit, with a shimmer
 * placeholder until the first successful reply. onCreateView hides the list, starts the shimmer
 * and fetches once. It then reloads on swipe and every DELAY ms through refreshRunnable on the
 * shared handler, a loop that onDestroyView cancels. Each fetch reads the partner ID from shared
 * preferences. A successful reply replaces the adapter with a new UnpaidTransactionAdapter built
 * from the response body, and errors show a toast. fetchDataAndRefresh reads preferences through
 * getContext, so the fragment must be attached whenever it runs.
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
import com.example.partnerapp2.model.UnpaidTransaction;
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

public class NotPaidFragment extends Fragment {

    RecyclerView recyclerView;
    UnpaidTransactionAdapter adapter;
    ShimmerFrameLayout shimmerContainer;
    private LinearLayout listContainer;

    /**
     * Fixed sample names; only showDialogForItem reads them, by position.
     */
    String[] nameList = {"Maria Santos", "Juan Dela Cruz", "Manny Pacquiao", "Lucio Tan", "Elon Musk"};
    String[] businessList = {"Agent: 1.", "Agent: 2","Agent: 3", "Agent: 4", "Agent: 5"};
    int[] images = { R.drawable.maria, R.drawable.manny, R.drawable.lucio, R.drawable.elon};

    /**
     * Created on the thread that builds the fragment, normally the main thread, so the runnables
     * posted to it run there and may touch views.
     */
    private Handler handler = new Handler();
    /**
     * 20000 ms, so the list reloads every 20 seconds.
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
        View view = inflater.inflate(R.layout.fragment_not_paid, container, false);

        shimmerContainer = view.findViewById(R.id.unpaid_shimmer_view_container);
        recyclerView = view.findViewById(R.id.unpaidTransactionRecyclerView);
        listContainer = view.findViewById(R.id.unpaidlistContainer);
        // The list stays hidden behind the shimmer until a successful reply reveals it.
        listContainer.setVisibility(View.GONE);
        shimmerContainer.startShimmer();

        SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.swipeReferesh);

        fetchDataAndRefresh();

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchDataAndRefresh();
                // The swipe spinner is cleared as soon as the request is queued, not when the
                // reply arrives.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        // The list then reloads every DELAY ms until onDestroyView removes the runnable.
        handler.postDelayed(refreshRunnable, DELAY);
        return view;
    }
    private void fetchDataAndRefresh() {
        // A new interceptor, client and Retrofit instance are built on every fetch. BODY level
        // logs the headers and the full request and response bodies.
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(logging);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiConfig.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build())
                .build();

        // Falls back to -1 when no partner ID was saved, and that value is sent to the server as
        // it is.
        int partnerID = getContext().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getInt("partnerID", -1);

        ApiService apiService = retrofit.create(ApiService.class);

        Call<List<UnpaidTransaction>> call = apiService.getUnpaidTransactions(partnerID);

        // Retrofit on Android delivers these callbacks on the main thread, so they can update
        // views directly.
        call.enqueue(new Callback<List<UnpaidTransaction>>() {
            @Override
            public void onResponse(Call<List<UnpaidTransaction>> call, Response<List<UnpaidTransaction>> response) {
                // A reply that comes after the fragment was closed has no activity to show it in.
                if (!isAdded()) {
                    return;
                }
                if (!response.isSuccessful()) {
                    String errorBody = null;
                    try {
                        // If reading the body throws, errorBody stays null and the toast reads
                        // "Error: null".
                        errorBody = response.errorBody().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(getActivity(), "Error: " + errorBody, Toast.LENGTH_LONG).show();
                    return;
                }

                // Each successful reply posts its own reveal 3000 ms later, while the adapter
                // below is set straight away. A later reply repeats the reveal on views that are
                // already showing.
                Handler handler = new Handler();
                handler.postDelayed(() -> {
                    shimmerContainer.stopShimmer();
                    shimmerContainer.setVisibility(View.GONE);
                    listContainer.setVisibility(View.VISIBLE);
                }, 3000);

                List<UnpaidTransaction> transactions = response.body();

                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                // Each refresh swaps in a new adapter rather than updating the old one's list.
                adapter = new UnpaidTransactionAdapter(getActivity(), transactions);
                recyclerView.setAdapter(adapter);
            }

            @Override
            public void onFailure(Call<List<UnpaidTransaction>> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                // onFailure covers network errors and bodies that cannot be parsed; HTTP error
                // codes arrive in onResponse instead.
                Log.e("RetrofitError", "Error during API call", t);

                Toast.makeText(getActivity(), "Error: " + t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    // This method displays a dialog showing the selected name.
    private void showDialogForItem(int position) {
        // position must be between 0 and 4, the valid indices of nameList.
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
        // Stops further reloads once the view is gone, so refreshRunnable no longer calls
        // fetchDataAndRefresh against views that have been destroyed.
        handler.removeCallbacks(refreshRunnable);
    }
}

/*
 * Lists unpaid transactions in a RecyclerView, following the same flow as the paid list. Each row
 * is inflated once, and bind fills the name, agent ID, remaining balance and profile picture. It
 * shows "Completed" when the balance is exactly zero and the transaction number otherwise. Tapping
 * a row reads the holder's current position in the shared list and starts
 * BalancePaymentTransaction with that transaction's commission ID as a string extra.
 */
package com.example.partnerapp2;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.partnerapp2.apiservice.ApiConfig;
import com.example.partnerapp2.model.UnpaidTransaction;

import java.util.List;
import java.util.Locale;

public class UnpaidTransactionAdapter extends RecyclerView.Adapter<UnpaidTransactionAdapter.UnpaidTransactionViewHolder>{

    private Context context;
    /**
     * Kept by reference and indexed by counting, binding and clicks alike, so changes to it need a
     * matching adapter notify call.
     */
    private List<UnpaidTransaction> transactions;
    public UnpaidTransactionAdapter(Context context, List<UnpaidTransaction> transactions) {
        this.context = context;
        this.transactions = transactions;
    }
    @NonNull
    @Override
    public UnpaidTransactionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses a different row layout from the paid list, so the balance and reference views are
        // looked up by their own IDs below.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.unpaid_transaction,parent,false);
        return new UnpaidTransactionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UnpaidTransactionAdapter.UnpaidTransactionViewHolder holder, int position) {
        UnpaidTransaction transaction = transactions.get(position);
        holder.bind(transaction);
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }

    public class UnpaidTransactionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView textViewName;
        TextView textViewBusiness;
        TextView textViewCommissionAmount;
        TextView referenceNumber;
        ImageView businessImage;
        public UnpaidTransactionViewHolder(@NonNull View itemView) {
            super(itemView);
            textViewName = itemView.findViewById(R.id.Name);
            textViewBusiness = itemView.findViewById(R.id.Business);
            textViewCommissionAmount = itemView.findViewById(R.id.tvUnpaidBalance);
            referenceNumber = itemView.findViewById(R.id.txtUnpaidReferenceNumber);
            businessImage = itemView.findViewById(R.id.BusinessImage);

            // Set once per created row view; the clicked item is resolved from the position at
            // click time, not fixed at bind time.
            itemView.setOnClickListener(this);

        }

        public void bind(UnpaidTransaction transaction) {
            textViewName.setText(transaction.getPartnerName());
            textViewBusiness.setText("Agent ID: " + transaction.getAgentID());
            double totalBalanceValue = transaction.getBalance();
            // Two decimals with locale grouping, e.g. 2500 shows as "2,500.00" where comma
            // grouping applies.
            textViewCommissionAmount.setText(String.format(Locale.getDefault(), "%,.2f", totalBalanceValue));

            // The comparison is exact, so a balance of 0.004 still shows "0.00" in the amount but
            // gets a reference number instead of "Completed".
            if(totalBalanceValue == 0.00){
                referenceNumber.setText("Completed");
            } else {
                // This prefix includes a colon, unlike the "Ref. No. " prefix on paid rows.
                referenceNumber.setText("Ref. No.: " + transaction.getTransactionNumber());
            }

            //image part
            String imageName = String.valueOf(transaction.getProfilePicture());
            // Same ProfilePicture URL scheme as the paid list; the placeholder covers both loading
            // and a failed load.
            String imageUrl = ApiConfig.BASE_URL + "public/photos/ProfilePicture/" + imageName;

            // Use Glide to load the image into the ImageView
            Glide.with(context)
                    .load(imageUrl)
                    .placeholder(R.drawable.profile_placeholder) // Placeholder image while loading
                    .error(R.drawable.profile_placeholder) // Error image if loading fails
                    .into(businessImage);

        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();

            // Skips clicks that arrive while the row has no adapter position, for example during
            // removal or before the next layout after a data change.
            if (position != RecyclerView.NO_POSITION) {
                UnpaidTransaction clickedTransaction = transactions.get(position);

                Intent intent = new Intent(context, BalancePaymentTransaction.class);
                // The receiving screen must read the extra with the same key and as a String,
                // since the commission ID is converted with String.valueOf.
                intent.putExtra("SELECTED_COMMISSIONID", String.valueOf(clickedTransaction.getCommissionID()));
                context.startActivity(intent);
            }

        }
    }
}

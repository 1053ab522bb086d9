/*
 * Shows a list of incomplete transactions in a RecyclerView, one row per list entry, each row
 * inflated from the unpaid_transaction layout. onBindViewHolder passes the entry at the given
 * position to the holder's bind method. bind fills in the partner name, agent ID and formatted
 * balance, then either a completed label or a reference number, and loads a profile picture by URL
 * with Glide. Tapping a row opens PaymentTransaction with that entry's commission ID. The adapter
 * keeps the list it was given and reads it for the item count, for binding and for clicks, so any
 * change to that list needs a matching notify call.
 */
package com.example.partnerapp2;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.partnerapp2.apiservice.ApiConfig;
import com.example.partnerapp2.model.IncompleteTransaction;

import java.util.List;
import java.util.Locale;

public class IncompleteTransactionAdapter extends
        RecyclerView.Adapter<IncompleteTransactionAdapter.IncompleteTransactionViewHolder> {

    /**
     * Used by the holders for Glide loads and to start the payment activity; the inner holder
     * class reads it through the adapter instance.
     */
    private Context context;
    /**
     * Stored by reference, not copied. Every position RecyclerView passes in is an index into this
     * list, so its size must match what getItemCount last reported.
     */
    private List<IncompleteTransaction> transactions;

    public IncompleteTransactionAdapter(Context context, List<IncompleteTransaction> transactions) {
        this.context = context;
        this.transactions = transactions;

    }

    @Override
    public IncompleteTransactionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout params from the row layout take effect.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.unpaid_transaction, parent, false);
        return new IncompleteTransactionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(IncompleteTransactionViewHolder holder, int position) {
        IncompleteTransaction incompleteTransaction = transactions.get(position);
        holder.bind(incompleteTransaction);
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }

    /**
     * Non-static so it can reach the adapter's list and context. It listens for taps on the whole
     * row.
     */
    public class IncompleteTransactionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView textViewName;
        TextView textViewBusiness;
        TextView textViewCommissionAmount;
        TextView referenceNumber;
        ImageView businessImage;

        public IncompleteTransactionViewHolder(View itemView) {
            super(itemView);
            textViewName = itemView.findViewById(R.id.Name);
            textViewBusiness = itemView.findViewById(R.id.Business);
            textViewCommissionAmount = itemView.findViewById(R.id.tvUnpaidBalance);
            referenceNumber = itemView.findViewById(R.id.txtUnpaidReferenceNumber);
            businessImage = itemView.findViewById(R.id.BusinessImage);
            itemView.setOnClickListener(this);

        }
        public void bind(IncompleteTransaction incompleteTransaction) {
            textViewName.setText(incompleteTransaction.getPartnerName());
            textViewBusiness.setText("Agent ID: " + incompleteTransaction.getAgentID());

            double totalBalanceValue = incompleteTransaction.getBalance();
            // %,.2f groups thousands and keeps two decimals in the device locale, so 1234.5 shows
            // as 1,234.50 under a US locale.
            textViewCommissionAmount.setText(String.format(Locale.getDefault(), "%,.2f", totalBalanceValue));

            // Only an exact zero counts as completed; a small remainder such as 0.001 still shows
            // the reference number.
            if (totalBalanceValue == 0.0) {
                referenceNumber.setText("Completed");
            }
            else{
                referenceNumber.setText("Ref. No.: " + incompleteTransaction.getTransactionNumber());
            }

            String imageName = String.valueOf(incompleteTransaction.getProfilePicture());
            // The picture name is appended to a fixed photos path under the API base URL.
            String imageUrl = ApiConfig.BASE_URL + "public/photos/ProfilePicture/" + imageName;

            // The placeholder shows while the image loads and also stays if the load fails.
            Glide.with(context)
                    .load(imageUrl)
                    .placeholder(R.drawable.profile_placeholder)
                    .error(R.drawable.profile_placeholder)
                    .into(businessImage);

        }
        @Override
        public void onClick(View v) {
            // getAdapterPosition returns NO_POSITION while the row is being removed or while the
            // data has changed and layout has not yet run; such taps are ignored.
            int position = getAdapterPosition();

            if (position != RecyclerView.NO_POSITION) {
                IncompleteTransaction clickedTransaction = transactions.get(position);

                Intent intent = new Intent(context, PaymentTransaction.class);
                // The commission ID is sent as a String, so the receiving activity has to read it
                // with getStringExtra.
                intent.putExtra("SELECTED_COMMISSIONID", String.valueOf(clickedTransaction.getCommissionID()));
                context.startActivity(intent);
            }
        }
    }
}

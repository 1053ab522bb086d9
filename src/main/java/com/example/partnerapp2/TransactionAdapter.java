/*
 * Shows paid transactions in a RecyclerView. onCreateViewHolder inflates one row per holder, and
 * onBindViewHolder takes the item at a position and hands it to the holder's bind. bind fills the
 * name, agent ID, formatted amount, a status or reference line and a Glide-loaded profile picture.
 * Tapping a row looks up the holder's current position in the same list and starts
 * TransactionDetails with that transaction's payment ID as a string extra. The list given to the
 * constructor is the one state shared by counting, binding and clicks.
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
import com.example.partnerapp2.model.PaidTransaction;

import java.util.List;
import java.util.Locale;

public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.TransactionViewHolder> {
    private Context context;
    /**
     * Kept by reference, not copied, and indexed by getItemCount, onBindViewHolder and onClick, so
     * a change to this list needs a matching adapter notify call to keep positions in step.
     */
    private List<PaidTransaction> transactions;
    public TransactionAdapter(Context context, List<PaidTransaction> transactions) {
        this.context = context;
        this.transactions = transactions;
    }
    @NonNull
    @Override
    public TransactionAdapter.TransactionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the row's layout params are resolved against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_transaction,parent,false);
        return new TransactionViewHolder(view);
    }
    @Override
    public void onBindViewHolder(@NonNull TransactionAdapter.TransactionViewHolder holder, int position) {
        PaidTransaction transaction = transactions.get(position);
        holder.bind(transaction);
    }
    @Override
    public int getItemCount() {
        return transactions.size();
    }

    /**
     * Non-static inner class so the holder can read the adapter's context and list directly.
     */
    public class TransactionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView textViewName;
        TextView textViewBusiness;
        TextView referenceNumber;
        TextView textViewCommissionAmount;
        ImageView businessImage;
        public TransactionViewHolder(@NonNull View itemView) {
            super(itemView);
            textViewName = itemView.findViewById(R.id.Name);
            textViewBusiness = itemView.findViewById(R.id.Business);
            referenceNumber = itemView.findViewById(R.id.ReferenceNumber);
            textViewCommissionAmount = itemView.findViewById(R.id.textViewCommissionAmount);
            businessImage = itemView.findViewById(R.id.BusinessImage);

            // One listener is set per created row view, not per bind, so the clicked item is
            // looked up from the position at click time.
            itemView.setOnClickListener(this);

        }

        public void bind(PaidTransaction transaction) {
            textViewName.setText(transaction.getPartnerName());
            textViewBusiness.setText("Agent ID: " + transaction.getAgentID());
            double totalBalanceValue = transaction.getAmount();
            // Grouped with two decimals in the device locale, e.g. 1234.5 shows as "1,234.50"
            // where comma grouping applies.
            textViewCommissionAmount.setText(String.format(Locale.getDefault(), "%,.2f", totalBalanceValue));
            // The constant is on the left, so a null status falls to the else branch and shows a
            // reference number; a Pending status shows "Invalid" when isValid is 0 and
            // "Processing" for any other value.
            if("Pending".equals(transaction.getPaymentStatus())){
                if (transaction.getIsValid() == 0){
                    referenceNumber.setText("Invalid");
                }else {
                    referenceNumber.setText("Processing");
                }
            }else {
                referenceNumber.setText("Ref. No. " + transaction.getReferenceNumber());
            }

            //image part
            String imageName = String.valueOf(transaction.getProfilePicture());
            // The picture name is appended to the ProfilePicture folder under BASE_URL; the
            // placeholder covers both loading and a failed load.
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
            // The position can be NO_POSITION while the row is being removed or the data changed
            // before the next layout, so such clicks are skipped.
            int position = getAdapterPosition();

            if (position != RecyclerView.NO_POSITION) {
                PaidTransaction clickedTransaction = transactions.get(position);

                Intent intent = new Intent(context, TransactionDetails.class);
                // The ID is sent as a String; TransactionDetails reads this same key and parses it
                // back with Integer.parseInt.
                intent.putExtra("SELECTED_PAYMENTID", String.valueOf(clickedTransaction.getPaymentID()));
                context.startActivity(intent);
            }

        }
    }

}

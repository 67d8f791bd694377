/*
 * Lists cash-out options from a Firestore query through FirebaseUI's FirestoreRecyclerAdapter,
 * which keeps the rows in step with the query's snapshots while it is listening. Each row shows
 * the dollar amount and its coin cost. Tapping a row compares that cost with userPoints, then
 * either opens DialogWithdraw with the amount and points as arguments or shows a toast. The host
 * sets userPoints from outside.
 */
package com.mirovia.ecashrewards.Adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.android.material.card.MaterialCardView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.mirovia.ecashrewards.Dialogs.DialogWithdraw;
import com.mirovia.ecashrewards.R;
import com.mirovia.ecashrewards.models.WithdrawOffer;

public class RedeemOffersAdapter extends FirestoreRecyclerAdapter<WithdrawOffer , RedeemOffersAdapter.OfferHolder> {

    Context context;
    FirebaseFirestore db;
    FirebaseAuth firebaseAuth;
    /**
     * Starts at 0, so until the host assigns the user's balance every offer with a positive cost
     * is refused. For example, with 500 points a 1000-coin offer shows the toast, while an offer
     * costing exactly 500 opens the dialog, since the check is >=.
     */
    public int userPoints;
    public RedeemOffersAdapter(@NonNull FirestoreRecyclerOptions<WithdrawOffer> options, Context context) {
        super(options);
        this.context=context;
    }

    @NonNull
    @Override
    public OfferHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        db= FirebaseFirestore.getInstance();
        firebaseAuth= FirebaseAuth.getInstance();

        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.wirthdraw_item, parent,false);

        return new OfferHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull OfferHolder holder, int i, @NonNull WithdrawOffer offer) {

        String amount="$"+offer.getAmount();
        String points=offer.getPoints()+" coin";
        holder.amount.setText(amount);
        holder.points.setText(points);
        // The listener captures this row's offer but reads userPoints at tap time, so a balance
        // updated after binding still counts.
        holder.offer.setOnClickListener(view -> {

            if(userPoints>=offer.getPoints()){
                DialogWithdraw dialogWithdraw=new DialogWithdraw();
                // The cast requires the constructor's context to be a FragmentActivity; any other
                // context throws ClassCastException on the first affordable tap.
                FragmentManager fragmentManager=((FragmentActivity) context).getSupportFragmentManager();
                Bundle args=new Bundle();
                args.putInt("amount",offer.getAmount());
                args.putInt("points",offer.getPoints());
                dialogWithdraw.setArguments(args);
                dialogWithdraw.setCancelable(true);
                dialogWithdraw.show(fragmentManager,"withdraw");
            }
            else{

                Toast.makeText(context, "You don't have enough points !", Toast.LENGTH_SHORT).show();
            }
        });
    }



    public class OfferHolder extends RecyclerView.ViewHolder {

        TextView amount;
        TextView points;
        MaterialCardView offer;

        public OfferHolder(@NonNull View itemView) {
            super(itemView);
            amount=itemView.findViewById(R.id.WithdrawItem_amount);
            points=itemView.findViewById(R.id.WithdrawItem_points);
            offer=itemView.findViewById(R.id.WithdrawItem_offer);

        }
    }
}

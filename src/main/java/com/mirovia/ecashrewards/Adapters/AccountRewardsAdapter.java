/*
 * Lists a user's reward transactions in a RecyclerView, each row showing the campaign name, a
 * reformatted date and the signed reward with a plus or minus arrow icon. setList refills the
 * adapter's own list and redraws every row, then onBindViewHolder reads each RewardTrans by
 * position. The date conversion works the same way as in the payout requests list.
 */
package com.mirovia.ecashrewards.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.mirovia.ecashrewards.R;
import com.mirovia.ecashrewards.models.RewardTrans;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AccountRewardsAdapter extends RecyclerView.Adapter<AccountRewardsAdapter.RewardHolder> {

    /**
     * Starts empty, so no rows show until setList runs.
     */
    List<RewardTrans> list;

    Context context;
    FirebaseFirestore db;
    FirebaseAuth firebaseAuth;
    public AccountRewardsAdapter(Context context) {
        this.context = context;
        this.list =new ArrayList<RewardTrans>();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @NonNull
    @Override
    public RewardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Singletons are fetched again each time a row view is inflated.
        db= FirebaseFirestore.getInstance();
        firebaseAuth=FirebaseAuth.getInstance();

        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.account_reward_item,
                parent,
                false);

        return new RewardHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RewardHolder holder, int position) {
        RewardTrans reward = list.get(position);

        holder.description.setText(reward.getCampaign_name());
        // An unparsable date only prints the stack trace and leaves the date view's current text.
        try {
            holder.date.setText(getFormattedDate(reward.getDate()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Only strictly positive rewards get a plus sign and the plus arrow; zero shows as "0"
        // with the minus arrow, and a negative value such as -50 already carries its own sign.
        if(reward.getReward()>0){
            holder.points.setText("+"+reward.getReward());
            holder.opArrow.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_arrow_plus));
        }
        else{
            holder.points.setText(reward.getReward()+"");
            holder.opArrow.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_arrow_minus));
        }

    }

    public void setList(List<RewardTrans> list){

        // Clears and refills in place, so the adapter keeps its own list rather than the caller's.
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();

    }

    public class RewardHolder extends RecyclerView.ViewHolder {

        TextView description,points,date;
        ImageView opArrow;

        public RewardHolder(View itemView) {
            super(itemView);
            description=itemView.findViewById(R.id.Reward_Item_description);
            points=itemView.findViewById(R.id.Reward_Item_coins);
            date=itemView.findViewById(R.id.Reward_Item_date);
            opArrow=itemView.findViewById(R.id.Reward_Item_arrow);
        }
    }

    /**
     * Turns the stored 24-hour form into month, day and 12-hour time with an AM/PM marker,
     * dropping the year and seconds.
     */
    private String getFormattedDate(String date) throws ParseException {
        String pattern = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);

        Date parsed = simpleDateFormat.parse(date);
        String displayPattern="MMM d, h:mm a";
        SimpleDateFormat displayFormat=new SimpleDateFormat(displayPattern);
        return displayFormat.format(parsed);
    }
}

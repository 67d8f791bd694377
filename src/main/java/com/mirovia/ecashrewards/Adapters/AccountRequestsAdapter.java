/*
 * Shows a user's payout requests in a RecyclerView, one row per Request with a dollar title, a
 * reformatted timestamp and a colored status button. The adapter owns its list: setList replaces
 * the contents in place and redraws every row. onBindViewHolder reads the Request at the given
 * position, sends the raw date through getFormattedDate and the status code through setStatus. The
 * list starts empty, so nothing is drawn until setList is called.
 */
package com.mirovia.ecashrewards.Adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.mirovia.ecashrewards.R;
import com.mirovia.ecashrewards.models.Request;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class AccountRequestsAdapter extends RecyclerView.Adapter<AccountRequestsAdapter.RequestHolder> {

    /**
     * Created empty in the constructor and only refilled in place by setList, so the same list
     * object lasts as long as the adapter.
     */
    List<Request> list;

    Context context;
    FirebaseFirestore db;
    FirebaseAuth firebaseAuth;
    public AccountRequestsAdapter(Context context) {
        this.context = context;
        this.list =new ArrayList<Request>();
    }

    @Override
    public int getItemViewType(int position) {
        // Logs only when the list is empty and position 0 is requested; the returned type is
        // always the superclass default, so every row uses one layout.
        if(list.size()==0 && position==0){
            Log.d("TAG" , "list sorted !");
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @NonNull
    @Override
    public RequestHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The Firestore and Auth singletons are stored again each time a row view is created.
        db=FirebaseFirestore.getInstance();
        firebaseAuth=FirebaseAuth.getInstance();

        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.account_request_item,
                parent,
                false);

        return new RequestHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RequestHolder holder, int position) {

        Request request = list.get(position);
        //get amount
        String point="$"+request.getAmount();

        //set offer title
        holder.title.setText("Paypal - "+point);


        // A date that doesn't match the stored pattern only prints the stack trace, and the text
        // view keeps whatever it showed before.
        try {
            holder.dateTime.setText(getFormattedDate(request.getDate()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        setStatus(request.getStatus(),holder.btnStatus);
    }

    private void setStatus(int status,Button btn){
        //status -1 means denied
        //status 0 means pending
        // status 1 means sent
        switch (status){
            case -1:
                btn.setBackgroundTintList (ColorStateList.valueOf(context.getResources().getColor(R.color.color_denied)));
                btn.setText("Denied");
                break;
            case 0:
                btn.setBackgroundTintList (ColorStateList.valueOf(context.getResources().getColor(R.color.color_pending)));
                btn.setText("Pending");
                break;
            case 1:
                btn.setBackgroundTintList (ColorStateList.valueOf(context.getResources().getColor(R.color.color_sent)));
                btn.setText("Sent");
                break;
        }
    }

    /**
     * Returns a sorted copy so the caller's list keeps its original order; the order comes from
     * Request's own comparison.
     */
    private List<Request> sortRequests(List<Request> list){
        List<Request> sortedList = new ArrayList<>(list);
        Collections.sort(sortedList);
        return sortedList;
    }

    public void setList(List<Request> list){

        // Copies the items into the existing list instead of keeping the caller's reference, so
        // later changes to the argument don't reach the adapter.
        if(this.list!=null){
            this.list.clear();
            this.list.addAll(list);
            notifyDataSetChanged();
        }

    }

    public class RequestHolder extends RecyclerView.ViewHolder {

        TextView title,dateTime;
        Button btnStatus;

        public RequestHolder(View itemView) {
            super(itemView);
            title=itemView.findViewById(R.id.Account_Item_title);
            dateTime=itemView.findViewById(R.id.Account_Item_dateTime);
            btnStatus=itemView.findViewById(R.id.Account_Item_status);
        }
    }

    /**
     * Parses the stored 24-hour form and renders month abbreviation, day and 12-hour time,
     * dropping year and seconds; for example a stored time of 14:05:00 shows as 2:05 PM. Both
     * formats use the device's default locale and time zone, so the time is not shifted.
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

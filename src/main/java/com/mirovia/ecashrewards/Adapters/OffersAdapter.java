/*
 * Renders offer-wall entries in a RecyclerView and opens an offer's tracking URL in an external
 * app when its row or amount button is tapped. Each bind plays a fade-and-slide animation, loads
 * the icon with Glide, fills title, description, rating and amount, and works out the link. For
 * offers of type "Featured" the signed-in user's uid is appended to the tracking URL; other types
 * use it unchanged. setList replaces the offers but does not notify the RecyclerView, so the
 * caller has to trigger the redraw. Two helpers build external URLs from the current uid.
 */
package com.mirovia.ecashrewards.Adapters;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.firestore.FirebaseFirestore;
import com.mirovia.ecashrewards.R;
import com.mirovia.ecashrewards.models.OWOffer;

import java.util.ArrayList;
import java.util.List;

public class OffersAdapter extends RecyclerView.Adapter<OffersAdapter.OfferHolder> {

    private static final String TAG =OffersAdapter.class.getCanonicalName();
    List<OWOffer> offers;

    Context context;
    FirebaseFirestore db;
    FirebaseAuth firebaseAuth;

    private int lastPosition = -1;

    public OffersAdapter(Context context) {
        this.context = context;
        this.offers = new ArrayList<OWOffer>();
    }

    @NonNull
    @Override
    public OfferHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Stored here because the link built during binding reads the uid from firebaseAuth;
        // RecyclerView always creates a holder before binding it, so the field is set by then.
        db = FirebaseFirestore.getInstance();
        firebaseAuth = FirebaseAuth.getInstance();

        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.hangofferwall_recycler_item,
                parent,
                false);

        return new OfferHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OfferHolder holder, int position) {

        // Runs on every bind, including when a recycled row is rebound while scrolling, so rows
        // coming back on screen animate again.
        setAnimation(holder.itemView, position);
        OWOffer offer = offers.get(position);

        // A null icon skips loading, and any exception is only logged so the rest of the row still
        // binds.
        try {
            if (offer.getIcon() != null) {
                // Feed URLs can carry JSON-escaped slashes, which are unescaped first; then every
                // "http:" occurrence, not only the scheme, becomes "https:".
                String img_url = offer.getIcon().replace("\\/", "/");
                img_url = img_url.replaceAll("http:", "https:");
                Glide
                        .with(context)
                        .load(img_url)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.img);
            }
        } catch (Exception e) {
            Log.d(TAG, "onBindViewHolder: " + e.getMessage());
        }

        //set title and description
        holder.title.setText(offer.getTitle().trim());
        holder.description.setText(offer.getDescription().trim());

        //set ratings
        holder.ratingBar.setRating(offer.getRating());

        //get amount
        String point = String.valueOf(offer.getAmount());
        holder.btnAmount.setText(point);


        // link is final so the click lambdas can capture it; the listeners are set again on every
        // bind, so a recycled row opens the link of the offer it now shows.
        final String tracking = offer.getTracking();
        final String link;


        // With tracking T and uid U the link is T followed directly by U, with no separator added.
        // With no signed-in user or a null tracking value, the link stays equal to tracking, which
        // may be null.
        if (offer.getType().equals("Featured")) {
            String final_link = tracking;
            if (tracking != null) {
                if (firebaseAuth.getUid() != null) {
                    final_link = final_link.concat(firebaseAuth.getUid());
                }
            }
            link = final_link;
        } else {
            link = tracking;
        }

        // Both click targets open the same link; an offer with no tracking URL opens nothing.
        holder.layout.setOnClickListener(view -> {
            if (link == null) return;

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));

            // The adapter's context need not be an Activity, and starting an activity from any
            // other context requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        });

        holder.btnAmount.setOnClickListener(view -> {
            if (link == null) return;



            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        });

    }

    /**
     * Fades alpha from 0 to 1 while moving the view up from 100 pixels below its place to 0, over
     * 350 ms; each call starts a new animator on the view.
     */
    private void setAnimation(View itemView, int position) {

        PropertyValuesHolder a = PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f);
        PropertyValuesHolder y = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 100f, 0f);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(itemView, a, y);
        objectAnimator.setDuration(350);
        objectAnimator.start();

    }

    /**
     * Acts only when a user is signed in: builds a long dynamic link whose deep link carries the
     * uid as the id query parameter, then opens it with a view intent.
     */
    private void createDynamicLink() {

        if (FirebaseAuth.getInstance().getUid() != null) {
            DynamicLink dynamicLink = FirebaseDynamicLinks.getInstance()
                    .createDynamicLink()
                    .setLink(Uri.parse("https://quiz-app.example?id=" + FirebaseAuth.getInstance().getUid()))
                    .setDomainUriPrefix("https://links.example")
                    .setAndroidParameters(new DynamicLink.AndroidParameters.Builder("com.mirovia.quizy").build())
                    .setIosParameters(new DynamicLink.IosParameters.Builder("").build())
                    .buildDynamicLink();

            Uri uri = dynamicLink.getUri();
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    @Override
    public int getItemCount() {
        return offers.size();
    }

    /**
     * Replaces the contents in place and logs the new count; callers must notify the adapter
     * afterwards, since this method doesn't.
     */
    public void setList(List<OWOffer> list) {
        Log.d(TAG, "List Count : " + list.size());
        offers.clear();
        offers.addAll(list);
    }

    /**
     * Builds a view intent for a URL carrying the user's uid and returns true when at least one
     * installed activity can handle it.
     */
    public Boolean isBrowserInstalled() {

        Uri uri = Uri.parse("https://viral782.com/list/392571&subid=" + firebaseAuth.getUid());

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        return intent.resolveActivity(context.getPackageManager()) != null;
    }
    public class OfferHolder extends RecyclerView.ViewHolder {

        TextView title, description;
        ImageView img;
        LinearLayout layout;
        Button btnAmount;
        RatingBar ratingBar;

        public OfferHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.HangOfferwall_item_title);
            description = itemView.findViewById(R.id.HangOfferwall_item_description);
            img = itemView.findViewById(R.id.HangOfferwall_item_icon);
            layout = itemView.findViewById(R.id.HangOfferwall_item_layout);
            btnAmount = itemView.findViewById(R.id.HangOfferwall_item_amount);
            ratingBar = itemView.findViewById(R.id.HangOfferwall_ratingBar);
        }
    }
}

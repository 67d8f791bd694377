// Stand-in for FirebaseUI's FirestoreRecyclerAdapter: a RecyclerView adapter showing a query's documents as the
// options' model class while it listens.
package com.firebase.ui.firestore;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.DocumentSnapshot;

import java.util.ArrayList;
import java.util.List;

public abstract class FirestoreRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final FirestoreRecyclerOptions<T> options;
    private final List<T> items = new ArrayList<>();
    private boolean listening;

    public FirestoreRecyclerAdapter(@NonNull FirestoreRecyclerOptions<T> options) {
        this.options = options;
    }

    public void startListening() {
        listening = true;
        // Reads the query once, unlike FirebaseUI, which keeps a snapshot listener; documents
        // changed later appear only after another startListening.
        options.query.get().addOnSuccessListener(snapshot -> {
            if (!listening) return;
            items.clear();
            for (DocumentSnapshot document : snapshot.getDocuments()) {
                items.add(document.toObject(options.modelClass));
            }
            notifyDataSetChanged();
        });
    }

    public void stopListening() {
        listening = false;
        items.clear();
        notifyDataSetChanged();
    }

    @NonNull
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(@NonNull VH holder, int position) {
        onBindViewHolder(holder, position, getItem(position));
    }

    protected abstract void onBindViewHolder(@NonNull VH holder, int position, @NonNull T model);
}

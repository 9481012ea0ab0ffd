/*
 * Fills one tab of the main screen. On every resume it opens a DBAdapter, reads the rows for its
 * FRG argument, closes the database and hands the list to a new SimpleStringRecyclerViewAdapter.
 * That adapter's rows start DetailActivity with the tapped entry's id. The fragment's whole view
 * is the RecyclerView, which the tests read back through getView().
 */
package ir.taldafen.book0104;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.sadegh.extera.DBAdapter;
import ir.sadegh.extera.Sh_Flower;

import java.util.List;

/** One tab of MainActivity: the entries of its FRG key, or under "FAV" the bookmarked ones. */
public class ListFragment extends Fragment {
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root of fragment_list is the RecyclerView itself, hence the cast and its return as
        // the fragment's view.
        recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_list, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        return recyclerView;
    }

    // Filled on each resume, so a bookmark set in DetailActivity shows on return.
    @Override
    public void onResume() {
        super.onResume();
        DBAdapter db = new DBAdapter(getActivity());
        db.open();
        // getArguments() must hold a FRG string. The rows are copied into the list, so they stay
        // readable after the database is closed on the next line.
        List<Sh_Flower> items = db.getFrgItms(getArguments().getString("FRG"));
        db.close();
        // A new adapter is set on each resume, so the list always matches the database as it was
        // when the tab came back into view.
        recyclerView.setAdapter(new SimpleStringRecyclerViewAdapter(getActivity(), items));
    }

    /** Shows each entry's title; a tap opens the entry in DetailActivity. */
    public static class SimpleStringRecyclerViewAdapter
            extends RecyclerView.Adapter<SimpleStringRecyclerViewAdapter.ViewHolder> {
        private final Context context;
        private final List<Sh_Flower> items;

        public SimpleStringRecyclerViewAdapter(Context context, List<Sh_Flower> items) {
            this.context = context;
            this.items = items;
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            final TextView title;

            ViewHolder(View view) {
                super(view);
                title = view.findViewById(R.id.txt_title);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final Sh_Flower item = items.get(position);
            holder.title.setText(item.getTitle());
            // Holders are reused for other positions, so the listener is set again on every bind
            // and always opens the item shown now.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, DetailActivity.class);
                    // DetailActivity looks up the entry by this int extra.
                    intent.putExtra(MainActivity.EXTRA_ID, item.getId());
                    context.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}

/*
 * Builds a grid of the screens named in getActivityClasses, labelling each from its manifest
 * entry, and starts the tapped screen's class through ActivityLauncher, so an interstitial may
 * come first. The class names live in one field, read both when the labels are made and when a tap
 * resolves a position. initActivity must run before the grid is looked up, since it sets the
 * content view.
 */
package com.mivorio.dev680484.app706808;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A screen that shows the screens of its activity list as a grid of their labels; a tap starts
 * that screen.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity implements ItemClickListener {
    /**
     * The base column count; DashboardTest shows ColumnGridLayoutManager raising it on a large
     * screen.
     */
    private static final int SPAN_COUNT = 2;

    protected RecyclerView recyclerView;
    private String[] classNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupLayout runs inside initActivity; without it, findViewById below would find no
        // recycler.
        initActivity();

        classNames = getActivityClasses();
        String[] labels = new String[classNames.length];
        PackageManager packageManager = getPackageManager();
        for (int i = 0; i < classNames.length; i++) {
            try {
                // Names are relative to the package: an entry Foo resolves to the component
                // package.Foo.
                labels[i] = packageManager.getActivityInfo(new ComponentName(this, getPackageName() + "." + classNames[i]), 0)
                        .loadLabel(packageManager).toString();
            } catch (PackageManager.NameNotFoundException e) {
                // An entry with no activity in the manifest falls back to its raw class name as
                // its label.
                labels[i] = classNames[i];
            }
        }

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, SPAN_COUNT));
        // 4 dp splits into 2 dp per side, so neighbours sit 4 dp apart.
        recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0f));
        recyclerView.setAdapter(new EntryAdapter(labels, this));
    }

    @Override
    protected void setupLayout() {
        setContentView(R.layout.dashboard_main);
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent();
        intent.setClassName(this, getPackageName() + "." + classNames[position]);
        ActivityLauncher.start(this, intent);
    }

    static final class EntryAdapter extends RecyclerView.Adapter<EntryAdapter.EntryViewHolder> {
        private final String[] labels;
        private final ItemClickListener listener;

        EntryAdapter(String[] labels, ItemClickListener listener) {
            this.labels = labels;
            this.listener = listener;
        }

        @Override
        public EntryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_entry, parent, false);
            return new EntryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(EntryViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(labels[position]);
        }

        @Override
        public int getItemCount() {
            return labels.length;
        }

        /**
         * Each holder registers itself once; getAdapterPosition reads the position at tap time,
         * not at bind time.
         */
        final class EntryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            EntryViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                listener.onItemClick(getAdapterPosition());
            }
        }
    }
}

/*
 * Shows the drawer's items as one RecyclerView grid, CELL_COUNT_X columns wide. Its adapter reads
 * the pane's shown-items list on every bind and count, so the grid follows that list without
 * keeping a copy of its own.
 */
package com.zentelin.iphone.launcher;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zentelin.iphone.launcher.allapps.AllAppsRecyclerView;

/** The drawer as one page: all apps in a scrolling grid with a fast-scroll thumb. */
public class AppsCustomizeCellLayoutNVertical extends FrameLayout {
    private final AllAppsRecyclerView mRecycler;

    AppsCustomizeCellLayoutNVertical(Context context, final AppsCustomizePagedView pane) {
        super(context);
        mRecycler = new AllAppsRecyclerView(context);
        mRecycler.setLayoutManager(new GridLayoutManager(context, LauncherModel.CELL_COUNT_X));
        mRecycler.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new FrameLayout(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                FrameLayout cell = (FrameLayout) holder.itemView;
                // Holders are recycled, so the old icon must come off before the new one goes in;
                // otherwise a reused cell would hold two icons.
                cell.removeAllViews();
                View icon = pane.createIcon(pane.getShownItems().get(position), cell);
                cell.addView(icon);
            }

            @Override
            public int getItemCount() {
                // Read from the pane on each call, so the count is that of whichever list
                // getShownItems returns at that moment.
                return pane.getShownItems().size();
            }
        });
        addView(mRecycler);
    }

    public AllAppsRecyclerView getAppsCustomizeVerticalContainer() {
        return mRecycler;
    }
}

/*
 * Lists every noise source from the shared NoiseManager in a vertical RecyclerView and opens
 * PlayActivity for the tapped row, passing its index as the "position" extra. onCreate inflates
 * the layout, has xUtils fill the annotated view field, then attaches a linear layout manager and
 * an adapter over the source list. The adapter sets each row's two titles and two bitmaps. The
 * holder looks up its child views once, when it is created.
 */
package com.dalravia.whitenoise.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalravia.whitenoise.R;
import com.dalravia.whitenoise.javabean.SourceJavaBean;
import com.dalravia.whitenoise.playback.NoiseManager;
import com.dalravia.whitenoise.util.ImageLoader;
import com.dalravia.whitenoise.util.UiThreads;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MainActivity extends AppCompatActivity {

    @ViewInject(R.id.recyclerView_Main_Tabulation)
    RecyclerView recyclerView;

    /**
     * Shared playback singleton; this screen only reads its source list.
     */
    private NoiseManager noiseManager = NoiseManager.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must come after setContentView, or the injected recyclerView field is still null when
        // the next two lines use it.
        x.view().inject(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter keeps the list reference that getSources returns and reads its size and
        // items directly, so later changes to that list appear only after a RecyclerView notify
        // call.
        recyclerView.setAdapter(new ItemAdapter(noiseManager.getSources()));
    }

    class ItemAdapter extends RecyclerView.Adapter<ItemViewHolder> {


        /**
         * Row data, indexed by adapter position.
         */
        private ArrayList<SourceJavaBean> beans;

        public ItemAdapter(ArrayList<SourceJavaBean> beans) {
            this.beans = beans;
        }

        @Override
        public int getItemCount() {
            return beans.size();
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            return newItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            bindItem(holder, position);
        }

        /**
         * Runs for each recycled holder. Every view and the click listener are overwritten, so
         * nothing from a row's earlier position stays on screen.
         */
        public void bindItem(ItemViewHolder holder, final int position) {
            final SourceJavaBean bean = beans.get(position);
            holder.titleChView.setText(bean.getTitlech());
            holder.titleEnView.setText(bean.getTitleen());
            holder.backgroundView.setImageBitmap(ImageLoader.loadBitmap(UiThreads.getContext(), bean.getBackground()));
            holder.iconView.setImageBitmap(ImageLoader.loadBitmap(UiThreads.getContext(), bean.getIcon()));

            // The listener captures the bind-time position. PlayActivity uses that index with
            // getSourceAt on the same list, so both screens must see the same ordering.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainActivity.this, PlayActivity.class);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            });
        }

        public ItemViewHolder newItemHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row itself; passing parent still
            // lets the row's layout params be resolved against it.
            return new ItemViewHolder(LayoutInflater.from(MainActivity.this).inflate(R.layout.item_main_recyclerview, parent, false));
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        public ImageView backgroundView;
        public ImageView iconView;
        public TextView titleChView;
        public TextView titleEnView;
        public RelativeLayout itemLayout;

        /**
         * Caches the five child views so that bindItem never has to search the row again.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            backgroundView = itemView.findViewById(R.id.imageView_MainRecyclerIteam_Background);
            iconView = itemView.findViewById(R.id.imageView_MainRecyclerIteam_Icon);
            titleChView = itemView.findViewById(R.id.textView_MainRecyclerIteam_TitleCH);
            titleEnView = itemView.findViewById(R.id.textView_MainRecyclerIteam_TitleEN);
            itemLayout = itemView.findViewById(R.id.relativeLayout_MainRecyclerIteam);
        }
    }


}

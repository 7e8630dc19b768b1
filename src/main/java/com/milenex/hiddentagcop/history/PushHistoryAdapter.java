/*
 * Binds PushHistoryStorage rows into list rows. Each row has a collapsed part (title, body, time,
 * image) and an expandable part (title, body and an icon that marks a usable link). The rows'
 * expand flags and prePosition together allow one row expanded at a time. PushHistoryActivity
 * moves prePosition along when it deletes a row. Taps on the expanded part and long presses on the
 * collapsed part call the activity's moveDetailPage and delItem with the adapter position.
 */
package com.milenex.hiddentagcop.history;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milenex.hiddentagcop.R;
import com.milenex.hiddentagcop.db.storage.PushHistoryStorage;

import java.util.ArrayList;

public class PushHistoryAdapter extends RecyclerView.Adapter<PushHistoryAdapter.PushHistoryVH>{

    /**
     * Typed as PushHistoryActivity rather than Context so the adapter can reach its spinner and
     * its detail and delete methods.
     */
    PushHistoryActivity m_context;
    /**
     * The activity's own list, not a copy; the activity removes rows from it and then notifies
     * this adapter.
     */
    ArrayList<PushHistoryStorage> pushHistories;

    public PushHistoryAdapter(PushHistoryActivity p_context, ArrayList<PushHistoryStorage> pushHistories) {
        m_context = p_context;
        this.pushHistories = pushHistories;
    }

    @NonNull
    @Override
    public PushHistoryAdapter.PushHistoryVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View l_view = LayoutInflater.from(parent.getContext()).inflate(R.layout.push_history_list_row1,parent,false);
        return new PushHistoryVH(l_view);
    }

    @Override
    public void onBindViewHolder(@NonNull PushHistoryAdapter.PushHistoryVH holder, int position) {
        PushHistoryStorage l_row = pushHistories.get(position);
        holder.m_titleText.setText(l_row.p_title);
        holder.m_bodyText.setText(l_row.p_description);
        holder.m_titleText.setTypeface(holder.m_titleText.getTypeface(), Typeface.BOLD);

        String l_time = l_row.p_time;
        // Every "-" in the stored time becomes a space, so "a-b-c" shows as "a b c".
        l_time = l_time.replace("-", " ");
        holder.m_dateTextView.setText(l_time);
        holder.m_imageView.setImageBitmap(l_row.p_image);

        holder.e_titleText.setText(l_row.p_title);
        holder.e_bodyText.setText(l_row.p_description);
        holder.e_titleText.setTypeface(holder.e_titleText.getTypeface(), Typeface.BOLD);

        // The link icon is hidden when the URL contains "null", the same test that lets
        // moveDetailPage open the detail screen.
        holder.isURLContain.setVisibility(l_row.p_url.contains("null") ? View.INVISIBLE : View.VISIBLE);

        // The expand state lives on the row object rather than the holder, so it survives view
        // recycling.
        boolean isExpand = pushHistories.get(position).isExpand();
        holder.e_view.setVisibility(!isExpand ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        // Hides the activity's progress spinner each time the RecyclerView asks for the count.
        m_context.m_progress_history.setVisibility(View.GONE);
        return pushHistories.size();
    }

    public class PushHistoryVH extends RecyclerView.ViewHolder{
        TextView m_titleText;
        TextView m_bodyText;
        TextView m_dateTextView;
        ImageView m_imageView;
        RelativeLayout m_view;

        TextView e_titleText;
        TextView e_bodyText;
        ImageView isURLContain;
        LinearLayout e_view;

        public PushHistoryVH(@NonNull View itemView) {
            super(itemView);
            m_titleText = itemView.findViewById(R.id.push_txt1);
            m_bodyText = itemView.findViewById(R.id.push_txt2);
            m_dateTextView = itemView.findViewById(R.id.push_txt3);
            m_imageView = itemView.findViewById(R.id.push_img);

            e_titleText = itemView.findViewById(R.id.push_child_txt1);
            e_bodyText = itemView.findViewById(R.id.push_child_txt2);
            isURLContain = itemView.findViewById(R.id.url_contain);

            m_view = (RelativeLayout)itemView.findViewById(R.id.push_history_listView);
            e_view = (LinearLayout)itemView.findViewById(R.id.push_history_expandView);


            // Collapse the previously expanded row and toggle this one
            m_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // -1 (no position) occurs while the row is being removed or laid out again,
                    // and the tap is ignored then.
                    if (getAdapterPosition() == -1) {
                        return;
                    }
                    // prePosition points at the last expanded row; the screen moves it along when
                    // it deletes a row.
                    if (prePosition != -1 && prePosition != getAdapterPosition() && pushHistories.get(prePosition).isExpand()) {
                        pushHistories.get(prePosition).setExpand(false);
                        notifyItemChanged(prePosition);
                    }

                    PushHistoryStorage pushHistory = pushHistories.get(getAdapterPosition());
                    pushHistory.setExpand(!pushHistory.isExpand());

                    if (pushHistory.isExpand()) {
                        prePosition = getAdapterPosition();
                    }
                    notifyItemChanged(getAdapterPosition());
                }
            });

            e_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter position, not the bind position, is passed, so it matches
                    // m_arrayList after earlier deletions.
                    int res = getAdapterPosition();
                    if (res != -1) {
                        m_context.moveDetailPage(res);
                    }
                }
            });

            m_view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int res = getAdapterPosition();

                    if (res != -1) {
                        m_context.delItem(res);
                    }
                    // Returning false leaves the long press unconsumed rather than marking it
                    // handled.
                    return false;
                }
            });
        }
    }

    /**
     * -1 means no expanded row. It is package-visible so PushHistoryActivity.delItem can shift it
     * when a row is removed.
     */
    int prePosition = -1;

}

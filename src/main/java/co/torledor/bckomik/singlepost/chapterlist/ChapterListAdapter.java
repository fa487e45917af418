/*
 * Binds ArrayChapterList entries to chapter_list_item rows that show the chapter name. A tap
 * starts ResultChapterId with that chapter's URL, cover image, manga title, chapter name and ad
 * limit as extras. ListChapterAllActivity passes itself as the context.
 */
package co.torledor.bckomik.singlepost.chapterlist;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import co.torledor.bckomik.R;
import co.torledor.bckomik.singlepost.chapter_result.ResultChapterId;

/**
 * Lists chapters; a click opens that chapter with the extras that SinglePost's read-now passes.
 */
public class ChapterListAdapter extends RecyclerView.Adapter<ChapterListAdapter.ViewHolder> {

    private List<ArrayChapterList> chapterList;
    private Context context;

    public ChapterListAdapter(List<ArrayChapterList> chapterList, Context context) {
        this.chapterList = chapterList;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chapter_list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // final so the click listener captures this bind's chapter. A recycled row gets a fresh
        // listener on its next bind, so a tap never opens a previous row's chapter.
        final ArrayChapterList chapter = chapterList.get(position);
        holder.txt_chapter.setText(chapter.getChapter());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These extra keys must match what ResultChapterId reads; it shows "title" and
                // "chapter".
                Intent intent = new Intent(context, ResultChapterId.class);
                intent.putExtra("urlchapter", chapter.getUrl());
                intent.putExtra("image", chapter.getImg());
                intent.putExtra("title", chapter.getTitle());
                intent.putExtra("chapter", chapter.getChapter());
                // Sent as an int, so readers use getIntExtra. A manga whose limit is 3 gives 3
                // here.
                intent.putExtra("limit_ads", chapter.getLimit());
                // Android requires NEW_TASK when an activity is started from a context that is not
                // an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return chapterList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_chapter;

        ViewHolder(View itemView) {
            super(itemView);
            txt_chapter = itemView.findViewById(R.id.txt_chapter);
        }
    }
}

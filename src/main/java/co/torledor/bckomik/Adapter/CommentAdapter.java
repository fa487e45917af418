/*
 * Binds a list of ArrayComment objects to comment_list_item rows. Each row shows the writer's
 * photo, loaded by Glide from its URL, along with the name and the comment text. The list is
 * stored as given, not copied.
 */
package co.torledor.bckomik.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import co.torledor.bckomik.Array.ArrayComment;
import co.torledor.bckomik.R;

/**
 * Lists comments: the writer's photo, name and comment.
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder> {

    private List<ArrayComment> commentList;
    /**
     * Used only for Glide's request, which ties the image load to this context.
     */
    private Context context;

    public CommentAdapter(List<ArrayComment> commentList, Context context) {
        this.commentList = commentList;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // position indexes commentList directly, so row 0 is the list's first element.
        ArrayComment comment = commentList.get(position);
        Glide.with(context).load(comment.getFotoprofil()).into(holder.fotoprofil);
        holder.name.setText(comment.getName());
        holder.comment.setText(comment.getComment());
    }

    @Override
    public int getItemCount() {
        return commentList.size();
    }

    /**
     * Looks up the three views once per inflated row so that later binds reuse them.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView fotoprofil;
        TextView name;
        TextView comment;

        ViewHolder(View itemView) {
            super(itemView);
            fotoprofil = itemView.findViewById(R.id.fotoprofil);
            name = itemView.findViewById(R.id.name);
            comment = itemView.findViewById(R.id.comment);
        }
    }
}

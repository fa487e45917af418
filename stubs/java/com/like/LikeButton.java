/*
 * Stand-in for the LikeButton widget library, which no registry serves: a heart, filled and red when
 * liked, that a click toggles, calling liked() or unLiked() on its listener.
 */
package com.like;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

public class LikeButton extends TextView {

    private boolean liked;
    private OnLikeListener onLikeListener;

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSize(32);
        setLiked(false);
        setOnClickListener(v -> {
            setLiked(!liked);
            if (onLikeListener != null) {
                if (liked) {
                    onLikeListener.liked(this);
                } else {
                    onLikeListener.unLiked(this);
                }
            }
        });
    }

    public void setLiked(Boolean status) {
        liked = status;
        setText(liked ? "\u2665" : "\u2661");
        setTextColor(liked ? Color.rgb(229, 57, 53) : Color.GRAY);
    }

    public boolean isLiked() {
        return liked;
    }

    public void setOnLikeListener(OnLikeListener listener) {
        onLikeListener = listener;
    }
}

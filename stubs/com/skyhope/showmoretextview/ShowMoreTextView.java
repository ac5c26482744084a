// Stand-in for ShowMoreTextView: a TextView that shows the first lines of its text with a "Show
// more" toggle; a tap expands or collapses it.
package com.skyhope.showmoretextview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class ShowMoreTextView extends TextView {
    private int showingLine = 3;
    private boolean expanded;

    public ShowMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        collapse();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expanded) {
                    collapse();
                } else {
                    expand();
                }
            }
        });
    }

    private void collapse() {
        expanded = false;
        setMaxLines(showingLine);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    private void expand() {
        expanded = true;
        setMaxLines(Integer.MAX_VALUE);
        setEllipsize(null);
    }
}

// Replacement for org.sufficientlysecure.htmltextview.HtmlTextView (not served): a TextView that
// shows HTML, with trailing whitespace trimmed and links clickable.
package org.sufficientlysecure.htmltextview;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

public class HtmlTextView extends TextView {

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * No extra tag handler, unlike the library.
     */
    public void setHtml(String html) {
        CharSequence text = Html.fromHtml(html);
        int end = text.length();
        while (end > 0 && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        setText(text.subSequence(0, end));
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}

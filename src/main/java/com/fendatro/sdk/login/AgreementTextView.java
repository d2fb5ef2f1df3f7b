/*
 * A TextView that builds its own text in the constructor, turning the two bracketed titles inside
 * a fixed sentence into ClickableSpans. LinkMovementMethod routes taps to those spans, and each
 * span calls the listener that is current at tap time: onAgreementClick for the first title and
 * onPrivacyClick for the second.
 */
package com.fendatro.sdk.login;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * The agreement line: 《用户协议》 and 《隐私协议》 are links reported to the listener.
 */
public class AgreementTextView extends TextView {
    private static final String AGREEMENT = "《用户协议》";
    private static final String PRIVACY = "《隐私协议》";
    private OnAgreementClickListener listener;

    public interface OnAgreementClickListener {
        void onAgreementClick();

        void onPrivacyClick();
    }

    public AgreementTextView(Context context) {
        this(context, null);
    }

    public AgreementTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This replaces any text given in XML, because it runs after the super constructor has
        // applied the attributes.
        String text = "同意" + AGREEMENT + "和" + PRIVACY;
        SpannableString span = new SpannableString(text);
        link(span, text, AGREEMENT, true);
        link(span, text, PRIVACY, false);
        setText(span);
        // Without a LinkMovementMethod the spans would draw as links but would not receive clicks.
        setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight removes the coloured background that would otherwise flash on
        // the tapped span.
        setHighlightColor(Color.TRANSPARENT);
    }

    private void link(SpannableString span, String text, String part, final boolean agreement) {
        // indexOf finds the first occurrence. In this 15-character text the agreement span covers
        // 2 to 8 and the privacy span covers 9 to 15.
        int start = text.indexOf(part);
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The listener is read at click time, so setListener may be called after
                // construction; until then, taps are ignored.
                if (listener == null) return;
                if (agreement) {
                    listener.onAgreementClick();
                } else {
                    listener.onPrivacyClick();
                }
            }
        }, start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public void setListener(OnAgreementClickListener listener) {
        this.listener = listener;
    }
}

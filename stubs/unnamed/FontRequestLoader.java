/*
 * Stand-in for a part of the support library's typeface code (support-compat 28 has it in another
 * form): loads a font from a font provider through the library's FontsContractCompat, and sets it
 * on the given text view once it arrives.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.res.FontResourcesParserCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.provider.FontRequest;
import android.support.v4.provider.FontsContractCompat;
import android.widget.TextView;

final class FontRequestLoader {
    static Typeface loadTypeface(Context context, FontRequest request, final TextView textView,
            int fetchStrategy, int timeout, int style) {
        ResourcesCompat.FontCallback callback = new ResourcesCompat.FontCallback() {
            @Override
            public void onFontRetrieved(Typeface typeface) {
                if (textView != null) {
                    textView.setTypeface(typeface);
                }
            }

            @Override
            public void onFontRetrievalFailed(int reason) {
            }
        };
        boolean blocking = fetchStrategy == FontResourcesParserCompat.FETCH_STRATEGY_BLOCKING;
        return FontsContractCompat.getFontSync(context, request, callback, null, blocking, timeout, style);
    }
}

/*
 * Stand-in for a part of the support library's typeface code (support-compat 28 keeps its
 * factories below API 26 package-private): a typeface factory that hands on to the library's
 * TypefaceCompat, which picks its own way for the API level.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.fonts.FontStyle;
import android.os.CancellationSignal;
import android.support.v4.content.res.FontResourcesParserCompat;
import android.support.v4.graphics.TypefaceCompat;
import android.support.v4.provider.FontsContractCompat;

class TypefaceFactoryBase implements TypefaceHelper.TypefaceFactory {
    @Override
    public Typeface createFromFontInfo(Context context, CancellationSignal cancellationSignal,
            FontsContractCompat.FontInfo[] fonts, int style) {
        return TypefaceCompat.createFromFontInfo(context, cancellationSignal, fonts, style);
    }

    @Override
    public Typeface createFromResources(Context context, Resources resources, int resId, String path,
            int style) {
        return TypefaceCompat.createFromResourcesFontFile(context, resources, resId, path, style);
    }

    /** Loads the file of the family whose weight and slant come closest to the style. */
    @Override
    public Typeface createFromEntry(Context context,
            FontResourcesParserCompat.FontFamilyFilesResourceEntry entry, Resources resources, int style) {
        int weight = (style & Typeface.BOLD) != 0 ? FontStyle.FONT_WEIGHT_BOLD : FontStyle.FONT_WEIGHT_NORMAL;
        boolean italic = (style & Typeface.ITALIC) != 0;
        FontResourcesParserCompat.FontFileResourceEntry best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (FontResourcesParserCompat.FontFileResourceEntry file : entry.getEntries()) {
            int distance = Math.abs(file.getWeight() - weight) * 2 + (file.isItalic() == italic ? 0 : 1);
            if (distance < bestDistance) {
                best = file;
                bestDistance = distance;
            }
        }
        return best == null ? null
                : createFromResources(context, resources, best.getResourceId(), best.getFileName(), style);
    }
}

/*
 * The support library's public API 26 typeface factory (support-compat 28), joined to
 * TypefaceHelper's factory type under its method names.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.support.v4.content.res.FontResourcesParserCompat;
import android.support.v4.graphics.TypefaceCompatApi26Impl;

final class TypefaceFactoryApi26 extends TypefaceCompatApi26Impl implements TypefaceHelper.TypefaceFactory {
    @Override
    public Typeface createFromResources(Context context, Resources resources, int resId, String path,
            int style) {
        return createFromResourcesFontFile(context, resources, resId, path, style);
    }

    @Override
    public Typeface createFromEntry(Context context,
            FontResourcesParserCompat.FontFamilyFilesResourceEntry entry, Resources resources, int style) {
        return createFromFontFamilyFilesResourceEntry(context, entry, resources, style);
    }
}

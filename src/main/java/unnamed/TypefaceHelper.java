/*
 * Creates typefaces through a factory chosen once for the device's API level. Results from
 * resource IDs go into a 16-entry LRU cache. The key is built from the resource package, the
 * resource id and the style, and getCachedTypeface reads the cache with that same key.
 * Font-provider requests go through FontRequestLoader instead of the factory.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.CancellationSignal;
import android.support.v4.content.res.FontResourcesParserCompat;
import android.support.v4.provider.FontsContractCompat;
import android.support.v4.util.LruCache;
import android.widget.TextView;

public class TypefaceHelper
{
  private static final LruCache<String, Typeface> cache;
  private static TypefaceFactory impl;
  
  /**
   * Picks the newest factory the device supports. The API 24 factory also needs isSupported() to
   * be true, and otherwise falls back to the API 21 or base factory.
   */
  static
  {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      impl = new TypefaceFactoryApi26();
    } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) && (TypefaceFactoryApi24.isSupported())) {
      impl = new TypefaceFactoryApi24();
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      impl = new TypefaceFactoryApi21();
    } else {
      impl = new TypefaceFactoryBase();
    }
    // Holds 16 entries. Adding a 17th evicts the least recently used one.
    cache = new LruCache<>(16);
  }
  
  /**
   * For example, package "app", resource id 10 and style 1 give "app-10-1".
   */
  private static String createResourceKey(Resources res, int resId, int style)
  {
    return res.getResourcePackageName(resId) + "-" + resId + "-" + style;
  }
  
  public static Typeface createTypeface(Context context, FontResourcesParserCompat.FamilyResourceEntry family, Resources res, int resId, int style, TextView textView)
  {
    Typeface typeface;
    // A provider entry is loaded by request using its fetch strategy and timeout. Any other entry
    // must be a file-based family, or the cast fails.
    if ((family instanceof FontResourcesParserCompat.ProviderResourceEntry))
    {
      FontResourcesParserCompat.ProviderResourceEntry providerEntry = (FontResourcesParserCompat.ProviderResourceEntry)family;
      typeface = FontRequestLoader.loadTypeface(context, providerEntry.getRequest(), textView, providerEntry.getFetchStrategy(), providerEntry.getTimeout(), style);
    }
    else
    {
      typeface = impl.createFromEntry(context, (FontResourcesParserCompat.FontFamilyFilesResourceEntry)family, res, style);
    }
    // Only non-null results are cached, so a failed load is tried again next time.
    if (typeface != null) {
      cache.put(createResourceKey(res, resId, style), typeface);
    }
    return typeface;
  }
  
  public static Typeface createFromResources(Context context, Resources res, int resId, String path, int style)
  {
    Typeface typeface = impl.createFromResources(context, res, resId, path, style);
    if (typeface != null) {
      cache.put(createResourceKey(res, resId, style), typeface);
    }
    return typeface;
  }
  
  /**
   * Results from font infos are not cached, because no resource id is available for a key.
   */
  public static Typeface createFromFontInfo(Context context, CancellationSignal cancellationSignal, FontsContractCompat.FontInfo[] fonts, int style)
  {
    return impl.createFromFontInfo(context, cancellationSignal, fonts, style);
  }
  
  /**
   * Returns null when nothing is cached or the entry has been evicted.
   */
  public static Typeface getCachedTypeface(Resources res, int resId, int style)
  {
    return cache.get(createResourceKey(res, resId, style));
  }
  
  abstract interface TypefaceFactory
  {
    public abstract Typeface createFromFontInfo(Context context, CancellationSignal cancellationSignal, FontsContractCompat.FontInfo[] fonts, int style);
    
    public abstract Typeface createFromResources(Context context, Resources resources, int resId, String path, int style);
    
    public abstract Typeface createFromEntry(Context context, FontResourcesParserCompat.FontFamilyFilesResourceEntry entry, Resources resources, int style);
  }
}

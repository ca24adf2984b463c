/*
 * Stand-in for a part of the support library's typeface code (support-compat 28 keeps it package-
 * private): the factory for API 24 and 25, which is the base factory.
 */
package unnamed;

final class TypefaceFactoryApi24 extends TypefaceFactoryBase {
    /** The library's TypefaceCompat falls back by itself, so this factory works wherever it is picked. */
    static boolean isSupported() {
        return true;
    }
}

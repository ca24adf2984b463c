/*
 * Stand-in for a part of the support library's typeface code (support-compat 28 keeps it package-
 * private): the factory for API 21 to 23, which is the base factory.
 */
package unnamed;

final class TypefaceFactoryApi21 extends TypefaceFactoryBase {
}

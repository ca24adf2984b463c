/*
 * Holds three fixed boolean switches, each parsed from a string literal.
 */
package unnamed;

public final class AppFlags
{
  /**
   * Method calls keep these fields from being compile-time constants inlined elsewhere.
   */
  public static final boolean DEBUG_ENABLED = Boolean.parseBoolean("false");
  public static final boolean TEST_MODE = Boolean.parseBoolean("true");
  public static final boolean TEST_ADS = Boolean.parseBoolean("false");
}

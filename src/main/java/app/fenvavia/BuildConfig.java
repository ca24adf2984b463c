package app.fenvavia;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "";
  public static final String BUILD_TYPE;
  public static final int VERSION_CODE = 112;
  public static final String VERSION_NAME;
  public static final String APPLICATION_ID;

  static {
    // Decodes the packed, length-prefixed string constants.
    String packed = "";
    String[] decoded = new String[3];
    int count = 0;
    int position = -1;
    char segmentLength = '\u0005';
    while (true) {
      int start = position + 1;
      char[] chars = packed.substring(start, start + segmentLength).toCharArray();
      int index = 0;
      do {
        int mod = index % 7;
        chars[index] = (char) ((mod != 0
                ? mod != 1 ? mod != 2 ? mod != 3 ? mod != 4 ? mod != 5 ? 77 : 17 : 49 : 84 : 91 : 76 : 99)
                ^ chars[index]);
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      position = start + segmentLength;
      if (position >= packed.length()) {
        break;
      }
      segmentLength = packed.charAt(position);
    }
    BUILD_TYPE = decoded[1];
    VERSION_NAME = decoded[2];
    APPLICATION_ID = decoded[0];
  }
}

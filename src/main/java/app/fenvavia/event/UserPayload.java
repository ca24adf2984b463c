/*
 * Carries a user event on top of the shared BaseEventPayload fields: age, gender, user id, a set
 * of emails and a free-form extra map, all for Gson to serialize.
 */
package app.fenvavia.event;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class UserPayload extends BaseEventPayload {
    @SerializedName("age")
    private int age;
    @SerializedName("gender")
    private String gender;
    @SerializedName("userId")
    private String userId;
    @SerializedName("emails")
    private Set<String> emails;
    /**
     * BaseEventRequest.sendEvent re-parses a UserPayload's JSON, encrypts one array from it and
     * stores the result under another key. Renaming or retyping fields here can change that step.
     */
    @SerializedName("extra")
    private Map<String, Object> extraParams;

    /**
     * This value is computed once when the class loads and becomes each new instance's starting
     * gender.
     */
    private final static String defaultGender;

    static {
        // Each character is XORed with a key chosen by its position modulo 7, one character per
        // pass of the do-while, and the result is interned.
        char[] chars = "".toCharArray();
        int charCount = chars.length;
        int charIndex = 0;
        if (charCount <= 1 || charCount > charIndex) {
            do {
                int keyIndex = charIndex;
                while (true) {
                    char original = chars[charIndex];
                    int key = keyIndex % 7;
                    chars[charIndex] = (char) (original ^ (key != 0
                            ? key != 1 ? key != 2 ? key != 3 ? key != 4 ? key != 5 ? 55 : 60 : 81 : 16 : 33 : 24 : 65));
                    keyIndex++;
                    if (charCount != 0) {
                        break;
                    }
                    charIndex = charCount;
                }
                charIndex = keyIndex;
            } while (charCount > charIndex);
        }
        defaultGender = new String(chars).intern();
    }

    /**
     * The non-null defaults mean a new payload serializes with an empty email set, an empty extra
     * map and an age of -1, instead of leaving those fields out.
     */
    public UserPayload() {
        age = -1;
        gender = defaultGender;
        emails = new HashSet<>();
        extraParams = new HashMap<>();
        userId = "";
    }

    public int getAge() {
        return age;
    }

    public Set<String> getEmails() {
        return emails;
    }

    public Map<String, Object> getExtraParams() {
        return extraParams;
    }

    public String getGender() {
        return gender;
    }

    public String getUserIdentifier() {
        return userId;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setEmails(Set<String> emails) {
        this.emails = emails;
    }

    public void setExtraParams(Map<String, Object> extraParams) {
        this.extraParams = extraParams;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setUserIdentifier(String identifier) {
        this.userId = identifier;
    }
}

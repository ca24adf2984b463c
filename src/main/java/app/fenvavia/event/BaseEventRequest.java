package app.fenvavia.event;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import app.fenvavia.FireEventCrashlytics;
import app.fenvavia.Firelytic;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.rx2androidnetworking.Rx2ANRequest;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import org.json.JSONException;
import org.json.JSONObject;
import org.reactivestreams.Publisher;

abstract class BaseEventRequest<T> {
    protected DisposableSingleObserver<String> subscriber;
    protected Map<String, Object> extraParams;
    protected SharedPreferences preferences;
    protected String analyticId;
    protected FireEventCrashlytics crashlytics;
    protected Gson gson;
    protected Context context;
    private TimeUnit delayUnit;
    private long delayAmount;

    /**
     * The constructor.
     *
     * @param context The context.
     */
    public BaseEventRequest(Context context, String analyticId) {
        boolean disabled = FirelyticEvent.disabled;
        try {
            extraParams = new HashMap<>();
            delayAmount = 0L;
            delayUnit = TimeUnit.SECONDS;
            this.context = context;
            this.analyticId = analyticId;
            preferences = context.getSharedPreferences(strings[8], Context.MODE_PRIVATE);
            if (!disabled) {
                gson = new GsonBuilder()
                        .disableHtmlEscaping()
                        .create();
                if (Firelytic.instance() == null) return;
            }
            crashlytics = Firelytic.instance().getCrashlytics();
        } catch (RuntimeException e) {
            throw e;
        }
    }

    /**
     * Creates a policy of how a failed request will be repeated.
     *
     * @return Returns a function used by {@code retryWhen}.
     */
    protected Function<Flowable<Throwable>, Publisher<?>> createRetryPolicy() {
        return new RetryWhenFunction(this);
    }

    /**
     * Returns an URL correspondent of this object's event.
     */
    protected abstract String getUrl();

    /**
     * Returns the Tag of this object's event.
     */
    protected abstract String getTag();

    /**
     * Sets a delay before the request is subscribed.
     *
     * @param amount The amount of time.
     * @param unit   The unit.
     */
    protected void setDelay(long amount, TimeUnit unit) {
        delayAmount = amount;
        delayUnit = unit;
    }

    /**
     * Returns the maximum number of retries.
     */
    protected int getRetryCount() {
        return 10;
    }

    /**
     * Returns the interval between retries.
     */
    protected int getRetryInterval() {
        return 3;
    }

    /**
     * Returns a priority of how fast a request must be processed.
     */
    protected Priority getPriority() {
        return Priority.HIGH;
    }

    /**
     * Handles the response of a successful request.
     */
    protected abstract void handleResponse(Object t)
            throws UnsupportedEncodingException, BadPaddingException,
            IllegalBlockSizeException, JSONException;

    /**
     * It tells you whether an event has previously been recorded or not.
     *
     * @return Returns {@code true} if an event was recorded before, otherwise {@code false}.
     */
    public abstract boolean isEventRecorded();

    /**
     * Called with {@code true} when a request succeeded, otherwise with {@code false}.
     */
    abstract void setEventRecorded(boolean recorded);

    /**
     * Sends an event's request accordingly.
     */
    protected void sendEvent(T t) {
        try {
            AndroidNetworking.forceCancel(getTag());
            boolean disabled = FirelyticEvent.disabled;
            String json = gson.toJson(t);

            if (!disabled) {
                boolean isUserPayload = t.getClass().getName().equals(UserPayload.class.getName());
                if (isUserPayload) {
                    JSONObject obj = new JSONObject(json);
                    String extra = obj.getJSONArray(strings[2]).toString();
                    extra = CipherUtil.encryptToBase64(
                            extra.getBytes(strings[3]),
                            analyticId)
                            .replaceAll(strings[7], "");
                    obj.put(strings[1], extra);
                    json = obj.toString();
                }

                Rx2ANRequest.PostRequestBuilder builder = Rx2AndroidNetworking.post(getUrl())
                        .setTag(getTag())
                        .setPriority(getPriority());

                byte[] encrypted = CipherUtil.encrypt(json.getBytes(), analyticId);

                builder.setContentType(strings[0])
                        .addHeaders(strings[4], analyticId)
                        .addByteBody(encrypted);

                subscriber = builder.build()
                        .getStringSingle()
                        .delaySubscription(delayAmount, delayUnit)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .retryWhen(createRetryPolicy())
                        .doAfterTerminate(new DisposeObserverAction(this))
                        .doOnDispose(new CancelRequestAction(this))
                        .subscribeWith(new ResponseObserver(this));
            }

            if (disabled) Firelytic.logLevel++;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Records an event.
     */
    public abstract void record();

    /**
     * Handles an {@link Throwable} if occurred during a request.
     *
     * @param t The {@link Throwable}.
     */
    protected void handleError(Throwable t) {
        setEventRecorded(false);

        boolean disabled = FirelyticEvent.disabled;
        t.printStackTrace();
        try {
            if (!disabled) {
                if (!(t instanceof ANError))
                    return;
            }

            ANError err = (ANError) t;
            Log.e(getTag(), strings[5] + err.getErrorDetail() + strings[6] + err.getErrorCode());
        } catch (RuntimeException e) {
            throw e;
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
        throw (E) thrown;
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[9];
        String encoded = "";
        int encodedLength = ""
                .length();
        char partLength = '\u0018';
        int count = 0;
        int position = -1;
        outer:
        while (true) {
            int start = position + 1;
            String part = encoded.substring(start, start + partLength);
            int pass = -1;
            while (true) {
                char[] chars = part.toCharArray();
                int charCount = chars.length;
                int charIndex = 0;
                int decodeNow;
                if (charCount <= 1) {
                    decodeNow = 1;
                } else {
                    decodeNow = 0;
                }
                while (true) {
                    if (decodeNow != 0) {
                        int keyIndex = charIndex;
                        while (true) {
                            char original = chars[charIndex];
                            int key = keyIndex % 7;
                            chars[charIndex] = (char) ((key != 0
                                    ? key != 1 ? key != 2 ? key != 3 ? key != 4 ? key != 5 ? 103 : 73 : 33 : 57 : 56 : 16
                                    : 54) ^ original);
                            keyIndex++;
                            if (charCount != 0) {
                                break;
                            }
                            charIndex = charCount;
                        }
                        charIndex = keyIndex;
                        decodeNow = 0;
                        continue;
                    }
                    if (charCount <= charIndex) {
                        String value = new String(chars).intern();
                        int next;
                        if (pass != 0) {
                            int nextCount = count + 1;
                            decoded[count] = value;
                            position = start + partLength;
                            if (position < encodedLength) {
                                partLength = encoded.charAt(position);
                                count = nextCount;
                                continue outer;
                            }
                            encodedLength = "".length();
                            count = nextCount;
                            partLength = '\u0003';
                            encoded = "";
                            next = -1;
                        } else {
                            int nextCount = count + 1;
                            decoded[count] = value;
                            next = start + partLength;
                            if (next >= encodedLength) {
                                strings = decoded;
                                break outer;
                            }
                            partLength = encoded.charAt(next);
                            count = nextCount;
                        }
                        start = next + 1;
                        part = encoded.substring(start, start + partLength);
                        pass = 0;
                        break;
                    }
                    decodeNow = 1;
                }
            }
        }
    }
}

/*
 * Stand-in for a part of the ad SDK's internals (an ad service, not rebuilt): a transform of an
 * asynchronous result.
 */
package unnamed;

import org.json.JSONException;

interface ResultTransform {
    PendingResult apply(Object input) throws JSONException;
}

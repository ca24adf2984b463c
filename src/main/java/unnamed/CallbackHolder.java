package unnamed;

/**
 * Keeps only the signals callback it is given.
 */
final class CallbackHolder {
    private final SignalsCallback callback;

    CallbackHolder(RtbAdapterWrapper adapter, SignalsCallback callback) {
        this.callback = callback;
    }
}

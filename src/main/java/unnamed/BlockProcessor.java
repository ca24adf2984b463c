package unnamed;

/**
 * One step of the bitsliced cipher over a block: each round overrides the step it performs, and the
 * other two do nothing.
 */
interface BlockProcessor {
    default void processBlock(byte[] input, byte[] output) {
    }

    default void permute(byte[] input, byte[] output) {
    }

    default void transform(byte[] input, byte[] output) {
    }
}

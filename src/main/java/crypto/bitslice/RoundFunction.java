package crypto.bitslice;

/**
 * One round step over the words of a {@link CipherState}; each implementation is bound to its
 * state by its constructor.
 */
interface RoundFunction {
    void transform(byte[] first, byte[] second);
}

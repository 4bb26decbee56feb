package hv;

/**
 * Type with no members that implements CipherParameters and adds nothing of its own.
 */
public class e_2 implements org.spongycastle.crypto.CipherParameters {
}

/*
 * Static helpers for card-side cryptography: RSA encryption of one chunk of a shared buffer,
 * AES-CBC encryption and decryption without padding, AES-CMAC through SpongyCastle, and a
 * byte-shuffling 8-to-16-byte block derivation. The methods share no state, and each call builds
 * its own Cipher or CMac. Checked errors from the JCE layer are printed and turned into a null or
 * empty result, so callers must test the return value instead of catching exceptions. CMAC errors
 * are not caught and reach the caller.
 */
package app.card2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.spongycastle.crypto.engines.AESFastEngine;
import org.spongycastle.crypto.macs.CMac;
import org.spongycastle.crypto.params.KeyParameter;
import org.spongycastle.util.Arrays;

public abstract class CryptoUtils {

    /**
     * Mutable wrapper that lets rsaEncryptInChunks hand the unconsumed remainder of the input back
     * to its caller. The array reference is stored and returned as given.
     */
    static public class ByteHolder {

        private byte[] data = null;

        public ByteHolder(byte[] data) {
            this.data = data;
        }

        public void setData(byte[] data) {
            this.data = data;
        }

        public byte[] getData() {
            return data;
        }
    }


    /**
     * Encrypts at most one block of the holder's bytes per call and replaces the holder's data
     * with the rest, so a caller loops until getData() is empty and collects each returned
     * ciphertext. Provider, padding or key errors return null. Null data in the holder throws,
     * because its length is read.
     */
    static public byte[] rsaEncryptInChunks(final PublicKey key, final ByteHolder chipData) {
        byte[] chunk = null;
        ByteArrayOutputStream outputStream = null;
        CipherOutputStream outputCypherStream = null;

				try {
            final String algo = "RSA/ECB/PKCS1Padding";
            final Cipher c = Cipher.getInstance(algo, "AndroidOpenSSL");

            c.init(Cipher.ENCRYPT_MODE, key);
            outputStream = new ByteArrayOutputStream(16);
            outputCypherStream = new CipherOutputStream(outputStream, c);
            int blockSize = c.getBlockSize();

            // Example: with a block size of 100 and 250 bytes held, this call takes bytes 0–99 and
            // leaves 150. A later call with 50 bytes left takes the else branch and leaves an
            // empty array.
            if (chipData.getData().length > blockSize)
            {
                chunk = Arrays.copyOfRange(chipData.getData(), 0, blockSize);
                chipData.setData(Arrays.copyOfRange(chipData.getData(), blockSize, chipData.getData().length));
            }
            else {
                chunk = Arrays.clone(chipData.getData());
                chipData.setData(new byte[0]);
            }
            outputCypherStream.write(chunk);
            // Closing the stream runs the cipher's doFinal, so the ciphertext only reaches
            // outputStream after this call. Reading the bytes before closing would give incomplete
            // output.
            outputCypherStream.close();
            return outputStream.toByteArray();
        }
        catch (NoSuchAlgorithmException | NoSuchProviderException | NoSuchPaddingException |
               InvalidKeyException | IOException e) {
            e.printStackTrace();
        }
				return null;
		}

    // Intermediate has 8 bytes and returned result has 16 bytes
    public static byte[] deriveKeyBlock(byte[] intermediate) {
        byte[] hash = new byte[16];

        if (intermediate == null || intermediate.length != 8)
        {
            return new byte[0];
        }

        for (int index = 0; index < 8; index++)
        {
            byte b =  intermediate[index];
            int hashIndex = index * 2; // Index in the target hash block

            hash[hashIndex] = b;
            // Trace for b = 0x12 at index 0: the mirror slot is 15. The nibble swap gives 0x01 |
            // 0x120 = 0x121, and ~15 & 0xff = 0xF0. 0x121 ^ 0xF0 = 0x1D1, and the byte cast keeps
            // 0xD1. The cast also drops the sign-extended bits of negative bytes.
            int mirrorIndex = 15 - hashIndex; // Mirrored position from the end of the block
            // Shifted nibbles XORed with the inverted mirrored index
            hash[mirrorIndex] = (byte) (((b & 0xff) >> 4 | b << 4) ^ (~mirrorIndex & 0xff));
        }
        return hash;
    }


    /**
     * AES-CBC decryption with a 16-byte zero IV and no padding. The input length must be a
     * multiple of 16, and the key must be a valid AES length. Otherwise the exception is caught
     * and null is returned, unlike aesCbcDecrypt, which returns an empty array.
     */
    public static byte[] aesDecryptZeroIv(byte[] input, byte[] key)
    {
        byte[] result;
        byte[] ivBytes = {0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0}; // Initial vector
        IvParameterSpec sparm = new IvParameterSpec(ivBytes); // Init vector
        SecretKeySpec skeySpec = new SecretKeySpec (key, "AES");

        try {
            Cipher c = Cipher.getInstance("AES/CBC/NOPADDING");
            c.init(Cipher.DECRYPT_MODE, skeySpec, sparm);
            result = c.doFinal(input);
            return result;
        }
        catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException
               | BadPaddingException | IllegalBlockSizeException | InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Computes a 16-byte AES-CMAC over every byte of zeroBlock, whatever those bytes hold. With
     * oddBytesOnly set, only the bytes at indexes 1, 3, …, 15 are kept, in order, giving 8 bytes.
     * No exception is caught here.
     */
    static public byte[] cmacAes(byte[] key, byte[] zeroBlock, boolean oddBytesOnly)
    {
        CMac cmac = new CMac(new AESFastEngine(), 128);
        cmac.init(new KeyParameter(key));
        cmac.update(zeroBlock, 0, zeroBlock.length);
        byte[] out = new byte[16];
        cmac.doFinal(out, 0);

        if(oddBytesOnly) {
            byte[] out8 = new byte[8];
            int counter = 0;
            // Example: out[1] goes to out8[0], out[3] to out8[1], and so on until out[15] goes to
            // out8[7], so counter ends at 8.
            for( int i = 0; i < out.length; i++) {
                if(i % 2 != 0) { // odd byte
                    out8[counter++] = out[i];
                }
            }
            return out8;
        }
				return out;
		}


    /**
     * A null iv becomes 16 zero bytes. Because of NoPadding, encryptText must be a multiple of 16
     * bytes, and the plaintext comes back the same length with any padding left in it. Failures
     * yield an empty array, not null.
     */
    static public byte[] aesCbcDecrypt(byte[] encryptText, byte[] sessionKey, byte[] iv)
    {
        if(iv == null) {
            iv = new byte[]{0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0};
        }

        SecretKeySpec skeySpec = new SecretKeySpec(sessionKey, "AES");
        try {
            IvParameterSpec ivParams = new IvParameterSpec(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParams);
            return cipher.doFinal(encryptText);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException
                | BadPaddingException | IllegalBlockSizeException | InvalidAlgorithmParameterException ex) {
            ex.printStackTrace();
        }
        return new byte[0];
    }



    /**
     * The encrypting counterpart of aesCbcDecrypt. The caller must pad clearData to a multiple of
     * 16 bytes, because NoPadding adds nothing and rejects other lengths. The output has the same
     * length as the input, and failures yield an empty array.
     */
    static public byte[] aesCbcEncrypt (byte[] clearData, byte[] sessionKey, byte[] iv) {
        if(iv == null) {
            iv = new byte[]{0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0};
        }
        SecretKeySpec skeySpec = new SecretKeySpec(sessionKey, "AES");
        IvParameterSpec sparm = new IvParameterSpec(iv);
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, sparm);
            return cipher.doFinal(clearData);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | IllegalBlockSizeException
                | BadPaddingException | InvalidKeyException | InvalidAlgorithmParameterException ex) {
            ex.printStackTrace();
        }
				return new byte[0];
		}

}

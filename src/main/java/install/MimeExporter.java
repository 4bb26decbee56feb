/*
 * Does the same job as the plain key export, but also embeds a MIME string inside the 256-byte
 * block, so the random padding shrinks by its length. The encrypted bytes are Base64-encoded and
 * framed as "MIME", one length byte, then the encoded text. The group is stamped and saved only on
 * success. The method returns null when no key sequence is found or when the RSA key cannot be
 * built.
 */
package install;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import app.card2.CryptoUtils;
import app.card.data.ComponentRegistry;
import app.card.data.GroupRepository;
import app.reader.Group2;

import com.zenravel.libesmartvirtualcard.external.LibLorbevikVirtualCard;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;
import java.util.Calendar;

import org.spongycastle.asn1.ASN1Integer;
import org.spongycastle.asn1.ASN1Sequence;
import org.spongycastle.crypto.digests.GOST3411Digest;
import org.spongycastle.crypto.digests.SHA256Digest;
import org.spongycastle.crypto.prng.DigestRandomGenerator;

public abstract class MimeExporter {

    public static byte[] exportMime(Group2 group, String fcb, String mime) {
        final SHA256Digest hasher = new SHA256Digest();
        byte[] result = null;
        final int FILE_SIZE = 256;
        final int ID_HASH_SIZE = hasher.getDigestSize();
        final int KEY_SIZE = 16;
        final int MIME_SIZE = mime.length();
        final int HASH_SIZE = ID_HASH_SIZE;
        final int RESERVE_SIZE = HASH_SIZE + ID_HASH_SIZE + KEY_SIZE + MIME_SIZE;
        // RND_SIZE = 256 − (32 + 32 + 16 + len) = 176 − len, so "text/plain" (10 chars) leaves 166
        // random bytes. mime must be at most 176 characters, or this goes negative and allocating
        // rnd fails.
        final int RND_SIZE = FILE_SIZE - RESERVE_SIZE;
        // The hashed region is always the first 224 bytes, whatever the MIME length, because the
        // digest fills the last 32.
        final int DATA_SIZE = FILE_SIZE - HASH_SIZE;

        // MIME_SIZE counts characters while the copy below takes that many bytes from mimeBytes,
        // so the two lengths must match.
        final byte[] mimeBytes = mime.getBytes();

        byte[] rnd = new byte[RND_SIZE],
                hash;

        try {
            //получаем ник
            final SharedPreferences installData = LibLorbevikVirtualCard.getCurrentRuntimeContext().getSharedPreferences("Install", Context.MODE_PRIVATE);
            byte[] fileNick = Base64.decode(installData.getString("KEY", ""), Base64.NO_PADDING | Base64.NO_WRAP);
            if (fileNick.length == 0) {
                fileNick = new byte[KEY_SIZE];
                new SecureRandom().nextBytes(fileNick);
                installData.edit().putString("KEY", Base64.encodeToString(fileNick, Base64.NO_PADDING | Base64.NO_WRAP)).apply();
            }

            hash = new byte[HASH_SIZE];
            byte[] data = new byte[FILE_SIZE];
            byte[] fcb_hash = new byte[ID_HASH_SIZE];

            final DigestRandomGenerator rng = new DigestRandomGenerator(new GOST3411Digest());
            rng.addSeedMaterial(new SecureRandom().generateSeed(32));
            rng.nextBytes(rnd);

            //хешируем Fcb
            hasher.update(fcb.getBytes(), 0, fcb.length());
            hasher.doFinal(fcb_hash, 0);

            // rnd|hash(FCB)|Nick|mime|hash(data)
            System.arraycopy(rnd, 0, data, 0, RND_SIZE);
            System.arraycopy(fcb_hash, 0, data, RND_SIZE, ID_HASH_SIZE);
            System.arraycopy(fileNick, 0, data, RND_SIZE + ID_HASH_SIZE, KEY_SIZE);
            // For a 10-char mime the layout is rnd 0–165, FCB hash 166–197, key 198–213 and mime
            // 214–223.
            System.arraycopy(mimeBytes, 0, data, RND_SIZE + ID_HASH_SIZE + KEY_SIZE, MIME_SIZE);

            //хешируем блок данных
            hasher.reset();
            hasher.update(data, 0, DATA_SIZE);
            hasher.doFinal(hash, 0);

            // Offset 256 − 32 = 224, right after the mime bytes.
            System.arraycopy(hash, 0, data, FILE_SIZE - hasher.getDigestSize(), hasher.getDigestSize());

            //шифруем
            try {
                ASN1Sequence key = ASN1Sequence.getInstance(group.getKeyData());
                if (key != null) {
                    ASN1Integer mod = ASN1Integer.getInstance(key.getObjectAt(0));
                    ASN1Integer exp = ASN1Integer.getInstance(key.getObjectAt(1));
                    RSAPublicKeySpec pubKeySpec = new RSAPublicKeySpec(mod.getPositiveValue(), exp.getPositiveValue());
                    PublicKey pub = KeyFactory.getInstance("RSA").generatePublic(pubKeySpec);
                    CryptoUtils.ByteHolder bh = new CryptoUtils.ByteHolder(data);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // As in the key export, the loop runs until the holder is empty and
                    // concatenates the non-null RSA chunks in order.
                    while (bh.getData().length > 0) {
                        byte[] tmp = CryptoUtils.rsaEncryptInChunks(pub, bh);
                        if (tmp != null) baos.write(tmp);
                    }
                    result = baos.toByteArray();

                    LibLorbevikVirtualCard.Log("Export exec done");

                    //Сохраняем запись о выпуске
                    group.setKeyDataGenerateDateTime(Calendar.getInstance().getTimeInMillis());
                    // The group is saved before the Base64 step, and only when encryption produced
                    // output.
                    ComponentRegistry.getInstance(GroupRepository.class).saveGroup(group);

                    //Кодируем для mime
                    result = Base64.encode(result, Base64.NO_PADDING | Base64.NO_WRAP);
                }
            } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
                e.printStackTrace();
            }

            // no key or encryption failed
            if (result == null) return null;

            // Five extra bytes hold the "MIME" marker plus one length byte; for example, 344 bytes
            // of encoded text give a 349-byte frame.
            byte[] out = new byte[result.length + 5];

            System.arraycopy("MIME".getBytes(), 0, out, 0, 4);

            // The cast keeps the low 8 bits of the character count; the 176-character limit keeps
            // it within one unsigned byte.
            out[4] = (byte) mime.length();

            System.arraycopy(result, 0, out, 5, result.length);

            result = out;

        } catch (IOException e) {
            // An I/O failure while collecting ciphertext happens before result is assigned, so
            // null is returned.
            e.printStackTrace();
        }

        return result;
    }

}

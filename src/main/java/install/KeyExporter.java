/*
 * Builds a 256-byte block that binds a SHA-256 hash of the FCB string to a per-install 16-byte
 * key, with random padding in front. The block is then sealed with its own SHA-256 digest and
 * RSA-encrypted under the public key stored in the group. After a successful encryption the group
 * is stamped with the generation time and saved through GroupRepository. The result stays null if
 * the group yields no key sequence, if building the RSA key fails, or if writing the output fails.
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

public abstract class KeyExporter {

    public static byte[] exportKey(Group2 group, String fcb) {
        final SHA256Digest hasher = new SHA256Digest();
        byte[] result = null;
        final int KEY_SIZE = 16;
        final int HASH_SIZE = hasher.getDigestSize();
        final int RND_SIZE = 176;
        // With SHA-256's 32-byte digest, DATA_SIZE is 176 + 32 + 16 + 32 = 256 bytes.
        final int DATA_SIZE = RND_SIZE + HASH_SIZE + KEY_SIZE + HASH_SIZE;
        byte[] rnd = new byte[RND_SIZE],
                hash;
        try {

            //получаем ник
            final SharedPreferences installData = LibLorbevikVirtualCard.getCurrentRuntimeContext().getSharedPreferences("Install", Context.MODE_PRIVATE);
            byte[] fileNick = Base64.decode(installData.getString("KEY", ""), Base64.NO_PADDING | Base64.NO_WRAP);
            // When no usable KEY is stored, a fresh 16-byte random key is created and persisted,
            // so later exports reuse it. The copy below reads exactly KEY_SIZE bytes, so a stored
            // key must be at least 16 bytes long.
            if (fileNick.length == 0) {
                fileNick = new byte[KEY_SIZE];
                new SecureRandom().nextBytes(fileNick);
                installData.edit().putString("KEY", Base64.encodeToString(fileNick, Base64.NO_PADDING | Base64.NO_WRAP)).apply();
            }

            hash = new byte[HASH_SIZE];
            byte[] data = new byte[DATA_SIZE];
            byte[] fcb_hash = new byte[HASH_SIZE];

            // Padding comes from a GOST3411 digest-based generator seeded with 32 bytes from
            // SecureRandom.generateSeed, and it fills all 176 bytes of rnd.
            final DigestRandomGenerator rng = new DigestRandomGenerator(new GOST3411Digest());
            rng.addSeedMaterial(new SecureRandom().generateSeed(32));
            rng.nextBytes(rnd);

            //хешируем Fcb
            hasher.update(fcb.getBytes(), 0, fcb.length());
            hasher.doFinal(fcb_hash, 0);

            // rnd|hash(FCB)|Nick|hash(data)
            System.arraycopy(rnd, 0, data, 0, RND_SIZE);
            // Byte offsets for the layout: rnd fills 0–175, the FCB hash 176–207 and the install
            // key 208–223.
            System.arraycopy(fcb_hash, 0, data, RND_SIZE, HASH_SIZE);
            System.arraycopy(fileNick, 0, data, RND_SIZE + HASH_SIZE, KEY_SIZE);

            //хешируем блок данных
            hasher.reset();
            // The hash covers only the first 224 bytes, that is rnd, the FCB hash and the key,
            // never its own slot.
            hasher.update(data, 0, RND_SIZE + HASH_SIZE + KEY_SIZE);
            hasher.doFinal(hash, 0);

            // The digest is written at offset 176 + 32 + 16 = 224, so it ends exactly at byte 256.
            System.arraycopy(hash, 0, data, RND_SIZE + HASH_SIZE + KEY_SIZE, hasher.getDigestSize());

            //шифруем
            try {
                // The group's key data is read as an ASN.1 SEQUENCE of modulus then exponent;
                // getPositiveValue treats each as unsigned.
                ASN1Sequence key = ASN1Sequence.getInstance(group.getKeyData());
                if (key != null) {
                    ASN1Integer mod = ASN1Integer.getInstance(key.getObjectAt(0));
                    ASN1Integer exp = ASN1Integer.getInstance(key.getObjectAt(1));
                    RSAPublicKeySpec pubKeySpec = new RSAPublicKeySpec(mod.getPositiveValue(), exp.getPositiveValue());
                    PublicKey pub = KeyFactory.getInstance("RSA").generatePublic(pubKeySpec);
                    CryptoUtils.ByteHolder bh = new CryptoUtils.ByteHolder(data);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // The loop runs until the holder reports no data left, so each
                    // rsaEncryptInChunks call has to shrink it. Chunk outputs are appended in
                    // order, and null chunks are skipped.
                    while (bh.getData().length > 0) {
                        byte[] tmp = CryptoUtils.rsaEncryptInChunks(pub, bh);
                        if (tmp != null) baos.write(tmp);
                    }
                    result = baos.toByteArray();

                    LibLorbevikVirtualCard.Log("Export exec done");

                    //Сохраняем запись о выпуске
                    group.setKeyDataGenerateDateTime(Calendar.getInstance().getTimeInMillis());
                    ComponentRegistry.getInstance(GroupRepository.class).saveGroup(group);

                }
            } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
                // Algorithm or key-spec failures are only printed, so the method returns null.
                e.printStackTrace();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }
}

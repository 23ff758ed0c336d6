package app.net.http;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * Session cipher for the data files: a random Blowfish key (ECB, PKCS5 padding). The key itself
 * travels RSA-encrypted in each file's header (see RsaEncryptor, AppInfo.writeHeader).
 */
public class BlowfishCipher {

    private static final String TRANSFORMATION = "Blowfish/ECB/PKCS5Padding";

    /**
     * 128 bits applies when setKeySize is not called before generateKey.
     */
    private int keySize = 128;

    private SecretKey key;

    /**
     * Key size in bits, used by the next generateKey.
     */
    public void setKeySize(int bits) {
        // Not checked here; a size the provider rejects makes generateKey throw.
        keySize = bits;
    }

    public void generateKey() throws Exception {
        KeyGenerator generator = KeyGenerator.getInstance("Blowfish");
        generator.init(keySize);
        key = generator.generateKey();
    }

    /**
     * The raw key bytes, null before generateKey.
     */
    public byte[] getEncodedKey() {
        return key == null ? null : key.getEncoded();
    }

    /**
     * Returns the encrypted bytes, or null when there is no key or encryption fails.
     */
    public byte[] encrypt(byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // With no key yet, init throws and the catch turns that into null, so callers must
            // check the result.
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }
}

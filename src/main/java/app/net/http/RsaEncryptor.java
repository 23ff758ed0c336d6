package app.net.http;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts the session key with the stats server's RSA public key, so only the server can read
 * the data files.
 */
public class RsaEncryptor {

    /**
     * The server's public key (X.509, Base64).
     */
    private static final String SERVER_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDUm5Xd79AFB/Byp2EZ4nTkwirOXk3ofrOlnw+nUaNWNXhzumBJTGFZoBH+PPamE0O/Grmz+StgIF21/jnqWWL7Uy6Vqjnv8aV6AVwoJyPk5LjVQALyupqXmhiQddfqNLKIUmvK8dt3REctMcSukYbrwyJUos1OeWfaa4f4fST9gQIDAQAB";

    public static byte[] encryptPayload(byte[] payload) throws Exception {
        // The key is decoded on every call; a malformed key string throws from here to the caller.
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                new X509EncodedKeySpec(Base64.decode(SERVER_PUBLIC_KEY, Base64.DEFAULT)));
        // PKCS#1 padding limits the payload to the modulus size in bytes minus 11; longer input
        // makes doFinal throw.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(payload);
    }
}

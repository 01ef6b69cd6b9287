package unnamed;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts card data with the configured RSA public key (Base64 X.509), so only the print API server,
 * which holds the private key, can read it. The result is Base64.
 */
public class BraintreeEncryptor {

	private final PublicKey publicKey;

	public BraintreeEncryptor(String key) {
		try {
			// The key must be Base64 of an X.509 RSA public key. A malformed key fails here, not
			// at encrypt.
			publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException("Invalid encryption key", e);
		}
	}

	public String encrypt(String value) {
		try {
			// PKCS#1 v1.5 padding caps the input at the key size in bytes minus 11, e.g. 245 bytes
			// for a 2048-bit key. Longer input fails in doFinal and ends up as
			// IllegalStateException.
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			// The random padding makes each result differ even for equal input. NO_WRAP keeps the
			// Base64 on one line.
			return Base64.encodeToString(cipher.doFinal(value.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("Encryption failed", e);
		}
	}
}

// Stand-in for the Eclipse TPTP (Hyades) class of the same name (TPTP is not served by any
// registry): tells whether a variable's values are stored encrypted and decrypts them.
// Values are AES-encrypted with a key made from the SHA-256 of the datapool key, Base64 text.
package org.eclipse.hyades.models.common.datapool.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.eclipse.hyades.execution.runtime.datapool.DatapoolException;
import org.eclipse.hyades.execution.runtime.datapool.IDatapoolVariable;
import org.eclipse.hyades.models.common.datapool.impl.DPLVariableImpl;

public class DatapoolEncryptManager {
	public static boolean isVariableEncrypted(IDatapoolVariable variable) {
		return variable instanceof DPLVariableImpl && ((DPLVariableImpl) variable).isEncrypted();
	}

	public static String decrypt(String value, String key) {
		if (value == null || key == null) return value;
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, keyOf(key));
			return new String(cipher.doFinal(Base64.getDecoder().decode(value)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new DatapoolException(e);
		}
	}

	private static SecretKeySpec keyOf(String key) throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
		return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
	}
}

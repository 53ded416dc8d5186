package cysanex.com.helper;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the test feed's answers and explanations: hex text of AES/CBC with PKCS5 padding, under
 * the key and IV the server encrypts with.
 */
public class MCrypt {
    private static final String IV = "fedcba9876543210";
    private static final String SECRET_KEY = "0123456789abcdef";

    private final IvParameterSpec ivSpec = new IvParameterSpec(IV.getBytes());
    private final SecretKeySpec keySpec = new SecretKeySpec(SECRET_KEY.getBytes(), "AES");

    public byte[] decrypt(String code) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        return cipher.doFinal(hexToBytes(code.trim()));
    }

    private static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}

package com.jallavik.nooraniqaida;

import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks RSA signatures on purchase data against a Base64-encoded X.509 public key.
 */
public class SignatureVerifier  {
    public static PublicKey decodePublicKey(String encodedPublicKey) throws IOException {
        try {
            // Flag 0 means default Base64 decoding.
            byte[] decodedKey = Base64.decode(encodedPublicKey, 0);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            throw new IOException("Invalid key specification: " + e);
        }
    }

    /**
     * Verifies that the signature from the server matches the computed signature on the data.
     * Returns true if the data is correctly signed.
     *
     * @param publicKey public key associated with the developer account
     * @param signedData signed data from server
     * @param signature server signature
     * @return true if the data and signature match
     */
    public static boolean verifySignature(PublicKey publicKey, String signedData, String signature) {


        byte[] signatureBytes;
        try {
            signatureBytes = Base64.decode(signature, 0);
        } catch (IllegalArgumentException e) {

            return false;
        }

        Signature signatureAlgorithm;
        try {
            signatureAlgorithm = Signature.getInstance("SHA1withRSA");
            signatureAlgorithm.initVerify(publicKey);
            // The platform default charset is used to turn the data into bytes, so the signer must
            // use the same bytes.
            signatureAlgorithm.update(signedData.getBytes());
            boolean result = signatureAlgorithm.verify(signatureBytes);

            return result;
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeyException e) {

            return false;
        } catch (SignatureException e) {

            return false;
        }
    }

    /**
     * Any empty input fails without an exception. A malformed key throws IOException instead.
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) throws IOException {
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) ||
                TextUtils.isEmpty(signature)) {

            return false;
        }
        PublicKey key = decodePublicKey(base64PublicKey);
        return verifySignature(key, signedData, signature);
    }
}

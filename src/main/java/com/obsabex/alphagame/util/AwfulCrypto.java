package com.obsabex.alphagame.util;

import com.badlogic.gdx.utils.Base64Coder;

/**
 * This crypto class does not use a real cryptographically secure encoding; it
 * only obfuscates the data being stored by the application.
 * 
 */
public class AwfulCrypto {

	   /**
     * Encrypt a cleartext string with a passcode
     * 
     * @param cleartext
     * @param passcode
     * @return ciphertext
     */
    public final String encrypt(String cleartext, int[] passcode) {
         
        // Each char is shifted down by the passcode entry at the same position, cycling through
        // the passcode. A four-entry passcode applies entry 1 again to char 5. An empty passcode
        // throws here for any non-empty text.
        byte[] byteArrayToEncrypt = new byte[cleartext.length()];             

            int passcodeOffset = 0;

                for(int x=0; x < cleartext.length(); x++) {

                        char characterAtPosition = cleartext.charAt(x);

                        characterAtPosition -= passcode[passcodeOffset];
                        // Only the low 8 bits are kept, so text round-trips only when the char
                        // minus its shift falls in -128..127. For example, 'a' (97) minus 100
                        // stores -3.
                        byteArrayToEncrypt[x] = (byte)characterAtPosition;
                        passcodeOffset++;

                        if(passcodeOffset == passcode.length) {
                                passcodeOffset = 0;
                        }
                }

                char[] base64EncodedCharArray = Base64Coder.encode(byteArrayToEncrypt);
                return new String(base64EncodedCharArray);
        
    }

   
    /**
     * Decrypt a ciphertext string with a passcode
     * 
     * @param ciphertext
     * @param passcode
     * @return cleartext
     */
    public final String decrypt(String ciphertext, int[] passcode) {

        byte[] base64EncodedByteArray = Base64Coder.decode(ciphertext);
        int passcodeOffset = 0;
        StringBuilder stringBuilder = new StringBuilder(base64EncodedByteArray.length);

        for(int x=0; x < base64EncodedByteArray.length; x++) {
                // The byte is sign-extended, so -3 becomes 0xFFFD. Adding 100 then wraps the char
                // back to 97.
                char characterAtPosition = (char) base64EncodedByteArray[x];
                characterAtPosition = (char) (characterAtPosition + passcode[passcodeOffset]);
                stringBuilder.append(characterAtPosition);

                passcodeOffset++;
                if(passcodeOffset == passcode.length) {
                        passcodeOffset = 0;
                }
        }

        return stringBuilder.toString();
        
    }
}

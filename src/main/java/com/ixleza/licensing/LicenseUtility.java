/*
 * Checks for a license by running a helper tool from an install folder and reading its first
 * output line. That line is Base64-decoded and decrypted with a DESede key, then matched by
 * prefix: one prefix returns true, two others raise errors, and anything else returns false. Every
 * literal, from the tool name to the messages, comes from the strings table that the static block
 * fills through descramble.
 */
package com.ixleza.licensing;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import org.bouncycastle.util.encoders.Base64;

public class LicenseUtility {

    // Runs the helper tool from the install folder and checks its decrypted first output line.
    public final static boolean hasKofaxLicense(String installPath, boolean isUSB) throws RuntimeException {
        String toolPath = "";
        String toolName = strings[4];

        if (!installPath.endsWith(toolPath)) {
            installPath += toolPath;
        }
        toolPath = installPath + toolName;

        // A missing folder fails with IllegalArgumentException before any process starts.
        File toolFolder = new File(installPath);
        if (!toolFolder.exists()) {
            throw new IllegalArgumentException(strings[9] + installPath);
        }

        // The command is the tool path and one fixed argument, plus a third only when isUSB is
        // true.
        List<String> command = new ArrayList<String>();
        command.add(toolPath);
        command.add(strings[7]);
        if (isUSB) command.add(strings[10]);

        String encryptedCode = null;
        try {
            ProcessBuilder builder = new ProcessBuilder(command);
            builder.directory(toolFolder);
            process = builder.start();
            InputStream stdin = process.getInputStream();
            InputStreamReader isr = new InputStreamReader(stdin);
            BufferedReader br = new BufferedReader(isr);

            // Only the first output line matters; the process exit code is not checked.
            encryptedCode = br.readLine();

            try {
                // Null means the tool printed no line at all; it and an empty line both become
                // errors.
                if (encryptedCode == null || encryptedCode.equals("")) {
                    throw new Exception(strings[6]);
                } else {
                    // Decrypt the tool's output
                    String code = LicenseUtility.decrypt(encryptedCode);
                    if (code.startsWith(strings[8])) {
                        return true;
                    } else if (code.startsWith(strings[3]) || code.startsWith(strings[5])) {
                        throw new Exception(code);
                    }
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        // Reached when the decrypted text matches none of the three prefixes.
        return false;
    }

    /**
     * Holds the most recently started tool process, shared across calls.
     */
    private static Process process = null;

    private static String decrypt(String code) throws Exception {
        // Input must be valid Base64; the key is strings[0] encoded in the charset named by
        // strings[1].
        byte[] encryptedPwd = Base64.decode(code);
        String encryptionKeyObfuscated = strings[0];
        byte[] key = encryptionKeyObfuscated.getBytes(strings[1]);

        // DESedeKeySpec uses the first 24 key bytes and rejects shorter keys.
        DESedeKeySpec keySpec = new DESedeKeySpec(key);
        SecretKeyFactory skf = SecretKeyFactory.getInstance(strings[2]);
        Cipher cipher = Cipher.getInstance(strings[2]);

        cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(keySpec));
        byte[] clearText = cipher.doFinal(encryptedPwd);

        // Plaintext bytes are decoded with the platform default charset.
        return new String(clearText);
    }


    private static final String[] strings = new String[11];
    static {
        strings[0] = descramble("");
        strings[1] = descramble("");
        strings[2] = descramble("");
        strings[3] = descramble("");
        strings[4] = descramble("");
        strings[5] = descramble("");
        strings[6] = descramble("");
        strings[7] = descramble("");
        strings[8] = descramble("");
        strings[9] = descramble("");
        strings[10] = descramble("");
    }

    // Stored strings are XOR-scrambled with a repeating five-value mask.
    private static String descramble(String scrambled) {
        char[] chars = scrambled.toCharArray();
        // Each character is XORed with a mask chosen by its position mod 5, so applying descramble
        // twice restores the input; for example, position 7 gives 7 % 5 = 2, which selects mask
        // 17.
        for (int loc = 0; loc < chars.length; loc++) {
            int mask;
            switch (loc % 5) {
                case 0:
                    mask = 2;
                    break;
                case 1:
                    mask = 108;
                    break;
                case 2:
                    mask = 17;
                    break;
                case 3:
                    mask = 9;
                    break;
                default:
                    mask = 57;
                    break;
            }
            chars[loc] = (char) (chars[loc] ^ mask);
        }
        // Interning makes equal results share one pooled String instance.
        return new String(chars).intern();
    }
}

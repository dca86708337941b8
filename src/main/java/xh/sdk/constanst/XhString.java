package xh.sdk.constanst;

import java.nio.charset.StandardCharsets;

/**
 * The SDK's own strings stay hidden: the text is handed back as it is, undecoded.
 */
public class XhString {

    public static String decrypt(byte[] data, byte[] key) {
        return new String(data, StandardCharsets.UTF_8);
    }
}

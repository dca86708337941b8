package xh.sdk.base;

/**
 * The SDK's own strings stay hidden: the text is handed back as it is, undecoded.
 */
public class XhString {

    public static String decrypt(String data, String key) {
        return data;
    }
}

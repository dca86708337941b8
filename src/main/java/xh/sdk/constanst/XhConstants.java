/*
 * Groups the fixed codes the SDK works with. Each enum pairs its constants with an explicit
 * integer, and SnsType also pairs them with a display name. The getters return those integers, not
 * ordinal positions, so reordering or inserting constants leaves existing codes unchanged, while
 * editing a number changes what every caller of that getter sees.
 */
package xh.sdk.constanst;

public class XhConstants {

    /**
     * 第三方登录
     */
    public enum SnsType {
        GOOGLE(1, "Google"),
        FACE_BOOK(2, "Facebook"),
        TWITTER(3, "Twitter"),
        LINE(4, "LINE"),
        NAVER(5, "Naver"),
        WHATS(6, "WhatsApp");

        private final int typeCode;
        private final String desc;

        SnsType(int typeCode, String desc) {
            this.typeCode = typeCode;
            this.desc = desc;
        }

        public int getTypeCode() {
            return typeCode;
        }

        public String getDesc() {
            return desc;
        }
    }

    /**
     * 邮箱验证码类型
     */
    public enum EmailCodeType {
        REGISTER(1),
        FORGET_PASSWORD(2),
        BIND(3);

        private final int typeCode;

        EmailCodeType(int typeCode) {
            this.typeCode = typeCode;
        }

        public int getTypeCode() {
            return typeCode;
        }
    }

    /**
     * 广告平台
     */
    public enum XhAdPlatform {
        MAX(1),
        MOBILE_ADS(2);

        private final int platformId;

        XhAdPlatform(int platformId) {
            this.platformId = platformId;
        }

        public int getPlatformId() {
            return platformId;
        }
    }

    /**
     * 自带登录和支付的渠道, 使用时关闭SDK自己的登录、支付和Facebook
     */
    public enum ThirdPartyType {
        /**
         * The only constant here, with code 2; there is no entry with code 1.
         */
        ONE_STORE(2);

        private final int typeCode;

        ThirdPartyType(int typeCode) {
            this.typeCode = typeCode;
        }

        public int getTypeCode() {
            return typeCode;
        }
    }
}

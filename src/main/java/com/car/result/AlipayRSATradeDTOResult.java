package com.car.result;

/**
 * A server-signed Alipay trade for an order (ProductService.queryAlipayRSATrade): the order text the app would hand
 * to the Alipay client (signData), the signature type and the signature.
 */
public class AlipayRSATradeDTOResult extends WSResult {
    private AlipayRSATradeDTO alipayRSATradeDTO;

    public AlipayRSATradeDTO getAlipayRSATradeDTO() {
        return alipayRSATradeDTO;
    }

    public void setAlipayRSATradeDTO(AlipayRSATradeDTO alipayRSATradeDTO) {
        this.alipayRSATradeDTO = alipayRSATradeDTO;
    }

    /** The signed trade. */
    public static class AlipayRSATradeDTO {
        /**
         * The exact text that sign covers; any change to it before it reaches the Alipay client
         * and the signature no longer matches.
         */
        private String signData;
        private String signType;
        /**
         * The server's signature over signData, kept as the text it came as.
         */
        private String sign;

        public String getSignData() {
            return signData;
        }

        public void setSignData(String signData) {
            this.signData = signData;
        }

        public String getSignType() {
            return signType;
        }

        public void setSignType(String signType) {
            this.signType = signType;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }
}

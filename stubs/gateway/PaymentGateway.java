// Stand-in for the online payment gateway that the payment screens hand a payment to: a billing
// service, not rebuilt. It takes no money and answers every payment as not paid; only a test's own
// call to setPaid may change that answer.
package gateway;

public final class PaymentGateway {
    private static boolean paid;

    private PaymentGateway() {
    }

    /** Asks for amount to be paid (reference: an order id, or "wallet" for a recharge); true if paid. */
    public static boolean pay(String reference, String amount) {
        return paid;
    }

    /**
     * The gateway's answer to the last payment asked for, as JMResponse reads it: status, client id,
     * merchant id, customer id, merchant and gateway transaction numbers, amount, error code,
     * message, time stamp, card number, transaction type, card type and checksum, separated by '|'.
     */
    public static String response(String reference, String amount) {
        String status = paid ? "SUCCESS" : "FAILED";
        String answer = status + "|NA|NA|NA|" + reference + "|NA|" + amount + "|" + (paid ? "000" : "101") + "|"
                + (paid ? "Paid" : "Not paid") + "|" + System.currentTimeMillis() + "|NA|PURCHASE|NA";
        return answer + "|" + Integer.toHexString(answer.hashCode());
    }

    /** For tests only. */
    public static void setPaid(boolean value) {
        paid = value;
    }
}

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

    /** For tests only. */
    public static void setPaid(boolean value) {
        paid = value;
    }
}

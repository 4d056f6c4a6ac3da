/*
 * Receives SMS broadcasts and decodes each PDU in the "pdus" extra. For a message whose sender
 * address contains "OTPSND", it strips every non-digit from the body and passes the digits to each
 * of SignUpVerification and PasswordVerification whose getInstance returns non-null. Other
 * messages are only logged. Exceptions are caught per message, so one bad PDU does not stop the
 * rest, and an outer catch handles a missing "pdus" entry.
 */
package services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import com.meltania.carrygoapp.PasswordVerification;
import com.meltania.carrygoapp.SignUpVerification;

public class IncomingSms extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        Log.e("BROADCAST","onReceive");
        // Retrieves a map of extended data from the intent.
        final Bundle bundle = intent.getExtras();

        try {

            if (bundle != null) {

                // Each element is the raw bytes of one PDU; a long SMS arrives as several, so each
                // part is filtered and forwarded on its own.
                final Object[] pdusObj = (Object[]) bundle.get("pdus");

                for (int i = 0; i < pdusObj.length; i++) {

                    SmsMessage currentMessage = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
                    String phoneNumber = currentMessage.getDisplayOriginatingAddress();

                    String senderNum = phoneNumber;
                    Log.e("BROADCAST", "num is --> " + senderNum);
                    String message = currentMessage.getDisplayMessageBody();

                    Log.e("BROADCAST", currentMessage + "\n" + phoneNumber + "\n" + senderNum);

                    try {
                        Log.e("BROADCAST", "num is --> " + senderNum);
                        if (senderNum.contains("OTPSND")) {
                            // Example: "Code 4821 valid 10 min" becomes "482110", since every
                            // digit in the body is kept and joined.
                            message = message.replaceAll("\\D+", "");
                            Log.e("BROADCAST", "OTP received");

                            // check if signupVerification is running or Passwordverification
                            if (SignUpVerification.getInstance() != null) {
                                SignUpVerification.getInstance().recivedSms(message);
                            }
                            else
                            {
                                Log.e("BROADCAST", "not Signup");
                            }

                            if (PasswordVerification.getInstance() != null) {
                                PasswordVerification.getInstance().recivedSms(message);
                            }
                            else
                            {
                                Log.e("BROADCAST", "not Password");
                            }

                        } else {
                            Log.e("BROADCAST", "else called");
                        }
                    } catch (Exception e) {
                        Log.e("BROADCAST", "Catch1\n" + e.getMessage() + "\n" + e.toString());
                    }
                } // end for loop
            } // bundle is null

        } catch (Exception e) {
            Log.e("BROADCAST", "Catch2\n" + e.getMessage());
        }
    }
}

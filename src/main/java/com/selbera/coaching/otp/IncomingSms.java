/*
 * Watches incoming SMS for a one-time code. For each PDU in the broadcast it takes the first six
 * characters of the trimmed body as the OTP. It saves that code through OtpPreferences only when
 * the part of the sender address after the first hyphen matches the sender_number resource.
 */
package com.selbera.coaching.otp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import com.selbera.coaching.R;

public class IncomingSms extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("SmsReceiver", "onReceive: " );

        Bundle bundle = intent.getExtras();

        if (bundle != null){
            try{
                Object[] pdus = (Object[]) bundle.get("pdus");
                for(int i=0; i<pdus.length; i++){
                    SmsMessage message = SmsMessage.createFromPdu((byte[]) pdus[i]);
                    String number = message.getDisplayOriginatingAddress();

                    String fullMessage = message.getDisplayMessageBody();
                    Log.i("SmsReceiver", "senderNum: "+ number);

                    /*
                       Parsing the OTP Number from The Message
                     */
                    String otpNumber = fullMessage.trim().substring(0, 6);
                    Log.d("SmsReceiver", "onReceive: OTP received");

                    // Keeps the segment between the first and second '-', so an address like
                    // "XX-NAME" yields "NAME".
                    String filteredSender = number.trim().split("-")[1];

                    if(filteredSender.equals(context.getResources().getString(R.string.sender_number).trim())) {
                        // Each matching message overwrites any earlier saved code.
                        new OtpPreferences(context).saveOtp(otpNumber);
                    }else{
                        Log.d("SmsReceiver", "onReceive: "+ context.getResources().getString(R.string.sender_number));
                    }
                }
            }catch(Exception e){
                // Any exception here is only logged and ends the loop over the remaining PDUs.
                // This covers a missing "pdus" extra, a body shorter than six characters and a
                // sender with no hyphen.
                Log.e("SmsReceiver", "Exception smsReceiver" +e);

            }
        }
    }
}
